/*
 * Holds one advertisement's fields and decides when two entries count as equal. It compares them
 * by one of two rule sets, depending on which identifying fields both sides have set.
 */
package com.tormelin.home;

import android.text.TextUtils;

/**
 * 广告详细信息实体
 */
public class AdItem {
    public String	type;
    public long		startTime;
    public int		sortOrder;
    public String 	title;
    public String 	imagePath;
    public String 	url;
    public String	description;
    public int		position;
    public int		level;
    public String 	key;
    
    @Override
    public boolean equals(Object o) {
    	AdItem item;
    	// The cast inside try makes a non-AdItem argument fail with ClassCastException and return
    	// false. A null argument casts without error and is caught by the null check.
    	try {
    		item = (AdItem) o;
    		if (item == null) {
    			return false;
    		}
    	} catch (Exception e) {
    		return false;
    	}
    		
    	// When both keys are non-empty, equality rests on title, url, position and key, with case
    	// ignored on the strings. Otherwise, when both types are set, startTime, type, title, url,
    	// imagePath, position and level are compared.
    	if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(item.key)) {
    		if (title.equalsIgnoreCase(item.title)
    				&& url.equalsIgnoreCase(item.url)
    				&& position == item.position
    				&& key.equalsIgnoreCase(item.key)) {
    			return true;
    		}
    	} else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(item.type)) {
    		if (startTime == item.startTime
    				&& type.equalsIgnoreCase(item.type)
    				&& title.equalsIgnoreCase(item.title)
    				&& url.equalsIgnoreCase(item.url)
    				&& imagePath.equalsIgnoreCase(item.imagePath)
    				&& position == item.position
    				&& level == item.level) {
    			return true;
    		}
    	}
    	// Reached when neither rule applies or a compared field differs.
    	return false;
    }
    
    @Override
    public int hashCode() {
    	// The hash is startTime truncated to int, so 4294967297L gives 1.
    	return (int) startTime;
    }
}
