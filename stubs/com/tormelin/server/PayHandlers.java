/*
 * Orders live in one static list that start() does not clear, so order ids keep counting up across
 * tests in one JVM, and an order page from an earlier test still answers. The pay packet is read
 * field by field, in order, and only the command and the JSON body are kept. A missing or
 * malformed field throws, and the server turns that into a 404.
 */
package com.tormelin.server;

import com.ralmetix.payment.PayConfig;
import com.tormelin.server.StandInServer.Reply;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the pay server (billing is not rebuilt), on the stand-in server under /pay: the init request
 * (Action=init) answers the pay configuration of catalogue/pay.json, the ways to pay that the app's pay screens
 * handle; an order (120007, and 120006 from the SMS screen) is taken and kept, and stays unpaid: its pay page
 * (/pay/order) says so, no money is taken and no coins are granted. A payment to be checked (120016) is refused.
 * Requests and answers are pay packets, little-endian (see com.ralmetix.net.PacketReader).
 */
final class PayHandlers {
	/** One order that the pay server took. */
	static final class Order {
		final int id;
		final String account;
		final String amount;

		Order(int id, String account, String amount) {
			this.id = id;
			this.account = account;
			this.amount = amount;
		}
	}

	static final List<Order> orders = new CopyOnWriteArrayList<Order>();

	private PayHandlers() {
	}

	static void register(StandInServer server) {
		server.handle("/pay/paysdk.ashx", request -> answer(server, request));
		server.handle("/pay/order", PayHandlers::page);
	}

	/** Points the app's pay settings at this server. */
	static void point(StandInServer server) {
		PayConfig.BASE_URL = server.url("/pay");
		PayConfig.PAY_URL = PayConfig.BASE_URL + "/paysdk.ashx";
		PayConfig.PAY_URL_FORMAT = PayConfig.BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
		PayConfig.QUERY_URL_FORMAT = PayConfig.PAY_URL_FORMAT;
	}

	private static String string(ByteBuffer in) {
		byte[] b = new byte[in.getInt()];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	/** The head of an answer: command, success, message, result code and data. */
	private static Reply head(int command, boolean success, String message) {
		return new Reply().i(command).b(success).s(message).i(success ? 0 : 1).s("");
	}

	private static byte[] answer(StandInServer server, StandInServer.Request request) throws Exception {
		if ("init".equals(request.param("Action"))) {
			try (InputStream in = PayHandlers.class.getResourceAsStream("catalogue/pay.json")) {
				return in.readAllBytes();
			}
		}
		// command, merchant, app, parser version, session, body (JSON), sign
		ByteBuffer in = ByteBuffer.wrap(request.body).order(ByteOrder.LITTLE_ENDIAN);
		int command = in.getInt();
		in.getLong();
		in.getLong();
		string(in);
		string(in);
		JSONObject body = new JSONObject(string(in));
		switch (command) {
		case 120006:
		case 120007: {
			int payType = body.optInt("PayType");
			String amount = body.optString(command == 120007 ? "Amount" : "OrderMoney");
			Order order = new Order(orders.size() + 1, body.optString("UserName"), amount);
			orders.add(order);
			String page = server.url("/pay/order?OrderID=" + order.id);
			double money = Double.parseDouble(amount.isEmpty() ? "0" : amount);
			Reply info = new Reply().l(order.id).i(payType).s("order-" + order.id).s("").s(page).s("").s("")
					.i((int) money).l(Double.doubleToLongBits(money));
			return head(command, true, "Order " + order.id + " is taken and not paid yet").i(1).record(info).bytes();
		}
		case 120016:
			return head(command, false, "No payment was made").bytes();
		default:
			return head(command, false, "Not served by this pay server").bytes();
		}
	}

	/** The pay page of an order: the stand-in takes no money, so it stays unpaid. */
	private static byte[] page(StandInServer.Request request) {
		for (Order order : orders) {
			if (String.valueOf(order.id).equals(request.param("OrderID"))) {
				return ("<html><body><p>Order " + order.id + " of " + order.account + ": " + order.amount + " yuan, not paid.</p>"
						+ "<p>This pay server is a stand-in and takes no payment.</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
