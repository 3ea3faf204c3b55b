/*
 * Shows a modal confirm dialog with a title, a message and two buttons, each filled from either a
 * string resource id or a literal string given to one of the two constructors. The constructors
 * only store values, and bindViews inflates and fills the layout from onCreate, so the views exist
 * only once the dialog is first shown. A view whose resource id is 0 and whose string is empty or
 * null is hidden, and a non-empty string takes precedence over the resource id. A click on either
 * button calls the Listener set through setListener or setOnButtonClickListener and then dismisses
 * the dialog.
 */
package com.tormelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.R;

public class ConfirmDialog extends Dialog {
    private Context context;
    /**
     * Each piece of text has a resource id and a literal string; id 0 with an empty or null string
     * marks it unset.
     */
    private int titleRes;
    private String titleText;
    private int contentRes;
    private String contentText;
    private int button1Res;
    private String button1Text;
    private int button2Res;
    private String button2Text;
    private Listener listener;

    public ConfirmDialog(Context context, int titleRes, int contentRes, int button1Res,
                         int button2Res) {
        super(context, R.style.Dialog);
        this.context = context;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.button2Res = button2Res;
        this.button1Res = button1Res;
    }

    public ConfirmDialog(Context context, String titleText, String contentText,
                         String button1Text, String button2Text) {
        super(context, R.style.Dialog);
        this.context = context;
        this.titleText = titleText;
        this.contentText = contentText;
        this.button2Text = button2Text;
        this.button1Text = button1Text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
    }

    /**
     * Each call inflates a fresh view tree, replaces the content view and binds new click
     * listeners.
     */
    public void bindViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogutil, null);
        setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        TextView button2 = (TextView) view.findViewById(R.id.button2);
        View space = view.findViewById(R.id.space);
        // The title is hidden only when neither source is set; the spacer becomes INVISIBLE rather
        // than GONE, so it keeps taking its space in the layout.
        if (titleRes == 0 && TextUtils.isEmpty(titleText))
        {
            title.setVisibility(View.GONE);
            space.setVisibility(View.INVISIBLE);
        }
        else if (!TextUtils.isEmpty(titleText))
            title.setText(titleText);
        else
            title.setText(titleRes);

        setTextOrHide(content, contentRes, contentText);
        setTextOrHide(button1, button1Res, button1Text);
        setTextOrHide(button2, button2Res, button2Text);

        // Both buttons share one listener class, which tells them apart by view id.
        button1.setOnClickListener(new ButtonClickListener());
        button2.setOnClickListener(new ButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sets the window to 80% of the screen width; a 1080-pixel-wide display gives 864, and the
        // cast drops any fraction.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(p);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so setListener must run before a button
            // can be pressed.
            switch (v.getId()) {
                case R.id.button2:
                    listener.doButton2();
                    break;
                case R.id.button1:
                    listener.doButton1();
                    break;

                default:
                    break;
            }
            // The dismiss happens only while the dialog is still showing, so a callback that has
            // already dismissed it does not lead to a second dismiss.
            if (isShowing())
                ConfirmDialog.this.dismiss();
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setOnButtonClickListener(Listener listener) {
        setListener(listener);
    }

    public interface Listener {
        void doButton1();

        void doButton2();
    }

    /**
     * 设置text或隐藏
     * @param view
     * @param textRes 文本资源
     * @param text 文本
     */
    private void setTextOrHide(TextView view, int textRes, String text) {
        // A non-empty text is used whatever textRes holds, and a nonzero textRes with empty text
        // shows the resource.
        if (textRes == 0 && TextUtils.isEmpty(text))
            view.setVisibility(View.GONE);
        else if (!TextUtils.isEmpty(text))
            view.setText(text);
        else
            view.setText(textRes);
    }
}
