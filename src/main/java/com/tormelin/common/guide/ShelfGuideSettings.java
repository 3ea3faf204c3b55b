/*
 * Lazily created singleton that holds two flags, show and quit. They are loaded once from the
 * "SYSTEM_SETTING" preferences and written back by each setter. Reads return the cached fields, so
 * changes made to the preferences elsewhere are not seen.
 */
package com.tormelin.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

public final class ShelfGuideSettings {
	
	private static ShelfGuideSettings instance;
	private static final String QUIT_KEY = "shelf_code_is_quit";
	private static final String SHOW_KEY = "shelf_code_is_show";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private boolean quit = false;
	private boolean show = true;
	
	private ShelfGuideSettings() {
		loadSettings();
	}
	
	/**
	 * Double-checked creation; the first call needs ApplicationInit.appContext set, because
	 * loading reads preferences through it.
	 */
	public static ShelfGuideSettings getInstance() {
		if (instance == null) {
			synchronized (ShelfGuideSettings.class) {
				if (instance == null) {
					instance = new ShelfGuideSettings();
				}
			}
		}
		return instance;
	}
	
	public boolean isShow() {
		return this.show;
	}
	
	public void setShow(boolean show) {
		this.show = show;
		// One Editor is reused for every write and committed synchronously.
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(SHOW_KEY, this.show);
		editor.commit();
	}
	
	public boolean isQuit() {
		return this.quit;
	}
	
	public void setQuit(boolean quit) {
		this.quit = quit;
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(QUIT_KEY, this.quit);
		editor.commit();
	}
	
	private void loadSettings() {
		// Defaults apply when nothing is stored: show true, quit false.
		this.show = getPrefs().getBoolean(SHOW_KEY, true);
		this.quit = getPrefs().getBoolean(QUIT_KEY, false);
	}
	
	private SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	private SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getPrefs().edit();
		}
		return editor;
	}
}
