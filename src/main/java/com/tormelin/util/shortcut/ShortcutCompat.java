/*
 * Reaches Android's pinned-shortcut API through reflection only, naming ShortcutInfo, its Builder
 * and Icon by string. ShortcutBuilder makes a ShortcutInfo.Builder and forwards the icon, intent
 * and label setters to it, and build() yields the resulting ShortcutInfo object or null. That
 * object then goes to requestPinShortcut, which calls the system "shortcut" service. IconFactory
 * creates the Icon objects the icon setters pass on. Every reflective step catches Throwable, so
 * failures are printed or ignored and never reach the caller.
 */
package com.tormelin.util.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.tormelin.ApplicationInit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShortcutCompat {
	/**
	 * Used both as the parameter type when looking up setIcon and by IconFactory to find the
	 * static create methods.
	 */
	private static String ICON_CLASS_NAME = "android.graphics.drawable.Icon";

	private static String SHORTCUT_SERVICE_NAME = "shortcut";

	private static String SHORTCUT_INFO_CLASS_NAME = "android.content.pm.ShortcutInfo";

	private static String SHORTCUT_BUILDER_CLASS_NAME = "android.content.pm.ShortcutInfo$Builder";

	/**
	 * Request the launcher to create a shortcut.
	 *
	 * @param shortcutInfo
	 *            contains information about a shortcut
	 * @param resultIntent
	 *            sender sent when the operation has completed
	 */
	public static void requestPinShortcut(Object shortcutInfo,
			IntentSender resultIntent) {

		// The shortcut info argument should be the object returned by ShortcutBuilder.build(). If
		// the service lookup returns null, getClass throws NullPointerException, which the
		// Throwable catch absorbs.
		try {
			Object shortcutManager = ApplicationInit.appContext
					.getSystemService(SHORTCUT_SERVICE_NAME);
			Class shortcutManagerClass = shortcutManager.getClass();
			// getDeclaredMethod finds only methods declared on the runtime class itself, not
			// inherited ones, so the lookup depends on the service object's concrete class.
			Method method = shortcutManagerClass.getDeclaredMethod(
					"requestPinShortcut",
					new Class[] { Class.forName(SHORTCUT_INFO_CLASS_NAME),
							IntentSender.class });
			// The return value is discarded, and an exception thrown inside the target arrives
			// wrapped in InvocationTargetException, handled by the Throwable branch.
			method.invoke(shortcutManager, shortcutInfo, resultIntent);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static class ShortcutBuilder {
		private static String SET_ICON_METHOD = "setIcon";

		private static String SET_INTENT_METHOD = "setIntent";

		private static String SET_SHORT_LABEL_METHOD = "setShortLabel";

		private static String BUILD_METHOD = "build";
		/**
		 * Stays null if construction failed. Every setter then does nothing and build() returns
		 * null, so a whole chain of calls runs without error.
		 */
		private Object shortcutBuilder;

		/**
		 * id becomes the shortcut's identifier, passed to the Builder(Context, String)
		 * constructor.
		 */
		public ShortcutBuilder(Context context, String id) {
			try {
				Class shortcutBuilderClass = Class
						.forName(SHORTCUT_BUILDER_CLASS_NAME);
				Constructor shortcutBuilderConstructor = shortcutBuilderClass
						.getConstructor(Context.class, String.class);
				shortcutBuilder = shortcutBuilderConstructor.newInstance(
						context, id);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Throwable e) {

			}
		}

		public ShortcutBuilder setIconBitmap(Bitmap iconBitmap) {
			if (shortcutBuilder != null) {
				try {
					Class shortcutBuilderClass = shortcutBuilder.getClass();
					Method setIconMethod = shortcutBuilderClass
							.getDeclaredMethod(
									SET_ICON_METHOD,
									new Class[] { Class
											.forName(ICON_CLASS_NAME) });
					// createIcon returns null on failure, and that null is then passed on to
					// setIcon.
					Object iconObject = IconFactory.createIcon(iconBitmap);
					setIconMethod.invoke(shortcutBuilder, iconObject);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Throwable e) {
				}
			}
			return this;
		}

		public ShortcutBuilder setIconResource(@DrawableRes int resId) {
			if (shortcutBuilder != null) {
				try {
					Class shortcutBuilderClass = shortcutBuilder.getClass();
					Method setIconMethod = shortcutBuilderClass
							.getDeclaredMethod(
									SET_ICON_METHOD,
									new Class[] { Class
											.forName(ICON_CLASS_NAME) });
					// The resource is resolved against the application context, not the context
					// given to the constructor.
					Object iconObject = IconFactory.createIconFromResource(resId);
					setIconMethod.invoke(shortcutBuilder, iconObject);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Throwable e) {
				}
			}
			return this;
		}



		/**
		 * Sets the icon from a drawable resource id (Integer) or a Bitmap; other types are ignored.
		 */
		public ShortcutBuilder setIconObject(Object iconObject) {
			// Boxed Integers go to setIconResource and Bitmaps to setIconBitmap. Anything else,
			// including null, is ignored and the builder is returned unchanged.
			if (iconObject instanceof Integer) {
				setIconResource(((Integer) iconObject).intValue());
			} else if (iconObject instanceof Bitmap) {
				setIconBitmap((Bitmap) iconObject);
			}
			return this;
		}

		public ShortcutBuilder setIntent(Intent intent) {
			if (shortcutBuilder != null) {
				try {
					Class shortcutBuilderClass = shortcutBuilder.getClass();
					Method setIntentMethod = shortcutBuilderClass
							.getDeclaredMethod(SET_INTENT_METHOD,
									new Class[] { Intent.class });
					setIntentMethod.invoke(shortcutBuilder, intent);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (Throwable e) {
				}
			}
			return this;
		}

		public ShortcutBuilder setShortLabel(String shortLabel) {
			if (shortcutBuilder != null) {
				try {
					Class shortcutBuilderClass = shortcutBuilder.getClass();
					Method setShortLabelMethod = shortcutBuilderClass
							.getDeclaredMethod(SET_SHORT_LABEL_METHOD,
									new Class[] { CharSequence.class });
					// A String is accepted here because String implements CharSequence, the
					// parameter type used for the lookup.
					setShortLabelMethod.invoke(shortcutBuilder, shortLabel);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return this;
		}

		/**
		 * Returns a ShortcutInfo instance typed as Object, or null when the builder is missing or
		 * any reflective step fails.
		 */
		public Object build() {
			if (shortcutBuilder != null) {
				try {
					Class shortcutBuilderClass = shortcutBuilder.getClass();
					Method buildMethod = shortcutBuilderClass
							.getDeclaredMethod(BUILD_METHOD);
					return buildMethod.invoke(shortcutBuilder);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	public static class IconFactory {
		private static String CREATE_FROM_BITMAP_METHOD = "createWithBitmap";

		private static String CREATE_FROM_RESOURCE_METHOD = "createWithResource";

		public static Object createIcon(Bitmap bitmap) {
			Object iconObj = null;
			try {
				Class iconClass = Class.forName(ICON_CLASS_NAME);
				Method iconCreateMethod = iconClass.getDeclaredMethod(
						CREATE_FROM_BITMAP_METHOD, new Class[] { Bitmap.class });
				// The null receiver works because createWithBitmap is static on Icon.
				iconObj = iconCreateMethod.invoke(null, bitmap);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return iconObj;
		}

		public static Object createIconFromResource(@DrawableRes int resId) {
			Object iconObj = null;
			try {
				Class iconClass = Class.forName(ICON_CLASS_NAME);
				Method method = iconClass.getDeclaredMethod(
						CREATE_FROM_RESOURCE_METHOD, new Class[] {
								Context.class, int.class });
				// Icon.createWithResource is static and takes a Context and an int, so the boxed
				// resId matches the int parameter.
				iconObj = method.invoke(null, ApplicationInit.appContext, resId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return iconObj;
		}
	}
}
