/*
 * Caps the length of an EditText: beforeTextChanged and onTextChanged record the old and new text,
 * and afterTextChanged, once the new length exceeds the limit, shows a toast and removes the
 * excess. The limit counts characters (String length), not words.
 */
package com.tormelin.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

public class WordLimitTextWatcher implements TextWatcher {

    private EditText editText;
    /**
     * Snapshot after the edit, stored by onTextChanged for afterTextChanged.
     */
    private String currentText;
    private String previousText;
    private int maxWords;

    public WordLimitTextWatcher(EditText editText, int MaxWords) {
        this.editText = editText;
        this.maxWords = MaxWords;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int indexStart, indexEnd;
        if ((null == editText) || (getCharCount(currentText) <= maxWords)) {
            return;
        }
        
        ToastUtils.showFormattedShort(R.string.note_word_exceed, maxWords); // 字数提示

        // The edit's size is the length difference, and the typed or pasted span normally ends at
        // the cursor. E.g. limit 10, 8 chars, paste 5 at the end: delta 5, cursor 13, so chars 8
        // to 13 are deleted.
        int deltaCharCount = getCharCountDelta(currentText, previousText);
        indexStart = editText.getSelectionStart() - deltaCharCount;
        indexEnd = editText.getSelectionEnd();
        // When the cursor is not after the new text (e.g. text set from code), cut the excess tail.
        if (indexStart < 0) {
            // Falls back to keeping only the first maxWords characters.
            indexStart = maxWords;
            indexEnd = editable.length();
        }

        editable.delete(indexStart, indexEnd);
        // setText runs the watcher callbacks again with the trimmed text.
        editText.setText(editable);
        ViewHelper.moveCursorToEnd(editText);

    }

    private int getCharCount(String str) {
        int count = 0;
        // Null and empty text both count as 0.
        if (! TextUtils.isEmpty(str)) {
            count = str.length();
        }
        return count;
    }

    private int getCharCountDelta(String currentStr, String previousStr) {
        int deltaCharCount;
        deltaCharCount = getCharCount(currentStr) - getCharCount(previousStr);
        return deltaCharCount;
    }
}
