/*
 * Serves a GET probe at login/kmd/test, a whitelisted path, that answers with a fixed success
 * response.
 */
package com.lanrorex.auth.controller;

import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.response.LoginResponse;
import com.lanrorex.auth.service.LoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping("login/kmd/")
public class LoginController {

	private static final Logger log = LoggerFactory.getLogger(LoginController.class);

	@Autowired
	LoginService loginService;

	/**
	 * The body is optional, so a plain GET with no payload still binds. The request object is
	 * never read, and the reply is built only from the literal code "200" and message "Success".
	 */
	@GetMapping(value = "/test")
	public LoginResponse loginAccount(
			@RequestBody(required = false) KmdRequest userLoginRequest)
			throws Exception {
		LoginResponse response = new LoginResponse();
		try {
			response.setCode("200");
			response.setMsg("Success");
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("invalid Credentials: " + e.getMessage());
		}
		return response;
	}

}
