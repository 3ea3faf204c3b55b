package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.NavigationHistory;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.PageTurner;
import com.tormelin.common.ScreenUtil;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import java.util.Iterator;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
	
	private static final int NO_PAGE = -1;//未查找到
	private static final int firstSlot = 0;
	public static int MODE_NONE = 0;
	public static int MODE_NEXT = 1;
	public static int modeCover = 2;
	public static int modeSimulation = 3;
	
	public static int currentFlipDirection = 0;
	
	private static final int DIRECTION_FORWARD = 1;
	
	int viewHeight = -1;
	int lineHeight;
	float scrollOffset = 0;
	Handler handler;
	Handler eventHandler = null;
	volatile boolean isBusy = false; //判断是否正在运行的标志
	private int cursorMode;

	private Handler gestureHandler = null;

	/**===============分页缓存===============**/   
	int currentPageIndex = -1;
	RingBuffer<PageLayout> pageCache = new RingBuffer<PageLayout>(5);	//页缓存
	/**
	 * In read mode 1 only the middle slot, index 2 of 5, is searched, as it is taken to be the
	 * page on screen. In other modes every cached page is tried in order and the first hit wins.
	 * Returns null when nothing matches.
	 */
	public PageItem findPageForBookmark(Bookmark bookmark) {
		PageItem hitItem = null;
		if (ReadSettings.getInstance().getReadMode() == 1)
		{
			hitItem = findPageInBlock(pageCache.get(2), bookmark);
		} else {
			for (int i = 0; i < pageCache.size(); i++) {
				PageLayout pageLayout = pageCache.get(i);
				if (pageLayout != null) {
					hitItem = findPageInBlock(pageLayout, bookmark);
					if (hitItem != null) {
						return hitItem;
					}
				}
			}
		}
		return hitItem;
	}
	/**
	 * A line matches when startPos <= position < endPos. The end is exclusive, so a position on a
	 * boundary belongs to the next line. Null inputs give null.
	 */
	private PageItem findPageInBlock(PageLayout pageLayout,
			Bookmark bookmark) {
		if (bookmark != null && pageLayout != null) {
			Iterator<PageItem> bodyLines = pageLayout.getParagraphs().iterator();
			while (bodyLines.hasNext()) {
				PageItem line = bodyLines.next();
				if (bookmark.getPosition() >= line.getStartPos()
						&& bookmark.getPosition() < line.getEndPos()) {
					return line;
				}
			}
		}
		return null;
	}
	public void setTextBrowseViewBackground() {
		if(bgWidth>0 && bgHeight>0){
			TextBackgroundPainter.getInstance().prepare((Activity)getContext(),bgWidth,bgHeight);
		}
	}
	/**
	 * Outside mode 1 the rect is moved to the touch row. Its centre is shifted by the page offset
	 * and the touch y, then raised by a third of a line so it sits above the finger: with centerY
	 * 500, offset 200, touch y 300 and lineHeight 30, top = 600 - 10 = 590. If no page lies under
	 * the touch, only the top is moved to the touch y. In mode 1 the rect is shifted right by the
	 * scaled content-area left edge.
	 */
	public void alignRectToPage(Rect rect)
	{
		if (ReadSettings.getInstance().getReadMode() != 1)
		{
			PageOffset pageOffset = locatePage(this.touchPoint.y);
			if (pageOffset == null)
			{
				rect.offsetTo(rect.left, (int)this.touchPoint.y);
				return;
			}
			int top = (int)(rect.centerY() - pageOffset.offset + this.touchPoint.y);
			rect.offsetTo(rect.left, top - this.lineHeight / 3);
			return;
		}
		int centerOffset = ScreenUtil.scaleOffset(ScreenUtil.getContentRect().left);
		rect.offset(centerOffset, 0);
	}
	
	/**
	 * Shifts the five-slot cache one page toward the start: slot 0 is recycled, slots 1..4 move
	 * down to 0..3, and slot 4 is left null for the caller to fill with the next page. Clearing
	 * slot 0 before the copy loop matters only when it was empty; the loop overwrites it anyway.
	 */
	public void slideWindowNext()
	{
		PageLayout removePage = pageCache.getRaw(0);
		if (removePage != null)
		{
			// Dropping the oldest page resets chapterChanged, so that flag never outlives the page
			// that was evicted.
			this.chapterChanged = false;	
			// The evicted layout goes back to the shared pool; after this call no slot may still
			// point to it, which the shift below ensures.
			PageLayoutPool.getInstance().recycle(removePage);
		}
		
		pageCache.setAt(null, 0);
		for(int i = 0 ; i < 4 ; i++) {
			pageCache.setAt(pageCache.getRaw(i + 1), i);
		}
		pageCache.setAt(null, 4);
	}

	/**
	 * Mirror of slideWindowNext: slot 4 is recycled, slots 0..3 move up to 1..4, and firstSlot is
	 * left null for the previous page. The loop runs from the top down so each slot is read before
	 * it is overwritten.
	 */
	public void slideWindowPrevious()
	{
		PageLayout removePageLayout = pageCache.getRaw(4);
		if (removePageLayout != null)
		{
			// Dropping the last cached page means the end of the book is no longer in the window,
			// so reachedEnd is cleared.
			this.reachedEnd = false;
			PageLayoutPool.getInstance().recycle(removePageLayout);
		}
		pageCache.setAt(null, 4);
		for (int i = 4; i > firstSlot; i--) {
			pageCache.setAt(pageCache.getRaw(i - 1), i);
		}
		pageCache.setAt(null, firstSlot);
	}
	
	/**
	 * Frees only slot 4 and leaves the other slots where they are, unlike the two slide methods.
	 */
	private void recycleLastPage()
	{
		PageLayout lastPageLayout = pageCache.getRaw(4);
		if (lastPageLayout != null)
		{
			PageLayoutPool.getInstance().recycle(lastPageLayout);
		}
		pageCache.setAt(null, 4);	
	}
	
	//滑屏
	public void checkScrollFinished(int scrollY){
		if(scroller.isFinished()){
			animating=true;
			if(settings.isAnimationEnabled()){
				if (this.settings.getTurnEffect() == 0)
				{
				}
			}
			else
			{
				   computeScroll();
				   invalidate();
			}
		}
	}

	private boolean mIsTouchDownHandled;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (isJumping())
		{
			if (this.eventHandler != null)
				this.eventHandler.sendEmptyMessage(-8);
			return true;
		}
		if (this.isPopupShown)
		{
			if (this.eventHandler != null)
				this.eventHandler.sendEmptyMessage(-2);
			return true;
		}
		if (this.isFirstLayout)
		{
			if (this.eventHandler != null)
				this.eventHandler.sendEmptyMessage(-12);
			return true;
		}
		if (hasOverlay() || this.isDragging || this.mTrackballLocked)
			return true;
		this.mIsTouchDownHandled = true;
		switch (this.settings.getReadMode())
		{
		default:
			return false;
		case 0:
		}
		if (this.isBookmarkShown)
			toggleBookmark();
		if (this.bottomEdgeActive)
			toggleMenu();
		if (!checkEdgeScroll(-velocityY, true))
			this.flinger.startFling((int)-velocityY);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		if (this.mIsTouchDownHandled)
		{
			stopAutoScroll();
			this.animating2 = false;
		}
		return true;
	}

	public void setMenuEnabled(boolean flag)
	{
		this.loader2.resetSelection(flag);
	}

	public void hideMenu() {
		setMenuEnabled(false);
	}

	/** 锁定页面 */
	public void lockScrolling(){
		this.allowScroll = false;
	}

	/** 解锁页面 */
	public void unlockScrolling(){
		this.allowScroll = true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (flipping || (getContext() instanceof TextViewerActivity && ((TextViewerActivity)getContext()).isScreenScrolling()))
		    return;

		if(isListenSettingShow()){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-6);
			}
			return;
		}
		if(isJumping()){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-8);
			}
			return;
		}
		if(isFirstLayout){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-12);
			}
			return;
		}
		//如果菜单、书签或选择器是展开的，点击屏幕任意位置，直接取消，不响应长按、单击事件
		if(heShown){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-2);
				eventHandler.sendEmptyMessage(-1);
				eventHandler.sendEmptyMessage(-5);
				eventHandler.sendEmptyMessage(-12);
			}
			heShown=false;
			return;
		}
		if(allowScroll && !hasOverlay()){
			if ((isDragging||this.animating||this.isBusy||this.animating2)||this.isPaused||flipping||this.isPopupShown
					||this.isFirstLayout||(mIsAnimating&&mMovedEnough)
					||System.currentTimeMillis() - lastLoadTime < 1000) {
				return;
			} 
			
			
			float y = event.getY();
			if(y<getPaddingTop()){
				y = getPaddingTop();
			}
			if(y>viewHeight+getPaddingTop()){
				y = viewHeight+getPaddingTop();
			}
			if (!loader2.hasBookmarkAt(event.getX(), y)) {
				//如果点中段落范围，不进入菜单选择
                if (!handleClick(y) && !handleLongClick(y)) {
                    try {

                        loader2.onLongPress(event);
                    } catch (Throwable e) {
                        LogUtil.e(e);
                    }
                }
			}
		
			// 点中书签
			if (loader2.hasBookmarkAt(event.getX(), y)) {
				//非手势状态下
				if (!(mIsAnimating&&mMovedEnough)) {
					loader2.setEndY(y);
					Message msg = new Message();
					msg.what = 100009;
					msg.obj = y;
					if(eventHandler!=null){
						eventHandler.sendMessage(msg);
					}
					selectionShown=true;
				}
			}
		}
	}

	/**
	 * Handles overscroll in continuous mode (read mode 0) and returns true when it used the delta,
	 * so the caller skips normal scrolling. At the end of the content the delta moves scrollOffset
	 * and the loader's pull progress. On an empty page the progress is clamped to <= 0, and past
	 * minus paddingPx the state shows either "load more" or "no more" depending on canLoadMore.
	 */
	private boolean scrollContentBy(float dy) {
		boolean bStop = false;
		if (pageCache != null&&pageCache.peekFirst()!=null&&settings.getReadMode() == 0) {
			 if(scrollOffset >= -pageCache.peekFirst().getOffsetY()&&isAtEnd()) {
				 scrollOffset -= dy;
		        float dys = scrollOffset;
		        if(pageCache.peekFirst().getOffsetY()+dys>loader.getPaddingPx()){
	        		 loader.setState(5);
	        	}else{
	        		loader.setState(-1001);
	        	}
		        
	        	loader.setProgress((int)(scrollOffset-pageCache.peekFirst().getOffsetY()));
				postInvalidate();
				
				bStop = true;
			}else if(isPageEmpty2()){
				int progress = (int)(loader.getProgress()-dy);
				if(progress>0){
		        	progress = 0;
				}
	        	loader.setProgress(progress);
				if(progress<=loader.getPaddingPx()*-1){
				     if(canLoadMore){
				    	 loader.setState(1);
				     }else{
				    	 loader.setState(112);
				     }
				}else{
					loader.setState(-1001);
				}
				scrollOffset -= dy;
				postInvalidate();
				bStop = true;
			}
		}
		return bStop;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// Normal scrolling runs only when neither the overscroll handling nor an armed edge scroll
		// took the delta. In both branches the arm flag is cleared, so an edge scroll fires at
		// most once per arming.
		if (!scrollContentBy(dy) && !(this.edgeScrollArmed&&checkEdgeScroll(dy, false)))
		  {
			this.edgeScrollArmed = false;
		    if (isJumping())
		    {
		    	if(eventHandler!=null){
					eventHandler.sendEmptyMessage(-8);
				}
		    	return true;
		    }
		    if(isPopupShown){
		    	if(eventHandler!=null){
					eventHandler.sendEmptyMessage(-2);
				}
		    	return true;
		    }
		    if(isFirstLayout){
		    	if(eventHandler!=null){
					eventHandler.sendEmptyMessage(-12);
				}
		    	return true;
		    }
			//普通滑动
			if (settings.getReadMode() == 0)
			{
				flingByDelta(dy);
				return true;
			}
			return false;
		  }else{
			  this.edgeScrollArmed = false;
		  }
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (this.settings.getReadMode() == 0)
		{
			return handleSingleTap(e);
		}
		return true;
	}
	
	/**
	 * The screen height falls back to the display height while bgHeight still holds its -1
	 * default. The height is then split into thirds: the middle third opens the menu, the top
	 * third turns back unless left taps are set to go forward, and everything else goes forward.
	 */
	private boolean handleSingleTap(MotionEvent event) {
		float h = bgHeight;
		if(h==-1){
			h = getResources().getDisplayMetrics().heightPixels;
		}
		if(isJumping()){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-8);
			}
			return true;
		}
		if(isPopupShown){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-2);
			}
			return true;
		}
		if(isFirstLayout){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-12);
			}
			return true;
		}
		if(heShown){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-2);
				eventHandler.sendEmptyMessage(-1);
				eventHandler.sendEmptyMessage(-5);
				eventHandler.sendEmptyMessage(-12);
			}
			heShown=false;
			return true;
		}
		if (!animating&&!isBusy&&!animating2) {
			String imageUrl = null;
			if(ApplicationInit.getCachedItems()!=null){
				imageUrl = textAt(event.getX(),event.getY());
				if(!(imageUrl == null||imageUrl.equals(""))){
					Message msg = new Message();
					msg.obj = imageUrl;
					msg.what = 100010;
					if(eventHandler!=null){
						eventHandler.sendMessage(msg);
					}
					return true;
				}
			}
		}
		if(isBookmarkShown){
			toggleBookmark();
		}
		if(bottomEdgeActive){
			toggleMenu();
		}
		
  		//如果链接
  		if(handleHotspotTap(event)){
  			return true;
  		}
	
		float y = event.getY();
		// A centre tap opens the menu only if the touch-down was not already taken by a fling.
		// isDirty sends it through gestureHandler instead of eventHandler.
		if(y>h/3 && y<h/3*2){
			if(!mIsTouchDownHandled){
				if(isDirty){
					if(gestureHandler!=null){
						gestureHandler.sendMessage(gestureHandler.obtainMessage(0, event));
					}
				}else{
					if(eventHandler!=null){
						eventHandler.sendEmptyMessage(2);
					}
				}
				return true;
			}
		}
		
		getGestureState().clear();
		
		if(y<h/3 && !settings.isLeftTapNext()){ // 上翻页
			try {
				tryPrevPage();
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}else{ // 下翻页
			handleAutoPageTurn();
		}
		return true;
	}
	
	 
	    private boolean handleTouchRelease(MotionEvent ev)
	  {
	    	if (this.isJumping())
		    {
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-8);
				}
		    	return true;
		    }
		    if(this.isPopupShown){
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-2);
				}
		    	return true;
		    }
		    if(this.isFirstLayout){
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-12);
				}
		    	return true;
		    }
		    
		    if(heShown){
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-2);
					this.eventHandler.sendEmptyMessage(-1);
					this.eventHandler.sendEmptyMessage(-5);
					this.eventHandler.sendEmptyMessage(-12);
				}
		    	heShown = false;
		    	return true;
		    }
	    	// A tap on selectable text while nothing is animating starts a selection. The point is
	    	// clamped into the padded content height first, and the probe is shifted 40 px left
	    	// and 15 px up.
	    	if (!this.animating&&!this.isBusy&&!this.animating2&&!(mIsAnimating&&mMovedEnough)
	    			&&ApplicationInit.getCachedItems()!=null) {
				String imageUrl = textAt(ev.getX(),ev.getY());
				if(!(imageUrl == null||imageUrl.equals(""))){
					float x = ev.getX();
		 			float ey = ev.getY();
		 			if(ey<getPaddingTop()){
		 				ey = getPaddingTop();
		 			}
		 			if(ey>viewHeight+getPaddingTop()){
		 				ey = viewHeight+getPaddingTop();
		 			}
		 			loader2.hasBookmarkAt(x-40, ey-15);
					Message msg = new Message();
					msg.what = 100009;
					msg.obj = ey;
					if(eventHandler!=null){
						eventHandler.sendMessage(msg);
					}
					selectionShown=true;
					return true;
				}
			}
	    	if (isBookmarkShown){
	    		toggleBookmark();
	    	}else if (bottomEdgeActive){
	    		toggleMenu();
	    	}else if(!handleHotspotTap(ev)){
	    		float x = ev.getX();
	    		// A centre tap without real movement stops any animation flags and opens the menu,
	    		// in the same way as handleSingleTap.
	    		if(isTouchInCenter(ev)&&!(mMovedEnough)){
	    			ev.getY();
	    			this.animating2 = false;
					this.mMovedEnough = false;
					this.mIsAnimating = false;
					if(isDirty){
						if(gestureHandler!=null){
							gestureHandler.sendMessage(gestureHandler.obtainMessage(0, ev));
						}
					}else{
						if(eventHandler!=null){
							eventHandler.sendEmptyMessage(2);
						}
					}
					return true;
	    		}
	    		if (isRollingActive()) {
					return true;
				}
	    		
	    		try{
		    		getGestureState().clear();
		    		if(settings.isAnimationEnabled()){
		    			if (this.settings.getTurnEffect() == 0){
		    				// Both animated branches share the turn resolution: mode 1 goes back,
		    				// mode 2 goes forward, and 65 or 66 count as a turn with no page
		    				// change. The animation starts only when a turn happened and auto flip
		    				// is not locked.
		    				boolean doTurn = false;
		    				 cursorMode = pageAnimator.resolveTurnMode();
		    			      if (cursorMode == 1)
		    			        doTurn = tryPrevPage();
		    			      else if(cursorMode == 2)
		    			          doTurn = handleAutoPageTurn();
		    			      else if(cursorMode == 65 || cursorMode == 66){
		    			    	  doTurn = true;
		    			      }
		    			    if(doTurn&&!isAutoFlipLocked) {
		    			      this.animating2 = true;
		    			      startTurnAnimation(cursorMode);
		    			    }
		    		
		    			}else{
		    				 boolean doTurn = false;
		    				 cursorMode = pageAnimator.resolveTurnMode();
		    			      if (cursorMode == 1)
		    			        doTurn = tryPrevPage();
		    			      else if(cursorMode == 2)
		    			          doTurn = handleAutoPageTurn();
		    			      else if(cursorMode == 65 || cursorMode == 66 ){
		    			    	  doTurn = true;
		    			      }
		    			    if(doTurn&&!isAutoFlipLocked) {
		    				      this.animating2 = true;
		    			    	  startSlideAnimation(cursorMode);
		    			    }
		    			}
		    		} else {
		    			//按触屏分区翻页
		    			mLineCount = computeTapZone(x, this.touchPoint.x, mLineCount);
		            	switch(mLineCount){
		            		case 1: //上一页
		            			tryPrevPage();
		            			break;
		            		case 2://下一页
		            			handleAutoPageTurn();
		            			break;
		            		default:
		            			break;
		            	}
		    		}
	    		}catch (Exception e) {
					LogUtil.e(e);
				}
	    	}
			return true;
		}
	
	
	private boolean handleHotspotTap(MotionEvent event){
		// Only a release within 10 px on both axes of the recorded touch point counts as a tap on
		// a hotspot. In mode 0 the y is first moved into content space through scrollOffset.
		if((event.getAction() & 0xff) == MotionEvent.ACTION_UP) {
		  	 if((Math.abs(event.getX()-this.touchPoint.x) < 10)
                    && (Math.abs(event.getY()- this.touchPoint.y) < 10)){
		  		float y = event.getY();
		  		if(settings.getReadMode()==0) {
		  			y = scrollOffset-y;
		  			Hotspot hotspot = getPageAtY(y);
		  			if(hotspot!=null && hotspot.flag){
		  			  	Message msg = new Message();
		  				msg.obj = hotspot.mText;
		  				msg.what = 9;
		  				if(eventHandler!=null){
		  					eventHandler.sendMessage(msg);
		  				}
		  				return true;
		  			}
		  		} else {
		  			Hotspot hotspot = getPageAtY(y);
		  			if(hotspot!=null && hotspot.flag){
		  				Message msg = new Message();
		  				msg.obj = hotspot.mText;
		  				msg.what = 9;
		  				if(eventHandler!=null){
		  					eventHandler.sendMessage(msg);
		  				}
		  				
		  				return true;
		  			}
		  		}
		  	}
		}
		return false;
	}
	
	//分区类型 0菜单 1上一页 2下一页
	//根据单击和滑动手势判断在哪个区域
	public int computeTapZone(float startX,float endX,int orientation) {
		int zone = 2;
		int screenWidth = getWidth();
		float delta = endX - startX;
		if(orientation==1 && delta<-screenWidth/24) {
			zone = 1;
		} else if(orientation==1 && delta>ScreenUtil.swipeThreshold) {
			zone = 2;
		} else if(orientation==2 &&delta>screenWidth/24) {
			zone = 2;
		} else if (orientation==2 && delta<-ScreenUtil.swipeThreshold) {
			zone = 1;
		} else if(orientation==1 && startX<(screenWidth>>1)) {
			if(ReadSettings.getInstance().isLeftTapNext()){
				zone = 2;
			}else{
				zone = 1;
			}
		} else if(orientation==1 && startX>(screenWidth>>1)) {
			zone = 2;
		} else if(orientation==2 && startX>(screenWidth>>1)) {
				zone = 2;
		} else if(orientation==2 && startX<(screenWidth>>1)) {
			if(ReadSettings.getInstance().isLeftTapNext()){
				zone = 2;
			}else{
				zone = 1;
			}
		}else if(delta<-ScreenUtil.swipeThreshold) {
			zone = 1;
		} else if(delta>ScreenUtil.swipeThreshold) {
			zone = 2;
		} else if(endX<(screenWidth/3)) { //左1/3区域
			if(ReadSettings.getInstance().isLeftTapNext()){
				zone = 2;
			}else{
				zone = 1;
			}
		} else if(endX>(screenWidth*2/3)) { //右1/3区域
			zone = 2;
		} else {
			zone = 0;
		}
		return zone;
	}
    
    /**
     * Returns the first paragraph longer than 20 characters, or failing that the first non-empty
     * one, or null. The break only leaves the inner loop, so later pages overwrite text and the
     * last matching page wins. Mode 0 reads through get(); other modes read all five raw slots.
     */
    public String getPageText(){
    	String text=null;
    	if(settings.getReadMode()==0){
        	for(int i=0;i<pageCache.size();i++){
        		PageLayout layout = pageCache.get(i);
        		if(layout!=null){
        			if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
        				for(int j=0;j<layout.getParagraphs().size();j++){
        					StringBuffer str = ((PageItem) layout.getParagraphs().get(j)).getText();
        					if(str!=null&&str.length()>20){
        						text = str.toString();
        						break;
        					}
        				}
        			}
        		}
        	}
        	if(text==null){
        		for(int i=0;i<pageCache.size();i++){
        			PageLayout layout = pageCache.get(i);
        			if(layout!=null){
        				if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
        					for(int j=0;j<layout.getParagraphs().size();j++){
        						StringBuffer str = ((PageItem) layout.getParagraphs().get(j)).getText();
        						if(str!=null&&str.length()>0){
        							text = str.toString();
        							break;
        						}
        					}
        				}
        			}
        		}
        	}
    	}else{
    		for(int i=0;i<=4;i++){
    			PageLayout layout = pageCache.getRaw(i);
        		if(layout!=null){
        			if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
        				for(int j=0;j<layout.getParagraphs().size();j++){
        					StringBuffer str = ((PageItem) layout.getParagraphs().get(j)).getText();
        					if(str!=null&&str.length()>20){
        						text = str.toString();
        						break;
        					}
        				}
        			}
        		}
        	}
        	if(text==null){
        		for(int i=0;i<=4;i++){
        			PageLayout layout = pageCache.getRaw(i);
            		if(layout!=null){
            			if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
            				for(int j=0;j<layout.getParagraphs().size();j++){
            					StringBuffer str = ((PageItem) layout.getParagraphs().get(j)).getText();
            					if(str!=null&&str.length()>0){
            						text = str.toString();
            						break;
            					}
            				}
            			}
            		}
        		}
        	}
    	}
    	return text;
    }
    
    public NavigationHistory getGestureState(){
    	return this.bookReadState;
    }
    
    public void setAction(boolean action) {
    	this.actionEnabled = action;
    }
    

    /**
     * Hiding also clears the bookmark and bottom-edge flags, so they cannot stay set without the
     * overlay.
     */
    public void setHEshow(boolean show){
    	this.heShown = show;
    	if(!heShown){
			isBookmarkShown=false;
			bottomEdgeActive=false;
    	}
    }
	
	public void setWaiting(boolean waiting){
		mTrackballLocked = waiting;
	}
	public boolean isWaiting(){
		return mTrackballLocked;
	}
	
    public void clearPageSource(){
    	layout = null;
    }

	@Override
	public void computeScroll() {
		if (!isRollingActive()) {
			if (settings.getReadMode() == 1 && settings.isAnimationEnabled()) {
				if (settings.getTurnEffect() == 0) {
					if (scroller.computeScrollOffset()) {
						int currX = scroller.getCurrX();
						int currY = scroller.getCurrY();
						pageAnimator.updateCurl(currX, currY, false);
						postInvalidate();
						// The turn is reported once when the scroller passes a third of its final
						// X: a forward turn notifies that loading is done, a backward turn sends
						// message 5. Both then set turnState to modeSimulation so they do not fire
						// again.
						if (currX <= scroller.getFinalX() / 3 && turnState == MODE_NEXT) {
							notifyLoaded();
							turnState = modeSimulation;
						} else if (currX >= scroller.getFinalX() / 3 && turnState == modeCover) {
							if (eventHandler != null) {
								eventHandler.sendEmptyMessage(5);
							}
							turnState = modeSimulation;
						}
						boolean finished = scroller.isFinished();
						// The end is detected both by isFinished and by reaching the final point.
						// The animation is aborted there so that the busy flags are cleared in the
						// same frame.
						if (currX == scroller.getFinalX() && currY == scroller.getFinalY()) {
							scroller.abortAnimation();
							finished = true;
						}
						if (finished) {
							animating = false;
							animating2 = false;
							pageAnimator.setTurning(false);
						}
					}
				} else if (scroller.computeScrollOffset()) {
					int currX = scroller.getCurrX();
					int currY = scroller.getCurrY();
					pageAnimator.moveTo((float) currX, (float) currY);
					postInvalidate();
					if (currX <= scroller.getFinalX() / 3 && turnState == MODE_NEXT) {
						notifyLoaded();
						turnState = modeSimulation;
					} else if (currX >= scroller.getFinalX() / 3 && turnState == modeCover) {
						if (eventHandler != null) {
							eventHandler.sendEmptyMessage(5);
						}
						turnState = modeSimulation;
					}
					boolean finished = scroller.isFinished();
					if (currX == scroller.getFinalX() && currY == scroller.getFinalY()) {
						scroller.abortAnimation();
						finished = true;
					}
					if (finished) {
						animating = false;
						animating2 = false;
						pageAnimator.setTurning(false);
					}
				}
			}
		} else if (autoScroller.computeScrollOffset()) {
			int currX = autoScroller.getCurrX();
			int currY = (int) (flingVelocityY = autoScroller.getCurrY());
			pageAnimator.setSlideOffset(currX, currY);
			// An auto-scroll signals the load at two thirds of the travel. At the end the offset
			// is reset to zero and the next page is requested before the turning flag drops.
			if (currY >= autoScroller.getFinalY() / 3 * 2 && turnState == MODE_NEXT) {
				notifyLoaded();
				turnState = modeSimulation;
			}
			if (currY == autoScroller.getFinalY()) {
				animating2 = false;
				flingVelocityY = 0.0F;
				pageAnimator.setSlideOffset(0.0F, flingVelocityY);
				animating = false;
				if (tryNextPage()) {
					requestTurn(false);
				}
				pageAnimator.setTurning(false);
			} else {
				postInvalidate();
			}
		}
	}

	public void loadPageAsync(int index, Handler handler) {
		new PageLoadThread(this, index).start();
	}

	// 仅在没有其他更新进行时执行
	public void updateStatesIfIdle(int index) {
		if (!isBusy) {
			isBusy = true;
			computeScrollStates(index);
			isBusy = false;
		}
	}

    private static final int DELAY_MS = 1000;
    private static final int LONG_DELAY_MS = 5000;
    private static final int NEXT_PAGE_INDEX = 3;
     private PointF touchPoint = new PointF();
     public static int defaultFontSize = PageInfoPainter.getFooterHeight();
    private ReadSettings settings;
    private Scroller scroller;
    private Scroller autoScroller;
    private float flingVelocityY;
    private ReadStateHolder loader;
    private TextSelectionMagnifier loader2;
    private NavigationHistory bookReadState = new NavigationHistory();
    private boolean heShown = false;
    private boolean mTrackballLocked = false;
    private boolean animating2 = false;
    private PageTurner pageAnimator;
    private boolean isPopupShown;
	private boolean  isBookmarkShown= false;
	private boolean bottomEdgeActive = false;
    private boolean allowScroll = true;
    private boolean reachedEnd;
    private String cachedText;
    private boolean mIsAnimating;
    private boolean mMovedEnough;
    private boolean isAutoFlipLocked;
    private boolean secondaryFlag;
    private PageSource layout = null;
    private boolean chapterChanged = false;
    private boolean layoutDirty = false;
    private Flinger flinger = new Flinger();
    private boolean actionEnabled = true;
    private boolean selectionShown = false;
    private boolean isDragging = false;
    boolean flipping = false;
    private boolean animating = false;
    private boolean isPaused = false;
    private int mLineCount = 0;
    private boolean isDirty = false;
    private boolean isFirstLayout = false;
    private boolean canLoadMore = false;
    private long lastLoadTime = 0L;
    private int turnState = TextDraw.MODE_NONE;
    private int bgWidth = -1;
    private int bgHeight = -1;
    private boolean layoutReady = false;
    private Handler pendingHandler = null;
    private boolean refreshRequested = false;
    private final int touchSlop;
    private boolean edgeScrollArmed;

    public class Hotspot {
        public boolean flag = false;
        public float tagpos = 0;
        public String mText;
        
        public Hotspot(boolean f, float pos,String id) {
        	flag = f;
        	tagpos = pos;
        	mText = id;
        }
    }
    
    public class PageOffset
    {
      public int index = 0;
      public float offset = 0.0F;
    }
}
