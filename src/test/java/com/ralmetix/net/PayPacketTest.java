/*
 * Checks the binary pay packets in both directions with PayServer and Packet. One test fills
 * PayConfig's ids, session and key, sends a request through PayCenterLauncher and lets PayServer
 * decode it. Another feeds PacketReader a packet built by hand. The last registers an order-query
 * answer and catches what the dispatcher's handler passes on. The @After hook resets the static
 * PayConfig fields, since they outlive a test.
 */
package com.ralmetix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralmetix.PayServer;
import com.ralmetix.PayServer.Packet;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.pay.PayModels;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.query.PayCenterLauncher;
import com.ralmetix.query.PayRequest;
import com.ralmetix.query.UserOrderQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The binary pay packets: a request as written and signed, an answer as read, and an order query answered by the pay server. */
@RunWith(RobolectricTestRunner.class)
public class PayPacketTest {
	@After
	public void forgetTheApp() {
		// The chained assignment sets both ids to 0 in one statement.
		PayConfig.MERCHANT_ID = PayConfig.APP_ID = 0;
		PayConfig.SESSION_ID = PayConfig.APP_SECRET_KEY = "";
	}

	@Test
	public void aRequestCarriesItsIdsAndItsSignedBody() throws Exception {
		PayServer server = PayServer.start();
		PayConfig.MERCHANT_ID = 9;
		PayConfig.APP_ID = 17;
		PayConfig.SESSION_ID = "s1";
		PayConfig.APP_SECRET_KEY = "secret";
		PayRequest request = new PayRequest();
		((PayRequest.PayRequestBody) request.extraPayload).amount = 12.5;
		PayCenterLauncher.getInstance().sendPayRequest(request, RuntimeEnvironment.getApplication());
		// Any recorded request means the send has completed.
		PayServer.await(() -> !server.requests.isEmpty());

		PayServer.Request sent = server.request(120007);
		assertEquals(9, sent.merchantId);
		assertEquals(17, sent.appId);
		assertEquals("s1", sent.session);
		assertEquals("12.5", new JSONObject(sent.body).getString("Amount"));
		// The sign is the MD5 of the body followed by the key, as 32 lowercase hex digits; %032x
		// keeps the leading zeros that BigInteger alone would drop.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((sent.body + "secret").getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.sign);
	}

	@Test
	public void anAnswerIsReadPacketByPacketAndStopsAtItsEnd() {
		// The third string is never read, so the test shows endPacket skipping to the nested
		// packet's end.
		Packet item = new Packet().s("gold").l(5).s("a field this reader does not know");
		// After the head come the nested item and then a bare int 33.
		PacketReader reader = new PacketReader(Packet.head(120008, true, "ok").packet(item).i(33).bytes());
		assertEquals(120008, reader.getCode());
		assertTrue(reader.isSuccess());
		assertEquals("ok", reader.getMessage());
		assertTrue(reader.hasBody());
		reader.beginPacket();
		assertEquals("gold", reader.readString());
		assertEquals(5, reader.readLong());
		reader.endPacket();
		// 33 is read only because endPacket skipped the unread string.
		assertEquals(33, reader.readInt());
		// Past the end, reads give 0 and an empty string instead of throwing.
		assertEquals(0, reader.readInt());
		assertEquals("", reader.readString());
		// A head with nothing after it reports no body.
		assertFalse(new PacketReader(Packet.head(1, false, "no").bytes()).hasBody());
	}

	@Test
	public void anOrderQueryGetsTheUsersOrders() throws Exception {
		PayServer server = PayServer.start();
		// Product fields in order: two strings, a third string, a double, an int, two empty
		// strings and the long 501.
		Packet product = new Packet().s("100 coins").s("c100").s("coin").d(1.0).i(100).s("").s("").l(501);
		server.answer(120008, Packet.head(120008, true, "").i(1)
				.packet(new Packet().s("2024-05").l(3).d(100.0).d(1.0).i(2).packet(product).packet(product).i(1715000000)));
		Object[] answer = new Object[1];
		// The handler passes the parsed group to this listener, which stores it for the wait
		// below.
		PayDispatcher.getInstance().getHandler().setWxPayListener(data -> answer[0] = data);
		UserOrderQuery query = new UserOrderQuery();
		((UserOrderQuery.UserOrderQueryBody) query.extraPayload).userId = 42;
		PayCenterLauncher.getInstance().sendUserOrderQuery(query, RuntimeEnvironment.getApplication());
		PayServer.await(() -> answer[0] != null);

		PayModels.BillGroup orders = (PayModels.BillGroup) answer[0];
		assertEquals("2024-05", orders.groupName);
		assertEquals(2, orders.products.size());
		// Both products have the same bytes, so index 1 proves the second one was read too.
		assertEquals("100 coins", orders.products.get(1).name);
		assertEquals(501, orders.products.get(1).id);
		assertEquals(1715000000, orders.updateTime);
		assertEquals("42", new JSONObject(server.request(120008).body).optString("UserID"));
	}
}
