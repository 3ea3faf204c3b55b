/*
 * Lets the user long-press a grid item and drag a translucent copy of it, reporting each position
 * swap to a listener that reorders the data. dispatchTouchEvent records the pressed item, its
 * bitmap and the touch offsets, then posts longClickRunnable after dragResponseMS; lifting the
 * finger or leaving the item cancels it. Once isDragging is set and dragImageView exists,
 * onTouchEvent consumes the gesture. Each move repositions the overlay window, swaps positions
 * through changeItemPosition and posts scrollRunnable, and the up event calls stopDrag. The
 * offsets captured on press must be set before showDragImage or updateDragImage run.
 */
package com.tormelin.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 自定义GridView实现可拖拽移动
 */
@SuppressLint("NewApi")
public class DragGridView extends GridView  {

    //--------------------------------------------------interface---------------------------------------------------------------
    public interface OnItemChangeListener{
        /**
         * 当item交换位置的时候回调的方法，我们只需要在该方法中实现数据的交换即可
         * @param oldPosition 开始位置
         * @param newPosition 最新位置
         */
        public void onItemMoved(int oldPosition, int newPosition);
    }

    /** 是否正在拖拽*/
    boolean isDragging = false;
    /** 点击的item*/
    View startDragItemView = null;
    /** item交换之后回调*/
    private OnItemChangeListener onChangeListener;
    /**  手指按下去的那个时刻拖拽的item的position*/
    int  dragPosition;
    /** 用于拖拽的镜像*/
    private ImageView dragImageView;
    private WindowManager windowManager;

    private Context context;

    //-------------------------位置信息-----------
    /** 状态栏的高度*/
    private int statusBarHeight;
    /**  手点在item中的位置*/
    private int touchOffsetY;
    private int touchOffsetX;

    //--------------------------------长按相关---------------------------------
    /** 长按的时间可以设置的*/
    private long dragResponseMS = 300;
    /** 是否可以拖拽*/
    boolean canDrag = true;
    /** item是否已交换*/
    private boolean hasItemChanged=false;
    /** 是拖拽窗口的属性*/
    private WindowManager.LayoutParams windowLayoutParams;
    private static final int DEFAULT_MARGIN = 30;
    /**
     * Distance from the grid's own coordinates to screen coordinates, taken on press as raw minus
     * local position; adding it turns a grid-local point into a screen point for the overlay
     * window.
     */
    private int rawOffsetY;
    private int rawOffsetX;
    /**
     * Last finger position inside the grid while dragging, written on each drag move; the local
     * variables of the same names in dispatchTouchEvent shadow these fields.
     */
    int moveX;
    int moveY;
    Handler handler = new Handler();
    /**
     * Posted on press with a delay of dragResponseMS and removed on up or when the finger leaves
     * the pressed item, so it runs only for a press held on the item long enough.
     */
    private Runnable longClickRunnable = new DragStartRunnable(this);
    /**
     * Posted after every drag move; ACTION_UP removes any copies still pending.
     */
    Runnable scrollRunnable = new DragAutoScrollRunnable(this);
    int downX;
    int downY;
    Bitmap dragBitmap;
    /**
     * Scroll borders at a quarter and three quarters of the grid height, recomputed on each press;
     * for an 800px grid they are 200 and 600.
     */
    int upScrollBorder;
    int downScrollBorder;
    Vibrator vibrator;
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Measured once here; the context must be an Activity because getStatusBarHeight casts it.
        statusBarHeight = getStatusBarHeight(context);
        this.context = context;
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置响应拖拽的毫秒数, 默认是300毫秒
     */
    public void setDragResponseMS(long dragResponseMS) {
        // Read by postDelayed on each press, so a new value applies from the next press.
        this.dragResponseMS = dragResponseMS;
    }

