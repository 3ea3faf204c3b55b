/*
 * Hosts one personal-area detail screen. It reads a serialized MetaDetailHelper.Entry and two
 * flags from the launching Intent, sets up the navigation bar, and asks
 * MetaDetail.createMetaDetail for the detail object whose view fills the container. Nearly every
 * lifecycle, key, menu and activity-result callback goes to that MetaDetail first, and falls back
 * to the platform default when it is null or returns false. When the entry's code is "Message" in
 * any case, the screen also registers as a push listener and polls for messages on a timer until
 * it is destroyed. New-message callbacks are passed through a Handler before the detail is
 * refreshed.
 */
package com.tormelin.zone.personal;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.friend.FriendsActivity;
import com.tormelin.push.NewMessageListener;
import com.tormelin.push.PushManager;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.TextReplacer;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class MetaDetailActivity extends BaseActivity implements NewMessageListener {

    /**
     * Intent extra key under which the Entry travels; MetaDetailHelper.toMetaDeatil writes it and
     * onCreate reads it.
     */
    public static final String CODE_META_DATA = "meta_data";

    public static final String KEY_BACK_INTENT_LOGOUT = "logout";

    public static final String OFFICIAL = "37535164";

    /**
     * Request code for the FriendsActivity launch from the right navigation button;
     * onActivityResult matches it to read back the new-fans flag.
     */
    private static final int INTEREST_CODE = 152672545;

    /**
     * 详情视图容器
     */
    private FrameLayout panelDetailShell;

    /**
     * 当前请求的Metadata对象
     */
    private MetaDetailHelper.Entry metadata;

    private TextReplacer textReplacer = new TextReplacer();

    /**
     * Built by requestBySwitchUser and may stay null if creation throws, which is why every
     * forwarding callback checks it first.
     */
    MetaDetail metaDetail;

    private NavigationBar navigationBar;

    /**
     * Drives the dot on the navigation bar's right button; seeded from the "newfans" extra and
     * replaced by FriendsActivity results.
     */
    boolean hasNewFans;

    /**
     * The right navigation button is shown only while this is true.
     */
    private boolean isFriendModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserSessionManager.isLoggedIn()) {
            finish();
        }
        setContentView(R.layout.layout_meta_detail);
        metadata = (MetaDetailHelper.Entry) getIntent()
                .getSerializableExtra(MetaDetailActivity.CODE_META_DATA);
        // The field's current value is the default, so a missing extra leaves false.
        hasNewFans = getIntent().getBooleanExtra("newfans", hasNewFans);
        isFriendModule = getIntent().getBooleanExtra("isFriendModule", isFriendModule);
        initView();

        /** 取消私信通知栏提醒 */
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .cancel(PushManager.PRIVATE_NOTIFY_ID);
        // Only message screens poll; the same case-insensitive test in onDestroy undoes this
        // setup.
        if (metadata != null
                && metadata.code
                .compareToIgnoreCase("Message") == 0) {
            PushManager.getInstance(this).addListener(this);
            ApplicationInit.pushInitialized = true;
            pullMsgTimer = new Timer();
            // Runs at once and then every 20000 ms on the timer's background thread; loading is
            // set to true before fetchMessages, so a tick that finds loading already true skips
            // instead of starting a second fetch.
            pullMsgTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!PushManager.getInstance(ApplicationInit.appContext).loading) {
                        PushManager.getInstance(ApplicationInit.appContext).loading = true;
                        PushManager.getInstance(ApplicationInit.appContext)
                                .fetchMessages();

                    }
                }
            }, 0L, 20000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (metaDetail != null) {
            metaDetail.notifyDataChange();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys differ from the Intent extra names; this runs after onCreate, so the restored
        // values replace the Intent values for later reads such as the next FriendsActivity
        // launch.
        hasNewFans = savedInstanceState.getBoolean("friends_hasNewFriends", false);
        isFriendModule = savedInstanceState.getBoolean("friends_isFriendModule", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // MetaDetail writes its own state into the same Bundle before the two flags are added.
        if (metaDetail != null) {
            metaDetail.saveInstanceState(outState);
        }
        outState.putBoolean("friends_hasNewFriends", hasNewFans);
        outState.putBoolean("friends_isFriendModule", isFriendModule);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (metaDetail != null) {
            metaDetail.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate: clears the push flag, unregisters the listener and
        // cancels the timer so polling stops with the screen.
        if (metadata != null
                && metadata.code
                .compareToIgnoreCase("Message") == 0) {
            ApplicationInit.pushInitialized = false;
            PushManager.getInstance(this).removeListener(this);
            if (pullMsgTimer != null) {
                pullMsgTimer.cancel();
                pullMsgTimer = null;
            }
        }

        // The detail view is detached from the container before MetaDetail.destroy runs.
        if (panelDetailShell != null) {
            panelDetailShell.removeAllViews();
        }

        if (metaDetail != null) {
            metaDetail.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void finish() {
        // Calls super first, then lets MetaDetail react to the screen closing.
        super.finish();
        if (metaDetail != null) {
            metaDetail.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (metaDetail != null) {
            result = metaDetail.keyDown(keyCode, event);
        }
        // A true result from MetaDetail consumes the key; otherwise the default handling runs,
        // e.g. Back closing the screen.
        return result ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // MetaDetail gets the first chance at every result; only results it does not handle reach
        // the checks below.
        if (null == metaDetail || !metaDetail.activityResult(requestCode, resultCode, data)) {

            // For this request code with result code 0, the current detail is torn down and a
            // fresh one is built from the same entry and extras.
            if (requestCode == 59768
                    && resultCode == 0) {

                if (panelDetailShell != null) {
                    panelDetailShell.removeAllViews();
                }

                if (metaDetail != null) {
                    metaDetail.destroy();
                }

                requestBySwitchUser();
            } else {
                if (requestCode == INTEREST_CODE) {
                    // Takes the flag the friends screen returned and updates the dot to match.
                    hasNewFans = data.getBooleanExtra("hasNewFans", false);
                    navigationBar.setRightPointVisible(hasNewFans);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * Builds the detail for the current entry and adds its view to the container at full width and
     * height; any exception is only logged, leaving the container empty.
     */
    private void requestBySwitchUser() {
        try {
            metaDetail = MetaDetail.createMetaDetail(this, metadata,
                    this.getIntent().getExtras());
            if (panelDetailShell != null && metaDetail != null
                    && metaDetail.getView() != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                panelDetailShell.addView(metaDetail.getView(), params);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        if (metaDetail != null) {
            result = metaDetail.createOptionsMenu(menu);
        }
        // Same delegation pattern as onKeyDown, used for all three menu callbacks.
        return result ? true : super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        if (metaDetail != null) {
            result = metaDetail.prepareOptionsMenu(menu);
        }
        return result ? true : super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (metaDetail != null) {
            result = metaDetail.optionsItemSelected(item);
        }

        return result ? true : super.onOptionsItemSelected(item);
    }

    private void initView() {

        // Fallback title used when no entry was passed.
        String title = this.getString(R.string.usergrade_label);
        if (metadata != null) {
            title = metadata.title;
            /**
             * 根据 AppConstants.pendingFlag 做文案替换
             */
            if (AppConstants.pendingFlag && textReplacer != null) {
                // The entry title is rewritten only while AppConstants.pendingFlag is set.
                title = textReplacer.replaceText(title);
            }
        }

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(title);
        navigationBar.setRightVisible(isFriendModule);
        // The friends screen is started for a result under INTEREST_CODE and is given the current
        // flag, so both screens start from the same value.
        navigationBar.setUpRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetaDetailActivity.this, FriendsActivity.class);
                intent.putExtra("hasNewFans", hasNewFans);
                startActivityForResult(intent, INTEREST_CODE);
            }
        });
        navigationBar.setRightPointVisible(hasNewFans);
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_friends_selector"));

        panelDetailShell = (FrameLayout) findViewById(R.id.panel_meta_detail);

        // Must come after the container lookup above, because requestBySwitchUser adds the view to
        // panelDetailShell.
        requestBySwitchUser();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages posted from any thread, including timer or push threads, are handled there.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {
                    if (metaDetail != null) {
                        metaDetail.remuse();
                    }
                }
                break;
            }
        }
    };

    /**
     * Created only for message screens in onCreate and cancelled in onDestroy.
     */
    private Timer pullMsgTimer;

    @Override
    public void onNewMessageReceive() {
        // refreshHandler maps -1 to a call to MetaDetail.remuse on the handler's thread.
        refreshHandler.sendEmptyMessage(-1);

    }

}
