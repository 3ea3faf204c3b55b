/*
 * Shows a two-button dialog built only from literal strings: a title, a message and the two button
 * labels. It inflates the same layout as ConfirmDialog, but when the title is empty it hides the
 * divider with id line instead of a spacer. bindViews fills the views from onCreate, and each
 * button click calls the matching Listener method and then dismisses the dialog.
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

public class TwoButtonDialog extends Dialog {
    private Context context;
    private String title;
    private String message;
    private String button1Text;
    private String button2Text;
    private Listener listener;

    public TwoButtonDialog(Context context, String title, String message, String button1Text, String button2Text) {
        super(context, R.style.Dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
    }

    public void bindViews() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialogutil, null);
        setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.content);
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        TextView button2 = (TextView) view.findViewById(R.id.button2);
        // The local named space holds the view with id line, not the spacer that ConfirmDialog
        // uses.
        View space = view.findViewById(R.id.line);
// title为空时隐藏标题和分隔线
        if (TextUtils.isEmpty(this.title))
        {
            title.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }
        else
            title.setText(this.title);

        // An empty or null message hides the content view.
        if (TextUtils.isEmpty(this.message))
            message.setVisibility(View.GONE);
        else
            message.setText(this.message);

        message.setText(this.message);
        // The button labels are set without an empty check, so an empty label leaves a blank but
        // visible button.
        button1.setText(button1Text);
        button2.setText(button2Text);
        button1.setOnClickListener(new ButtonClickListener());
        button2.setOnClickListener(new ButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window width is 80% of the screen width, truncated to whole pixels.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(p);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Buttons are matched by view id, so the order of the Listener's methods does not
            // matter; the listener must be set before a click, since it is not checked for null.
            switch (v.getId()) {
            case R.id.button2:
                listener.onButton2();
                break;
            case R.id.button1:
                listener.onButton1();
                break;

            default:
                break;
            }
            // Dismisses after every click, including ids that match neither case.
            TwoButtonDialog.this.dismiss();
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onButton2();

        void onButton1();
    }

}
