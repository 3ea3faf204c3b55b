/*
 * Shows a list of past balance usages. onCreate sets the layout, starts an asynchronous fetch of
 * the log and binds the navigation bar and list. CacheHistoryPullListener later stores the logs in
 * promoteLogs and sets a HistoryAdapter, which renders each item through a view holder reused
 * across rows. Until then the list shows its empty view.
 */
package com.tormelin.circle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;

public class CircleCachHistoryActivity extends BaseActivity {
	
	NavigationBar navigationBar;
	ListView historyList;
	/**
	 * Null until a successful response arrives; the adapter that reads it is created only after it
	 * is set.
	 */
	public ArrayList<ProtocolData.PromoteUsedLogItem> promoteLogs;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cach_history);
        // The listener sets an adapter on historyList, which initViews binds, so the response has
        // to arrive after initViews has run.
        this.loadHistory();
        this.initViews();
    }
    
    private void loadHistory(){
		NetWriter netWriter = new NetWriter();
		String url = netWriter.url(50031);
		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 50031,
				url, ProtocolData.PromoteUsedLogResponse.class,
				null, null, new CacheHistoryPullListener(this), true);
	}
    
    private void initViews(){
    	this.navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		this.navigationBar.setTitle(getResources().getString(R.string.reader_circle_cach_detail));	
		this.historyList = (ListView)findViewById(R.id.list);
		// With this empty view, the list shows R.id.empty while it has no adapter or no items.
		this.historyList.setEmptyView(findViewById(R.id.empty));
    }
    
    
    class HistoryAdapter extends BaseAdapter{

		public int getCount() {
			return promoteLogs.size();
		}

		public Object getItem(int position) {
			return promoteLogs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is inflated, and its holder stored as the tag, only when convertView is null;
		 * otherwise the tag's holder is reused, so findViewById runs once per row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder2 holder;
			ProtocolData.PromoteUsedLogItem item = promoteLogs.get(position);
			if(convertView == null){
				view = View.inflate(CircleCachHistoryActivity.this, R.layout.cach_item, null);
				holder = new ViewHolder2(view);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder2)view.getTag();
			}
			holder.actionText.setText(item.desc);
			holder.dateText.setText(item.time);
			
			// The amount sits between two string resources, e.g. symbol + "12.5" + unit.
			holder.moneyText.setText(getString(R.string.yuan_symbol)+item.usedMoney+getString(R.string.menoy_unit));
			return view;
		}
    	
    }
	/**
	 * Caches the three text views of one row.
	 */
	private class ViewHolder2{		
		TextView actionText;
		TextView dateText;
		TextView moneyText;
		public ViewHolder2(View v){
			actionText = (TextView)v.findViewById(R.id.action);
			dateText = (TextView)v.findViewById(R.id.date);
			moneyText = (TextView)v.findViewById(R.id.money);
		}
	}
}
