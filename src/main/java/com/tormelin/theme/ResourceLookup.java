package com.tormelin.theme;

import android.content.Context;
import android.text.TextUtils;

public class ResourceLookup {
	
	/**
	 * Returns 0 for a null context, an empty name or an empty type, without touching resources.
	 * getIdentifier also returns 0 when no match exists, so callers must treat 0 as "not found".
	 */
	public static int getResourceId(Context context, String defType, String name){
		int resId = 0;
		
		if(null==context || TextUtils.isEmpty(name) || TextUtils.isEmpty(defType)){
			return resId;
		}
		
        resId = context.getResources().getIdentifier(name, defType, context.getPackageName());
		
		return resId;
	}
	
	/**
	 * Reads an int array field from the inner class of the app's R class
	 * whose simple name equals {@code key}.
	 * @return the array, or null if the class or field is missing or not an array
	 */
	public static int[] getStyleableArray(Context context, String key, String styleableName) {
		String packageName = context.getPackageName();
        Class<?> rStyleable = null;
        
        try {
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            for (int i = 0;i < classes.length;i ++) {
                // Nested class names have the form "<package>.R$<simple>", so the part after '$'
                // is the simple name. Only classes directly inside R are examined.
                if (classes[i].getName().split("\\$")[1].equals(key)) {
                	rStyleable = classes[i];
                    break;
                }
            }
            // The field is static, so the object passed to get is ignored. A non-array value falls
            // through and the method returns null.
            if(rStyleable!=null && rStyleable.getField(styleableName).get(rStyleable)!= null && rStyleable.getField(styleableName).get(rStyleable).getClass().isArray())
            {
	            // A ClassCastException here is not caught if the array is not an int array.
	            return (int[]) rStyleable.getField(styleableName).get(rStyleable);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
			e.printStackTrace();
        }
        return null;
    }
	
}
