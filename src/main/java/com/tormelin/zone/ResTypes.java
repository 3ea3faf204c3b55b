/*
 * Holds resource type and id constants, parses a restype value out of an &-separated string, and
 * checks an int against the KNOWN_IDS table.
 */
package com.tormelin.zone;

import com.tormelin.changdulib.util.Logger;

public class ResTypes {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_EIGHT = 8;

    public static final int TYPE_DEFAULT = 5;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_ELEVEN = 11;

    public static final int ID_FIRST = 147149;

    public static final int ID_SECOND = 250250;

    public static final int ID_THIRD = 250251;

    public static final int ID_FOURTH = 250252;

    public static int ID_ALPHA = 147147;

    public static int ID_BETA = 147148;

    /**
     * The table copies ID_ALPHA and ID_BETA when the class loads, so later changes to those fields
     * leave it unchanged.
     */
    public static int KNOWN_IDS[] = { 4399, ID_ALPHA, ID_FIRST, ID_BETA, ID_SECOND, ID_THIRD, ID_FOURTH };

    public static int parseResType(String resType) {
        // Null or empty input gives -1, the same result as a string with no restype segment.
        if (resType == null || resType.equals(""))
            return -1;

        return parseResTypeInternal(resType);
    }

    private static int parseResTypeInternal(String resType) {
        Logger.debug("split" + resType);
        String strs[] = resType.split("&");
        String key = "restype=";

        for (int i = 0, len = strs.length; i < len; i++) {
            // The key match ignores case, and the first matching segment wins; e.g. a=1&ResType=8
            // gives 8.
            if (strs[i].toLowerCase().startsWith(key)) {
                String result = strs[i].substring(key.length());

                int restype = TYPE_DEFAULT;
                try {
                    restype = Integer.valueOf(result);
                } catch (Exception e) {
                    // A non-integer value makes the whole string be searched for restype=5, then
                    // restype=8, so restype=8x gives 8; any other value logs an error and returns
                    // TYPE_DEFAULT.
                    if (resType.toLowerCase().indexOf(key + TYPE_DEFAULT) != -1)
                        return TYPE_DEFAULT;
                    if (resType.toLowerCase().indexOf(key + TYPE_EIGHT) != -1)
                        return TYPE_EIGHT;
                    else
                        Logger.error();
                }
                return restype;

            }
        }
        return -1;// 格式不对
    }

    public static boolean isKnownType(int type) {
        boolean isKnown = false;
        for (int i = 0; i < KNOWN_IDS.length; i++) {
            if (KNOWN_IDS[i] == type) {
                isKnown = true;
                break;
            }
        }
        return isKnown;
    }

}
