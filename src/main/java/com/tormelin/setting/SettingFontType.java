/*
 * Opens the font style screen with the stored bold, italic and underline states and previews them
 * at the stored text size in a TextDemoPanel. FontStyleClickListener, built with this activity,
 * drives the three setters. Each setter updates the preview, the button's selected state and
 * ReadSettings in one call.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.common.view.NavigationBar;

/**
 * Toggles bold, italic and underline for the reader, shows them on a demo panel and saves them to
 * ReadSettings.
 */
public class SettingFontType extends BaseActivity{
	/**
	 * Fetched in onCreate before initViews, which reads it.
	 */
	ReadSettings config;
	
	private Button boldButton;
	private Button italicButton;
	private Button underlineButton;
	
	private TextDemoPanel demoPanel = null;
	
	private NavigationBar navigationBar;

	private View.OnClickListener clickListener = new FontStyleClickListener(this);
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settingfonttype_layout);
		config = ReadSettings.getInstance();
		initViews();
		
		
	}
	protected void onResume(){
		super.onResume();
	}
	
	private void initViews(){
    	navigationBar = (NavigationBar)this.findViewById(R.id.navigationBar);

        demoPanel = (TextDemoPanel)this.findViewById(R.id.textDemoPanel);
        // The level is offset by 12: level 3 gives a preview size of 15.
        demoPanel.setTextsize(config.getTextSizeLevel() + 12);
        demoPanel.setPadding(5, 20, 5, 0);
        // Initialize, then refresh from the settings, then invalidate, so the first draw uses the
        // current settings.
        demoPanel.initialize();
        demoPanel.refreshSettings();        
        demoPanel.invalidate();
        
    	boldButton = (Button)this.findViewById(R.id.fond_bold_selected);
    	// A style counts as on when its stored value is non-null.
    	boldButton.setSelected(config.getBoldStyle() != null);
    	boldButton.setOnClickListener(clickListener);
    	
    	italicButton = (Button)this.findViewById(R.id.font_italy_selected);
    	italicButton.setSelected(config.getItalicStyle() != null);
    	italicButton.setOnClickListener(clickListener);
    	
    	underlineButton =(Button)this.findViewById(R.id.font_underline_selected);
     	underlineButton.setSelected(config.getUnderlineStyle() != null);
     	underlineButton.setOnClickListener(clickListener);
    	
    	// The row views share the buttons' listener, so tapping either the row or the button
    	// reaches the same handler.
    	findViewById(R.id.font_bold).setOnClickListener(clickListener);
    	findViewById(R.id.font_italy).setOnClickListener(clickListener);
    	findViewById(R.id.font_underline).setOnClickListener(clickListener);
	}
	
	
	/**
	 * Stores "bold" when on and null when off. Turning any style on clears the default-font-style
	 * flag; turning one off leaves that flag alone.
	 */
	final void setBold(boolean value){
		this.demoPanel.setBold(value);
		this.demoPanel.invalidate();
		boldButton.setSelected(value);
		String v = null;
    	if (value) {
			v = "bold";
		}
    	config.setBoldStyle(v);
    	if (v != null) {
    		config.setDefaultFontStyle(false);
		}
	}
	
    /**
     * Same steps as setBold, storing "italy" when on.
     */
    final void setItalic(boolean value){
    	this.demoPanel.setItalic(value);
    	this.demoPanel.invalidate();
    	italicButton.setSelected(value);
    	String v = null;
    	if (value) {
			v = "italy";
		}
    	config.setItalicStyle(v);
    	if (v != null) {
    		config.setDefaultFontStyle(false);
		}
	}
    
    /**
     * Same steps as setBold, storing "unline" when on.
     */
    final void setUnderline(boolean value){
    	this.demoPanel.setUnderline(value);
    	this.demoPanel.invalidate();
    	underlineButton.setSelected(value);
    	String v = null;
    	if (value) {
			v = "unline";
		}
    	config.setUnderlineStyle(v);
    	if (v != null) {
    		config.setDefaultFontStyle(false);
		}
	}  
}
