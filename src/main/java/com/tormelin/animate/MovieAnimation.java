/*
 * Looping Animatable that plays a Movie decoded from an input stream, centred on the canvas and
 * fading out. The first drawFrame records the start time. From then on the movie time is the
 * elapsed time modulo the movie's duration, alpha stays 1 for holdDuration ms and then falls to 0
 * over fadeDuration ms, and the frame grows as alpha falls. At alpha 0 the host view is hidden and
 * cancelled, which calls stop and drops the movie.
 */
package com.tormelin.animate;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;

import com.tormelin.bookread.text.ReadRewardDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MovieAnimation implements AnimateView.Animatable {
    private static final boolean DEBUG = false;

    private AnimateView host;
    private Movie movie;
    private Paint paint;
    private static final float DEFAULT_SCALE = 1.0f;
    private final float startScale = 1.0f;
    private final float endScale = 1.5f;

    private long startedAt;

    private long startTime = 0;

    private final long fadeDuration = 400;
    private final long holdDuration = 1000;

    public MovieAnimation(AnimateView host, InputStream in) {
        this.startedAt = Long.MAX_VALUE;
        this.host = host;
        init(in);
    }

    private void init(InputStream in) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (in != null) {
            // The whole stream is copied into memory because the movie is decoded from a byte
            // array; a null stream leaves movie null, so drawFrame draws nothing.
            byte[] bytes = readAll(in);
            this.movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int count;
        try {
            // read returns -1 at end of stream; an IOException also ends the copy, and whatever
            // was read so far is decoded.
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
        }
        return out.toByteArray();
    }

    public double computeAlpha(long offset) {
        // Worked values: offset 800 gives 1.0, offset 1200 gives 1 - 200/400 = 0.5, offset 1400
        // gives 0, and offset 1600 gives -0.5, which is clamped to 0.
        double alpha = 1.0 - Math.max(offset - holdDuration, 0) / (double) fadeDuration;
        if (alpha < 0D)
            return 0D;
        return alpha;
    }

    @Override
    public void drawFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        // startTime 0 means no frame has been drawn yet, so timing starts at the first drawn
        // frame, not at start().
        if (startTime == 0) {
            startTime = now;
        }

        if (this.movie != null) {
            int mduration = movie.duration();
            // A reported duration of 0 is replaced by 1000 ms so the modulo below never divides by
            // zero.
            if (mduration == 0)
                mduration = 1000;
            int duration = mduration;
            long offset = now - startTime;
            double alpha = computeAlpha(offset);
            // Wraps the elapsed time into the movie's length so the movie keeps looping while it
            // fades; 2500 ms into a 1000 ms movie gives frame time 500.
            movie.setTime((int) (offset * 1.0f % duration));
            int saveCount = canvas.save();

            PointF pointF = ReadRewardDialog.scalePoint(canvas.getWidth(), canvas.getHeight(), movie.width(), movie.height());
            PointF wh = ReadRewardDialog.centerPoint(pointF, movie.width(), movie.height());

            Matrix matrix = new Matrix();
            // 淡出时从 1 倍放大到 1.5 倍
            float convert = (float) (1.0 + 0.5 * (1 - alpha));
            // With alpha 0.5 the scale is 1 + 0.5 * 0.5 = 1.25, applied about the point from
            // scalePoint.
            matrix.postScale(convert, convert, pointF.x, pointF.y);

            // Alpha 0.5 becomes paint alpha 127 after the int cast.
            paint.setAlpha((int) (255 * alpha));
            canvas.concat(matrix);
            movie.draw(canvas, wh.x, wh.y, paint);
            canvas.restoreToCount(saveCount);

            // Once fully faded the host is hidden and cleared; cancelAll calls stop, which nulls
            // the movie and resets startTime, so any later draw does nothing.
            if (alpha == 0) {
                host.setVisibility(View.GONE);
                host.cancelAll();
            }
        }
    }


    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isLooping() {
        // Reports looping, so AnimateView.isIdle counts the host as idle while this plays.
        return true;
    }

    @Override
    public void stop() {
        this.movie = null;
        this.startTime = 0;
        startedAt = Long.MAX_VALUE;
    }
}
