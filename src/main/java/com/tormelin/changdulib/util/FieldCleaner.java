/*
 * Releases an object's references by reflection. clearFields walks the target's class and each
 * superclass in turn, stopping before Activity, ListActivity or TabActivity, and passes each
 * class's declared fields to clearFieldsOf. clearFieldsOf sets each non-static, non-final field of
 * reference type to null. A failure on one field is logged with its name, and the remaining fields
 * are still cleared; a GC request follows the walk. getEmptyBitmap always returns null.
 */
package com.tormelin.changdulib.util;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class FieldCleaner
{
	public static Bitmap getEmptyBitmap() {
		return null;
	}

	
	public static void clearFields(Object target) {
		if (target != null) {
			Class<?> clazz = target.getClass();
			while (clazz != null && clazz != Activity.class
					&& clazz != ListActivity.class
					&& clazz != TabActivity.class) {
				clearFieldsOf(target, clazz.getDeclaredFields());
				clazz = clazz.getSuperclass();
			}
			System.gc();
		}
	}

	private static void clearFieldsOf(Object target, Field[] fields) {
		for (Field field : fields) {
			try {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
					Type type = field.getGenericType();
					// Primitive fields are skipped, because setting one of them to null would
					// throw.
					if (type == int.class || type == float.class || type == long.class || type == double.class
							|| type == boolean.class || type == byte.class || type == short.class  || type == char.class)
						continue;
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					field.set(target, null);
				}
			} catch (Exception e) {
				Logger.logError("property name="+field.getName());
				Logger.logError(e);
			}
		}
	}
}
