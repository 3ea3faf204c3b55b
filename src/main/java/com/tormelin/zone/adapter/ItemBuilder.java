/*
 * Abstract step that turns grouped portal forms into the flat list of adapter rows shown by a
 * ListView.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据portal返回协议数据，创建ListView组件展示
 */
public abstract class ItemBuilder {
	
	public abstract List<AdapterItem> buildItems(ArrayList<StyleHelper.FormGroup> data);
	
}
