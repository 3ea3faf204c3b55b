/*
 * Network diagnosis screen. onCreate sets up Umeng feedback with the user's phone as contact and
 * starts a NetCheckTask with three URLs. Routes are traced by running the system ping with a
 * growing TTL: each TraceTask pings once in the background, appends a PingResult to results and
 * then, on the UI thread, decides whether to chain another task. currentTtl, lastAddress,
 * roundTripTime and results are shared by every task in a chain, so only one chain should run at a
 * time. A trace in mode 1 ends the chain; a trace in any other mode is followed by a mode-1 trace
 * to headUrl.
 */
package com.tormelin.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadManager;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceArrayUtil;
import com.tormelin.util.ping.NetworkInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetCheckActivity extends BaseActivity {

    private static final int FIRST_ROUND = 1;
    private static final int MAX_HOPS = 4;
    private final int maxTtl = 30;
    private int currentTtl = 1;
    TextView traceView;
    ScrollView scrollView;
    NavigationBar navigationBar;
    /**
     * Destination IP taken from the first-round ping header; a hop whose host equals it means the
     * destination was reached.
     */
    private String lastAddress = "";
    private static final String FROM_MARKER = "From";
    private static final String EXCEED_MARKER = "exceed";
    private static final String FROM_LOWER = "from";
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
    private static final String TIME_PREFIX = "time=";
    private static final String LOSS_MARKER = "100%";
    private static final String PING_MARKER = "PING";
    private static final int MSG_DONE = 8;
    private List<PingResult> results = new ArrayList<PingResult>();
    /**
     * Milliseconds from starting the ping process to the last output line containing "From" or
     * "from", as set by runPing.
     */
    private float roundTripTime;
    private String targetUrl = "http://www.baidu.com";
    String defaultUrl = AppConstants.apiUrlHead;
    private String headUrl = ResourceArrayUtil.getString(R.string.res_url_head);
    private AsyncTask currentTask = null;
    boolean running = false;
    Handler handler = new NetCheckHandler(this);
    private FeedbackAgent feedbackAgent;
    private UserInfo userInfo;
    private Conversation conversation;
    private View.OnClickListener navRightListener  = new NetCheckClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check_activity); 
		traceView = (TextView) findViewById(R.id.tv_info);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpRightListener(navRightListener);
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
		feedbackAgent = new FeedbackAgent(this);
		userInfo = new UserInfo();
		try {
		    Map<String, String> contact = new HashMap<String, String>();
            // If the session lookup throws, the trace is printed and no contact is set, but
            // feedback setup continues.
            contact.put("plain", UserSessionManager.getCurrentSession().getPhone());
            userInfo.setContact(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		feedbackAgent.setUserInfo(userInfo);
		feedbackAgent.updateUserInfo();
		conversation = feedbackAgent.getDefaultConversation();
			
		// Kept so onDestroy can cancel it.
		currentTask = new NetCheckTask(this).execute(targetUrl, defaultUrl,headUrl);
	}

    /**
	 * 读取 ip138 页面（解析结果未使用），返回本机网络地址信息的第一项。
	 */
    protected String fetchPublicIp() {
		String ip = null;
		InputStream is = null;
		try {
			URL url = new URL("http://m.ip138.com/");
			URLConnection conn = url.openConnection();

			is = conn.getInputStream();
			
			BufferedReader bis = new BufferedReader(new InputStreamReader(is,
					"GB2312"));
			String html = "";
			while ((html = bis.readLine()) != null) {
				if (html.contains(".ip138.com/ic.asp")) {
					// The substring skips the 12 characters of "<iframe src=" plus one more, and
					// ends just after the 6 characters of "ic.asp".
					int startIndex = html.indexOf("<iframe src=") + 1;
					int endIndex = html.indexOf("ic.asp");
					if (endIndex <= startIndex)
						continue;
					ip = html.substring(startIndex + 12, endIndex + 6);
					break;
				}
			}
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
		    if(is != null){
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
		    }
        }
        return NetworkInfo2.fetchIpInfo()[0];
	}
    
    final void sendFeedback(String msg) {
        
       // With no network only a toast is shown and the reply is not added.
       if(!DownloadManager.isNetworkAvailable()){
           ToastUtils.showResShort(R.string.send_no_net_fail_tip);
       }else {
         //add feedback
         conversation.addUserReply(msg);
         //sync to the feedback server
         conversation.sync(new NetCheckSyncListener(this));
       }
    }
    
    @Override
    protected void onDestroy() {
    	// cancel(true) may interrupt the task if it is running.
    	currentTask.cancel(true);
    	currentTask = null;
    	super.onDestroy();
    }
    
    class TraceTask extends AsyncTask {

		private int limit;
		private String url;
		private int mode;

		@Override
		protected Object doInBackground(Object[] p1) {
			return pingRound((Void[]) p1);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		public TraceTask(int limit, String url, int mode) {
			this.limit = limit;
			this.url = url;
			this.mode = mode;
		}

		protected String pingRound(Void... p1) {
			String data = "";
			final String targetUrlStr = url;
			try {
				String host = AppUtil.extractHostFromUrl(targetUrlStr);
				try {
					data = runPing(host);
				} catch (IOException e) {
					e.printStackTrace();
					data = "";
				}
				PingResult hop;
				// Full loss without "exceed" means no reply at this TTL: the hop is "*" unless the
				// TTL is at the limit, where the host is parsed instead. Otherwise the host is
				// parsed, and the time comes from "time=" at the limit or from the measured
				// roundTripTime below it.
				if (data.contains(LOSS_MARKER) && !data.contains(EXCEED_MARKER)) {
					hop = new PingResult(currentTtl == limit ? parseHost(data) : "*", 0, roundTripTime);
				} else {
					hop = new PingResult(
							parseHost(data),
							0,
							currentTtl == limit ? Float
									.parseFloat(parseTime(data))
									: roundTripTime);
				}
				// A parse exception skips adding a hop but still returns data, so handleResult
				// then reads the previous last entry.
				results.add(hop);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		protected void handleResult(String data) {
		    // Empty output ends the chain here.
		    if(TextUtils.isEmpty(data)){
		        return;
		    }
			try {
				PingResult result = results.get(results.size() - 1);
				// When the destination is reached early, TTL jumps to the limit, this hop is
				// removed and the ping is repeated. For example, with limit 30 and the destination
				// reached at TTL 7, currentTtl becomes 30 and the seventh entry is replaced by a
				// full-TTL ping.
				if (result.host.equals(lastAddress)) {
					if (currentTtl < limit) {
						currentTtl = limit;
						results.remove(results.size() - 1);
						new TraceTask(limit, url, mode).execute(new Void[0]);
					} else {
						traceView.append("trace desUrl:"
								+ AppUtil.extractHostFromUrl(url) + "\n");
						for(PingResult res:results){
						    traceView.append(res.host + "\n");
						}
						handler.sendEmptyMessage(1);
						if(mode == 1){
							traceView.append(getString(R.string.net_check_end));
							handler.sendEmptyMessage(MSG_DONE);
						}
						else{
							traceView.append("\n");
							// The shared state is reset before the trace to headUrl with limit 30
							// and mode 1, so that trace ends the chain.
							currentTtl = 1;
							lastAddress = "";
							roundTripTime = 0;
							if(results != null){
							    results.clear();
							}
							new TraceTask(30, headUrl, 1).execute(new Void[0]);
						}
					}
				} else if (currentTtl < limit) {
					currentTtl++;
					new TraceTask(limit, url, mode).execute(new Void[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(data);
		}

	}
    
    private String runPing(String host) throws IOException {
		String data = "";
		BufferedReader reader = null;
		// Sends one packet with the current TTL; the host is appended after the trailing space.
		final String cmd = String.format("/system/bin/ping -c 1 -t %d ",
				currentTtl);
		final long startTime = System.nanoTime();
		final Process p = Runtime.getRuntime().exec(cmd + host);
		String line;
		reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		while ((line = reader.readLine()) != null) {
			data += (line + "\n");
			// Each line containing "From" or "from" updates roundTripTime, so the last such line
			// wins; if there is none, the previous value remains.
			if (line.contains(FROM_MARKER) || line.contains(FROM_LOWER)) {
				long duration = System.nanoTime() - startTime;
				roundTripTime = duration / 1000000f;
			}
		}
		p.destroy();
		// Empty output throws IllegalArgumentException, which only the outer catch in pingRound
		// handles, so data stays "" and the chain stops.
		if (data.equals(""))
			throw new IllegalArgumentException();
		// Only the first round sets lastAddress, from the "PING host (ip)" header.
		if (currentTtl == FIRST_ROUND)
			lastAddress = parseResolvedIp(data);
		return data;
	}
    
    private String parseHost(String data) {
		String address = "";
		if (data.contains(FROM_MARKER)) {
			String withFrom = data.substring(data.indexOf(FROM_MARKER)
					+ FROM_MARKER.length() + 1);
			
			if (withFrom.contains(OPEN_PAREN))
				address = withFrom.substring(withFrom.indexOf(OPEN_PAREN) + 1,
						withFrom.indexOf(CLOSE_PAREN));
			else {
				final String firstLine = withFrom.substring(0,
						withFrom.indexOf("\n"));
				address = firstLine.substring(0,
						firstLine.contains(":") ? firstLine.indexOf(":")
								: firstLine.indexOf(" "));
			}
		} else {
			address = data.substring(data.indexOf(OPEN_PAREN) + 1,
					data.indexOf(CLOSE_PAREN));
		}

		return address;
	}
    
    private String parseResolvedIp(String data) {
        String ip = "";
        if (data.contains(PING_MARKER))
            ip = data.substring(data.indexOf(OPEN_PAREN) + 1,
                    data.indexOf(CLOSE_PAREN));
        return ip;
    }
    
    private String parseTime(String data) {
        String ip = "";
        // "time=12.3 ms" yields "12.3"; without "time=" it returns "", which Float.parseFloat
        // rejects.
        if (data.contains(TIME_PREFIX)) {
            String timeStr = data.substring(data.indexOf(TIME_PREFIX)
                    + TIME_PREFIX.length());
            ip = timeStr.substring(0, timeStr.indexOf(" "));
        }
        return ip;
    }
}
