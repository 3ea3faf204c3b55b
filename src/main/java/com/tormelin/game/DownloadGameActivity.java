/*
 * Shows the game downloads stored in the shelf cache as a list and lets the user start, pause,
 * install, open or delete them. initViews builds the list once from
 * DatabaseManager.getShelfCache().getAllDownloads(). DownloadStateListener and
 * PackageAddedReceiver then update rows in place: they find a row with findPositionByPackage and
 * reach its ViewHolder2 through the child view's tag. The download service is bound in onResume
 * and unbound in onPause, and DownloadServiceCallback fills in downloadService only once the
 * connection arrives. The package-added receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.tormelin.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.cleanup.EzineDatabase;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.ListAdapter2;

import java.util.List;

public class DownloadGameActivity extends BaseActivity {
	private NavigationBar navigationBar;
	private RelativeLayout emptyView;
	ListView listView;
	GameListAdapter listAdapter;
    private PackageAddedReceiver packageReceiver;
	private ClipDrawable clipDrawable;
	/**
	 * Set by DownloadServiceCallback.onServiceBound and cleared in onPause; it is null between the
	 * bind request and the connection, even when serviceBound is true.
	 */
	DownloadService downloadService = null;
	/**
	 * Holds the return value of bindService, meaning the bind was requested, not that the
	 * connection has arrived.
	 */
	boolean serviceBound;
	private TextView titleView;
	private AdapterView.OnItemLongClickListener itemLongClickListener = new DeleteItemListener(this);
	private DownloadServiceConnection serviceCallback;
	public static interface DownloadStateCallback extends DownloadClient2  {
		void onDownloadComplete(String fileName);
	}
	/**
	 * Handed to the service on connection and taken back (set to null) in onPause, so service
	 * events reach the list only while the activity is resumed.
	 */
	DownloadClient2 downloadCallback = new DownloadStateListener(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_game_layout);
        initViews();
        // The receiver is registered after the views exist, because it looks rows up in listView.
        registerPackageReceiver();
    }
	
	/**
	 * The close button gets its background and text color twice: first from resources, then from
	 * SkinManager, whose values replace the first ones.
	 */
	private void initViews() {
    	navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setRightVisible(true);
		navigationBar.setUpRightView(null,
				mContext.getResources().getString(R.string.close), mContext
						.getResources().getDrawable(R.drawable.btn_topbar_edge_selector), R.color.btn_topbar_text_selector,
				new CloseClickListener(this));
		navigationBar.setUpRightViewBg(SkinManager.getInstance()
				.getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance()
				.getColorStateList("btn_topbar_text_selector"));
    	listView = (ListView) findViewById(R.id.gamelist);
    	listAdapter = new GameListAdapter(this, DatabaseManager.getShelfCache().getAllDownloads());
    	listView.setAdapter(listAdapter);
    	listView.setOnItemLongClickListener(itemLongClickListener);
    	emptyView = (RelativeLayout) findViewById(R.id.rl_none_data);
		// Shows the empty-state view right away when the shelf cache has no downloads.
		refreshEmptyState();
    }
	
	/**
	 * Does nothing when the adapter is null; otherwise the empty view is hidden exactly when the
	 * adapter has at least one item.
	 */
	public void refreshEmptyState() {
		if (listAdapter != null) {
			boolean hasData = false;
			if (listAdapter.getItems().size() > 0) {
				hasData = true;
			}
			setEmptyVisible(hasData);
		}
	}
	
	public void setEmptyVisible(boolean hasData) {
		if (emptyView != null) {
			emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Linear scan over the adapter that compares package names without regard to case and returns
	 * the first match. It returns -1 when nothing matches or the list or adapter doesn't exist
	 * yet, and every item is cast to DownloadData.
	 */
	public int findPositionByPackage(String packageName) {
		int ret = -1;
		if(listView != null && listView.getAdapter() != null) {
			int count = listView.getAdapter().getCount();
			DownloadData data = null;
			for(int i=0; i<count; i++) {
				data = (DownloadData)listView.getAdapter().getItem(i);
				if (data != null && packageName.equalsIgnoreCase(data.getPackage())) {
					ret = i;
					break;
				}
			}
		}
		return ret;
	}
	
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// A new connection object is made for every resume, so the one unbound in onPause is
    	// always the one bound here.
    	serviceCallback = new DownloadServiceCallback(this);
    	serviceBound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, serviceCallback, Context.BIND_AUTO_CREATE, true);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (serviceBound) {
    		try {
    			// The callback is detached before unbinding, so the service stops calling into
    			// this activity while it is paused; a failure here is only logged, so unbinding
    			// still happens.
    			downloadService.setCallback((DownloadClient2) null);
		    } catch (Throwable e) {
            	e.printStackTrace();
	        }
    		// The last argument is true only when EzineDatabase reports no pending downloads.
    		ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, serviceCallback, !EzineDatabase.hasPendingDownloads());
    		downloadService = null;
    		serviceCallback = null;
    	}
    }
    
    /**
     * Sends the package name and the download and install flags as query parameters of a request
     * built for protocol 80012. The request is fetched asynchronously with a loader on the main
     * looper, and the reply goes to InstallReportListener.
     */
    public void reportInstall(final String packageName, String install, String download) {
		NetWriter netWriter = new NetWriter();
		int protocolNum = 80012;
		netWriter.append("PackName", packageName);
		netWriter.append("Download", download);
		netWriter.append("Install", install);
		String reportInstall = netWriter.url(protocolNum);
		NetDataLoader dataLoader = new NetDataLoader(Looper.getMainLooper());
		dataLoader.fetchAsync(NetDataLoader.DataType.ACT, protocolNum, reportInstall, ProtocolData.BaseResponse.class, null, null, new InstallReportListener(this), true);
	}
	
	public void registerPackageReceiver() {
        if (packageReceiver == null)
            packageReceiver = new PackageAddedReceiver();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so without this scheme the
        // filter would never match.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }
    
    public void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }
    
    @Override
    protected void onDestroy() {
    	// The receiver is unregistered before super.onDestroy, and the field is set to null so a
    	// second call is harmless.
    	unregisterPackageReceiver();
    	super.onDestroy();
    }
    
    /**
     * Adapter over the shelf-cache download list; its item list is also changed directly by
     * DeleteConfirmListener and DownloadStateListener.
     */
    class GameListAdapter extends ListAdapter2<DownloadData> {
    	// outer activity, used by ItemClickListener
    	final DownloadGameActivity activity = DownloadGameActivity.this;
    	private Context adapterContext;
    	private IDrawablePullover imagePuller;

		public GameListAdapter(Context context,List<DownloadData> list) {
			super(context, list);
			adapterContext = context;
			imagePuller = DrawablePullerProvider.getInstance();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder2 holder = null;
			// Standard view recycling: a new row is inflated and given a ViewHolder2 as its tag
			// only when there is no view to reuse. Other code depends on that tag to find a row's
			// holder.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(adapterContext).inflate(R.layout.downloadgame_item, parent, false);
				convertView.setTag(holder);
				holder.bindViews(convertView);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.bindData(getItem(position));
			return convertView;
		}
		
		class ViewHolder2 {
			// outer adapter, used by ItemClickListener
			final GameListAdapter adapter = GameListAdapter.this;
			public ImageView iconView;
			public TextView nameView;
			public TextView sizeView;
			public TextView progressView;
			private ClipDrawable progressDrawable;

			public void bindViews(View view) {
				iconView = (ImageView) view.findViewById(R.id.img);
				nameView = (TextView) view.findViewById(R.id.name);
				sizeView = (TextView) view.findViewById(R.id.size);
				progressView = (TextView) view.findViewById(R.id.progress);
				progressDrawable = (ClipDrawable)((LayerDrawable)progressView.getBackground()).findDrawableByLayerId(R.id.clip);
			}
			
			/**
			 * Progress is in tenths of a percent: 1000 shows the install text, and 555 shows
			 * "55%". The clip level is progress times 10, so 1000 gives 10000, ClipDrawable's full
			 * level.
			 */
			public void updateProgress(int progress) {
				if (progress == 1000) {
					progressView.setText(R.string.install_game);
				} else {
					progressView.setText(String.format("%d%%", progress/10));
				}
				progressDrawable.setLevel(progress * 10);
			}
			
			public void bindData(DownloadData data) {
				nameView.setText(data.getName());
				sizeView.setText(data.getSize());
				final String url = AppUtil.getGamecenterValue(data.getPackage());
				imagePuller.pullForImageView(url, R.drawable.ad_default_small, AppUtil.dpToPxDensity(59.0F), AppUtil.dpToPxDensity(59.0F), AppUtil.dpToPxDensity(5.0F), iconView);
				// The tag on progressView carries the row's data to ItemClickListener.
				progressView.setTag(data);
				// Status 2 shows open or install depending on whether the package is already
				// installed, status 1 shows continue, and every other status shows the waiting
				// text.
				if (data.getStatus() == 2) {
					if (AppUtil.isPackageInstalled((Context) DownloadGameActivity.this, data.getPackage())) {
						progressView.setText(R.string.open_game);
					} else {
						progressView.setText(R.string.install_game);
					}
				} else if (data.getStatus() == 1) {
					progressView.setText(R.string.continue_game);
				} else {
					progressView.setText(R.string.downloadgame_wait);
				}
				if (!TextUtils.isEmpty(data.getDownloadedSize()) && !TextUtils.isEmpty(data.getTotalSize())) {
				    float totalSize = Float.parseFloat(data.getTotalSize());
	                float downloadedSize = Float.parseFloat(data.getDownloadedSize());
	                // Both sizes are strings parsed as floats. With 5 MB of 10 the ratio 0.5
	                // becomes level 5000 out of 10000.
	                int progress1 = (int) (downloadedSize / totalSize * 10000);
					progressDrawable.setLevel(progress1);
				}
				bindClickListener();
				// The stored progress is a percent (DownloadStateListener saves progress/10), so
				// 40 becomes level 4000.
				progressDrawable.setLevel(data.getProgress() * 100);
			}
			
			public void bindClickListener() {
				// A new listener is made on every bind, so it always refers to this holder.
				progressView.setOnClickListener(new ItemClickListener(this));
			}
		}
    }
    
    /**
     * When a package is installed that has a download of type 18 in the shelf cache, reports the
     * install and switches its visible row to the open text.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                DownloadData data = DatabaseManager.getShelfCache().getDownload(18, packageName);
                if (data != null) {
                    reportInstall(packageName, "1", "1");
                    int position = findPositionByPackage(data.getPackage());
                    if (position != -1) {
                        // Turns the adapter position into a child index of the visible rows:
                        // position 7 with first visible position 5 gives child 2. The child is
                        // null when the row is off screen.
                        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
                        if(child != null && child.getTag() instanceof GameListAdapter.ViewHolder2) {
                            GameListAdapter.ViewHolder2 holder2 = (GameListAdapter.ViewHolder2)child.getTag();
                            holder2.progressView.setText(R.string.open_game);
                        }
                    }
                }
            }
        }
    }
}
