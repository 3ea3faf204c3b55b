/*
 * Builds StateListDrawable objects from up to five images. StateListDrawable uses the first added
 * state set that matches the view's current states. The order of insertion in createStateDrawable
 * therefore sets precedence, and the normal image comes last as the fallback.
 */
package com.tormelin.util.resource;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables {
	public static final int[] pressedEnabledStates = { android.R.attr.state_pressed,
			android.R.attr.state_enabled };
	public static final int[] enabledFocusedStates = { android.R.attr.state_enabled,
			android.R.attr.state_focused };
	public static final int[] enabledState = { android.R.attr.state_enabled };
	public static final int[] focusedState = { android.R.attr.state_focused };
	public static final int[] selectedState = { android.R.attr.state_selected };
	public static final int[] windowFocusedState = { android.R.attr.state_window_focused };
	public static final int[] emptyState = {};

	public static final String pressedKey = "pressed";
	public static final String focusedKey = "focused";
	public static final String selectedKey = "selected";
	public static final String enabledFocusedKey = "enabled_focused";

	public static Drawable createStateDrawable(Drawable normalDrawable, Drawable selectedDrawable,
	        Drawable pressedDrawable, Drawable focusedDrawable, Drawable windowFocusedDrawable) {
		// Returns null when no normal image is given; all the other images are optional.
		StateListDrawable drawable = null;
		if (normalDrawable != null) {
			drawable = new StateListDrawable();
			if (selectedDrawable != null) {
				// Added first, so a view that is both selected and pressed shows the selected
				// image.
				drawable.addState(selectedState, selectedDrawable);
			}
			if (pressedDrawable != null) {
				drawable.addState(pressedEnabledStates, pressedDrawable);
			}
			if (focusedDrawable != null) {
				drawable.addState(enabledFocusedStates, focusedDrawable);
				// The bare focused set also covers disabled views that hold focus.
				drawable.addState(focusedState, focusedDrawable);
			}
			if (windowFocusedDrawable != null) {
				// This set matches whenever the window has focus, so when it is given it takes
				// precedence over the normal image for enabled views.
				drawable.addState(windowFocusedState, windowFocusedDrawable);
			}
			drawable.addState(enabledState, normalDrawable);
			// The empty set matches any state, for example a disabled, unfocused view.
			drawable.addState(emptyState, normalDrawable);
		}

		return drawable;
	}

}
