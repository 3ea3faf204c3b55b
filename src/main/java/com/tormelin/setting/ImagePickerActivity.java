/*
 * Lets the user pick one gallery image from MediaStore, newest first and at most 300. A camera
 * cell sits at position 0 of the grid. onCreate sizes square cells from the screen width and calls
 * initViews before loadImages, because initViews inserts the camera slot and sets contentResolver,
 * which the query needs. The chosen path goes back with result code 100 under the "path" extra,
 * either from the selected grid item or from the result of another activity. finish also clears
 * the ImageLoader.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity {
	private final int pickRequestCode = 1;
	Button sendButton;
	int selectedIndex;
	CheckBox selectedCheckBox;
	/**
	 * Index 0 holds null as the camera slot, so real images start at index 1.
	 */
	List<SelectableItem> images = new ArrayList<SelectableItem>();
	private GridView gridView;
	int cameraIcon = R.drawable.take_photo;
	private int columnCount = 3;
	private View backButton;
	Uri imageUri = null;
	private  int queryLimit = 300;
	/**
	 * The limit is added to the sort-order string, because this query call has no separate limit
	 * argument.
	 */
	private String limitClause = " LIMIT " + queryLimit;
	private  int minSizeKb = 0;
	/**
	 * With minSizeKb at 0 this is "0", so the query keeps images larger than zero bytes.
	 */
	private String minSizeFilter =  "" + (minSizeKb * 1024);
	int screenWidth;
	int itemSize;
	private  int maxScreenWidth = 1060;
	AbsListView.LayoutParams itemLayoutParams;
	public ContentResolver contentResolver;
	
	class ViewHolder2 {
		CheckBox  checkBox;
		private ImageView  thumbView;		
	}

	class ImageAdapter extends BaseAdapter {

		final ImagePickerActivity activity = ImagePickerActivity.this;

		private ImageAdapter() {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			SelectableItem imageItem = images.get(position);
			View view;
			ViewHolder2 holder;
			if (convertView == null) {
				view = View.inflate(ImagePickerActivity.this, R.layout.layout_image_pick_item, null);
				view.setLayoutParams(itemLayoutParams);
				holder = new ViewHolder2();
				holder.checkBox = (CheckBox) view.findViewById(R.id.cb1);
				holder.thumbView = (ImageView) view.findViewById(R.id.img1);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder2) view.getTag();
			}
			
			// Position 0 is the camera cell, where imageItem is null, so this branch never
			// dereferences it.
			if (position == 0) {
				holder.checkBox.setVisibility(View.GONE);
				holder.thumbView.setOnClickListener(new CameraClickListener(this));
				String id = "" + cameraIcon;
				ImageView imageView = holder.thumbView;
				ImageLoader.load(new CameraPlaceholderLoader(this, id, imageView));
			}else{
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.thumbView.setOnClickListener(null);
				// The old listener is removed before setChecked, so restoring a recycled view's
				// state does not fire a listener bound to another position.
				holder.checkBox.setOnCheckedChangeListener(null);
				holder.checkBox.setChecked(imageItem.isSelected());
				// Binding any selected item enables the send button and remembers its checkbox.
				if (imageItem.isSelected()) {
					sendButton.setEnabled(true);
					selectedCheckBox = holder.checkBox;
				}
				holder.checkBox
						.setOnCheckedChangeListener(new PickerCheckedListener(this,holder,position,imageItem));
				String id = imageItem.getName();
				ImageLoader.load(new FileBitmapLoader(this, id, holder.thumbView));				

			}
			return view;
		}

		@Override
		public Object getItem(int p1) {
			return images.get(p1);
		}

		@Override
		public long getItemId(int p1) {
			return p1;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_picker);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();	
		// A screen wider than 1060 pixels gets one extra column, e.g. 1080 gives 4 columns of 270,
		// while 720 gives 3 columns of 240.
		columnCount = screenWidth > maxScreenWidth ? columnCount + 1 : columnCount;
		itemSize = screenWidth / columnCount;
		itemLayoutParams = new AbsListView.LayoutParams(itemSize,itemSize);		
		initViews();
		loadImages();
	}	

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	private void loadImages() {
		// Selects rows whose SIZE exceeds minSizeFilter, sorted by "datetaken DESC  LIMIT 300"; a
		// null cursor leaves only the camera slot.
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.SIZE+" > ?", new String[] { minSizeFilter },
				"datetaken DESC" + " " + limitClause);
		if(cursor != null){
			while (cursor.moveToNext()) {
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String imagePath = cursor.getString(dataIndex);
				SelectableItem imageItem = new SelectableItem(imagePath);
				images.add(imageItem);
			}
			cursor.close();
		}
	}

	private void initViews() {
        sendButton = (Button) findViewById(R.id.bt1);
        backButton = findViewById(R.id.back);
        // The null is added before any MediaStore rows, so the camera cell always lands at index
        // 0.
        images.add(null);
        gridView = (GridView) findViewById(R.id.gv);
		gridView.setNumColumns(columnCount);
		contentResolver = getContentResolver();
		ImageAdapter imageAdapter = new ImageAdapter();
		gridView.setAdapter(imageAdapter);
		backButton.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * selectedIndex must point to an image entry at index 1 or above, because index 0 holds null.
	 */
	public void sendImag(View view) {
		Intent data = new Intent();
		data.putExtra("path", images.get(selectedIndex).getName());
		// Uses result code 100 rather than RESULT_OK, so callers must check for 100.
		setResult(100, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the returned intent carries no data Uri, the previously stored imageUri is used; if
		// both are null the screen stays open.
		if (requestCode == pickRequestCode && Activity.RESULT_OK == resultCode) {
			String imagePath;
			if (data != null && data.getData() != null){
				imageUri = data.getData();
			}
			if (imageUri == null) {
				return;
			}
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to this activity's lifecycle, so the cursor is not
			// closed here.
			Cursor cursor = managedQuery(imageUri, proj, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imagePath = cursor.getString(columnIndex);
			Intent data1 = new Intent();
			data1.putExtra("path", imagePath);
			setResult(100, data1);
			finish();
		}
	}
	
	@Override
    public void finish(){
    	super.finish();
    	ImageLoader.clearAll();   	
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// selectedIndex survives recreation under the same key that onSaveInstanceState writes.
		selectedIndex = savedInstanceState.getInt("imagepicker_index");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("imagepicker_index", selectedIndex);
		super.onSaveInstanceState(outState);
	}

}
