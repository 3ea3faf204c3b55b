/*
 * Scales a bitmap down to at most targetWidth and keeps its top part at the given width/height
 * ratio, writing into the bitmap from createTargetBitmap. Channels above 128 are halved and alpha
 * is multiplied by alphaScale, capped at 255.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

public class TopCropProcessor implements BitmapProcessor {

    public static final String TAG = "TopCropProcessor";
    private final float aspectRatio;
    private final int targetWidth;
    private final float alphaScale; // 0 ~ 1.0
    
    /**
     * @param aspectRatio the aspect ratio for width/height. <= 1.0f. e.g. 0.75 for 3:4
     * @param maxWidth the maximum width of the result
     * @param alphaScale e.g. 0.5 for alpha * 50%
     */
    public TopCropProcessor(float aspectRatio, int maxWidth, float alphaScale) {
        this.aspectRatio = aspectRatio;
        this.targetWidth = maxWidth;
        this.alphaScale = alphaScale;
    }
    
    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap result;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        width = Math.min(width, targetWidth);
        // Example: a 1000x2000 source with maxWidth 500 and ratio 0.75 gives width 500 and height
        // min(2000, 666) = 666.
        height = Math.min(height, (int)(width / aspectRatio));
        height = Math.max(0, height);

        // A zero or negative size returns the input bitmap itself, not a processed copy.
        if(width <= 0 || height <= 0) {
            return bitmap;
        }

        result = createTargetBitmap(width, height, bitmap);

        // One factor serves both axes, so sampling is nearest-neighbour at the source ratio; in
        // the example bScale is 2 and output (x, y) reads source (2x, 2y), covering its top 1332
        // rows.
        float bScale = (float)bitmap.getWidth() / width;
        for(int x=0 ; x<width ; ++x) {
            for(int y=0 ; y<height ; ++y) {
                int xb = (int) (x * bScale);
                int yb = (int) (y * bScale);
                // Once the scaled row passes the source height, the rest of this column is skipped
                // and keeps what createTargetBitmap put there.
                if (yb >= bitmap.getHeight()) {
                    break;
                }
                int pixel = bitmap.getPixel(xb, yb);
                int r = Color.red(pixel);
                if(r > 128){
                    r = halve(r);
                }

                int g = Color.green(pixel);
                if(g > 128){
                    g = halve(g);
                }

                int b = Color.blue(pixel);
                if(b > 128){
                    b = halve(b);
                }

                int a = Color.alpha(pixel);
                a = Math.min(0xFF, (int) (a * this.alphaScale));
                int pixel2 = Color.argb(a, r, g, b);
                result.setPixel(x,y,pixel2);
            }
        }
        return result;
    }

    private int halve(int c){
        // 将颜色分量减半
        return c * 2 / 4;
    }
    
    /**
     * Public and overridable so a subclass can supply the target; the loop calls setPixel on it,
     * so it must be mutable and at least width by height.
     */
    public Bitmap createTargetBitmap(int width, int height, Bitmap bitmap) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    
    private int clamp (int value, int max, int min)
    {
        return Math.min(Math.max(value, min), max);
    }
}
