/*
 * Exposes the mobile app's JSON POST endpoints under mobile/kmd/main/, all of them in the security
 * whitelist. Each handler passes its KmdRequest body unchanged to one method of LoginService,
 * MobileKmdService or KmdService and returns that service's response as is. Every handler has the
 * same shape, so a service exception reaches the client as a normal response with code "0" and a
 * message made of a label plus the exception text.
 */
package com.lanrorex.auth.controller;

import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.response.CommonResponse;
import com.lanrorex.auth.response.KmdResponse;
import com.lanrorex.auth.service.KmdService;
import com.lanrorex.auth.service.LoginService;
import com.lanrorex.auth.service.MobileKmdService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping("mobile/kmd/main/")
public class MobileKmdController {

	@Autowired
	LoginService loginService;

	@Autowired
	KmdService kmdService;
	
	@Autowired
	MobileKmdService mobileKmdService;
		
	@PostMapping(value = "/login")
	public CommonResponse login(@RequestBody KmdRequest kmdRequest) throws Exception {
		// Created up front only as a fallback: if the service call throws, the assignment never
		// happens, and this empty object receives the error code and message.
		CommonResponse response = new CommonResponse();
		try {
			System.out.println("***login***");
			// The whole response, code included, comes from loginVerifyUser; nothing here checks
			// the request fields.
			response = loginService.loginVerifyUser(kmdRequest);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("saveFeedback | invalid Credentials: " + e.getMessage());
		}
		return response;
	}

	@PostMapping(value = "/getOtp")
	public CommonResponse getOtp(@RequestBody KmdRequest kmdRequest) throws Exception {
		// This delegates to saveUserRegisterInitiate. If that throws, the client gets code "0" and
		// "getOtp | invalid Credentials: " followed by the exception text.
		CommonResponse response = new CommonResponse();
		try {
			System.out.println("***getOtp***");
			response = loginService.saveUserRegisterInitiate(kmdRequest);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("getOtp | invalid Credentials: " + e.getMessage());
		}
		return response;
	}

	/**
	 * The path registerUser maps to a handler named verifyRegister, which calls
	 * verifyUserRegister; clients use the path, not the method name.
	 */
	@PostMapping(value = "/registerUser")
	public CommonResponse verifyRegister(@RequestBody KmdRequest kmdRequest) throws Exception {
		CommonResponse response = new CommonResponse();
		try {
			System.out.println("***registerUser***");
			response = loginService.verifyUserRegister(kmdRequest);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("registerUser | invalid Credentials: " + e.getMessage());
		}
		return response;
	}
	
	@PostMapping(value = "/saveNewRegister")
	public CommonResponse saveNewRegister(@RequestBody KmdRequest kmdRequest) throws Exception {
		CommonResponse response = new CommonResponse();
		try {
			System.out.println("***saveNewRegister***");
			// The saveNewRegister path stores the MPIN through saveUserMPIN.
			response = loginService.saveUserMPIN(kmdRequest);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("saveFeedback | invalid Credentials: " + e.getMessage());
		}
		return response;
	}

	@PostMapping(value = "/getPersonsDetails")
	public KmdResponse getPersonsDetails(@RequestBody KmdRequest kmdRequest) throws Exception {
		// The person-detail handlers return KmdResponse instead of CommonResponse, so their
		// fallback is an empty KmdResponse with only code and msg filled in.
		KmdResponse response = new KmdResponse();
		try {
			System.out.println("***getPersonsDetails***");
			response = mobileKmdService.getPersonInfoByMobileNo(kmdRequest);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("saveFeedback | invalid Credentials: " + e.getMessage());
		}
		return response;
	}
	
	@PostMapping(value = "/savePersonsDetails")
	public KmdResponse savePersonsDetails(@RequestBody KmdRequest kmdRequest) throws Exception {
		KmdResponse response = new KmdResponse();
		try {
			System.out.println("***savePersonsDetails Start***");
			response = mobileKmdService.savePersonInfoByMobileNo(kmdRequest);
			// The concatenation calls the response's toString, so what is printed depends on how
			// KmdResponse defines it.
			System.out.println("***savePersonsDetails End***: "+response);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("saveFeedback | invalid Credentials: " + e.getMessage());
		}
		return response;
	}
	
	@PostMapping(value = "/verifyLinkQRDetails")
	public KmdResponse verifyLinkQRDetails(@RequestBody KmdRequest kmdRequest) throws Exception {
		KmdResponse response = new KmdResponse();
		try {
			System.out.println("***verifyLinkQRDetails-Start***");
			// QR link verification and saving go to KmdService, the same service the web
			// controller injects, rather than to MobileKmdService.
			response = kmdService.verifyLinkQRDetails(kmdRequest);
			System.out.println("***verifyLinkQRDetails-End***: "+response);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("verifyLinkQRDetails | invalid Credentials: " + e.getMessage());
		}
		return response;
	}
	
	@PostMapping(value = "/saveLinkQRDetails")
	public KmdResponse saveLinkQRDetails(@RequestBody KmdRequest kmdRequest) throws Exception {
		KmdResponse response = new KmdResponse();
		try {
			System.out.println("***saveLinkQRDetails-start***");
			response = kmdService.saveLinkQRDetails(kmdRequest);			
			System.out.println("***saveLinkQRDetails-end***: "+response);
		} catch (Exception e) {
			response.setCode("0");
			response.setMsg("saveLinkQRDetails | invalid Credentials: " + e.getMessage());
		}
		return response;
	}

}
