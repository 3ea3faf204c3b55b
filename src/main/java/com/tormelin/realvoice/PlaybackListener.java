/*
 * Applies player callbacks to RealVoiceActivity. It writes book and chapter details, seek bar
 * values, clock text and play state into the activity's views, and it opens the buy,
 * not-enough-money and network prompts. Each method reads or writes the activity's fields
 * directly, so those views must be bound before the player calls back. Dialog buttons reach back
 * through PlaybackDialogClickListener and WifiConfirmCallback, which hold this listener to get at
 * the activity and its player.
 */
package com.tormelin.realvoice;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.download.url.ProxyManager;
import com.tormelin.realvoice.service.ChapterInfo;
import com.tormelin.realvoice.service.PlayerControl;
import com.tormelin.realvoice.service.VoiceBookInfo;

class PlaybackListener implements PlayerControl.PlayerCallback{
    final RealVoiceActivity activity;    
    PlaybackListener(RealVoiceActivity rvActivity){
        this.activity = rvActivity;
    }
    
    @Override
    public void showLoading()
    {
        this.activity.showWaiting(0);
    }

    @Override
    public void setBookAndChapter(VoiceBookInfo book, ChapterInfo chapter)
    {
        // A callback whose book id differs from the activity's is ignored entirely, and
        // hideWaiting is skipped with it.
        if (book.bookId.equals(activity.bookId))
        {
            activity.setTextIfNotEmpty(activity.bookAnchor, book.sounder);
            activity.setTextIfNotEmpty(activity.bookAuthor, book.author);
            activity.setTextIfNotEmpty(activity.bookCoin, book.coin);
            activity.setTextIfNotEmpty(activity.bookStatus, book.status);
            activity.bookName.setText(book.bookName);
            activity.bookDesc.setText(book.desc);
            // goText carries the reading URL in its tag and is shown only when a URL exists.
            if (!TextUtils.isEmpty(book.toReadUrl))
            {
                activity.goText.setTag(book.toReadUrl);
                activity.goText.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.goText.setVisibility(View.GONE);
            }
            activity.chapterName.setText(chapter.name);
            activity.totalPosition.setText(activity.getTimeStringFromSecond(chapter.voiceLength));
            // This only ever switches to the pause state; if the player is not playing, the
            // current play state is left as it is.
            if ((activity.player != null) && (activity.player.isPlaying()))
            {
            	activity.setPlayState(RealVoiceActivity.PlayState.pause);
            }
            activity.hideWaiting();
        }
    }

    @Override
    public void hideLoading()
    {
        activity.hideWaiting();
    }

    @Override
    public void setChapterInfo(ChapterInfo chapter)
    {
        activity.chapterName.setText(chapter.name);
        // voiceLength is in seconds, as the time string shows, so the seek range is in
        // milliseconds: a 90 s chapter gives a max of 90000.
        activity.voiceSeek.setMax(1000 * chapter.voiceLength);
        // A saved position of 1000 or less restarts at 0. For example, 800 shows as 0 and 5000
        // stays 5000.
        activity.voiceSeek.setProgress(chapter.playProgress > 1000 ? chapter.playProgress : 0);
        // Clearing the secondary progress stops the previous chapter's value, set by
        // showVoiceLength, from carrying over.
        activity.voiceSeek.setSecondaryProgress(0);
        activity.totalPosition.setText(activity.getTimeStringFromSecond(chapter.voiceLength));
    }

    @Override
    public void setProgressAndDuration(int totalLength, int voiceDuration)
    {
        activity.voiceSeek.setMax(totalLength);
        activity.voiceSeek.setProgress(voiceDuration);
    }

    @Override
    public void setControlsEnabled(boolean bookIcon, boolean nextBtn)
    {
        activity.updateNavButtons(bookIcon, nextBtn);
    }

    @Override
    public void setPlayState(RealVoiceActivity.PlayState state)
    {
    	activity.setPlayState(state);
    }

    @Override
    public void updateChapterInfo(ChapterInfo chapter)
    {
        activity.chapterName.setText(chapter.name);
    }

    @Override
    public void setDuration(int length)
    {
        if (activity.voiceSeek != null)
        	activity.voiceSeek.setProgress(length);
    }

    @Override
    public void showVoiceLength(int length)
    {
        if (activity.voiceSeek != null)
        	activity.voiceSeek.setSecondaryProgress(length);
    }

    @Override
    public void hidePanel()
    {
    }

    @Override
    public void setTitle(String title)
    {
        try
        {
            // An empty title is set as it is. Any other title is parsed as a whole number of
            // seconds and formatted, and text that does not parse falls into the catch and is
            // shown raw. Example: "75" is passed through getTimeStringFromSecond, while "abc" is
            // shown as "abc".
            boolean valid = TextUtils.isEmpty(title);
            activity.clockText.setText(valid ? title : activity.getTimeStringFromSecond(Integer.valueOf(title).intValue()));
        }
        catch (NumberFormatException e)
        {
            activity.clockText.setText(title);
        }
    }

    @Override
    public void refreshChapterInfo(ChapterInfo chapter)
    {
        // chapter.coin must hold an integer string, because Integer.valueOf throws
        // NumberFormatException otherwise and nothing here catches it. The dialog is kept on the
        // activity so that showCoin and the click listener can dismiss it.
        activity.dialog = VoiceDialogs.showBuyDialog(activity.mContext,
             Integer.valueOf(chapter.coin).intValue(), new PlaybackDialogClickListener(this), chapter.license);
    }

    @Override
    public void showCoin(String message)
    {
        // Any open buy dialog is closed first, so it is not left under the not-enough-money
        // prompt.
        if ((activity.dialog != null) && (activity.dialog.isShowing()))
        {
            activity.dialog.dismiss();
        }
        activity.showNotEnoughMoney(message);
    }
    
    /**
     * 播放前检查网络，需要提示时弹出对话框，否则直接调用callBack.onButton2(null)
     */
    @Override
    public void setDialogCallback(VoiceDialogs.DialogCallback callBack) {
		// The setting is keyed by the book id with RealVoiceActivity.ID_SUFFIX appended, the same
		// key passed to showWifiDialog. The prompt is needed only while ProxyManager is disabled.
		if(VoiceSettings.isNetworkVoiceAllowed(activity.bookId + RealVoiceActivity.ID_SUFFIX)
				&& !ProxyManager.getInstance().isEnabled()) {
			// A prompt that the screen already shows (a tap on Play) asks for this chapter too:
			// its answer plays it.
			if (activity.noWifiDialog != null && activity.noWifiDialog.isShowing()) {
				return;
			}
			// The callback is stored on the activity and also wrapped by WifiConfirmCallback,
			// which forwards the confirm button to it.
			activity.noWifiDialogHelper = callBack;
			activity.noWifiDialog = VoiceDialogs.showWifiDialog(activity, R.string.voice_no_wifi_listener, R.string.cancel, R.string.continue_listener, 
					new WifiConfirmCallback(this, callBack), null, activity.bookId + RealVoiceActivity.ID_SUFFIX);
		}else {
			callBack.onButton2(null);
		}
	}
    
    @Override
    public void setBookItem(BookshelfDb.BookItem bookItem) {
    	// A null item makes CoverDrawableCallback treat the book as not on the shelf.
    	activity.bookShelfItem = bookItem;
    }
}
