/*
 * Holds build-adaptation switches that are read once from adapt_config.xml in the application's
 * assets. The first getInstance call creates the singleton with built-in defaults, parses the
 * asset, and lets each apply method overwrite one field from a child element of the root; later
 * calls return the same object. A missing asset, a parse failure or a missing element leaves the
 * defaults in place, so every getter always returns a usable value. Each apply method can only
 * move a setting away from its default, never back to it.
 */
package com.tormelin;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdaptConfig {
    private static final String ATTR_ENABLED = "enabled";
    private static final String ATTR_VISIBILITY = "visibility";
    private static final String CONFIG_FILE_NAME = "adapt_config.xml";
    /**
     * Default storage path taken from AppConfig, replaced only when the XML supplies non-empty
     * path_root text.
     */
    public static final String DEFAULT_PATH = AppConfig.defaultPath;
    private static AdaptConfig instance;
    private static final String KEY_APP_AD = "app_ad";
    private static final String KEY_CHANGE_TO_WLAN = "change_to_wlan";
    private static final String KEY_CHINA_MOBILE_MM = "china_mobile_mm";
    private static final String KEY_NO_SYS_PUSH = "no_sys_push";
    private static final String KEY_PANEL_UPDATE = "panel_update";
    private static final String KEY_PATH_ROOT = "path_root";
    private static final String KEY_PUSH = "push";
    /**
     * The element name is matched exactly as spelled here, so the XML must use this same spelling
     * for the switch to take effect.
     */
    private static final String KEY_SPECIAL_SORT = "speical_sort";
    private static final String KEY_WIZARD = "wizard";
    private static final String VALUE_FALSE = "false";
    private static final String VALUE_GONE = "gone";
    private static final String VALUE_INVISIBLE = "invisible";
    private static final String VALUE_TRUE = "true";
    private static final String VALUE_VISIBLE = "visible";
    private boolean appAdEnabled;
    private boolean changeToWlanEnabled;
    private boolean chinaMobileMmEnabled;
    private boolean noSysPushEnabled;
    /**
     * Holds an Android View visibility constant: 0 (visible, the default), 4 (invisible) or 8
     * (gone).
     */
    private int panelVisibility;
    private String path;
    private boolean pushEnabled;
    private boolean specialSortEnabled;
    private boolean wizardEnabled;

    /**
     * Defaults: the wizard and app ad are on, the panel is visible, every other flag is off, and
     * the path is DEFAULT_PATH.
     */
    private AdaptConfig() {
        this.path = DEFAULT_PATH;
        this.panelVisibility = 0;
        this.wizardEnabled = true;
        this.appAdEnabled = true;
        this.specialSortEnabled = false;
        this.pushEnabled = false;
        this.changeToWlanEnabled = false;
        this.noSysPushEnabled = false;
        this.chinaMobileMmEnabled = false;
    }

    public static AdaptConfig getInstance() {
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // saw null from each building an instance.
        if (instance == null) {
            synchronized (AdaptConfig.class) {
                if (instance == null) {
                    instance = new AdaptConfig();
                    // The instance must be assigned before this call, because every apply method
                    // writes through the static instance field rather than receiving the object.
                    applyConfig(parseConfig());
                }
            }
        }
        return instance;
    }

    public String getPath() {
        return this.path;
    }

    public int getPanelVisibility() {
        return this.panelVisibility;
    }

    public boolean isWizardEnabled() {
        return this.wizardEnabled;
    }

    public boolean isAppAdEnabled() {
        return this.appAdEnabled;
    }

    public boolean isSpecialSortEnabled() {
        return this.specialSortEnabled;
    }

    public boolean isPushEnabled() {
        return this.pushEnabled;
    }

    public boolean isChinaMobileMmEnabled() {
        return this.chinaMobileMmEnabled;
    }

    public boolean isChangeToWlanEnabled() {
        return this.changeToWlanEnabled;
    }

    public boolean isNoSysPushEnabled() {
        return this.noSysPushEnabled;
    }

    private static Document parseConfig() {
        Document document;
        Document document2 = null;
        try {
            // Opens the asset through ApplicationInit.appContext, so the application context must
            // already be set before the first getInstance call. Any exception is logged and null
            // is returned, which applyConfig treats as keeping every default.
            document2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ApplicationInit.appContext.getAssets().open(CONFIG_FILE_NAME));
            document = document2;
        } catch (Exception e) {
            Logger.error(e);
            document = document2;
        }
        return document;
    }

    private static void applyConfig(Document document) {
        // A null document or root changes nothing. Each apply call writes a different field, so
        // their order has no effect on the result.
        if (document != null) {
            Element root = document.getDocumentElement();
            if (root != null) {
                applyPathRoot(root);
                applyPanelUpdate(root);
                applyWizard(root);
                applyAppAd(root);
                applySpecialSort(root);
                applyPush(root);
                applyChinaMobileMm(root);
                applyChangeToWlan(root);
                applyNoSysPush(root);
            }
        }
    }

    private static void applyPathRoot(Element root) {
        if (root != null) {
            // Example: path_root text "books/data" becomes "/books/data", while empty or missing
            // text keeps DEFAULT_PATH.
            String pathRoot = XmlUtils.getChildText(root, KEY_PATH_ROOT);
            if (!TextUtils.isEmpty(pathRoot)) {
                if (!pathRoot.startsWith(File.separator)) {
                    pathRoot = File.separator + pathRoot;
                }
                instance.path = pathRoot;
            }
        }
    }

    private static void applyPanelUpdate(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_PANEL_UPDATE);
            if (panelUpdate != null) {
                // Matching ignores case. Only "invisible" (giving 4) and "gone" (giving 8) change
                // the value; "visible", an empty attribute or any other text leaves it unchanged.
                String visibility = panelUpdate.getAttribute(ATTR_VISIBILITY);
                if (!TextUtils.isEmpty(visibility)) {
                    if (VALUE_INVISIBLE.equalsIgnoreCase(visibility)) {
                        instance.panelVisibility = 4;
                    } else if (VALUE_GONE.equalsIgnoreCase(visibility)) {
                        instance.panelVisibility = 8;
                    }
                }
            }
        }
    }

    private static void applyWizard(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_WIZARD);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                // Only the value false, in any letter case, turns the wizard off; an absent
                // element, an empty attribute or any other text keeps it on.
                if (!TextUtils.isEmpty(enabled) && VALUE_FALSE.equalsIgnoreCase(enabled)) {
                    instance.wizardEnabled = false;
                }
            }
        }
    }

    private static void applyAppAd(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_APP_AD);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                // Same rule as the wizard: app ads stay on unless the attribute reads false in
                // some letter case.
                if (!TextUtils.isEmpty(enabled) && VALUE_FALSE.equalsIgnoreCase(enabled)) {
                    instance.appAdEnabled = false;
                }
            }
        }
    }

    private static void applySpecialSort(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_SPECIAL_SORT);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                // The opt-in flags from here on follow the reverse rule: only "true", in any
                // letter case, turns them on, and absent elements or other values leave them off.
                if (!TextUtils.isEmpty(enabled) && VALUE_TRUE.equalsIgnoreCase(enabled)) {
                    instance.specialSortEnabled = true;
                }
            }
        }
    }

    private static void applyPush(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_PUSH);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                if (!TextUtils.isEmpty(enabled) && VALUE_TRUE.equalsIgnoreCase(enabled)) {
                    instance.pushEnabled = true;
                }
            }
        }
    }

    private static void applyChinaMobileMm(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_CHINA_MOBILE_MM);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                if (!TextUtils.isEmpty(enabled) && VALUE_TRUE.equalsIgnoreCase(enabled)) {
                    instance.chinaMobileMmEnabled = true;
                }
            }
        }
    }

    private static void applyChangeToWlan(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_CHANGE_TO_WLAN);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                if (!TextUtils.isEmpty(enabled) && VALUE_TRUE.equalsIgnoreCase(enabled)) {
                    instance.changeToWlanEnabled = true;
                }
            }
        }
    }

    /**
     * Like the other opt-in flags, no_sys_push cannot be switched back off by the XML once it is
     * true, since nothing ever writes false here.
     */
    private static void applyNoSysPush(Element root) {
        if (root != null) {
            Element panelUpdate = XmlUtils.getChildElement(root, KEY_NO_SYS_PUSH);
            if (panelUpdate != null) {
                String enabled = panelUpdate.getAttribute(ATTR_ENABLED);
                if (!TextUtils.isEmpty(enabled) && VALUE_TRUE.equalsIgnoreCase(enabled)) {
                    instance.noSysPushEnabled = true;
                }
            }
        }
    }
}
