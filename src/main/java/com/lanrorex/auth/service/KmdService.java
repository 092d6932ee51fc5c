/*
 * Moves a QR code from one registered mobile number to another in two steps, both keyed on the
 * bare QR code plus the sender's number. verifyLinkQRDetails checks that the receiving number is
 * registered, texts it a four-digit OTP through the SMS gateway and stores a pending transfer row
 * with status 0. saveLinkQRDetails must come after it: it loads that row, checks the OTP and the
 * sender's MPIN, marks the row status 1 and rewrites the matching QR factory row so its register
 * form id points at the receiver. Every failure, including any thrown exception, comes back as
 * code "0" rather than as an exception.
 */
package com.lanrorex.auth.service;

import com.lanrorex.auth.entity.QrCodeTransferEntity;
import com.lanrorex.auth.entity.QrFactoryEntity;
import com.lanrorex.auth.entity.RegisterFormEntity;
import com.lanrorex.auth.entity.UserRegisterEntity;
import com.lanrorex.auth.repository.QrCodeTransferRepository;
import com.lanrorex.auth.repository.QrFactoryRepository;
import com.lanrorex.auth.repository.RegisterFormRepository;
import com.lanrorex.auth.repository.UserRegisterRepository;
import com.lanrorex.auth.request.KmdRequest;
import com.lanrorex.auth.response.KmdResponse;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class KmdService {
	@Autowired
	QrFactoryRepository qrFactoryRepository;
	@Autowired
	RegisterFormRepository registerFormRepository;
	@Autowired
	UserRegisterRepository userRegisterRepository;
	@Autowired
	QrCodeTransferRepository qrCodeTransferRepository;
	/**
	 * Base URL of the SMS gateway; the query string is appended after a "?", so the configured
	 * value must not already carry one.
	 */
	@Value("${sms.gateway.url}")
	String smsGatewayUrl;
	
	public KmdResponse verifyLinkQRDetails(KmdRequest kmdRequest) {
		KmdResponse response = new KmdResponse();
		try {
			System.out.println("***verifyLinkQRDetails***");
			// strip the profile page URL prefix to get the bare QR code
			String qrCode = kmdRequest.getQrCode().replace("https://www.qrcard.example/myqr.html?qrcode=","").trim();
			System.out.println("QR-Code:"+qrCode);
			System.out.println("Mobile:"+kmdRequest.getMobileNo());
			System.out.println("To Mobile:"+kmdRequest.getToMobileNo());
			// Only the receiving number has to be registered at this step; the sender's
			// registration is looked up later, in saveLinkQRDetails.
			UserRegisterEntity ure=userRegisterRepository.getRegisterMobileDetails(kmdRequest.getToMobileNo());
			if(ure==null){
				response.setCode("0");
				response.setMsg("This mobile number is not registered in QRCard application..., Please download/install and register your account to link QR");	
				return response;
			}
			Date date = new Date();
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Random rand = new SecureRandom();			
			// nextInt(10000) gives 0 to 9999 and %04d pads to four digits, so 42 becomes "0042";
			// the OTP is kept and later compared as this string.
			String randomVal =String.format("%04d", rand.nextInt(10000));
			String username = "YOUR_SMS_USERNAME";
			String apikey = "YOUR_SMS_API_KEY";
			// The text goes to the receiving number, not the sender, so the OTP later checked in
			// saveLinkQRDetails is one that only the receiving phone was sent.
			String mobile = kmdRequest.getToMobileNo();
			String message = "Your mobile verification OTP is "+randomVal+" Token is QRCard valid for 2 minutes. Thanks - QRCARD";
			String sender = "QRCARD";
			String apirequest = "Text";
			String route = "TRANS";
			String templateid = "YOUR_TEMPLATE_ID";
			// Every parameter is URL-encoded because the message holds spaces and the mobile
			// number comes straight from the request.
			String uri = smsGatewayUrl + "?username=" + URLEncoder.encode(username, "UTF-8")
					+ "&apikey=" + URLEncoder.encode(apikey, "UTF-8") 
					+ "&apirequest="+ URLEncoder.encode(apirequest, "UTF-8") 
					+ "&route=" + URLEncoder.encode(route, "UTF-8") 
					+ "&sender="+ URLEncoder.encode(sender, "UTF-8") 
					+ "&mobile=" + URLEncoder.encode(mobile, "UTF-8") 
					+ "&TemplateID=" + URLEncoder.encode(templateid, "UTF-8") 
					+ "&message=" + URLEncoder.encode(message, "UTF-8");
			RestTemplate restTemplate = new RestTemplate();
			// The gateway's reply body is ignored; only an exception from RestTemplate, such as an
			// HTTP error status, makes this method fail, and the text is already sent before
			// anything is saved.
			restTemplate.getForObject(uri, String.class);
			kmdRequest.setOtp(randomVal);
			QrCodeTransferEntity qrCodeTransferEntity=new QrCodeTransferEntity();
			// a new OTP for the same code and number replaces the earlier request
			QrCodeTransferEntity qcte=qrCodeTransferRepository.getQrCodeTransferByMobileNo(qrCode,kmdRequest.getMobileNo());
			if(qcte!=null) {
				qrCodeTransferEntity.setId(qcte.getId());
			}
			qrCodeTransferEntity.setQrCode(qrCode);
			qrCodeTransferEntity.setFromMobileNo(kmdRequest.getMobileNo());
			qrCodeTransferEntity.setOtp(randomVal);
			qrCodeTransferEntity.setToMobileNo(kmdRequest.getToMobileNo());
			// Status 0 marks the transfer as pending until saveLinkQRDetails sets it to 1.
			qrCodeTransferEntity.setStatusId(0);
			qrCodeTransferEntity.setCreatedTs(outputFormat.format(date));
			qrCodeTransferRepository.save(qrCodeTransferEntity);
			response.setCode("200");
			response.setMsg("Success");		
		}catch(Exception e) {
			System.out.println("verifyLinkQRDetails: Error, "+e);
			response.setCode("0");
			response.setMsg("Failed");
		}
		return response;
	}
	/**
	 * Completes a transfer begun by verifyLinkQRDetails for the same QR code and sender number. If
	 * no pending row exists, qcte is null and the OTP check below throws, which the catch turns
	 * into "Failed".
	 */
	public KmdResponse saveLinkQRDetails(KmdRequest kmdRequest) {
		KmdResponse response = new KmdResponse();
		try {
			Date date = new Date();
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String qrCode = kmdRequest.getQrCode().replace("https://www.qrcard.example/myqr.html?qrcode=","").trim();
			System.out.println("QR-Code:"+qrCode);
			System.out.println("Mobile:"+kmdRequest.getMobileNo());			
			System.out.println("To Mobile:"+kmdRequest.getToMobileNo());
			QrCodeTransferEntity qcte=qrCodeTransferRepository.getQrCodeTransferByMobileNo(qrCode,kmdRequest.getMobileNo());
			System.out.println("qcte****"+qcte);
			if(!qcte.getOtp().equalsIgnoreCase(kmdRequest.getOtp())) {
				response.setCode("0");
				response.setMsg("Sorry, Given OTP is not valid!");	
				return response;
			}
			UserRegisterEntity ure=userRegisterRepository.getRegisterMobileDetails(kmdRequest.getMobileNo());
			// The MPIN checked is the sender's, from the row for the request's own mobile number;
			// a missing sender row likewise ends in the catch.
			if(!ure.getMpin().equalsIgnoreCase(kmdRequest.getMpin())) {
				response.setCode("0");
				response.setMsg("Sorry, Given MPIN is in-correct!");	
				return response;
			}
			System.out.println("1");
			QrCodeTransferEntity qrCodeTransferEntity=new QrCodeTransferEntity();
			// Reusing the stored id makes save update the pending row instead of adding one, and
			// the receiver number is taken from that stored row, not from this request.
			qrCodeTransferEntity.setId(qcte.getId());
			qrCodeTransferEntity.setQrCode(qrCode);
			qrCodeTransferEntity.setFromMobileNo(kmdRequest.getMobileNo());
			qrCodeTransferEntity.setOtp(qcte.getOtp());
			qrCodeTransferEntity.setToMobileNo(qcte.getToMobileNo());
			qrCodeTransferEntity.setStatusId(1);
			qrCodeTransferEntity.setCreatedTs(outputFormat.format(date));
			// The transfer is marked done before the QR lookup, so an invalid-QR reply below still
			// leaves this row at status 1.
			qrCodeTransferRepository.save(qrCodeTransferEntity);
			System.out.println("ure.getId():::"+ure.getId());
			RegisterFormEntity  registerFormEntity=registerFormRepository.getRegisterDetails(ure.getId());
			System.out.println("kmdRequest.getToMobileNo():::"+kmdRequest.getToMobileNo());
			UserRegisterEntity ureToMobile=userRegisterRepository.getRegisterMobileDetails(qcte.getToMobileNo());
			System.out.println("qrCode, registerFormEntity.getId():::"+qrCode+", "+registerFormEntity.getId());
			// The lookup pairs the QR code with register form id 0L; a null result means no such
			// row, and the method stops without touching the factory table.
			QrFactoryEntity qrFactoryEntity=qrFactoryRepository.getQrDetailsByQrCodeWithRegisterFormId(qrCode,0L);
			if(qrFactoryEntity==null) {
				response.setCode("0");
				response.setMsg("Sorry, Given QRCode is In-valid!");
				return response;
			}
			// A fresh entity carrying the found id overwrites the factory row, keeping its primary
			// and readable codes and setting the register form id to the receiver's user register
			// id, status 1 and a new timestamp.
			QrFactoryEntity entity=new QrFactoryEntity();
			entity.setId(qrFactoryEntity.getId());
			entity.setPrimaryQrCode(qrFactoryEntity.getPrimaryQrCode());
			entity.setReadableQrCode(qrFactoryEntity.getReadableQrCode());
			entity.setRegisterFormId(ureToMobile.getId());
			entity.setStatusId(1);
			entity.setCreatedTs(outputFormat.format(date));			
			QrFactoryEntity qre= qrFactoryRepository.save(entity);
			System.out.println("qre:::"+qre);
			response.setCode("200");
			response.setMsg("Success");		
		}catch(Exception e) {
			System.out.println("saveLinkQRDetails: Error, "+e);
			response.setCode("0");
			response.setMsg("Failed");
		}
		return response;
	}
}
