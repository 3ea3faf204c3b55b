/*
 * Adapter row wrapping one style form group with selected and enabled flags.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

/**
 * Data for style
 */
public class StyleItem extends AdapterItem{
	
	public boolean selected;
	public boolean enabled;

	public StyleHelper.FormGroup styleItem;
	
	public StyleItem(){
	}
	
}
