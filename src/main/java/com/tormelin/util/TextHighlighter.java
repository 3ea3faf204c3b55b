/*
 * Marks matches of a search keyword inside text with a blue colour span plus a HighlightSpan. It
 * returns a SpannableString copy, or the original content when the keyword is empty or an error
 * occurs. Two private builders also make case-insensitive patterns that tolerate apostrophes,
 * hyphens or spaces between a word's letters.
 */
package com.tormelin.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
	
	public static CharSequence highlightText(CharSequence content, String keyword){
		CharSequence result = content;
		try {
			if(!StringUtils.isEmpty(keyword)){
				SpannableString sb = new SpannableString(content);
				// The keyword is used as a regex, so its metacharacters take effect; an invalid
				// pattern throws and the content comes back unchanged.
				Pattern p = Pattern.compile(keyword);
				Matcher m = p.matcher(sb);
				boolean flag = false;
				while(m.find()){
					applyHighlight(m, sb);
					flag = true;
				}
				if(!flag){
					//整体没找到，按单个字符匹配
					if(keyword.length() > 1){
						// As a fallback, keyword "cat", absent from "act", turns into [cat], which
						// highlights a, c and t one by one.
						Pattern p1 = Pattern.compile("[" + keyword + "]");
						Matcher m1 = p1.matcher(sb);
						while(m1.find()){
							applyHighlight(m1, sb);
						}
					}
				}
				result = sb;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static void applyHighlight(Matcher m, SpannableString sb){
		Context context = ApplicationInit.appContext;
		float size = 1f;
		ForegroundColorSpan colorspan=new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.common_text_blue));
		sb.setSpan(colorspan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new HighlightSpan(size, context), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static Pattern buildWordPattern(String word){
		StringBuilder sb = new StringBuilder();
		word = word.replace(" ", "");
		sb.append("\\b");
	    for(int i = 0, len = word.length(); i < len; i++){
	      sb.append(word.charAt(i));
	      // The separator class accepts apostrophe, pipe and hyphen, so "dont" also matches
	      // "don't" between word boundaries.
	      if(i < len - 1)
	        sb.append("['|\\-]*");
	    }

	    sb.append("\\b");
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}
	
	private static Pattern buildFuzzyPattern(String word){
		StringBuilder sb = new StringBuilder();
		sb.append("[\\s|'|\\-]*");
	    for(int i = 0, len = word.length(); i < len; i++){
	      sb.append(word.charAt(i));
	      if(i < len - 1)
	        sb.append("[\\s|'|\\-]*");
	    }

	    sb.append("[\\s|'|\\-]*");
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}

}
