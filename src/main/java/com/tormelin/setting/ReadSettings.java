/*
 * A lazily built singleton in which each getter reads the store on every call and each setter
 * writes at once, so no value is cached here. A per-mode setter writes to whichever mode is on at
 * the moment of the call, and switching the mode switches every such value together. Many methods
 * are other names for one key, so several names read and write the same value. A few change flags,
 * the scroll-speed preview, the public fields and the screen scale live only in the instance. They
 * start over when refresh builds a new instance.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.setting.power.SavePower;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 阅读设置：保存在 "setting" 偏好里，取值直接读偏好，设置即写回。
 * Values that differ between day and night (colours, font size, spacing, styles, schemes) are kept
 * under a "day_" or "night_" prefix and read for the mode in use.
 */
public class ReadSettings {
    public static final String PREFS_NAME = "setting";
    /**
     * Asset path used both as the default of getTextureImagePath and by getDefaultImageStream.
     */
    public static final String DEFAULT_TEXTURE = "TextBackImage/1/image.jpg";
    /**
     * Defaults used when the mode has no stored colour; getDayColors and getNightColors fall back
     * to the same values.
     */
    private static final int DAY_BACK_COLOR = 0xfffbfbe3;
    private static final int DAY_TEXT_COLOR = 0xff333333;
    private static final int NIGHT_BACK_COLOR = 0xff222222;
    private static final int NIGHT_TEXT_COLOR = 0xff7c7c7c;
    /** The night scheme of assets/TextBackImage/11, so that day and night start on different schemes. */
    private static final String DEFAULT_NIGHT_SCHEME = "Night";

    /**
     * Built on first use under the class lock; refresh sets it back to null.
     */
    private static ReadSettings instance;

    /**
     * Public fields are kept in memory only, not in the preferences, so a new instance after
     * refresh starts them at these values.
     */
    public boolean adjustForStatusBar = true;
    public boolean autoRollMode = false;
    public boolean notchAdapted = false;
    /**
     * Copy of book_mode, set by the constructor, setBookMode and resetAll; saveSettings writes it
     * back, so a caller may change it directly and persist it there.
     */
    public int pageMode;
    public boolean pageScroll = false;
    public boolean rollingEnabled = false;
    public boolean showUnderlineTail = false;
    public boolean supportEnabled = true;
    public boolean drawPaddingEnabled = true;

    private SharedPreferences prefs;
    /**
     * Screen density factor, 1 until readMetrics runs; the pixel getters multiply by it.
     */
    private float scale = 1f;
    private int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * settingsChanged is raised by the setters that change the layout and by applyScheme. It stays
     * up until a caller clears it through setSettingsChanged or setSettingChanged.
     */
    private boolean settingsChanged, settingsApplied, defaultsApplied, defaultSchemeLoaded;
    private boolean schemeSaved, schemeCopied, saved, modeChanged, fontChanged, pageChanged, defaultFontStyle;
    /**
     * -1 means there is no scroll speed preview; otherwise it is the scroll mode whose unsaved
     * speed previewSpeed holds.
     */
    private int previewSpeedMode = -1, previewSpeed;

