package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

/**
 * 顶部广告位显示的控件 <br>
 * <li>该控件有1或2个条目构成
 */
public class StyleHeadAdView extends FrameLayout {
	private Context context;
	private IDrawablePullover drawablePullover;

	static int itemWidth;
	static int itemHeight;
	static int itemGap;
	static int itemRadius;

	public ImageView firstImage;

	private ImageView secondImage;
	private int colNum;

	private void initSizes(Context context) {
		// The sizes are static and computed only once per process, so a later screen size change
		// does not update them.
		if (itemWidth <= 0 || itemHeight <= 0) {
			float decodeWidth = context.getResources().getDimension(R.dimen.head_ad_item_width);
			float decodeHeight = context.getResources().getDimension(R.dimen.head_ad_item_height);
			itemGap = (int) context.getResources().getDimension(R.dimen.head_ad_item_gap);
			// 实际里部的左右边距
			float rightLeftPadding = context.getResources().getDimension(R.dimen.uniform_list_padding_left) + context.getResources().getDimension(R.dimen.uniform_list_padding_right);
			// Two items and one gap share the screen width minus list padding; on 1080px with 48px
			// padding and 12px gap each item is 510px wide.
			itemWidth = (int) ((AppUtil.getScreenSize()[0] - rightLeftPadding - itemGap) / 2f);
			// The height keeps the design aspect ratio; with a 2:1 design size a 510px item
			// becomes 255px tall.
			itemHeight = (int) (itemWidth / (decodeWidth / decodeHeight));
			itemRadius = AppUtil.dpToPxDensity(4);
		}
	}

	public StyleHeadAdView(Context context) {
		// The two-argument constructor already stores the context, so this assignment repeats it.
		this(context, null);
		this.context = context;
	}

	public StyleHeadAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	/**
	 * 得到对应的控件 <br>
	 * 并根据屏幕尺寸区分大图和小图
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSizes(getContext());
		firstImage = (ImageView) findViewById(R.id.iv_img1);
		secondImage = (ImageView) findViewById(R.id.iv_img2);
		
		FrameLayout.LayoutParams firstLayoutParams = (LayoutParams) firstImage.getLayoutParams();
		firstLayoutParams.width = itemWidth;
		firstLayoutParams.height = itemHeight;
		firstImage.setLayoutParams(firstLayoutParams);

		FrameLayout.LayoutParams secondLayoutParams = (LayoutParams) secondImage.getLayoutParams();
		secondLayoutParams.width = itemWidth;
		secondLayoutParams.height = itemHeight;
		// The second image is placed right of the first by its width plus the gap inside the
		// FrameLayout.
		secondLayoutParams.leftMargin = itemWidth + itemGap;
		secondImage.setLayoutParams(secondLayoutParams);

		if(isLargeScreen()){
			firstImage.setImageResource(R.drawable.ad_default_big);
			secondImage.setImageResource(R.drawable.ad_default_big);
		}else{
			firstImage.setImageResource(R.drawable.ad_default_small);
			secondImage.setImageResource(R.drawable.ad_default_small);
		}
	}

	/**
	 * colNum must be set beforehand; at its default of 0 nothing is shown.
	 */
	public void setData(ArrayList<ProtocolData.PortalItem_Style18_Child> items, int currentIndex) {
		int size = items.size();
		// 先隐藏两个位置上的图片
		firstImage.setVisibility(View.INVISIBLE);
		secondImage.setVisibility(View.INVISIBLE);
		
		// An index past the end leaves both images hidden.
		if (currentIndex < size) {
			// 设置坐侧的广告图
			if (colNum == 1) {
				loadImage(firstImage, items.get(currentIndex).img);
				firstImage.setVisibility(View.VISIBLE);
			}
			if (colNum >= 2) {
				loadImage(firstImage, items.get(currentIndex).img);
				firstImage.setVisibility(View.VISIBLE);
				// 设置右侧的广告图
				if (currentIndex + 1 < size) {
					loadImage(secondImage, items.get(currentIndex + 1).img);
					secondImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void loadImage(ImageView imageView, String url) {
		// Always uses the large placeholder while loading, whatever isLargeScreen chose in
		// onFinishInflate.
		drawablePullover.pullForImageView(url, R.drawable.ad_default_big, itemWidth, itemHeight, itemRadius, imageView);
	}

	public void setOnItemClickListener(OnClickListener onClickListener,
			ProtocolData.PortalItem_Style18 item, int index) {
		firstImage.setOnClickListener(onClickListener);
		// Throws if index is outside item.items; the second tag keeps its old value when there is
		// no next item.
		firstImage.setTag(item.items.get(index));
		
		secondImage.setOnClickListener(onClickListener);
		if(index + 1 < item.items.size()){
			secondImage.setTag(item.items.get(index + 1));
		}
	}
	
	/**
	 * 屏幕较短边不小于720像素时使用大图
	 */
	public boolean isLargeScreen() {
		int width = Math.min(getResources().getDisplayMetrics().heightPixels,
				getResources().getDisplayMetrics().widthPixels);
		return width >= 720;
	}

	/**
	 * 设置广告图的列数
	 */
	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
	
	public int getColNum() {
		return colNum;
	}
}
