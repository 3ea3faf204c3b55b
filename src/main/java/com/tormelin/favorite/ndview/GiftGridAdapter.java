/*
 * Fills a grid of gift cells from a list of BookGiftInfo. setItems supplies the list, getCount
 * sizes the grid from it, and getView inflates or reuses an item_present_type cell. It binds the
 * cell through a PresentViewHolder and sets the name, price, image and three optional badges.
 * Images are fetched through the IDrawablePullover given at construction.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.view.GifView;

import java.util.ArrayList;

/**
 * Adapter for the grid of gifts that can be sent for a book, showing image, price, discount,
 * remaining tickets and a hot marker.
 */
public class GiftGridAdapter extends BaseAdapter
{
	private ArrayList<BookGiftInfo> items = null;
	private Context                 context = null;
	private IDrawablePullover       imagePuller;

	public GiftGridAdapter(Context context, IDrawablePullover puller)
	{
		this.context = context;
		this.imagePuller = puller;
	}

	public void setItems(ArrayList<BookGiftInfo> items)
	{
		// The list is stored by reference, not copied; this method does not call
		// notifyDataSetChanged, so the caller has to.
		this.items = items;
	}

	public int getCount()
	{
		// A null list gives 0 cells, so getView is not reached before setItems.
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
		// Needs a list to be set; position comes from the grid and stays below getCount.
		BookGiftInfo bookGiftInfo = items.get(position);

		if(view == null)
		{
			// A recycled view is reused as it is; only when none is given is a new cell inflated,
			// with no parent.
			view = View.inflate(context, R.layout.item_present_type, null);
		}

		PresentViewHolder presentViewHolder = null;

		// This adapter never sets the tag, so the holder is rebound on every call. The rebinding
		// only costs extra view lookups.
		if (view.getTag() instanceof PresentViewHolder)
		{
			presentViewHolder = (PresentViewHolder) view.getTag();
		}
		else
		{
			presentViewHolder = new PresentViewHolder();
			presentViewHolder.bindViews(view);
		}

		presentViewHolder.nameView.setText(bookGiftInfo.name);
		presentViewHolder.priceView.setText(String.valueOf(bookGiftInfo.coin));
		loadPresentImage(presentViewHolder.presentImage, bookGiftInfo.imgSrc);
		
		// Only discounts from 1 to 9 are shown. 0 and values of 10 or more hide the badge.
		if (bookGiftInfo.discount > 0 && bookGiftInfo.discount < 10) {//限时打折
			// Each badge is set to VISIBLE or GONE on every call, so a recycled cell never keeps a
			// badge from the gift it showed before.
			presentViewHolder.discountLayout.setVisibility(View.VISIBLE);
			presentViewHolder.discountView.setText(String.valueOf(bookGiftInfo.discount));
		} else {
			presentViewHolder.discountLayout.setVisibility(View.GONE);
		}
		
		// The remaining count is shown after the localized label, for example label plus "3".
		if (bookGiftInfo.leftCount > 0) {//赠送礼券个数
			presentViewHolder.countLayout.setVisibility(View.VISIBLE);
			presentViewHolder.ticketCountView.setText(context.getResources().getString(R.string.present_ticket_num) + String.valueOf(bookGiftInfo.leftCount));
		} else {
			presentViewHolder.countLayout.setVisibility(View.GONE);
		}
		
		// The hot marker is shown only for a hot gift and hidden otherwise.
		if (bookGiftInfo.isHot) {//热点
			presentViewHolder.hotGif.setVisibility(View.VISIBLE);
			// The gif resource is set again on every bind while the gift is hot.
			presentViewHolder.hotGif.setMovieResource(R.drawable.hot_gif);
		} else {
			presentViewHolder.hotGif.setVisibility(View.GONE);
		}

		return view;
	}

	public void reset() {
		
	}
	
	/**
	 * 加载礼物的图标
	 */
	private void loadPresentImage(ImageView imageView, String url)
	{
		// With no image view or no puller the image is skipped, and a recycled cell keeps the
		// image it showed before; otherwise present_ticket is the placeholder while the url loads.
		if (imageView != null && imagePuller != null)
		{
			// The corner radius is 0, so gift images are drawn square at 142dp.
			imagePuller.pullForImageView(url, R.drawable.present_ticket, AppUtil.dpToPx(142.0F), AppUtil.dpToPx(142.0F), 0, imageView);
		}
	}

	public class PresentViewHolder
	{
		ImageView presentImage; // 礼物图片
		TextView nameView; // 礼物名称
		TextView priceView; // 礼物价格
		TextView discountView;// 礼物折扣

		RelativeLayout discountLayout;// 礼物折扣
		RelativeLayout countLayout;// 限时赠送张数
		TextView ticketCountView ;//赠送礼券张数
		GifView hotGif;//热点gif

		/**
		 * Looks up the cell's views by id and casts them; item_present_type must hold each id with
		 * the matching view type, or getView fails on a cast or a null.
		 */
		void bindViews(View myView)
		{
			presentImage = (ImageView) myView.findViewById(R.id.present_img);
			nameView = (TextView) myView.findViewById(R.id.tv_present_name);
			priceView = (TextView) myView.findViewById(R.id.present_price);
			discountView = (TextView) myView.findViewById(R.id.present_discount);
			
			discountLayout = (RelativeLayout) myView.findViewById(R.id.rt_discount);//折扣布局
			countLayout = (RelativeLayout) myView.findViewById(R.id.rt_present_num);//赠送礼券的数量
			ticketCountView = (TextView) myView.findViewById(R.id.present_ticket_num);//张数
			
			hotGif = (GifView) myView.findViewById(R.id.ivIsHot);
		}
	}

}
