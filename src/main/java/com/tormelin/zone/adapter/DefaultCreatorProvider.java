/*
 * Creates a new creator on every call, by reflection, from the class that TypeCreatorRegistry maps
 * the type's index to.
 */
package com.tormelin.zone.adapter;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.adapter.creator.EmptyItemCreator;
import com.tormelin.zone.adapter.creator.ItemCreator;

/**
 * Makes the creator registered in TypeCreatorRegistry for an item type; a type without a usable
 * creator gets an EmptyItemCreator.
 */
public class DefaultCreatorProvider implements CreatorProvider {

	@Override
	public ItemCreator getCreator(int type) {
		Class<?> creatorClass = TypeCreatorRegistry.TYPE_CREATOR_CLASSES[TypeCreatorRegistry.indexOfType(type)];
		try {
			// newInstance needs an accessible no-argument constructor. Any failure, including a
			// class that is not an ItemCreator, is logged and replaced by an EmptyItemCreator.
			return (ItemCreator) creatorClass.newInstance();
		} catch (Exception e) {
			Logger.error(e);
			return new EmptyItemCreator();
		}
	}
}
