/*
 * Receives iFlytek synthesizer callbacks for the listen panel. Progress percentages are mapped
 * through the player's TextSegmenter to a buffer position, then to a segment id and an offset
 * within it, which the text view selects and pages to. Completion first tries startListen(false,
 * false) and returns if it succeeds. Outside play-book mode it refreshes the page and returns.
 * Otherwise it stops playback, resets the controller, hides the panel and saves the reading
 * position for linked or archived files. Only speak-begin and progress events are acted on; the
 * other callbacks are empty.
 */
package com.tormelin.tts;

import android.os.Bundle;

import com.tormelin.setting.ReadSettings;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class TtsSynthesizerListener implements SynthesizerListener
{
    final TtsListenPanel owner;
    /**
     * Last progress percentage handled by highlightSentence. It starts at -1, so the first event
     * is never skipped.
     */
    private int lastHighlightIndex;

    TtsSynthesizerListener(TtsListenPanel owner)
    {
        this.owner = owner;
        lastHighlightIndex = -1;
    }

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, String info)
    {
    }

    @Override
    public void onCompleted(SpeechError error)
    {
        // With no player or with state 0, completion goes straight to the teardown below. Any
        // other state first tries to keep listening.
        if ((owner.player != null) && (owner.player.getPlayState() != 0))
        {
            if (owner.startListen(false, false))
            {
                return;
            }

            try
            {
                // Outside play-book mode, completion only refreshes the view. Scroll style 0 turns
                // paging on and any other style turns it off. UI message 0 is posted after 300 ms
                // and the method returns without teardown.
                if (!owner.textDraw.isPlayBookMode())
                {
                    owner.textDraw.resetNoteBean();
                    try
                    {
                        owner.textDraw.invalidate();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (ReadSettings.getInstance().getScrollStyle() == 0)
                    {
                        owner.textDraw.setPaging(true);
                    }
                    else
                    {
                        owner.textDraw.setPaging(false);
                    }
                    owner.updateProgressDisplay();
                    owner.uiHandler.sendEmptyMessageDelayed(0, 300);
                    return;
                }
                owner.stopPlayback(true, true);
                // onAutoPlayRequested gets false only while the exit dialog exists and is showing.
                if (owner.exitDialog != null)
                {
                    if (owner.exitDialog.isShowing())
                    {
                        owner.listenController.onAutoPlayRequested(false);
                    }
                    else
                    {
                        owner.listenController.onAutoPlayRequested(true);
                    }
                }
                else
                {
                    owner.listenController.onAutoPlayRequested(true);
                }
            }
            catch (NullPointerException e)
            {
                // A null field on this path is caught here, and the teardown below still runs.
                e.printStackTrace();
            }
        }

        // Reached after play-book completion, after a caught exception, or when there is no player
        // or its state is 0.
        owner.stopPlayback(true, true);

        if (owner.textDraw != null)
        {
            owner.textDraw.setPlayBookMode(false);
        }

        // With no player, neither branch runs. Otherwise both cancel the notification, reset the
        // controller, set play state 3, hide the panel and update the timer buttons. Nonzero
        // states also stop playback once more.
        if ((owner.player != null) && (owner.player.getPlayState() == 0))
        {
            owner.listenController.onCancelNotification();
            owner.listenController.onListenReset();
            owner.player.setPlayState(3);
            owner.hidePanel(true);
            owner.updateTimerButtons(true);
        }
        else if (owner.player != null)
        {
            if ((owner.player != null) && (owner.player.getPlayState() != 0))
            {
                owner.stopPlayback(true, true);
                owner.hidePanel(true);
            }

            owner.listenController.onCancelNotification();
            owner.listenController.onListenReset();
            owner.player.setPlayState(3);
            owner.updateTimerButtons(true);
        }

        // The page index is saved only when the activity reports a link or an archive file.
        if ((owner.activity != null) && ((owner.activity.hasLink()) || (owner.activity.isArchiveFile())))
        {
            owner.activity.saveSetting(owner.activity.getPageIndex());
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
    {
    }

    @Override
    public void onSpeakBegin()
    {
        // Speech starting clears the waiting state on both the activity and the text view.
        owner.activity.hideWaiting();
        if (owner.textDraw != null)
        {
            owner.textDraw.setWaiting(false);
        }
    }

    @Override
    public void onSpeakPaused()
    {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos)
    {
        highlightSentence(percent);
    }

    @Override
    public void onSpeakResumed()
    {
    }

    /**
     * Synchronized, so highlights from progress callbacks run one at a time, and a repeat of the
     * last handled percentage returns at once. It needs a readable text view plus a non-null
     * player and activity.
     */
    public synchronized void highlightSentence(int offset)
    {
        if (lastHighlightIndex != offset)
        {
            if (null != owner.textDraw)
            {
                if (owner.textDraw.isReadable())
                {
                    if ((owner.player != null) && (owner.activity != null))
                    {
                        // A waiting indicator still showing is cleared here too, so it does not
                        // stay up once progress arrives.
                        if (owner.activity.isWaiting())
                        {
                            owner.activity.hideWaiting();
                            if (owner.textDraw != null)
                            {
                                owner.textDraw.setWaiting(false);
                            }
                        }
                        TextSegmenter playOpts = owner.player.getPlaybackOptions();
                        int position = -1;
                        // SndaTtsPlayer maps the percentage over all characters, so 40 over a
                        // 500-character buffer gives position 201. Other players count word
                        // characters only.
                        position = (playOpts != null) ? playOpts.findSpeakPosition(offset,
                            owner.player instanceof SndaTtsPlayer) : -1;

                        if (position != -1)
                        {
                            int index = -1;
                            // findSegmentIndex gives -1 only when there are no segments. In that
                            // case the highlight is skipped and lastHighlightIndex is left
                            // unchanged.
                            index = (playOpts != null) ? playOpts.findSegmentIndex(position) : -1;
                            if (index != -1)
                            {
                                try
                                {
                                    if (playOpts != null)
                                    {
                                        // selectNote gets the segment id and the offset within
                                        // that segment. On success the view either finishes at the
                                        // end or turns the page.
                                        if (owner.textDraw.selectNote(playOpts
                                            .getSegmentId(index),
                                            playOpts.getOffsetInSegment(position)))
                                        {
                                            // At the end, paging follows the scroll style, the
                                            // progress display is refreshed and the note selection
                                            // is reset.
                                            if (owner.textDraw.isAtEnd())
                                            {
                                                if (ReadSettings.getInstance().getScrollStyle() == 0)
                                                {
                                                    owner.textDraw.setPaging(true);
                                                }
                                                else
                                                {
                                                    owner.textDraw.setPaging(false);
                                                }
                                                owner.updateProgressDisplay();
                                                owner.textDraw.resetNoteBean();
                                            }
                                            else
                                            {
                                                // The marked sentence begins past the page: the
                                                // page turns to it, as the next-page key turns it.
                                                if (owner.textDraw.isPageTurnNeeded())
                                                {
                                                    // Turn mode 0 uses handleAutoPageTurn; any other
                                                    // mode calls requestTurn(false).
                                                    if (ReadSettings.getInstance().getTurnMode() == 0)
                                                    {
                                                        owner.textDraw.handleAutoPageTurn();
                                                    }
                                                    else
                                                    {
                                                        owner.textDraw.requestTurn(false);
                                                    }
                                                }
                                                owner.textDraw.invalidate();
                                            }
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // Recorded even when selectNote failed or an exception was caught,
                                // so the same percentage is not tried again.
                                lastHighlightIndex = offset;
                            }
                        }
                    }
                }
            }
        }
    }
}
