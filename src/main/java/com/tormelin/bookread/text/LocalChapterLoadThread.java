/*
 * Worker thread that loads the chapter at activity.chapterIndex from a stored file, or otherwise
 * through activity.loadChapter, and reports the outcome to activity.mainHandler. It follows
 * CachedChapterLoader but checks storage through StoragePaths and discards empty files. It also
 * forwards the pending panelState book id. On failure it moves chapterIndex forward by one instead
 * of back. Its requests are built with markFailed and carry only the reload flag.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;

class LocalChapterLoadThread extends Thread{

    /**
     * reload becomes the marked flag of every request sent, and LocalWmlCancelListener passes it
     * on to the reload.
     */
    final TextViewerActivity activity;
    final boolean reload;
    final boolean showLoading;
    final boolean preload;

    LocalChapterLoadThread(TextViewerActivity activity, boolean full, boolean showLoading, boolean preload) {
        super();

        this.activity = activity;
        this.reload = full;
        this.showLoading = showLoading;
        this.preload = preload;
    }

    @Override
    public void run() {
        Cursor cursor = DatabaseManager.getReaderCache().queryChapter(this.activity.bookId, this.activity.chapterIndex);
        do {
            if(cursor != null) {
                int count = cursor.getCount();
                if(count > 0) {
                    cursor.moveToFirst();
                    String path = cursor.getString(0);
                    // A path that StoragePaths does not report as stored falls through to the
                    // network load.
                    if (!StoragePaths.isStored(path)) {
                        break;
                    }
                    path = StoragePaths.resolveExistingPath(path);

                    File cachedFile = new File(path);
                    // A zero-length file is removed and treated as a cache miss. File.length()
                    // also returns 0 for a file that does not exist.
                    if(cachedFile.length() < 1){
                        FileUtils2.deleteByRename(cachedFile);
                        break;
                    }
                    activity.siteId = cursor.getString(10);
                    activity.zoneType = cursor.getInt(12);
                    activity.primevalUrl = cursor.getString(14);
                    Message msg = new Message();
                    ReadRewardState chapterRequest = new ReadRewardState();
                    chapterRequest.markFailed();
                    chapterRequest.setMarked(reload);
                    chapterRequest.setName(path);
                    // The panel state's book id travels with this one request. panelState is then
                    // cleared so the next load does not reuse it.
                    if(this.activity.panelState != null) {
                        chapterRequest.setBookId(this.activity.panelState.getBookId());
                    }
                    this.activity.panelState = null;
                    msg.obj = chapterRequest;
                    msg.what = 1;
                    this.activity.mainHandler.sendMessage(msg);
                    if(cursor != null) {
                        cursor.close();
                    }
                    return;
                }
            }
        } while (false);
        if(cursor != null) {
            cursor.close();
        }
        //没有缓存的章节 延迟发送loading消息
        if(this.activity.textDraw != null && this.activity.textDraw.getTurnMode() != TextDraw.modeSimulation) {
            // The delayed loading message is skipped in simulation turn mode.
            this.activity.uiHandler.sendMessageDelayed(Message.obtain(this.activity.uiHandler,  4, Integer.valueOf(1)) , 500);
        }
        // Reached only on a cache miss, because the hit path returns inside the loop.
        loadChapter(false);
    }


    /**
     * The switch follows CachedChapterLoader.loadChapter, with three differences. Failures step
     * chapterIndex forward. Result 1 always takes the chapter buy dialog. Result 6 leaves
     * primevalUrl unchanged.
     */
    private void loadChapter(boolean full) {
        BuyItemInfo response = null;
        if(full) {
            ReadRewardState chapterRequest = new ReadRewardState();
            chapterRequest.markFailed();
            chapterRequest.setMarked(reload);
            response = activity.loadChapter(0, true, showLoading, false, activity.isTextDrawReady(), preload,activity.mainHandler, chapterRequest);
        } else {
            response = activity.loadChapter(0, true, showLoading, false, activity.isTextDrawReady(), preload,null, null);
        }
        // A null response counts as a failure: the index moves forward, the title refreshes and
        // message 3 is posted.
        if(response==null){
            ++activity.chapterIndex;
            activity.updateChapterTitle();
            activity.mainHandler.sendEmptyMessage(3);
            return;
        }
        switch (response.getResultCode()) {
            case 1:
                // The dialog appears once the zone defaults arrive, but the index moves right
                // away, before the user answers.
                ZoneConfig.loadZoneDefault(activity.dataRequester, false, new LocalWmlDialogPuller(this, response));
                ++activity.chapterIndex;
                activity.updateChapterTitle();
                break;
            case 2:
            case 3:
            case 4:
            case 15:
                //加载失败
                ++activity.chapterIndex;
                activity.updateChapterTitle();
                activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(2, response));
                break;
            case 6:
                //loading
                if(response.getProgress()<=0){
                    ReadRewardState chapterRequest = new ReadRewardState();
                    chapterRequest.markFailed();
                    chapterRequest.setName(response.getBookTitle());
                    chapterRequest.setMarked(reload);
                    activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(1, chapterRequest));
                    break;
                }
                ReadRewardState chapterRequest = new ReadRewardState();
                chapterRequest.markFailed();
                chapterRequest.setListener(response);
                chapterRequest.setMarked(reload);
                activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(8, chapterRequest));
                break;
            case 14:
                ++activity.chapterIndex;
                activity.updateChapterTitle();
                activity.mainHandler.sendEmptyMessage(6);
                break;
            case 13: {

                ++activity.chapterIndex;
                activity.updateChapterTitle();
                ReadRewardState request = new ReadRewardState();
                request.markFailed();
                // Sends book id "-1" where CachedChapterLoader sends "1".
                request.setBookId("-1");
                activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(4, request));
                break;
            }
            // Any result code not listed above is handled as a failure with message 3.
            default:
                ++activity.chapterIndex;
                activity.updateChapterTitle();
                //加载失败
                activity.mainHandler.sendEmptyMessage(3);
                break;
        }
    }
}
