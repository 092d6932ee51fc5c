/*
 * Carries client input for QR, contact, OTP and MPIN operations; Lombok generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.lanrorex.auth.request;

import lombok.Data;

@Data
public class KmdRequest {

	private String qrType;
	private String qrCode;
	private String name;
	private String mobileNo;
	private String toMobileNo;
	private String emailId;
	private String enquiryMessage;
	private String feedbackMessage;
	private String otp;
	private String mpin;
	/**
	 * The nested person details take part in the Lombok-generated equals, hashCode and toString.
	 */
	private PersonInfoRequest personInfo;
}
