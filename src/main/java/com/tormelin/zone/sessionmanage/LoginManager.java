/*
 * Sends the login, random-account and user-info requests to the server and turns the replies into
 * result codes, session IDs and user objects. Each method fills a NetWriter with fields such as
 * imei, imsi, versions, channel and screen size, and turns it into a URL for a numbered request.
 * It then fetches a typed reply through a NetDataLoader built on the main looper. A resultState of
 * 10000 is treated as success everywhere. Each call leaves a text in message for getMessage, and
 * loginByAccount sends the accountId that the last successful requestRandomAccount stored, or 0 if
 * none has.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.CipherUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DeviceInfo;
import com.tormelin.zone.sessionmanage.task.LoginOutcome;

import java.io.IOException;

/**
 * <p>
 * 统一获取用户信息的控制类
 * </p>
 * 
 */
public class LoginManager
{
	/**
	 * Overwritten by the constructor with DeviceInfo.getImei(); sent as the imei field of every
	 * login request.
	 */
	private String imei = "00000000";

	private Context context;

	/**
	 * Holds the text from whichever request ran last, and its meaning depends on the call: account
	 * name, nickname, error text or session ID. It is null until a call sets it.
	 */
	private String message = null;

	/**
	 * Read once at construction. doAccountLogin leaves out the imsi field when this is null, while
	 * the other logins append it as it is.
	 */
	private String imsi;

	/**
	 * Shared by all instances. A successful requestRandomAccount sets it and loginByAccount sends
	 * it, so it stays 0 until such a reply arrives.
	 */
	private static long accountId = 0;

	private static final String DEFAULT_ID = "0";

	/**
	 * Only requestRandomAccount returns this constant; the other methods return a literal 0 for
	 * success.
	 */
	public static final int SUCCESS_CODE = 0;

	/**
	 * Reads the device identifiers once, so this instance does not see later changes to them.
	 */
	public LoginManager(Context context)
	{
		this.context = context;
		this.imei = DeviceInfo.getImei();
		this.imsi = DeviceInfo.getImsi();
	}

	/**
	 * Asks the server for a generated account. It returns -1 when no reply is parsed and
	 * SUCCESS_CODE (0) when resultState is 10000. Otherwise it returns the server's resultState
	 * itself, so a reply with 10003 returns 10003. On success message holds the account name and
	 * the static accountId is updated; on failure message holds errMsg.
	 */
	public int requestRandomAccount() throws IOException
	{
		NetWriter netWriter = new NetWriter();
		// No fields are appended, so the request number alone forms the URL.
		String url = netWriter.url(6044);

		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

		ProtocolData.GetRndAccountResponse response =
			loader.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(),
				ProtocolData.GetRndAccountResponse.class);

