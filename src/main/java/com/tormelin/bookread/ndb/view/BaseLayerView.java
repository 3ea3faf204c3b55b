/*
 * Base FrameLayout for overlay layers sharing a message handler, a dimming backdrop and two
 * listener slots. Every constructor runs initView, which calls the subclass hooks usesHandler,
 * getLayoutResId and onInflated before the subclass's own field initializers run, so subclass
 * fields still hold default values there. When usesHandler is true, LayerHandler serves messages
 * on the constructing thread's Looper: the fade message drives the backdrop ramp and every other
 * type goes to onMessage. Subclasses report level changes through notifyCallback and layer data
 * through notifyData.
 */
package com.tormelin.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.tormelin.changdulib.io.ByteUtil;
import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.changdulib.parser.ndb.element.Layer;
import com.tormelin.changdulib.parser.ndb.element.TextElement;
import com.tormelin.setting.ReadSettings;

/**
 * Abstract base layer view
 */
public abstract class BaseLayerView extends FrameLayout {
    /**
     * Current display level; canSwitchState compares it with 0 and MAX_LEVEL.
     */
    protected int level = 0; // 当前显示层级
    private static final int MSG_FADE = 10000;
    /**
     * Serves both as the alpha increment per fade step and as the delay in milliseconds between
     * steps.
     */
    private static final int FADE_STEP = 40;
    protected static final float SCALE_FACTOR = 0.4f; // 缩放比例
    protected static final int PAGE_STEP = 10;

    protected Handler handler;
    protected boolean onlineMode;           //界面是离线或者在线标志
    protected static final int MAX_LEVEL = 4;
    protected float scale = 1;              //放大系数

    public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public BaseLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseLayerView(Context context) {
        super(context);
        initView();
    }

    /**
     * Default view init
     */
    private final void initView() {
        ViewGroup root = null;
        // The handler must exist before onInflated, because subclasses may queue messages from it,
        // as AdView does.
        if (usesHandler()) {
            initHandler();
        }

        // Ids of 0 or less skip inflation and leave root null for onInflated.
        if (getLayoutResId() > 0) {
            root = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
            addView(root);
        }
        onInflated(root);
        alpha = 0;
    }

    public boolean isEnabledState() {
        return true;
    }

    /**
     * true asks whether the level may rise (only while below MAX_LEVEL), false whether it may fall
     * (only while above 0); both give false when isEnabledState is false.
     */
    public boolean canSwitchState(boolean direciton) {
        boolean result = false;
        if (isEnabledState()) {
            if (direciton) {
                result = level < MAX_LEVEL;
            }else {
                result = level > 0;
            }
        }

        return result;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onReset() {
    }

    private LayerListener<Integer> callback;

    public void setCallback(LayerListener<Integer> callback) {
        this.callback = callback;
    }

    private LayerListener<Layer> dataCallback;

    public void setCallback2(LayerListener<Layer> callback) {
        this.dataCallback = callback;
    }

    protected abstract void onInflated(ViewGroup parent);

    public void setOnlineMode(boolean mode) {

        onlineMode = mode;
    }

    protected abstract int getLayoutResId();

    /**
     * Sets base layer data to the overlay to switch layer
     * 
     * @param layer
     *            The layer to showing into the overlay view
     * @param args
     *            Other arguments for showing the layer
     * @throws Exception
     *             If the layer cannot be set
     */
    public abstract void setBaseLayer(Layer layer, Object... args) throws Exception;

    public void clearView() {

    }

    protected void notifyCallback(int level) {
        if (callback != null) {
            callback.onChanged(level);
        }
    }

    protected void notifyData(Layer layer) {
        if (dataCallback != null) {
            dataCallback.onChanged(layer);
        }
    }

    public Animation createScaleAnimation(double start, double end) {
        // Pivots at the centre in pixels, using integer halves of the current size (a 301-pixel
        // width gives 150); before layout both are 0. fillAfter keeps the end scale after the 300
        // ms run.
        ScaleAnimation animation = new ScaleAnimation((float) start, (float) end, (float) start, (float) end, getWidth() / 2, getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }

    public View asView() {
        return this;
    }

    /**
     * 返回原文字样式及背景。
     *
     * @param textElement
     * @return {text color, font size, background color, background flags}
     */
    public static int[] getColors(Context context, TextElement textElement, boolean force) {
        int textColor;
        int fontSize;
        int backgroundColor;
        int backgroundIndex;

        // Without an element, or when force is false, reader settings decide: black on white, font
        // size setting + 12, and flags bit 0 set when a background image exists, bit 1 when a
        // shadow image exists.
        if (textElement == null || !force) {
            ReadSettings setting = ReadSettings.getInstance();
            textColor = context.getResources().getColor(android.R.color.black);
            fontSize = setting.getFontSize() + 12;
            backgroundColor = context.getResources().getColor(android.R.color.white);

            boolean isDefault = setting.getBackgroundImage() != null;
            boolean isPic = setting.getShadowImage() != null;
            backgroundIndex = ((isDefault ? 1 : 0) |
                    ((isPic ? 1 : 0) << 1));
        } else {
            // Otherwise the element's own fields are read as they stand, with italic in bit 0 and
            // underline in bit 1; both set gives flags 3.
            textColor = ByteUtil.toUnsigned(textElement.lineSpacing);
            fontSize = textElement.colorIndex;
            backgroundColor = ByteUtil.toUnsigned(textElement.indent);
            backgroundIndex = ((textElement.isItalic() ? 1 : 0) |
                    ((textElement.isUnderlined() ? 1 : 0) << 1));
        }
        //当前的字色和背景色相同
        if (textColor == backgroundColor) {
            // Equal colours would make text invisible, so either branch falls back to black on
            // white.
            textColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }

        return new int[]{textColor, fontSize, backgroundColor, backgroundIndex};
    }

    /**
     * Holder for logic handler with implemented handle message method
     */
    private class LayerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Fade steps are handled here and never reach onMessage.
            switch (msg.what) {
                case MSG_FADE:
                    fadeIn();
                    break;
                default:
                    onMessage(msg);
                    break;
            }
        }
    }

