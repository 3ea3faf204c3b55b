/*
 * Shows a single-button notice dialog whose title, message and button label all come from string
 * resource ids given to the constructor. The layout is inflated and filled by bindViews from
 * onCreate, and pressing the button calls the Callback's onConfirm and then dismisses the dialog.
 */
package com.tormelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.R;

public class OneButtonDialog extends Dialog {
    private Context context;
    private int titleRes;
    private int contentRes;
    private int buttonRes;
    private Callback listener;

    public OneButtonDialog(Context context, int titleRes, int contentRes, int buttonRes) {
        super(context, R.style.Dialog);
        this.context = context;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.buttonRes = buttonRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
    }

    /**
     * Unlike ConfirmDialog, no id is checked for 0, so each of the three ids must name an existing
     * string resource, or setText throws a Resources.NotFoundException.
     */
    public void bindViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogonebuttonutil, null);
        setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        title.setText(titleRes);
        content.setText(contentRes);
        button1.setText(buttonRes);
        button1.setOnClickListener(new ButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window width is 80% of the screen width, truncated to whole pixels.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(p);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button1:
                    // The callback is called without a null check, so setListener must run before
                    // the button can be pressed.
                    listener.onConfirm();
                    break;

                default:
                    break;
            }
            // Dismisses on every click that reaches this listener, whatever the view id.
            OneButtonDialog.this.dismiss();
        }

    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onConfirm();
    }

}
