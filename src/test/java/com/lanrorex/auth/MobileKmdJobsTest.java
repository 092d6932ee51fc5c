/*
 * Drives the mobile and web endpoints in-process through MockMvc, then checks both the replies and
 * what the repositories hold. It covers registration by OTP and MPIN, login logging, OTP expiry
 * and retry limits, profile save and read, QR-card linking and the public view counter. A JDK
 * HttpServer started before the context takes the SMS gateway's place: its URL becomes
 * sms.gateway.url, and every message it receives goes into the shared sent list, which tests
 * filter by mobile. All tests share one database and that list, so each uses its own mobile
 * numbers.
 */
package com.lanrorex.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrorex.auth.entity.QrFactoryEntity;
import com.lanrorex.auth.entity.RegisterFormEntity;
import com.lanrorex.auth.entity.UserLoginLogsEntity;
import com.lanrorex.auth.entity.UserRegisterEntity;
import com.lanrorex.auth.repository.QrCodeTransferRepository;
import com.lanrorex.auth.repository.QrFactoryRepository;
import com.lanrorex.auth.repository.RegisterFormRepository;
import com.lanrorex.auth.repository.UserLoginLogRepository;
import com.lanrorex.auth.repository.UserRegisterRepository;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The registration, profile, QR-link and web lookup jobs, with a small HTTP receiver of the test's
 * own standing in for the SMS gateway.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class MobileKmdJobsTest {

	/**
	 * Put in front of the code in link requests, while the repositories are later queried with the
	 * bare code, e.g. QR-TEST-1, so the service must store only the part after qrcode=.
	 */
	static final String QR_PREFIX = "https://www.qrcard.example/myqr.html?qrcode=";
	/**
	 * Number the card is linked to; it gets the link OTP by SMS, and its user's id ends up on the
	 * card.
	 */
	static final String LINKED_MOBILE = "9000000001";

	// Each SMS the gateway received: its mobile and message parameters.
	static final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
	/**
	 * Static because the property source that starts it runs before any test instance exists;
	 * stopGateway closes it after the last test.
	 */
	static HttpServer gateway;

	@Autowired
	MockMvc mvc;
	@Autowired
	ObjectMapper mapper;
	@Autowired
	UserRegisterRepository userRegisterRepository;
	@Autowired
	UserLoginLogRepository userLoginLogRepository;
	@Autowired
	RegisterFormRepository registerFormRepository;
	@Autowired
	QrFactoryRepository qrFactoryRepository;
	@Autowired
	QrCodeTransferRepository qrCodeTransferRepository;

	/**
	 * Runs before the Spring context is built, so the server is already listening and its port is
	 * known when sms.gateway.url is read. Port 0 lets the system choose a free one.
	 */
	@DynamicPropertySource
	static void smsGateway(DynamicPropertyRegistry registry) throws IOException {
		gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		gateway.createContext("/sms-panel/api/http/index.php", exchange -> {
			Map<String, String> params = new HashMap<>();
			// Each pair is split at its first "=" only, and each value is URL-decoded once, so a
			// message with spaces or "=" arrives intact.
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			// The handler runs on the server's thread while tests read the list, which is why the
			// list is copy-on-write.
			sent.add(params);
			byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
			// The exact body length must be sent in the headers before the body is written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		gateway.start();
		// A supplier, so the port is read only once the server has it.
		registry.add("sms.gateway.url",
				() -> "http://localhost:" + gateway.getAddress().getPort() + "/sms-panel/api/http/index.php");
	}

	@AfterAll
	static void stopGateway() {
		gateway.stop(0);
	}

	/**
	 * Always POSTs JSON and parses the reply whatever its status, so a reply that is not JSON
	 * throws here instead of failing an assertion.
	 */
	JsonNode call(String path, String json) throws Exception {
		String body = mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json))
				.andReturn().getResponse().getContentAsString();
		return mapper.readTree(body);
	}

	/**
	 * Messages for the number in arrival order; those sent in earlier tests stay in the list, so
	 * tests use fresh numbers or take the last message.
	 */
	List<Map<String, String>> sentTo(String mobileNo) {
		return sent.stream().filter(sms -> mobileNo.equals(sms.get("mobile"))).toList();
	}

	/**
	 * Gives a code sure to differ from otp: "0000" gives "1111", anything else gives "0000".
	 */
	static String otherThan(String otp) {
		return otp.equals("0000") ? "1111" : "0000";
	}

	/**
	 * Full sign-up in the order the service needs: getOtp stores an OTP on the user row,
	 * registerUser checks it, and saveNewRegister sets the MPIN. The OTP is read from the
	 * repository rather than the SMS, and the replies are not checked.
	 */
	void register(String mobileNo, String mpin) throws Exception {
		call("/mobile/kmd/main/getOtp", "{\"mobileNo\":\"" + mobileNo + "\"}");
		String otp = userRegisterRepository.getRegisterMobileDetails(mobileNo).getRegisterOtp();
		call("/mobile/kmd/main/registerUser", "{\"mobileNo\":\"" + mobileNo + "\",\"otp\":\"" + otp + "\"}");
		call("/mobile/kmd/main/saveNewRegister", "{\"mobileNo\":\"" + mobileNo + "\",\"mpin\":\"" + mpin + "\"}");
	}

	/**
	 * The photo is "QUJD" repeated 2000 times, 8000 characters, so the round trip shows that long
	 * base64 text survives the column.
	 */
	String profileJson(String mobileNo, String name) {
		return "{\"mobileNo\":\"" + mobileNo + "\",\"personInfo\":{\"personName\":\"" + name + "\",\"position\":\"Manager\","
				+ "\"mobileNo\":\"" + mobileNo + "\",\"emailId\":\"a@b.example\",\"doorNo\":\"12\",\"streetName\":\"Main Street\","
				+ "\"area\":\"Anna Nagar\",\"city\":\"Chennai\",\"state\":\"Tamil Nadu\",\"country\":\"INDIA\","
				+ "\"websiteURL\":\"https://site.example/\",\"linkedin\":\"https://in.linkedin.com/x\","
				+ "\"aboutMyself\":\"Hello\",\"personPhotoImage\":\"" + "QUJD".repeat(2000) + "\"}}";
	}

	@Test
	void registrationSendsTheStoredOtpAndLogsEachLogin() throws Exception {
		String mobileNo = "9876543210";
		assertEquals("200", call("/mobile/kmd/main/getOtp", "{\"mobileNo\":\"" + mobileNo + "\"}").get("code").asText());
		UserRegisterEntity user = userRegisterRepository.getRegisterMobileDetails(mobileNo);
		List<Map<String, String>> sms = sentTo(mobileNo);
		assertEquals(1, sms.size());
		// The SMS must carry exactly the OTP stored on the user row, followed by a space.
		assertTrue(sms.get(0).get("message").startsWith("Your mobile verification OTP is " + user.getRegisterOtp() + " "));

		String json = "{\"mobileNo\":\"" + mobileNo + "\",\"otp\":\"%s\"}";
		// Setting an MPIN before the OTP has been verified is refused.
		assertEquals("OTP not verified", call("/mobile/kmd/main/saveNewRegister", "{\"mobileNo\":\"" + mobileNo + "\",\"mpin\":\"1111\"}").get("msg").asText());
		assertEquals("OTP Failed", call("/mobile/kmd/main/registerUser", json.formatted(otherThan(user.getRegisterOtp()))).get("msg").asText());
		assertEquals("200", call("/mobile/kmd/main/registerUser", json.formatted(user.getRegisterOtp())).get("code").asText());

		// Creating the account also creates the profile row, which is read back by the user's id.
		assertEquals("200", call("/mobile/kmd/main/saveNewRegister", "{\"mobileNo\":\"" + mobileNo + "\",\"mpin\":\"4321\"}").get("code").asText());
		RegisterFormEntity profile = registerFormRepository.getRegisterDetails(user.getId());
		assertNotNull(profile);
		assertEquals("https://wa.me/+91" + mobileNo, profile.getWhatsapp());

		String login = "{\"mobileNo\":\"" + mobileNo + "\",\"mpin\":\"%s\"}";
		assertEquals("200", call("/mobile/kmd/main/login", login.formatted("4321")).get("code").asText());
		// A wrong MPIN answers code "0" rather than an HTTP error.
		assertEquals("0", call("/mobile/kmd/main/login", login.formatted("1111")).get("code").asText());
		// asking for a new OTP leaves the account and its MPIN as they are
		call("/mobile/kmd/main/getOtp", "{\"mobileNo\":\"" + mobileNo + "\"}");
		assertEquals("200", call("/mobile/kmd/main/login", login.formatted("4321")).get("code").asText());
		// One log row per login with status 1 for success and 0 for failure; good, wrong, good
		// gives [1, 0, 1], assuming findAll returns rows in insertion order.
		List<Integer> logins = userLoginLogRepository.findAll().stream()
				.filter(log -> user.getId().equals(log.getUserRegisterId())).map(UserLoginLogsEntity::getLoginStatus).toList();
		assertEquals(List.of(1, 0, 1), logins);
	}

	@Test
	void otpIsRefusedAfterThreeWrongTriesOrTwoMinutes() throws Exception {
		String json = "{\"mobileNo\":\"%s\",\"otp\":\"%s\"}";
		call("/mobile/kmd/main/getOtp", "{\"mobileNo\":\"9876500002\"}");
		String otp = userRegisterRepository.getRegisterMobileDetails("9876500002").getRegisterOtp();
		// Three wrong tries, after which even the right OTP fails.
		for (int i = 0; i < 3; i++) {
			call("/mobile/kmd/main/registerUser", json.formatted("9876500002", otherThan(otp)));
		}
		assertEquals("OTP Failed", call("/mobile/kmd/main/registerUser", json.formatted("9876500002", otp)).get("msg").asText());

		call("/mobile/kmd/main/getOtp", "{\"mobileNo\":\"9876500003\"}");
		UserRegisterEntity user = userRegisterRepository.getRegisterMobileDetails("9876500003");
		// Backdates createdTs by 180000 ms, three minutes, past the two-minute window, written in
		// the same yyyy-MM-dd HH:mm:ss text that the column holds.
		user.setCreatedTs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 180000)));
		userRegisterRepository.save(user);
		assertEquals("OTP Failed", call("/mobile/kmd/main/registerUser", json.formatted("9876500003", user.getRegisterOtp())).get("msg").asText());
	}

	@Test
	void savedProfileIsReturned() throws Exception {
		String mobileNo = "9876500001";
		register(mobileNo, "1357");
		assertEquals("200", call("/mobile/kmd/main/savePersonsDetails", profileJson(mobileNo, "Ravi Kumar")).get("code").asText());
		JsonNode info = call("/mobile/kmd/main/getPersonsDetails", "{\"mobileNo\":\"" + mobileNo + "\"}").get("personInfo");
		assertEquals("Ravi Kumar", info.get("personName").asText());
		assertEquals("Chennai", info.get("city").asText());
		assertEquals("https://site.example/", info.get("websiteURL").asText());
		assertEquals("https://in.linkedin.com/x", info.get("linkedin").asText());
		assertEquals("QUJD".repeat(2000), info.get("personPhotoImage").asText());

		// With the profile row deleted, the read answers code "0".
		registerFormRepository.delete(registerFormRepository.getRegisterDetails(userRegisterRepository.getRegisterMobileDetails(mobileNo).getId()));
		assertEquals("0", call("/mobile/kmd/main/getPersonsDetails", "{\"mobileNo\":\"" + mobileNo + "\"}").get("code").asText());
	}

	@Test
	void qrCardLinksOnlyWithTheRightOtpAndMpinAndCountsEachView() throws Exception {
		String owner = "9123456780";
		String verify = "{\"mobileNo\":\"" + owner + "\",\"toMobileNo\":\"" + LINKED_MOBILE + "\",\"qrCode\":\"" + QR_PREFIX + "%s\"}";
		String link = "{\"mobileNo\":\"" + owner + "\",\"qrCode\":\"" + QR_PREFIX + "%s\",\"otp\":\"%s\",\"mpin\":\"%s\"}";
		String lookup = "{\"qrCode\":\"QR-TEST-1\"}";

		// Refused while neither number is registered.
		assertEquals("0", call("/mobile/kmd/main/verifyLinkQRDetails", verify.formatted("QR-TEST-1")).get("code").asText());
		register(LINKED_MOBILE, "9999");
		register(owner, "2468");
		// Seeded directly with registerFormId 0; after a successful link it holds the linked
		// user's id.
		QrFactoryEntity card = new QrFactoryEntity();
		card.setPrimaryQrCode("QR-TEST-1");
		card.setReadableQrCode("R-1");
		card.setRegisterFormId(0L);
		qrFactoryRepository.save(card);
		// No verify request has been made yet, so this attempt with an arbitrary OTP is refused.
		assertEquals("0", call("/mobile/kmd/main/saveLinkQRDetails", link.formatted("QR-TEST-1", "1234", "2468")).get("code").asText());

		// a second request for the same code replaces the first
		call("/mobile/kmd/main/verifyLinkQRDetails", verify.formatted("QR-TEST-1"));
		// Only the latest verify's OTP is stored, and it must be the one in the last SMS to the
		// linked number, between spaces.
		assertEquals("200", call("/mobile/kmd/main/verifyLinkQRDetails", verify.formatted("QR-TEST-1")).get("code").asText());
		String otp = qrCodeTransferRepository.getQrCodeTransferByMobileNo("QR-TEST-1", owner).getOtp();
		List<Map<String, String>> sms = sentTo(LINKED_MOBILE);
		assertTrue(sms.get(sms.size() - 1).get("message").contains(" " + otp + " "));

		// The OTP is checked first; it is then the MPIN of the requesting owner, 2468, that must
		// match, not that of the linked number.
		assertEquals("Sorry, Given OTP is not valid!",
				call("/mobile/kmd/main/saveLinkQRDetails", link.formatted("QR-TEST-1", otherThan(otp), "2468")).get("msg").asText());
		assertEquals("Sorry, Given MPIN is in-correct!",
				call("/mobile/kmd/main/saveLinkQRDetails", link.formatted("QR-TEST-1", otp, "1111")).get("msg").asText());
		assertEquals("200", call("/mobile/kmd/main/saveLinkQRDetails", link.formatted("QR-TEST-1", otp, "2468")).get("code").asText());
		Long linkedId = userRegisterRepository.getRegisterMobileDetails(LINKED_MOBILE).getId();
		// After linking, the card's registerFormId equals the linked user's register id.
		assertEquals(linkedId, qrFactoryRepository.getQrCode("QR-TEST-1").getRegisterFormId());

		// a code that is not an unassigned card is refused
		call("/mobile/kmd/main/verifyLinkQRDetails", verify.formatted("QR-NONE"));
		// Verifying an unknown code still stores a transfer with an OTP, so the refusal below
		// comes from the card check and not from the OTP.
		String otpNone = qrCodeTransferRepository.getQrCodeTransferByMobileNo("QR-NONE", owner).getOtp();
		assertEquals("Sorry, Given QRCode is In-valid!",
				call("/mobile/kmd/main/saveLinkQRDetails", link.formatted("QR-NONE", otpNone, "2468")).get("msg").asText());

		// The web lookup needs no token, and every call raises noOfViews by one: 1, then 2, then 3
		// below.
		JsonNode first = call("/web/kmd/main/getPersonDetails", lookup);
		assertEquals("200", first.get("code").asText());
		assertEquals(LINKED_MOBILE, first.get("personInfo").get("mobileNo").asText());
		assertEquals(1, first.get("personInfo").get("noOfViews").asLong());
		assertEquals(2, call("/web/kmd/main/getPersonDetails", lookup).get("personInfo").get("noOfViews").asLong());

		// The profile saved afterwards is what the next lookup shows, with address joined from its
		// parts.
		call("/mobile/kmd/main/savePersonsDetails", profileJson(LINKED_MOBILE, "Card Holder"));
		JsonNode info = call("/web/kmd/main/getPersonDetails", lookup).get("personInfo");
		assertEquals("Card Holder", info.get("personName").asText());
		assertEquals(3, info.get("noOfViews").asLong());
		assertEquals("12, Main Street, Anna Nagar, Chennai, Tamil Nadu, INDIA", info.get("address").asText());
	}
}
