/*
 * Holds static smiley resource data: a fixed list of drawable names ending with smiley_del, and
 * tip strings that are read once from a string array resource when the class is first loaded.
 */
package com.tormelin.chat.smiley;

import com.tormelin.R;
import com.tormelin.util.ResourceUtil2;

public class SmileyResources {

	/**
	 * 表情资源名
	 */
	public static final String[] expressionNames = new String[] {
			"expression_1_2x", "expression_2_2x", "expression_3_2x",
			"expression_4_2x", "expression_5_2x", "expression_6_2x",
			"expression_7_2x", "expression_8_2x", "expression_9_2x",
			"expression_10_2x", "expression_11_2x", "expression_12_2x",
			"expression_13_2x", "expression_14_2x", "expression_15_2x",
			"expression_16_2x", "expression_17_2x", "expression_18_2x",
			"expression_19_2x", "expression_20_2x", "smiley_del"};

	
	/**
	 * 普通表情提示文字
	 */
	public static final String[] normalTips = ResourceUtil2.getStringArray3(R.array.smiley_normal_tip);

}
