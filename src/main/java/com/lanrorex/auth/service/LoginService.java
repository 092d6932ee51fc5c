/*
 * Handles the phone-number sign-up and login flow. saveUserRegisterInitiate texts a four-digit OTP
 * and stores it, with the send time, on the number's registration row; verifyUserRegister accepts
 * that OTP within two minutes and three tries and clears it; saveUserMPIN then stores the MPIN,
 * sets status 1 and creates an empty profile if the number has none. loginVerifyUser later checks
 * the MPIN and writes a login log row. The methods share no state beyond the repositories, so
 * their order is kept only through the registerOtp, statusId and createdTs fields of the stored
 * row.
 */
package com.lanrorex.auth.service;

import com.lanrorex.auth.entity.RegisterFormEntity;
import com.lanrorex.auth.entity.UserLoginLogsEntity;
import com.lanrorex.auth.entity.UserRegisterEntity;
import com.lanrorex.auth.repository.RegisterFormRepository;
import com.lanrorex.auth.repository.UserLoginLogRepository;
import com.lanrorex.auth.repository.UserRegisterRepository;
import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.response.CommonResponse;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class LoginService {
	private static final Logger log = LoggerFactory.getLogger(LoginService.class);
	@Autowired
	UserRegisterRepository userRegisterRepository;
	@Autowired
	UserLoginLogRepository userLoginLogRepository;
	@Autowired
	RegisterFormRepository registerFormRepository;
	/**
	 * Base URL of the SMS gateway; the OTP query string is appended after a "?".
	 */
	@Value("${sms.gateway.url}")
	String smsGatewayUrl;

	/**
	 * Succeeds only when a row is found for the number and its stored MPIN matches the given one,
	 * compared ignoring case.
	 */
	public CommonResponse loginVerifyUser(KmdRequest kmdRequest) {
		CommonResponse c=new CommonResponse();
		try {
			Date date = new Date();
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateformat=outputFormat.format(date);

			UserRegisterEntity ure=userRegisterRepository.getVerifiedRegisterMobileDetails(kmdRequest.getMobileNo());
			int status=0;
			if(ure!=null && ure.getMpin().equalsIgnoreCase(kmdRequest.getMpin())) {
				status=1;
				c.setCode("200");
				c.setMsg("Success in loginVerifyUser");
			}else {
				status=0;
				c.setCode("0");
				c.setMsg("Failed in loginVerifyUser");
			}
			// Each attempt on a known number is logged with status 1 or 0; an unknown number gets
			// code "0" and no log row, since there is no register id to attach it to.
			if(ure!=null) {
				UserLoginLogsEntity  userLoginLogsEntity=new UserLoginLogsEntity();
				userLoginLogsEntity.setUserRegisterId(ure.getId());
				userLoginLogsEntity.setLoginStatus(status);
				userLoginLogsEntity.setCreatedTs(dateformat);
				userLoginLogRepository.save(userLoginLogsEntity);
			}
		}catch(Exception e) {
			System.out.println(e);
			c.setCode("0");
			c.setMsg("Failed");
		}
		return c;
	}
	/**
	 * Can be called again for the same number; each call sends a new OTP and overwrites the stored
	 * one, so only the latest code can pass verifyUserRegister.
	 */
	public CommonResponse saveUserRegisterInitiate(KmdRequest kmdRequest) {
		CommonResponse c=new CommonResponse();
		try {
			Date date = new Date();
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println("***getOtp***");
			Random rand = new SecureRandom();			
			// Same four-digit form as the transfer OTP, from 0000 to 9999.
			String randomVal =String.format("%04d", rand.nextInt(10000));
			String username = "YOUR_SMS_USERNAME";
			String apikey = "YOUR_SMS_API_KEY";
			String mobile = kmdRequest.getMobileNo();
			String message = "Your mobile verification OTP is "+randomVal+" Token is QRCard valid for 2 minutes. Thanks - QRCARD";
			String sender = "QRCARD";
			String apirequest = "Text";
			String route = "TRANS";
			String templateid = "YOUR_TEMPLATE_ID";
			String uri = smsGatewayUrl + "?username=" + URLEncoder.encode(username, "UTF-8")
					+ "&apikey=" + URLEncoder.encode(apikey, "UTF-8") 
					+ "&apirequest="+ URLEncoder.encode(apirequest, "UTF-8") 
					+ "&route=" + URLEncoder.encode(route, "UTF-8") 
					+ "&sender="+ URLEncoder.encode(sender, "UTF-8") 
					+ "&mobile=" + URLEncoder.encode(mobile, "UTF-8") 
					+ "&TemplateID=" + URLEncoder.encode(templateid, "UTF-8") 
					+ "&message=" + URLEncoder.encode(message, "UTF-8");
			RestTemplate restTemplate = new RestTemplate();
			restTemplate.getForObject(uri, String.class);
			kmdRequest.setOtp(randomVal);
			// reuse the existing registration row for this number, if any
			UserRegisterEntity u = userRegisterRepository.getRegisterMobileDetails(kmdRequest.getMobileNo());
			UserRegisterEntity ure=new UserRegisterEntity();
			// An existing row keeps its MPIN, status and role, so asking for a new OTP does not
			// undo a finished registration, but createdTs is reset to now, which restarts the
			// two-minute window checked in verifyUserRegister.
			if(u!=null && u.getId()>0) {
				ure.setId(u.getId());
				ure.setMobileNo(u.getMobileNo());
				ure.setRegisterOtp(kmdRequest.getOtp());
				ure.setMpin(u.getMpin());
				ure.setStatusId(u.getStatusId());
				ure.setRoleId(u.getRoleId());
				ure.setCreatedTs(outputFormat.format(date));
			}else {
				ure.setMobileNo(kmdRequest.getMobileNo());
				ure.setRegisterOtp(kmdRequest.getOtp());
				// A new row starts with MPIN "0" and status 0; saveUserMPIN replaces both once the
				// OTP is verified.
				ure.setMpin("0");
				ure.setStatusId(0);
				ure.setCreatedTs(outputFormat.format(date));
			}
			UserRegisterEntity res=userRegisterRepository.save(ure);			
			// The id is assigned by save, and a value above 0 is taken as proof the row was
			// stored.
			if(res.getId()>0) {
				c.setCode("200");
				c.setMsg("Success");
			}else {
				c.setCode("0");
				c.setMsg("Failed");
			}
		}catch(Exception e) {
			System.out.println(e);
			c.setCode("0");
			c.setMsg("Failed");
		}
		return c;
	}
	public CommonResponse verifyUserRegister(KmdRequest kmdRequest) {
		CommonResponse c=new CommonResponse();
		try {
			Date date = new Date();
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A number with no registration row leaves u null, so the check below throws and the
			// catch returns "Failed".
			UserRegisterEntity u = userRegisterRepository.getRegisterMobileDetails(kmdRequest.getMobileNo());
			// the OTP is good for 2 minutes and 3 tries, and once used it is cleared
			if(u.getOtpAttempts()<3 && kmdRequest.getOtp().equalsIgnoreCase(u.getRegisterOtp())
					&& date.getTime()-outputFormat.parse(u.getCreatedTs()).getTime()<=120000) {
				u.setRegisterOtp(null);
				// Status 0 with a null OTP is exactly the state saveUserMPIN requires before it
				// accepts an MPIN.
				u.setStatusId(0);				
				u.setCreatedTs(outputFormat.format(date));
				userRegisterRepository.save(u);
				c.setCode("200");
				c.setMsg("Success");
			}else {
				// Any miss, whether a wrong code, an expired one or attempts already at 3, adds
				// one try, so after three misses even the right code is refused.
				u.setOtpAttempts(u.getOtpAttempts()+1);
				userRegisterRepository.save(u);
				c.setCode("0");
				c.setMsg("OTP Failed");
			}
		}catch(Exception e) {
			System.out.println(e);
			c.setCode("0");
			c.setMsg("Failed");
		}
		return c;
	}
	public CommonResponse saveUserMPIN(KmdRequest kmdRequest) {
		CommonResponse c=new CommonResponse();
		Date date = new Date();
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			UserRegisterEntity u = userRegisterRepository.getRegisterMobileDetails(kmdRequest.getMobileNo());
			// only a number whose OTP registerUser has just accepted may set its MPIN
			if(u.getStatusId()!=0 || u.getRegisterOtp()!=null) {
				c.setCode("0");
				c.setMsg("OTP not verified");
				return c;
			}
			u.setMobileNo(kmdRequest.getMobileNo());
			u.setMpin(kmdRequest.getMpin());
			// Status 1 marks registration complete; a later call for the same number is refused by
			// the check above.
			u.setStatusId(1);
			u.setCreatedTs(outputFormat.format(date));
			u.setRoleId(3);
			UserRegisterEntity ver=userRegisterRepository.save(u);
			if(ver.getId()>0) {
				// A profile already linked to this register id is left untouched, so this branch
				// only ever creates one profile per registration.
				RegisterFormEntity  registerFormEntity=registerFormRepository.getRegisterDetails(ver.getId());
				if(registerFormEntity!=null && registerFormEntity.getId()>0) {
					c.setCode("200");
					c.setMsg("Success");
				}else {
					// first MPIN setup: create an empty profile with default links
					RegisterFormEntity sinfo=new RegisterFormEntity();
					sinfo.setUserRegisterId(ver.getId());
					sinfo.setMobileNo(ver.getMobileNo());
					sinfo.setPersonName("");
					sinfo.setPosition("");
					sinfo.setDob("");
					sinfo.setEmailId("");
					sinfo.setBloodGroup("");
					sinfo.setPhoneNo("");
					sinfo.setDoorNo("");
					sinfo.setStreetName("");
					sinfo.setArea("");
					sinfo.setCity("");
					sinfo.setState("");
					sinfo.setCountry("INDIA");
					sinfo.setWebUrl("https://www.qrcard.example/");
					sinfo.setFacebook("https://www.facebook.com/");
					sinfo.setInstagram("https://www.instagram.com/");
					sinfo.setYoutube("https://www.youtube.com/");
					sinfo.setTwitter("https://x.com/");
					sinfo.setLinkedIn("https://in.linkedin.com/");
					// Built from the stored mobile number with the fixed prefix placed in front of
					// it.
					sinfo.setWhatsapp("https://wa.me/+91"+ver.getMobileNo());
					sinfo.setAboutMyself("Welcome to My QR Page");
					sinfo.setPersonPhotoImage("");
					sinfo.setPersonPhotoImageFormat("");
					sinfo.setNoOfViews(0l);
					RegisterFormEntity re= registerFormRepository.save(sinfo);
					if(re!=null && re.getId()>0) {
						c.setCode("200");
						c.setMsg("Success");
					}else {
						c.setCode("0");
						c.setMsg("MPIN Failed to create");
					}
				}

			}else {
				c.setCode("0");
				c.setMsg("MPIN Failed to save");
			}
		}catch(Exception e) {
			System.out.println(e);
			c.setCode("0");
			c.setMsg("Failed");
		}
		return c;
	}
}
