// Stand-in for the iFlytek speech synthesizer. The engine is not rebuilt: it speaks silently. It
// takes the text it is given and, on the main thread, at a plain pace that its "speed" parameter
// sets, tells the listener that speaking began, how far it has read (the percent of the text, and
// the bounds of the sentence being read) and that the text is done; pausing holds it, resuming goes
// on where it was, stopping drops it. Parameters are kept as set; "local_speakers" answers its own
// voices as "value:name;value:name".
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Time between two progress reports, in milliseconds. */
    static final int TICK = 100;

    private static final String SENTENCE_ENDS = "\u3002\uff01\uff1f\uff1b.!?;\n";

    private final Map<String, String> parameters = new HashMap<String, String>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Utterance speaking;

    private SpeechSynthesizer() {
        parameters.put("local_speakers", "xiaoyan:Xiaoyan;deep:Deep voice");
    }

    /** Makes a synthesizer; the listener hears, on the main thread, that it is ready (0). */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Starts reading the text in place of any text being read; answers 0. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        int speed = 50;
        try {
            speed = Integer.parseInt(parameters.get("speed"));
        } catch (NumberFormatException e) {
            // the default speed
        }
        // The real engine's pace follows its audio, while here a speed of 0 to 100 maps to 5 to 25
        // characters a second: the default of 50 gives 15, so a text of 30 characters completes
        // once elapsed reaches 2000 ms.
        speaking = new Utterance(text == null ? "" : text, listener, 5 + Math.max(0, Math.min(100, speed)) / 5);
        handler.post(speaking);
        return 0;
    }

    public void pauseSpeaking() {
        final Utterance utterance = speaking;
        if (utterance != null && !utterance.paused) {
            utterance.paused = true;
            handler.removeCallbacks(utterance);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    utterance.listener.onSpeakPaused();
                }
            });
        }
    }

    public void resumeSpeaking() {
        final Utterance utterance = speaking;
        if (utterance != null && utterance.paused) {
            utterance.paused = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    utterance.listener.onSpeakResumed();
                }
            });
            handler.postDelayed(utterance, TICK);
        }
    }

    public void stopSpeaking() {
        if (speaking != null) {
            handler.removeCallbacks(speaking);
            speaking = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    /** One text being read: each run reads on by one tick's worth of characters. */
    private final class Utterance implements Runnable {
        final String text;
        final SynthesizerListener listener;
        final int charsPerSecond;
        int elapsed = -1;
        boolean paused;

        Utterance(String text, SynthesizerListener listener, int charsPerSecond) {
            this.text = text;
            this.listener = listener;
            this.charsPerSecond = charsPerSecond;
        }

        /**
         * Only begin, progress, pause, resume and completion are reported; onBufferProgress and
         * onEvent are never called, while the real engine reports buffering through
         * onBufferProgress.
         */
        @Override
        public void run() {
            if (elapsed < 0) {
                elapsed = 0;
                listener.onSpeakBegin();
            }
            int length = text.length();
            int position = (int) Math.min(length, (long) elapsed * charsPerSecond / 1000);
            if (position >= length) {
                speaking = null;
                listener.onCompleted(null);
                return;
            }
            int begin = position;
            while (begin > 0 && SENTENCE_ENDS.indexOf(text.charAt(begin - 1)) < 0) {
                begin--;
            }
            int end = position;
            while (end < length && SENTENCE_ENDS.indexOf(text.charAt(end)) < 0) {
                end++;
            }
            listener.onSpeakProgress(position * 100 / length, begin, Math.min(length, end + 1));
            elapsed += TICK;
            handler.postDelayed(this, TICK);
        }
    }
}
