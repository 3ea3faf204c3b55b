/*
 * A theme entry parsed from the skin config. Matrix themes carry a color matrix in data and a
 * color string in icon.
 */
package com.tormelin.setting.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.util.NumberParser;

public class ThemeItem {
	public ThemeType type;
	public String code;
	public String title;
	public String icon;
	public String preview;
	public String data;
	public String description;
	public static final int MATRIX_LENGTH = 20;
	
	// Parses the comma-separated 4x5 color matrix held in data.
	public float[] getColorMatrix(){
		// Stays null unless the type is matrix and data splits into exactly 20 comma-separated
		// numbers, which fill the 4x5 array row by row.
		float[] matrix = null;
				
		if ( (type == ThemeType.matrix) && !TextUtils.isEmpty(data) ){
			String[] value = data.split(",");
			
			// Any other count, such as 19 values, leaves the result null.
			if ( value.length == MATRIX_LENGTH ){
				matrix = new float[ MATRIX_LENGTH ];
				for (int i=0; i<MATRIX_LENGTH; i++){
					matrix[i] = (float)NumberParser.parseDouble( value[i] );
				}
			}
		}
		
		return matrix;
	}
	
	public Drawable getIconDrawable(){
		Drawable drawable = null;
		switch (type) {
		case matrix:
			// Only matrix themes get an icon, parsed from the icon text as a color such as
			// #RRGGBB. Other types return null.
			drawable = new ColorDrawable( Color.parseColor(icon) );
			break;

		default:
			break;
		}
		
		return drawable;
	}
}
