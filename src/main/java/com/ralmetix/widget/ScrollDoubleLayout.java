/*
 * A one-line ticker that cycles the titles of ReceiptItems through two stacked rows, sliding one
 * out to the left while the other slides in from the right. setData copies the items.
 * startScrolling then either shows a single item statically or starts a Timer that runs ScrollTask
 * every period. ScrollTask advances a phase on the timer thread and sends a message to
 * ScrollHandler. ScrollHandler writes the next title into the incoming row, records currentSlot
 * and starts the two animation sets. The package-visible fields are shared state that ScrollTask,
 * ScrollHandler and LinkClickListener read and write directly.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.pay.PayModels.ReceiptItem;
import com.ralmetix.res.values.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollDoubleLayout extends LinearLayout
{
	/// 滚动周期时间
	private int periodMs = 4 * 1000;
	/// 滚出动画时间
	private int outDuration = 1000;
	/// 滚入动画时间
	private int inDuration = 1000;
	
	/**
	 * While non-null, this marks scrolling as started, and startScrolling returns early. Only
	 * release sets it back to null.
	 */
	private TimerTask scrollTask;
	
	// 滚动显示的条目
	List<ReceiptItem> items = new ArrayList<>();
	// 下一条要显示的条目索引
	int currentIndex = -1;
	// 当前所处的动画阶段
	int phase = 0;
	// 控制滚动的计时器
	private Timer timer = null;
	// 滚动的两个TextView的父容器
	LinearLayout firstRow, secondRow;
	// 滚动控件中当前显示的是哪个
	int currentSlot = 1;	// 1=firstText当前显示, 2=secondText当前显示
	// 滚动的两个TextView
	TextView firstText, secondText;
	
	// 滚出动画
	AnimationSet slideOutSet;
	// 滚入动画
	AnimationSet slideInSet;
	
	/// 上下文
	Context context;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it to both text views.
	 */
	private View.OnClickListener clickListener = new LinkClickListener(this);
	
	public ScrollDoubleLayout( Context context )
	{
		this(context, null);
	}
	
	public ScrollDoubleLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflating with this view as the root adds the layout's children to it, which is why the
		// findViewById calls below can find them.
		layoutInflater.inflate( ResourceIds.Layout.scrollDoubleLayout, this );
		// 找到各个控件
		firstRow = (LinearLayout)findViewById(ResourceIds.Id.firstRow);
		firstText = (TextView)findViewById(ResourceIds.Id.firstText);
		firstText.setOnClickListener(clickListener);
		secondRow = (LinearLayout)findViewById(ResourceIds.Id.secondRow);
		secondText = (TextView)findViewById(ResourceIds.Id.secondText);
		secondText.setOnClickListener(clickListener);
		
		// 初始化动画属性
		initAnimations();
	}
	
	/**
	 * LinkClickListener starts activities with this context rather than the view's own, so links
	 * cannot open until it is set.
	 */
	public void setContext( Context context )
	{
	    this.context = context;
	}
	
	/**
	 * 设置滚动周期
	 * @param timeMs 周期(毫秒)
	 */
	public void setPeriod(int timeMs)
	{
	    // periodMs is read only when the timer is scheduled in startScrolling, so set it before
	    // scrolling starts.
	    periodMs = timeMs;
	}
	
	/**
	 * 初始化运动动画的属性
	 */
	private void initAnimations()
	{
		// outDuration and inDuration are read only here, during construction. Passing true makes
		// each set share one interpolator across its animations.
		slideOutSet = new AnimationSet(true);
		slideInSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		
		// 动画：从原位置移向左方一个位置
		translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f
				);
	    // A factor of -1.0 RELATIVE_TO_SELF moves the row one full width to the left. setFillAfter
	    // keeps it at that end position after the animation finishes.
	    translateAnimation.setDuration( outDuration );
	    slideOutSet.addAnimation(translateAnimation);
	    slideOutSet.setFillAfter(true);
	    
		// 动画：从原位置右方一个位置向左移动
		translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f
				);
	    translateAnimation.setDuration( inDuration );
	    slideInSet.addAnimation(translateAnimation);
	    slideInSet.setFillAfter(true);
	}
	
	public void setData( List<ReceiptItem> items )
	{
		// Null or empty input is ignored, so the previous items stay in place. Otherwise the items
		// are copied into this layout's own list.
		if ( items == null || items.size() == 0 ) return;
		
		this.items.clear();
		this.items.addAll(items);
	}
	
	/**
	 * Cancels both the timer and the task and clears the items. Because scrollTask becomes null, a
	 * later setData and startScrolling can start a fresh cycle.
	 */
	public void release() {
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
		
		if ( scrollTask != null )
		{
			scrollTask.cancel();
			scrollTask = null;
		}
		
		items.clear();
	}
	
	public void startScrolling()
	{
		if ( items == null ) return;
		// The index is reset to 0 on every call, even when scrolling is already running and the
		// guard below returns.
		if ( items != null&&items.size()>0)
			currentIndex = 0;
		else
			currentIndex = -1;
		
		if ( scrollTask != null ) return;
		
		if ( items != null&&items.size()>0 )
		{
			// With two or more items, the task runs immediately (delay 0) and then every periodMs.
			// With exactly one item, it is shown in the first row and no timer is created.
			if ( items.size() > 1 )
			{
				// 开始滚动任务
				scrollTask = new ScrollTask(this);
				timer = new Timer();
				timer.schedule( scrollTask, 0, periodMs );
			}
			else
			{
				firstText.setText( items.get(currentIndex).title );
				firstRow.setVisibility(View.VISIBLE);
				currentSlot = 1;
				secondRow.setVisibility( View.GONE );
			}
		}
	}
	
	/**
	 * Unlike release, this cancels only the timer and keeps scrollTask and the items.
	 */
	public void stopScrolling()
	{
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
	}
	
	// 控制滚动的Handler
	Handler handler = new ScrollHandler(this);
}
