/*
 * Controls status bar and top bar appearance by calling static methods of a helper class that it
 * finds by name at run time. When that class is absent, those steps are logged and skipped. The
 * helper's Class object, and the bar padding and height it reports, are cached in static fields
 * shared by every method, with -1 meaning not yet known. applyTopBarStyle finds the activity's top
 * bar and, when ThemeManager reports no skin, gives it default drawables and colors. It then sets
 * the bar's top padding and height from the cached or freshly queried values.
 */
package com.tormelin.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.skin.ThemeManager;

import com.syreno.imageviewlib.ResourceIds;

import java.lang.reflect.InvocationTargetException;

public class StatusBarHelper {
	/**
	 * Every method resolves this name with Class.forName. The class must expose public static
	 * methods with the names below and the parameter lists used in each invoke call, since invoke
	 * passes null as the target.
	 */
	public static final String SMART_BAR_CLASS_NAME = "com.tormelin.common.SmartBarUtils";
	
	public static final String SET_TRANSLUCENT_STATUS_METHOD = "setTranslucentStatus";
	public static final String GET_NAVIGATION_BAR_PADDING_TOP_METHOD = "getNavigationBarPaddingTop";
	public static final String GET_NAVIGATION_BAR_HEIGHT_METHOD = "getNavigationBarHeight";
	public static final String SET_STATUS_BAR_DARK_MODE_METHOD = "setStatusBarDarkMode";
	public static final String SET_STATUS_BAR_LIGHT_MODE_METHOD = "setStatusBarLightMode";
	public static final String IS_TRANSLUCENT_APPLY_METHOD = "isTranslucentApply";
	
	/**
	 * Sentinel for the two caches. A helper that really returns -1 cannot be told apart from a
	 * failed query, so it is asked again on every call.
	 */
	private static final int UNSET = -1;
	
	/**
	 * Stays null after a failed Class.forName, so each later call retries the lookup instead of
	 * caching the failure.
	 */
	private static Class smartBarClass;
	
	/**
	 * Navigation bar padding top. Notice that this padding is already applied
	 * to {@link ResourceIds.Id#idFourth}
	 */
	public static int navigationBarPaddingTop = UNSET;
	/**
	 * Filled only by applyTopBarStyle. For example, a helper result of 96 is stored once and
	 * reused for every later top bar without another reflective call.
	 */
	private static int navigationBarHeight = UNSET;
	
