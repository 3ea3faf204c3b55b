/*
 * Watches one EditText and reports each finished edit, with a caller-held position, to an
 * InputListener. When limiting is enabled, it also rewrites the text as it is typed. A lone "0" is
 * cleared, a leading dot gets a "0" in front, and anything past two decimal places is cut off.
 * Each rewrite uses setText, which runs this watcher again on the new text, so the listener also
 * hears about the corrected value. Editor actions are never consumed.
 */
package com.ralmetix.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

// EditText输入监听器，可限制小数点后最多两位
public class DecimalInputWatcher implements TextWatcher,TextView.OnEditorActionListener
{
	private String lastText = "";
	private InputListener listener = null;
	private EditText editText = null;
	private int position = -1;	// 索引，用于关联外部数据中的位置
	
	// 输入数值是否受限于小数点后两位
	private boolean limitEnabled = false;
	
	public DecimalInputWatcher(InputListener listener, EditText editText,int position)
	{
		this.listener = listener;
		this.editText = editText;
		this.position = position;
	}
	
	/**
	 * Changes the position that later onTextEdited calls report; text already reported is not
	 * affected.
	 */
	public void setPosition(int aPosition) {
		position = aPosition;
	}
	
	public void setLimitEnabled(boolean limitEnabled)
	{
	    this.limitEnabled = limitEnabled;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		lastText = s.toString();
		// This runs after every change, including the nested changes caused by setText in
		// onTextChanged, so the listener always ends up with the corrected text.
		if ( listener != null ) listener.onTextEdited(editText, lastText, position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	    if(!limitEnabled) {
	        return;
	    };
	    
	    //过滤单独输入的0、以.开头的输入及超过两位的小数
		String str = s.toString();
		// The setText("") below re-enters this method with empty text, which changes nothing. Back
		// here, str is still "0", so indexOf returns -1 and neither branch below applies.
		if (TextUtils.equals(s, "0") )
        {
            editText.setText("");
        	editText.setSelection(0);
        }
		
		int pos = str.indexOf('.');
		// For example, ".5" becomes "0.5" with the cursor at the end. The nested call then sees a
		// dot at index 1 with only two characters after it, so no further rewrite happens.
		if (pos == 0)
        {
			str = "0"+str;
            editText.setText(str);
            editText.setSelection(str.length());
        }
		else if(pos > 0 && str.length()-pos > 3)
		{
		    CharSequence newText = str.subSequence(0, pos + 3);
		    editText.setText(newText);
		    editText.setSelection(newText.length());
		}
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Returning false leaves the editor action to the default handling.
		return false;
	}
}
