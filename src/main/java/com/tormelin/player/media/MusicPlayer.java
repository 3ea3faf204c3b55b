/*
 * Plays an audio track through Android's MediaPlayer from a local file that may still be
 * downloading. play() either opens the finished file, or starts an Mp3DownloadTask and a
 * BufferMonitorThread, and DownloadProgressListener opens the partial file once enough has
 * arrived. The package-private fields are shared state that BufferMonitorThread, SeekTickTask,
 * DownloadProgressListener and CompletionWrapper read and write. Seeks are deferred: they store
 * seekTarget and post SeekTickTask a second later, and that task waits until the target's bytes
 * are downloaded. Player state changes reach the UI listener as PlaybackEventHandler messages.
 */
package com.tormelin.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.Mp3DownloadTask;
import com.tormelin.realvoice.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicPlayer extends PlayerBase implements
        MediaPlayer.OnErrorListener {
    static final String TAG = "MusicService";
    /**
     * ANDing with true leaves the value of AppConfig.debugLogEnabled unchanged.
     */
    final static public Boolean DEBUG = AppConfig.debugLogEnabled & true;

    /**
     * Audio URL from setSource. play() does nothing while it is empty.
     */
    private String songKey = null;
    private String filePath = null;

    // 媒体player
    MediaPlayer player;

    /**
     * These codes must match the cases in PlaybackEventHandler: 1 reaches the listener as onStart,
     * 2 as onPause and 3 as onPlay.
     */
    private static final int MSG_PLAYING = 1;
    private static final int MSG_PAUSED = 2;
    private static final int MSG_STOPPED = 3;

    private MediaPlayer.OnCompletionListener completionListener;
    private Mp3DownloadTask.ProgressListener downloadListener = null;
    /**
     * Non-null while a download runs. play() uses it to tell a partial file on disk from a
     * finished one.
     */
    Mp3DownloadTask downloader = null;
    
    /**
     * downloading is cleared when the download finishes. downloadActive only keeps
     * BufferMonitorThread looping, and is cleared by reset or when play() finds a finished file.
     */
    boolean downloading = false;
    boolean downloadActive = false;
    /**
     * Track length in milliseconds from the prepared MediaPlayer; it is 0 until startPlayback
     * succeeds.
     */
    int duration = 0;
    long totalSize = 0;
    /**
     * True only between a successful prepare in startPlayback and the next resetMediaPlayer.
     * Without it, pause, resume, seekForward and seekBackward do nothing and getCurrentPosition
     * returns 0.
     */
    boolean prepared = false;
    Handler handler;
    // 已下载大小
    long downloadedSize = 0;
    // 用于计算跳转相关
    long lastPlayFileSize = 0;
    /**
     * Millisecond position captured by pausePlayer, onError and resumeFromTempFile. resumePlayer
     * seeks back to it before restarting.
     */
    int savedPosition = 0;

    /**
     * Set by a user pause. It blocks the buffer monitor's auto-resume and stops startPlayback from
     * starting after it reopens the file. seekTo and resume clear it.
     */
    boolean paused2 = false;
    /**
     * Pending seek in milliseconds, or NO_SEEK. It starts at 0 and becomes NO_SEEK through
     * cancelSeek in reset, which setSource runs for any new URL.
     */
    int seekTarget;
    public static final int NO_SEEK = -1;
    public Runnable seekTask = new SeekTickTask(this);
    /**
     * 51200 bytes of margin kept between the play or seek offset and downloadedSize.
     */
    public static final int DOWNLOAD_BUFFER_SIZE = 50 * 1024; // 50K
    /**
     * A single instance; play() starts it on a new thread each time it creates a downloader.
     */
    Runnable bufferThread = new BufferMonitorThread(this);
    public String getUrl() {
        return songKey;
    }

    /**
     * 构造函数
     * 
     */
    public MusicPlayer(Context context) {
        super(context);

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        duration = 0;
        // Handler's no-argument constructor binds to the current thread's Looper. This constructor
        // must therefore run on a thread that has one, and listener callbacks run on that thread.
        handler = new PlaybackEventHandler(this);
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 播放器结束
     */
    @Override
    public void release(boolean disposing) {
        // reset cancels the pending seek and the download and stops playback before the
        // MediaPlayer is released. The released MediaPlayer cannot be used again.
        reset();
        player.release();
        downloadListener = null;
        if (downloader != null)
            downloader.cancel();
        downloader = null;

        if (disposing)
            clearContext();
    }

    /**
     * Posting through the handler runs the listener call on the handler's thread, whichever thread
     * calls this.
     */
    final void notifyPlayStarted() {
        handler.sendEmptyMessage(MSG_PLAYING);
    }

    private void notifyPlayPaused() {
        handler.sendEmptyMessage(MSG_PAUSED);
    }

    private void notifyPlayStopped() {
        handler.sendEmptyMessage(MSG_STOPPED);
    }

    /**
     * 开始播放
     */
    @Override
    public void play() {

        if (StringUtils.isEmpty(songKey))
            return;

        // When the player is prepared and a seek is pending, play() does nothing and SeekTickTask
        // starts playback instead.
        if (!prepared || this.seekTarget == NO_SEEK) {
            paused2 = false;
            notifyPlayStarted();

            // 如果已经有文件存在，直接播放
            File file = new File(filePath);
            // A local file plays at once unless its download is still running; otherwise the
            // download and buffer threads start once per downloader.
            if (file != null && file.exists() && downloader == null) {// 文件已下载完成
                downloading = false;
                downloadActive = false;
                downloader = null;
            } else {// 文件下载
                downloading = true;
                downloadActive = true;
                // The listener is created once and kept until reset or release clears it.
                if (this.downloadListener == null)// 初始化下载监听
                    downloadListener = new DownloadProgressListener(this);
                // 下载文件
                if (downloader == null) {
                    // A second play() during a download starts no new task or monitor.
                    // DownloadProgressListener.onBufferReady calls startFile instead.
                    downloader = new Mp3DownloadTask(songKey, filePath);
                    downloader.setListener(downloadListener);
                    // 开始下载任务
                    new Thread(downloader).start();

                    // 检测缓冲区线程
                    new Thread(bufferThread).start();
                }
            }

            // 下载未开始时直接播放本地文件
            if (!downloading)
                startFile(filePath, 0);
        }
    }

    /**
     * Receives the PlaybackEventHandler callbacks and error reports. It must be set before
     * setSource gets an empty URL or onError runs, since both call it directly.
     */
    VoicePlayer.PlayerStateListener listener;

    public void setListener(VoicePlayer.PlayerStateListener listener) {
        this.listener = listener;
    }

    // 开始播放文件
    void startFile(String file, int seekTime) {
        if (DEBUG)
            Log.e(TAG, "绑定文件:" + file + " ,position:" + seekTime);

        this.filePath = file;
        startPlayback(seekTime);
        // EVENT_SEEK is 258: type 2 and subtype 1. PlaybackCallbackAdapter handles it in its
        // subtype 1 case.
        dispatchEvent(CommandCodes.EVENT_SEEK);
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // paused2 marks the pause as the user's, so BufferMonitorThread will not resume it.
        if (prepared) {
            paused2 = true;
            pausePlayer();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        if (prepared) {
            paused2 = false;
            resumePlayer();
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Leaves the MediaPlayer paused, not stopped. Because state is now STOPPED, a following
        // stopPlayer call, as in reset, skips MediaPlayer.stop.
        pausePlayer();
        state = STATE_STOPPED;
    }

    /**
     * 定位进度
     * 
     * @param timeSeek
     *            播放进度
     */
    @Override
    public void seekTo(int timeSeek) {
        // The seek itself runs in SeekTickTask about a second later. Clearing paused2 lets
        // playback start once the seek lands.
        paused2 = false;
        this.seekTarget = timeSeek;
        scheduleSeek();
    }

    private void scheduleSeek() {
        // Removing first keeps a single pending task, so several seeks within a second collapse to
        // the last target.
        handler.removeCallbacks(seekTask);
        handler.postDelayed(seekTask, 1000);
    }

    private void cancelSeek() {
        handler.removeCallbacks(seekTask);
        this.seekTarget = NO_SEEK;
    }

    /**
     * Only starts from a non-playing state. It posts message 3, which reaches the listener as
     * onPlay.
     */
    final void startPlayer() {
        if (state != STATE_PLAYING) {
            player.start();
            state = STATE_PLAYING;
            notifyPlayStopped();
        }
    }

    /**
     * 设置音频服务提供的播放地址
     * 
     * @param audioUrl
     *            音频的播放地址url
     * @param localPath
     *            本地文件的路径
     */
    public void setSource(String audioUrl, String localPath) {

        // Any different URL, including the first one, clears all download and playback state
        // through reset.
        if (!audioUrl.equals(this.songKey))
            reset();

        this.songKey = audioUrl;
        this.filePath = localPath;
        // An empty URL is reported with an empty message.
        if (StringUtils.isEmpty(songKey))
            listener.onError("");
    }

    /**
     * 断点处理，绑定当前文件到播放器，继续播放.
     * 
     */
    public void resumeFromTempFile() {

        // The position is read before pausing and stopping. The file is reopened because it has
        // grown since it was last opened, and reopening refreshes lastPlayFileSize.
        savedPosition = player.getCurrentPosition();
        prepared = false;
        pausePlayer();
        // After stop, the MediaPlayer must be reset and given a data source again, which
        // startPlayback does.
        stopPlayer();

        if (DEBUG)
            Log.e(TAG, "重新绑定临时文件" + filePath + " ,position:" + savedPosition);

        startPlayback(savedPosition);
    }

    /**
     * 获取进度条最大值
     */
    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * 获取二级进度条值。
     * 
     * @return 已加载部分时长
     */
    @Override
    public int getBufferedPosition() {
        // Scales downloaded bytes to time. For example, 250000 of 1000000 bytes over a 200000 ms
        // track gives 50000.
        if (prepared)
            return (int) (1.0f * downloadedSize / totalSize * duration);
        else
            return 0;
    }

    /**
     * 获取主进度条值(当前播放位置)
     * 
     * @return 已播放时长
     */
    @Override
    public int getCurrentPosition() {

        // A pending seek is reported as the position, so the progress bar shows the target while
        // SeekTickTask waits.
        if (this.seekTarget != NO_SEEK) {
            return this.seekTarget;
        }
        // 文件从0开始播放
        if (prepared)
            return player.getCurrentPosition();
        else
            return 0;
    }

    /**
     * 快进。
     */
    @Override
    public void seekForward() {
        if (prepared) {
            int position = player.getCurrentPosition();
            // Moves forward 10 s when that fits, otherwise half the remaining time. At 95000 of
            // 100000 ms the target is 97500.
            if (position + 10 * 1000 < this.duration) {
                position += 10 * 1000;
            } else {
                position += (duration - position) / 2;
            }
            this.seekTarget = position;
            scheduleSeek();
        }
    }

    /**
     * 快退。
     */
    @Override
    public void seekBackward() {
        if (prepared) {
            int position = player.getCurrentPosition();
            // Moves back 10 s, or halfway to the start when inside the first 10 s. For example,
            // 6000 becomes 3000.
            if (position > 10 * 1000) {
                position -= 10 * 1000;
            } else {
                position /= 2;
            }
            this.seekTarget = position;
            scheduleSeek();
        }
    }

    /**
     * 是否正在下载
     */
    @Override
    public boolean isDownloading() {
        return downloading;
    }

    private void configurePlayer() {

        // Called after every prepare, because the reset in resetMediaPlayer drops the player's
        // listeners and settings. The partial wake lock keeps the CPU awake while audio plays.
        player.setWakeMode(ApplicationInit.appContext,
                PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnErrorListener(this);

        /*
         * 是否循环播放
         */
        player.setLooping(false);

        /*
         * 播放完成
         */
        player.setOnCompletionListener(completionListener);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        // The wrapper is stored so that configurePlayer can register it again after each reset.
        this.completionListener = new CompletionWrapper(this,
                onCompletionListener);
        player.setOnCompletionListener(completionListener);
    }

    private void stopPlayer() {
        // Only a player that is playing or paused is stopped.
        if ((state != STATE_IDLE) && (state != STATE_STOPPED)) {
            // 调用player.stop后必须重新setDataSource、
            // 调用player.reset()后必须重新setOnCompletionListener
            player.stop();
            state = STATE_STOPPED;
        }
    }

    public void reset() {
        // The pending seek is cancelled first, so SeekTickTask cannot act on the state cleared
        // below.
        cancelSeek();
        stop();
        stopPlayer();
        if (downloader != null)
            downloader.cancel();

        downloader = null;
        // downloadActive false ends the BufferMonitorThread loop at its next wake-up.
        downloadActive = false;
        downloadListener = null;
        this.downloadedSize = 0;
        this.totalSize = 0;
        this.duration = 0;
        this.savedPosition = 0;
        this.prepared = false;
        // A null filePath makes startPlayback do nothing until setSource supplies a path.
        this.filePath = null;
        this.paused2 = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reads the position, rebuilds the player at that point, then reports the error code.
        // Returning false makes MediaPlayer also call its completion listener.
        savedPosition = player.getCurrentPosition();
        resetMediaPlayer();
        if (DEBUG)
            Log.e(TAG, "onError");
        startPlayback(savedPosition);
        listener.onError("errorCode:" + what);
        return false;
    }

    /**
     * 重置MediaPlayer
     */
    final void resetMediaPlayer() {
        // prepared goes false first, so the getters report 0 while the file is reopened. stop is
        // called only when playing, and any error from reset is printed and ignored.
        prepared = false;
        if (state == STATE_PLAYING) {
            player.stop();
            state = STATE_STOPPED;
        }
        try {
            player.reset();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置MediaPlayer
     * 
     */
    public void clearPlayer() {
        resetMediaPlayer();
    }

    /**
     * 获得进度条最大值
     */
    public int getPlayDuration() {
        return duration;
    }

    /**
     * 播放文件
     */
    public void playFromStart() {
        startPlayback(0);
    }

    public void startPlayback(int seekTime) {
        // An empty path, as after reset, leaves the player untouched.
        if (!TextUtils.isEmpty(filePath)) {
            resetMediaPlayer();
            // 从本地文件系统进行媒体播放
            try {
                File file = new File(filePath);
                // CompletionWrapper, BufferMonitorThread and SeekTickTask compare byte offsets
                // with this length to decide whether the opened file covers a position.
                lastPlayFileSize = file.length(); // 记录上次播放文件的已下载的大小.
                if (DEBUG)
                    Log.e(TAG, "lastPlayFileSize:" + lastPlayFileSize + ",totalSize:"
                            + totalSize);
                FileInputStream is = new FileInputStream(file);
                player.setDataSource(is.getFD());
                player.prepare();
                prepared = true;
                is.close();
                // A freshly prepared player counts as paused, so pausePlayer and resumePlayer work
                // from here.
                state = STATE_PAUSED;

                duration = player.getDuration();
                // 不能从文件末尾开始播放
                int position = 0;
                // A seek into the last second restarts from 0. For example, with duration 120000,
                // a seek to 119500 gives 0.
                if (seekTime > duration - 1000)
                    position = 0;
                else
                    position = seekTime;
                player.seekTo(position);
                // A user pause survives the reopen, and the file stays paused at the seek
                // position.
                if (!paused2) {
                    startMediaPlayer();
                    notifyPlayStopped();
                }

                // A failure anywhere above is only logged, and only when DEBUG is set. prepared
                // and state keep whatever was set before the throw.
                configurePlayer();
            } catch (IOException e) {
                if (DEBUG)
                    Log.e(TAG, "IOException: couldn't change the song", e);
            } catch (Exception e) {
                if (DEBUG)
                    Log.e(TAG, "Error when changing the song", e);
            }
        }
    }

    /*
     * 启动播放器
     */
    private void startMediaPlayer() {
        player.start();
        state = STATE_PLAYING;
    }

    // 暂停播放器
    final void pausePlayer() {
        // Records the position for resumePlayer. Does nothing when idle or already paused.
        if ((state != STATE_IDLE) && (state != STATE_PAUSED)) {
            savedPosition = player.getCurrentPosition();
            player.pause();
            state = STATE_PAUSED;
        }
    }

    final void resumePlayer() {
        if ((state != STATE_IDLE) && (state != STATE_PLAYING)) {
            // Seeks to savedPosition before starting, so playback continues from the last pause,
            // error or rebind point.
            player.seekTo(savedPosition);
            startMediaPlayer();
            notifyPlayStopped();
        }
    }

}
