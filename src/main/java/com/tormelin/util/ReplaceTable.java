/*
 * Builds, once per process, lookup tables of single CJK characters in simplified and traditional
 * form, filled by running each character through the system ICU transliterators. getInstance
 * builds the table lazily under a lock, and reset drops it so the next call builds it again. The
 * phrase tables are never filled.
 */
package com.tormelin.util;

import android.icu.text.Transliterator;

import java.util.HashMap;

/**
 * 简繁转换表：逐字对照由系统 ICU 的 Hans-Hant 转换生成，第二组为繁转简
 */
public class ReplaceTable {

    /** 常用汉字区 U+4E00 至 U+9FA5 */
    private static final char CJK_FIRST = 0x4E00;
    /**
     * The loop in fill ends only because this is below Character.MAX_VALUE; at 0xFFFF the char
     * counter would wrap around and the loop would never stop.
     */
    private static final char CJK_LAST = 0x9FA5;

    private static ReplaceTable instance;

    /**
     * Simplified to traditional, keyed by one-character strings.
     */
    private final HashMap<String, String> chars = new HashMap<String, String>();
    /**
     * Traditional to simplified.
     */
    private final HashMap<String, String> altChars = new HashMap<String, String>();
    /** 词组对照：逐字转换已覆盖，词组表为空 */
    private final HashMap<String, String> phrases = new HashMap<String, String>();
    /**
     * Never filled, so it is always empty.
     */
    private final HashMap<String, String> altPhrases = new HashMap<String, String>();

    /**
     * The first call does the whole conversion of 20902 characters twice, so it is slow; later
     * calls return the same object.
     */
    public static synchronized ReplaceTable getInstance() {
        if (instance == null) {
            instance = new ReplaceTable();
        }
        return instance;
    }

    /** 丢弃已生成的表，下次使用时重建 */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * A failure is only printed, and the object is still kept as the instance with whatever was
     * filled so far.
     */
    private ReplaceTable() {
        try {
            fill(Transliterator.getInstance("Hans-Hant"), chars);
            fill(Transliterator.getInstance("Hant-Hans"), altChars);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** 只记下转换前后长度相同且有变化的字，替换时按位覆盖 */
    private static void fill(Transliterator transliterator, HashMap<String, String> table) {
        for (char c = CJK_FIRST; c <= CJK_LAST; c++) {
            String from = String.valueOf(c);
            String to = transliterator.transliterate(from);
            // One-to-one pairs only, e.g. a character that maps to two characters is left out, so
            // replacing by position keeps the text's length.
            if (to.length() == 1 && !to.equals(from)) {
                table.put(from, to);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller reach every user of the
     * instance.
     */
    public HashMap<String, String> getChars() {
        return chars;
    }

    public HashMap<String, String> getPhrases() {
        return phrases;
    }

    public HashMap<String, String> getAltChars() {
        return altChars;
    }

    public HashMap<String, String> getAltPhrases() {
        return altPhrases;
    }
}
