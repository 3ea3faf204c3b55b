package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.ItemCreator;

/**
 * Provides Item Creator instance
 */
public interface CreatorProvider {

	/**
	 * 获取对应类型的Item的Creator
	 */
	ItemCreator getCreator(int type);
}
