/*
 * List adapter for an EPUB table of contents shown as a collapsible tree. Chapters sit in a flat,
 * depth-first list, each with a level starting at 1. A chapter's isSelected flag is read as "has
 * children" and isDownloaded as "expanded". Visible positions are mapped to chapter indexes by
 * skipping the descendants of collapsed nodes. itemCount, returned as the list size, is changed by
 * the number of rows each toggle hides or reveals. Callers must set the initial itemCount
 * themselves, because the adapter does not compute it.
 */
package com.tormelin.bookread.epub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tormelin.R;
import com.tormelin.common.ThemeResources;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class EpubChapterAdapter extends BaseAdapter implements View.OnClickListener {
	private List<EpubChapter> chapters = new ArrayList<EpubChapter>();
	/**
	 * Starting size from which getView derives a font size, two less per level below the top.
	 */
	int indentBase = 20;
	int defaultColor = Color.DKGRAY;
	/**
	 * Chapter index of the highlighted row, or -1 when none is highlighted.
	 */
	int selectedIndex = -1;
	int itemCount = 0;
	private Context context;
	int groupHeight;
	int childHeight;
	private boolean nightMode=false;
	public  EpubChapterAdapter(final Context context, boolean nightMode)
	{
		 this.context= context;
		 this.groupHeight = AppUtil.dpToPx(60.0F);
		 this.childHeight = AppUtil.dpToPx(50.0F);
		 this.nightMode=nightMode;
	}
	
	public void setItemCount(int itemCount){
		this.itemCount = itemCount;
	}
	
	@Override
	public int getCount() 
	{
		return itemCount;
	}
	
	/**
	 * Highlights a chapter and expands its collapsed ancestors so it becomes visible. Returns the
	 * position from findSelectedPosition, or -1 for an index outside the list.
	 */
	public int selectChapter(int index){
		selectedIndex = index;
		if ((selectedIndex >= 0) && (selectedIndex < chapters.size())) {
			expandParents(selectedIndex, chapters.get(selectedIndex).getLevel());
			return findSelectedPosition();
		}
		else
			selectedIndex = -1;
		return -1;
	}
	/**
	 * Walks backward to the nearest earlier chapter with a lower level, which is the parent in
	 * depth-first order. It expands that parent's ancestors first, then the parent itself if
	 * collapsed. For levels 1,2,3 at indexes 0,1,2, selecting 2 expands 0 and then 1. Expanding
	 * outer nodes first means each toggle adds only rows that were hidden, so itemCount is not
	 * counted twice.
	 */
	private void expandParents(int i,int lvl) {
		//expand parents if required
		for (int j = i - 1; j >= 0; j--)
		{
			if (chapters.get(j).getLevel() < lvl)
			{
				if (j > 0 && j < chapters.size() && chapters.get(j).getLevel() > 1) {
					expandParents(j, chapters.get(j).getLevel());
				}
				if(!chapters.get(j).isDownloaded()) {
					toggleExpanded(j);
				}
				break;
			}
		}
	}
	
	public void addChapter(EpubChapter chapter)
	{
		chapters.add(chapter);
		notifyDataSetChanged();
	}
	
	public void setChapters(List<EpubChapter> chapters)
	{
		// The list is stored by reference, and itemCount is not recomputed.
		this.chapters = chapters;
	}
	
	@Override
	public Object getItem(int position) 
	{
		int chapterItemIndex = toDataIndex(position);
		return chapters.get(chapterItemIndex);
	}	
	
	public void setIndentBase(int px)
	{
		indentBase = px;
	}

	public void setDefaultColor(int c)
	{
		defaultColor = c;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the chapter index, not the visible position.
		return toDataIndex(position);
	}

	@Override
	public void onClick(View view) {
		// The clicked view's id is treated as a visible position, which toggleItem maps to a
		// chapter index.
		int iid = view.getId();
		this.toggleItem(iid);
	}
		
	public boolean toggleItem(int groupIndex)
	{
		return toggleExpanded(toDataIndex(groupIndex));
	}
	
	/**
	 * Collapses an expanded node, or expands a collapsed node that has children, and changes
	 * itemCount by the rows involved. Leaves, and indexes past the end, return false with no
	 * change. Example: a node at 0 with collapsed children at 1 and 2 adds 2 rows when expanded
	 * and removes 2 when collapsed.
	 */
	public boolean toggleExpanded(int i)
	{
		if (i >= chapters.size()) {
			return false;
		}
		if (chapters.get(i).isDownloaded()) 
		{
			chapters.get(i).setDownloaded(false);
			itemCount -= countExpandedChildren(i, chapters.get(i).getLevel());

			notifyDataSetChanged();
			
			return true;
		}
		else if (chapters.get(i).isSelected())
		{
			chapters.get(i).setDownloaded(true);
			itemCount += countExpandedChildren(i, chapters.get(i).getLevel());

			notifyDataSetChanged();
			
			return true;
		}
		return false;
	}
	
	// maps a visible list position to a chapter index, skipping the hidden children of collapsed items
	public int toDataIndex(int groupIndex)
	{
		// Each visible row moves the chapter index forward by one, plus all descendants if the row
		// is a collapsed node. With A (collapsed, children B and C) followed by D, position 1 maps
		// to index 3. The position must be below the visible row count.
		int iGroup = 0;
		int iChild = 0;
		int nChild = 0;
		while (true)
		{
			if (iGroup == groupIndex)
				return iChild;
			if (chapters.get(iChild).isSelected() && !chapters.get(iChild).isDownloaded()) {
				nChild = countAllChildren(iChild, chapters.get(iChild).getLevel());
			}
			else {
				nChild = 0;
			}
			iChild = iChild + nChild + 1;
			iGroup++;
		}		
	}
	
	/**
	 * Counts visible rows before selectedIndex using the same skipping rule as toDataIndex.
	 * Returns -1 if the walk never lands exactly on selectedIndex.
	 */
	public int findSelectedPosition() {
		int groups = 0;
		int i = 0;
		while (i < selectedIndex)
		{
			if (chapters.get(i).isSelected() && !chapters.get(i).isDownloaded()) {			
				i += countAllChildren(i, chapters.get(i).getLevel());
			}
			i++;
			groups++;
			if (i == selectedIndex) {
				return groups;
			}
		}
		return -1;
	}

	// number of descendants currently shown below the chapter at i
	private int countExpandedChildren(int i, int lvl) {
		int n = 0;
		// An expanded descendant adds its own shown rows recursively. The loop then skips that
		// descendant's whole subtree through countAllChildren, so those rows are not counted
		// again.
		for (int j = i + 1; j < chapters.size(); j++) {
			if (chapters.get(j).getLevel() <= lvl) 
				break;

			n++;

			if (chapters.get(j).isSelected() && chapters.get(j).isDownloaded()) {
				int cnt = countExpandedChildren(j, chapters.get(j).getLevel());
				n += cnt;
				j += countAllChildren(j, chapters.get(j).getLevel());
			}
			else if (chapters.get(j).isSelected()) {
				j += countAllChildren(j, chapters.get(j).getLevel());
			}
		}
		return n;
	}

	// number of all descendants of the chapter at i, shown or not
	private int countAllChildren(int i, int lvl) {
		int n = 0;
		for (int j = i + 1; j < chapters.size(); j++) {
			if (chapters.get(j).getLevel() <= lvl)
				break;
			n++;
			
			// A descendant with children adds its subtree count, and the loop jumps past that
			// subtree.
			if (chapters.get(j).isSelected()) {
				int cnt = countAllChildren(j, chapters.get(j).getLevel());
				n += cnt;
				j += cnt;
			}
				
		}
		return n;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		int iChapter = toDataIndex(position);
		
		// Indent is 25 px per level below the top; a level-3 row gets 50, and 60 with the padding
		// added below.
		int indent = (chapters.get(iChapter).getLevel()-1) * 25;
		int fontsize = indentBase - (chapters.get(iChapter).getLevel()-1)*2;
		
		final NdEpubChapterView itemView;
		if (convertView == null)
		{
			itemView = new NdEpubChapterView(context, position);
			itemView.setChapterName(chapters.get(iChapter).getName());
			itemView.setHasChild(chapters.get(iChapter).isSelected());
			itemView.setExpanded(chapters.get(iChapter).isDownloaded());
			itemView.setClickListener(this);
		}
		else
		{
			itemView = new NdEpubChapterView(context, position);
			itemView.setChapterName(chapters.get(iChapter).getName());
			itemView.setHasChild(chapters.get(iChapter).isSelected());
			itemView.setExpanded(chapters.get(iChapter).isDownloaded());
			itemView.setClickListener(this);
		}
		
		// The selected row gets red text and a highlighted background chosen for the day or night
		// theme.
		if(iChapter == selectedIndex){
			itemView.setTag(new String("selected"));
			itemView.setColor(context.getResources().getColor(R.color.uniform_red));
			itemView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector, nightMode));
		}else{
			itemView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector, nightMode));
			itemView.setColor(context.getResources().getColorStateList( R.color.uniform_list_text_selector));
		}
		itemView.setPadding(indent+10, 0, 10, 0);
		
		itemView.setIsChild(chapters.get(iChapter).getLevel() > 1);
		// Child rows use the 50 dp height and top-level rows use 60 dp, both set in the
		// constructor.
		if (chapters.get(iChapter).getLevel() > 1)
			itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,childHeight));
		else
			itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,groupHeight));
		
		return itemView;
	}
}
