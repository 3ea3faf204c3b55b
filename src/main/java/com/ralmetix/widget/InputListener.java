package com.ralmetix.widget;

import android.widget.EditText;

/**
 * Receives text edits made through DecimalInputWatcher.
 */
public interface InputListener
{
	// 输入文本发生变化时调用
	public void onTextEdited( EditText editView, String text, int position );
	// 所处理的输入控件
	public EditText getEditView();
}
