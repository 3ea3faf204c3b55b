/*
 * Shows a preview of the reading screen beside one checkbox row per reading option, all taken from
 * ReadSettings. onCreate sets the layout, then wires the views. ReadUiClickListener handles every
 * row and checkbox. ReadUiLayoutListener receives the container on each global layout pass.
 * setViewWidth is a helper that resizes one view's width.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.BaseActivity;
import com.tormelin.R;

public class SettingReadUIActivity extends BaseActivity{
	/**
	 * A single listener, built with this activity, handles every control row and checkbox on this
	 * screen.
	 */
	private View.OnClickListener clickListener = new ReadUiClickListener(this);
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.layout_read_ui);
     	initPlaceholder();
     	initReadSettingViews();
    }
    
    private void initPlaceholder(){
    }
    
    private void initReadSettingViews(){
    	final View container = findViewById(R.id.container);
    	// A global layout listener runs after layout passes, when the container's measured sizes
    	// are known.
    	container.getViewTreeObserver().addOnGlobalLayoutListener(new ReadUiLayoutListener(this,container));
    
		// Preview visibility mirrors ReadSettings: full screen hides the status bar, and each other
		// option shows its own part.
		container.findViewById(R.id.state_bar).setVisibility(ReadSettings.getInstance().isFullScreen() ? View.GONE : View.VISIBLE);
		container.findViewById(R.id.chapter_name).setVisibility(ReadSettings.getInstance().isShowChapterName() ? View.VISIBLE : View.GONE);
		container.findViewById(R.id.read_detail).setVisibility(ReadSettings.getInstance().isShowReadDetail() ? View.VISIBLE : View.GONE);
		container.findViewById(R.id.right_side).setVisibility(ReadSettings.getInstance().isShowRightSide() ? View.VISIBLE : View.GONE);

		// Each option has a control row and a checkbox, both sent to the same listener. The
		// checkbox starts selected when the setting is on. The gesture option has no part in the
		// preview.
		findViewById(R.id.screen_control).setOnClickListener(clickListener);
		findViewById(R.id.screen_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.screen_checkbox).setSelected(ReadSettings.getInstance().isFullScreen());
		
		findViewById(R.id.chapter_name_control).setOnClickListener(clickListener);
		findViewById(R.id.chapter_name_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.chapter_name_checkbox).setSelected(ReadSettings.getInstance().isShowChapterName());
		
		findViewById(R.id.read_detail_control).setOnClickListener(clickListener);
		findViewById(R.id.read_detail_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.read_detail_checkbox).setSelected(ReadSettings.getInstance().isShowReadDetail());
		
		findViewById(R.id.read_right_side_control).setOnClickListener(clickListener);
		findViewById(R.id.right_side_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.right_side_checkbox).setSelected(ReadSettings.getInstance().isShowRightSide());
		
		findViewById(R.id.read_gesture_control).setOnClickListener(clickListener);
		findViewById(R.id.right_gesture_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.right_gesture_checkbox).setSelected(ReadSettings.getInstance().isReadGestureEnabled());

    }
 
    /**
     * Does nothing for a null view or a view without layout params. Width is in pixels.
     * setLayoutParams is called so that the change requests a new layout.
     */
    final void setViewWidth(View view,int width){
        if(view != null){
         	ViewGroup.LayoutParams params = view.getLayoutParams();
    		if(params != null){
        		params.width = width;
        		view.setLayoutParams(params);
    		}
        }
    }
    
    protected void onResume(){
    	super.onResume();
    }

    public void finish(){
     	super.finish();
    }

}
