/*
 * Rotates hint words fetched from the network among registered listeners every 10 seconds on the
 * main thread. getInstance creates one shared manager and starts the word fetch.
 * WordsFetchCallback stores the words and restarts the timer, and HintRotateTask advances the
 * index, notifies, and reposts itself. Registering a listener restarts the timer and pushes the
 * current word, and removing the last listener stops the timer.
 */
package com.tormelin.zone.search;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MetaDetailHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchHintManager {

    public List<String> words;
    public int index = 0;
    /**
     * A set, so registering the same listener twice keeps one entry.
     */
    Set<HintListener> listeners = new HashSet<HintListener>();
    Runnable rotateTask = new HintRotateTask(this);
    /**
     * Bound to the main looper, so rotation steps and their listener calls run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public interface HintListener {
        public void onHintChanged(String hintString, int index);
    }

    public String getCurrentWord() {
        // Returns "" when words are missing or the index is out of range; notifyListeners skips
        // empty words.
        return words != null && words.size() != 0 && index >= 0 && index < words.size() ? words.get(index) : "";
    }

    public void nextWord() {
        index++;
        // Wraps past the end; for example, with 3 words index 2 becomes 3 and is reset to 0. With
        // no words, index always ends at 0.
        if (words != null && index >= 0 && index < words.size()) {
            ;
        } else {
            index = 0;
        }
    }

    public void register(HintListener l) {
        listeners.add(l);
        // Each registration drops any pending step and reschedules, so a new listener resets the
        // 10-second countdown for all of them.
        scheduleRotation();
    }

    public void stopRotation() {
        // Also drops every listener, so each one must register again after a stop.
        handler.removeCallbacks(rotateTask);
        listeners.clear();
    }

    public void unregister(HintListener l) {
        listeners.remove(l);
        if (listeners.size() == 0) {
            stopRotation();
        }
    }

    public void fetchWords() {
        // Fetches only while no words are held; results are delivered through WordsFetchCallback
        // on the main looper.
        if (words == null || words.size() == 0) {
            String s = MetaDetailHelper.getUrl(40053, null);
            NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
            loader.fetchAsync(NetDataLoader.DataType.ACT, 40053, s, ProtocolData.Response_40053.class, null, null, new WordsFetchCallback(this), true);
        }
    }

    final void scheduleRotation() {
        handler.removeCallbacks(rotateTask);
        notifyListeners();
        handler.postDelayed(rotateTask, 10000);
    }

    final void notifyListeners() {
        // An exception from a listener is caught outside the loop, so the remaining listeners miss
        // that round.
        try {
            for (HintListener hl : listeners) {
                String hotWord = getCurrentWord();
                if (!StringUtils.isEmpty(hotWord)) {
                    hl.onHintChanged(hotWord, index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyOne(HintListener newListener) {
        // Sends the current word to one listener, skipping a null listener or an empty word.
        String current = getCurrentWord();
        if (newListener != null && !StringUtils.isEmpty(current)) {
            newListener.onHintChanged(current, index);
        }
    }

    public static SearchHintManager instance = null;

    public static SearchHintManager getInstance() {
        // The first call creates the manager and starts the word fetch; later calls return the
        // same instance.
        if (instance == null) {
            instance = new SearchHintManager();
            instance.fetchWords();
        }
        return instance;
    }
}
