/*
 * Provides the shared lifecycle, input, waiting-dialog, bookmark, download-completion and
 * orientation behaviour that the app's screens inherit. onCreate fixes the font scale, restores
 * the power ModeSet, closes a duplicate reader screen and prepares the window; onResume runs
 * queued ResumeEvents, moves the activity to the top of ActivityStack, re-arms the shared call
 * listener and applies the power mode; onPause undoes the service binding and battery
 * registration. Static fields (mIsFromOtherApplication, phoneListeren, lastClickTime, the
 * screen-receiver flag) are shared by every instance. savePreferences marks entry from within the
 * app, and resetPreferences marks leaving it only once until the next save.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.ShelfBook;
import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.PhoneStateRegistrar;
import com.tormelin.changdulib.util.PropertyCleaner;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.extend.core.ResumeHook;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.home.Changdu;
import com.tormelin.home.RepeatNotificationHelper;
import com.tormelin.setting.ModeSet;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.ModeSetClient;
import com.tormelin.setting.settingservice.ModeSetService;
import com.tormelin.setting.settingservice.SettingServiceHelper;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.CoversDatabaseHelper;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.util.SwipeGestureListener;
import com.tormelin.util.WaitingDialog;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.util.navbar.NavBarColors;
import com.tormelin.zone.AdManager;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * <p>
 * Base Activity 类
 * </p>
 * 基本动作：
 * <li>应用程序切换：事件的暂停（即切换回程序时的事件恢复）和停止（即程序切换出去时的事件）</li>
 */
public class BaseActivity extends Activity implements AlphaSettable,WaitingHost{

    /**
     * Values held by the static mIsFromOtherApplication: FROM_NONE until the first save or reset,
     * FROM_APP after savePreferences and FROM_OTHER after resetPreferences.
     */
    public final static int FROM_OTHER = 1;
    public final static int FROM_APP = 0;
    public final static int FROM_NONE = -1;
    

    /**
     * Static, so one listener is shared by all activities; onResume, resumeOrgSet and
     * resetPreferences each create it lazily, and onResume resets it so isInCall only reports
     * ringing seen since the latest resume.
     */
    protected static PhoneCallListener phoneListeren;   

    /**
     * Static guard shared by all instances, so registScreenChangeReceiver registers the screen
     * on/off receiver at most once until unregistScreenChangeReceiver clears the flag.
     */
    private static boolean mIsRegistScreenChangeReiver = false;
    
    
    
    public Context mContext;
    
    /**
     * True only between onResume and onPause; read through isEnable().
     */
    public boolean isEnable = false;

    public ReadSettings settingContent = ReadSettings.getInstance();

    private WaitingDialog waiting;
    /**
     * Last value given to setScreen: 0 portrait, 1 landscape, 2 follow the system; other values
     * are stored without changing the orientation.
     */
    protected int screen_set;
    
    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent consume all input. It is set by
     * showWaiting(boolean, int, boolean) and cleared by hideWaiting, but only when the dialog was
     * actually showing.
     */
    protected boolean isInteruptOperation = false;

    public enum ActivityType {
        other, // 其它类型
        typeface, // 字体设置
        download_panel, // 下载设置
        eye_strain, // 护眼
        text_view,// 文本阅读
        text_chapter,// 文本阅读中的章节跳转
        ro_chapter,// 只读阅读中的章节跳转
        magazine,
        magazine_online,
        ndbtype1,
        ndbtype1_online,
        html_viewer,
        comic,
        cartoon_online,
        view_image,
        vip_image,
        vip_book_chapter,
        chm_index2,
        chm_viewer2,
        epub_info,
        umd_cartoon_browser,
        image_browser,
        synchro_dialog,
        synchro_shelf,
        bookshelf,
        note_share,
        pdf_viewer,
        pdf_info,
        usergrade,
        plugin_center,
        plugin_detail,
        info_browser,
        user_login,
        purchase_hint,// 购买提示
        bookshop,
        new_download_panel,
        color_setting,
        wx_entry,
        epub_download
    }

    /**
     * Subclasses override this; onCreate, onResume and onPause branch on the returned type.
     */
    public ActivityType getActivityType() {

        return ActivityType.other;
    }

    public static final String EPUB_SUFFIX = "epub";

    /**
     * The handler, service connection and client are each built with this activity; conn is bound
     * in onResume and unbound in onPause.
     */
    protected Handler slHandler = new PowerSaveHandler(this);
    protected ServiceConnection conn = new SettingServiceConnection(this);
    // 基于service方式的设置值=》所有activity设置
    protected SettingServiceHelper settingService = null;
    ModeSetClient client = new SettingServiceStub(this);
    /**
     * Set in onResume when the mode service is bound and the battery receiver registered; onPause
     * uses it to unbind and unregister once and hands a snapshot of it to resumeOrgSet.
     */
    protected boolean isbind = false;
    
    /**
     * Results of addBookmark: NONE (0) when the bookmark already exists, SUCCESS when stored, FAIL
     * when the store refuses or throws.
     */
    public static final int ADD_BOOKMARK_NONE = 0;
    public static final int ADD_BOOKMARK_SUCCESS = 1;
    public static final int ADD_BOOKMARK_FAIL = -1;
    protected int  batteryRemain = 0;
    /**
     * Set true in onCreate and cleared by savePreferences.
     */
    protected  boolean isCreated = false;

    /**
     * onResume saves preferences for the main activity only when this equals 1; nothing in this
     * class changes it.
     */
    protected int mainCreateCount = 0;

