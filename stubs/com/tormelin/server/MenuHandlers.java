/*
 * Registers two actions whose lists come from fixed tables (StoreHandlers.TABS, FONTS), so their
 * answers never depend on the request or the signed-in account.
 */
package com.tormelin.server;

import com.tormelin.server.StandInServer.Reply;
import com.tormelin.server.StandInServer.Request;

/**
 * Part of the stand-in for the app's own server: what the side menu and the settings ask for. The menu's topics
 * (10004) are the store's tabs, each opening its tab's page; the font catalogue (20008) lists the fonts of
 * catalogue/fonts/, free, each downloaded from /files/fonts/<name>.ttf.
 */
final class MenuHandlers {
	/** The fonts that catalogue/fonts/ holds, by name (each a copy of a font that this machine has). */
	static final String[] FONTS = {"DejaVuSansMono", "DejaVuSerif"};

	private final StandInServer server;

	private MenuHandlers(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer server) {
		MenuHandlers menu = new MenuHandlers(server);
		server.handle(10004, menu::topics);
		server.handle(20008, menu::fonts);
	}

	/** TopicQuickResponse: id, icon, topic name, title and the action that opens it. */
	byte[] topics(Request request) {
		Reply body = new Reply().i(StoreHandlers.TABS.length);
		for (int k = 0; k < StoreHandlers.TABS.length; k++) {
			String page = server.url("/api?ActionID=8001&page=" + StoreHandlers.TABS[k][0]);
			body.record(new Reply().i(k + 1).s("").s(String.valueOf(k + 1)).s(StoreHandlers.TABS[k][1])
					.s("ndaction:readbyte(" + page + ")"));
		}
		return Reply.ok(body).bytes();
	}

	/** GetFontInfoResponse: id, name, preview image, price, bought, download address. */
	byte[] fonts(Request request) {
		Reply body = new Reply().i(FONTS.length);
		for (int k = 0; k < FONTS.length; k++) {
			body.record(new Reply().i(k + 1).s(FONTS[k]).s("").i(0).b(true).s(server.url("/files/fonts/" + FONTS[k] + ".ttf")));
		}
		return Reply.ok(body).bytes();
	}
}
