/*
 * Offers the web client one POST endpoint, web/kmd/main/getPersonDetails. It is whitelisted and
 * hands its KmdRequest body to WebKmdService.getPersonInfo.
 */
package com.lanrorex.auth.controller;

import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.response.KmdResponse;
import com.lanrorex.auth.service.KmdService;
import com.lanrorex.auth.service.WebKmdService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping("web/kmd/main/")
public class WebKmdController {

	@Autowired
	KmdService kmdService;
	
	@Autowired
	WebKmdService webKmdService;
		
	@PostMapping(value = "/getPersonDetails")
	public KmdResponse getPersonDetails(@RequestBody KmdRequest kmdRequest) throws Exception {
		// Fallback object: if getPersonInfo throws, the assignment is skipped, and this empty
		// KmdResponse carries code "0" and the labelled exception message back as a normal
		// response.
		KmdResponse response = new KmdResponse();
		try {
			System.out.println("***getPersonDetails***");
			// The service result is returned unchanged, including whatever code it sets.
			response = webKmdService.getPersonInfo(kmdRequest);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("getPersonDetails | invalid Credentials: " + e.getMessage());
		}
		return response;
	}

}
