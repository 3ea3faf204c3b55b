/*
 * Shows a ranking of users who sent gifts, one row per GiftUserItem, with an avatar, a name, a
 * rank badge and a row of gift icons with counts. Images are fetched through the IDrawablePullover
 * given to the constructor; if it is null, no avatar or gift icon is requested. getView binds a
 * GiftViewHolder to the inflated row and then fills it. It rebuilds the gift icons through
 * addGiftView on every call.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.GiftUserItem;
import com.tormelin.setting.FontListAdapter;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter
{
	/**
	 * Null until setItems, which stores the list without notifying; getCount returns 0 while it is
	 * null.
	 */
	private ArrayList<GiftUserItem> items = null;
	private Context                 context = null;
	private IDrawablePullover       imagePuller;

	public GiftListAdapter(Context context, IDrawablePullover puller)
	{
		this.context = context;
		this.imagePuller = puller;
	}

	public void setItems(ArrayList<GiftUserItem> items)
	{
		this.items = items;
	}

	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent)
	{
		// The item is read before the row is inflated or reused, and items is non-null whenever
		// getCount is above zero.
		GiftUserItem userItem = items.get(position);

		if(view == null)
		{
			view = View.inflate(context, R.layout.item_present_list, null);
		}

		GiftViewHolder holder = null;

		if (view.getTag() instanceof FontListAdapter.FontItemViewHolder)
		{
			holder = (GiftViewHolder) view.getTag();
		}
		else
		{
			// A new holder finds the row's avatar, name, rank and gift container views by id.
			holder = new GiftViewHolder();
			holder.bindViews(view);
		}
		
		// An empty avatar URL shows the default avatar and an empty name shows no text.
		if(!(TextUtils.isEmpty(userItem.headImg))){
			loadAvatar(holder.headImage, userItem.headImg);
		}else{
			holder.headImage.setImageResource(R.drawable.default_avatar);
		}

		if(!(TextUtils.isEmpty(userItem.name))){
			holder.nameView.setText(userItem.name);
		}else{
			holder.nameView.setText("");
		}

		// Ranks 1 to 3 show the badge, each with its own medal background. Ranks 4 and above hide
		// it, so rank 7 is set as text but not shown.
		holder.indexView.setText(String.valueOf(userItem.rank));
		if(userItem.rank < 4){
			holder.indexView.setVisibility(View.VISIBLE);
			if(userItem.rank == 1){
				holder.indexView.setBackgroundResource(R.drawable.present_top1);
			}else if(userItem.rank == 2){
				holder.indexView.setBackgroundResource(R.drawable.present_top2);
			}else if(userItem.rank == 3){
				holder.indexView.setBackgroundResource(R.drawable.present_top3);
			}
		}else{
			holder.indexView.setVisibility(View.GONE);
		}

		// Old gift views are cleared first, so a row with no gifts keeps no icons from a previous
		// user.
		holder.giftLayout.removeAllViews();
		if(userItem.gifts != null && userItem.gifts.size() > 0){
			for(int i = 0; i < userItem.gifts.size(); i++){
				// Each gift adds one icon with its count, in list order.
				addGiftView(holder.giftLayout, userItem.gifts.get(i).img, String.valueOf(userItem.gifts.get(i).num));
			}
		}

		return view;
	}
	
	public void reset() {
		
	}
	
	/**
	 * 加载用户头像
	 */
	private void loadAvatar(ImageView imageView, String url)
	{
		// The avatar is requested at 50 dp square with the default avatar as placeholder.
		if (imageView != null && imagePuller != null)
			imagePuller.pullForImageView(url, R.drawable.default_avatar, AppUtil.dpToPx(50.0F), AppUtil.dpToPx(50.0F), AppUtil.dpToPx(9.0F), imageView);
	}

	/**
	 * 加载礼物的图标
	 */
	public void loadTicketImage(ImageView imageView, String url)
	{
		if (imageView != null && imagePuller != null)
		{
			// The icon is made visible before the request, which uses the ticket drawable as
			// placeholder at 40 dp square.
			imageView.setVisibility(View.VISIBLE);
			imagePuller.pullForImageView(url, R.drawable.present_ticket, AppUtil.dpToPx(40.0F), AppUtil.dpToPx(40.0F), AppUtil.dpToPx(9.0F), imageView);
		}
	}

	private void showText(TextView tView, String text)
	{
		if (tView != null)
		{
			tView.setText(text);
			tView.setVisibility(View.VISIBLE);
		}
	}
	
	private void addGiftView (LinearLayout parent, String giftImg, String giftNum) {
		// Each gift is a small relative layout that holds the icon and its count, with a 10 pixel
		// right margin before the next gift.
		RelativeLayout subLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams giftParamsLayout = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		giftParamsLayout.setMargins(0, 0, 10, 0);
		ImageView imageView = new ImageView(context);
		// Ids 1 and 2 only need to be unique inside this sublayout; the count's layout rules use
		// id 1 to align it with the icon's bottom and right edges.
		imageView.setId(1);
		loadTicketImage(imageView, giftImg);
		RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		subLayout.addView(imageView, giftParams);

		TextView textView = new TextView(context);
		// giftNum comes from String.valueOf of an int in getView, so it parses. Counts above 999
		// are capped, e.g. 1500 shows "999+" while 999 shows "999".
		if (Integer.valueOf(giftNum).intValue() > 999) {
			textView.setText("999+");
		} else {
			textView.setText(giftNum);
		}
		textView.setTextColor(context.getResources().getColor(R.color.present_text_red));
		textView.setTextSize(12);
		textView.setId(2);
		textView.setPadding(0, 0, 4, 0);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		textParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		subLayout.addView(textView, textParams);
		
		parent.addView(subLayout, giftParamsLayout);
	}

	/**
	 * Holds the four views of one row that getView fills.
	 */
	public class GiftViewHolder
	{
		ImageView headImage; // 用户头像
		TextView nameView; // 用户昵称
		TextView indexView; // 排名
		LinearLayout giftLayout; // 礼物图标和个数

		/**
		 * Must run on a row inflated from item_present_list, where these ids are found.
		 */
		void bindViews(View view)
		{
			headImage = (ImageView) view.findViewById(R.id.user_head);
			nameView = (TextView) view.findViewById(R.id.user_name);
			indexView = (TextView) view.findViewById(R.id.user_index);
			giftLayout = (LinearLayout)view.findViewById(R.id.gift_layout);
		}
	}

}
