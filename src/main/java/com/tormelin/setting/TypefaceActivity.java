/*
 * Font picker screen. It builds two fixed entries, a system font and a Wi-Fi send item, then
 * requests the font list asynchronously, with the response going to fontInfoCallback.
 * mergeLocalFonts joins the server list with locally installed fonts, and loadFontsSync fetches
 * and rebuilds the list on the calling thread. Either way, the system font goes first and the
 * Wi-Fi entry last. The download service is bound on every resume and unbound on pause when
 * binding succeeded. Special entries are marked by negative prices: -3 for the system font, -2 for
 * Wi-Fi, and -1 for owned or local fonts.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.FontInfo;
import com.tormelin.netprotocol.ProtocolData.GetFontInfoResponse;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.MetaDetailHelper;

import java.io.File;
import java.util.ArrayList;

public class TypefaceActivity extends BaseActivity{
	private NavigationBar navigationBar; 
	private GridView fontGrid = null; 
	FontListAdapter fontAdapter = null;
	private NetDataLoader fontRequester;
	DownloadService downloadHelper = null;
	private boolean downloadBound;
	ArrayList<FontInfo> fontList;
	private DownloadServiceConnection downloadConnection;
	
	private PullListener<GetFontInfoResponse> fontInfoCallback = new FontListCallback(TypefaceActivity.this);
	
	FontInfo systemFont; 
	
	FontInfo wifiSendFont; 

	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_font_type);
		fontRequester = new NetDataLoader();
		initNavigation();
		initFontInfos();
		requestFontList();
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.typeface;
	}
	
	private void initNavigation() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.font));
		fontGrid = (GridView) findViewById(R.id.scheme_font);
	}
	 
	
	private void initFontInfos() {
	 
		// FontInfo is an inner class of ProtocolData, so each entry needs a ProtocolData instance
		// to construct it.
		systemFont = new ProtocolData().new FontInfo();  
		systemFont.fontId = 0;  
		systemFont.fontImg = "first";  
		systemFont.fontName = getResources().getString(R.string.font_system_select); 
		systemFont.hasBuy = true; 
		systemFont.price = -3; 
		systemFont.downloadUrl = ""; 
		  
		wifiSendFont = new ProtocolData().new FontInfo();  
		wifiSendFont.price = -2;  
		wifiSendFont.fontName = getResources().getString(R.string.font_wifi_send); 
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. Every key returns false, so no event is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TypefaceManager.resetFontIfInvalid();
		bindDownloadService();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The last argument is true only when the shelf cache reports that no download is in
		// progress.
		if (downloadBound) {
			ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, downloadConnection,
					!DatabaseManager.getShelfCache().isDownloading());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fontRequester != null) {
			fontRequester.destroy();
			fontRequester = null;
		}

		if (fontAdapter != null) {
			// A failure in release is printed rather than rethrown, so the rest of destruction
			// still completes.
			try {
				fontAdapter.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1110 triggers a refetch of the list; any other result is ignored.
		if(1110 == requestCode){ 
			requestFontList();
		}
	}
	
	private void requestFontList() { 
		// Once onDestroy has nulled the requester, no request is made; 20008 is used both to build
		// the URL and as the fetch code.
		if (fontRequester != null) { 
			String url =  MetaDetailHelper.getUrl(20008,null);   
			fontRequester.fetchAsync(NetDataLoader.DataType.ACT,20008, url, GetFontInfoResponse.class, null, null, fontInfoCallback, true);  
		}
	}
	
	final void refreshAdapter() {
		if (fontGrid != null) {
			fontGrid.setAdapter(fontAdapter);
			if (fontAdapter != null) { 
				fontAdapter.notifyDataSetChanged();
			}
			// When the current font name is a color label, the grid scrolls to the last entry.
			if (AppUtil.isColorLabel(ReadSettings.getInstance().getFontName())) { 
				fontGrid.setSelection(fontAdapter.getCount() - 1);
			}
		}
	}

	 /**
	  * Compares every server font with every local font, matching by raw name or by name after
	  * textConverter. A match marks the server font as bought with price -1 and drops the local
	  * copy. The remaining locals are marked local and bought and placed before the server fonts.
	  * For example, server [A, B] and local [B, C] give [C, A, B]. A null server list returns an
	  * empty list, which drops the locals as well.
	  */
	 final ArrayList<FontInfo> mergeLocalFonts(
			ArrayList<FontInfo> fonts) {
		
		ArrayList<FontInfo>  localFonts  = getLocalFonts(); 
		ArrayList<FontInfo> repeat = new ArrayList<FontInfo>(); 
		 
		ArrayList<FontInfo> resultList = new ArrayList<FontInfo>(); 
		if(null == fonts ) return resultList;
    	//找出重复的字体
        for (int i = 0; i < fonts.size(); i++) { 
            for(int j = 0; j < localFonts.size(); j++){ 
            	if(localFonts.get(j).fontName.equals(fonts.get(i).fontName) || 
            			ApplicationInit.textConverter.convert(localFonts.get(j).fontName).equals(ApplicationInit.textConverter.convert(fonts.get(i).fontName)) ){
            		repeat.add(localFonts.get(j)); 
            		fonts.get(i).hasBuy = true; 
            		fonts.get(i).price = -1; 
            	}
            }
        }
 
        //去掉重复的字体
        localFonts.removeAll(repeat); 
        
        if(localFonts.size() > 0){
        	for(int i = 0; i < localFonts.size();i++){  
        		localFonts.get(i).hasBuy = true; 
        		localFonts.get(i).fontImg = "local"; 
        		localFonts.get(i).price = -1; 
        	}
        }
        
        resultList.addAll(localFonts); 
        resultList.addAll(fonts); 
      
		return resultList;
	}
	 
	 
	 final ArrayList<FontInfo> getLocalFonts(){
		 return TypefaceManager.getLocalFontInfos();
	 } 

	public void loadFontsSync() {
		// This blocks the calling thread on the network fetch and does nothing until an adapter
		// exists.
		if (fontAdapter != null) {
			NetWriter nw = new NetWriter();
			String url = nw.url(20008);
			GetFontInfoResponse responseData = fontRequester.fetch(
					NetDataLoader.DataType.ACT, 20008, url.toString(),
					GetFontInfoResponse.class);
			if (responseData != null) {
				responseData.fonts = mergeLocalFonts(responseData.fonts);
				if(systemFont != null){ 
					// The system font is prepended and the Wi-Fi entry appended only after the
					// merge, so they never take part in name matching.
					responseData.fonts.add(0, systemFont); 
					responseData.fonts.add(responseData.fonts.size(), wifiSendFont); 
				}
				fontAdapter.setFontList(responseData.fonts);
				fontAdapter.notifyDataSetChanged();
				fontGrid.invalidate();
			}
		}
	}

	public void refreshGrid() {
		if (fontAdapter != null) {
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}
	}

	public void updateFonts(ArrayList<FontInfo> fonts) { 
		if (fontAdapter != null) {
			fontAdapter.setFontList(fonts);
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}
	}

	public FontListAdapter getFontAdapter() {
		return fontAdapter;
	}

	public void reloadFonts() {
		// Reloading is synchronous as well, since it simply delegates.
		loadFontsSync();
	}

	/**
	 * 记录字体样式
	 */
	public void saveFontStyle(String fontStyle, boolean isHorizontal) {
		// The same style is stored under both the day and night keys, and commit writes it
		// synchronously.
		SharedPreferences preferences = getSharedPreferences("font",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("fontStyleDayMode", fontStyle);
		editor.putString("fontStyleNightMode",
				fontStyle);
		editor.commit();
		ReadSettings.getInstance().setFontHorizontal(isHorizontal);
	}

	private void bindDownloadService() {
		// A new connection is created on each resume. downloadBound records whether binding
		// succeeded, so onPause only unbinds after a successful bind.
		downloadConnection = new TypefaceServiceStarter(this);
		downloadBound = ServiceHelper.getInstance().bindService(getApplicationContext(), 
				DownloadManagerService.class, null, downloadConnection, Context.BIND_AUTO_CREATE, true);
	}

	DownloadClient2 downloadListener = new DownloadProgressCallback(this);

	public void startDownload(DownloadData downloadData) {
		String filePath = getString(R.string.font) + File.separator;
		// Each call starts a new download thread for the given data.
		FontDownloadThread dThread = new FontDownloadThread(TypefaceActivity.this, downloadData);
		dThread.start();
	}
	
	public boolean isOldSdk() {
		// True for API level 10 and below.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
	}
}
