/*
 * Loads text-page setting schemes and stores a page background color for each one. Built-in
 * schemes come from the numbered asset folders TextBackImage/1 to TextBackImage/13.
 * openSchemeReader parses each folder's cfg.ini line by line and also writes that scheme's color
 * into the "back_page_color" SharedPreferences. User schemes come from folders on storage, and
 * loadSchemeFromDir reads their scheme.ini in a fixed line order. An init flag in the same
 * preferences, set by markSchemesInitialized or migrateSchemeColors, tells migrateSchemeColors
 * whether the asset colors are already stored. currentSchemeColor loads the current scheme and
 * returns either its stored color or one derived from the read settings.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class BackPageColorConfig {
	/**
	 * Preferences file holding one int color per scheme name, keyed by the name itself, next to
	 * the init flag.
	 */
	public static final String PREFS_NAME = "back_page_color";
	/**
	 * Key of the init flag in the same file, so it shares the key space with scheme names; value 1
	 * means the asset colors were stored.
	 */
	public static final String PREFS_INIT_KEY = "back_page_color_init";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT_IMAGE = 1;
    /**
     * Used when an asset color line reads "null", as the fallback handed to parseColor, and as one
     * of the two defaults in currentSchemeColor.
     */
    public static final int DEFAULT_BACK_COLOR = 0xa0fbfbe3;
    /**
     * The default currentSchemeColor uses when ReadSettings.useDefaultBackColor() returns false.
     */
    public static final int DEFAULT_BACK_COLOR_ALT = 0xb5222222;
    private static final String ASSET_DIR = "TextBackImage/";
    /**
     * Number of asset scheme folders, numbered from 1, that loadAllAssetSchemes and
     * migrateSchemeColors walk.
     */
    private static final int SCHEME_COUNT = 13;
    
    private BackPageColorConfig() {
    }
    
    /**
     * Fills a scheme from asset folder assetIndex with bClose false, so this method owns the
     * reader and closes it. It then reads the one line after everything openSchemeReader consumed
     * and drops a prefix as long as "fontStyleName=" to get the default text. Errors on that extra
     * line are ignored, and the scheme keeps whatever openSchemeReader managed to set.
     */
    public static SettingScheme loadAssetScheme(int assetIndex) {
        SettingScheme schemes = new SettingScheme();
        BufferedReader reader = openSchemeReader(schemes, assetIndex, false);
        if (reader != null) {
        	try {
        		String tmp = reader.readLine();
        		if (tmp != null) {
        			String defaultText = tmp.substring("fontStyleName=".length());
        			schemes.setDefaultText(defaultText);
        		}
        	} catch (Exception e) {
        	} finally {
        		if (reader != null) {
        			try {
        				reader.close();
        			} catch (Exception e) {
        				Logger.debug(e);
        			}
        		}
        	}
        }
        
        return schemes;
    }
    
    /**
     * Folders 1 to 13 go into slots 0 to 12. The init flag is set afterwards, because by then
     * openSchemeReader has saved every scheme's color.
     */
    public static SettingScheme[] loadAllAssetSchemes() {
        SettingScheme[] schemes = new SettingScheme[SCHEME_COUNT];
        for (int i = 1; i <= SCHEME_COUNT; ++i) {
            schemes[i - 1] = loadAssetScheme(i);
        }
        markSchemesInitialized();
        return schemes;
    }
    
    public static SettingScheme[] loadDefaultSchemes() {
        return loadAllAssetSchemes();
    }

    /** The scheme kept in the folder at this path, or null when there is none. */
    public static SettingScheme loadScheme(String schemeDir) {
        return TextUtils.isEmpty(schemeDir) ? null : loadSchemeFromDir(new File(schemeDir));
    }

    /**
     * Builds max - min + 1 schemes starting at asset folder min + 1, so (10, 11) reads folders 11
     * and 12; returns null when max is below min. Readers are closed at once, so no default text
     * is read, and a folder that fails leaves its slot partly filled rather than null.
     */
    public static SettingScheme[] loadAssetSchemeRange(int min, int max) {
    	if (max - min + 1 <= 0) {
    		return null;
    	}
    	
    	SettingScheme[] schemeArray = new SettingScheme[max - min + 1];
    	int num = min + 1;
    	for (int i = 0; i < schemeArray.length; ++i,  ++num) {
    		schemeArray[i] = new SettingScheme();
    		openSchemeReader(schemeArray[i], num, true);
    	}
    	
    	markSchemesInitialized();
    	return schemeArray;
    }
    
    /**
     * Looks in StoragePaths.resolvePath("/SettingScheme/" + schemeName) and returns null when that
     * folder does not exist.
     */
    public static SettingScheme loadSchemeByName(String schemeName) {
            String folder = "/SettingScheme/" + schemeName;
            File file = new File(StoragePaths.resolvePath(folder));
            return loadSchemeFromDir(file);
    }
    
    /**
     * Returns null for a null or missing folder; otherwise returns a scheme whose font URL is the
     * folder's absolute path. scheme.ini is read strictly in sequence, and most values are cut at
     * fixed character offsets, so a reordered or renamed key shifts the whole parse. Any exception
     * is swallowed, and the scheme comes back with only the fields set before the failing line.
     */
    public static SettingScheme loadSchemeFromDir(File oneDir) {
        SettingScheme one = null;
        if (oneDir != null && oneDir.exists()) {
            one = new SettingScheme();
            String parent = oneDir.getAbsolutePath();
            one.setFontUrl(parent);
            parent = parent + "/scheme.ini";
            RandomAccessFile raf = null;
            try {
                // scheme.ini holds one "key=value" entry per line in a fixed order
                raf = new RandomAccessFile(new File(parent), "rw");
                String read = raf.readLine();
                String fontTypeStr = read.substring(15);
                one.setFontType(Integer.parseInt(fontTypeStr));
                // Font type 1 means the next line holds a font path; any other type means it holds
                // a text size. The two layouts differ in that line only.
                if (one.getFontType() == 1) {
                    String fontname = raf.readLine().substring(20);
                    one.setFontPath(fontname);
                } else {
                	String readSize = raf.readLine();
                    one.setSize(Integer.parseInt(readSize.substring("schemeStyleSize=".length())));
                }
                
                String name = oneDir.getName();
				// The folder name becomes the scheme name, and it passes through the converter
				// only while AppConstants.pendingFlag is set.
				if (AppConstants.pendingFlag) {
					name = ApplicationInit.chineseConverter.convert(name);
				}
                one.setSchemeName(name);
                String readL = raf.readLine();
                one.setLineSpacing(Integer.parseInt(readL.substring("lineSpace=".length())));
                String readLS= raf.readLine();
                one.setLetterSpacing(Integer.parseInt(readLS.substring(9)));
                String readT = raf.readLine();
                one.setTopMargin(Integer.parseInt(readT.substring(11)));
                String readLM = raf.readLine();
                one.setLeftMargin(Integer.parseInt(readLM.substring(9)));
                String readRM = raf.readLine();
                one.setRightMargin(Integer.parseInt(readRM.substring(9)));
                String background = raf.readLine().substring(9);
                // The literal text "null" in the background, text color and background image lines
                // stands for no value.
                if (!background.equals("null")) {
                    one.setBackground(background);
                } else {
                    one.setBackground(null);
                }
                String textColor = raf.readLine().substring(14);
                if (!textColor.equals("null")) {
                    one.setTextColor(textColor);
                } else {
                    one.setTextColor(null);
                }
                String bgImage = raf.readLine().substring(11);
                if (!bgImage.equals("null")) {
                    one.setBgImage(bgImage);
                } else {
                    one.setBgImage(null);
                }
                String timestamp = raf.readLine().substring(11);
                one.setTimestamp(Long.parseLong(timestamp));
                String defaultLineText = raf.readLine();
                // the default text line is optional
                if (!TextUtils.isEmpty(defaultLineText) && defaultLineText.contains("fontStyleName=")) {
                	try {
                		String defaultText = defaultLineText.substring("fontStyleName=".length());
                		one.setDefaultText(defaultText);
                	} catch (Exception e) {
                	}
                	
                	defaultLineText = raf.readLine();
                }
                // p11S holds the first point line either way: the line after the default text, or
                // the same line when no default text was present.
                String p11S = defaultLineText;
				// Each of the four point coordinates falls back to
				// ColorPickerView.UNSET_VALUE_STRING when empty, missing or "null". That fallback
				// then goes through Float.parseFloat like a read value.
				if (TextUtils.isEmpty(p11S) || "null".equalsIgnoreCase(p11S)) {
					p11S = ColorPickerView.UNSET_VALUE_STRING;
				} else {
					p11S = p11S.substring(7);
				}

				String p12S = raf.readLine();
				if (TextUtils.isEmpty(p12S) || "null".equalsIgnoreCase(p12S)) {
					p12S = ColorPickerView.UNSET_VALUE_STRING;
				} else {
					p12S = p12S.substring(7);
				}

				String p21S = raf.readLine();

				if (TextUtils.isEmpty(p21S) || "null".equalsIgnoreCase(p21S)) {
					p21S = ColorPickerView.UNSET_VALUE_STRING;
				} else {
					p21S = p21S.substring(13);
				}

				String p22S = raf.readLine();

				if (TextUtils.isEmpty(p22S) || "null".equalsIgnoreCase(p22S)) {
					p22S = ColorPickerView.UNSET_VALUE_STRING;
				} else {
					p22S = p22S.substring(13);
				}
				PointF p1=new PointF(Float.parseFloat(p11S) , Float.parseFloat(p12S));
				PointF p2=new PointF(Float.parseFloat(p21S) , Float.parseFloat(p22S));
				one.setPoints(new PointF[]{p1, p2});
				
				// The two offsets follow the same fallback rule, with their values cut at 12 and
				// 18 characters.
				String o1S = raf.readLine();
				if (TextUtils.isEmpty(o1S) || "null".equalsIgnoreCase(o1S)) {
					o1S = ColorPickerView.UNSET_VALUE_STRING;
				} else {
					o1S = o1S.substring(12);
				}

				String o2S = raf.readLine();
				if (TextUtils.isEmpty(o2S) || "null".equalsIgnoreCase(o2S)) {
					o2S = ColorPickerView.UNSET_VALUE_STRING;
				} else {
					o2S = o2S.substring(18);
				}
				
				float o1 = Float.parseFloat(o1S);
				float o2 = Float.parseFloat(o2S);
				float[] offsets = {o1, o2};
				one.setOffsets(offsets);
				
				String shadowS = raf.readLine();
				// These last four values take everything after the first '='. A line without '='
				// gives index 0, so the whole line is parsed.
				one.setShadow(Integer.parseInt(shadowS.substring(shadowS.indexOf("=") + 1)));
				
				String opacityS = raf.readLine();
				one.setOpacity(Integer.parseInt(opacityS.substring(opacityS.indexOf("=") + 1)));
				
				String indentS = raf.readLine();
				one.setIndent(Integer.parseInt(indentS.substring(indentS.indexOf("=") + 1)));
				
				String alignS = raf.readLine();
				one.setAlign(Integer.parseInt(alignS.substring(alignS.indexOf("=") + 1)));
            } catch (Exception ex) {
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception ex) {
                    	Logger.info(ex);
                    }
                }
            }
        }
        return one;
    }

    public int getSchemeCount() {
        return SCHEME_COUNT;
    }
    
    /**
     * Scales each of the first three comma parts by 256 and truncates, so "0.5,0.25,0" gives red
     * 128, green 64 and blue 0; fewer than three parts throws.
     */
    private static int parseRgbColor(String[] rgbStrs) {
    	String r = rgbStrs[0];
    	String g = rgbStrs[1];
    	String b = rgbStrs[2];
    	float red = 256 * Float.parseFloat(r);
    	float green = 256 * Float.parseFloat(g);
    	float blue = 256 * Float.parseFloat(b);
    	return Color.rgb((int) red, (int) green, (int) blue);
    }

    public static int parseColor(String colorHex) {
    	return NumberParser.parseHexInt(colorHex, DEFAULT_BACK_COLOR);
    }

    // Reads the cfg.ini of an asset scheme; the reader is closed here only when bClose is set.
    private static BufferedReader openSchemeReader(SettingScheme oneDir, int index, boolean bClose) {
        BufferedReader reader = null;
        
        if (oneDir != null) {
        	try {
        		// Index 3, for example, reads TextBackImage/3/cfg.ini and, for a scheme with a
        		// font, sets TextBackImage/3/image.jpg as its font path.
        		String name = ASSET_DIR + index + "/cfg.ini";
        		String fontName = ASSET_DIR + index + "/image.jpg";
        		
        		reader = new BufferedReader(new InputStreamReader(ApplicationInit.appContext.getAssets().open(name)));
        		// The first line is skipped; the second holds the scheme name after its '='.
        		reader.readLine();
        		String lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setSchemeName(lineTxt);
        		String schemeName = lineTxt;
        		String lineN = reader.readLine();
        		String str = lineN.substring(6);
        		// A third line that reads "null" after its first six characters gives font type 2;
        		// anything else gives type 1.
        		if ("null".equals(str)) {
        			oneDir.setFontType(2);
        		} else {
        			oneDir.setFontType(1);
        			oneDir.setFontPath(fontName);
        		}
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		// The fourth line's color is not stored on the scheme; it is saved to preferences
        		// under the scheme name, with "null" mapping to DEFAULT_BACK_COLOR.
        		saveSchemeColor(schemeName, "null".equals(lineTxt) ? DEFAULT_BACK_COLOR : parseColor(lineTxt));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setLineSpacing(parseRgbColor(lineTxt.split(",")));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setSize(parseRgbColor(lineTxt.split(",")));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setLetterSpacing(Integer.parseInt(lineTxt));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setTopMargin(Integer.parseInt(lineTxt));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setLeftMargin(Integer.parseInt(lineTxt));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setRightMargin(Integer.parseInt(lineTxt));
        		String background = reader.readLine().substring(9);
                if (!background.equals("null")) {
                    oneDir.setBackground(background);
                } else {
                    oneDir.setBackground(null);
                }
                String textColor = reader.readLine().substring(14);
                if (!textColor.equals("null")) {
                    oneDir.setTextColor(textColor);
                } else {
                    oneDir.setTextColor(null);
                }
                String bgImage = reader.readLine().substring(11);
                if (!bgImage.equals("null")) {
                    oneDir.setBgImage(bgImage);
                } else {
                    oneDir.setBgImage(null);
                }
                String timestamp = reader.readLine().substring(11);
                oneDir.setTimestamp(Long.parseLong(timestamp));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setShadow(parseRgbColor(lineTxt.split(",")));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setOpacity(parseRgbColor(lineTxt.split(",")));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setIndent(parseRgbColor(lineTxt.split(",")));
        		lineTxt = reader.readLine();
        		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
        		oneDir.setAlign(parseRgbColor(lineTxt.split(",")));
        	} catch (Exception e) {
        		// Failures are logged and the reader is still returned, so a non-null result does
        		// not mean every line parsed.
        		Logger.error(e);
            } finally {
                // With bClose false, the caller owns the returned reader and must close it.
                if (bClose && reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                    	Logger.debug(ex);
                    }
                }
            }
        }
        
        return reader;
    }
    
    /**
     * commit writes synchronously, so the color is stored before this returns, and a later call
     * with the same name overwrites it.
     */
    public static void saveSchemeColor(String schemeName, int color) {
    	Logger.info("%%  >>> schemeName: " + schemeName + ", color: " + color);
        SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putInt(schemeName, color).commit();
    }
    
    /**
     * 1 is the only value migrateSchemeColors treats as done.
     */
    public static void markSchemesInitialized() {
    	ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_INIT_KEY, 1).commit();
    }
    
    /**
     * Runs only while the flag is not 1; the flag is read with DEFAULT_BACK_COLOR as its default,
     * so a missing flag triggers the copy. For each of the 13 asset files it takes the name from
     * line two, passed through chineseConverter.convert, and the color from line four. All colors
     * and the flag are then committed in one edit.
     */
    public static void migrateSchemeColors() {
    	SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	int value = settings.getInt(PREFS_INIT_KEY, DEFAULT_BACK_COLOR);
    	if (value != 1) {
    		SharedPreferences.Editor editor = settings.edit();
            for (int i = 1; i <= SCHEME_COUNT; ++i) {
            	BufferedReader reader = null;
            	try {
    	    		reader = new BufferedReader(new InputStreamReader(ApplicationInit.appContext.getAssets().open("TextBackImage/" + i + "/cfg.ini")));
    	    		reader.readLine();
    	    		String lineTxt = reader.readLine();
    	    		String schemeName = ApplicationInit.chineseConverter.convert(lineTxt.substring(lineTxt.indexOf("=") + 1));
    	    		reader.readLine();
    	    		lineTxt = reader.readLine();
    	    		lineTxt = lineTxt.substring(lineTxt.indexOf("=") + 1);
    	    		editor.putInt(schemeName, "null".equals(lineTxt) ? DEFAULT_BACK_COLOR : parseColor(lineTxt));
    	        } catch (Exception e) {
    	    		// A failing asset is logged and skipped, but the flag is still set after the
    	    		// loop, so that asset is not retried.
    	    		Logger.error(e);
    	        } finally {
                	if (reader != null) {
                    	try {
    						reader.close();
    					} catch (Exception e) {
    						Logger.debug(e);
    					}
                	}
                }
            }
            editor.putInt(PREFS_INIT_KEY, 1);
            editor.commit();
    	}
    }
    
    /**
     * A color-label scheme name is looked up as the folder AppUtil.getCustomColorLabel(), while
     * the preference key stays the original name. Only a found scheme with font type 1 uses a
     * stored color, and the default for it depends on useDefaultBackColor().
     */
    public static int currentSchemeColor() {
    	int defaultColor = ReadSettings.getInstance().getBackColor();
    	String schemeName = ReadSettings.getInstance().getSchemeName();
		SettingScheme scheme = BackPageColorConfig.loadSchemeByName(AppUtil.isColorLabel(schemeName) ? AppUtil.getCustomColorLabel() : schemeName);
		int color;
		if (scheme != null && scheme.getFontType() == 1) {
			color = ApplicationInit.appContext.getSharedPreferences(BackPageColorConfig.PREFS_NAME, Context.MODE_PRIVATE).getInt(schemeName,
					ReadSettings.getInstance().useDefaultBackColor() ? BackPageColorConfig.DEFAULT_BACK_COLOR : BackPageColorConfig.DEFAULT_BACK_COLOR_ALT);
			// Logs when the result equals either default, which happens when nothing was stored or
			// a default was stored.
			if (color == BackPageColorConfig.DEFAULT_BACK_COLOR ||color == BackPageColorConfig.DEFAULT_BACK_COLOR_ALT) {
				Logger.error("%%  *** topic: default back page color by '" + schemeName +"'!!! ***");
			}
		} else {
			// Keeps the RGB of the settings back color and forces alpha 0xa0, since & binds before
			// |; 0xff123456 gives 0xa0123456.
			color = 0xa0000000 | 0xffffff & defaultColor;
		}
		Logger.error("%%  *** schemeName: " + color);
    	return color;
    }
}
