/*
 * Inflates a brightness panel with a seek bar, min and max icons and an auto toggle, themes it,
 * and seeds it from values held by BrightnessHelper. The bar starts at the system brightness and
 * is overridden by the saved value when one exists. Tapping the auto toggle flips its selected
 * state and stores it; switching auto off also applies the bar's current value to the activity
 * window and saves it. Drag changes go to a separate seek listener that is given this view.
 */
package com.tormelin.cartoon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;
import com.tormelin.cartoon.env.BrightnessHelper;
import com.tormelin.e.ResourceIds;

public class LightChooseView extends FrameLayout implements View.OnClickListener {
    private SeekBar brightnessBar;
    private View minIcon, maxIcon;
    TextView autoButton;

    public LightChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public LightChooseView(Context context) {
        this(context, null);
    }
    public LightChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Order matters: inflation must come first so findViewById finds the children, and binding
     * must precede theming and loading, which both use the bound fields.
     */
    private void setup() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.EBOOK_CHOOSE_LIGHT_LAYOUT, this);
        bindViews();
        applyTheme();
        loadBrightness();
    }
    
    private void loadBrightness() {
        int uiBrightness = BrightnessHelper.getSavedBrightness();
        int deviceBrightness = BrightnessHelper.getSystemBrightness();
        brightnessBar.setProgress(deviceBrightness);
        
        boolean isAuto = BrightnessHelper.isAutoBrightness();
        autoButton.setSelected(isAuto);
        // A saved value of 0 counts as nothing saved, so the bar keeps the system brightness;
        // otherwise the saved value wins and is applied to the window only while auto brightness
        // is off.
        if(uiBrightness!=0){
        	if(!isAuto){
        		// Casts the context to Activity without a check, so the view must have an Activity
        		// context whenever a saved value exists and auto is off.
        		BrightnessHelper.setActivityBrightness((Activity)getContext(), uiBrightness);
        	}
        	brightnessBar.setProgress(uiBrightness);
        }
    }
    
    private void applyTheme(){
    	  // The flag from CartoonSettings.isDayMode is passed as the mode argument of every
    	  // ThemeResources lookup below.
    	  boolean nightMode = CartoonSettings.isDayMode();
          minIcon.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_light_min", nightMode));
          maxIcon.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_light_max", nightMode));
          brightnessBar.setProgressDrawable(ThemeResources.getDrawable3("read_seek_progress", nightMode));
          
          setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_progress_bg", nightMode));
          autoButton.setTextColor(ThemeResources.getColorStateList3("cartoon_light_text_color_selector", nightMode));
    }

    private void bindViews() {
        minIcon = findViewById(ResourceIds.ViewIds.CHOOSE_LIGHT_MIN);
        maxIcon = findViewById(ResourceIds.ViewIds.CHOOSE_LIGHT_MAX);
        autoButton = (TextView)findViewById(ResourceIds.ViewIds.CHOOSE_LIGHT_AUTO);
        brightnessBar = (SeekBar) findViewById(ResourceIds.ViewIds.CHOOSE_LIGHT_SEEKBAR);
        
        maxIcon.setOnClickListener(this);
        minIcon.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        brightnessBar.setOnSeekBarChangeListener(new LightChooseSeekListener(LightChooseView.this));
    }
    
    /**
     * Re-applies only the theme; brightness values are not reloaded.
     */
    public void refresh(){
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.CHOOSE_LIGHT_MIN || id == ResourceIds.ViewIds.CHOOSE_LIGHT_MAX) {
        } else if (id == ResourceIds.ViewIds.CHOOSE_LIGHT_AUTO) {
        	// The toggle's selected state is this view's only record of auto mode; the saved
        	// setting and the window setting follow from it.
        	v.setSelected(!v.isSelected());
        	if (getContext() instanceof Activity) {
                Activity act = (Activity) getContext();
                BrightnessHelper.saveAutoBrightness(v.isSelected());
                BrightnessHelper.setActivityAutoBrightness(act, v.isSelected());
                if(!v.isSelected()){
                	// On leaving auto mode the manual level is taken from the bar, so the window
                	// matches what the bar shows.
                	BrightnessHelper.setActivityBrightness(act, brightnessBar.getProgress());
                	BrightnessHelper.saveBrightness(brightnessBar.getProgress());
                }
            }
        }
    }
}
