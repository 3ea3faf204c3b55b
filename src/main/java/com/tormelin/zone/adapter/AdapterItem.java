/*
 * Base data holder for one list row. It groups the style request, style layout, data loader,
 * listeners and creator that render the row, plus a row type and extras. Each accessor forwards to
 * the attached StyleLayout. When no layout is set, the readers return the caller's default or
 * null, and the writers do nothing, so a row can exist before its layout is attached.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.ReadUserDoCallback;
import com.tormelin.zone.adapter.creator.widget.TextEllipsizer;
import com.tormelin.zone.style.StyleRequestManager;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

/**
 * Basic data of an item in the ListView
 */
public class AdapterItem {
	
	public StyleRequestManager styleConfig;
	public StyleLayout styleLayout;
	
	public NetDataLoader dataSource;
	
	public ActionCallback callback;
	public SuperStyleView.StyleClickListener styleListener;
	public View.OnClickListener clickListener;
	public ReadUserDoCallback creator;
	
	public int itemType;
	public Bundle extras;
	public TextEllipsizer widget;
	
	public AdapterItem() {
	}
	
	public ArrayList<ProtocolData.PortalForm> getFormList(){
		if(styleLayout != null){
			// Returns the form list of the layout's current response; it returns null when no
			// layout is attached.
			return styleLayout.getResponse().formList;
		}
		
		return null;
	}
	
	/**
	 * 获取样式中的整型数据
	 * @param key 参数key
	 */
	public int getIntValue(String key, int def){
		if(styleLayout != null){
			return styleLayout.getIntArg(key, def);
		}
		return def;
	}
	/**
	 * 获取样式中的bool数据
	 * @param key 参数key
	 */
	public boolean getBooleanValue(String key, boolean def){
		if(styleLayout != null){
			return styleLayout.getBoolArg(key, def);
		}
		return def;
	}
	
	public void setBooleanValue(String key, boolean def){
		if(styleLayout != null){
			styleLayout.setBoolArg(key, def);
		}
	}
	
	public void refresh(){
		if(styleLayout != null){
			styleLayout.showError();
		}
	}
}
