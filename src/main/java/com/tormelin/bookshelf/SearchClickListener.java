/*
 * On a search-button click, clears searchPanelShown, hides the keyboard if the input method is
 * active, and sends message code 8 with the typed text to deleteHandler.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SearchClickListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final EditText text;

    SearchClickListener(BookShelfActivity activity, EditText text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        activity.searchPanelShown = false;
        // The text is taken before the keyboard is hidden, so the message carries the field's
        // content at the moment of the click.
        String str = text.getText().toString();
        InputMethodManager selectedMethod = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (selectedMethod.isActive())
            selectedMethod.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        activity.deleteHandler.sendMessage(activity.deleteHandler.obtainMessage(8, str));
    }
}
