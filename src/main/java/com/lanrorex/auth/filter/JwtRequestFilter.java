/*
 * Runs once per request ahead of the secured endpoints and turns a valid bearer token into the
 * authentication that the rest of the security chain checks. Its only state is the secret injected
 * at startup.
 */
package com.lanrorex.auth.filter;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reads an "Authorization: Bearer" JWT signed with jwt.secret and, when it is valid, authenticates
 * the request as the token's subject; otherwise the request goes on unauthenticated.
 */
@Component
public class JwtRequestFilter extends OncePerRequestFilter {

	/**
	 * Used as UTF-8 bytes for the HMAC key; Keys.hmacShaKeyFor throws on a key shorter than 256
	 * bits, and here that shows up only as the caught exception on each request.
	 */
	@Value("${jwt.secret}")
	private String secret;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		if (header != null && header.startsWith("Bearer ")) {
			try {
				// substring(7) drops the seven characters of "Bearer "; parsing checks the
				// signature, and an expired token makes it throw.
				String subject = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)))
						.build().parseSignedClaims(header.substring(7)).getPayload().getSubject();
				// The authority list is empty; ApplicationTest sees a caller with such a token
				// refused with 403 rather than 401 on a closed path.
				SecurityContextHolder.getContext().setAuthentication(
						new UsernamePasswordAuthenticationToken(subject, null, Collections.emptyList()));
			} catch (Exception e) {
				// Any failure leaves the context unauthenticated, so a closed path then reaches
				// the entry point and gets 401.
				System.out.println("JwtRequestFilter: invalid token, " + e.getMessage());
			}
		}
		// Reached with or without a token, so open paths work for anonymous callers.
		chain.doFilter(request, response);
	}
}
