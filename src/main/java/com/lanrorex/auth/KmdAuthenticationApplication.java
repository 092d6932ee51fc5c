/*
 * Starts the Spring Boot application; component scanning from this package picks up the security
 * configuration and controllers below.
 */
package com.lanrorex.auth;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class KmdAuthenticationApplication {

	public static void main(String[] args) {
		SpringApplication.run(KmdAuthenticationApplication.class, args);
	}

}
