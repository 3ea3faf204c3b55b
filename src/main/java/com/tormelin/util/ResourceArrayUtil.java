/*
 * Reads string, int and resource-id arrays from app resources through the application-wide context
 * in ApplicationInit.
 */
package com.tormelin.util;

import android.content.res.TypedArray;

import com.tormelin.ApplicationInit;

public class ResourceArrayUtil {

	public static String getString(int id) {
		return ApplicationInit.appContext.getString(id);
	}

	public static String[] getStringArray2(int id) {
		return ApplicationInit.appContext.getResources().getStringArray(id);
	}

    public static int[] getIntArray2(int id) {
        return ApplicationInit.appContext.getResources().getIntArray(id);
    }

	public static int[] getResourceIdArray(int id) {
		TypedArray array = ApplicationInit.appContext.getResources().obtainTypedArray(id);
		int len = array.length();
		int[] drawableIds = new int[len];
        for(int i=0; i<len; i++){
            // An entry that is not a resource reference comes back as 0.
            drawableIds[i] = array.getResourceId(i, 0);
        }
		// The TypedArray is recycled once the ids are copied out, and must not be read after this.
		array.recycle();
		return drawableIds;
	}
}
