/*
 * Maps text character by character through the tables held by ReplaceTable: replaceText and its
 * aliases use the primary phrase and character tables, and the second-map methods use the
 * alternate ones. A lazily created single instance is shared. At each position a three-character
 * phrase is tried first, then a two-character one, then a single character. Matches are written
 * over the buffer in place, so the text length never changes.
 */
package com.tormelin.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The Class TextReplacer.
 */
public class TextReplacer {

    /** The replace instance. */
    private static TextReplacer replaceInstance = null;

    /**
     * Gets the single instance.
     *
     * @return the single instance
     */
    public static final TextReplacer getInstance() {
        if ( replaceInstance == null ) {
            replaceInstance = new TextReplacer();
        }
        return replaceInstance;
    }

    public void reset() {
    	// Resets the shared ReplaceTable, not this object.
    	ReplaceTable.reset();
    }

 
    /**
     * Replace text.
     *
     * @param text the text
     * @return the string
     */
    public String replaceText(String text) {
        String ret = text;
        // Null or empty text is returned as is.
        if (!TextUtils.isEmpty(text)) {
            StringBuffer buffer = new StringBuffer(text);
            replaceBuffer(buffer);
            ret = buffer.toString();
        }
        return ret;
    }

    /**
     * Replace buffer.
     *
     * @param buffer the buffer
     */
    public void replaceBuffer(StringBuffer buffer) {
        HashMap<String, String> replacePhrases = ReplaceTable.getInstance().getPhrases();
        HashMap<String, String> replaceChars = ReplaceTable.getInstance().getChars();
        // With either table missing, the buffer is left unchanged.
        if (null == replacePhrases || null == replaceChars){
        	return;
        }
        
        int count = buffer.length();
        for ( int i=0; i<count; ++i ) {
            // The bounds checks keep substring inside the buffer. Example: in "ABCD" with phrase
            // "ABC" mapped to "XYZ", the buffer becomes "XYZD" and i skips to the 'D', which is
            // then looked up alone.
            if (i+2<count && replacePhrases.get(buffer.substring(i, i+3))!=null) {
                writeReplacement( buffer, replacePhrases.get(buffer.substring(i, i+3)), i, replaceChars );
                i+=2;
            } else if (i+1<count && replacePhrases.get(buffer.substring(i, i+2))!=null) {
                writeReplacement( buffer, replacePhrases.get(buffer.substring(i, i+2)), i, replaceChars );
                i+=1;
            } else if (replaceChars.get(buffer.substring(i, i+1))!=null) {
                writeReplacement( buffer, replaceChars.get(buffer.substring(i, i+1)), i, replaceChars );
            } else {
                // Unmatched characters are written back unchanged.
                writeReplacement( buffer, buffer.substring(i, i+1), i, replaceChars );
            }
        }
    }

    /**
     * Replace text with the alternate tables.
     *
     * @param text the text
     * @return the string
     */
    public String replaceTextWithSecondMap(String text){
        String tmp = text;
        if (!TextUtils.isEmpty(text)) {
            StringBuffer buffer = new StringBuffer(text);
            replaceBufferWithSecondMap( buffer );
            tmp = buffer.toString();
        }
        return tmp;
    }

    /**
     * Replace buffer with second map.
     *
     * @param buffer the buffer
     */
    public void replaceBufferWithSecondMap(StringBuffer buffer) {
        HashMap<String, String> replacePhrases = ReplaceTable.getInstance().getAltPhrases();
        HashMap<String, String> replaceChars = ReplaceTable.getInstance().getAltChars();
        int count = buffer.length();
        // Instead of a null check, a NullPointerException from a missing table stops the scan;
        // characters already replaced stay replaced.
        try {
            for ( int i=0; i<count; ++i ) {
                if (i+2<count && replacePhrases.get(buffer.substring(i, i+3))!=null) {
                    writeReplacement( buffer, replacePhrases.get(buffer.substring(i, i+3)), i, replaceChars );
                    i+=2;
                } else if (i+1<count && replacePhrases.get(buffer.substring(i, i+2))!=null) {
                    writeReplacement( buffer, replacePhrases.get(buffer.substring(i, i+2)), i, replaceChars );
                    i+=1;
                } else if (replaceChars.get(buffer.substring(i, i+1))!=null) {
                    writeReplacement( buffer, replaceChars.get(buffer.substring(i, i+1)), i, replaceChars );
                } else {
                    writeReplacement( buffer, buffer.substring(i, i+1), i, replaceChars );
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** 简体转繁体显示，同 replaceText */
    public String convert(String text) {
        return replaceText(text);
    }

    /** 繁体转回简体，同 replaceTextWithSecondMap */
    public String convertBack(String text) {
        return replaceTextWithSecondMap(text);
    }

    /** 统一成简体后比较字体名等文字 */
    public String normalize(String text) {
        // Null stays null; empty text is returned unchanged by the second-map path.
        return text == null ? null : convertBack(text);
    }

    /**
     * Display names go through the primary tables, and stored names go through the alternate ones.
     */
    public String toDisplayName(String name) {
        return convert(name);
    }

    public String toStorageName(String name) {
        return convertBack(name);
    }

    /**
     * Writes the replacement characters into the buffer starting at the given position.
     *
     * @param buffer the buffer
     * @param result the result
     * @param posn the posn
     * @param itemTable the item table
     */
    private void writeReplacement(StringBuffer buffer, String result, int posn, HashMap<String, String> itemTable) {
        // Writes result.length() characters from posn: a shorter result leaves the rest of the
        // matched key in place, and one running past the buffer end makes setCharAt throw
        // IndexOutOfBoundsException.
        int length = result.length();
        for (int k=0; k<length; ++k) {
            buffer.setCharAt(posn+k, result.charAt(k));
        }
    }
}
