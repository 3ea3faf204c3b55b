/*
 * Holds shared constants and static cached values for the magazine reader: sizes, margins,
 * directory paths, intent actions and extra keys. Most fields are final; the default size and the
 * cached fields are mutable statics shared across the process, and clearCache resets only some of
 * them.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Rect;

public class MagazineConfig {

	public static final int SMALL_WIDTH = 60;
	public static final int SMALL_HEIGHT = 80;

	public static final int ICON_SIZE = 64;

	public static final int DEFAULT_SCALE = 3;

	public static final long ANIMATION_DELAY_MS = 400;

	public static final int STATE_IDLE = 1;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PAGING = 2;

	public static final String MAGAZINE_TYPE = "E-ZINE";
	public static final String MAGAZINE_DIR = "/magazine/";
	public static final String FACE_DIR = "/magazine/face/";

	public static final String NDB_DIR = "nd.android.file/ndb";

	public static final String EMPTY_STRING = "";

	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_BOOK_TITLE = "bookTitle";

	public static final int TOP_MARGIN = 20;
	public static final int BOTTOM_MARGIN = 70;

	public static final String ACTION_VIEW = "android.intent.action.VIEW";

	public static final String ACTION_SHELF = "nd.android.magazine.SHELF";

	public static final String ACTION_WELCOME = "nd.android.magazine.WELCOME";

	public static final String ACTION_CONFIG = "nd.android.magazine.CONFIG";

	public static final String ACTION_EFFECT_CONFIG = "nd.android.magazine.EFFECT_CONFIG";

	/**
	 * Not final, unlike the constants above, so other code can overwrite the default screen size.
	 */
	public static int DEFAULT_WIDTH = 320;
	public static int DEFAULT_HEIGHT = 480;

	/**
	 * Cached values start at 0 or null until other code fills them.
	 */
	public static int cachedWidth;
	public static int cachedHeight;
	public static Rect cachedPageRect;

	public static int[] cachedOffsets;

	public static Rect cachedRect;

	public static final int THUMB_WIDTH = 120;
	public static final int THUMB_HEIGHT = 90;

	public static final int ITEM_HEIGHT = 70;
	public static final int ROW_HEIGHT = 56;
	public static final int PADDING = 75;

	/**
	 * Leaves cachedWidth, cachedHeight and cachedPageRect untouched; only cachedOffsets and
	 * cachedRect go back to null.
	 */
	public static void clearCache() {
		cachedOffsets = null;
		cachedRect = null;
	}
}