    private int alpha;

    /**
     * Default fade in implementation
     */
    private void fadeIn() {
        // Each step adds 40 and re-queues itself 40 ms later until alpha reaches 200: 0, 40, 80,
        // 120, 160, 200, so five steps over about 200 ms, with the colour applied after each
        // increment.
        if (alpha < 200) {
            alpha += FADE_STEP;
            sendEmptyDelayed(MSG_FADE, FADE_STEP);
        }
        setBackgroundColor(Color.argb(alpha, 40, 40, 40));
    }

    public void setDimmed(boolean value) {
        if (value) {
            // true restarts the ramp from transparent; false paints the final dark colour at once.
            alpha = 0;
            setBackgroundColor(Color.argb(alpha, 40, 40, 40));
            sendEmptyDelayed(MSG_FADE, FADE_STEP);
        } else {
            setBackgroundColor(Color.argb(200, 40, 40, 40));
        }
    }

    /**
     * To implement message handle for handler message
     *
     * @param msg
     *            The message object from Android handler message queue
     */
    protected void onMessage(Message msg) {

    }

    protected void removeMessages(int msgType) {
        // Null-safe, unlike the senders below, which dereference handler and so need usesHandler
        // to have returned true at construction.
        if (handler != null)
            handler.removeMessages(msgType);
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendEmptyMessage(int msgType) {
        handler.sendEmptyMessage(msgType);
    }

    protected void sendObjectMessage(int msgType, Object obj) {
        handler.sendMessage(handler.obtainMessage(msgType, obj));
    }

    protected void replaceMessage(int msgType) {
        // Dropping queued messages of this type first leaves only the new one pending, so repeated
        // calls do not pile up.
        removeMessages(msgType);
        handler.sendEmptyMessage(msgType);
    }

    protected void sendEmptyDelayed(int msgType, long delay) {
        handler.sendEmptyMessageDelayed(msgType, delay);
    }

    protected void sendObjectDelayed(int msgType, Object obj, long delay) {
        handler.sendMessageDelayed(obtainMessage(msgType, obj), delay);
    }

    protected void sendMessageDelayed(Message msg, long deley) {
        handler.sendMessageDelayed(msg, deley);
    }

    protected void replaceEmptyDelayed(int msgType, long delay) {
        removeMessages(msgType);
        handler.sendEmptyMessageDelayed(msgType, delay);
    }

    protected void replaceObjectDelayed(int msgType, Object obj, long delay) {
        removeMessages(msgType);
        handler.sendMessageDelayed(obtainMessage(msgType, obj), delay);
    }

    protected Message obtainMessage(int msgType, Object obj) {
        return handler.obtainMessage(msgType, obj);
    }

    private void initHandler() {
        if (handler == null) {
            // The default Handler constructor binds to the constructing thread's Looper, so
            // messages run on that thread.
            handler = new LayerHandler();
        }
    }
    /**
     * Returning false skips the handler; then only removeMessages may be called.
     */
    protected boolean usesHandler() {
        return true;
    }
}
