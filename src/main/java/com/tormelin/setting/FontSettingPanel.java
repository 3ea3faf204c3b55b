/*
 * Runs a font selection panel inside one Activity. The constructor must run on the main thread; it
 * builds the fixed system and wifi-send font entries and wires the style label and back button.
 * showFontPanel slides the panel in or out, and on opening it asks NetDataLoader asynchronously
 * for the font list, with the answer going to fontListCallback. loadFontsFromNetwork makes the
 * same request blocking, merges the result with the locally installed fonts and hands it to
 * fontAdapter on the UI thread. panelOpen, set only by showFontPanel, decides whether
 * handleKeyBack consumes the back key.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.personal.MetaDetailHelper;

import java.util.ArrayList;

public class FontSettingPanel {
	Activity activity;
    private TextDemoPanel demoPanel;

    /**
     * Chooses between day and night values in applyDemoPanel; refreshFromSettings updates it.
     */
    private boolean dayMode = true;
	private Button fontSettingButton = null;
    private boolean panelOpen = false;
    
	private GridView fontGrid = null;
	
	private Button backButton = null;
	/**
	 * The methods that fill or notify the font list skip their work while this is null.
	 */
	FontListAdapter fontAdapter = null;	
	
	private NetDataLoader dataLoader;
	
	/**
	 * Synthetic entries: the system font goes first with price -3 and the wifi-send entry goes
	 * last with price -2. mergeFonts gives installed fonts price -1, so the price also marks what
	 * kind of entry it is.
	 */
	ProtocolData.FontInfo systemFontInfo;
	ProtocolData.FontInfo wifiSendFontInfo;
	
    private View.OnClickListener styleLabelClickListener = new SettingPanelClickListener(this);
    private PullListener<ProtocolData.GetFontInfoResponse>  fontListCallback=new FontListPullListener(this);
	
    public FontListAdapter getFontAdapter() {
		return fontAdapter;
	}
    
    /**
     * Thread and arguments are checked before anything is touched, and initFontInfos runs after
     * activity is set because it reads string resources from it.
     */
    public FontSettingPanel(Activity activity, TextDemoPanel demoPanel)
			throws Exception {
		if (!AppUtil.isMainThread())
			throw new RuntimeException("it's not running in main thread!");

		if (activity == null || demoPanel == null)
			throw new NullPointerException("activity or textDemoPanel is null!");

		this.activity = activity;
		this.demoPanel = demoPanel;
		this.dataLoader = new NetDataLoader();
        
        initFontInfos();
		
		initViews();		
	}

	private void initFontInfos() {
		systemFontInfo = (new ProtocolData()).new FontInfo();
		systemFontInfo.fontId = 0;
		systemFontInfo.fontImg = "first";		
		systemFontInfo.fontName = activity.getResources().getString(R.string.font_system_select);
		systemFontInfo.hasBuy = true;
		systemFontInfo.price = -3;
		systemFontInfo.downloadUrl = "";
		
		wifiSendFontInfo = (new ProtocolData()).new FontInfo();
		wifiSendFontInfo.price = -2;
		wifiSendFontInfo.fontName = activity.getResources().getString(R.string.font_wifi_send);
	}

	protected void initViews() {
		// The style label must exist in the layout, since its listener is set without a null
		// check; the back button is optional.
		bindLabelClick();
        fontGrid = (GridView) activity.findViewById(R.id.scheme_font);
        backButton = (Button) activity.findViewById(R.id.button_back_font);
        if (backButton != null) backButton.setOnClickListener(new FontBackClickListener(this));
	}

    private void applyDefaultScheme() {
    	try {
    		// Loads asset folders 11 and 12, because loadAssetSchemeRange starts at min + 1, and
    		// flags the defaults as loaded only if saving succeeds.
    		FileUtils2.saveSchemes(BackPageColorConfig.loadAssetSchemeRange(10, 11));
    		ReadSettings.getInstance().setDefaultSchemeLoaded(true);
    	} catch (Exception e) {
        	Logger.error(e);
        }
    }
    
    final void applyDemoPanel() {
        if (demoPanel != null) {
            demoPanel.setColor(dayMode ? ReadSettings.getInstance().getDayColor() : ReadSettings.getInstance()
                    .getNightColor());
            int textSize =  dayMode ? ReadSettings.getInstance().getDayTextSize() : ReadSettings.getInstance().getNightTextSize();
            // The stored size is clamped at zero and then shifted by 12, so -3 shows as 12 and 6
            // as 18.
            if (textSize < 0)
                textSize = 0;
            
            textSize += 12;
            
            demoPanel.setTextsize(textSize);
        
            int v_spacing =  dayMode ? ReadSettings.getInstance().getDayVSpacing() : ReadSettings.getInstance().getNightVSpacing();
            // -1 means unset, which gives 4 for vertical spacing and 0 for horizontal spacing.
            if (v_spacing != -1) {
                demoPanel.setV_spacing(v_spacing);
            } else {
                demoPanel.setV_spacing(4);
            }
            int h_spacing =  dayMode ? ReadSettings.getInstance().getDayHSpacing() : ReadSettings.getInstance().getNightHSpacing();
            if (h_spacing != -1) {
                demoPanel.setH_spacing(h_spacing);
            } else {
                demoPanel.setH_spacing(0);
            }
            
            Object isBold =  dayMode ? ReadSettings.getInstance().getDayBold() : ReadSettings.getInstance().getNightBold();
            // Any non-null style value turns the style on; only null turns it off, and the same
            // holds for italic and underline.
            if (isBold != null) {
                demoPanel.setBold(true);
            } else {
                demoPanel.setBold(false);
            }
            
            Object isItalic =  dayMode ? ReadSettings.getInstance().getDayItalic() : ReadSettings.getInstance().getNightItalic();
            if (isItalic != null) {
                demoPanel.setItalic(true);
            } else {
                demoPanel.setItalic(false);
            }
            
            Object isUnderLine =  dayMode ? ReadSettings.getInstance().getDayUnderline() : ReadSettings.getInstance().getNightUnderline();
            if (isUnderLine != null) {
                demoPanel.setUnderline(true);
            } else {
                demoPanel.setUnderline(false);
            }
            
            demoPanel.initialize();
            demoPanel.invalidate();

        }
    }
    
    public void refreshFromSettings() {
    	dayMode = ReadSettings.getInstance().isDayMode();
    	onSettingsChanged();
    }
    
    final void onSettingsChanged() {

    }
    
    private void bindLabelClick() {
        View label = activity.findViewById(R.id.label_font_style);
        label.setOnClickListener(styleLabelClickListener);
    }
    
	void showFontPanel(boolean visible) {
		if (activity != null) {
			if (visible) {
				panelOpen = true;
				// The font request is fired before the slide-in starts and completes later through
				// fontListCallback.
				requestFontInfo();
				Animation bigAnim = AnimationUtils.loadAnimation(activity, R.anim.in_from_right);
		        bigAnim.setAnimationListener(new SettingPanelAnimationListener(this));
		        activity.findViewById(R.id.font_setting_new_layout).startAnimation(bigAnim);
			} else {
				panelOpen = false;
				// The underlying layout is made visible before the slide-out, so it shows behind
				// the leaving panel.
				activity.findViewById(R.id.theme_setting_origin_layout).setVisibility(View.VISIBLE);
				Animation bigAnim = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
		        bigAnim.setAnimationListener(new SettingPanelCloseAnimationListener(this));
		        activity.findViewById(R.id.font_setting_new_layout).startAnimation(bigAnim);
			}
		}
	}
    
    void setButtonClickable(boolean isClickable){
    	if(fontSettingButton != null){
    		fontSettingButton.setClickable(isClickable);
    	}
    }
    
    /**
     * Reattaches the adapter to the grid and, when the current scheme name is a color label,
     * selects the last grid item.
     */
    final void refreshAdapter(){    	
        
        if (activity != null) {
            TextView fontTitleTextView = ((TextView) activity
                    .findViewById(R.id.daynight_title_textview_font));     
       
            
            fontGrid.setAdapter(fontAdapter);
        	
	    	if (fontAdapter != null) {
	    		fontAdapter.notifyDataSetChanged();
	    	}
	        
            if(AppUtil.isColorLabel(ReadSettings.getInstance().getSchemeName())){
            	fontGrid.setSelection(fontAdapter.getCount() - 1);
            }
        }
    }    
   
    private void loadFontListAsync(final String title) {
  		// Starts a new plain thread on each call.
  		new Thread(new FontDownloadRunnable(this, title)).start();   	       	            
    }
    

    private void recycleDrawables(Drawable[] reDrawables){
		if (reDrawables != null){
			for (int i = 0; i < reDrawables.length; i++){
				// Each slot is cleared even when recycling it throws, and one GC is requested
				// after the loop.
				try{
					BitmapUtils.recycleDrawable(reDrawables[i]);
					reDrawables[i] = null;
				} catch (Exception e){
					reDrawables[i] = null;
				}
			}
			System.gc();
		}
	}
    

	public boolean handleKeyBack(int keyCode, KeyEvent event) {
		// Consumes the back key only while the panel is open and returns true so the caller stops
		// handling it; otherwise it returns false and normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && panelOpen) {
			try {
				showFontPanel(false);
			} catch (Throwable e) {
				Logger.error(e);
			}
			return true;
		}
		return false;
	}
        
    private void requestFontInfo(){
	   	if (dataLoader != null){
	   		// Request id 20008 is used here with a URL from MetaDetailHelper, and in
	   		// loadFontsFromNetwork with one from NetWriter.
	   		String url=MetaDetailHelper.getUrl(20008, null);
    		dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 20008 , url, ProtocolData.GetFontInfoResponse.class,null,null, fontListCallback, true);
        }
    }
    
    
    
    /**
     * Blocking fetch, so it must run off the main thread; the list is then shown on the main thread.
     * It does nothing until an adapter exists.
     * The system entry goes first and wifi-send last, and wifi-send is added only when
     * systemFontInfo is set.
     */
    public void loadFontsFromNetwork() {
    	if (fontAdapter != null) {
    		NetWriter nw = new NetWriter();
    		String url = nw.url(20008);
    		final ProtocolData.GetFontInfoResponse fontInfo = dataLoader.fetch(NetDataLoader.DataType.ACT, 20008, url.toString(), ProtocolData.GetFontInfoResponse.class);
    		if (fontInfo != null) {
    			// After merging, the order is system entry, local-only fonts, server fonts, then
    			// wifi-send.
    			fontInfo.fonts = mergeFonts(fontInfo.fonts);
    			if (systemFontInfo != null) {
    				fontInfo.fonts.add(0, systemFontInfo);
    				fontInfo.fonts.add(fontInfo.fonts.size(), wifiSendFontInfo);
    			}
    			// Adapter and grid belong to the view hierarchy, so they are updated on the UI
    			// thread.
    			activity.runOnUiThread(new Runnable() {
    				public void run() {
    					fontAdapter.setFontList(fontInfo.fonts);
    					fontAdapter.notifyDataSetChanged();
    					fontGrid.invalidate();
    				}
    			});
    		}   		    		
    	}
    }


	
	public void notifyFontsChanged() {
		if (fontAdapter != null) {
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}
	}
	
	public void setFontList(ArrayList<ProtocolData.FontInfo> fontList) {
    	if (fontAdapter != null) {
	    	fontAdapter.setFontList(fontList);    
			notifyFontsChanged();
    	}
    }
    
    // Marks server fonts that are already installed locally and puts the remaining local fonts first.
    ArrayList<ProtocolData.FontInfo> mergeFonts(ArrayList<ProtocolData.FontInfo> fontList){
    	ArrayList<ProtocolData.FontInfo> localFonts = getLocalFonts();
    	ArrayList<ProtocolData.FontInfo> existFonts = new ArrayList<ProtocolData.FontInfo>();
    	
    	ArrayList<ProtocolData.FontInfo> mergedFonts = new ArrayList<ProtocolData.FontInfo>();
    	// Each server font is compared with every local font, by exact name or by
    	// chineseConverter.normalize of both names. On a match the local entry is set aside and
    	// the server entry is marked bought with price -1.
    	for (int i = 0; i < fontList.size(); i++){
    		for (int j = 0; j < localFonts.size(); j++) {
				if (localFonts.get(j).fontName.equals(fontList.get(i).fontName) || 
						ApplicationInit.chineseConverter.normalize(localFonts.get(j).fontName).equals(ApplicationInit.chineseConverter.normalize(fontList.get(i).fontName))){
					existFonts.add(localFonts.get(j));
					fontList.get(i).hasBuy = true;
					fontList.get(i).price = -1;
				}
			}
    	}
    	
    	// removeAll drops every set-aside local font. For example, server [A, B] and local [B, C]
    	// yield [C, A, B], with C tagged "local" and B marked installed.
    	localFonts.removeAll(existFonts);
    	if (localFonts.size() > 0) {
            for (int i = 0; i < localFonts.size(); i++) {
            	localFonts.get(i).hasBuy = true;
            	localFonts.get(i).fontImg = "local";
    			localFonts.get(i).price = -1;
    		}
		}
    	
    	mergedFonts.addAll(localFonts);    	
    	mergedFonts.addAll(fontList);
    	return mergedFonts;
    }
    
	final ArrayList<ProtocolData.FontInfo> getLocalFonts(){
		return TypefaceManager.getLocalFontInfos();
	}
}