    /**
     * 设置回调接口
     */
    public void setOnChangeListener(OnItemChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN: {
                // Reset on each press so the same-position callback on release reflects only this
                // gesture.
                hasItemChanged = false;
                // 按下的时候首先启动一个长按的异步任务, 如果长按任务没有在执行的时候手指抬起事件发生了, 就移除这个任务
                handler.postDelayed(longClickRunnable, dragResponseMS);

                downX = (int) ev.getX();
                downY = (int) ev.getY();

                // 根据按下的X,Y坐标获取所点击item的position
                dragPosition = pointToPosition(downX, downY);
                // 如果获取到的position=-1表示我们的可以不是在item上,直接跳出执行父类的方法
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }

                // getChildAt takes an index among visible children, so the adapter position is
                // shifted by the first visible position; for example, position 12 with first
                // visible 8 is child 4.
                startDragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                // Finger offset inside the item: pressing at x=150 on an item whose left is 100
                // gives touchOffsetX 50, which keeps the overlay's corner that far from the
                // finger.
                touchOffsetY = downY - startDragItemView.getTop();
                touchOffsetX = downX - startDragItemView.getLeft();
                // Raw minus local coordinates gives where the grid sits on screen; with rawX 170
                // and x 150, rawOffsetX is 20.
                rawOffsetY = (int) (ev.getRawY() - downY);
                rawOffsetX = (int) (ev.getRawX() - downX);

                upScrollBorder = getHeight()/4;
                downScrollBorder = getHeight()*3/4;

                // 开启startDragItemView绘图缓存
                startDragItemView.setDrawingCacheEnabled(true);
                // If the drawing cache is null, createBitmap throws, the exception is printed and
                // dragBitmap keeps its previous value.
                try {
                    // 获取startDragItemView在缓存中的Bitmap对象，不要自带
                    dragBitmap = Bitmap.createBitmap(startDragItemView.getDrawingCache());
                    // 使用完成之后，一定要将startDragItemView的绘图缓存进行摧毁
                    startDragItemView.destroyDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger cancels a pending drag start and any queued auto-scroll.
                handler.removeCallbacks(longClickRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;

            case MotionEvent.ACTION_MOVE:
                // Local values in grid coordinates; they shadow the moveX and moveY fields, which
                // this branch leaves unchanged.
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // 如果我们在按下的item上面移动，只要不超过item的边界我们就不移除longClickRunnable
                if(!isTouchInView(startDragItemView, moveX, moveY)){
                    handler.removeCallbacks(longClickRunnable);
                }
                break;

        }
        // Every action still goes through GridView's normal dispatch, which is how it reaches
        // onTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the point with the view's bounds in the parent's coordinates, with the edges
     * counting as inside; a null view counts as outside.
     */
    private boolean isTouchInView(View view, int x, int y){
        if(view != null){
            int leftX = view.getLeft();
            int topY = view.getTop();
            return !(x < leftX || x > leftX + view.getWidth() ||
                    y < topY || y > topY + view.getHeight());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag is live, every event is consumed here so GridView neither scrolls nor
        // clicks items; otherwise GridView's own handling applies.
        if(isDragging &&
        dragImageView != null){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    stopDrag();
                    isDragging = false;
                    // When no swap happened, the listener still gets a same-position callback so
                    // it learns the drag ended. Like the one in changeItemPosition, this call is
                    // skipped when no listener is set.
                    if(!hasItemChanged && onChangeListener != null){
                        onChangeListener.onItemMoved(dragPosition, dragPosition);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    updateDragImage(moveX, moveY);
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 准备拖动，初始化拖动项的图像
     * @param bm 拖拽的bitmap
     * @param x 屏幕X坐标
     * @param y 屏幕Y坐标
     */
    void showDragImage(Bitmap bm, int x, int y) {
        // A new overlay window is built and added on each call; its position uses the same formula
        // as updateDragImage, so the touch and raw offsets from the press must already be set.
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowLayoutParams.x = x - touchOffsetX + rawOffsetX;
        // Example: y 300, touchOffsetY 40, rawOffsetY 200 and a 50px status bar give a window y of
        // 410.
        windowLayoutParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        windowLayoutParams.alpha = 0.55f;

        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Not focusable and not touchable, so the floating image never takes the gesture away from
        // the grid below it.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bm);
        windowManager.addView(dragImageView, windowLayoutParams);
    }

    /**
     * 从界面上面移动拖动镜像
     */
    private void removeDragImage() {
        // The null check makes a second call do nothing, and clearing the field ends the drag
        // branch in onTouchEvent.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * 更新拖动图像的位置
     */
    private void updateDragImage(int x, int y) {
        windowLayoutParams.x = x - touchOffsetX + rawOffsetX;
        windowLayoutParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        // Needs windowLayoutParams and dragImageView from showDragImage; onTouchEvent reaches here
        // only while dragImageView is non-null.
        windowManager.updateViewLayout(dragImageView, windowLayoutParams);
        //交换item
        changeItemPosition(x,y);
        // Posted on every move, so one copy of scrollRunnable can be queued per move event.
        handler.post(scrollRunnable);
    }

    /**
     * 交换两个item
     */
    final void changeItemPosition(int x, int y) {
        // Example: dragging from position 3 into 5 reports onItemMoved(3, 5) and sets dragPosition
        // to 5; moving on into 6 then reports (5, 6), so the listener gets one step at a time.
        int tmpPosition = pointToPosition(x, y);
        // 如果拖动的位置position改变了，或者说获取的item问题
        if (tmpPosition != 2 &&
                tmpPosition != dragPosition && tmpPosition != AdapterView.INVALID_POSITION) {
            // 动态更改mDragPosition位置开始的View的显示隐藏状态，隐藏起来更好看
                getChildAt(tmpPosition - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
                // If the previous position has scrolled out of view, getChildAt returns null and
                // the resulting exception is printed instead of stopping the swap.
                try {
                    getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            // 如果下标不为空则调用交换， 给回调使用
            if (onChangeListener != null) {
                // hasItemChanged is set only when a listener exists, matching the listener check
                // on the release callback.
                hasItemChanged = true;
                // 调用回调接口，实现数据的交换
                onChangeListener.onItemMoved(dragPosition, tmpPosition);
            }
            // 更新拖动的位置
            dragPosition = tmpPosition;
        }
    }


    //手指抬起, 拖拽结束
    private void stopDrag(){
        // Restores the item at the final dragPosition before removing the overlay; both steps
        // share one try block.
        try {
            getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
            removeDragImage();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取系统状态栏的高度
     */
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //魅族机型直接返回0
        if (Build.MANUFACTURER.contains("Meizu")){
            return 0;
        }
        // The visible display frame's top gives the status bar height once the window is laid out,
        // and 0 before that; the Activity cast below sits outside the try.
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        if(statusBarHeight == 0){
            try {
                // The fallback reads the platform's internal status_bar_height dimension id by
                // reflection and resolves it through resources; any failure leaves 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 设置长按是否可以拖拽
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
}
