/*
 * Starts a local HTTP server from AccessServer with three systems, each with a sign mode and key.
 * It then sends signed requests built by TKRequestModel and reads the JSON answers. The server is
 * shared by all tests and stopped after the class. The tests cover acceptance under MD5 and SHA256
 * signing, refusal when the keys differ, build-time checks for required fields and known systems,
 * and Applications.main printing an answer.
 */
package com.jalvirex.base.web.access.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.AccessServer;

public class TKRequestModelTest {

	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Each key is company@system. Each value is the sign mode and the key the server checks,
		// separated by a colon.
		Properties systems = new Properties();
		systems.setProperty("JALVIREX@MALL", "MD5:mall-sign-key");
		systems.setProperty("JALVIREX@OLD", "SHA256:old-sign-key");
		systems.setProperty("JALVIREX@BAD", "MD5:the-server-key");
		// Port 0 lets the system pick a free port, and invoke reads it back from the server
		// address.
		server = AccessServer.start(0, systems);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static JSONObject invoke(String systemId) {
		// The value of b contains a space, non-ASCII text, & and =, so the round trip checks that
		// encoding keeps it intact.
		return TKRequestModel.builder().companyId("JALVIREX").systemId(systemId).funcNo(3005)
				.parameter("a", "1").parameter("b", "中 文&=")
				.url("http://127.0.0.1:" + server.getAddress().getPort() + "/simple/servlet/access")
				.build().invoke();
	}

	@Test
	public void signedRequestsAreAcceptedForEitherVersion() {
		for (String systemId : new String[] { "MALL", "OLD" }) {
			JSONObject result = invoke(systemId);
			// The system id is passed as the assertion message, so a failure names the system.
			assertEquals(systemId, 0, result.getIntValue("error_no"));
			assertEquals("中 文&=", result.getJSONObject("results").getString("b"));
		}
	}

	@Test
	public void aSignKeyTheServerDoesNotShareIsRefused() {
		// A rejected signature gives error_no -2.
		assertEquals(-2, invoke("BAD").getIntValue("error_no"));
	}

	@Test
	public void buildRefusesMissingFieldsAndUnknownSystems() {
		// Each builder lacks one of company id, system id, function number or url, and the last
		// one names a system that is not configured. build throws IllegalArgumentException for
		// every one of them.
		TKRequestModel.TKRequestModelBuilder[] incomplete = {
				TKRequestModel.builder().systemId("MALL").funcNo(1).url("u"),
				TKRequestModel.builder().companyId("JALVIREX").funcNo(1).url("u"),
				TKRequestModel.builder().companyId("JALVIREX").systemId("MALL").url("u"),
				TKRequestModel.builder().companyId("JALVIREX").systemId("MALL").funcNo(1),
				TKRequestModel.builder().companyId("JALVIREX").systemId("NONE").funcNo(1).url("u") };
		for (TKRequestModel.TKRequestModelBuilder builder : incomplete) {
			try {
				builder.build();
				fail();
			} catch (IllegalArgumentException expected) {
				// refused
			}
		}
	}

	@Test
	public void applicationsMainPrintsTheAnswerOfTheStandInOnItsPort() throws Exception {
		// AccessServer.main starts its own server before Applications.main runs.
		AccessServer.main(new String[0]);
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is replaced with a UTF-8 buffer so the printed JSON can be parsed, and it is
		// restored in finally.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Applications.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		JSONObject printed = JSONObject.parseObject(out.toString("UTF-8"));
		assertEquals(0, printed.getIntValue("error_no"));
		assertEquals("2", printed.getJSONObject("results").getString("b"));
	}
}
