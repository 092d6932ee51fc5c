/*
 * Starts the whole application on a random port and drives it over real HTTP with java.net.http.
 * The tests check an open endpoint, JWT refusals, a malformed body and the generated API document.
 * Each test builds its own requests through send, and no state passes between tests.
 */
package com.lanrorex.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.ActiveProfiles;

/**
 * Over a real port, so that the error dispatch of a refused or failed request is taken as a client
 * sees it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class ApplicationTest {

	/**
	 * The port picked at startup, so parallel runs do not collide.
	 */
	@LocalServerPort
	int port;

	/**
	 * The same property the filter reads, so a token signed here passes its signature check.
	 */
	@Value("${jwt.secret}")
	String secret;

	@Autowired
	ObjectMapper mapper;

	/**
	 * Every request is marked as JSON. A null json sends no body and a null token sends no
	 * Authorization header. A new HttpClient is made for each call.
	 */
	HttpResponse<String> send(String method, String path, String json, String token) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
				.header("Content-Type", "application/json")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
		if (token != null) {
			request.header("Authorization", "Bearer " + token);
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void testEndpointAnswersSuccess() throws Exception {
		// The test endpoint is open, so it answers without a token.
		JsonNode body = mapper.readTree(send("GET", "/login/kmd/test", "{}", null).body());
		assertEquals("200", body.get("code").asText());
		assertEquals("Success", body.get("msg").asText());
	}

	@Test
	void closedPathNeedsAValidBearerToken() throws Exception {
		// A missing token and one that cannot be parsed both end at the entry point with 401.
		assertEquals(401, send("GET", "/nowhere", null, null).statusCode());
		assertEquals(401, send("GET", "/nowhere", null, "not.a.token").statusCode());
		String token = Jwts.builder().subject("tester")
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
		// A correctly signed token authenticates the caller, so the refusal on this closed path
		// turns to 403.
		assertEquals(403, send("GET", "/nowhere", null, token).statusCode());
	}

	@Test
	void malformedJsonToAnOpenPathIsABadRequest() throws Exception {
		// The path is open, but the body "{bad" cannot be read as JSON, so the request fails with
		// 400 before it reaches the controller.
		assertEquals(400, send("POST", "/mobile/kmd/main/getOtp", "{bad", null).statusCode());
	}

	@Test
	void apiDocsListTheControllersPaths() throws Exception {
		// Reads the paths object of the OpenAPI document, whose keys are the mapped URLs.
		JsonNode paths = mapper.readTree(send("GET", "/v3/api-docs", null, null).body()).get("paths");
		assertTrue(paths.has("/login/kmd/test"));
		assertTrue(paths.has("/mobile/kmd/main/saveLinkQRDetails"));
		assertTrue(paths.has("/web/kmd/main/getPersonDetails"));
	}

	@Test
	void webLookupOfAnUnknownQrCodeAnswersWithoutCode() throws Exception {
		// An unknown code still gets 200. code and personInfo are present as JSON nulls; if either
		// were absent, get would return null and the assertion would throw.
		HttpResponse<String> response = send("POST", "/web/kmd/main/getPersonDetails", "{\"qrCode\":\"UNKNOWN\"}", null);
		assertEquals(200, response.statusCode());
		JsonNode body = mapper.readTree(response.body());
		assertTrue(body.get("code").isNull());
		assertTrue(body.get("personInfo").isNull());
	}
}