	/**
	 * Always asks the helper to turn translucency on. The final catch of Throwable also logs
	 * failures outside the listed checked exceptions, such as an IllegalArgumentException from
	 * invoke.
	 */
	public static void applyTranslucentStatus(final Activity activity) {
		if (smartBarClass == null) {
            try {
                smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A separate try from the load above, so a failed load leaves smartBarClass null and the
        // guard skips the call.
        try {
            if (smartBarClass != null) {
                smartBarClass.getMethod(SET_TRANSLUCENT_STATUS_METHOD, Activity.class, boolean.class).invoke(null, activity, true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable cause) {
        	cause.printStackTrace();
        }
	}
	
	public static void applyTopBarStyle(Activity activity) {
		Resources res = activity.getResources();
		// The top bar id comes from com.syreno.imageviewlib.ResourceIds. If the activity has no
		// such view, the method returns without touching padding or height.
		final View topBar = activity.findViewById(ResourceIds.Id.idFourth);
		if (topBar != null) {
			// Defaults are applied only when no skin is active, so a skin's own top bar resources
			// are not overwritten. The padding and height below are applied in both cases.
			if (!ThemeManager.getInstance().isSkinApplied()) {
				topBar.setBackgroundResource(ResourceLookup.getResourceId(activity, "drawable", ResourceNames.DrawableNames.topbarBg));
				// The children idSecond, idFourteenth and idEighth must exist under the top bar,
				// and the last two must be TextViews. Otherwise this block throws outside the try
				// below, and the exception is not caught in this method.
				topBar.findViewById(ResourceIds.Id.idSecond).setBackgroundResource(
						ResourceLookup.getResourceId(activity, "drawable", "btn_topbar_back_selector_new"));
				TextView title = (TextView) topBar.findViewById(ResourceIds.Id.idFourteenth);
				/* Set the color of the top bar title. */
				title.setTextColor(res.getColorStateList(ResourceLookup.getResourceId(activity, "color", "uniform_text_1")));
				/* Apply style of the top bar's edge button. */
				TextView confirmBtn = (TextView) topBar.findViewById(ResourceIds.Id.idEighth);
				// getColorStateList throws Resources.NotFoundException for id 0, so these color
				// names must resolve under the type "color".
				confirmBtn.setTextColor(res.getColorStateList(ResourceLookup.getResourceId(activity, "color", ResourceNames.ColorNames.btnTopbarTextSelector)));
				confirmBtn.setBackgroundResource(ResourceLookup.getResourceId(activity, "drawable", ResourceNames.DrawableNames.btnTopbarEdgeSelector));
			}
            try {
	            if (smartBarClass == null) {
	                smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
	            }
	            // Queried only while unset. A result that is not a Number leaves the sentinel in
	            // place, so the next call asks again.
	            if(navigationBarPaddingTop == UNSET){
		            Object topPadding = smartBarClass.getMethod(GET_NAVIGATION_BAR_PADDING_TOP_METHOD, Context.class).invoke(null, activity);
		            if(topPadding instanceof Number){
		            	navigationBarPaddingTop = ((Number) topPadding).intValue();
		            }
	            }
	            if(navigationBarPaddingTop != UNSET){
	            	// Only the top padding changes; left, right and bottom are copied from the
	            	// view so its other spacing survives.
	            	topBar.setPadding(topBar.getPaddingLeft(), navigationBarPaddingTop, topBar.getPaddingRight(), topBar.getPaddingBottom());
	            }
	            
	            if(navigationBarHeight == UNSET){
	            	Object height = smartBarClass.getMethod(GET_NAVIGATION_BAR_HEIGHT_METHOD, Context.class).invoke(null, activity);
	            	if(height instanceof Number){
	            		navigationBarHeight = ((Number) height).intValue();
	            	}
	            }
	            if(navigationBarHeight != UNSET){
	            	// getLayoutParams returns params only once the view has been given some, as an
	            	// inflated child has. The helper's height then replaces whatever the layout
	            	// declared.
	            	ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
	            	layoutParams.height = navigationBarHeight;
	            	topBar.setLayoutParams(layoutParams);
	            }
            } catch (ClassNotFoundException e) {
	            e.printStackTrace();
            } catch (NoSuchMethodException e) {
	            e.printStackTrace();
            } catch (InvocationTargetException e) {
	            e.printStackTrace();
            } catch (IllegalAccessException e) {
	            e.printStackTrace();
            }
		}
	}
	
	/**
	 * Get the padding of the navigation bar.
	 * @return Get the navigation bar padding if applied. -1 otherwise.
	 */
	public static int getNavigationBarPadding(Context context){
		// Shares navigationBarPaddingTop with applyTopBarStyle, so whichever method succeeds first
		// fills the cache for both. Returns -1 when the class or method is missing or the result
		// is not a Number.
		try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
            }
            if(navigationBarPaddingTop == UNSET){
	            Object topPadding = smartBarClass.getMethod(GET_NAVIGATION_BAR_PADDING_TOP_METHOD, Context.class).invoke(null, context);
	            if(topPadding instanceof Number){
	            	navigationBarPaddingTop = ((Number) topPadding).intValue();
	            }
            }
		} catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
		return navigationBarPaddingTop;
	}
	
	/**
	 * Calls the helper's dark-mode method on every call; nothing beyond the Class object is
	 * cached.
	 */
	public static void enableDarkStatusBar(Activity activity){
		try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
            }
            smartBarClass.getMethod(SET_STATUS_BAR_DARK_MODE_METHOD, Activity.class).invoke(null, activity);
		} catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Follows the same lookup path as enableDarkStatusBar, but invokes the light-mode method.
	 */
	public static void enableLightStatusBar(Activity activity){
		try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
            }
            smartBarClass.getMethod(SET_STATUS_BAR_LIGHT_MODE_METHOD, Activity.class).invoke(null, activity);
		} catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns true only when the helper's no-argument method returns a Boolean true. A missing
	 * class or method, a non-Boolean result or an exception thrown inside the helper all give
	 * false.
	 */
	public static boolean isTranslucentApplied(){
		try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
            }
            Object result = smartBarClass.getMethod(IS_TRANSLUCENT_APPLY_METHOD).invoke(null);
            if(result != null && result instanceof Boolean){
            	return (Boolean) result;
            }
		} catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Calls {@code AndroidBug5497Workaround.assistActivity} on the activity
	 * through reflection, if that class is present.
	 */
	public static final void applyKeyboardWorkaround(Activity activity) {
		try {
	        // Unlike the helper class above, this class is looked up again on every call and never
	        // cached.
	        Class clazz = Class.forName("com.tormelin.bugs.AndroidBug5497Workaround");
	        clazz.getMethod("assistActivity", Activity.class).invoke(null, activity);
        } catch (ClassNotFoundException e) {
	        e.printStackTrace();
        } catch (NoSuchMethodException e) {
	        e.printStackTrace();
        } catch (InvocationTargetException e) {
	        e.printStackTrace();
        } catch (IllegalAccessException e) {
	        e.printStackTrace();
        }
		
	}
}
