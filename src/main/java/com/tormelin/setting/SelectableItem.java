/*
 * A name with a selection flag that starts false; both can be changed after construction.
 */
package com.tormelin.setting;

public class SelectableItem
{
	private boolean selected;

	private String name;

	public SelectableItem(String name)
	{
		this.name = name;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
