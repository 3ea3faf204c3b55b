/*
 * Answers channel questions by asking AdaptConfig on each call, so a change there shows at the
 * next call.
 */
package com.tormelin;

/**
 * What the distribution channel of this build turns on, read from the adapt config.
 */
public class ChannelConfig {

	private static final ChannelConfig INSTANCE = new ChannelConfig();

	public static ChannelConfig getInstance() {
		return INSTANCE;
	}

	/** The China Mobile MM channel. */
	public boolean isChinaMobile() {
		return AdaptConfig.getInstance().isChinaMobileMmEnabled();
	}
}
