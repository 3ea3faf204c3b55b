/*
 * Lists saved reading-setting schemes, one per subdirectory of the SettingScheme storage folder,
 * as rows showing an image or color, the directory name and a creation date. Each time the
 * activity resumes, loadSchemes reads every directory's scheme.ini line by line into a
 * SettingScheme. bindList then attaches the SchemeAdapter and makes the list the content view. The
 * adapter reads schemes and schemeDirs at the same index and takes its row count from schemeCount,
 * so loadSchemes sets all three together. Row clicks go to a SchemeItemClickListener built with
 * this activity.
 */
package com.tormelin.setting;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SettingFont extends BaseActivity
{	
    /**
     * Created once in onCreate and given a fresh adapter on every resume.
     */
    private ListView listView = null;
    /**
     * Equals schemeDirs.length, or 0 when the folder cannot be listed; schemes has this many
     * slots, and slot i belongs to schemeDirs[i].
     */
    private int schemeCount = 0;
    File[] schemeDirs = null;
    SettingScheme[] schemes = null;
    AlertDialog dialog;
    private SchemeAdapter adapter = null;

	private View.OnClickListener buttonClickListener = new FontItemClickListener(this);

	private View.OnClickListener optionClickListener = new FontDeleteClickListener(this);

	Handler loadHandler = new FontHandler(this);
       
    /**
     * Only the list view is built here; the content view is set in bindList from onResume, after
     * the schemes are loaded.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.listView = new ListView(this);        
    }
    
    /**
     * Uses the adapter that loadSchemes builds, so it runs after loadSchemes in onResume.
     */
    final void bindList(){
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(itemClickListener);
        this.setContentView(this.listView);
    }
    
    final void loadSchemes(){
    	String dir = StoragePaths.resolvePath( "/SettingScheme/" );
    	// listFiles returns null when the path is not a readable directory, which gives a count of
    	// 0, an empty array and no loop passes.
    	this.schemeDirs = new File(dir).listFiles();
    	if(this.schemeDirs != null){
    		this.schemeCount = schemeDirs.length;
    	}else{
    		this.schemeCount = 0;
    	}
		this.schemes = new SettingScheme[this.schemeCount];
		
		for(int i=0;i<this.schemeCount;i++){
			// The scheme object exists before parsing, so a file that fails partway still leaves a
			// partly filled scheme in its slot, not null, for getView.
			this.schemes[i] = new SettingScheme();
			String configPath = this.schemeDirs[i].getAbsolutePath() + "/scheme.ini";
			RandomAccessFile pfile = null;			
			try {
				// Mode "rw" creates a missing scheme.ini as an empty file; its first readLine then
				// returns null, the substring throws, and the catch below logs it and the loop
				// moves on.
				pfile = new RandomAccessFile(new File(configPath), "rw");
				// Values are read by line position, each after cutting a fixed-length prefix:
				// substring(15) keeps the characters from index 15 on, and that text is parsed as
				// an int.
				String type = pfile.readLine().substring(15);
				this.schemes[i].setFontType(Integer.parseInt(type));
				// Type 1 means the second line is a font path, which getView opens as an asset;
				// any other type has a size line there instead.
				if(this.schemes[i].getFontType()==1){
					String fontPath = pfile.readLine().substring(20);
					this.schemes[i].setFontPath(fontPath);
				}else{
					String fontSize = pfile.readLine().substring(16);
					this.schemes[i].setSize(Integer.parseInt(fontSize));
				}
				String textSpacing = pfile.readLine().substring(10);
				this.schemes[i].setLineSpacing(Integer.parseInt(textSpacing));
				String wordCountPerPage = pfile.readLine().substring(9);
				this.schemes[i].setLetterSpacing(Integer.parseInt(wordCountPerPage));
				String topMargin = pfile.readLine().substring(11);
				this.schemes[i].setTopMargin(Integer.parseInt(topMargin));
				String leftMargin = pfile.readLine().substring(9);
				this.schemes[i].setLeftMargin(Integer.parseInt(leftMargin));
				String rightMargin = pfile.readLine().substring(9);
				this.schemes[i].setRightMargin(Integer.parseInt(rightMargin));
				
				String background = pfile.readLine().substring(9);
				// The literal text "null" is stored as a Java null, not as a string.
				if(!background.equals( "null")){
					this.schemes[i].setBackground(background);
				}else{
					this.schemes[i].setBackground(null);
				}
				
				String textColor = pfile.readLine().substring(14);
				if(!textColor.equals( "null")){
					this.schemes[i].setTextColor(textColor);
				}else{
					this.schemes[i].setTextColor(null);
				}
				
				String backgroundImage = pfile.readLine().substring(11);
				if(!backgroundImage.equals( "null")){
					this.schemes[i].setBgImage(backgroundImage);
				}else{
					this.schemes[i].setBgImage(null);
				}
				// The prefix "createTime=" is 11 characters, so "createTime=42" yields "42",
				// parsed as a long that getView formats as a date.
				String createTime = pfile.readLine().substring("createTime=".length());
				this.schemes[i].setTimestamp(Long.parseLong(createTime));
				
				// the font style line is optional in older scheme files
				String pendingLine = null;
				// Exceptions here are swallowed so that a missing style line does not abandon the
				// rest of the scheme.
				try {
				    String fontStyleName = pfile.readLine();
				    // The prefix is 14 characters: "fontStyleName=Serif" stores "Serif". Any other
				    // line is kept in pendingLine rather than lost.
				    if (fontStyleName != null && fontStyleName.startsWith("fontStyleName=")) {
				        this.schemes[i].setDefaultText(fontStyleName.substring("fontStyleName=".length()));
                    } else {
                        pendingLine = fontStyleName;
                    }
                }catch (Exception e){
                }
				

				// Reusing the held-back line keeps the following reads aligned when the style line
				// is absent.
				String x = pendingLine != null ? pendingLine : pfile.readLine();
				// x and y cut 7 characters, x2 and y2 cut 13; an empty, missing or "null" line
				// falls back to UNSET_VALUE_STRING, which Float.parseFloat below receives like any
				// read value.
				x = !TextUtils.isEmpty(x)&&!"null".equalsIgnoreCase(x) ?x.substring(7) : ColorPickerView.UNSET_VALUE_STRING;
				String y = pfile.readLine();
				y = !TextUtils.isEmpty(y)&&!"null".equalsIgnoreCase(y) ? y.substring(7): ColorPickerView.UNSET_VALUE_STRING;
				String x2 = pfile.readLine();
				x2 = !TextUtils.isEmpty(x2)&&!"null".equalsIgnoreCase(x2) ?x2.substring(13): ColorPickerView.UNSET_VALUE_STRING;
				String y2 = pfile.readLine();
				y2 = !TextUtils.isEmpty(y2)&&!"null".equalsIgnoreCase(y2) ? y2.substring(13): ColorPickerView.UNSET_VALUE_STRING;

				// The first point is built from (x, y) and the second from (x2, y2).
				PointF[] colors=new PointF[2];
				colors[0]=new PointF(Float.parseFloat(x),Float.parseFloat(y));
				colors[1]=new PointF(Float.parseFloat(x2),Float.parseFloat(y2));
				this.schemes[i].setPoints(colors);
				
				// These two offsets cut 12 characters and "bottomColor.color=".length(), which is
				// 18, then parse as floats.
				x = pfile.readLine();
				x = !TextUtils.isEmpty(x)&&!"null".equalsIgnoreCase(x) ? x.substring(12): ColorPickerView.UNSET_VALUE_STRING;
				y = pfile.readLine();
				y = !TextUtils.isEmpty(y)&&!"null".equalsIgnoreCase(y) ? y.substring("bottomColor.color=".length()): ColorPickerView.UNSET_VALUE_STRING;
				
				float[] ps=new float[2];
				ps[0]=Float.parseFloat(x);
				ps[1]=Float.parseFloat(y);
				this.schemes[i].setOffsets(ps);
				
                // The last four lines keep the text after the first '=': "k=3" has '=' at index 1,
                // so substring(2) gives "3". A line with no '=' gives index -1 + 1 = 0, and the
                // whole line is parsed. The order is shadow, opacity, indent, align.
                String line = pfile.readLine();
				line=line.substring(line.indexOf("=")+1);
				this.schemes[i].setShadow(Integer.parseInt(line));
				
				line = pfile.readLine();
                line=line.substring(line.indexOf("=")+1);
                this.schemes[i].setOpacity(Integer.parseInt(line));
		        
                line = pfile.readLine();
                line=line.substring(line.indexOf("=")+1);
                this.schemes[i].setIndent(Integer.parseInt(line));

                line = pfile.readLine();
                line=line.substring(line.indexOf("=")+1);
                this.schemes[i].setAlign(Integer.parseInt(line));
                
				// Replaced after each scheme that parses to the end; the adapter reads the shared
				// arrays, so any instance shows every row.
				this.adapter = new SchemeAdapter();
			} catch (Exception e) {
                e.printStackTrace();
			}finally{
                // Closed in finally, whether parsing succeeded or threw.
                if (pfile != null) {
                    try {
                        pfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
			}
		}	    	
    }
    
    protected void onResume(){
    	super.onResume();
    	// Reloading on every resume picks up schemes that were added or deleted while this screen
    	// was hidden.
    	this.loadSchemes();
    	this.bindList();
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new SchemeItemClickListener(this);
    
	class SchemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SettingFont.this.schemeCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the scheme.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, with 6 px padding above and below.
			View convView = View.inflate(SettingFont.this, R.layout.layout_scheme_item, null);
			convView.setPadding(0, 6, 0, 6);
			ImageView view = (ImageView) convView.findViewById(R.id.magazinemanagerimage);
			// For type 1, the image is an asset named by the font path. An IO error or null path
			// is caught, and a null result falls back to default_cover.
			if(SettingFont.this.schemes[position].getFontType()==1){
				Drawable image = null;
				try {
					image = Drawable.createFromStream(getAssets().open(
							SettingFont.this.schemes[position].getFontPath()), SettingFont.this.schemes[position].getFontPath());
				} catch (IOException | NullPointerException e) {

				}
				if (image == null) {
					image = getResources().getDrawable(R.drawable.default_cover);
				}
				view.setBackgroundDrawable(image);
			}else{
				// Other types paint the image view with the getSize value used as a color int.
				view.setBackgroundColor(SettingFont.this.schemes[position].getSize());
			}

			TextView title = (TextView) convView.findViewById(R.id.magazine_name);
			// The scheme name shown is the directory name, appended to the label.
			title.setText(SettingFont.this.getString(R.string.label_scheme_name) + SettingFont.this.schemeDirs[position].getName());

			TextView subscribeTime = (TextView) convView.findViewById(R.id.subscribe_time);
			String time = AppUtil.formatTimeMillis(SettingFont.this.schemes[position].getTimestamp(),
					"yyyy-MM-dd");
			subscribeTime.setText(SettingFont.this.getString(R.string.label_create_time) + time);

			return convView;
		}
	}
	
}
