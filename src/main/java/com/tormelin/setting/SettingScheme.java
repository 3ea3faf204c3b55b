/*
 * Holds one saved set of reading settings. fromCurrentSettings snapshots the live ReadSettings
 * into a new scheme. apply and applyToSettings write a scheme's name, type, font path or size,
 * colour, points, offsets, shadow, opacity, indent and align back. The fields double up: by font
 * type either fontPath or size is meaningful. getType, getBackgroundColor and getCreateTime read
 * fontType, size and timestamp under other names.
 */
package com.tormelin.setting;

import android.graphics.PointF;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * Saved reading settings scheme
 *
 */
public class SettingScheme {
	/**
	 * fromCurrentSettings writes these types as the literals 1 and 2, so the values must stay as
	 * they are.
	 */
	public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_CUSTOM = 2;

	/**
	 * Defaults to the default type, so a scheme built without a type set is read as using a font
	 * path.
	 */
	private int fontType = TYPE_DEFAULT;
	private String schemeName;
	private String fontPath;
	private int size;
	private String fontFamily;
	private int lineSpacing;
	private int letterSpacing;
	/**
	 * Read from the application context each time a scheme is built, so ApplicationInit.appContext
	 * must be set before the first instance is created.
	 */
	private String defaultText = ApplicationInit.appContext.getString(R.string.string_defaule);
	private int topMargin;
	private int leftMargin;
	private int rightMargin;
	private String background;
	private String textColor;
	private String bgImage;
	private long timestamp;
	private String fontUrl;
	private float[] offsets = new float[]{0,0};
	private PointF[] points = new PointF[]{new PointF(-99999,-99999),new PointF(-99999,-99999)};
	private int shadow;
	private int opacity;
	private int indent;
	private int align;
	
	public static SettingScheme fromCurrentSettings(){
		ReadSettings read = ReadSettings.getInstance();
		SettingScheme scheme = new SettingScheme();
		// ReadSettings type 1 is stored as the default type with its font path; anything else
		// becomes custom with its size.
		if (read.getFontTypeSetting() == 1) {
			scheme.setFontType(1);
			scheme.setFontPath(read.getFontPath());
		} else {
			scheme.setFontType(2);
			scheme.setSize(read.getCustomSize());
		}
		scheme.setFontFamily(read.getFontFamily());
		// As in the scheme file, letter spacing holds the font size and line spacing the text
		// colour, which apply sets back.
		scheme.setLetterSpacing(read.getFontSize());
		scheme.setBackground(read.getBackground());
		scheme.setLineSpacing(read.getTextColor());
		scheme.setLeftMargin(read.getLeftMargin());
		scheme.setRightMargin(read.getRightMargin());
		scheme.setTopMargin(read.getTopMargin());
		scheme.setLeftMargin(read.getLeftPadding());
		scheme.setBgImage(read.getBgImage());
		// A null from either getter keeps the scheme's default arrays, because the setters skip
		// null.
		scheme.setOffsets(read.getOffsets());
		scheme.setPoints(read.getPoints());
		scheme.setShadow(read.getShadow());
		scheme.setOpacity(read.getOpacity());
		scheme.setIndent(read.getIndent());
		scheme.setAlign(read.getAlign());
		return scheme;
	}

	/**
	 * Scheme Name, empty if not set
	 */
	public String getSchemeName() {
		// Null is read as the empty string, so apply passes "" rather than null as the name.
		if(schemeName == null){
			return "";
		}
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public int getFontType() {
		return fontType;
	}

	/** 1: the background is the picture at getFontPath(); 2: a colour. */
	public int getType() {
		return fontType;
	}

	public String getName() {
		return getSchemeName();
	}

	/** The back colour of a colour scheme, kept in size (lineSpacing keeps its text colour). */
	public int getBackgroundColor() {
		return size;
	}

	/**
	 * Same timestamp field that getTimestamp returns.
	 */
	public long getCreateTime() {
		return timestamp;
	}

	public void setFontType(int fontType) {
		this.fontType = fontType;
	}

	/**
	 * Font path for default type
	 */
	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	/**
	 * Custom font parameter
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getLetterSpacing() {
		return letterSpacing;
	}

	public void setLetterSpacing(int letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	
	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}
	
	//***********************************************************************
	// Getting a value of FontType
	
	/**
	 * Getting a value of Font Type specifically for default.
	 */
	public static int getTypeDefault() {
		return TYPE_DEFAULT;
	}

	/**
	 * Getting a value of Font Type specifically for custom.
	 */
	public static int getTypeCustom() {
		return TYPE_CUSTOM;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getFontUrl() {
		return fontUrl;
	}

	public void setFontUrl(String fontUrl) {
		this.fontUrl = fontUrl;
	}

	public float[] getOffsets() {
		// Returns a copy, so changes to the returned array leave the scheme's offsets unchanged.
		return offsets.clone();
	}

	public void setOffsets(float[] offsets) {
		// Null is ignored and keeps the current array; a non-null array is stored as passed, so
		// later changes by the caller show through.
		if(offsets != null){
			this.offsets = offsets;
		}
	}

	public PointF[] getPoints() {
		// The clone is shallow: the array is new, but its PointF entries are the scheme's own, so
		// moving one changes the scheme.
		return points.clone();
	}

	public void setPoints(PointF[] points) {
		if(points != null){
			this.points = points;
		}
	}

	public int getShadow() {
		return shadow;
	}

	public void setShadow(int shadow) {
		this.shadow = shadow;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public static void apply(SettingScheme scheme){
		// A null scheme is ignored; otherwise every value comes from the scheme itself, and the
		// scheme is passed along for the extra fields.
		if(scheme != null){
			applyToSettings(scheme.getSchemeName(), scheme.getLineSpacing(), scheme.getFontType(), scheme.getFontPath(), scheme.getSize(),scheme.getPoints(),scheme.getOffsets(),scheme);
		}
	}
	
	/**
	 * Writes values into the ReadSettings singleton: the name and type first, then the font path
	 * (default type) or the custom size, then the colour. The colour index is looked up from
	 * lineSpacing by SettingAll.findColorIndex. Font family, background, text colour, margins and
	 * background image are not written here.
	 */
	public static void applyToSettings(String schemeName,int lineSpacing,int fontType,String fontPath,int size, PointF[] points,float[] offsets,SettingScheme scheme){
		ReadSettings read = ReadSettings.getInstance();
		
		read.setSchemeName(schemeName);
		read.setFontType(fontType);
		if (fontType == SettingScheme.getTypeDefault()) {
			read.setFontPath(fontPath);
		} else {
			read.setCustomSize(size);
		}
		read.setColorScheme(lineSpacing,SettingAll.findColorIndex(lineSpacing));
		read.setPoints(points);
		read.setOffsets(offsets);
		
		// Shadow, opacity, indent and align come only from a scheme object, so a direct call with
		// a null scheme leaves them as they were.
		if(scheme != null){
			read.setShadow(scheme.getShadow());
			read.setOpacity(scheme.getOpacity());
			read.setIndent(scheme.getIndent());
			read.setAlign(scheme.getAlign());
		}
	}
}
