/*
 * Profile fields received under personInfo by savePersonsDetails. Lombok @Data supplies accessors,
 * equals, hashCode and toString. Unlike the entity, it names the site websiteURL and LinkedIn
 * linkedin, and it has no dob, blood group or phone number.
 */
package com.lanrorex.auth.request;

import lombok.Data;

@Data
public class PersonInfoRequest {

	private String personName;
	private String position;
	private String mobileNo;
	private String emailId;
	private String doorNo;
	private String streetName;
	private String area;
	private String city;
	private String state;
	private String country;
	private String websiteURL;
	private String facebook;
	private String instagram;
	private String youtube;
	private String twitter;
	private String linkedin;
	private String whatsapp;
	private String aboutMyself;
	private String personPhotoImage;
}