		if (response == null) {
			return -1;
		}
		else {
            if (response.resultState == 10000) {
                this.message = response.account;
				accountId = response.accountId;
				Logger.error(message);

				return  SUCCESS_CODE;
			} else {
			    this.message = response.errMsg;
				Logger.error(message);
			}

			return response.resultState;
		}
	}

	/**
	 * 使用帐户名和密码登录
	 * 
	 * @param name
	 * @param password
	 * @return 0 成功 1 失败
	 * @throws IOException
	 */
	public int loginByAccount(String name, String password) throws IOException
	{
		// Sends request 604 with the encrypted password and the stored accountId. On success
		// message holds the nickname and on a failed state it holds errMsg. A missing reply also
		// returns 1 and leaves message unchanged.
		CipherUtil cipher = CipherUtil.getInstance();

		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		netWriter.append("Account", name);
		netWriter.append("AccountId", accountId);
		netWriter.append("Pwd", cipher.encrypt("n7=7=7d", password));

		netWriter.append("imei", imei);// 手机imei码
		netWriter.append("imsi", imsi);

		netWriter.append("ver", 150);// 协议版本号（必须)
		netWriter.append("clientver", ApplicationInit.appVersion); // 客户端程序的版本号
		netWriter.append("chl", ApplicationInit.deviceId); // 渠道号,唯一对应一个类型
		// getScreenSize is read as width at index 0 and height at index 1.
		int ss[] = AppUtil.getScreenSize();
		netWriter.append("sw", ss[0]); // 屏幕宽
		netWriter.append("sh", ss[1]); // 屏幕高

		String url = netWriter.url(604);
		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

		ProtocolData.LoginResponse response =
			loader.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.LoginResponse.class);

		if (response != null) {
			if (response.resultState == 10000) {
				this.message = response.nickName;

				return 0;// 成功
			} else {
				this.message = response.errMsg;
				return 1;// 失败
			}
		} else
			return 1;// 失败

	}

    /**
     * 使用第三方绑定登录
     * 
     * @param type 登录类型
     * @param exid 第三方唯一id
     * @param accessToken 获取用户信息所需凭证
     * @return 0 成功 1 失败
     * @throws IOException
     */
    public int loginByThirdParty(int type, String exid,
		String accessToken) throws IOException
	{


		// Sends the same device fields as loginByAccount plus the package name, as request 603. On
		// success the returned sID becomes the NetWriter session ID. It is saved through AppUtil
		// only when it is non-empty and differs from the stored one, so a repeated login with the
		// same sID skips the save.
		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		netWriter.append("Type", type);
        netWriter.append("Exid", exid);
        netWriter.append("AccessToken", accessToken);

		netWriter.append("imei", imei);// 手机imei码
		netWriter.append("imsi", imsi);

		netWriter.append("ver", 150);// 协议版本号（必须)
		netWriter.append("clientver", ApplicationInit.appVersion); // 客户端程序的版本号
		netWriter.append("chl", ApplicationInit.deviceId); // 渠道号,唯一对应一个类型
		int ss[] = AppUtil.getScreenSize();
		netWriter.append("sw", ss[0]); // 屏幕宽
		netWriter.append("sh", ss[1]); // 屏幕高
		netWriter.append("package", AppUtil.getPackageName());
		String url = netWriter.url(603);
		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

		ProtocolData.LoginResponse response =
				loader.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.LoginResponse.class);

		if (response != null) {
			if (response.resultState == 10000) {
				this.message = response.nickName;
				// This runs even when sID is empty; only the persistent save below is guarded.
				NetWriter.setSessionID(response.sID);
				if (!TextUtils.isEmpty(response.sID) && !response.sID.equals(AppUtil.getSessionId())) {
					AppUtil.saveSessionId(response.sID);
					return 0;
				}
				return 0;// 成功
			} else {
				this.message = response.errMsg;
				return 1;// 失败
			}
		} else
			return 1;// 失败

	}

    /**
     * 使用第三方登录
     * 
     * @param type 登录类型
     * @param openId 第三方id
     * @param accessToken 获取用户信息所需凭证
     * @return 0 成功 1 失败
     * @throws IOException
     */
    public int loginByOpenId(int type, String openId, String accessToken)
            throws IOException {

        // Works the same as loginByThirdParty, except that it sends OpenId instead of Exid and
        // uses request 612.
        NetWriter netWriter = new NetWriter();
        netWriter.append("mt", 4);
        netWriter.append("Type", type);
        netWriter.append("OpenId", openId);
        netWriter.append("AccessToken", accessToken);

        netWriter.append("imei", imei);// 手机imei码
        netWriter.append("imsi", imsi);

        netWriter.append("ver", 150);// 协议版本号（必须)
        netWriter.append("clientver", ApplicationInit.appVersion); // 客户端程序的版本号
        netWriter.append("chl", ApplicationInit.deviceId); // 渠道号,唯一对应一个类型
        int ss[] = AppUtil.getScreenSize();
        netWriter.append("sw", ss[0]); // 屏幕宽
        netWriter.append("sh", ss[1]); // 屏幕高
        netWriter.append("package", AppUtil.getPackageName());
        String url = netWriter.url(612);
        NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

        ProtocolData.LoginResponse response = loader.fetch(
                NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.LoginResponse.class);

        if (response != null) {
            if (response.resultState == 10000) {
                this.message = response.nickName;
                NetWriter.setSessionID(response.sID);
                if (!TextUtils.isEmpty(response.sID) && !response.sID.equals(AppUtil.getSessionId())) {
                    AppUtil.saveSessionId(response.sID);
                    return 0;
                }
                return 0;// 成功
            } else {
                this.message = response.errMsg;
                return 1;// 失败
            }
        } else
            return 1;// 失败

	}

	/**
	 * <p>
	 * 从网络上获取账户信息
	 * </p>
	 * 
	 * @return
	 */
	public LoginOutcome fetchUserInfo()
	{
		// Requests user info (request 1001) by the fixed IMEI and wraps the result in a
		// LoginOutcome. With no reply the code is -1 and there is no message or data. When
		// resultState is 10000 the code is 0 and a LoginResponse is copied field by field. It is 2
		// for 10003 and -1 otherwise, and errMsg is passed through whenever a reply exists.
		NetWriter netWriter = new NetWriter();
		netWriter.append("FixIMEI", DeviceInfo.getFixImei());

		String url = netWriter.url(1001);

		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

		ProtocolData.GetUserInfoResponse response =
			loader.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(),
				ProtocolData.GetUserInfoResponse.class);

		if (response == null) {
			return new LoginOutcome(-1, null, null);
		}

		String msg = response.errMsg;

		ProtocolData.LoginResponse loginData = null;

		if (response != null && response.resultState == 10000) {
            // On success message carries the stored session ID, not text from this reply.
            this.message = AppUtil.getSessionId();
			// LoginResponse is an inner class of ProtocolData, so it needs an enclosing instance
			// to be constructed.
			loginData = ProtocolData.getInstance().new LoginResponse();

			loginData.acc = response.acc; // 账户名称
            loginData.account = response.account; // 账号
			loginData.birthday = response.birthday;
			loginData.city = response.city;
			loginData.country = response.country;
			loginData.eMail = response.eMail; // 邮箱
			loginData.errMsg = response.errMsg;
			loginData.expImg = response.expImg;
			loginData.expLv = response.expLv; // 等级
			loginData.giftMoney = response.giftMoney;
			loginData.infoUrl = response.infoUrl;
			loginData.isAutoAccount = response.isAutoAccount;
			loginData.money = response.money;
			loginData.newFans = response.newFans;
			loginData.nickName = response.nickName; // 昵称
			loginData.payUrl = response.payUrl;
			loginData.phone = response.phone; // 手机
			loginData.province = response.province;
			loginData.resultState = response.resultState;
			loginData.sex = response.sex; // 性别
			loginData.showChat = response.showChat;
			loginData.signIn = response.signIn; // 签到
			loginData.unReadComment = response.unReadComment;
			loginData.userHeadImg = response.userHeadImg; // 头像
            loginData.userId = response.userId;
            loginData.vipLv = response.vipLv;
		} else {
			loginData = null;
		}
		int result = 0;

		if (response.resultState == 10000) {
			result = 0;
		} else if (response.resultState == 10003) {
			result = 2;
			// A 10003 reply also clears the current session in UserSessionManager before returning
			// 2.
			UserSessionManager.setCurrentSession((UserInfo2) null);
		} else
			result = -1;// 失败

		return new LoginOutcome(result, msg, loginData);
	}

	/**
	 * <p>
	 * 本地化账户信息
	 * </p>
	 * 
	 * @return
	 */
	public UserInfo2 buildUserSession(String account, String password)
	{

		// Fetches the same user-info request as fetchUserInfo and builds a UserInfo2 for local
		// storage. It returns null when the reply is missing or not 10000. When a password is
		// given, acc holds it encrypted; otherwise acc is empty.
		UserInfo2 info = null;
		NetWriter netWriter = new NetWriter();
		netWriter.append("FixIMEI", DeviceInfo.getFixImei());

		String url = netWriter.url(1001);
		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

		ProtocolData.GetUserInfoResponse response =
			loader.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(),
					ProtocolData.GetUserInfoResponse.class);

		if (response != null && response.resultState == 10000) {
		    info = new UserInfo2();
			info.setSex(response.sex);
			info.setMoney(response.money);
			if (!TextUtils.isEmpty(password)) {
				info.setAccount(account);
			}
			else {
				info.setAccount(response.account);
			}

			info.setNickName(response.nickName);
			info.setPayUrl(response.payUrl);
			info.setGiftMoney(response.giftMoney);

			if (!TextUtils.isEmpty(password)) {
				CipherUtil cUtil = CipherUtil.getInstance();
				// Encryption runs while holding the CipherUtil singleton's lock, the same lock
				// that login takes.
				synchronized (cUtil) {
					info.setAcc(cUtil.encrypt("n7=7=7d", password));
				}
			}
			else {
				info.setAcc("");
			}

			info.setUserHeadImg(response.userHeadImg);
			// These three values go into the autoLogin, remember and login columns when
			// SessionDatabase saves the object. This marks it as the auto-login, remembered and
			// current session.
			info.setGiftCount(1);
			info.setScore(1);
			info.setSignIn(1);
            info.setUserId(Long.valueOf(response.userId));
            info.setAccount(response.account);
		}

		return info;

	}

	/**
	 * <p>
	 * 登录
	 * </p>
	 * 
	 * @return
	 */
	public LoginOutcome login(String account, String password, int loginType) throws Exception
	{

		// Type 1 sends the password unchanged. For other types, a password that is empty or
		// shorter than 128 characters is encrypted first, while 128 or more characters is sent as
		// it is. For example, a 10-character password is encrypted but a 128-character value is
		// not. If encryption throws, the error is logged and the original password is sent.
		if (loginType != 1) {
			if (TextUtils.isEmpty(password) || password.length() < 128) {
				try {
					CipherUtil cipher = CipherUtil.getInstance();
					synchronized (cipher) {
					    password = cipher.encrypt("n7=7=7d", password);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

		return doAccountLogin(account, password);
	}

	/**
	 * 使用帐户名和密码登录
	 * 
	 * @param name
	 * @param password
	 * @return 登录结果
	 * @throws IOException
	 */
	private LoginOutcome doAccountLogin(String name, String password)
			throws IOException
	{
		// Sends request 6010 with the account name in lower case, so name must not be null. The
		// password goes as given. It returns -1 with null data when there is no reply, 0 on 10000,
		// 2 on 10003 and -1 otherwise, and carries the raw response whenever one exists.
		NetWriter netWriter = new NetWriter();
		netWriter.append("mt", 4);
		// Tags the request as coming from the weixin client when AppUtil reports one.
		if (AppUtil.isWeixinClient()) {
			netWriter.append("clientapp", "weixin");
		}
		netWriter.append("Account", name.toLowerCase());
		netWriter.append("pwd", password);

		netWriter.append("imei", imei);// 手机imei码

		netWriter.append("pid", 1);

		netWriter.append("ver", 150); // 协议版本号（必须）
		netWriter.append("clientver", ApplicationInit.appVersion); // 客户端程序的版本号
		netWriter.append("chl", ApplicationInit.deviceId); // 渠道号,唯一对应一个类型

		int size[] = AppUtil.getScreenSize();
		netWriter.append("sw", size[0]); // 屏幕宽
		netWriter.append("sh", size[1]); // 屏幕高
		if (imsi != null) {
			netWriter.append("imsi", imsi);
		}

		String url = netWriter.url(6010);

		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());

		ProtocolData.LoginResponse response =
			loader.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.LoginResponse.class);

		if (response == null) { return new LoginOutcome(-1, null, response); }

		String msg = response.errMsg;

		if (response != null && response.resultState == 10000) {
			NetWriter.setSessionID(response.sID);
            if (!TextUtils.isEmpty(response.sID) && !response.sID.equals(AppUtil.getSessionId())) {
				AppUtil.saveSessionId(response.sID);
			}
		}
		int result = 0;

		if (response.resultState == 10000) {
			result = 0;
            // On success message holds the session ID from the reply.
            this.message = response.sID;
		} else if (response.resultState == 10003) {
			result = 2;
		} else {
			result = -1;// 失败
		}

		return new LoginOutcome(result, msg, response);
	}

	/**
	 * Never returns null: an unset message reads as an empty string.
	 */
	public String getMessage() throws NullPointerException
	{
		return message == null ? "" : message;
	}

}
