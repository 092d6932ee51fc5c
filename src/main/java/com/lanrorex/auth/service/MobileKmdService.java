/*
 * Reads and writes a registered user's profile, the register form row, by mobile number. Both
 * methods first look up the number's registration row and then the profile linked to its id. The
 * read copies the profile into a response, always blanking date of birth, blood group and phone
 * number, and the write replaces the stored profile with the request's values while keeping its id
 * and view count.
 */
package com.lanrorex.auth.service;

import com.lanrorex.auth.entity.RegisterFormEntity;
import com.lanrorex.auth.entity.UserRegisterEntity;
import com.lanrorex.auth.repository.QrFactoryRepository;
import com.lanrorex.auth.repository.RegisterFormRepository;
import com.lanrorex.auth.repository.UserRegisterRepository;
import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.request.PersonInfoRequest;
import com.lanrorex.auth.response.KmdResponse;
import com.lanrorex.auth.response.PersonInfoResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MobileKmdService {
	@Autowired
	QrFactoryRepository qrFactoryRepository;
	@Autowired
	RegisterFormRepository registerFormRepository;
	@Autowired
	UserRegisterRepository userRegisterRepository;

	public KmdResponse getPersonInfoByMobileNo(KmdRequest kmdRequest) {
		KmdResponse response = new KmdResponse();
		try {
			UserRegisterEntity ure=userRegisterRepository.getVerifiedRegisterMobileDetails(kmdRequest.getMobileNo());
			// An unknown number still returns code 200 and Success, just without person info; a
			// registration with no profile leaves rf null and falls into the catch as "Failed".
			if(ure!=null && ure.getId()>0) {
				RegisterFormEntity  rf=registerFormRepository.getRegisterDetails(ure.getId());				
				PersonInfoResponse  sinfo=new PersonInfoResponse();
				sinfo.setPersonName(rf.getPersonName());
				sinfo.setPosition(rf.getPosition());
				sinfo.setMobileNo(rf.getMobileNo());
				// These three fields are always sent blank, whatever the stored profile holds.
				sinfo.setDob("");
				sinfo.setEmailId(rf.getEmailId());
				sinfo.setBloodGroup("");
				sinfo.setPhoneNo("");
				sinfo.setDoorNo(rf.getDoorNo());
				sinfo.setStreetName(rf.getStreetName());
				sinfo.setArea(rf.getArea());
				sinfo.setCity(rf.getCity());
				sinfo.setState(rf.getState());
				sinfo.setCountry(rf.getCountry());
				sinfo.setWebsiteURL(rf.getWebUrl());
				sinfo.setFacebook(rf.getFacebook());
				sinfo.setInstagram(rf.getInstagram());
				sinfo.setYoutube(rf.getYoutube());
				sinfo.setTwitter(rf.getTwitter());
				sinfo.setLinkedin(rf.getLinkedIn());
				sinfo.setWhatsapp(rf.getWhatsapp());
				sinfo.setAboutMyself(rf.getAboutMyself());
				sinfo.setPersonPhotoImage(rf.getPersonPhotoImage());
				sinfo.setPersonPhotoImageFormat(rf.getPersonPhotoImageFormat());
				response.setPersonInfo(sinfo);
			}
			response.setCode("200");
			response.setMsg("Success");			

		}catch(Exception e) {
			System.out.println(e);
			response.setCode("0");
			response.setMsg("Failed");
		}
		return response;
	}
	public KmdResponse savePersonInfoByMobileNo(KmdRequest kmdRequest) {
		KmdResponse response = new KmdResponse();
		try {
			Date date = new Date();
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			UserRegisterEntity ure=userRegisterRepository.getVerifiedRegisterMobileDetails(kmdRequest.getMobileNo());
			if(ure!=null && ure.getId()>0) {
				RegisterFormEntity  rf=registerFormRepository.getRegisterDetails(ure.getId());
				PersonInfoRequest req=kmdRequest.getPersonInfo();
				// The write only updates an existing profile; a missing profile or missing
				// personInfo gives "Failed", and no profile is created here.
				if(rf!=null && rf.getId()>0 && req!=null) {
					// Only the id and view count come from the stored row; every other field is
					// taken from the request or fixed in this method.
					RegisterFormEntity sinfo=new RegisterFormEntity();
					sinfo.setId(rf.getId());
					sinfo.setUserRegisterId(ure.getId());
					sinfo.setPersonName(req.getPersonName());
					sinfo.setPosition(req.getPosition());
					sinfo.setMobileNo(req.getMobileNo());
					sinfo.setDob("");
					sinfo.setEmailId(req.getEmailId());
					sinfo.setBloodGroup("");
					sinfo.setPhoneNo("");
					sinfo.setDoorNo(req.getDoorNo());
					sinfo.setStreetName(req.getStreetName());
					sinfo.setArea(req.getArea());
					sinfo.setCity(req.getCity());
					sinfo.setState(req.getState());
					sinfo.setCountry(req.getCountry());
					sinfo.setWebUrl(req.getWebsiteURL());
					sinfo.setFacebook(req.getFacebook());
					sinfo.setInstagram(req.getInstagram());
					sinfo.setYoutube(req.getYoutube());
					sinfo.setTwitter(req.getTwitter());
					sinfo.setLinkedIn(req.getLinkedin());
					sinfo.setAboutMyself(req.getAboutMyself());
					sinfo.setWhatsapp(req.getWhatsapp());
					// Carrying over the stored view count stops a profile edit from resetting it.
					sinfo.setNoOfViews(rf.getNoOfViews());
					sinfo.setTransactionId(0l);
					sinfo.setCreatedTs(outputFormat.format(date));
					sinfo.setAboutMyself(req.getAboutMyself());
					sinfo.setStatusId(1);
					sinfo.setPersonPhotoImage(req.getPersonPhotoImage());
					// The format is always stored as "jpeg", whatever image the request sends.
					sinfo.setPersonPhotoImageFormat("jpeg");					
					RegisterFormEntity re= registerFormRepository.save(sinfo);
					if(re!=null && re.getId()>0) {
						response.setCode("200");
						response.setMsg("Success");
					}else {
						response.setCode("0");
						response.setMsg("Failed");
					}
				}else {
					response.setCode("0");
					response.setMsg("Failed");
				}
			}else {
				response.setCode("0");
				response.setMsg("Failed");
			}

		}catch(Exception e) {
			System.out.println(e);
			response.setCode("0");
			response.setMsg("Failed");
		}
		return response;
	}
}
