/*
 * Parses pay body text into a JSONObject, either whole or by splitting it into pairs.
 */
package com.ralmetix.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "Key:value" pairs of pay request bodies into JSON.
 */
public class StringUtil {

    /**
     * Splits src at separator into pairs and each pair at its first ':'; text that already is a
     * JSON object is read as it is.
     */
    public static JSONObject toJson(String src, String separator) throws JSONException {
        // Leading spaces are ignored for this check; malformed JSON then throws JSONException.
        if (src != null && src.trim().startsWith("{")) {
            return new JSONObject(src);
        }
        JSONObject json = new JSONObject();
        if (src == null || src.length() == 0) {
            return json;
        }
        // The separator is quoted so that characters like | match literally; "A:1|B:x:y" with "|"
        // gives A=1 and B=x:y.
        for (String pair : src.split(java.util.regex.Pattern.quote(separator))) {
            int colon = pair.indexOf(':');
            // A pair without a colon, or one that starts with a colon such as ":v", is dropped; a
            // later duplicate key overwrites the earlier one.
            if (colon > 0) {
                json.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        return json;
    }

    public static JSONObject join(String src, String separator) throws JSONException {
        return toJson(src, separator);
    }
}
