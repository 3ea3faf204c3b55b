/*
 * Plays a sound comic book, showing its description, link icons and chapter grid, with a share
 * panel. onCreate wires the views and asks the presenter to load by id and dstat, and the
 * presenter calls back with setVideoInfo, setChapters and setPlayingItem. Progress is reported
 * before each chapter switch and when the screen pauses, and the player is paused on onPause,
 * resumed by a posted runnable on onResume and released in onDestroy. Back leaves full screen
 * first, then lets the presenter decide.
 */
package com.tormelin.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareApi;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.share.ShareCallback;
import com.tormelin.util.CartoonUtils;
import com.tormelin.widgets.ExtraEllipseTextView;

import java.util.List;

/**
 * Sound comic screen: the video of the chapter playing, the book's description and links, a grid
 * of its chapters and a share panel. Leaving a book that is not on the shelf offers to add it.
 */
public class SoundComicActivity extends BaseMvpActivity<SoundComicContract.ContractPresenter>
        implements SoundComicContract.ContractView<BookShareData, ChapterItem> {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_DSTAT = "dstat";

    CustomExoPlayerView playerView;
    boolean isFullScreen;
    ShareApi shareApi;
    ViewGroup shareView;
    View sharePanel;
    ExtraEllipseTextView description;
    View expandButton;
    String coverUrl;
    String descriptionText;
    String title;
    String helpUrl;
    ShareCallback shareHelper = new ShareResultListener(this);
    private TextView titleView;
    private ViewGroup jumpIconGroup;
    private ChapterAdapter chapterAdapter;

    /**
     * The book id and the dstat value go in as extras that onCreate reads back.
     */
    public static void start(Activity activity, String id, String dstat) {
        Intent intent = new Intent(activity, SoundComicActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_DSTAT, dstat);
        activity.startActivity(intent);
    }

    @Override
    protected SoundComicContract.ContractPresenter createPresenter() {
        return new SoundComicPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_comic);
        playerView = (CustomExoPlayerView) findViewById(R.id.player_view);
        playerView.setPlayerListener(new SoundComicPlayerListener(this));
        titleView = (TextView) findViewById(R.id.title);
        description = (ExtraEllipseTextView) findViewById(R.id.description);
        expandButton = findViewById(R.id.expand_button);
        expandButton.setOnClickListener(new ExpandClickListener(this));
        jumpIconGroup = (ViewGroup) findViewById(R.id.jump_icons);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        shareApi = ShareApiProvider.getShareApi(this);
        sharePanel = findViewById(R.id.share_panel);
        shareView = (ViewGroup) findViewById(R.id.share_view);
        findViewById(R.id.share).setOnClickListener(new ShareToggleClickListener(this));
        findViewById(R.id.share_close).setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.share_more).setOnClickListener(new ShareClickListener(this));
        chapterAdapter = new ChapterAdapter(this);
        GridView chapterGrid = (GridView) findViewById(R.id.chapter_grid);
        chapterGrid.setAdapter(chapterAdapter);
        chapterGrid.setOnItemClickListener(new ItemClickListener(this));
        // Loading starts only after every view and listener is in place, so presenter callbacks
        // find them ready.
        getPresenter().onLoad(getIntent().getStringExtra(EXTRA_ID), getIntent().getStringExtra(EXTRA_DSTAT));
    }

    @Override
    public void showError() {
        // A load failure shows the exit-bookshelf dialog instead of an error view.
        CartoonUtils.showExitBookshelfDialog(this, new ShelfDialogListener(this));
    }

    @Override
    public void setVideoInfo(BookShareData info) {
        title = info.getTitle();
        descriptionText = info.getIntroduction();
        coverUrl = info.getCoverUrl();
        // Kept from the path of the data, under the name helpUrl.
        helpUrl = info.getPath();
        titleView.setText(title);
        description.setOriginText(descriptionText);
        // Posted so it runs after the text just set.
        description.post(new RefreshRunnable(this));
        chapterAdapter.setBookId(info.getBookId());
        // Cleared first so a repeated call does not add the icons twice.
        jumpIconGroup.removeAllViews();
        if (info.getResponse().jumpIcons != null) {
            for (ProtocolData.Response_31010_JumpIcon jumpIcon : info.getResponse().jumpIcons) {
                ImageView icon = new ImageView(this);
                DrawablePullerProvider.getInstance().pullForImageView(jumpIcon.icon, icon);
                // The tag carries each icon's link, so one listener type serves all of them.
                icon.setTag(jumpIcon.link);
                icon.setOnClickListener(new NdActionClickListener(this));
                jumpIconGroup.addView(icon);
            }
        }
    }

    @Override
    public void setPlayingItem(ChapterItem item) {
        // Reported before switching, so the position recorded belongs to the chapter that was
        // playing.
        reportProgress();
        chapterAdapter.setSelectedItem(item);
        playerView.setTitle(item.getPath());
        // The item's note is played as the url, its title keys the cache, and its position is
        // where play starts.
        playerView.play(item.getNote(), item.getTitle(), item.position);
    }

    @Override
    public void setChapters(List<ChapterItem> chapters) {
        chapterAdapter.setItems(chapters);
    }

    /**
     * Records where the chapter playing has got to.
     */
    private void reportProgress() {
        // With no source built there is no real position to record.
        if (playerView.mediaSource != null) {
            getPresenter().onProgress(playerView.getCurrentPosition(), playerView.getDuration());
        }
    }

    void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        // Landscape for full screen and portrait otherwise; the player view then updates itself
        // from the value passed to setFullScreen.
        setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerView.setFullScreen(isFullScreen);
    }

    void updateExpandButton() {
        // Selected means the description shows all its lines.
        expandButton.setSelected(description.getMaxLines() == Integer.MAX_VALUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the player view so it runs after the view is ready.
        playerView.post(new ResumePlaybackRunnable(this));
    }

    @Override
    protected void onPause() {
        // Reported before pause, while the player still holds the position.
        reportProgress();
        playerView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop, gives up audio focus and frees the player before the activity
        // goes.
        playerView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            // Back in full screen only leaves full screen.
            toggleFullScreen();
        } else if (getPresenter().handleBack()) {
            // The activity closes only when the presenter agrees.
            super.onBackPressed();
        }
    }
}
