/*
 * Loads skin definitions from each skin folder's setup.xml and builds Android drawables from them
 * for the skin named in ReadSettings. loadSkinNames lists the skin folders and calls loadConfig
 * for each. loadConfig parses the palette and gallery sections into a ResourceDef, stored in
 * skinConfigs under the folder name. Lookups such as getDrawable8, getDrawables and getConfigInt
 * read the current skin's ResourceDef through getCurrentConfig. createDrawable then picks a
 * builder by the item's type, and every image ends up in loadDrawableFromSource. All state is
 * static and shared, several entry points synchronize on the class, and registered SkinListeners
 * are told when caches are released, cleared or reset.
 */
package com.tormelin.util.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.theme.ThemeConfig;
import com.tormelin.setting.theme.ThemeItem;
import com.tormelin.util.NumberParser;
import com.tormelin.util.resource.ResourceDef.DrawableItem;
import com.tormelin.util.resource.ResourceDef.DrawableItem.LayerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SkinManager2 {

    public static final String ORANGE_SKIN = "orange";
    /**
     * Fallback skin name when a name or tag is empty; also the prefix for app drawables in the
     * "$R.drawable/" fallback lookup.
     */
    public static final String DEFAULT_SKIN = "default";

    private static final String GALLERY_TAG = "gallery";
    private static final String ITEM_TAG = "item";
    private static final String DRAWABLE_TAG = "drawable";
    private static final String PALETTE_TAG = "palette";
    private static final String NAME_ATTR = "name";
    private static final String TYPE_ATTR = "type";
    private static final String SRC_ATTR = "src";
    private static final String STATE_ATTR = "state";
    private static final String INDEX_ATTR = "index";
    private static final String TITLE_ATTR = "title";
    private static final String LEFT_ATTR = "left";
    private static final String TOP_ATTR = "top";
    private static final String RIGHT_ATTR = "right";
    private static final String BOTTOM_ATTR = "bottom";
    private static final String COLOR_ATTR = "color";
    private static final String SKIN_PROPERTIES_NAME = "skin_properties";
    /**
     * Source prefixes seen in src attributes; the "$" forms resolve relative to a skin folder, the
     * "@" forms do not.
     */
    private static final String PALETTE_PREFIX = "@palette/";
    private static final String R_DRAWABLE_PREFIX = "@R.drawable/";
    private static final String R_DRAWABLE_PREFIX_ALT = "$R.drawable/";
    private static final String ASSETS_PREFIX = "@assets/";
    private static final String ASSETS_PREFIX_ALT = "$assets/";
    private static final String SETUP_FILE_NAME = "setup.xml";

    /**
     * Selects where setup.xml and images are read from: 1 means the app's assets under
     * "skin/<name>/"; any other value resolves the same relative path through StoragePaths and
     * opens it as a file.
     */
    private static int skinSource = 0;
    /**
     * Set by loadSkinNames to the number of folders found, including folders whose config failed
     * to load; chooseSkin bounds its index by it.
     */
    private static volatile int skinCount = 0;

    /**
     * Parsed configs keyed by skin folder name; getCurrentConfig looks up the entry for the skin
     * name held in ReadSettings.
     */
    private static Map<String, ResourceDef> skinConfigs = new HashMap<String, ResourceDef>();
    /**
     * Skin folder names in listing order; a slot is null when that folder's setup.xml could not be
     * loaded, which keeps positions matching skinCount.
     */
    private static List<String> skinNames = new ArrayList<String>();
    private static List<String> loadedSkinNames = new ArrayList<String>();
    /**
     * Soft or weak references written by cacheDrawable for cache types 1 and other values;
     * releaseCaches detaches callbacks from whatever they still hold.
     */
    private static Map<String, Reference<Drawable>> drawableCache = new HashMap<String, Reference<Drawable>>();
    private static Map<String, Drawable> strongDrawableCache = new HashMap<String, Drawable>();
    private static Map<String, Drawable[]> drawablesCache = new HashMap<String, Drawable[]>();
    /**
     * One listener per Context; releaseCaches removes only the caller's entry, while
     * clearAllCaches removes all of them after notifying each.
     */
    private static Map<Context, SkinListener> listeners = new HashMap<Context, SkinListener>();

    public static void resetSettings() {
        ReadSettings.getInstance();
    }

    public static void registerListener(Context context, SkinListener listener) {
        listeners.put(context, listener);
    }

    public interface SkinListener {
        public void onRelease();

        public void onClear();

        public void onReset();
    }

    /**
     * Returns a copy, so callers can sort or edit it without changing the shared list.
     */
    public static List<String> getSkinNames() {
        List<String> result = new ArrayList<String>();
        result.addAll(skinNames);
        return result;
    }

    public static int getCurrentSkinIndex() {
        return indexOfSkin(null);
    }

    /**
     * A null or empty skin means the skin stored in ReadSettings; gives -1 when the name is not in
     * the list, e.g. before any folder was listed.
     */
    public static int indexOfSkin(String skin) {
        return getSkinNames().indexOf(TextUtils.isEmpty(skin) ? ReadSettings.getInstance().getSkinName() : skin);
    }

    public static String getCurrentSkin() {
        return ReadSettings.getInstance().getSkinName();
    }

    public static boolean isCurrentSkin(String skin) {
        return getCurrentSkin().equals(skin);
    }

    public static String chooseSkin(boolean hasRandom) {
        return chooseSkin(hasRandom, false);
    }

    /**
     * Picks the next skin index. Random mode redraws until it differs from the current index, so
     * with skinCount 3 and current 1 only 0 or 2 can come back; when the current skin is not in
     * the list (index -1) the first draw is kept. Sequential mode wraps to 0 after the last skin:
     * with skinCount 3, current 2 gives 0 and current -1 gives 0. With zero or one skin the
     * current index is passed on when it is in the list; otherwise index 0 is used, or the
     * default skin when the list is empty.
     */
    public static synchronized String chooseSkin(boolean hasRandom, boolean forceLoadDrawables) {
        // Starts at 0 so the sequential branch wraps to the first skin when current + 1 reaches
        // skinCount.
        int result = 0;
        int current = getCurrentSkinIndex();
        if (skinCount > 1) {
            if (hasRandom) {
                do {
                    result = NumberParser.randomInt(0, skinCount - 1);
                } while (result == current);
            } else {
                if (current + 1 < skinCount) {
                    result = current + 1;
                }
            }
        } else {
            result = current;
            if (result < 0) {
                if (skinNames.isEmpty()) {
                    applySkin(DEFAULT_SKIN, forceLoadDrawables);
                    return DEFAULT_SKIN;
                }
                result = 0;
            }
        }
        return applySkinByIndex(result, forceLoadDrawables);
    }

    public static String applySkinByIndex(int index) {
        return applySkinByIndex(index, false);
    }

    public static String applySkinByIndex(int index, boolean forceLoadDrawables) {
        // List.get throws IndexOutOfBoundsException for an index outside the list, such as -1.
        String skinName = getSkinNames().get(index);
        // A null slot, left by a folder whose config failed, becomes the default skin name.
        if (TextUtils.isEmpty(skinName)) {
            skinName = DEFAULT_SKIN;
        }
        Logger.info("[" + index + "]: " + skinName);
        applySkin(skinName, forceLoadDrawables);
        return skinName;
    }

    public static void applySkin(String skin) {
        applySkin(TextUtils.isEmpty(skin) ? DEFAULT_SKIN : skin, false);
    }

    /**
     * Acts only when the name was empty or differs from the stored skin, and only for a listed
     * skin. It then empties the drawable caches so later lookups rebuild from the config; with
     * forceLoadDrawables, cacheCurrentSkin builds every item of the current config at once.
     */
    public static void applySkin(String skin, boolean forceLoadDrawables) {
        boolean isDefault = false;
        if (TextUtils.isEmpty(skin)) {
            skin = DEFAULT_SKIN;
            isDefault = true;
        }
        if (isDefault || !skin.equals(ReadSettings.getInstance().getSkinName())) {
            if (skinNames.contains(skin)) {
                clearDrawableCaches();
                if (forceLoadDrawables) {
                    cacheCurrentSkin();
                }
            }
        }
    }

    /**
     * The argument to the recycled check is null, so whether a drawable is built rests on
     * BitmapUtils' answer for null. When built, it comes from the current skin's config; cache
     * type 3 keeps no reference, so no earlier result is reused.
     */
    public static synchronized Drawable getDrawable8(String tag) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(tag)) {
            if (BitmapUtils.isNullOrRecycledDrawable((Drawable) null)) {
                drawable = loadDrawable(tag);
            }
            cacheDrawable(tag, drawable, 3);
        }
        return drawable;
    }

    /**
     * Builds a fresh array on each call from the current config; only items of type "set" give a
     * non-null array, and a missing tag or config gives null.
     */
    public static synchronized Drawable[] getDrawables(String tag) {
        Drawable[] drawables = null;
        if (!TextUtils.isEmpty(tag)) {
            if (drawables == null) {
                drawables = loadDrawables(tag);
            }
        }
        return drawables;
    }

    /**
     * Out-of-range indexes and empty or missing arrays give null.
     */
    public static synchronized Drawable getDrawableAt(String tag, int index) {
        Drawable result = null;
        Drawable[] drawables = getDrawables(tag);
        if (drawables != null) {
            int length = drawables.length;
            if (length > 0 && index >= 0 && index < length) {
                result = drawables[index];
                if (result != null) {
                    // mutate gives this drawable its own state, so later changes such as alpha or
                    // bounds do not reach other drawables built from the same resource.
                    result.mutate();
                }
            }
        }
        return result;
    }

    /**
     * Uses state as a position in the item's layer list, so a value outside 0..size-1 throws from
     * List.get. For "set" items the color field holds the element's title attribute (see
     * parseSet). Returns "" when the config, item or layers are missing.
     */
    public static String getSkinItemValue(String itemName, int state) {
        String color = "";
        ResourceDef config = getCurrentConfig();
        if (config != null) {
            DrawableItem drawableItem = config.getItem(itemName);
            if (drawableItem != null) {
                List<LayerItem> layers = drawableItem.getLayers();
                if (layers != null && !layers.isEmpty()) {
                    LayerItem layer = layers.get(state);
                    if (layer != null) {
                        color = layer.getColor();
                    }
                }
            }
        }
        return color;
    }

    public static int getDrawableCount(String tag) {
        Drawable[] drawables = getDrawables(tag);
        return drawables != null ? drawables.length : 0;
    }

    /**
     * Reads a palette value parsed from setup.xml; returns 0 for an empty tag or when the current
     * skin has no config.
     */
    public static int getConfigInt(String tag) {
        int result = 0;
        if (!TextUtils.isEmpty(tag)) {
            ResourceDef config = getCurrentConfig();
            if (config != null) {
                result = config.getAttributeValue(tag);
            }
        }
        return result;
    }

    /**
     * When the tag yields no drawable, the old background stays unless its bitmap was recycled; it
     * is then removed, because drawing a recycled bitmap throws.
     */
    public static void applySkinBackground(View view, String tag) {
        if (view != null && !TextUtils.isEmpty(tag)) {
            Drawable drawable = getDrawable8(tag);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else {
                if (view.getBackground() != null) {
                    Bitmap oldBitmap = BitmapUtils.toBitmap(view.getBackground());
                    if (oldBitmap != null && oldBitmap.isRecycled()) {
                        view.setBackgroundDrawable(null);
                    }
                }
            }
        }
    }

    public static void applySkinBackground(View view, String tag, int color) {
        if (view != null && !TextUtils.isEmpty(tag)) {
            Drawable drawable = getDrawable8(tag);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * If backupTag also yields nothing, the one-tag overload runs and keeps or removes the old
     * background by its recycled state.
     */
    public static void applySkinBackground(View view, String tag, String backupTag) {
        if (view != null && !TextUtils.isEmpty(tag)) {
            Drawable drawable = getDrawable8(tag);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else {
                applySkinBackground(view, backupTag);
            }
        }
    }

    public static void applySkinBackground(View view, String tag, Drawable drawable) {
        if (view != null && !TextUtils.isEmpty(tag)) {
            Drawable tagDrawable = getDrawable8(tag);
            if (tagDrawable != null) {
                view.setBackgroundDrawable(tagDrawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Detaches callbacks from every drawable still held in the three caches and calls onRelease on
     * every listener, then drops only this context's listener. The cache maps themselves keep
     * their entries.
     */
    public static synchronized void releaseCaches(Context context) {
        for (Entry<String, Reference<Drawable>> drawableRef : drawableCache.entrySet()) {
            if (drawableRef != null) {
                Reference<Drawable> cachedDrawable = drawableRef.getValue();
                if (cachedDrawable != null) {
                    BitmapUtils.detachCallbacks(cachedDrawable.get());
                }
            }
        }
        for (Entry<String, Drawable> drawable : strongDrawableCache.entrySet()) {
            if (drawable != null) {
                BitmapUtils.detachCallbacks(drawable.getValue());
            }
        }
        for (Entry<String, Drawable[]> drawablesEntry : drawablesCache.entrySet()) {
            if (drawablesEntry != null) {
                Drawable[] drawables = drawablesEntry.getValue();
                if (drawables != null) {
                    for (Drawable drawable : drawables) {
                        BitmapUtils.detachCallbacks(drawable);
                    }
                }
            }
        }
        for (Entry<Context, SkinListener> entry : listeners.entrySet()) {
            if (entry != null) {
                SkinListener listener = entry.getValue();
                if (listener != null) {
                    listener.onRelease();
                }
            }
        }
        listeners.remove(context);
    }

    /**
     * Keeps skinConfigs and skinNames, so the next lookup rebuilds drawables from the already
     * parsed configs; each listener then gets onClear.
     */
    public static synchronized void clearDrawableCaches() {
        if (!drawableCache.isEmpty()) {
            drawableCache.clear();
        }
        if (!strongDrawableCache.isEmpty()) {
            strongDrawableCache.clear();
        }
        if (!drawablesCache.isEmpty()) {
            drawablesCache.clear();
        }
        if (!listeners.isEmpty()) {
            for (Entry<Context, SkinListener> entry : listeners.entrySet()) {
                if (entry != null) {
                    SkinListener listener = entry.getValue();
                    if (listener != null) {
                        listener.onClear();
                    }
                }
            }
        }
    }

    /**
     * Also forgets configs and names, so loadSkinNames lists the folders again on its next run.
     * Listeners get onClear through clearDrawableCaches, then onReset, and all are removed after
     * that.
     */
    public static synchronized void clearAllCaches() {
        if (!skinConfigs.isEmpty()) {
            skinConfigs.clear();
        }

        if (!skinNames.isEmpty()) {
            skinNames.clear();
        }

        if (!loadedSkinNames.isEmpty()) {
            loadedSkinNames.clear();
        }

        clearDrawableCaches();

        if (!listeners.isEmpty()) {
            for (Entry<Context, SkinListener> entry : listeners.entrySet()) {
                if (entry != null) {
                    SkinListener listener = entry.getValue();
                    if (listener != null) {
                        listener.onReset();
                    }
                }
            }
            listeners.clear();
        }
    }

    public static synchronized int getSkinCount() {
        return skinCount;
    }

    public static String getSkinDisplayName() {
        return getSkinDisplayName(null);
    }

    public static String getSkinDisplayName(String skin) {
        ThemeItem item = ThemeConfig.getInstance().getTheme(getCurrentSkin());
        return item == null ? SkinManager2.getCurrentSkin() : item.title;
    }

    /**
     * Writes into the private "skin_properties" preferences; commit writes synchronously and
     * returns whether the write succeeded.
     */
    public static boolean saveSkinProperty(String name, String value) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences(
                SKIN_PROPERTIES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        return editor.commit();
    }

    /**
     * Returns null when the tag has no entry or the referenced drawable was already collected.
     */
    private static Drawable getCachedDrawable(String tag) {
        Drawable d = null;
        Reference<Drawable> dr = drawableCache.get(tag);
        if (dr != null) {
            d = dr.get();
        }
        return d;
    }

    private static Drawable loadDrawable(String tag) {
        Drawable result = null;
        if (!TextUtils.isEmpty(tag)) {
            ResourceDef config = getCurrentConfig();
            if (config != null) {
                result = createDrawable(config.getItem(tag));
            }
        }
        return result;
    }

    private static Drawable[] loadDrawables(String tag) {
        Drawable[] result = null;
        if (!TextUtils.isEmpty(tag)) {
            ResourceDef config = getCurrentConfig();
            if (config != null) {
                result = createDrawableArray(config.getItem(tag));
            }
        }
        return result;
    }

    /**
     * Dispatches on the type attribute stored as tint by parseGallery. A "set" item gives null
     * here, since sets are built only as arrays by createDrawableArray. Any other type, including
     * an empty one, is treated as a single image named by its src.
     */
    private static Drawable createDrawable(DrawableItem item) {
        Drawable drawable = null;
        if (item != null) {
            String tint = item.getTint();
            if ("selector".equalsIgnoreCase(tint)) {
                drawable = createStateDrawable(item);
            } else if ("layer".equalsIgnoreCase(tint)) {
                drawable = createLayerDrawable(item);
            } else if ("scale".equalsIgnoreCase(tint)) {
                drawable = createScaleDrawable(item);
            } else if (!"set".equalsIgnoreCase(tint)) {
                drawable = createResourceDrawable(item);
            }
        }
        return drawable;
    }

    private static Drawable[] createDrawableArray(DrawableItem item) {
        Drawable[] result = null;
        if (item != null) {
            String tint = item.getTint();
            if ("set".equalsIgnoreCase(tint)) {
                result = createDrawableSet(item);
            }
        }
        return result;
    }

    // 缓存类型：1 软引用，2 强引用，3 不缓存，其他 弱引用
    private static void cacheDrawable(String tag, Drawable drawable, int cacheType) {
        // Type 3 stores nothing; type 1 keeps a SoftReference, 2 a strong reference, and every
        // other value a WeakReference, all keyed by tag.
        if (cacheType != 3) {
            if (cacheType == 1) {
                drawableCache.put(tag, new SoftReference<Drawable>(drawable));
            } else if (cacheType == 2) {
                strongDrawableCache.put(tag, drawable);
            } else {
                drawableCache.put(tag, new WeakReference<Drawable>(drawable));
            }
        }
    }

    private static Drawable createResourceDrawable(DrawableItem item) {
        // Passes the item's name as the tag and its mode, the src attribute, as the source.
        return item != null ? loadDrawableFromSource(item.getName(), item.getMode()) : null;
    }

    /**
     * Turns one src value into a drawable. tag names the skin folder used by the relative forms
     * and becomes "default" when empty. An empty source gives null. Any load or decode failure is
     * logged and leaves the result null.
     */
    private static Drawable loadDrawableFromSource(String tag, String source) {
        Drawable result = null;
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_SKIN;
        }

        if (!TextUtils.isEmpty(source)) {
            // The prefix check runs on the lowercased source, so "@Palette/red" also matches;
            // stripPrefix removes the first nine characters in both cases.
            if (source.toLowerCase().startsWith(PALETTE_PREFIX)) {
                int value = getConfigInt(stripPrefix(source, PALETTE_PREFIX));
                // The palette value is used directly as an ARGB colour; an unknown name gives
                // whatever getAttributeValue returns for it.
                result = new ColorDrawable(value);
            } else {
                if (source.startsWith(R_DRAWABLE_PREFIX)) {
                    String drawableName = stripPrefix(source, R_DRAWABLE_PREFIX);
                    // Looks up a drawable resource of this app by name, e.g. "@R.drawable/btn_bg"
                    // becomes "btn_bg"; an id of 0 means no such resource and leaves the result
                    // null.
                    int drawableId = ApplicationInit.appContext.getResources().getIdentifier(
                            drawableName, "drawable",
                            ApplicationInit.appContext.getPackageName());
                    if (drawableId != 0) {
                        try {
                            result = ApplicationInit.appContext.getResources().getDrawable(drawableId);
                        } catch (OutOfMemoryError e) {
                            Logger.error(e);
                        } catch (Throwable ex) {
                            ToastUtils.show(R.string.error_no_resource);
                            Logger.error(ex);
                        }
                    }
                } else if (source.startsWith(R_DRAWABLE_PREFIX_ALT)) {
                    String drawableName = stripPrefix(source, R_DRAWABLE_PREFIX_ALT);
                    // Skin-specific resource first: tag "orange" with "$R.drawable/bg" looks for
                    // "orange_bg".
                    drawableName = tag + "_" + drawableName;
                    int drawableId = ApplicationInit.appContext.getResources().getIdentifier(
                            drawableName, "drawable",
                            ApplicationInit.appContext.getPackageName());
                    // Falls back to the default skin's name, "default_bg" in the same example,
                    // when the skin has no own resource.
                    if (drawableId == 0) {
                        drawableName = DEFAULT_SKIN + "_"
                                + stripPrefix(source, R_DRAWABLE_PREFIX_ALT);
                        drawableId = ApplicationInit.appContext.getResources().getIdentifier(
                                drawableName, "drawable",
                                ApplicationInit.appContext.getPackageName());
                    }
                    if (drawableId != 0) {
                        try {
                            result = ApplicationInit.appContext.getResources().getDrawable(drawableId);
                        } catch (OutOfMemoryError e) {
                            Logger.error(e);
                        } catch (Throwable ex) {
                            ToastUtils.show(R.string.error_no_resource);
                            Logger.error(ex);
                        }
                    }
                } else {
                    try {
                        InputStream in = null;
                        // "@assets/x.png" opens x.png from the asset root; "$assets/x.png" opens
                        // "skin/<tag>/x.png"; a bare path is read from the skin folder in assets
                        // or storage, depending on skinSource.
                        if (source.startsWith(ASSETS_PREFIX)) {
                            in = ApplicationInit.appContext.getAssets().open(
                                    stripPrefix(source, ASSETS_PREFIX));
                        } else if (source.startsWith(ASSETS_PREFIX_ALT)) {
                            String file = "skin" + "/" + tag + File.separator
                                    + stripPrefix(source, ASSETS_PREFIX_ALT);
                            in = ApplicationInit.appContext.getAssets().open(file);
                        } else if (skinSource == 1) {
                            String file = "skin" + "/" + tag + File.separator + source;
                            in = ApplicationInit.appContext.getAssets().open(file);
                        } else {
                            if (skinSource == 2) {
                                String file = "skin" + "/" + tag + File.separator + source;
                                file = StoragePaths.resolvePath(file);
                                in = new FileInputStream(file);
                            } else {
                                String file = "skin" + "/" + tag + File.separator + source;
                                file = StoragePaths.resolvePath(file);
                                in = new FileInputStream(file);
                            }
                        }

                        // If decoding gives null, the next call on it throws and the Throwable
                        // catch leaves the result null.
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        byte[] ninePatch = bitmap.getNinePatchChunk();
                        // A bitmap that carries a nine-patch chunk becomes a NinePatchDrawable
                        // with zero padding; any other bitmap becomes a plain bitmap drawable
                        // through BitmapUtils.
                        if (NinePatch.isNinePatchChunk(ninePatch)) {
                            Rect r = new Rect();
                            result = new NinePatchDrawable(bitmap, ninePatch, r, null);
                        } else {
                            result = BitmapUtils.toBitmapDrawable(bitmap);
                        }
                    } catch (OutOfMemoryError e) {
                        Logger.error(e);
                    } catch (Throwable ex) {
                        Logger.error(ex);
                    }
                }
            }
        }

        return result;
    }

    private static String stripPrefix(String source, String prefix) {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(prefix)) {
            return source.substring(prefix.length());
        }
        return source;
    }

    /**
     * The selector's own src becomes the normal image. Each child's state attribute picks a slot,
     * and "focused" and "enabled_focused" share the focused slot. When two children name the same
     * state the later one wins. Children with other states are still loaded but then dropped.
     */
    private static Drawable createStateDrawable(DrawableItem item) {
        Drawable drawable = null;
        if (item != null) {
            List<LayerItem> layers = item.getLayers();
            if (layers != null && !layers.isEmpty()) {
                Drawable normal = null;
                Drawable pressed = null;
                Drawable selected = null;
                Drawable focused = null;
                String tag = item.getName();
                normal = loadDrawableFromSource(tag, item.getMode());
                for (LayerItem layer : layers) {
                    String gradation = layer.getGradient();
                    Drawable d = loadDrawableFromSource(tag, layer.getImage());
                    if ("focused".equalsIgnoreCase(gradation)
                            || "enabled_focused".equalsIgnoreCase(gradation)) {
                        focused = d;
                    } else if ("selected".equalsIgnoreCase(gradation)) {
                        selected = d;
                    } else if ("pressed".equalsIgnoreCase(gradation)) {
                        pressed = d;
                    }
                }
                drawable = StateDrawables.createStateDrawable(normal, selected, pressed, focused,
                        null);
            }
        }
        return drawable;
    }

    /**
     * Each layer goes into the array at the slot given by its index attribute. An index outside
     * 0..layer count-1 throws ArrayIndexOutOfBoundsException, and unfilled slots stay null.
     */
    private static Drawable createLayerDrawable(DrawableItem item) {
        LayerDrawable drawable = null;
        if (item != null) {
            List<LayerItem> layers = item.getLayers();
            if (layers != null && !layers.isEmpty()) {
                Drawable[] ds = new Drawable[layers.size()];
                String tag = item.getName();
                for (LayerItem layer : layers) {
                    if (layer != null) {
                        int state = layer.getState();
                        ds[state] = loadDrawableFromSource(tag, layer.getImage());
                    }
                }
                drawable = new LayerDrawable(ds);
                // Insets can be applied only after the LayerDrawable exists, hence the second
                // pass. E.g. a layer with index 1 and left 4 is inset 4 pixels from the left.
                for (LayerItem layer : layers) {
                    if (layer != null) {
                        int state = layer.getState();
                        Rect r = layer.getBounds();
                        drawable.setLayerInset(state, r.left, r.top, r.right, r.bottom);
                    }
                }
            }
        }
        return drawable;
    }

    private static Drawable createScaleDrawable(DrawableItem item) {
        return null;
    }

    /**
     * Like createLayerDrawable, each image lands at its index attribute, so indexes must lie
     * within 0..item count-1; missing indexes leave null slots.
     */
    private static Drawable[] createDrawableSet(DrawableItem item) {
        Drawable[] result = null;
        if (item != null) {
            List<DrawableItem.LayerItem> items = item.getLayers();
            if (items != null && !items.isEmpty()) {
                result = new Drawable[items.size()];
                String name = item.getName();
                for (DrawableItem.LayerItem layer : items) {
                    if (layer != null) {
                        Drawable drawable = loadDrawableFromSource(name, layer.getImage());
                        result[layer.getState()] = drawable;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null until loadConfig has stored the current skin, or after clearAllCaches.
     */
    private static ResourceDef getCurrentConfig() {
        return skinConfigs.get(ReadSettings.getInstance().getSkinName());
    }

    /**
     * Double-checked: the unsynchronized test skips the lock once names exist, and the locked test
     * stops a second thread from listing again. Names are listed only when skinSource is 1.
     */
    private static void loadSkinNames() {
        if (!skinNames.isEmpty()) {
            return;
        }

        synchronized (SkinManager2.class) {
            if (!skinNames.isEmpty()) {
                return;
            }

            if (skinSource == 1) {
                try {
                    String assetSkins = "skin" + "/";
                    // Trims the trailing separator from "skin/", giving "skin", the asset
                    // directory that AssetManager.list is given.
                    if (assetSkins.endsWith(File.separator)) {
                        assetSkins = assetSkins.substring(0, assetSkins.length() - 1);
                    }
                    String[] skins = ApplicationInit.appContext.getAssets().list(assetSkins);
                    if (skins != null && skins.length > 0) {
                        // Counts every folder, so a folder whose setup.xml fails still counts and
                        // shows up as a null name.
                        skinCount = skins.length;
                        String[] namesFromAssets = new String[skinCount];
                        for (int i = 0; i < skins.length; i++) {
                            // loadConfig also stores the parsed config in skinConfigs, so names
                            // and configs are filled together.
                            if (loadConfig(skins[i]) != null) {
                                namesFromAssets[i] = skins[i];
                            }
                        }
                        skinNames.addAll(Arrays.asList(namesFromAssets));
                    }
                } catch (OutOfMemoryError e) {
                    Logger.error(e);
                } catch (Throwable ex) {
                    ToastUtils.showResLong(R.string.skin_error);
                    Logger.error(ex);
                }
            }
        }
    }

    /**
     * Reads "skin/<tag>/setup.xml" and stores the result only when the document has a root
     * element. On any failure other than OutOfMemoryError, a toast is shown and null is returned,
     * and nothing is stored.
     */
    private static ResourceDef loadConfig(String tag) {
        ResourceDef result = null;
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_SKIN;
            }

            InputStream in = null;
            String file = "skin" + "/" + tag + File.separator + SETUP_FILE_NAME;
            if (skinSource == 1) {
                in = ApplicationInit.appContext.getAssets().open(file);
            } else {
                file = StoragePaths.resolvePath(file);
                in = new FileInputStream(file);
            }

            Document doc = XmlUtils.parse(in);
            if (doc != null) {
                Element root = doc.getDocumentElement();
                if (root != null) {
                    result = new ResourceDef();
                    parsePalette(result, root);
                    parseGallery(result, root);
                    skinConfigs.put(tag, result);
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.error(e);
        } catch (Throwable ex) {
            ToastUtils.showResLong(R.string.skin_error);
            Logger.error(ex);
        }
        return result;
    }

    /**
     * Each <item name color> under <palette> becomes an attribute. Color.parseColor throws
     * IllegalArgumentException on an unknown colour string, which ends parsing and reaches
     * loadConfig's catch, so that skin's config is not stored.
     */
    private static void parsePalette(ResourceDef config, Element root) {
        if (config != null && root != null) {
            Element palette = XmlUtils.getChildElement(root, PALETTE_TAG);
            if (palette != null) {
                List<Element> items = XmlUtils.getChildElements(palette, ITEM_TAG);
                if (items != null && items.size() > 0) {
                    for (Element e : items) {
                        if (e != null) {
                            String name = e.getAttribute(NAME_ATTR);
                            int color = Color.parseColor(e.getAttribute(COLOR_ATTR));
                            config.putAttribute(name, config.new Attribute(name,
                                    color));
                        }
                    }
                }

            }
        }
    }

    /**
     * Each <drawable name type> under <gallery> becomes an item keyed by its name. The type is
     * kept as tint, and createDrawable later dispatches on it; any type other than the four known
     * ones takes its image from src.
     */
    private static void parseGallery(ResourceDef config, Element root) {
        if (config != null && root != null) {
            Element gallery = XmlUtils.getChildElement(root, GALLERY_TAG);
            if (gallery != null) {
                List<Element> items = XmlUtils.getChildElements(gallery, DRAWABLE_TAG);
                if (items != null && items.size() > 0) {
                    for (Element e : items) {
                        if (e != null) {
                            String name = e.getAttribute(NAME_ATTR);
                            String type = e.getAttribute(TYPE_ATTR);
                            DrawableItem item = config.new DrawableItem();
                            item.setSource(name);
                            item.setTint(type);
                            // 选择器
                            if ("selector".equalsIgnoreCase(type)) {
                                parseSelector(item, e);
                            }
                            // 分层
                            else if ("layer".equalsIgnoreCase(type)) {
                                parseLayer(item, e);
                            }
                            // 缩放
                            else if ("scale".equalsIgnoreCase(type)) {
                                parseScale(item, e);
                            }
                            // 集合
                            else if ("set".equalsIgnoreCase(type)) {
                                parseSet(item, e);
                            }
                            // 隐式
                            else {
                                item.setMode(e.getAttribute(SRC_ATTR));
                            }

                            config.putItem(name, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * The selector element's src is recorded only when it has at least one child item; each child
     * supplies a state and an image.
     */
    private static void parseSelector(DrawableItem item, Element gallery) {
        if (item != null && gallery != null) {
            List<Element> items = XmlUtils.getChildElements(gallery, ITEM_TAG);
            if (items != null && items.size() > 0) {
                item.setMode(gallery.getAttribute(SRC_ATTR));
                for (Element e : items) {
                    if (e != null) {
                        LayerItem layer = item.new LayerItem();
                        layer.setGradient(e.getAttribute(STATE_ATTR));
                        layer.setImage(e.getAttribute(SRC_ATTR));
                        item.addLayer(layer);
                    }
                }
            }
        }
    }

    /**
     * Index and the four inset values are parsed from attributes; the index both places the layer
     * through insertLayer and becomes its state, which createLayerDrawable uses as the array slot.
     */
    private static void parseLayer(DrawableItem item, Element gallery) {
        if (item != null && gallery != null) {
            List<Element> items = XmlUtils.getChildElements(gallery, ITEM_TAG);
            if (items != null && items.size() > 0) {
                for (Element element : items) {
                    if (element != null) {
                        int index = NumberParser.parseInt(element.getAttribute(INDEX_ATTR));
                        LayerItem layer = item.new LayerItem();
                        layer.setState(index);
                        layer.setImage(element.getAttribute(SRC_ATTR));
                        Rect r = new Rect();
                        r.left = NumberParser.parseInt(element.getAttribute(LEFT_ATTR));
                        r.top = NumberParser.parseInt(element.getAttribute(TOP_ATTR));
                        r.right = NumberParser.parseInt(element.getAttribute(RIGHT_ATTR));
                        r.bottom = NumberParser.parseInt(element.getAttribute(BOTTOM_ATTR));
                        layer.setBounds(r);
                        item.insertLayer(index, layer);
                    }
                }
            }
        }
    }

    /**
     * Only the src is recorded for this type.
     */
    private static void parseScale(DrawableItem item, Element gallery) {
        if (item != null && gallery != null) {
            item.setMode(gallery.getAttribute(SRC_ATTR));
        }
    }

    /**
     * The title attribute is stored in the layer's color field; getSkinItemValue reads it back by
     * position.
     */
    private static void parseSet(DrawableItem item, Element gallery) {
        if (item != null && gallery != null) {
            List<Element> items = XmlUtils.getChildElements(gallery, ITEM_TAG);
            if (items != null && items.size() > 0) {
                for (Element e : items) {
                    if (e != null) {
                        int index = NumberParser.parseInt(e.getAttribute(INDEX_ATTR));
                        LayerItem layer = item.new LayerItem();
                        layer.setState(index);
                        layer.setColor(e.getAttribute(TITLE_ATTR));
                        layer.setImage(e.getAttribute(SRC_ATTR));
                        item.insertLayer(index, layer);
                    }
                }
            }
        }
    }

    /**
     * Builds every item of the current config once through createDrawable; with cache type 3 the
     * results are not kept in any map.
     */
    private static synchronized void cacheCurrentSkin() {
        String skinName = ReadSettings.getInstance().getSkinName();
        if (!TextUtils.isEmpty(skinName)) {
            ResourceDef config = getCurrentConfig();
            if (config != null) {
                Map<String, DrawableItem> drawables = config.getItems();
                if (drawables != null && !drawables.isEmpty()) {
                    for (Entry<String, DrawableItem> entry : drawables.entrySet()) {
                        if (entry != null) {
                            String tag = entry.getKey();
                            DrawableItem item = entry.getValue();
                            if (item != null) {
                                Drawable d = createDrawable(item);
                                cacheDrawable(tag, d, 3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SkinManager2() {
    }
}