    /**
     * ApplicationInit.appContext must be set before the first call, since the constructor reads
     * it.
     */
    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings(ApplicationInit.appContext);
        }
        return instance;
    }

    private ReadSettings(Context context) {
        // Opened in multi-process mode; refresh builds a new instance to read the values again.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        readMetrics(context);
        // pageMode starts from the stored book mode, which is 1 when none is stored.
        pageMode = getBookMode();
    }

    private void readMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a screen with density 3.0 has densityDpi 480, and 12 dp becomes 36 px in
        // the getters below.
        scale = dm.density;
        densityDpi = dm.densityDpi;
    }

    /**
     * The getters read straight through, so each call sees the latest write, also one made under
     * another method name.
     */
    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, so the getter returns its default again.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text, so a Long or Double comes back only through
            // getString, and reading it with getInt would throw ClassCastException.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file later, so a getter called
        // right after sees the new value.
        editor.apply();
    }

    /** Key of a value kept per mode, for the mode in use. */
    private String mode(String key) {
        // In night mode font_size becomes night_font_size, and in day mode day_font_size.
        return (isNightMode() ? "night_" : "day_") + key;
    }

    private static int withAlpha(int color, int alpha) {
        // Keeps the colour's RGB and puts alpha in the top byte: withAlpha(0xff333333, 0x99) gives
        // 0x99333333; alpha should be 0 to 255, since higher bits shift out.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    // ---- day and night ----

    public boolean isNightMode() {
        // The only stored mode flag; day mode is its negation, so an empty store starts in day
        // mode.
        return getBoolean("night_mode", false);
    }

    public boolean isDayMode() {
        return !isNightMode();
    }

    public boolean isDayTheme() {
        return isDayMode();
    }

    public boolean isDayModeEnabled() {
        return isDayMode();
    }

    public void setDayMode(boolean day) {
        // Writes only on a real change: in day mode isNightMode is false, so setDayMode(false)
        // matches and stores night_mode true, while setDayMode(true) does nothing.
        if (day == isNightMode()) {
            put("night_mode", !day);
            // The same flag that setBookMode raises; it stays set until setModeChanged(false).
            modeChanged = true;
        }
    }

    /** True after day and night were switched, until the reader is laid out again. */
    public boolean isThemeChanged() {
        return modeChanged;
    }

    /**
     * Re-applies the mode chosen in the menu; the argument is the day flag, so passing isDayMode()
     * keeps the mode and only re-syncs it.
     */
    public void setNightMode(boolean dayMode) {
        setDayMode(dayMode);
    }

    public int getDayModeState() {
        // Maps the mode onto the SavePower constants.
        return isDayMode() ? SavePower.MODE_DAY : SavePower.MODE_NIGHT;
    }

    public int getThemeMode() {
        // 0 in day mode, 1 in night mode.
        return isNightMode() ? 1 : 0;
    }

    public int getThemeIndex() {
        return getThemeMode();
    }

    public boolean getThemeType() {
        return isDayMode();
    }

    public boolean getMenuTheme() {
        return isNightMode();
    }

    public boolean getListenTheme() {
        return isNightMode();
    }

    public String getSkinName() {
        return getString("skin_name", "");
    }

    // ---- colour schemes ----

    public String getDaySchemeName() {
        // The day default is empty, which applyScheme treats as no scheme to load.
        return getString("day_scheme", "");
    }

    public String getNightSchemeName() {
        return getString("night_scheme", DEFAULT_NIGHT_SCHEME);
    }

    public String getSchemeName() {
        return isNightMode() ? getNightSchemeName() : getDaySchemeName();
    }

    public String getColorScheme() {
        return getSchemeName();
    }

    public void setSchemeName(String name) {
        // mode("scheme") gives day_scheme or night_scheme, the same keys that getDaySchemeName and
        // getNightSchemeName read.
        put(mode("scheme"), name);
    }

    /** A scheme's text colour, and its index in the settings' palette. */
    public void setColorScheme(int textColor, int index) {
        put(mode("text_color"), textColor);
        // Both values go to the mode in use, so a colour chosen in night mode leaves the day
        // colour alone.
        put(mode("color_index"), index);
    }

    public void saveColor(int textColor, int index) {
        setColorScheme(textColor, index);
        // Also marks the mode as using a custom colour, so useDefaultBackColor turns false.
        setCustomColorUsed(true);
    }

    public void applyScheme(SettingAll activity) {
        // with no scheme named for the mode (the day's default), the colours stay as they are
        SettingScheme scheme = TextUtils.isEmpty(getSchemeName()) ? null : BackPageColorConfig.loadSchemeByName(getSchemeName());
        if (scheme != null) {
            SettingScheme.apply(scheme);
        }
        // The flag is raised even when no scheme was loaded, so the layout counts as changed;
        // refreshPanel then lets the settings screen show the values.
        settingsChanged = true;
        activity.refreshPanel();
    }

    public void setCustomColorUsed(boolean used) {
        put(mode("custom_color"), used);
    }

    public void setUseCustomColor(boolean used) {
        setCustomColorUsed(used);
    }

    public boolean useDefaultBackColor() {
        // True until custom_color is stored as true for the mode in use.
        return !getBoolean(mode("custom_color"), false);
    }

    public int getBackgroundColor() {
        // Each mode falls back to its own default colour when nothing is stored for it.
        return getInt(mode("back_color"), isNightMode() ? NIGHT_BACK_COLOR : DAY_BACK_COLOR);
    }

    public int getBackColor() {
        return getBackgroundColor();
    }

    public void setBackgroundColor(int color) {
        put(mode("back_color"), color);
    }

    public void setBgColorCache(int color) {
        // Stored under day_back_color_cache or night_back_color_cache, the keys that
        // getDayCustomColors and getNightCustomColors read.
        put(mode("back_color_cache"), color);
    }

    public int getTextColor() {
        return getInt(mode("text_color"), isNightMode() ? NIGHT_TEXT_COLOR : DAY_TEXT_COLOR);
    }

    public int getFontColor() {
        return getTextColor();
    }

    public int getDayColor() {
        // Reads the day key whatever mode is on, unlike getTextColor.
        return getInt("day_text_color", DAY_TEXT_COLOR);
    }

    public int getNightColor() {
        return getInt("night_text_color", NIGHT_TEXT_COLOR);
    }

    public void setFontColor(int color) {
        put(mode("text_color"), color);
    }

    public void setFontTint(int color) {
        setFontColor(color);
    }

    /** A negative alpha keeps the colour's own alpha. */
    public void setFontColorWithAlpha(int color, int alpha) {
        // setFontColorWithAlpha(0xff333333, 0x80) stores 0x80333333; an alpha of -1 stores the
        // colour unchanged.
        setFontColor(alpha < 0 ? color : withAlpha(color, alpha));
    }

    public void setTextColor(String color) {
        // Null or empty text is ignored. Color.parseColor takes #RRGGBB, #AARRGGBB and colour
        // names, and any other text goes to BackPageColorConfig.parseColor.
        if (!TextUtils.isEmpty(color)) {
            try {
                setFontColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                setFontColor(BackPageColorConfig.parseColor(color));
            }
        }
    }

    public int getInfoColor() {
        // Derived from the text colour, so it follows the mode: a text colour of 0xff333333 gives
        // 0x99333333.
        return withAlpha(getTextColor(), 0x99);
    }

    public int getInfoTextColor() {
        return getInfoColor();
    }

    public int getTimeTextColor() {
        return getInfoColor();
    }

    public int getProgressColor() {
        return getInfoColor();
    }

    public int getStateColor() {
        return getInfoColor();
    }

    public int getStateTextColor() {
        return getInfoColor();
    }

    public int getLineColor() {
        // The same text colour with alpha 0x33, fainter than the info colour.
        return withAlpha(getTextColor(), 0x33);
    }

    public int getStateLineColor() {
        return getLineColor();
    }

    public int getDividerColor() {
        return getLineColor();
    }

    public int getTitleColor() {
        return getTextColor();
    }

    public int getTitleBlockColor() {
        // Alpha 0x1a, the faintest of the colours derived from the text colour.
        return withAlpha(getTextColor(), 0x1a);
    }

    public int getHighlightColor() {
        // Fixed for each mode rather than derived from the text colour.
        return isNightMode() ? 0x553d6a8e : 0x5533b5e5;
    }

    public ColorStateList getCommentColors() {
        // A single colour for every state: the info colour of the mode in use.
        return ColorStateList.valueOf(getInfoColor());
    }

    public Drawable getCommentIcon(boolean secret) {
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.RECTANGLE);
        // Sizes are in dp scaled to pixels: at scale 3 the icon is 48 by 36 px with 12 px corners.
        icon.setCornerRadius(4 * scale);
        // The stroke is at least 1 px: at scale 0.75 the cast gives 0, and max lifts it to 1.
        icon.setStroke(Math.max(1, (int) scale), secret ? getHighlightColor() : getInfoColor());
        icon.setSize((int) (16 * scale), (int) (12 * scale));
        return icon;
    }

    public Bitmap getNoteIcon() {
        int size = (int) (12 * scale);
        // A new bitmap on each call, owned by the caller; at scale 3 it is 36 px square, and a
        // circle of radius 18 fills it.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getInfoColor());
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }

    // gradient colours of custom schemes

    private static String toText(PointF[] points) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; points != null && n < points.length; n++) {
            sb.append(n > 0 ? ";" : "").append(points[n].x).append(',').append(points[n].y);
        }
        return sb.toString();
    }

    /**
     * Joins the values with commas, so {0.5, 1} gives 0.5,1.0, and null gives an empty string.
     */
    private static String toText(float[] values) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; values != null && n < values.length; n++) {
            sb.append(n > 0 ? "," : "").append(values[n]);
        }
        return sb.toString();
    }

    private PointF[] points(String key) {
        String text = getString(key, "");
        // When nothing is stored, two points at -99999 each are returned, and an empty array saved
        // through toText reads back the same way.
        if (TextUtils.isEmpty(text)) {
            return new PointF[]{new PointF(-99999, -99999), new PointF(-99999, -99999)};
        }
        String[] parts = text.split(";");
        PointF[] points = new PointF[parts.length];
        for (int n = 0; n < parts.length; n++) {
            String[] xy = parts[n].split(",");
            // Text not in the x,y form throws NumberFormatException or
            // ArrayIndexOutOfBoundsException, and nothing here catches it.
            points[n] = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        }
        return points;
    }

    private float[] floats(String key) {
        String text = getString(key, "");
        if (TextUtils.isEmpty(text)) {
            // When nothing is stored, the result is {0, 0}.
            return new float[]{0, 0};
        }
        String[] parts = text.split(",");
        float[] values = new float[parts.length];
        for (int n = 0; n < parts.length; n++) {
            values[n] = Float.parseFloat(parts[n]);
        }
        return values;
    }

    public PointF[] getPoints() {
        // Read and written for the mode in use, while getDayPoints and getNightPoints read one
        // mode's key directly.
        return points(mode("points"));
    }

    public void setPoints(PointF[] points) {
        // Stores the text form that toText builds, one string per mode.
        put(mode("points"), toText(points));
    }

    public void setColorPoints(PointF[] points) {
        setPoints(points);
    }

    public float[] getOffsets() {
        return floats(mode("offsets"));
    }

    public void setOffsets(float[] offsets) {
        put(mode("offsets"), toText(offsets));
    }

    public void setColorPositions(float[] positions) {
        setOffsets(positions);
    }

    public static int[] getDayColors() {
        // Index 0 is the back colour and 1 the text colour, read from the day keys whatever mode
        // is on.
        ReadSettings rs = getInstance();
        return new int[]{rs.getInt("day_back_color", DAY_BACK_COLOR), rs.getInt("day_text_color", DAY_TEXT_COLOR)};
    }

    public static int[] getNightColors() {
        ReadSettings rs = getInstance();
        return new int[]{rs.getInt("night_back_color", NIGHT_BACK_COLOR), rs.getInt("night_text_color", NIGHT_TEXT_COLOR)};
    }

    public static int[] getDayCustomColors() {
        ReadSettings rs = getInstance();
        // The back colour comes from the cache key written by setBgColorCache and falls back to
        // the stored day back colour; the text colour is the day one.
        return new int[]{rs.getInt("day_back_color_cache", getDayColors()[0]), getDayColors()[1]};
    }

    public static int[] getNightCustomColors() {
        ReadSettings rs = getInstance();
        return new int[]{rs.getInt("night_back_color_cache", getNightColors()[0]), getNightColors()[1]};
    }

    public static PointF[] getDayPoints() {
        return getInstance().points("day_points");
    }

    public static PointF[] getNightPoints() {
        return getInstance().points("night_points");
    }

    public static PointF[] getDayColorPoints() {
        return getDayPoints();
    }

    public static PointF[] getNightColorPoints() {
        return getNightPoints();
    }

    public static float[] getDayShadow() {
        // Reads the same day_offsets key that getOffsets uses in day mode, giving {0, 0} when
        // nothing is stored.
        return getInstance().floats("day_offsets");
    }

    public static float[] getNightShadow() {
        return getInstance().floats("night_offsets");
    }

    public static float[] getDayColorPositions() {
        return getDayShadow();
    }

    public static float[] getNightColorPositions() {
        return getNightShadow();
    }

    public int getShadow() {
        // 0 when nothing is stored; getOpacity's default is 255.
        return getInt(mode("shadow"), 0);
    }

    public void setShadow(int shadow) {
        put(mode("shadow"), shadow);
    }

    public int getOpacity() {
        return getInt(mode("opacity"), 255);
    }

    public void setOpacity(int opacity) {
        put(mode("opacity"), opacity);
    }

    // ---- background ----

    public String getBackground() {
        // Null when nothing is stored, also after put with null removed the key.
        return getString(mode("background"), null);
    }

    public void setBackground(String background) {
        put(mode("background"), background);
    }

    public String getBackgroundImage() {
        return getString(mode("bg_image"), null);
    }

    public String getBgImage() {
        return getBackgroundImage();
    }

    public String getTextureImagePath() {
        // The same key as getBackgroundImage, but with the bundled texture as default instead of
        // null.
        return getString(mode("bg_image"), DEFAULT_TEXTURE);
    }

    public void setBackgroundImage(String path) {
        // A null path removes the key, so getBackgroundImage returns null and getTextureImagePath
        // returns the bundled texture.
        put(mode("bg_image"), path);
    }

    public void setBgImage(String path) {
        setBackgroundImage(path);
    }

    public String getShadowImage() {
        return getString(mode("shadow_image"), null);
    }

    public int getBackgroundType() {
        // 2 when nothing is stored, the value that getBackgroundDrawable treats as a plain colour.
        return getInt(mode("bg_type"), 2);
    }

    public void setBackgroundType(int type) {
        put(mode("bg_type"), type);
    }

    public int getBackgroundMode() {
        return getInt(mode("bg_mode"), 0);
    }

    public void setBackgroundMode(int backgroundMode) {
        put(mode("bg_mode"), backgroundMode);
    }

    public void setLastMode(int lastMode) {
        put(mode("last_bg_mode"), lastMode);
    }

    /** The picture chosen as background, or the background colour when there is none. */
    public Drawable getBackgroundDrawable(Context context) {
        String image = getBackgroundImage();
        // An image is used only when the type is not 2, the path names an existing file and the
        // file decodes; decodeFile returns null on failure, so every other case falls to the
        // colour.
        if (getBackgroundType() != 2 && !TextUtils.isEmpty(image) && new File(image).isFile()) {
            // Decoded at full size on every call; nothing is cached here.
            Bitmap bitmap = BitmapFactory.decodeFile(image);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return new ColorDrawable(getBackgroundColor());
    }

    public InputStream getDefaultImageStream() {
        try {
            // The caller closes the stream; a missing asset gives null instead of an exception.
            return ApplicationInit.appContext.getAssets().open(DEFAULT_TEXTURE);
        } catch (IOException e) {
            return null;
        }
    }

    public int getBookBoxMode() {
        return getInt("book_box_mode", 0);
    }

    public boolean isBookBoxEnabled() {
        return getBoolean("book_box", false);
    }

    // ---- fonts ----

    public String getFontName() {
        // The default name comes from a string resource of the app.
        return getString("font_name", ApplicationInit.appContext.getString(R.string.string_defaule));
    }

    public String getTypefaceName() {
        return getFontName();
    }

    public String getFontFamily() {
        return getFontName();
    }

    public void setFontName(String name) {
        put("font_name", name);
        // fontChanged stays set until setFontChanged(false).
        fontChanged = true;
    }

    public void setFontName(String name, int index) {
        setFontName(name);
        // Also stores the index of the chosen font under font_index.
        put("font_index", index);
    }

    /** A scheme's background image (its font path). */
    public String getFontPath() {
        return getBackgroundImage();
    }

    public void setFontPath(String path) {
        // Writes the per-mode bg_image key, so getBackgroundImage and getTextureImagePath read the
        // path back.
        setBackgroundImage(path);
    }

    /** A scheme's background type (its font type): 1 an image, 2 a colour. */
    public int getFontTypeSetting() {
        return getBackgroundType();
    }

    public void setFontType(int type) {
        // Writes bg_type, which decides in getBackgroundDrawable whether the image is used.
        setBackgroundType(type);
    }

    public void setFontChanged(boolean changed) {
        fontChanged = changed;
    }

    /** Font size level; the text size in pixels on screen is this plus 12. */
    public int getFontSize() {
        // 8 when nothing is stored, so by the rule above an empty store shows text at 20 px.
        return getInt(mode("font_size"), 8);
    }

    public int getFontSizeLevel() {
        return getFontSize();
    }

    public int getTextSize() {
        return getFontSize();
    }

    public int getFontSizeOffset() {
        return getFontSize();
    }

    public int getDayTextSize() {
        // Reads the day key whatever mode is on.
        return getInt("day_font_size", 8);
    }

    public int getNightTextSize() {
        return getInt("night_font_size", 8);
    }

    /** The flag marks the reading layout as changed, so that it is rebuilt. */
    public void setFontSize(int size, boolean changed) {
        put(mode("font_size"), size);
        // The OR keeps an earlier change: passing false never clears the flag.
        settingsChanged |= changed;
    }

    public void setTextSize(int size, boolean changed) {
        setFontSize(size, changed);
    }

    public void setFontSizeValue(int size, boolean changed) {
        setFontSize(size, changed);
    }

    /** A scheme's background colour (its custom size). */
    public int getCustomSize() {
        return getBackgroundColor();
    }

    public void setCustomSize(int size) {
        // Stored as the per-mode background colour, which getBackgroundColor reads back.
        setBackgroundColor(size);
    }

    public void setAutoSizeEnabled(boolean enabled) {
        put("auto_size", enabled);
    }

    // bold, italic and underline are on when a value is set

    public String getBold() {
        // Null when nothing is stored; setBoldStyle(null) removes the key and so turns bold off
        // for the mode in use.
        return getString(mode("bold"), null);
    }

    public String getBoldFont() {
        return getBold();
    }

    public String getBoldSetting() {
        return getBold();
    }

    public String getBoldStyleValue() {
        return getBold();
    }

    public String getDayBold() {
        return getString("day_bold", null);
    }

    public String getNightBold() {
        return getString("night_bold", null);
    }

    public String getItalic() {
        return getString(mode("italic"), null);
    }

    public String getItalicFont() {
        return getItalic();
    }

    public String getItalicSetting() {
        return getItalic();
    }

    public String getItalicStyleValue() {
        return getItalic();
    }

    public String getDayItalic() {
        return getString("day_italic", null);
    }

    public String getNightItalic() {
        return getString("night_italic", null);
    }

    public String getUnderline() {
        return getString(mode("underline"), null);
    }

    public String getUnderlineStyleValue() {
        return getUnderline();
    }

    public String getDayUnderline() {
        return getString("day_underline", null);
    }

    public String getNightUnderline() {
        return getString("night_underline", null);
    }

    public int getTextFlags() {
        // Anti-aliasing and subpixel text are always on; bold and underline each add their flag,
        // so with both set the result holds all four flags.
        int flags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        if (getBold() != null) flags |= Paint.FAKE_BOLD_TEXT_FLAG;
        if (getUnderline() != null) flags |= Paint.UNDERLINE_TEXT_FLAG;
        return flags;
    }

    // ---- spacing, indent and margins ----

    public int getVerticalSpacing() {
        return getInt(mode("v_spacing"), 10);
    }

    public int getLineSpacing() {
        return getVerticalSpacing();
    }

    public int getLineGap() {
        // Scaled to pixels and truncated: the default 10 at scale 2.75 gives 27.
        return (int) (getVerticalSpacing() * scale);
    }

    public int getDayVSpacing() {
        return getInt("day_v_spacing", 10);
    }

    public int getNightVSpacing() {
        return getInt("night_v_spacing", 10);
    }

    public void setVerticalSpacing(int spacing) {
        put(mode("v_spacing"), spacing);
        // Marks the layout as changed, unlike the margin setters below.
        settingsChanged = true;
    }

    public void setLineSpacing(Integer spacing) {
        // Unboxed, so a null Integer throws NullPointerException.
        setVerticalSpacing(spacing);
    }

    public boolean isLineSpacingEnabled() {
        // Any positive spacing counts as on, the default 10 included.
        return getVerticalSpacing() > 0;
    }

    public int getSpacingIndex() {
        return getInt("spacing_index", 1);
    }

    public int getHorizontalSpacing() {
        return getInt(mode("h_spacing"), 0);
    }

    public int getCharSpacing() {
        return getHorizontalSpacing();
    }

    public int getLetterSpacing() {
        return getHorizontalSpacing();
    }

    public int getExtraSpacing() {
        // Per-mode spacing in pixels, truncated like getLineGap.
        return (int) (getHorizontalSpacing() * scale);
    }

    public int getDayHSpacing() {
        return getInt("day_h_spacing", 0);
    }

    public int getNightHSpacing() {
        return getInt("night_h_spacing", 0);
    }

    public void setHorizontalSpacing(int spacing) {
        put(mode("h_spacing"), spacing);
        settingsChanged = true;
    }

    public float getParagraphSpacing() {
        // Shared by both modes, unlike the line and letter spacing.
        return getFloat("paragraph_spacing", 8f);
    }

    public void setParagraphSpacing(Float spacing) {
        // A null Float removes the key, so the default 8 returns.
        put("paragraph_spacing", spacing);
        settingsChanged = true;
    }

    public boolean isParagraphSpacing() {
        return getParagraphSpacing() > 0;
    }

    /** Space between paragraphs, in pixels. */
    public float getParagraphGap() {
        // The default 8 at scale 3 gives 24 px; it is not truncated, unlike the int spacings.
        return getParagraphSpacing() * scale;
    }

    /**
     * getLineMargin, getLineSpace, getParagraphIndent and getFontStyle all return the paragraph
     * gap in pixels.
     */
    public float getLineMargin() {
        return getParagraphGap();
    }

    public float getLineSpace() {
        return getParagraphGap();
    }

    public float getParagraphIndent() {
        return getParagraphGap();
    }

    public float getFontStyle() {
        return getParagraphGap();
    }

    public int getParagraphStyle() {
        return getInt("paragraph_style", 0);
    }

    public int getIndent() {
        // Shared by both modes; 2 when nothing is stored.
        return getInt("indent", 2);
    }

    /** A scheme's chapter background colour (its file's chapterBgColor), which schemes apply as an int. */
    public void setIndent(int chapterBgColor) {
        // Java picks this overload for a primitive int and the Integer one below for a boxed
        // value. So setIndent(5) writes the chapter colour key, while
        // setIndent(Integer.valueOf(5)) writes the indent.
        put(mode("chapter_bg_color"), chapterBgColor);
        settingsChanged = true;
    }

    /** The paragraph indent, which the type setting's scale sets as an Integer. */
    public void setIndent(Integer indent) {
        // A null Integer throws NullPointerException here.
        put("indent", indent.intValue());
        settingsChanged = true;
    }

    public boolean isIndentEnabled() {
        // True with the default 2; storing 0 turns it off.
        return getIndent() > 0;
    }

    public boolean isTitleSpacing() {
        return getBoolean("title_spacing", true);
    }

    public int getAlign() {
        return getInt("align", 0);
    }

    public void setAlign(int align) {
        put("align", align);
    }

    public int getLeftMargin() {
        // Margins are shared by both modes, and their setters leave settingsChanged alone; left
        // and right default to 14, top and bottom to 20.
        return getInt("margin_left", 14);
    }

    public int getMarginLeft() {
        return getLeftMargin();
    }

    public int getPaddingLeft() {
        return getLeftMargin();
    }

    public int getLeftPadding() {
        return getLeftMargin();
    }

    public void setLeftMargin(int margin) {
        put("margin_left", margin);
    }

    public void setPaddingLeft(int margin) {
        setLeftMargin(margin);
    }

    public int getRightMargin() {
        return getInt("margin_right", 14);
    }

    public int getMarginRight() {
        return getRightMargin();
    }

    public int getPaddingRight() {
        return getRightMargin();
    }

    public void setRightMargin(int margin) {
        put("margin_right", margin);
    }

    public void setPaddingRight(int margin) {
        setRightMargin(margin);
    }

    public boolean hasRightMargin() {
        return getRightMargin() > 0;
    }

    public int getTopMargin() {
        return getInt("margin_top", 20);
    }

    public int getMarginTop() {
        return getTopMargin();
    }

    public int getPaddingTop() {
        return getTopMargin();
    }

    public void setTopMargin(int margin) {
        put("margin_top", margin);
    }

    public void setPaddingTop(int margin) {
        setTopMargin(margin);
    }

    public int getMarginBottom() {
        return getInt("margin_bottom", 20);
    }

    public int getPaddingBottom() {
        return getMarginBottom();
    }

    public void setPaddingBottom(int margin) {
        put("margin_bottom", margin);
    }

    public int getHeaderOffset() {
        return getInt("header_offset", 0);
    }

    public int getFooterOffset() {
        return getInt("footer_offset", 0);
    }

    public boolean isPaddingEnabled() {
        return getBoolean("padding_enabled", true);
    }

    public boolean isWideMargin() {
        // Sums both sides: the defaults 14 and 14 give 28, which is not wide, while 25 and 20 give
        // 45, which is.
        return getLeftMargin() + getRightMargin() > 40;
    }

    public int getFillMode() {
        return getInt("fill_mode", 0);
    }

    // ---- page modes and turning ----

    public int getPageMode() {
        // The page mode names below all read book_mode through getBookMode.
        return getBookMode();
    }

    public int getDisplayMode() {
        return getBookMode();
    }

    public int getTextLayoutMode() {
        return getInt("text_layout", 0);
    }

    public int getReadMode() {
        return getBookMode();
    }

    public int getScrollMode() {
        return getInt("scroll_mode", 0);
    }

    public int getScrollStyle() {
        return getInt("scroll_style", 0);
    }

    /** Auto-scroll speed of the scroll mode in use: the unsaved preview if there is one. */
    public int getScrollSpeed() {
        // A preview wins only for the scroll mode it was made for. A preview of 8 for mode 1 shows
        // while mode 1 is on, and mode 2 reads its own stored speed, 5 when none is stored.
        int mode = getScrollMode();
        return previewSpeedMode == mode ? previewSpeed : getInt("scroll_speed_" + mode, 5);
    }

    public void setScrollSpeed(int speed) {
        setScrollSpeed(getScrollMode(), speed, true);
    }

    /** The speed of a scroll mode; without commit it is only a preview, kept until a commit. */
    public void setScrollSpeed(int mode, int speed, boolean commit) {
        // Without commit the speed lives only in memory, for that mode. A commit for any mode ends
        // the preview and stores the speed under scroll_speed_ plus the mode number.
        previewSpeedMode = commit ? -1 : mode;
        previewSpeed = speed;
        if (commit) {
            put("scroll_speed_" + mode, speed);
        }
    }

    public boolean isSmoothScroll() {
        return isTurnAnimation();
    }

    public int getRollMode() {
        return getInt("roll_mode", 0);
    }

    public int getTurnMode() {
        return getBookMode();
    }

    public int getPageTurnIndex() {
        return getTurnMode();
    }

    public void setTurnMode(int turnMode) {
        // setTurnMode, setTurnPageMode and setTurnFlag all write book_mode through setBookMode.
        setBookMode(turnMode);
    }

    public int getPageTurnMode() {
        return getBookMode();
    }

    public int getTurnPageMode() {
        return getPageTurnMode();
    }

    public void setTurnPageMode(int mode) {
        setBookMode(mode);
    }

    public int getFlipAnimationType() {
        return getInt("turn_style", 0);
    }

    public int getAnimationType() {
        return getFlipAnimationType();
    }

    public int getTurnEffect() {
        return getFlipAnimationType();
    }

    public void setTurnPageStyle(int style) {
        put("turn_style", style);
    }

    public boolean isTurnAnimation() {
        return getBoolean("turn_animation", true);
    }

    public boolean isTurnAnimationEnabled() {
        return isTurnAnimation();
    }

    public boolean isFlipAnimationEnabled() {
        return isTurnAnimation();
    }

    public boolean isAnimationEnabled() {
        return isTurnAnimation();
    }

    public void setTurnAnimation(boolean enabled) {
        put("turn_animation", enabled);
    }

    public boolean isAnimationDisabled() {
        return getBoolean("animation_disabled", false);
    }

    /** Page (1) or scroll (0): the one key that the reader's menu and the settings screens write. */
    public int getBookMode() {
        return getInt("book_mode", 1);
    }

    public void setBookMode(int bookMode) {
        // Writes, updates pageMode and raises modeChanged only when the mode really changes, so
        // setting the same mode twice triggers no relayout.
        if (bookMode != getBookMode()) {
            put("book_mode", bookMode);
            pageMode = bookMode;
            modeChanged = true;
        }
    }

    /** True while a change of book or day mode waits to be laid out again. */
    public boolean needsRelayout() {
        // Shares modeChanged with isThemeChanged, so clearing it through setModeChanged answers
        // both.
        return modeChanged;
    }

    /**
     * Clearing the flag here also clears isThemeChanged and needsRelayout.
     */
    public void setModeChanged(boolean changed) {
        modeChanged = changed;
    }

    public int getFlingTurnMode() {
        return getInt("fling_turn", 0);
    }

    public int getTurnOrientation() {
        return getInt("turn_orientation", 0);
    }

    public void setTurnFlag(int flag) {
        setBookMode(flag);
    }

    public void setTurnEnabled(boolean enabled) {
        // Sets the turn animation flag, not a turn mode.
        setTurnAnimation(enabled);
    }

    public boolean isAlwaysTurnNext() {
        return getBoolean("always_turn_next", false);
    }

    public boolean isLeftTapNext() {
        return getBoolean("left_tap_next", false);
    }

    public boolean isLeftTapReversed() {
        return isLeftTapNext();
    }

    public boolean isVolumeKeyTurnPage() {
        // True when nothing is stored; setTurnBySoundKey writes the same volume_turn key.
        return getBoolean("volume_turn", true);
    }

    public boolean isTurnBySoundKey() {
        return isVolumeKeyTurnPage();
    }

    public boolean isSaveOneLine() {
        return getBoolean("save_one_line", false);
    }

    public boolean isCenterAreaLimited() {
        return getBoolean("center_limit", false);
    }

    public boolean isLoopEnabled() {
        return getBoolean("loop", false);
    }

    public boolean isHardwareAccelerate() {
        return getBoolean("hw_accelerate", true);
    }

    public int getSelectionMode() {
        return getInt("selection_mode", 0);
    }

    public int getInsetMode() {
        return getInt("inset_mode", 0);
    }

    public int getNoteType() {
        return getInt("note_type", 0);
    }

    public boolean isHighlightEnabled() {
        return getBoolean("highlight", true);
    }

    public boolean isListenSettingShow() {
        return getBoolean("listen_setting", false);
    }

    // ---- screen, bars and brightness ----

    public int getOrientation() {
        return getInt("orientation", 0);
    }

    public int getScreenMode() {
        return getOrientation();
    }

    public void setOrientation(int orientation) {
        put("orientation", orientation);
    }

    public void setScreenOrientation(int orientation) {
        setOrientation(orientation);
    }

    public boolean isFullScreen() {
        return getBoolean("full_screen", true);
    }

    public boolean getImmersiveSetting() {
        return isFullScreen();
    }

    public boolean isEinkMode() {
        return getBoolean("eink", false);
    }

    public boolean isShowStatusBar() {
        return getBoolean("status_bar", false);
    }

    public boolean isStatusBarShown() {
        return isShowStatusBar();
    }

    /** The reading-UI screen's full-screen row: its check is full screen, the state bar hidden. */
    public boolean isStateBarHidden() {
        return isFullScreen();
    }

    public void setStateBarShown(boolean fullScreen) {
        // The argument is stored as full_screen, so true hides the state bar as isStateBarHidden
        // reads it.
        put("full_screen", fullScreen);
    }

    public boolean isInfoBarShown() {
        return getBoolean("info_bar", true);
    }

    public int getInfoBarStyle() {
        return getInt("info_bar_style", 0);
    }

    public boolean isShowPageInfo() {
        return isInfoBarShown();
    }

    public boolean isShowChapterName() {
        return getBoolean("chapter_name", true);
    }

    public boolean isChapterNameShown() {
        return isShowChapterName();
    }

    public void setChapterNameShown(boolean shown) {
        put("chapter_name", shown);
    }

    public boolean isReadDetailShown() {
        return getBoolean("read_detail", true);
    }

    public void setReadDetailShown(boolean shown) {
        put("read_detail", shown);
    }

    public boolean isRightSideShown() {
        return getBoolean("right_side", true);
    }

    public void setRightSideShown(boolean shown) {
        put("right_side", shown);
    }

    public void setRightGestureEnabled(boolean enabled) {
        put("right_gesture", enabled);
    }

    public boolean isRightInsetEnabled() {
        // Both read the public notchAdapted field, not the preferences.
        return notchAdapted;
    }

    public boolean isNotchEnabled() {
        return notchAdapted;
    }

    public int getBrightness() {
        // Shared by several method names; 128 when nothing is stored.
        return getInt("brightness", 128);
    }

    public int getBrightnessValue() {
        return getBrightness();
    }

    public int getManualBrightness() {
        return getBrightness();
    }

    public int getProgressValue() {
        // Returns the font size level, the same value as getFontSize.
        return getFontSize();
    }

    public void setBrightness(int brightness) {
        put("brightness", brightness);
    }

    public void setBrightnessValue(int brightness) {
        setBrightness(brightness);
    }

    public boolean isSystemBrightness() {
        // True when nothing is stored; isSystemLight, isAutoBrightness and setAutoBrightness use
        // the same key.
        return getBoolean("system_bright", true);
    }

    public boolean isSystemLight() {
        return isSystemBrightness();
    }

    public boolean isAutoBrightness() {
        return isSystemBrightness();
    }

    public void setSystemBrightness(boolean system) {
        put("system_bright", system);
    }

    public void setFollowSystemBright(boolean system) {
        setSystemBrightness(system);
    }

    public boolean isBrightTouchChanged() {
        return getBoolean("bright_touch", false);
    }

    public boolean isBrightnessGestureEnabled() {
        return isBrightTouchChanged();
    }

    public void setBrightTouchChanged(boolean enabled) {
        put("bright_touch", enabled);
    }

    public void setBrightTouchChange(boolean enabled) {
        setBrightTouchChanged(enabled);
    }

    public int getBrightnessMode() {
        // Falls back to SavePower.DEFAULT_MODE_INDEX when nothing is stored.
        return getInt("power_mode", SavePower.DEFAULT_MODE_INDEX);
    }

    public int getModeIndex() {
        return getBrightnessMode();
    }

    public int getSavePowerMode() {
        return getBrightnessMode();
    }

    public int getPowerMode() {
        return getBrightnessMode();
    }

    public int getEyeStrainIndex() {
        return getInt("eye_strain", 0);
    }

    public void setEyeStrainIndex(int index) {
        put("eye_strain", index);
    }

    public void setCumulateTime(int index) {
        // Writes the eye_strain key that getEyeStrainIndex reads.
        setEyeStrainIndex(index);
    }

    public int getDensity() {
        // Read from the display when the instance was built, or again by prepareImageView, not
        // from the preferences.
        return densityDpi;
    }

    public int getScreenDensity() {
        return densityDpi;
    }

    public float getScale() {
        return scale;
    }

    // ---- shelf and file list ----

    public int getShelfSortMode() {
        // 1 when nothing is stored; getSortType and getSortIndex return the same value.
        return getInt("shelf_sort", 1);
    }

    public int getSortType() {
        return getShelfSortMode();
    }

    public int getSortIndex() {
        return getShelfSortMode();
    }

    public void setShelfSortMode(int mode) {
        put("shelf_sort", mode);
    }

    public int getFolderSiteMode() {
        return getInt("folder_site", 0);
    }

    public void setFolderSiteMode(int mode) {
        put("folder_site", mode);
    }

    public int getFileSortType() {
        return getInt("file_sort", 0);
    }

    public int getFileListOrder() {
        return getInt("file_order", 0);
    }

    public boolean isDownloadAnimation() {
        return getBoolean("download_animation", true);
    }

    public void setDownloadAnimation(boolean enabled) {
        put("download_animation", enabled);
    }

    public boolean isDownloadSound() {
        return getBoolean("download_sound", true);
    }

    public void setDownloadSound(boolean enabled) {
        put("download_sound", enabled);
    }

    // ---- state flags ----

    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    public void setSettingsChanged(boolean changed) {
        // Clears or raises the same flag that setSettingChanged and isSettingChanged use.
        settingsChanged = changed;
    }

    public void setSettingsApplied(boolean applied) {
        settingsApplied = applied;
    }

    public void setDefaultsApplied(boolean applied) {
        defaultsApplied = applied;
    }

    public void setDefaultSchemeLoaded(boolean loaded) {
        defaultSchemeLoaded = loaded;
    }

    public void setSchemeSaved(boolean value) {
        schemeSaved = value;
    }

    public void setSchemeCopied(boolean value) {
        schemeCopied = value;
    }

    public void setSaved(boolean value) {
        saved = value;
    }

    /** Clears every stored reading setting, so that the defaults apply again. */
    public void resetAll() {
        // commit writes at once, so the cleared store is on disk before this returns; night_mode
        // is cleared too, so the reader comes back in day mode.
        prefs.edit().clear().commit();
        // pageMode goes back to 1, the getBookMode default; modeChanged, the preview and the
        // public fields stay as they were.
        pageMode = 1;
        settingsChanged = true;
    }

    public static void saveSettings() {
        ReadSettings rs = getInstance();
        // Writes the in-memory pageMode with commit, so a value set straight on the field is
        // stored; unlike setBookMode, it raises no modeChanged.
        rs.prefs.edit().putInt("book_mode", rs.pageMode).commit();
    }

    /** Reads the settings again, as another process may have written them. */
    public static void refresh() {
        synchronized (ReadSettings.class) {
            // A reference held from before keeps the old instance with its own flags, preview and
            // public fields; only getInstance reaches the new one.
            instance = null;
        }
        getInstance();
    }

    public static void prepareImageView() {
        // Reads density and scale again, for example after the display's configuration changed.
        getInstance().readMetrics(ApplicationInit.appContext);
    }

    public static void changeNavigationBarSetting() {
        ReadSettings rs = getInstance();
        // Toggles full_screen, so true becomes false and false becomes true.
        rs.put("full_screen", !rs.isFullScreen());
    }

    // ---- more of the reader's own names ----

    public String getDayScheme() {
        return getDaySchemeName();
    }

    public String getNightScheme() {
        return getNightSchemeName();
    }

    public int getLayoutMode() {
        return getReadMode();
    }

    public int getReadType() {
        return getReadMode();
    }

    public int getPagingMode() {
        return getPageMode();
    }

    public int getScreenOrientation() {
        return getOrientation();
    }

    public int getScreenSet() {
        return getOrientation();
    }

    /** 0 shows one page; other modes show two pages side by side in landscape. */
    public int getFlipMode() {
        return getInt("flip_mode", 0);
    }

    public void setFlipMode(int mode) {
        put("flip_mode", mode);
    }

    /** The page turn that looks like a cover being lifted. */
    public boolean isCoverMode() {
        return getFlipAnimationType() == 2;
    }

    public int getAutoScrollStyle() {
        return getInt("auto_scroll_style", 0);
    }

    public void setAutoScrollStyle(int style) {
        put("auto_scroll_style", style);
    }

    public int getAutoScrollMode() {
        return getInt("auto_scroll_type", 0);
    }

    public void setAutoScrollType(int type) {
        put("auto_scroll_type", type);
    }

    public int getAutoScrollInterval() {
        // The interval is the scroll speed of the mode in use, preview included.
        return getScrollSpeed();
    }

    public int getRollSpeed() {
        return getScrollSpeed();
    }

    public void setScrollMode(int mode) {
        put("scroll_mode", mode);
    }

    public int getSettingMode() {
        return getInt("setting_mode", 0);
    }

    public int getTtsMode() {
        return getInt("tts_mode", 0);
    }

    /** 1: chapters of a book bought once are bought automatically. */
    public int getPurchaseSet() {
        return getInt("purchase_set", 0);
    }

    public boolean isPreloadEnabled() {
        return getBoolean("preload", true);
    }

    public boolean isChapterSplitEnabled() {
        return getBoolean("chapter_split", true);
    }

    public boolean isParagraphMarkShow() {
        return getBoolean("paragraph_mark", true);
    }

    public boolean isParagraphMarkShown() {
        return isParagraphMarkShow();
    }

    public void switchParagraphMark() {
        // Toggles the stored mark flag; with nothing stored it reads true, so the first call turns
        // it off.
        put("paragraph_mark", !isParagraphMarkShow());
    }

    public void switchParagraphSetting() {
        switchParagraphMark();
    }

    public void setNoteColor(int color) {
        put("note_color", color);
    }

    public int getNoteColor() {
        return getInt("note_color", 0);
    }

    public void setAutoBrightness(boolean auto) {
        setSystemBrightness(auto);
    }

    public boolean isSettingChanged() {
        return settingsChanged;
    }

    public void setSettingChanged(boolean changed) {
        settingsChanged = changed;
    }

    public void setPageChanged(boolean changed) {
        pageChanged = changed;
    }

    public String getBoldStyle() {
        return getBold();
    }

    public void setBoldStyle(String value) {
        // Writes the per-mode bold key that getBold and its other method names read.
        put(mode("bold"), value);
    }

    public String getItalicStyle() {
        return getItalic();
    }

    public void setItalicStyle(String value) {
        put(mode("italic"), value);
    }

    public String getUnderlineStyle() {
        return getUnderline();
    }

    public void setUnderlineStyle(String value) {
        put(mode("underline"), value);
    }

    public void setDefaultFontStyle(boolean value) {
        defaultFontStyle = value;
    }

    public int getTextSizeLevel() {
        return getFontSize();
    }

    public int getEmptyLineMode() {
        return getInt("empty_line", 0);
    }

    public int getWordSpacing() {
        return getHorizontalSpacing();
    }

    public void setWordSpacing(int spacing) {
        setHorizontalSpacing(spacing);
    }

    public void setJustify(boolean justify) {
        put("justify", justify);
    }

    public void setFontHorizontal(boolean horizontal) {
        put("font_horizontal", horizontal);
    }

    public boolean isReadGestureEnabled() {
        // The same right_gesture key that setRightGestureEnabled writes; true when nothing is
        // stored.
        return getBoolean("right_gesture", true);
    }

    public boolean isShowReadDetail() {
        return isReadDetailShown();
    }

    public boolean isShowRightSide() {
        return isRightSideShown();
    }

    public boolean isShowStatePanel() {
        return isInfoBarShown();
    }

    public boolean isShowStateBanner() {
        return isShowStatusBar();
    }

    public void setAlwaysTurnNext(boolean value) {
        put("always_turn_next", value);
    }

    public void setSaveOneLine(boolean value) {
        put("save_one_line", value);
    }

    public void setTurnBySoundKey(boolean value) {
        // Writes volume_turn, the key that isVolumeKeyTurnPage and isTurnBySoundKey read.
        put("volume_turn", value);
    }
}
