package com.tormelin.realvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ToggleSelectedListener;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.download.url.ProxyManager;

/**
 * Builds the purchase, confirmation and Wi-Fi dialogs used by the voice player.
 */
public class VoiceDialogs {

    /**
     * Button callbacks; a dialog passes itself so a callback can choose whether to dismiss it.
     */
    public static interface DialogCallback {
        /**
         * Callback for the first button.
         */
        void onButton1(Dialog dialog);

        /**
         * Callback for the second button.
         */
        void onButton2(Dialog dialog);

        /**
         * Third callback; not used by the confirmation dialog.
         */
        void onButton3(Dialog dialog);
    }

    /**
     * Static and shared by all dialogs; when true the free mobile data entry stays hidden.
     */
    public static boolean freeMobileDataEnabled = false;

    /**
     * Creates chapter purchasing dialog.
     *
     * @param price           Chapter price
     * @param buyListener     Confirmed buying callback
     * @param licenseCategory Book license category. If it is "3", the whole-book text is shown.
     */
    public static Dialog showBuyDialog(Context context, int price,  View.OnClickListener buyListener, final String licenseCategory) {
        // The custom view is set and the dialog shown before views are looked up and listeners
        // attached.
        View contentView = View.inflate(context, R.layout.realvoicebuydialog, null);
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
        ChoiceDialog dialog = builder.create();
        dialog.setCustomView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView textView = (TextView) contentView.findViewById(R.id.text);
        String text = String.format(context.getString(R.string.voice_buy_chapter_dialog), price);
        // licenseCategory must not be null; "3" with surrounding spaces still counts as a
        // whole-book purchase.
        final boolean isBuyBook = !licenseCategory.isEmpty() && licenseCategory.trim().equals("3");
        if(isBuyBook){
            text = String.format(context.getString(R.string.voice_buy_book_dialog), price);
        }
        textView.setText(text);

        final TextView checkBox = (TextView) contentView.findViewById(R.id.check);
        // The check starts selected, so buying turns off future buy alerts unless the user unticks
        // it.
        checkBox.setSelected(true);
        checkBox.setOnClickListener(new CheckToggleListener());
        if(isBuyBook){
            // For whole-book purchases the check is cleared and hidden, so buying never changes
            // the alert setting.
            checkBox.setSelected(false);
            checkBox.setVisibility(View.INVISIBLE);
        }

        View buyView = contentView.findViewById(R.id.buy);
        View closeView = contentView.findViewById(R.id.close);
        closeView.setOnClickListener(new DialogDismissListener(dialog));

        buyView.setOnClickListener(new BuyClickListener(checkBox, buyListener));
        return dialog;
    }

    /**
     * Shows a dialog asking for confirmation.
     *
     * @param message     Dialog body text resource id
     * @param resButton1  First button resource id
     * @param resButton2  Second button resource id
     * @param callback    Button click callback
     * @return Shown dialog
     */
    public static Dialog showConfirmDialog(Context context, int message, int resButton1, int resButton2, DialogCallback callback) {
        return showConfirmDialog(context, message, resButton1, resButton2, callback, null);
    }

    /**
     * Shows a dialog asking for confirmation.
     *
     * @param message          Dialog body text resource id
     * @param resButton1       First button resource id
     * @param resButton2       Second button resource id
     * @param callback         Button click callback
     * @param dismissListener  Dismiss listener
     * @return Shown dialog
     */
    public static Dialog showConfirmDialog(Context context, int message, int resButton1, int resButton2, DialogCallback callback, DialogInterface.OnDismissListener dismissListener) {
        // Only two buttons are wired here, so onButton3 is never called from this dialog.
        ConfirmDialog dialog = new ConfirmDialog(context, R.string.tip_title_humoral, message, resButton1, resButton2);
        dialog.setListener(new DialogButtonAdapter(callback, dialog));
        dialog.show();
        // The dismiss listener is set after show, replacing any dismiss listener set earlier.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * Shows Wifi dialog.
     *
     * @param message         Dialog body text resource id
     * @param resButton1      First button resource id
     * @param resButton2      Second button resource id
     * @param callback        Button click callback
     * @param dismissListener Dismiss listener
     * @return Shown dialog
     */
    public static Dialog showWifiDialog(Context context, int message, int resButton1, int resButton2, DialogCallback callback,
                                 DialogInterface.OnDismissListener dismissListener, final String bookId) {
        View body = View.inflate(context, R.layout.voice_wifi_dialog, null);
        View appendix = View.inflate(context, R.layout.voice_wifi_dialog_appendix, null);
        View openData = body.findViewById(R.id.open_free_mobile_data);
        // The free mobile data entry shows only in proxy direct mode when free data is not already
        // enabled.
        openData.setVisibility(freeMobileDataEnabled ||
                ! ProxyManager.getInstance().isDirectMode() ?
                View.GONE : View.VISIBLE);
        openData.setOnClickListener(new OpenMobileDataListener(context));

        TextView content = (TextView) body.findViewById(R.id.content);
        content.setText(message);
        View check = appendix.findViewById(R.id.check);
        // The appendix check starts selected and is handed to the button listener along with the
        // book id.
        check.setSelected(true);
        check.setOnClickListener(new ToggleSelectedListener());
        ViewDialog dialog = new ViewDialog(context, R.string.tip_title_humoral, body, resButton1, resButton2, appendix);
        dialog.setListener(new BuyAlertClickListener(callback, dialog, check, bookId));
        dialog.show();
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
