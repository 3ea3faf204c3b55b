/*
 * Manages one shared Umeng FeedbackAgent and the contact fields stored in the user's feedback
 * profile. getAgent creates the agent on first use and, the first time a user is found logged in,
 * stores the account under the "plain" key and uploads it. getEmail and setEmail read and write
 * the "email" key through that agent. syncConversation uses a fresh agent and posts replies
 * through FeedbackReplyListener.
 */
package com.tormelin;

import android.content.Context;

import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟反馈类
 *
 */
public class FeedbackHelper {
	
	private static FeedbackAgent agent = null;
	
	/**
	 * Set once the account has been uploaded and never reset, so a later login as another account
	 * is not re-sent by getAgent.
	 */
	private static boolean synced = false;
	
	public static synchronized FeedbackAgent getAgent(Context context) {
		if (agent == null) {
			try {
				agent = new FeedbackAgent(context);
			}
			catch (Exception e) {
				e.printStackTrace();
				// A failed construction returns null and leaves agent null, so the next call tries
				// again.
				return null;
			}
		}

		if (!synced && UserSessionManager.isLoggedIn()) {
			UserInfo userInfo = agent.getUserInfo();
			if (userInfo == null)
				userInfo = new UserInfo();

			Map<String, String> contact = userInfo.getContact();
			if (contact == null)
				contact = new HashMap<String, String>();
			contact.put("plain", UserSessionManager.getCurrentSession().getAccount());
			userInfo.setContact(contact);
			agent.setUserInfo(userInfo);
			agent.updateUserInfo();
			synced = true;
		}

		return agent;
	}
	
	public static String getEmail(Context context) {
		UserInfo info = null;
		String result = "";
		try {
			info = getAgent(context).getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info != null) {

			Map<String, String> contact = info.getContact();
			if (contact != null) {
				for(Map.Entry<String, String> e : contact.entrySet()) {
					// Keys match case-insensitively. If several keys differ only in case, the last
					// one iterated wins; with none, the result stays empty.
					result = "email".equalsIgnoreCase(e.getKey()) ? e.getValue() : result;
				}
			}
		}
		
		return result;
	}
	
	public static void setEmail(Context context, String email) {
		UserInfo info = null;
		try {
			info = getAgent(context).getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (info == null)
			info = new UserInfo();
		
		Map<String, String> contact = info.getContact();
		if (contact == null)
			contact = new HashMap<String, String>();
		contact.put("email", email);
		contact.put("plain", UserSessionManager.getCurrentSession().getAccount());
		info.setContact(contact);
		agent.setUserInfo(info);
		agent.updateUserInfo();
	}
	
	public static void syncConversation(Context context) {
		FeedbackAgent agent = new FeedbackAgent(context);
		Conversation defaultConversation = agent.getDefaultConversation();
		defaultConversation.sync(new FeedbackReplyListener(context));
	}

}
