/*
 * Shows a feedback chat screen. onCreate looks up the views and attaches listeners, takes the
 * feedback SDK's default conversation, binds ReplyAdapter to the list, then requests a sync and
 * starts a polling thread. The adapter reads the conversation's reply list on every call and keeps
 * no copy, so replies added by a sync appear once the list is redrawn. The date format, handler
 * and input views are package-private fields that the helper listener and handler classes, each
 * built with this activity, can reach.
 */
package com.tormelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义UI的FeedbackActivity
 */
@SuppressLint("NewApi")
public class CustomActivity extends BaseActivity {

    /**
     * Used by ReplyAdapter to inflate rows; set to this activity in onCreate before any row can be
     * built.
     */
    private Context context;

    /**
     * Must equal the number of distinct values getItemViewType returns (user 0, developer 1),
     * because ListView keeps one recycle pool per type index below this count.
     */
    private final int viewTypeCount = 2;
    private final int userViewType = 0;
    private final int devViewType = 1;
    /**
     * Package-private flag: set to false in onCreate and changed to true only in onDestroy.
     */
    boolean running = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.umeng_fb_custom);
        context = this;
        running = false;
        initViews();

        // agent has to be assigned before the adapter is attached and refreshReplies runs, because
        // both read the reply list through it.
        agent = new FeedbackAgent(this).getDefaultConversation();
        replyAdapter = new ReplyAdapter();

        replyListView.setAdapter(replyAdapter);
        // One sync runs straight away; the polling thread started next is handed this activity.
        refreshReplies();
        startSync();
    }

    private void startSync() {
        new PollingThread(this).start();
    }

    @Override
    protected void onDestroy() {
        running = true;
        super.onDestroy();
    }

    /**
     * Binds every view this screen uses and gives each click, toggle, submit and refresh listener
     * a reference to this activity.
     */
    private void initViews() {
        replyListView = findViewById(R.id.fb_reply_list);
        replyLayout = findViewById(R.id.fb_input_layout);
        sendButton = findViewById(R.id.fb_send_btn);
        replyInput = findViewById(R.id.fb_send_content);
        swipeRefresh = findViewById(R.id.fb_reply_refresh);

        TextView mNameLabel = (TextView) findViewById(R.id.name_label);
        mNameLabel.setText(R.string.user_feed_back);

        View mCommonBack = findViewById(R.id.common_back);
        mCommonBack.setBackgroundResource(R.drawable.btn_topbar_back_selector_new);
        mCommonBack.setOnClickListener(new CloseListener(this));

        // "添加联系方式"按钮
        TextView mRightView = (TextView) findViewById(R.id.right_view);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setText(R.string.fb_add_contact);
        mRightView.setOnClickListener(new ToggleInputListener(this));

        // The contact area and its OK button are bound here; ToggleInputListener on the title
        // bar's right view is given this activity as well.
        emailLayout = findViewById(R.id.umeng_fb_contact_layout);
        emailInput = findViewById(R.id.fb_contact_content);
        okButton = findViewById(R.id.fb_ok_btn);
        okButton.setOnClickListener(new SubmitInputListener(this));

        sendButton.setOnClickListener(new SendReplyListener(this));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
    }

    /**
     * Shared by every row and used only from getView, which formats reply times as full date and
     * time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Handler handler = new RefreshHandler(this);



    // UI控件
    private ListView replyListView;
    private Button sendButton;
    SwipeRefreshLayout swipeRefresh;
    // 新反馈输入框
    EditText replyInput;
    // 联系方式区域
    LinearLayout emailLayout;
    // 联系方式框
    EditText emailInput;
    // "确定"按钮
    private Button okButton;
    // 表示正在输入区域是发送给开发者新消息区域还是联系方式区域
    LinearLayout replyLayout;

    // List Adapter
    ReplyAdapter replyAdapter;

    /**
     * Serves rows straight from agent.getReplyList(), so count, items and view types always
     * reflect the list as it is at the moment of the call.
     */
    class ReplyAdapter extends BaseAdapter {

        class ReplyViewHolder {
            // 头像
            ImageView portraitView;
            // 内容
            TextView contentView;
            // reply的日期
            TextView dateView;
            // Loading圈
            ProgressBar progressBar;
            // 发送失败图标
            ImageView failedIcon;
        }

        // 消息数
        @Override
        public int getCount() {
            return agent.getReplyList().size();
        }

        // "条目对象"
        @Override
        public Object getItem(int position) {
            return agent.getReplyList().get(position);
        }

        // 条目id
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when replies are inserted
            // ahead of a row.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the exact type "dev_reply" is a developer row; any other value, null included,
            // is treated as a user row.
            String type = agent.getReplyList().get(position).type;
            if ("dev_reply".equals(type)) {
                return devViewType;
            } else {
                return userViewType;
            }
        }

        // 条目UI
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = agent.getReplyList().get(position);
            View thisView = null;
            ReplyViewHolder viewHolder = null;

            // A new row picks its layout from the reply type; a recycled convertView already has
            // the right layout because getItemViewType uses the same test.
            if (convertView == null) {
                if ("dev_reply".equals(reply.type)) {
                    thisView = LayoutInflater.from(context).inflate(R.layout.umeng_fb_dev_reply, null);
                } else {
                    thisView = LayoutInflater.from(context).inflate(R.layout.umeng_fb_user_reply, null);
                }
                viewHolder = new ReplyViewHolder();
                viewHolder.portraitView = thisView.findViewById(R.id.user_portrait);
                viewHolder.contentView = thisView.findViewById(R.id.fb_reply_content);
                viewHolder.progressBar = thisView.findViewById(R.id.fb_reply_progressBar);
                viewHolder.failedIcon = thisView.findViewById(R.id.fb_reply_state_failed);
                viewHolder.dateView = thisView.findViewById(R.id.fb_reply_date);
                thisView.setTag(viewHolder);

            } else {
                thisView = convertView;
                viewHolder = (ReplyViewHolder) thisView.getTag();
            }
            viewHolder.contentView.setText(reply.content);

            // Only user rows show send status: "not_sent" shows the failed icon and "sending"
            // shows the spinner; both are reset otherwise, since recycled rows keep the previous
            // row's visibility.
            if (!"dev_reply".equals(reply.type)) {
                if ("not_sent".equals(reply.status)) {
                    // 显示"发送失败"图标
                    viewHolder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.failedIcon.setVisibility(View.GONE);
                }

                if ("sending".equals(reply.status)) {
                    // 显示Loading图标
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            }

            // 日期的同异显示判断
            if (position == 0) {
                Date newDate = new Date(reply.created_at);
                viewHolder.dateView.setText(dateFormat.format(newDate));
                viewHolder.dateView.setVisibility(View.VISIBLE);
            } else {

                // This branch only runs with position of at least 1, so position - 1 is always a
                // valid index.
                if (position - 1 < 0) {
                    // not possible
                } else {
                    Reply prevReply = agent.getReplyList().get(position - 1);

                    // 与上条记录相差100秒显示。
                    if (reply.created_at - prevReply.created_at > 100 * 1000) {
                        Date newDate = new Date(reply.created_at);
                        viewHolder.dateView.setText(dateFormat.format(newDate));
                        viewHolder.dateView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.dateView.setVisibility(View.GONE);
                    }
                }
            }

            return thisView;
        }
    }

    /**
     * 反馈信息同步完成后，更新UI界面
     */
    final void refreshReplies() {
        // Sends a sync request for the conversation; ReplySyncListener receives the result.
        agent.sync(new ReplySyncListener(this));
    }

    /**
     * 滚动到未尾,第position条可见
     */
    final void scrollToLastReply() {
        // Scrolls toward position getCount(), one past the last reply index; nothing happens on an
        // empty list.
        if (replyAdapter.getCount() > 0) {
            replyListView.smoothScrollToPosition(replyAdapter.getCount());
        }
    }

    /**
     * Holds the conversation object, not a FeedbackAgent; all adapter reads go through it.
     */
    Conversation agent;

}
