/*
 * Resolves a scanned QR code to the registration form it points to and copies that form's profile
 * fields into a person-info response. Each successful lookup also adds one to the form's stored
 * view count. Code "200" and "Success" are set only when both lookups find a record with a
 * positive id. Any exception is printed and swallowed.
 */
package com.lanrorex.auth.service;

import com.lanrorex.auth.entity.QrFactoryEntity;
import com.lanrorex.auth.entity.RegisterFormEntity;
import com.lanrorex.auth.repository.QrFactoryRepository;
import com.lanrorex.auth.repository.RegisterFormRepository;
import com.lanrorex.auth.repository.UserRegisterRepository;
import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.response.KmdResponse;
import com.lanrorex.auth.response.PersonInfoResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WebKmdService 
{

	@Autowired
	QrFactoryRepository qrFactoryRepository;
	
	@Autowired
	RegisterFormRepository registerFormRepository;
	
	@Autowired
	UserRegisterRepository userRegisterRepository;
	 
	public KmdResponse getPersonInfo(KmdRequest kmdRequest)
	{	
		KmdResponse response = new KmdResponse();
		QrFactoryEntity qfe = null;
		RegisterFormEntity rf = null;
		try
		{			
			System.out.println("QR Code: "+kmdRequest.getQrCode());			
			qfe = qrFactoryRepository.getQrCode(kmdRequest.getQrCode());
			
			// A null result or an id of zero or below counts as not found and falls through to the
			// empty response.
			if (qfe != null && qfe.getId() > 0)
			{
				System.out.println("qfe.getId(): "+qfe.getId());
				System.out.println("qfe.getRegisterFormId(): "+qfe.getRegisterFormId());
				rf = registerFormRepository.getRegisterDetails(qfe.getRegisterFormId());
				
				if (rf != null && rf.getId() > 0)
				{	
					PersonInfoResponse sinfo = new PersonInfoResponse();
					
					sinfo.setPersonName(rf.getPersonName());
					sinfo.setPosition(rf.getPosition());
					sinfo.setMobileNo(rf.getMobileNo());
					sinfo.setDob("");
					sinfo.setPersonPhotoImage(rf.getPersonPhotoImage());
					sinfo.setPersonPhotoImageFormat(rf.getPersonPhotoImageFormat());
					sinfo.setEmailId(rf.getEmailId());
					sinfo.setBloodGroup("");
					sinfo.setPhoneNo("");
					// Each part is joined with ", " even when blank, and a null part appears as
					// the text "null".
					sinfo.setAddress(rf.getDoorNo()+", "+rf.getStreetName()+", "+rf.getArea()+", "+rf.getCity()+", "+rf.getState()+", "+rf.getCountry());
					sinfo.setWebsiteURL(rf.getWebUrl());
					sinfo.setFacebook(rf.getFacebook());
					sinfo.setInstagram(rf.getInstagram());
					sinfo.setYoutube(rf.getYoutube());
					sinfo.setTwitter(rf.getTwitter());					
					sinfo.setLinkedin(rf.getLinkedIn());
					sinfo.setAboutMyself(rf.getAboutMyself());
					// Count this view and store the new count on the profile.
					Long lval = rf.getNoOfViews();
					// A stored count of 4 becomes 5; a null count throws on unboxing, so the catch
					// below skips the save and leaves the response without a code.
					lval = lval + 1;					
					sinfo.setNoOfViews(lval);
					rf.setNoOfViews(lval);
					registerFormRepository.save(rf);
					sinfo.setWhatsapp(rf.getWhatsapp());
					response.setPersonInfo(sinfo);
					response.setCode("200");
					response.setMsg("Success");
				}
			}
		}
		catch(Exception e) {	System.out.println(e);	}
		
		// On a miss or an exception the caller gets a response with no person info and no code.
		return response;
	}
	
}
