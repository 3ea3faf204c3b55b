/*
 * View that plays queued Animatable items one at a time. enqueue adds items to a FIFO queue;
 * advance, called directly or through playNext, polls the next item, starts it and makes it
 * current. onDraw then draws that item and invalidates, so frames keep coming while an item is
 * current. cancelAll stops the current item, clears the queue and removes the posted advance task.
 */
package com.tormelin.animate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

@SuppressLint("WrongCall")
public class AnimateView extends View {
    private Queue<Animatable> pending = new LinkedList<>();
    private Animatable current = null;

    private Runnable advanceTask = new AdvanceRunnable(this);

    public AnimateView(Context context) {
        this(context, null);
    }

    public AnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Animatable anim = current;
        if (anim != null) {
            anim.drawFrame(canvas);
            // Invalidating inside onDraw schedules the next frame, so redrawing continues until
            // current becomes null.
            invalidate();
        }
    }


    public synchronized void playNext() {
        advance();
        postInvalidate();
    }

    public synchronized void enqueue(Animatable animatable) {
        pending.offer(animatable);
    }

    public synchronized Animatable poll() {
        Animatable next = pending.poll();
        if (next != null) {
            next.start();
        }
        return next;
    }

    public synchronized boolean advance() {
        Animatable last = current;
        if (last != null) {
        }

        current = poll();
        // Returns true when the queue was empty and nothing is now playing; the previous item is
        // replaced without a stop call.
        return current == null;
    }

    public boolean isIdle() {
        // Idle when nothing is current or when the current item loops; a current item that does
        // not loop counts as busy.
        return current != null ? current.isLooping() : true;
    }

    public synchronized void cancelAll() {
        removeCallbacks(advanceTask);

        if (current != null) {
            current.stop();
        }
        current = null;
        pending.clear();
    }

    public static interface Animatable {
        void drawFrame(Canvas canvas);

        void start();

        void stop();

        boolean isLooping();
    }
}
