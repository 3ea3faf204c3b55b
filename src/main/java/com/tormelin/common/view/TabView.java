/*
 * A tab cell made of an ImageView and a title TextView, both looked up in onFinishInflate, so none
 * of the setters may run before inflation finishes. The setters style the title. setTitle shows
 * the image when the title is empty and the text otherwise. A title that holds an icon tag is
 * rewritten to an img tag, parsed by LoadHtmlTask in the background through HtmlFormatter with
 * htmlListener resolving the images, and then set on the title on the UI thread.
 * DrawableLoadCallback places a loaded bitmap, 20dp square, to the left of a TextView.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;

public class TabView extends RelativeLayout{
    ImageView imageView ;
    TextView title;
    Context context ;
    IDrawablePullover drawablePullover = null;

    public TabView(Context context) {
       this(context,null);
    }


    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context ;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.imageView);
        title = findViewById(R.id.title);
        drawablePullover =  DrawablePullerProvider.getInstance();
    }

    /**
     * Sets d on both the image view and the title. A null position means TOP. All four compound
     * sides of the title are replaced, so only the chosen side keeps d.
     */
    public void setTabCompoundDrawable(TabGroup.DrawablePosition position, Drawable d) {
        imageView.setImageDrawable(d);
        if(position == null){
            position = TabGroup.DrawablePosition.TOP ;
        }
        switch (position) {
            case LEFT:
                title.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                break;
            case RIGHT:
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                break;
            case BOTTOM:
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                break;
            default:
                title.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                break;
        }
    }

    /**
     * Same as the Drawable overload but by resource id; 0 leaves a side empty.
     */
    public void setTabCompoundDrawable(TabGroup.DrawablePosition position, int resId){
        imageView.setImageResource(resId);
        if(position== null){
            position = TabGroup.DrawablePosition.TOP ;
        }
        switch (position){
            case LEFT:
                title.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
                break;
            case RIGHT:
                title.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
                break;
            case BOTTOM:
                title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,resId);
                break;
            default:
                title.setCompoundDrawablesWithIntrinsicBounds(0,resId,0,0);
                break;
        }
    }

    /**
     * TextView.setTextSize(float) treats the value as scaled sp.
     */
    public void setTabTextSize(int textSize) {
        title.setTextSize(textSize);
    }

    /**
     * Null keeps the current typeface. Any value other than the three listed resets the style to
     * NORMAL.
     */
    public void setTabTextStyle(TabGroup.TextStyle textStyle) {
        if(textStyle== null){
            return;
        }
        switch (textStyle){
            case BOLD:
                title.setTypeface(null,Typeface.BOLD);
                break;
            case ITALIC:
                title.setTypeface(null,Typeface.ITALIC);
                break;
            case BOLD_ITALIC:
                title.setTypeface(null,Typeface.BOLD_ITALIC);
                break;
            default:
                title.setTypeface(null,Typeface.NORMAL);
                break;
        }
    }

    /**
     * Replaces all of the title's compound drawables, so any drawable set by
     * setTabCompoundDrawable on another side is cleared.
     */
    public void setTabRedPoint(Drawable d) {
        title.setCompoundDrawablesWithIntrinsicBounds(null,d,null,null);
    }

    public void setTabTitleColorStateList(ColorStateList list) {
		title.setTextColor(list);
    }

    public void setTitle(CharSequence title) {
        // Title must not be null, since toString() is called on it directly.
        String s = title.toString();
        boolean isEmpty = TextUtils.isEmpty(s);

        // An empty title shows the image and hides the text; a non-empty title does the reverse.
        imageView.setVisibility(isEmpty?View.VISIBLE:View.GONE);
        this.title.setVisibility(isEmpty?View.GONE:View.VISIBLE);
        int start = s.indexOf("<icon href='"),
            end = s.indexOf("'/>");

        // Both markers must be present. For example, "A<icon href='a'/>" is sent to the task as
        // "A<img src='a'/>". Any other text is set as is.
        if(start != -1 && end != -1){
            // Each call starts a new task, so the html text appears only when that task posts
            // back.
            new LoadHtmlTask(this.title).execute(new String[]{s.replace("<icon href='","<img src='")});
        } else {
            this.title.setText(title);
        }
    }

    public void setCompoundDrawablePadding(int pad) {
        title.setCompoundDrawablePadding(pad);
    }

    public class DrawableLoadCallback implements IDrawablePullover.DrawableCallback {

        TextView textView ;
        /**
         * The text is set at once, so it shows before the bitmap arrives.
         */
        public DrawableLoadCallback(TextView textView, String text) {
            this.textView = textView;
            this.textView.setText(text);
        }

        @Override
        public void onLoaded(int requestId, Bitmap bitmap, String url) {
            if (textView == null) {
                return;
            }
            final Bitmap b = bitmap;
            Drawable d = new BitmapDrawable(b);
            // setCompoundDrawables draws with the drawable's own bounds, unlike the
            // WithIntrinsicBounds variant, so a 20dp square is set here first.
            if (d != null) d.setBounds(0, 0, AppUtil.dpToPxDensity(20.0F), AppUtil.dpToPxDensity(20.0F));
            textView.setCompoundDrawables(d,null,null,null);
        }
    }

    /**
     * Passed to HtmlFormatter as the image getter for img tags; it is built with this view.
     */
    public HtmlFormatter.ImageGetter htmlListener = new TabViewDrawableGetter(this);

    /**
     * 异步把含图标的标题解析成Spanned
     */
    public class LoadHtmlTask extends AsyncTask{

        TextView textView ;

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread; params is the String array given to execute, and only its
            // first element is parsed.
            return parseSpanned((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, which is why the text view is updated here.
            showSpanned((Spanned) result);
        }

        public LoadHtmlTask(TextView textView) {
            this.textView = textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        protected Spanned parseSpanned(String... params) {
            return HtmlFormatter.fromHtml(params[0], htmlListener, null);
        }

        protected void showSpanned(Spanned result) {
            super.onPostExecute(result);
            if(textView!= null ){
                textView.setText(result);
            }
        }
    }


}
