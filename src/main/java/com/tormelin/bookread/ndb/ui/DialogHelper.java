/*
 * Builds and shows ChoiceDialog dialogs: exit and text dialogs whose one button finishes the
 * activity, single-choice lists that report the tapped item through a LayerListener, and a network
 * confirmation. Callers get results only through listener callbacks, because every method returns
 * void.
 */
package com.tormelin.bookread.ndb.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.changdulib.util.NetworkUtil;
import com.tormelin.common.widget.dialog.ChoiceDialog.ChoiceDialogBuilder;

public class DialogHelper {

    public static void showExitDialog(Activity context, String message) {
        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(context);
        builder.setMessage(message)
               .setTitle(R.string.menu_exit)
               .setNegativeButton(R.string.menu_exit, new FinishActivityListener(context))
               .show();
    }

    public static void showTextDialog(Activity context, String title, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        // getTextSize reports pixels, which is why the new size is set back with COMPLEX_UNIT_PX.
        float textSize = view.getTextSize();
        // Text is made 4 px larger than the default size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 4);

        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(context);
        builder.setTitle(title)
               .setView(view)
               .setNegativeButton(R.string.menu_exit, new FinishActivityListenerAlt(context))
               .show();
    }

    public static void showChoiceDialog(Context context, String[] items, int index,
            LayerListener<String> listener) {

        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(context);
        // The same items array goes to the click listener, which uses the tapped position to pick
        // the string it reports.
        builder.setSingleChoiceItems(items, index, new ChoiceStringClickListener(listener, items))
               .show();
    }

    public static void showIntChoiceDialog(Context context, String[] items, int index,
            LayerListener<Integer> listener) {

        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(context);
        builder.setSingleChoiceItems(items, index, new ChoiceIntClickListener(listener))
               .show();
    }

    public static void confirmNetworkUse(Context context, final LayerListener<Boolean> listener) {
        // Network type 2 skips the dialog and reports true at once, so here the listener runs
        // synchronously; in other cases it runs later from a button.
        if (NetworkUtil.getNetworkType(context) == 2) {
            listener.onResult(Boolean.valueOf(true));
            return;
        }
        final int id = R.string.label_enable_network;
        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(context);
        builder.setTitle(R.string.label_confirm);
        builder.setMessage(R.string.label_confirm_network);
        // Cancelling the dialog without a button reports false.
        builder.setOnCancelListener(new NetworkCancelListener(listener));
        // One listener serves all three buttons and tells them apart by the button code it
        // receives.
        NetworkChoiceListener clickListen = new NetworkChoiceListener(listener, context);
        builder.setPositiveButton(id, clickListen);
        builder.setNeutralButton(R.string.label_continue, clickListen);
        builder.setNegativeButton(R.string.cancel, clickListen);
        builder.show();
    }

    /**
     * No-op hook that NetworkChoiceListener calls before it reports true.
     */
    static void ignore() {
    }
}
