/*
 * Shows a dialog whose body is a view supplied by the caller, with a title from a resource, up to
 * two buttons labelled from resources and an optional appendix view below. The constructors only
 * store references; bindViews, run from onCreate, inflates the layout, detaches each supplied view
 * from its current parent and adds it to a frame in the dialog. A button id of 0 hides that
 * button. A click passes the pressed button's id to the Listener when one is set, and the dialog
 * is then dismissed.
 */
package com.tormelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;

public class ViewDialog extends Dialog {
    private Context context;
    private int titleRes;
    private int button1Res;
    private int button2Res;
    private View contentView;
    private View appendixView;
    private Listener listener;

    public ViewDialog(Context context, int titleRes, View contentView,
                      int button1Res, int button2Res) {
        // Delegates with a null appendix view, which bindViews then skips.
        this(context, titleRes, contentView, button1Res, button2Res, null);
    }

    public ViewDialog(Context context, int titleRes, View contentView,
                      int button1Res, int button2Res, View appendixView) {
        super(context, R.style.Dialog);
        this.context = context;
        this.titleRes = titleRes;
        this.contentView = contentView;
        this.button2Res = button2Res;
        this.button1Res = button1Res;
        this.appendixView = appendixView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
    }

    public void bindViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialogviewutil, null);
        setContentView(v);
        TextView title = (TextView) v.findViewById(R.id.title);
        FrameLayout content = (FrameLayout) v.findViewById(R.id.content);
        FrameLayout appendix = (FrameLayout) v.findViewById(R.id.appendix);
        TextView button1 = (TextView) v.findViewById(R.id.button1);
        TextView button2 = (TextView) v.findViewById(R.id.button2);
        View space = v.findViewById(R.id.line);
        // titleRes is not checked for 0, so it must name a string resource.
        title.setText(titleRes);

        // A view can have only one parent, so the content view is first removed from any ViewGroup
        // that holds it, such as an earlier dialog that showed the same view; otherwise addView
        // would throw an IllegalStateException.
        if (contentView != null && contentView.getParent() != null
                && contentView.getParent() instanceof ViewGroup)
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        // Any failure while adding is swallowed, which leaves the content frame empty; the divider
        // is made visible only once the add has succeeded.
        try {
            if (contentView != null) {
                content.addView(contentView);
                space.setVisibility(View.VISIBLE);
            }
        } catch (Throwable th) {
        }

        // A resource id of 0 means no button, so the view is set GONE instead of being labelled.
        if (button1Res == 0)
            button1.setVisibility(View.GONE);
        else
            button1.setText(button1Res);

        if (button2Res == 0)
            button2.setVisibility(View.GONE);
        else
            button2.setText(button2Res);

        button1.setOnClickListener(new ButtonClickListener());
        button2.setOnClickListener(new ButtonClickListener());
        // The appendix is detached and added the same way as the content view, but outside the try
        // block, so a failure here propagates.
        if (appendixView != null) {
            if (appendixView.getParent() != null
                    && appendixView.getParent() instanceof ViewGroup)
                ((ViewGroup) appendixView.getParent()).removeView(appendixView);
            appendix.addView(appendixView);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window width is 80% of the screen width, truncated to whole pixels.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(p);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // With no listener set, a click still dismisses the dialog; each callback receives the
            // fixed id of its own button.
            if (listener != null)
                switch (id) {
                    case R.id.button2:
                        listener.doButton2(R.id.button2);
                        break;
                    case R.id.button1:
                        listener.doButton1(R.id.button1);
                        break;
                    default:
                        break;
                }
            ViewDialog.this.dismiss();
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void doButton1(int id);

        void doButton2(int id);
    }
}