    protected String skin;
    protected String mSkinName;
    
    // 本次是不是应用的其他属性 --如全屏等其他设置。true:需要，false不需要
    public boolean keepProperties = false;

    /**
     * Static and package-private, so every activity reads and writes one shared entry state.
     */
    static int mIsFromOtherApplication = FROM_NONE;

    protected static boolean isFromBrowser = false;
    
    
    /**
     * Static value, 30 by default, shared by every instance through the getter and setter below.
     */
    private static int systemScreenLight = 30;
    
    public int getSystemScreenLight(){
    	return systemScreenLight;
    }
    
    public void setSystemScreenLight(int currentScreenLight){
    	systemScreenLight = currentScreenLight;
    }

    
    //local const
    public static final int DIALOG_DOWNLOAD_END = 44410;

    /**
     * Cleared on create and on resume; resetPreferences sets it when the call listener has seen
     * ringing.
     */
    protected boolean isPhoneCallIn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	isPhoneCallIn = false;
        mContext = this;
        super.onCreate(savedInstanceState);
        
        // Runs before any content is inflated, so text in this activity ignores the system font
        // scale.
        requestDefaultScaledDensity();// 字体缩放固定为1

        // Must exist before the first touch, because dispatchTouchEvent calls
        // flingExitDetector.onTouch whenever fling exit is enabled.
        flingExitDetector = new SwipeGestureListener(this, callBack);

        isCreated = true;// 如果生命周期已经起来
        if(getActivityType() == ActivityType.view_image)
        	ReadSettings.prepareImageView();

