/*
 * Shows message rows with avatar, name, time, text, an unread count and badges. setList must run
 * before display: it changes every entry in place. Messages wrapped in <root> are parsed as XML
 * into a MsgTransform; other messages get a fixed type. Bare web addresses are then wrapped in
 * anchor tags. getView builds the shown text from the message type, converts its HTML to plain
 * text with smileys, and sets the badges.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.ScreenSize;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.MessageMetaData;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.StringBufferInputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class MessageAdapter extends SuperAdapter {
	
	private List<MessageMetaData.Entry> list;
	private Activity activity;
	
	/**
	 * Taken from the default avatar bitmap and given to each holder as its image shape.
	 */
	private int avatarWidth;
	private int avatarHeight;
	
	public MessageAdapter(Activity context) {
		activity = context;
		Bitmap bitmap = ((BitmapDrawable) activity.getResources()
				.getDrawable(R.drawable.default_avatar)).getBitmap();
		avatarWidth = bitmap.getWidth();
		avatarHeight = bitmap.getHeight();
	}
	
	/**
	 * The list must be non-null. Running this again on the same entries does not wrap links twice,
	 * because the href check below then matches.
	 */
	public void setList(List<MessageMetaData.Entry> list) {
		this.list = list;
		// One parser serves every entry; setInput restarts it on each message.
		XmlPullParser parser = Xml.newPullParser();
		for (MessageMetaData.Entry entry : list){
			// A null msg becomes empty and gets no MsgTransform here, so getView then shows empty
			// text unless msgTrans was set earlier.
			if(entry.msg == null){
				entry.msg = "";
			}else if(entry.msg.startsWith("<root>") && entry.msg.endsWith("</root>")){
				try{
					parser.setInput(new StringBufferInputStream(entry.msg),"UTF-8");
					int eventType = parser.getEventType();
					String xmlPicture = null;
					String xmlContent = null;
					String xmlUrl = null;
					String xmlBookPic = null; 
					String xmlBookName = null; 
					String xmlAuthorName = null;
					int xmlMsgType = -1;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
                        	// After a known start tag, next() moves onto its text event, which
                        	// getText then reads. Unknown tags are skipped.
                        	if(parser.getName().equals("Picture")){
                        		parser.next();
                        		xmlPicture = AppUtil.decodeUrl(parser.getText());
                        	}else if(parser.getName().equals("Content")){
                        		parser.next();
                        		xmlContent = AppUtil.decodeUrl(parser.getText().replace("+", "%20"));
                        	}else if(parser.getName().equals("LinkUrl")){
                        		parser.next();
                        		xmlUrl = AppUtil.decodeUrl(parser.getText());
                        	}else if(parser.getName().equals("MessageType")){
                        		parser.next();
                        		// A non-numeric value throws and ends in the catch below with type
                        		// 3. A missing MessageType tag leaves −1.
                        		xmlMsgType = Integer.parseInt(Uri.decode(parser.getText()));
                        	}else if(parser.getName().equals("BookPic")){
                        		parser.next();
                        		xmlBookPic = AppUtil.decodeUrl(parser.getText());
                        	}else if(parser.getName().equals("BookName")){
                        		parser.next();
                        		xmlBookName = AppUtil.decodeUrl(parser.getText());
                        	}else if(parser.getName().equals("AuthorName")){
                        		parser.next();
                        		xmlAuthorName = AppUtil.decodeUrl(parser.getText());
                        	}
                            break;
                        case XmlPullParser.END_TAG:
                            break;
						}
		                eventType = parser.next();
					}
					// Any tag that was absent leaves its value null.
					entry.msgTrans = new MessageMetaData.Entry.MsgTransform(xmlMsgType, xmlPicture, xmlContent, xmlUrl, xmlBookPic, xmlBookName, xmlAuthorName);
				}catch (Exception e){
					e.printStackTrace();
					// 3: plain message in the old format
					entry.msgTrans = new MessageMetaData.Entry.MsgTransform(3,null,null,null,null,null,null);
				}
			}else{
				// replies use the old-format type 3, other plain messages type 0
				entry.msgTrans = new MessageMetaData.Entry.MsgTransform(entry.isReply ? 3 : 0,null,null,null,null,null,null);
			}
			String url_pattern="(http://|https://|www.)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
			// Messages that already hold an anchor with one of these schemes, or an ndaction:
			// link, are left unchanged so existing links are not wrapped again.
			if(!(entry.msg.contains("<a href='http://") || entry.msg.contains("<a href=\"http://") || 
					entry.msg.contains("<a href='https:")|| entry.msg.contains("<a href=\"https://") ||
					entry.msg.contains("<a href='www.")|| entry.msg.contains("<a href=\"www.") || 
					entry.msg.contains("ndaction:"))){
				Pattern pattern=Pattern.compile(url_pattern);
				Matcher matcher=pattern.matcher(entry.msg);
				// The matcher scans the string as it was before any replacement, and each replace
				// changes every copy of that address in entry.msg.
				while(matcher.find()){
					String url=matcher.group();
					entry.msg = entry.msg.replace(url, String.format("<a href='%s'>%s</a>", url, url));
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public MessageMetaData.Entry getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder holder = null;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag != null && tag instanceof ViewHolder) {
				holder = (MessageViewHolder) tag;
			}
		}
		
		if (null == holder) {
			convertView = View.inflate(activity, R.layout.meta_message_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new MessageViewHolder();
			convertView.setTag(holder);
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
			holder.avatar.setOval(true);
			holder.imageView = holder.avatar;
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.imageType = 0 + 1001;
			holder.imageShape = new ScreenSize(avatarWidth, avatarHeight);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.more = convertView.findViewById(R.id.more);
			
			holder.imageShape = new ScreenSize(avatarWidth, avatarHeight);
			holder.imageRoundPx = AppUtil.dpToPx(9.0F);
			holder.official = (ImageView) convertView.findViewById(R.id.official);
		}
		
		// Reset on every bind, so a reused holder refers to its current row.
		holder.position = position;
		holder.absListView = (AbsListView) parent;
		
		if (list.size() > 0) {
			MessageMetaData.Entry entry = list.get(position);
			holder.entry = entry;
			String nickName = entry.nickName;
			holder.imageUrl = entry.headUrl;
			mDrawablePullover.pullForImageView(holder.imageUrl, R.drawable.default_avatar,holder.imageView);
			// When pendingFlag is set, the name goes through chineseConverter before display; the
			// message text gets the same treatment below.
			holder.name.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(nickName):nickName);
			holder.time.setText(AppUtil.formatDateTime(entry.ts));
			String msg="";
			// A null msgTrans leaves msg empty.
			if(entry.msgTrans != null){
				// 1: picture message, 2: book message
				if(entry.msgTrans.messageType == 1){
					msg = activity.getString(R.string.sms_picture) + entry.msgTrans.content; 
				}else if(entry.msgTrans.messageType == 2){
					msg = activity.getString(R.string.sms_book) + entry.msgTrans.content; 
				}else{
					msg += entry.msg;
				}
			}
			// toString flattens the parsed HTML, so anchors added in setList keep only their text
			// and lose their link spans. Smileys are then built on that plain text.
			Spanned span = Html.fromHtml(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(msg) : msg);
			holder.content.setText(Smileyhelper.getInstance().buildSmileySpannable(span.toString()));
			// Zero or a negative count hides the badge; 5 shows "5".
			if (entry.noRead <= 0) {
				holder.num.setVisibility(View.GONE);
			} else {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(Integer.toString(entry.noRead));
			}
			holder.more.setVisibility(View.VISIBLE);
			// The official badge appears only for this single uid.
			if (TextUtils.equals(entry.uid,"37535164")){
				holder.official.setVisibility(View.VISIBLE);
			} else {
				holder.official.setVisibility(View.GONE);	
			}
			// Only an isVip of exactly 1 shows the VIP mark.
			holder.vip.setVisibility(entry.isVip == 1 ? View.VISIBLE : View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Extends the shared ViewHolder with this row's text views, badges and current entry.
	 */
	public static class MessageViewHolder extends ViewHolder {
		public ImageView vip;
		public TextView name, time, content, num;
		public View more;
		public MessageMetaData.Entry entry;
		public RoundedImageView avatar;
		public ImageView official;
	}
	
}
