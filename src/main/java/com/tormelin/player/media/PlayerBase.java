package com.tormelin.player.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.tormelin.tts.SpeechPlayer;

/**
 * Base player whose operations do nothing; subclasses override what they support.
 */
public class PlayerBase {

    /**
     * 停止状态
     */
    public static final int STATE_STOPPED = 0;

    /**
     * 播放状态
     */
    public static final int STATE_PLAYING = 1;

    /**
     * 暂停状态
     */
    public static final int STATE_PAUSED = 2;

    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 3;

    /**
     * 错误状态
     */
    public static final int STATE_ERROR = 4;

    /**
     * 播放状态
     */
    protected int state = STATE_IDLE;

    /**
     * 播放是否暂停
     */
    protected boolean paused = false;

    /**
     * 是否自动播放
     */
    protected boolean autoPlay = true;

    /**
     * 音频命令码
     */
    public static class CommandCodes {
        /**
         * Low byte holds the event type.
         */
        public static final int MASK_LOW = 255;

        /**
         * Second byte holds the sub type.
         */
        public static final int MASK_HIGH = 65280;

        public static final int SHIFT_HIGH = 8;

        /**
         * One step in the sub-type byte, 256.
         */
        public static final int EVENT_BASE = (1 << SHIFT_HIGH);;

        /**
         * 没有消息
         */
        public static final int EVENT_NONE = 0;

        /**
         * 已准备就绪
         */
        public static final int EVENT_PREPARED = 1;

        /**
         * Events with sub types all share type 2, e.g. EVENT_ERROR = 2*256+2 = 514, type 2, sub
         * type 2.
         */
        public static final int EVENT_STARTED = 2;

        /**
         * 开始播放
         */
        public final static int EVENT_PLAYING = EVENT_STARTED;

        /**
         * 定位引起
         */
        public static final int EVENT_SEEK = EVENT_BASE + 2;

        /**
         * 发生错误
         */
        public static final int EVENT_ERROR = 2 * EVENT_BASE + 2;

        /**
         * 播放结束
         */
        public static final int EVENT_COMPLETE = 3 * EVENT_BASE + 2;

        /**
         * 获取命令码类型
         * 
         * @param command
         *            命令码
         * @return 类型
         */
        public static int getType(int command) {
            // For example 770 gives type 2.
            return command & MASK_LOW;
        }

        /**
         * 获取命令码子类型
         * 
         * @param command
         *            命令码
         * @return 类型
         */
        public static int getSubType(int command) {
            // For example 770 gives sub type 3, i.e. EVENT_COMPLETE.
            return (command & MASK_HIGH) >> SHIFT_HIGH;
        }
    }

    /**
     * 创建播放器对象
     * 
     */
    public PlayerBase(Context context) {
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 播放进度回调
     */
    protected SpeechPlayer.SpeechCallback callback;

    /**
     * 设置播放进度回调接口
     * 
     * @param callback
     *            进度回调接口
     */
    public void setCallback(SpeechPlayer.SpeechCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送播放事件到回调接口
     * 
     * @param event
     *            事件码
     */
    protected void dispatchEvent(int event) {
        // Events are dropped when no callback is set.
        if (callback != null)
            callback.onSpeechProgress(event);
    }

    /**
     * 设置播放速度百分比
     * 
     * @param percent
     *            播放速度百分比
     */
    public void setSpeed(int percent) {
        // do nothing
    }

    /**
     * 设置播放音量百分比
     * 
     * @param percent
     *            音量百分比
     */
    public void setVolume(int percent) {
        // do nothing
    }

    /**
     * 播放位置
     * 
     * @return 当前播放位置
     */
    public int getPlayPosition() {
        return 0;
    }

    /**
     * 获取缓冲进度
     * 
     * @return 当前已缓冲的大小
     */
    public int getBufferProgress() {
        return 0;
    }

    /**
     * 是否准备就绪
     */
    public boolean isReady() {
        // The base player always reports ready.
        return true;
    }

    /**
     * 播放释放资源，回收内存
     * 
     * @param disposing
     *            是否终止播放
     */
    public void release(boolean disposing) {
        // do nothing
    }

    /**
     * 开始播放
     */
    public void play() {
        // do nothing
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // do nothing
    }

    /**
     * 继续播放、恢复暂停的播放
     */
    public void resume() {
        // do nothing
    }

    /**
     * 快进
     */
    public void seekForward() {
        // do nothing
    }

    /**
     * 快退
     */
    public void seekBackward() {
        // do nothing
    }

    /**
     * 停止播放
     */
    public void stop() {
        // do nothing
    }

    /**
     * 定位播放进度
     * 
     * @param ticks
     *            播放进度 (毫秒)
     */
    public void seekTo(int ticks) {
        // do nothing
    }

    /**
     * 是否自动播放
     * 
     * @param autoPlay
     *            是否自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 设置音频缓存区大小
     * 
     * @param bytes
     *            缓存区大小 (字节)
     */
    public void setMaxBuffer(int bytes) {
        // do nothing
    }

    /**
     * 获取播放总时长
     * 
     * @return 总时长（毫秒）
     */
    public int getDuration() {
        return 0;
    }

    /**
     * 获取已缓冲的播放位置
     * 
     * @return 已缓冲时长（毫秒）
     */
    public int getBufferedPosition() {
        return 0;
    }

    public int getCurrentPosition() {

        return 0;
    }

    protected Context context;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
    }

    public boolean isDownloading() {
        return false;
    }

    /**
     * 清除Player的相关数据
     */
    protected void clearContext() {
        // Dropping the context is done only on disposing release.
        context = null;
    }

}
