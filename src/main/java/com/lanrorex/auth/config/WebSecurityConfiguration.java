/*
 * Builds the Spring Security setup: a stateless filter chain that opens the listed paths to
 * anyone, runs JwtRequestFilter on every request, and hands authentication failures to
 * JwtAuthenticationEntryPoint. It also publishes a BCrypt password encoder and the framework's
 * AuthenticationManager as beans for other components to inject.
 */
package com.lanrorex.auth.config;

import com.lanrorex.auth.filter.JwtRequestFilter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity
public class WebSecurityConfiguration {

	@Autowired
	private JwtRequestFilter requestFilter;

	@Autowired
	private JwtAuthenticationEntryPoint jwtAuthenticationEntryPoint;

	/**
	 * Paths given permitAll below, so they need no token: the mobile and web endpoints, then the
	 * Swagger/OpenAPI documentation paths. A new public endpoint must be listed here with the
	 * exact path its controller maps.
	 */
	private static final String[] AUTH_WHITELIST = {

			"/error",
			"/login/kmd/test",
			"/web/kmd/main/getPersonDetails",
			"/mobile/kmd/main/login",
			"/mobile/kmd/main/getOtp",
			"/mobile/kmd/main/registerUser",
			"/mobile/kmd/main/saveNewRegister",
			"/mobile/kmd/main/getPersonsDetails",
			"/mobile/kmd/main/savePersonsDetails",
			"/mobile/kmd/main/verifyLinkQRDetails",
			"/mobile/kmd/main/saveLinkQRDetails",

			"/v2/api-docs", "/v3/api-docs",
			"/v3/api-docs/**", "/swagger-resources",
			"/swagger-resources/**", "/configuration/ui", "/configuration/security" ,
			"/swagger-ui/**", "/webjars/**", "/swagger-ui.html" };

	@Bean
	SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		// With the STATELESS policy Spring Security creates no HttpSession, so every request must
		// carry its own credentials; the JWT filter is placed before
		// UsernamePasswordAuthenticationFilter, so it runs earlier in the chain, whitelisted paths
		// included.
		http
		.csrf(csrf -> csrf.disable())
		.authorizeHttpRequests(requests -> requests
				.requestMatchers(AUTH_WHITELIST).permitAll())
		.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
		.headers(headers -> headers.frameOptions(frameOptions -> frameOptions.disable()))
		.exceptionHandling(exceptionHandling -> exceptionHandling.authenticationEntryPoint(jwtAuthenticationEntryPoint))
		.addFilterBefore(requestFilter, UsernamePasswordAuthenticationFilter.class);

		return http.build();
	}

	@Bean
	PasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}

	@Bean
	AuthenticationManager authenticationManager(AuthenticationConfiguration authenticationConfiguration) throws Exception {
		return authenticationConfiguration.getAuthenticationManager();
	}
}
