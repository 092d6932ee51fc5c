/*
 * Profile as returned under personInfo by the details endpoints, with Lombok accessors.
 */
package com.lanrorex.auth.response;

import lombok.Data;

@Data
public class PersonInfoResponse {

	private String personName;
	private String position;
	private String mobileNo;
	private String dob;
	private String emailId;
	private String bloodGroup;
	private String phoneNo;
	private String doorNo;
	private String streetName;
	private String area;
	private String city;
	private String state;
	private String country;
	/**
	 * A joined value: the tests expect door, street, area, city, state and country separated by ",
	 * ", e.g. "12, Main Street, Anna Nagar, Chennai, Tamil Nadu, INDIA".
	 */
	private String address;
	private String websiteURL;
	private String facebook;
	private String instagram;
	private String youtube;
	private String twitter;
	private String linkedin;
	private String whatsapp;
	private String aboutMyself;
	private String personPhotoImage;
	private String personPhotoImageFormat;
	private Long noOfViews;
}
