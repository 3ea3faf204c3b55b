/*
 * Shows a list of quick topic entries in the side menu, each with an icon loaded through the
 * IDrawablePullover, a short topic name, a truncated title and a new badge. setTopicItems opens a
 * per-user SharedPreferences file, drops the first jump entry and copies the rest into topicItems,
 * which backs TopicQuickAdapter. The click listener later writes read marks into the same
 * preferences, and getView reads them back to hide the badge. Only the three-argument constructor
 * builds the list view and adapter; the XML constructor just inflates a layout chosen by screen
 * height.
 */
package com.tormelin.home.newmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.TopicQuickItem;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

public class HeadMenuLinearLayout extends LinearLayout
{
	private static final int TOPIC_NAME_MAX_LEN = 2;
	private static final int TITLE_MAX_LEN = 10;
	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;
	/**
	 * Backing list of the adapter; it is changed in place, with each change followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<TopicQuickItem> topicItems = new ArrayList<TopicQuickItem>();
	private ListView listView;
	TopicQuickAdapter adapter;
	private IDrawablePullover imagePuller;
	private int displayHeight = 0;

	/**
	 * 默认构造函数。
	 * 
	 * @param context ： Activity的上下文环境。
	 * @param pullover ：异步加载。{@link IDrawablePullover #pullForImageView(String, ImageView)}
	 * @param displayHeight ：界面的高度。
	 */
	public HeadMenuLinearLayout(Context context, IDrawablePullover pullover,int displayHeight)
	{
		super(context);
		this.context9 = context;
		this.displayHeight = displayHeight;
		this.imagePuller = pullover;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_menu_lv, this);
		listView = (ListView) findViewById(R.id.listView);

		adapter = new TopicQuickAdapter(getContext(), R.layout.head_menu_lv_item, topicItems);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new HeadMenuItemClickListener(this));
	}
	
	/**
	 * 简单构造函数。
	 * 
	 * @param context
	 * @param attrs
	 */
	public HeadMenuLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		// context9 is set before getDisplayHeight is called; otherwise the height would fall back
		// to 800 and the regular layout would be chosen. Heights above 800 pick the hdpi layout,
		// so exactly 800 still gets the regular one.
		this.context9 = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (this.getDisplayHeight() > 800) {
			inflater.inflate(R.layout.head_menu_layout_hdpi, this);
		}else{
			inflater.inflate(R.layout.head_menu_layout, this);
		}
	}

	public void setTopicItems(ArrayList<TopicQuickItem> items)
	{
		// The preferences file is opened once, named by a fixed prefix plus the current user id
		// when a session exists, so a later change of user keeps the first file.
		if(prefs==null)
		{
			String prefsName = "changdu_topic_";
			if (UserSessionManager.getCurrentSession() != null)
			{
				prefsName += UserSessionManager.getCurrentSession().getUserId();
			}
			prefs = context9.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		// removeJumpItem edits the caller's list before it is copied, so the caller sees the jump
		// entry removed too.
		removeJumpItem(items);
		topicItems.clear();
		topicItems.addAll(items);

		adapter.notifyDataSetChanged();
	}

	/**
	 * With flag false the text is cut to length characters; with flag true, one character fewer is
	 * allowed on screens 480 pixels tall or shorter, and ".." is appended when the text is cut. A
	 * 12-character title with length 10 on a 480 screen becomes its first 9 characters plus "..",
	 * and a 4-character topic name with length 2 becomes its first 2. An empty string is returned
	 * as is.
	 */
	private String truncateText(String str, int length,boolean flag)
	{
		if (str.length() > 0)
		{
			int limit = length;
			if(flag) {
				if(limit>0 && this.displayHeight > 0 && this.displayHeight <= 480)
				{
					limit -=1;
				}
				if (str.length() > limit)
				{
					str = str.substring(0, limit) + "..";
				}
			}else{
				if (str.length() > limit)
				{
					str = str.substring(0, limit);
				}
			}
		}

		return str;
	}

	private void removeJumpItem(ArrayList<TopicQuickItem> topicList)
	{
		if(topicList!=null)
		{
			// Only the first entry whose detailActionUrl contains jumpsdk() is removed; given
			// entries A, B and C where B and C both match, only B goes.
			int index = -1;
			for(int i = 0;i<topicList.size();i++)
			{
				TopicQuickItem item = topicList.get(i);
				
				if (item!=null && item.detailActionUrl.contains("jumpsdk()"))
				{
					index = i;
					break;
				}
			}
			if(index>-1)
			{
				topicList.remove(index);
			}
		}
	}

	private void updateReadState(ImageView newView, int topicId)
	{
		// A topic whose id is stored as true was already tapped, so its badge is hidden but keeps
		// its space; ids not yet stored default to false and show the badge.
		if(prefs.getBoolean(String.format("%d", topicId), false))
		{
			newView.setVisibility(INVISIBLE);
		}else{
			newView.setVisibility(VISIBLE);
		}
	}

	private void loadIcon(ImageView imageView, String imageUrl)
    {
        if (imageView != null && imagePuller != null)
        {
        	imagePuller.pullForImageView(imageUrl, imageView);
        }
    }

	class TopicQuickAdapter extends ListAdapter2<TopicQuickItem>
	{
		private int layoutResId;

		public TopicQuickAdapter(@NonNull Context context, @LayoutRes int resource, List<TopicQuickItem> objects)
		{
			super(context, objects);
			this.layoutResId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final TopicQuickItem item = getItem(position);
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(HeadMenuLinearLayout.this.getContext()).inflate(layoutResId, parent, false);
				holder = new ViewHolder();
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			loadIcon(holder.iconView, item.icon);
			holder.titleView.setText(truncateText(item.topicName,TOPIC_NAME_MAX_LEN,false));
			holder.contentView.setText(truncateText(item.title,TITLE_MAX_LEN,true));
			updateReadState(holder.newBadgeView,item.topicId);

			return convertView;
		}

		public class ViewHolder
		{
			ImageView iconView;
			ImageView moreArrowView;
			ImageView newBadgeView;
			TextView titleView;
			TextView contentView;

			public void bindViews(View convertView)
			{
				iconView = (ImageView) convertView.findViewById(R.id.iv_head_menu_img);
				titleView = (TextView) convertView.findViewById(R.id.tv_head_menu_title);
				contentView = (TextView) convertView.findViewById(R.id.tv_head_menu_content);
				newBadgeView = (ImageView) convertView.findViewById(R.id.iv_head_menu_new);
				moreArrowView = (ImageView) convertView.findViewById(R.id.iv_head_menu_more_arrow);
			}
		}
	}
	
	public void clearItems()
	{
		topicItems.clear();
		// The list view must hear of the change before its next layout.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
     * 获取设备高度
     * @return
     */
    public int getDisplayHeight()
    {
        int height;
        // Without a context the height defaults to 800; otherwise the context must be an Activity
        // for the cast to succeed.
        if(context9!=null)
        {
        	 Display d = ((Activity)context9).getWindowManager().getDefaultDisplay();
             height = d.getHeight();
        }else{
        	height = 800;
        }
       
        return height;
    }
    public void setMenuLVDividerHeight()
    {
    	// Fewer than four topics get 15 dp dividers and four or more get 5 dp; for three topics
    	// the gap is 15 dp.
    	if(this.topicItems.size() < 4)
    	{
    		listView.setDividerHeight(AppUtil.dpToPxDensity(15.0F));
    	}else{
    		listView.setDividerHeight(AppUtil.dpToPxDensity(5.0F));
    	}
    }

	Context context9;
}
