/*
 * Holds the app's theme catalogue, read once from the raw skin_config XML when the singleton is
 * first requested. Each item element becomes a ThemeItem keyed by its code in an insertion-ordered
 * map. Lookups return null, or the "default" code, when the catalogue is empty or a code is
 * unknown.
 */
package com.tormelin.setting.theme;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.XmlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ThemeConfig {
	private final static String TAG_ITEM = "item";
	private final static String TAG_TYPE = "type";
	private final static String TAG_CODE = "code";
	private final static String TAG_TITLE = "title";
	private final static String TAG_ICON = "icon";
	private final static String TAG_PREVIEW = "preview";
	private final static String TAG_DATA = "data";
	private final static String TAG_DESCRIPTION = "description";
	private static ThemeConfig instance;

	public static ThemeConfig getInstance() {
		// Double-checked creation, so the first caller pays for parsing the XML.
		if (instance == null) {
			synchronized (ThemeConfig.class) {
				if (instance == null) {
					instance = new ThemeConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * This initializer runs before the constructor body, so parseConfig always finds the map in
	 * place.
	 */
	private LinkedHashMap<String, ThemeItem> themes = new LinkedHashMap<String, ThemeItem>();

	private ThemeConfig() {
		parseConfig();
	}

	public ThemeItem getTheme(String code) {
		return !isEmpty() ? themes.get(code) : null;
	}

	public boolean isEmpty() {
		return themes == null || themes.isEmpty();
	}

	public ArrayList<ThemeItem> getThemes() {
		// Returns a new list in file order, so callers can change it without touching the map. It
		// returns null rather than an empty list when there are no themes.
		return isEmpty() ? null : new ArrayList<ThemeItem>(themes.values());
	}

	public String resolveCode(String code) {
		// Any code not in the catalogue falls back to "default".
		if (isEmpty() || !themes.containsKey(code))
			return "default";
		return code;
	}

	// Loads the theme list from the raw skin_config resource.
	private void parseConfig() {
		Document doc = XmlUtils.parse(ApplicationInit.appContext.getResources()
				.openRawResource(R.raw.skin_config));
		if (null != doc) {
			List<Element> elements = XmlUtils.getElementsByTag(doc.getDocumentElement(), TAG_ITEM);

			if (null != elements && !elements.isEmpty()) {
				for (Element e : elements) {
					if (null != e) {
						ThemeItem themeItem = new ThemeItem();
						themeItem.type = ThemeType.parseType(XmlUtils.getChildText(e, TAG_TYPE));
						themeItem.code = XmlUtils.getChildText(e, TAG_CODE);
						themeItem.title = XmlUtils.getChildText(e, TAG_TITLE);
						themeItem.icon = XmlUtils.getChildText(e, TAG_ICON);
						themeItem.preview = XmlUtils.getChildText(e, TAG_PREVIEW);
						themeItem.data = XmlUtils.getChildText(e, TAG_DATA);
						themeItem.description = XmlUtils.getChildText(e, TAG_DESCRIPTION);

						// A repeated code replaces the earlier item but keeps its first position
						// in the order.
						themes.put(themeItem.code, themeItem);
					}
				}
			}
		}
	}
}
