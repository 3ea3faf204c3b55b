/*
 * Supplies the chat detail list rows. setEntries must run first: it parses each message wrapped in
 * root tags into a MsgTransform card (type, picture, content, link, book data) and wraps bare URLs
 * in anchor tags, and getView reads those results. getView draws positions in reverse, so position
 * 0 shows the last entry. Own messages (isReply) fill the right-hand panel. Other messages fill
 * the left panel, whose content area switches between text, image and book layouts. The listeners
 * set by the activity and the adapter's own avatar and profile listeners are attached to the child
 * views on every bind.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.StringBufferInputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class SmsDetailAdapter extends BaseAdapter {

    /**
     * Parsed cards can also carry type 1 (image layout) and type 2 (book layout), which is why
     * getViewTypeCount reports four types, 0 through 3.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_REPLY = 3;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    Activity activity;
    private List<MessageMetaData.Entry> entries;
    private MessageMetaData.Entry selfEntry;

    OnResendListener resendListener;

    private IDrawablePullover imagePuller;

    /**
     * The pixel width used for image cards. It is computed once from the screen width.
     */
    private final float contentWidth;

    private int displayMode;

    private View.OnClickListener avatarClickListener = new AvatarClickListener(this);

    PullListener<ProtocolData.Response_1015> profileCallback = new UserProfileResponseListener(this);

    public SmsDetailAdapter(Activity activity) {
        this.activity = activity;
        float width = (float)((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // Subtracts 46 dp of margins, the avatar size and 10 px. At 3 px per dp on a 1080 px
        // screen with a 93 px avatar, this gives 1080 − 138 − 93 − 10 = 839.
        contentWidth =  width - AppUtil.dpToPx(26 + 12 + 8)
                - activity.getResources().getDimensionPixelSize(R.dimen.size_sms_avatar) - 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on setEntries having set msgTrans. A null msgTrans counts as TYPE_TEXT.
        return entries.get(position).msgTrans != null ?
                entries.get(position).msgTrans.messageType : TYPE_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    public void setSelfEntry(MessageMetaData.Entry entry) {
        this.selfEntry = entry;
    }

    /**
     * Changes the entries in place: each gets a new msgTrans, and msg may be rewritten.
     * LoadMoreScrollListener calls this again with every reloaded list.
     */
    public void setEntries(List<MessageMetaData.Entry> entries) {
        this.entries = entries;
        // One parser serves all entries, because setInput resets it for each new message.
        XmlPullParser parser = Xml.newPullParser();
        for (MessageMetaData.Entry entry : entries) {
            // Only a msg that both starts with root and ends with the closing root tag is treated
            // as a structured card.
            if (!TextUtils.isEmpty(entry.msg) && entry.msg.startsWith("<root>")
                    && entry.msg.endsWith("</root>")) {
                try {
                    parser.setInput(new StringBufferInputStream(entry.msg), "UTF-8");

                    int eType = parser.getEventType();
                    int mtType = -1;
                    String picture = null,
                            msgContent = null,
                            linkUrl = null,
                            bookPic = null,
                            bookName = null,
                            authorName = null;

                    // For each known start tag, the loop steps one event forward and reads that
                    // text node. Unknown tags are passed over. A tag that never appears leaves its
                    // field null, or -1 for the type.
                    while (eType != XmlPullParser.END_DOCUMENT) {
                        switch (eType) {
                            case XmlPullParser.START_TAG://开始节点
                                if (parser.getName().equals("Picture")) {
                                    parser.next();
                                    picture = AppUtil.decodeUrl(parser.getText());
                                } else if (parser.getName().equals("Content")) {
                                    parser.next();
                                    msgContent = AppUtil.decodeUrl(parser.getText());
                                } else if (parser.getName().equals("LinkUrl")) {
                                    parser.next();
                                    linkUrl = AppUtil.decodeUrl(parser.getText());
                                } else if (parser.getName().equals("MessageType")) {
                                    parser.next();
                                    // MessageType is URL-decoded and then parsed as an int.
                                    // Non-numeric text throws NumberFormatException, which lands
                                    // in the catch below.
                                    mtType = Integer.parseInt(Uri.decode(parser.getText()));
                                } else if (parser.getName().equals("BookPic")) {
                                    parser.next();
                                    bookPic = AppUtil.decodeUrl(parser.getText());
                                } else if (parser.getName().equals("BookName")) {
                                    parser.next();
                                    bookName = AppUtil.decodeUrl(parser.getText());
                                } else if (parser.getName().equals("AuthorName")) {
                                    parser.next();
                                    authorName = AppUtil.decodeUrl(parser.getText());
                                }
                                break;
                        }
                        eType = parser.next();
                    }
                    // A message with no MessageType tag keeps type -1.
                    entry.msgTrans = new MessageMetaData.Entry.MsgTransform(mtType, picture, msgContent,
                            linkUrl, bookPic, bookName, authorName);
                }catch (Exception e){
                    e.printStackTrace();
                    // On any parsing failure, the entry becomes TYPE_REPLY with every card field
                    // null, regardless of isReply.
                    entry.msgTrans = new MessageMetaData.Entry.MsgTransform(TYPE_REPLY , null, null,
                            null,  null, null, null);
                }
            }
            else{
                // A plain message takes its type from isReply: 3 when sent by this user, 0
                // otherwise.
                entry.msgTrans = new MessageMetaData.Entry.MsgTransform(entry.isReply ?
                        TYPE_REPLY : TYPE_TEXT, null, null, null, null,
                        null, null);
            }
            // Skips linking when an anchor starting with http, https or www, or an ndaction: link,
            // is already present. This also keeps a second setEntries pass from wrapping the same
            // URLs again.
            if(entry.msg != null && !entry.msg.contains("<a href='http://") && !entry.msg.contains("<a href=\"http://")
                    && !entry.msg.contains("<a href='https://") && !entry.msg.contains("<a href=\"https://")
                    && !entry.msg.contains("<a href='www.") && !entry.msg.contains("<a href=\"www.")
                    && !entry.msg.contains("ndaction:")) {//已含链接的消息不再转换
                String pattern = "(http://|https://|www.)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(entry.msg);
                while (m.find()) {
                    String url = m.group();
                    entry.msg = entry.msg.replace(url, String.format("<a href='%s'>%s</a>", url, url));
                }
            }

        }

    }

    public void setImagePuller(IDrawablePullover imagePuller) {
        this.imagePuller = imagePuller;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setResendListener(OnResendListener listener) {
        this.resendListener = listener;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows themselves are never clickable. All taps go through the listeners attached to child
        // views in getView.
        return false;
    }

    @Override
    public int getCount() {
        return entries != null? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries != null ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag holds a ViewHolder2. Otherwise a new row is
        // inflated and its holder is stored as the tag.
        ViewHolder2 holder = null;
        if (convertView != null) {
            Object holderObj = convertView.getTag();
            if (holderObj != null && holderObj instanceof ViewHolder2) {
                holder = (ViewHolder2) holderObj;
            }
        }

        if (holder == null) {
            convertView = View.inflate(activity, R.layout.usergrade_smsdetail_item, null);

            holder = new ViewHolder2();
            convertView.setTag(holder);

            holder.panelOther = convertView.findViewById(R.id.panel_other);
            holder.otherAvatar = (RoundedImageView) convertView.findViewById(R.id.other_avatar);
            holder.otherAvatar.setOval(true);
            holder.otherVip = (ImageView) convertView.findViewById(R.id.other_vip);
            holder.otherContentPanel = (ViewGroup) convertView.findViewById(R.id.panel_other_content);

            holder.panelMine = convertView.findViewById(R.id.panel_mine);
            holder.mineAvatar =  (RoundedImageView) convertView.findViewById(R.id.mine_avatar);
            holder.mineAvatar.setOval(true);
            holder.mineVip = (ImageView) convertView.findViewById(R.id.mine_vip);
            // The own-message VIP badge is set from the current session only when the row is
            // inflated, not on each bind.
            if (UserSessionManager.getCurrentSession().isVip) {
                holder.mineVip.setVisibility(View.VISIBLE);
            } else {
                holder.mineVip.setVisibility(View.INVISIBLE);
            }
            holder.mineContent = (TextView) convertView.findViewById(R.id.mine_content);
            holder.panelMineContent = convertView.findViewById(R.id.panel_mine_content);

            holder.invTime = (TextView) convertView.findViewById(R.id.inv_time);

            holder.sendButton = (Button) convertView.findViewById(R.id.btn_send);
        }
        // The position is recorded before the empty check, so a holder is updated even when there
        // is nothing to bind.
        holder.position = position;
        if (entries == null || entries.size() <= 0) {
            return convertView;
        }

        MessageMetaData.Entry entry;
        // Reverses the order. With 5 entries, position 0 shows entries.get(4) and position 1 shows
        // entries.get(3).
        entry = entries.get(entries.size() - 1 - position);
        holder.entry = entry;
        if(entry.showTime){
            holder.invTime.setText(AppUtil.formatMessageTime(entry.ts));
            holder.invTime.setVisibility(View.VISIBLE);
        }
        else{
            holder.invTime.setVisibility(View.GONE);
        }
        if (entry.isReply) {
            holder.panelOther.setVisibility(View.GONE);
            holder.panelMine.setVisibility(View.VISIBLE);

            // Own rows take their avatar and uid from selfEntry, so setSelfEntry must be called
            // before such rows are drawn. The avatar is requested at 31 dp square.
            imagePuller.pullForImageView(selfEntry.headUrl, R.drawable.default_avatar,
                    AppUtil.dpToPx(31), AppUtil.dpToPx(31), 0,
                    holder.mineAvatar);
            // AvatarClickListener reads this uid tag to request the profile.
            holder.mineAvatar .setTag( selfEntry.uid);
            holder.mineAvatar.setOnClickListener(avatarClickListener);

            // When AppConstants.pendingFlag is set, every displayed string passes through
            // chineseConverter first. The same rule applies to the text fields below.
            ViewHelper.setSmileyLinkText(activity, holder.mineContent,
                    AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(entry.msg) : entry.msg, null);
            // CopyMessageLongClickListener reads the entry from this tag.
            holder.mineContent.setTag(entry);
            holder.mineContent.setOnLongClickListener(longClickListener);

            holder.panelMineContent.setTag(entry);
            holder.panelMineContent.setOnLongClickListener(longClickListener);

            // The send button is hidden and its listener cleared for successful sends, so a
            // recycled row drops any earlier resend handler. A failed send gets a new
            // ResendClickListener bound to this holder.
            if(entry.sendSuccess){
                holder.sendButton.setVisibility(View.GONE);
                holder.sendButton.setOnClickListener(null);
            } else {
                holder.sendButton.setVisibility(View.VISIBLE);
                holder.sendButton.setOnClickListener(new ResendClickListener(this, holder));
            }
        }
        else {
            holder.panelOther.setVisibility(View.VISIBLE);
            holder.panelMine.setVisibility(View.GONE);

            imagePuller.pullForImageView(entry.headUrl, R.drawable.default_avatar,
                    holder.otherAvatar);
            // isVip is an int here; only 1 shows the badge.
            holder.otherVip.setVisibility(entry.isVip == 1 ? View.VISIBLE : View.GONE);

            if (entry.msgTrans.messageType == TYPE_TEXT) {
                // The panel's first child id shows which card layout is inflated. It is replaced
                // only when the type changes, so recycled rows of the same type reuse their views.
                View vContent = holder.otherContentPanel.getChildAt(0);
                if (vContent == null || vContent.getId() != R.id.sms_detail_original) {
                    holder.otherContentPanel.removeAllViews();
                    LayoutInflater.from(convertView.getContext()).inflate(R.layout.sms_detail_original_type, holder.otherContentPanel, true);
                }
                // Every card layout has a TextView with the id other_content, which is looked up
                // inside the panel.
                TextView tb = (TextView) holder.otherContentPanel.findViewById(R.id.other_content);
                ViewHelper.setSmileyLinkText(activity, tb,
                        AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(entry.msg) : entry.msg, null);
            }
            else if (entry.msgTrans.messageType == 1) {
                View vContent = holder.otherContentPanel.getChildAt(0);
                if (vContent == null || vContent.getId() != R.id.sms_detail_img) {
                    holder.otherContentPanel.removeAllViews();
                    LayoutInflater.from(convertView.getContext()).inflate(R.layout.sms_detail_img_type, holder.otherContentPanel, true);
                }
                TextView tb = (TextView) holder.otherContentPanel.findViewById(R.id.other_content);
                ViewHelper.setSmileyLinkText(activity, tb,
                        AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(entry.msgTrans.content) : entry.msgTrans.content,
                        null, 0);
                // The image is requested at contentWidth wide, with the height scaled by 130/360.
                // At 3 px per dp with contentWidth 839, that is 839 / 1080 × 390 ≈ 302.97,
                // truncated to 302.
                imagePuller.pullForImageView(entry.msgTrans.picture,  R.drawable.sms_img_defualt,
                                (int)contentWidth, (int)(contentWidth / AppUtil.dpToPx(360) * AppUtil.dpToPx(130)),
                                AppUtil.dpToPx(4), 196611,
                                (ImageView) holder.otherContentPanel.findViewById(R.id.img));
            }
            else if (entry.msgTrans.messageType == 2) {
                View vContent = holder.otherContentPanel.getChildAt(0);
                if (vContent == null || vContent.getId() != R.id.sms_detail_book) {
                    holder.otherContentPanel.removeAllViews();
                    LayoutInflater.from(convertView.getContext()).inflate(R.layout.sms_detail_book_type, holder.otherContentPanel, true);
                }
                TextView tb = (TextView) holder.otherContentPanel.findViewById(R.id.other_content);
                ViewHelper.setSmileyLinkText(activity, tb,
                        AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(entry.msgTrans.content) : entry.msgTrans.content,
                        null,0);
                ((TextView)holder.otherContentPanel.findViewById(R.id.book_name)).setText
                        (AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(entry.msgTrans.bookName) : entry.msgTrans.bookName);
                ((TextView)holder.otherContentPanel.findViewById(R.id.book_author)).setText
                        (AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert( entry.msgTrans.authorName) : entry.msgTrans.authorName);
                // The book cover is requested at 36 by 52, values passed directly without dpToPx
                // conversion.
                imagePuller.pullForImageView(entry.msgTrans.bookPic, R.drawable.default_cover,
                                36, 52, 0,
                                (ImageView) holder.otherContentPanel.findViewById(R.id.book_img));
            }
            holder.otherAvatar.setTag( entry.uid);
            //该账号的头像不响应点击
            if(!TextUtils.equals(entry.uid,"37535164"))
            holder.otherAvatar.setOnClickListener(avatarClickListener);

            // The activity's click and long-click listeners find the message through this entry
            // tag. MessageLinkClickListener is one of them.
            holder.otherContentPanel.setOnClickListener(this.clickListener);
            holder.otherContentPanel.setTag(entry);
            holder.otherContentPanel.setOnLongClickListener(this.longClickListener);
        }
        return convertView;
    }

    public void setDisplayMode(int mode){
        this.displayMode = mode;
    }

    /**
     * entry always holds the entry last bound to the row; ResendClickListener passes it on.
     */
    public static class ViewHolder2 {
        public int position;

        public boolean loaded;

        public MessageMetaData.Entry entry;
        public View panelOther;
        public RoundedImageView otherAvatar;
        public ImageView otherVip;
        public ViewGroup otherContentPanel;

        public View panelMine;
        public RoundedImageView mineAvatar;
        public TextView mineContent;
        public ImageView mineVip;
        public View panelMineContent;
        public TextView invTime;

        public Button sendButton;
        public boolean sendable;
    }

    /**
     * Called with the row holder and its bound entry when a failed message's send button is
     * tapped.
     */
    public interface OnResendListener {
        void onResend(ViewHolder2 holder, MessageMetaData.Entry entry);
    }
}