        // Restores the ModeSet that onSaveInstanceState wrote under "systemSet"; a fresh start
        // loads it instead.
        if (savedInstanceState != null) {
             SavePower.setModeSet((ModeSet)savedInstanceState.getParcelable("systemSet"));
        } else {
            // 调用读取
            SavePower.getModeSet();
        }
        // The screen on/off receiver is registered here only when restoring from saved state; a
        // missing "firstFromShelfGuideActivity" key reads as false, so it registers too.
        if(savedInstanceState!= null && !savedInstanceState.getBoolean("firstFromShelfGuideActivity")){
        	registScreenChangeReceiver();
        }  
        // For reading-type screens, any other activity matched by TextViewActivityFilter is
        // finished, so only this reader stays in the stack.
        if (ActivityType.text_view.equals(getActivityType()) || ActivityType.magazine.equals(getActivityType())
                || ActivityType.magazine_online.equals(getActivityType()) || ActivityType.comic.equals(getActivityType())
                || ActivityType.cartoon_online.equals(getActivityType())) {
            BaseActivity activity = ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this));
            if (activity != null) {
                if (activity != this) {
                    activity.finish();
                }
            }
        }
        resetTextTempState();
        // 进入动画
        enterAnimation();

        // requestWindowFeature throws if content was already set; the throwable is swallowed so
        // onCreate continues.
        try{
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch(Throwable e){
        	
        }
        
        if(isUseTranslucentStatus()){
        	SmartBarUtils.setTranslucentStatus(this, true);
        	// Posted to the decor view so the runnable runs after the view is attached.
        	getWindow().getDecorView().post(new StatusBarDarkModeRunnable(this));
        }
        if(SmartBarUtils.hasSmartBar()) { 
			SmartBarUtils.hideActionBarByActivity(this);
        }
    }

    @Override
    public void onContentChanged() {
    	super.onContentChanged();
    }
    
    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on this window; a null window is ignored.
     */
    protected final void requestScreenOn(boolean turnOn){
    	if (turnOn) {
			Window window = getWindow();
			if (window != null) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			Window window = getWindow();
			if (window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
    }
    
    
    /**
     * Copies the current configuration, forces fontScale to 1.0 and pushes it back, so a system
     * scale of 1.3 becomes 1.0 for this Resources; update failures are only printed.
     */
    protected final void requestDefaultScaledDensity(){
    	Resources res = getResources();
    	Configuration cfg = new Configuration(res.getConfiguration());
    	cfg.fontScale = 1.0f;
    	try {
			res.updateConfiguration(cfg, res.getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private SwipeGestureListener flingExitDetector = null;
    /**
     * Minimum gap in milliseconds between two swipe gestures for the second to count as an exit
     * swipe.
     */
    private final long click_interval_time = 300;
    /**
     * Cleared by disableFlingExit; while false, touches bypass the swipe detector entirely.
     */
    private boolean isFilingExitEnable = true;
    private Handler mHandler = new Handler();
    /**
     * Keyed by the caller's hash code; insertion order is the order in which onResume runs the
     * events, and reusing a key replaces the earlier event.
     */
    private LinkedHashMap<Integer, ResumeEvent<?>> resumeOpera = new LinkedHashMap<Integer, ResumeEvent<?>>();

    private SwipeGestureListener.SwipeHandler callBack = new SwipeGestureListener.SwipeHandler(){

    	@Override
    	public boolean handleSwipe() {
    		// A swipe counts only if lastClickTime is set and more than 300 ms have passed.
    		// Example: onResume sets it to t; a swipe at t+200 is rejected and moves it to t+200;
    		// a swipe at t+600 is 400 ms later and accepted.
    		long currTime = new Date().getTime();
    		if ( 0 < lastClickTime && currTime - lastClickTime > click_interval_time) {
    			lastClickTime = currTime;
    			if (onFlingExitExcute()) {
    				return true;
    			}
    		}
    		// Updated on every call, so a burst of quick swipes keeps being rejected;
    		// lastClickTime is also shared with canClickBack and onResume.
    		lastClickTime = currTime;
    		return false;
    	}

    }; 
      
    /**
     * Returns true when the exit is handled, including when finishSpecify did it, and false when
     * isNeedExcuteFlingExit opts out. With adjust-resize soft input, the keyboard is hidden and
     * finish runs 150 ms later; otherwise both happen at once.
     */
    public boolean onFlingExitExcute(){
		if(isNeedExcuteFlingExit()) {
	        if (!finishSpecify()) {
	            if (AppUtil.isSoftInputAdjust(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)) {
	                AppUtil.hideKeyboard(this);
	                if(mHandler != null)
	                    mHandler.postDelayed(new Runnable(){
	                        @Override
	                        public void run() {
	                            finish();
	                        }
	                    }, 150);
	            } else {
	                AppUtil.hideKeyboard(this);
	                finish();
	            }
	        }
	        return true;
		}
        return false;
    }
    
    /**
     * 增加窗口切换动作监听事件
     * @param resumeEvent
     */
    public void appendResumeEvent(int hashCode, ResumeEvent resumeEvent) {
    	if (resumeEvent != null){
    		try {
				resumeOpera.put(hashCode, resumeEvent);
			} catch (NullPointerException e) { 
				e.printStackTrace();
			} 
        	resumeEvent.onAppend(resumeEvent.value);
    	}
    	
    }
    
    /**
     * Looks up the event's own hashCode(), so it only matches if the event was appended under that
     * same key.
     */
    public void removeResumeEvent (ResumeEvent resumeEvent) {
    	removeResumeEvent( resumeEvent.hashCode());
    }
    
    public void removeResumeEvent (int hashCode) {
    	resumeOpera.remove(hashCode);
    }
    
    /**
     * 窗口切换事件
     */
    public static abstract class ResumeEvent<T>{
        public T value;
        
        public ResumeEvent(T v) {
            value = v;
        }
        public abstract void onAppend(T v2);
        public abstract boolean shouldRemove(T v2);
        public abstract void onResume2(T v2);
    }

    /**
     * Subclasses return true to run their own exit; onFlingExitExcute then does not finish.
     */
    protected boolean finishSpecify(){
        return false;
    }

    public void disableFlingExit() {
        isFilingExitEnable = false;
    }
    
    /**
     * Subclasses return false to make swipes fall through to normal touch dispatch.
     */
    public boolean isNeedExcuteFlingExit(){
    	return true;
    }
    
    @Override
    protected void onResume() {

        super.onResume();
        // Resetting the shared timestamp means a swipe or back press within the interval right
        // after resume is rejected.
        lastClickTime = new Date().getTime();
        DrawablePullerProvider.getInstance().resume();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        ResumeHook.notifyResume();
        Analytics.resumeTracking(this);// 统计初始化

        // <临时作为事件恢复>
        Iterator<Entry<Integer, ResumeEvent<?>>> iter = resumeOpera.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, ResumeEvent<?>> entry = iter.next();

            ResumeEvent resumeEvent = entry.getValue();
            resumeEvent.onResume2(resumeEvent.value);
            
            if (resumeEvent.shouldRemove(resumeEvent.value)) {
            	// 移除当前事件
            	iter.remove();
            }
        }
        // </临时作为事件恢复>
        
        isEnable = true;

        // Keeps ActivityStack ordered so isAppOnTop and later lookups see this activity as
        // current.
        ActivityStack.getInstance().moveToTop(this);

        if (phoneListeren == null) {
            phoneListeren = new PhoneCallListener();
        }
        // Reset before registering, so ringing from an earlier session does not count as a current
        // call.
        phoneListeren.reset();

        isPhoneCallIn = false;//清除在接电话状态
        PhoneStateRegistrar.listen(this, phoneListeren, PhoneStateListener.LISTEN_CALL_STATE);

        // 保存当前的系统属性
        if (isMainActivity() && mainCreateCount == 1) {
            savePreferences();
        } else if (mIsFromOtherApplication != FROM_APP) {// 前一次有操作界面
            savePreferences();
        }
        
        RepeatNotificationHelper.cancelRepeat();
        
        if(getActivityType() == ActivityType.view_image)
        	ReadSettings.prepareImageView();
        if (settingContent == null) {
            settingContent = ReadSettings.getInstance();
        }

        if (AppConfig.debugLogEnabled)
            Logger.debug("=============================" + this.toString());

        // 剩余电量不大于规定值时-》直接设置为暗屏
        Logger.debug("$$  *** is battery low: " + (settingContent.getModeIndex() == SavePower.DEFAULT_MODE_INDEX));        
        // The power mode is applied only when the mode index equals DEFAULT_MODE_INDEX. Outside
        // e-ink mode, a SuperViewerActivity also registers the battery receiver and binds
        // ModeSetService, and isbind records this for onPause.
        if (settingContent.getModeIndex() == SavePower.DEFAULT_MODE_INDEX) {

	        SavePower.getInstance().applyCurrentMode(this);
	        
            if (!ReadSettings.getInstance().isEinkMode()) {
                if (this instanceof SuperViewerActivity) {
                	isbind = true;
                	Intent intent = new Intent(this, ModeSetService.class);
                	registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                	bindService(intent, conn, BIND_AUTO_CREATE);
                }
            }
        }

        if (!EyestrainManager.getEnabled()) {
            EyestrainManager.startTimer();// 从关闭到开启的时候启动
        }
        
        // Activities that implement the checker and report a top bar get their navigation bar
        // colours adjusted.
        if(this instanceof NavBarCallbacks.Checker){
        	if(((NavBarCallbacks.Checker)this).initTopBar()){
        		NavBarColors.adjustNavigationBar(getWindow());
        	}
        }
        
        if(isChildActivity()){
        }
    }

    public boolean isInChangduActivityGroup() {
        return isInChangduActivityGroup(getParent());
    }
    
    /**
     * True only for a non-null parent that is a Changdu.
     */
    public boolean isInChangduActivityGroup(Activity parent) {
        return parent!=null && parent instanceof Changdu;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Written under the key onCreate reads back.
    	outState.putParcelable("systemSet", SavePower.getModeSet());
        super.onSaveInstanceState(outState);
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

    }

    public boolean isEnable() {
        return isEnable;
    }

    // <临时做事件恢复>

    final void resumeOrgSet(boolean isHandleStart) {

        if (phoneListeren == null) {
            phoneListeren = new PhoneCallListener();
        }
        
        if (!ActivityStack.isAppOnTop() || AppUtil.isKeyguardLockedDefault() || phoneListeren.isInCall()) {
            resetPreferences();
        }

        if (isHandleStart&&!ActivityStack.isAppOnTop()) {
            SavePower.getInstance().release(this,true,false);
        }
    };

    @Override
    protected void onPause() {
        isEnable = false;
        super.onPause();
        Analytics.stopTracking(this);// 统计结束
        
        if(getActivityType() != ActivityType.bookshelf  && getActivityType() != ActivityType.epub_download
        		){
        	hideWaiting();
        }
        // Below API 19 this runs at once. From 19 on it is sent 500 ms later with a PauseState
        // holding isbind as it was before the lines below clear it.
        if (Build.VERSION.SDK_INT < 19) {
        resumeOrgSet(isbind);
        } else {
            Handler resumeHandler = new ResumeHandler(this);
            resumeHandler.sendMessageDelayed(resumeHandler.obtainMessage(0, new PauseState(isbind)), 500);
        }
        // Pairs with the registration and binding in onResume; clearing isbind first keeps a
        // second pause from unbinding twice.
        if (isbind) {
            isbind = false;
            unbindService(conn);
            unregisterReceiver(mBatInfoReceiver);
        }
        
        if(isChildActivity()){
        }
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    public void doBackPressEvent(){
    }
    
    @Override
    protected void onDestroy() {
    	
        // Drops pending resume events of this activity.
        this.resumeOpera.clear();
        this.resumeOpera = null;

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                //handler机制，延时执行清理,防止界面切换中的UI隐藏消失
                DrawablePullerProvider.getInstance().clearMemoryCache();
            }
        }, 300);

        super.onDestroy();

        // Persists reading settings and removes this activity from ActivityStack before property
        // cleanup.
        ReadSettings.getInstance().saveSettings();

        ActivityStack.getInstance().removeActivity(this);

        // PropertyCleaner.clear runs unless setScreen marked this activity's properties to be
        // kept.
        if (!keepProperties) {// 不是全局的情况下还原
            PropertyCleaner.clear(this);
        }

    }

    @Override
    public void finish() {
    	
        // Inside a Changdu group that can go back, except in BookStoreActivity, the child is
        // popped instead of finished. Otherwise, when this looks like the last screen, app-exit
        // cleanup runs before the real finish.
        if (getParent() != null && getParent() instanceof Changdu
                && AbstractActivityGroup.ActivityGroupHelper.canGoBackInGroup(this) && !(this instanceof BookStoreActivity)) {
            AbstractActivityGroup.ActivityGroupHelper.popChildActivity(this);
        } else {
            if (supposeExitChangdu()) {
                isFromBrowser = false;
                AdManager.stop();
                resetPreferences();
                unregistScreenChangeReceiver();
            }
            super.finish();
            // Called after super.finish so the overridden transition applies to this close.
            exitAnimation();
        }

        Logger.debug("$$  finish activity: " + this.getClass().getSimpleName());
    }
    
    /**
     * Finishes directly, skipping group popping, exit cleanup and the exit animation.
     */
    public void finishBySuper(){
        super.finish();
    }

    /**
     * 显示界面进入动画
     */
    protected void enterAnimation() {
        // slide right
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    /**
     * 界面退出动画
     */
    protected void exitAnimation() {
        // slide right
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    /**
     * One receiver instance shared by onResume, onPause and startBatteryListener.
     */
    private BroadcastReceiver mBatInfoReceiver = new BatteryReceiver(this);

    public void startBatteryListener() {
        try {
            // Registration failures are ignored.
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes every key while an interrupting wait is active.
        return isInteruptOperation ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Starts as true, so input blocked by isInteruptOperation or consumed by the swipe
        // detector reports as handled. An exception thrown by the normal dispatch is logged and
        // reported as not handled.
        boolean handled = true;
        // 拦截操作或手势退出已处理时不再分发
        if (!isInteruptOperation && (!isFilingExitEnable || !flingExitDetector.onTouch(event))) {
            try {
                handled = super.dispatchTouchEvent(event);
            } catch (Throwable e) {
                Logger.error(e);
                handled = false;
            }
        }
        return handled;
    }

    // /////////////////////////////////////////////////////////////
    public WaitingDialog getWaiting() {
        // Created lazily on first use and reused for the life of the activity.
        if (waiting == null)
        {
            waiting = new WaitingDialog(this);
        }
        return waiting;
    }

    /**
     * 显示等待框
     * 
     * @param message 等待描述
     */
    @Override
    public void showWaiting(int message) {
        // Does nothing if a dialog is already showing, so an open wait keeps its first message.
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().show(message);
        }
    }
    
    @Override
	public Activity getActivity() {
		return this;
	}

    /**
     * 异步显示等待框
     * 
     */
	public void showWaiting(Runnable task) {
		// Delegates the task to the dialog's runInBackground.
		getWaiting().runInBackground(task);
	}

	/**
     * 显示等待框
     * 
     * @param cancelable 可取消标识
     * @param message 等待描述
     */
    public void showWaiting(boolean cancelable, int message) {
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().setCancelable(cancelable).show(message);
        }
    }

    /**
     * 显示等待框
     * 
     * @param cancelable 可取消标识
     * @param fullScreen 全屏效果
     * @param message 等待描述
     */
    public void showWaiting(boolean cancelable, boolean fullScreen, int message) {
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().setCancelable(cancelable).setFullScreen(fullScreen).show(message);
        }
    }

    public void showWaiting(boolean cancelable, int message , boolean isInteruptOperation) {
    	// The interrupt flag is set even when the dialog is already showing.
    	this.isInteruptOperation = isInteruptOperation;
        if (!this.getWaiting().isShowing()) {
            this.getWaiting().setCancelable(cancelable).show(message);
        }
    }
    
    public void showWaiting(int message , boolean cancelable) {
    	// Unlike the other overloads this calls show every time; the message is set first and show
    	// gets 0.
    	this.getWaiting().setMessage(message).setCancelable(cancelable).show(0);
    }
    
    /**
     * 隐藏等待框
     */
    @Override
    public void hideWaiting() {
        // Only a dialog that was showing clears the interrupt flag.
        if (this.getWaiting().isShowing()) {
            this.getWaiting().dismiss();
            isInteruptOperation = false;
        }
    }
    
    /**
     * 判断正在等待
     */
    public boolean isWaiting() {
        return this.getWaiting().isShowing();
    }

    // ///////////////////////////////////系统属性恢复////////////////////////////////
    /**
     * 保存原有的系统属性
     * <p>
     * 设置或保存下这次状态是否是其他界面进来
     * <p>
     */
    public void savePreferences() {
        Logger.info("$$ **** savePreferences ****");
        isCreated = false;
        mIsFromOtherApplication = FROM_APP;
    }

    /**
     * 恢复系统属性
     */
    public void resetPreferences() {
        Logger.info("$$ **** resetPreferences ****");
        if (mIsFromOtherApplication == FROM_OTHER) {// 如果连续两次从非本程序进入
            return;
        }
        mIsFromOtherApplication = FROM_OTHER;

        if (phoneListeren == null) {
            phoneListeren = new PhoneCallListener();
        }

        if (phoneListeren.isInCall()) {
            isPhoneCallIn = true;
        }
        EyestrainManager.stopTimer();
        if (!AdaptConfig.getInstance().isNoSysPushEnabled()){
            try {
                RepeatNotificationHelper.scheduleRepeat();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same dialog with no callback.
     */
    protected void showAddBookmarkView(String bookMarkData, String defaultTitle, long offset, float alreadyRead, int chapterIndex) {
        showAddBookmarkView(bookMarkData, defaultTitle, offset, alreadyRead, chapterIndex, null);
    }
    
    /**
     * The default title is filled in after show, with the cursor at its end; an empty or null
     * title leaves the field blank. The confirm listener receives the editor and the position
     * data.
     */
    protected void showAddBookmarkView(final String bookMarkData, String defaultTitle, final long offset, final float alreadyRead, final int chapterIndex, final LayerListener<Integer> callback) {
        ChoiceDialog.ChoiceDialogBuilder choiceDialogBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);
        choiceDialogBuilder.setTitle(R.string.add_book_mark);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(AppUtil.dpToPx(5.0f), AppUtil.dpToPx(10.0f), AppUtil.dpToPx(5.0f), AppUtil.dpToPx(10.0f));

        final EditText editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.search_word);
        editText.setTextColor(getResources().getColor(R.color.common_red));
        editText.setTextSize(18.0f);
        editText.setGravity(Gravity.CENTER);
        editText.setMaxLines(3);
        layout.addView(editText);
        choiceDialogBuilder.setView(layout);
        choiceDialogBuilder.setPositiveButton(R.string.common_btn_confirm, new BookmarkDialogClickListener(this, editText, bookMarkData, offset, alreadyRead, chapterIndex, callback));
        choiceDialogBuilder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        choiceDialogBuilder.show();
        if (!TextUtils.isEmpty(defaultTitle)) {
            editText.setText(defaultTitle);
            editText.setSelection(defaultTitle.length());
        }
    }
    
    /**
     * 加到书签
     * 
     * @param data 内部内容数据
     * @param title 数据说明
     * @param offset 内部内容偏移
     * @param alreadyRead 读了百分之几
     * @param chapterIndex 目录章节
     */
    protected int addBookmark(String data, String title, long offset, float alreadyRead, int chapterIndex) {

        // Percent is truncated: alreadyRead 0.456 gives (int)45.6 = 45. chapterIndex is used as
        // both chapter and section index. Each outcome shows a centred toast: exists gives NONE, a
        // stored item gives SUCCESS, and a refusal or exception gives FAIL.
        int result = 0;
        
        BookmarkStore cache = DatabaseManager.getCoverCache();

        try {// 调用数据库接口，同时执行提示操作
            BookMarkItem bookmark = new BookMarkItem();
            bookmark.setOffset(offset);
            bookmark.setTitle(title);
            bookmark.setPercent((int) (100 * alreadyRead));
            bookmark.setTime(System.currentTimeMillis());
            bookmark.setChapterIndex(chapterIndex);
            bookmark.setSectionIndex(chapterIndex);
            bookmark.setData(data);

            if (!cache.canAddBookmark(data, chapterIndex)) {
                ToastUtils.showResAt(R.string.textBrowser_label_bookMarkExistAlready, Gravity.CENTER, 0);
            } else if (cache.addBookmark(bookmark)) {
                ToastUtils.showResAt(R.string.textBrowser_label_addSuccess, Gravity.CENTER, 0);
                result = ADD_BOOKMARK_SUCCESS;
            } else {
                ToastUtils.showResAt(R.string.textBrowser_label_addFail, Gravity.CENTER, 0);
                result = ADD_BOOKMARK_FAIL;
            }

        } catch (Exception e) {
            Logger.error(e);
            result = ADD_BOOKMARK_FAIL;
        }
        return result;
    }

     /**
      * Same flow as the overload above, but also records bookType on the bookmark.
      */
     protected int addBookmark(String data, String title, long offset, float alreadyRead, int chapterIndex,int bookType) {

        int result = 0;
        
        BookmarkStore cache = DatabaseManager.getCoverCache();
        
        try {// 调用数据库接口，同时执行提示操作
            BookMarkItem bookmark = new BookMarkItem();
            bookmark.setOffset(offset);
            bookmark.setTitle(title);
            bookmark.setPercent((int) (100 * alreadyRead));
            bookmark.setTime(System.currentTimeMillis());
            bookmark.setChapterIndex(chapterIndex);
            bookmark.setSectionIndex(chapterIndex);
            bookmark.setBookType(bookType);
            bookmark.setData(data);
            
            if (!cache.canAddBookmark(data, chapterIndex)) {
                ToastUtils.showResAt(R.string.textBrowser_label_bookMarkExistAlready, Gravity.CENTER, 0);
            } else if (cache.addBookmark(bookmark)) {
                ToastUtils.showResAt(R.string.textBrowser_label_addSuccess, Gravity.CENTER, 0);
                result = ADD_BOOKMARK_SUCCESS;
            } else {
                ToastUtils.showResAt(R.string.textBrowser_label_addFail, Gravity.CENTER, 0);
                result = ADD_BOOKMARK_FAIL;
            }

        } catch (Exception e) {
            Logger.error(e);
            result = ADD_BOOKMARK_FAIL;
        }
        return result;
    }
    
    
    /**
     * @param id
     * @param offset
     * @param chapterIndex
     * @return
     *         <li>如果存在,结果为true<li>如果不存在,结果为false
     */
    protected boolean hasBookMark(String id, long offset, int chapterIndex) {

        // Any exception from the store is logged and reported as no bookmark.
        boolean result = false;
        BookmarkStore cache = DatabaseManager.getCoverCache();

        try {
            result = cache.hasBookmark(id, offset, chapterIndex);
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }
    
    /**
     * Passes null as the second argument to the store; an exception is logged and returns false.
     */
    protected boolean delectBookMark(String refId,int bookType, String chapterId, long offset, int increase, int chapterIndex) {
        boolean result = false;
        BookmarkStore cache = DatabaseManager.getCoverCache();

        try {

            result = cache.deleteBookmark(refId, null, bookType, chapterId, offset, increase, chapterIndex);
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * 设置屏幕方向
     * 
     * @param screen_set 0:竖屏;1:横屏;2:跟随系统
     * @param setDefault 是否保存到设置中
     * @return 始终返回false
     */
    protected boolean setScreen(int screen_set, boolean setDefault) {
        // keepProperties becomes true only for 0, 1 or 2. Any other value leaves the orientation
        // unchanged but is still stored, and persisted when setDefault is true. Always returns
        // false.
        keepProperties = false;
        int orien = getResources().getConfiguration().orientation;
        switch (screen_set) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepProperties = true;
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepProperties = true;
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                keepProperties = true;
                // 无论screen_set是否与前次相同，都要进行设置
                break;
            default:
                break;

        }
        this.screen_set = screen_set;
        // 如果设置是保存在默认里
        if (setDefault) {
            ReadSettings setting = ReadSettings.getInstance();
            setting.setScreenOrientation(screen_set);

        }
        return false;
    }

    /**
     * Same as above, but the value is always written to ReadSettings; always returns false.
     */
    public boolean setScreen(int screen_set) {
        keepProperties = false;
        switch (screen_set) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepProperties = true;
                // 无论screen_set是否与前次相同，都要进行设置
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepProperties = true;
                // 无论screen_set是否与前次相同，都要进行设置
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                keepProperties = true;
                // 无论screen_set是否与前次相同，都要进行设置
                break;
            default:
                break;

        }
        this.screen_set = screen_set;
        // 如果设置是保存在默认里

        ReadSettings setting = ReadSettings.getInstance();
        setting.setScreenOrientation(screen_set);
        
        return false;
    }

    // -------------------------------------------------------------------------
    public static class PhoneCallListener extends PhoneStateListener {

        private boolean inCall = false;

        public boolean isInCall() {
            return inCall;
        }
        
        public void reset(){
        	inCall = false;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 此处表示：电话正在振铃中
                    inCall = true;
                    break;
                default:
                    break;
            }
        }
    }

    // ///////////////////////////////////////////////////////////
    private static long lastClickTime;

    // ---------------------------------阅读方向切换---------------------------------
    private final BroadcastReceiver screenChangeReceiver = new ScreenChangeReceiver(this);


    /**
     * True only when ActivityStack holds at most one activity, none matches
     * BookshelfActivityFilter and this is not the bookshelf itself.
     */
    public boolean supposeExitChangdu() {
        return ActivityStack.getInstance().getActivityCount() <= 1 && !(ActivityStack.getInstance().hasActivity(new BookshelfActivityFilter(this))) && !isMainActivity();
    }

    public boolean isMainActivity() {
        return (this instanceof BookShelfActivity);
    }
    
    /**
     * True when hosted inside a parent activity group.
     */
    public boolean isChildActivity(){
    	return getParent() != null;
    }
    
    public Activity getParentOrSelfActivity(){
    	return isChildActivity()?getParent():this;
    }
    

    public void unregistScreenChangeReceiver() {
        if (mIsRegistScreenChangeReiver) {
            try {
                unregisterReceiver(screenChangeReceiver);
            } catch (Throwable e) {
                Logger.debugError(e);
            }
            // The flag is cleared even if unregistering threw, so a later register call can try
            // again.
            mIsRegistScreenChangeReiver = false;
        }
    }

    public void registScreenChangeReceiver() {
        if (!mIsRegistScreenChangeReiver) {
            // The flag is set before registering, so a registration that throws is not retried.
            mIsRegistScreenChangeReiver = true;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenChangeReceiver, filter);
            } catch (Throwable e) {
                Logger.debugError(e);
            }
        }
    }

    // ---------------------------------阅读方向切换end---------------------------------
    private void resetTextTempState() {
        // If a reader screen is still in the stack and this is not a TextViewerActivity, the
        // reader's saved state is dropped.
        Activity textViewActivity = ActivityStack.getInstance().findActivity(new TextViewActivityFilterAlt(this));
        if (textViewActivity != null && !(this instanceof TextViewerActivity)) { // 如果阅读页面还没有来得及被清除掉，则重置它的运行状态
            TextViewerActivity.savedBundle = null;
        }
    }

    /**
     * 下载完成的对话框
     * 
     * @param downloadData
     */
    public void onDownloadComplete(DownloadData downloadData) {
        // A null download shows only a short toast; otherwise a scrollable dialog with the name
        // and description is shown.
        if (downloadData != null) {
            ChoiceDialog.ChoiceDialogBuilder choiceDialogBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);

            choiceDialogBuilder.setTitle(R.string.title_download_end);
            ScrollView scrollView = new ScrollView(this);
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.common_black));
            textView.setTextSize(20.0f);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(DownloadManager.buildCompleteMessage(downloadData.getName(), downloadData.getDescription()));
            textView.setScrollContainer(true);
            scrollView.addView(textView);

            choiceDialogBuilder.setView(scrollView);
            choiceDialogBuilder.setPositiveButton(R.string.btn_yes_download_end, new DownloadOpenListener(this, downloadData));
            choiceDialogBuilder.setNegativeButton(R.string.btn_no_download_end, new BookShelfDismissListener(this));
            choiceDialogBuilder.show();
        } else {
            ToastUtils.showResShort(R.string.title_download_end);
        }
    }

    /**
     * 下载完成后处理同名的ndl文件，如umd、epub格式文件。
     * 
     * @param downloadData
     * @param fileExtend
     * @param isDialog
     */
    public void onDownloadComplete_book(DownloadData downloadData, String fileExtend, boolean isDialog) {

        // A null extension means an unsupported suffix and only shows an error toast. replaceAll
        // swaps every occurrence of the extension text in the path, so "books/a.epub" gives
        // "books/a.ndl".
        if (fileExtend != null){
            HistoryDB db = DatabaseManager.getReaderCache();

            String savePath = downloadData.getSavePath().replaceAll(fileExtend, "ndl");
            File ndlFile = new File(savePath);
            File umdFile = new File(downloadData.getSavePath());
            // When an .ndl copy of the same book exists, its shelf cover record moves to the new
            // file if history and the file exist, its cover file is renamed to the new path, and
            // the .ndl book is deleted.
            if (ndlFile.exists()) {
                if (db.queryHistoryByBookId(downloadData.getBookId()) != null && umdFile.exists())
                    updateCover(ndlFile, umdFile);

                String coverPathNdl = BookShelfOps.getCoverPath(savePath);
                String coverPathFile = BookShelfOps.getCoverPath(downloadData.getSavePath());
                if (coverPathNdl != null && new File(coverPathNdl).exists())
                    new File(coverPathNdl).renameTo(new File(coverPathFile));

                deleteNdlBook(ndlFile);
            }
            if (isDialog) {
                ChoiceDialog.ChoiceDialogBuilder choiceDialogBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);

                choiceDialogBuilder.setTitle(R.string.title_download_end);
                ScrollView scrollView = new ScrollView(this);
                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.common_black));
                textView.setTextSize(20.0f);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(DownloadManager.buildCompleteMessage(downloadData.getName(), downloadData.getDescription()));
                textView.setScrollContainer(true);
                scrollView.addView(textView);

                choiceDialogBuilder.setView(scrollView);
                choiceDialogBuilder.setPositiveButton(R.string.btn_yes_download_end, new DownloadDeleteListener(this, downloadData));
                choiceDialogBuilder.setNegativeButton(R.string.btn_no_download_end, new BookShelfCancelListener(this));
                choiceDialogBuilder.show();
            }
        } else {
            ToastUtils.showResShort(R.string.download_suffix_error);
        }
    }

    public void onDownloadComplete_book(DownloadData downloadData, boolean isDialog) {
        if (downloadData != null) {
            String fileExtend = null;
            // Only .umd and .epub paths get an extension; any other suffix passes null and ends in
            // the suffix error toast.
            if (downloadData.getSavePath().endsWith(".umd")) {
                fileExtend = "umd";
            } else if (downloadData.getSavePath().endsWith(".epub")) {
                fileExtend = "epub";
            }
            onDownloadComplete_book(downloadData, fileExtend, isDialog);
        } else {
            ToastUtils.showResShort(R.string.title_download_end);
        }
    }

    /**
     * Same as the overload above with the dialog always shown.
     */
    public void onDownloadComplete_book(DownloadData downloadData) {
        if (downloadData != null) {
            String fileExtend = null;
            if (downloadData.getSavePath().endsWith(".umd")) {
                fileExtend = "umd";
            } else if (downloadData.getSavePath().endsWith(".epub")) {
                fileExtend = "epub";
            }
            onDownloadComplete_book(downloadData, fileExtend, true);
        } else {
            ToastUtils.showResShort(R.string.title_download_end);
        }
    }

    /**
     * 防止两次点快速点击下返回
     */
    public boolean canClickBack() {
        // Uses the default 300 ms gap.
        return canClickBack(300L);
    }

    /**
     * 防止两次点快速点击下返回
     * 
     * @param delay 间隔时间毫秒数 
     */
    public boolean canClickBack(long delay) {
        // The timestamp is updated even when the press is rejected. Example: last at 1000, a call
        // at 1250 is 250 ms apart and returns false, setting last to 1250; a call at 1600 is 350
        // ms apart and returns true.
        long moment = System.currentTimeMillis();
        boolean backSuccess = false;
        if (lastClickTime > 0) {
            long interval = moment - lastClickTime;
            if (interval > delay) {
                backSuccess = true;
            }
        }
        lastClickTime = moment;
        return backSuccess;
    }

    private void deleteNdlBook(File file) {
    	BookmarkStore cache = DatabaseManager.getCoverCache();
    	HistoryDB db = DatabaseManager.getReaderCache();
        // Removes the file through both the bookmark and history stores.
        BookShelfOps.deleteBook(file, cache, db);
    }

    private void updateCover(File ndl, File file) {
    	CoversDatabaseHelper iDb = DatabaseManager.getImageCache();
        if (iDb != null) {// 如果存在则更新
            // Imports the new file, fetches the .ndl file's cover record into a ShelfBook and
            // stores it under the new file's path; nothing happens when the image cache is null.
            iDb.importDirectory("", file.getAbsolutePath());
            ShelfBook imgItem1 = new ShelfBook();
            iDb.fetchItem(ndl.getAbsolutePath(), imgItem1);
            iDb.updateItem(imgItem1, file.getAbsolutePath(), true);
        }
    }

    /**
     * 根据code，获得ndaction标记。
     * 
     * @param url
     */
    public final void executeNdAction(String url) {
        // Empty or null URLs are ignored. After passThroughUrl, an "ndaction:" prefix is routed
        // through NdActionRouter; any other URL is signed and opened in ShowInfoBrowserActivity
        // inside the group, with session id appending turned off.
        if (!TextUtils.isEmpty(url)) {
            url = ZoneConfig.passThroughUrl(url);
            if (url.indexOf("ndaction:") == 0) {
                NdActionRouter router = NdActionRouter.create((Activity) mContext);
                router.navigate(null, url, null, null, true);
            } else {
                url = UrlHelper.signUrl(url);
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                bundle.putBoolean("need_to_append_sessionid", false);
                AbstractActivityGroup.ActivityGroupHelper.launchInGroup((Activity) mContext, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
        }
    }
    
    @Override
    public void setAlpha(int alpha) {
    	
    	// Dims the screen with a black foreground on the decor view; ColorDrawable alpha runs from
    	// 0 (no tint) to 255 (fully black). Decor views that are not a FrameLayout are left
    	// unchanged.
    	if ( !( getWindow().getDecorView() instanceof FrameLayout)){
    		return;
    	}
    	
    	FrameLayout decorView = (FrameLayout)getWindow().getDecorView();
    	Drawable foreground = decorView.getForeground();
    	// The black foreground is created once and reused by later calls.
    	if (foreground == null){
    		foreground = new ColorDrawable(Color.BLACK);
    		decorView.setForeground(foreground);
    	}
    	
    	try{
    		foreground.setAlpha(alpha);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	decorView.invalidate();
    }
    
    /**
     * 友好的强制类型转换findViewById
     * @param id
     */
    public <T extends View> T find(int id){
    	// The type is inferred from the caller's assignment, so a wrong target type fails with
    	// ClassCastException at the call site.
    	return findViewById(id);
    }
    
    /** 子类重写
     * 是否使用透明状态栏
     */
    protected boolean isUseTranslucentStatus(){
    	// Subclasses return false to keep the default status bar; onCreate checks this before
    	// making it translucent.
    	return true;
    }
    
    /**
     * Snapshot of isbind carried by the delayed pause message, since onPause clears the field
     * before the message is handled.
     */
    class PauseState {
        public boolean bound;
        public PauseState(boolean state) {
            bound = state;
        }
    }
}
