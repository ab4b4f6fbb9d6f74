package com.jalvirex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.FrontServer;

public class ASClientTest {

	private ServerSocket server;

	private final ASClient client = new ASClient();

	@Before
	public void connect() throws Exception {
		server = FrontServer.start(0);
		client.setConnect("127.0.0.1", server.getLocalPort());
		client.connect(3000);
	}

	@After
	public void close() throws Exception {
		client.disConnect();
		server.close();
	}

	@Test
	public void requestAndAnswerOnOneConnection() throws Exception {
		client.setHead(1, 3005);
		client.setRange(2);
		client.addField("name");
		client.addField("city");
		client.addValue("张三");
		client.addValue("上海");
		client.sendReceive();
		assertEquals(0, client.getErrorNo());
		assertEquals("ok", client.getErrorMsg());
		assertEquals(2, client.getFieldNum());
		assertEquals("city", client.getFieldName((short) 1));
		assertTrue(client.next());
		assertEquals("张三", client.fieldByName("name"));
		assertEquals("上海", client.fieldByName("city"));
		assertFalse(client.next());
		assertTrue(client.getBuffer().startsWith("0\u0001ok\u0001\u0002"));

		client.freePack();
		client.setRange(1);
		client.addField("id");
		client.addValue("7");
		client.sendReceive();
		assertEquals(1, client.getFieldNum());
		assertTrue(client.next());
		assertEquals("7", client.fieldByName("id"));
	}

	@Test
	public void aFailedConnectCanBeTriedAgain() throws Exception {
		client.disConnect();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		for (boolean timed : new boolean[] { true, false }) {
			client.setConnect("127.0.0.1", closed.getLocalPort());
			try {
				if (timed) {
					client.connect(3000);
				} else {
					client.connect();
				}
				fail("nothing listens there");
			} catch (ConnectException expected) {
				// refused
			}
			client.setConnect("127.0.0.1", server.getLocalPort());
			client.connect();
			client.setRange(1);
			client.addField("id");
			client.addValue("7");
			client.sendReceive();
			assertEquals(0, client.getErrorNo());
			client.disConnect();
		}
	}

	@Test
	public void fewerFieldsOrValuesThanTheRangeSendNothing() throws Exception {
		client.setRange(2);
		client.addField("a");
		client.addValue("1");
		client.sendReceive();
		assertEquals(-3, client.getErrorNo());
		assertEquals("请求字段数量不足", client.getErrorMsg());
		client.addField("b");
		client.sendReceive();
		assertEquals("请求值数量不足", client.getErrorMsg());
		assertEquals("", client.getBuffer());
	}
}
