/*
 * Holds one user's profile and account state, and converts it to and from the network protocol
 * objects. Three fill methods copy data into a UserInfo2 argument: one from a login outcome, one
 * from a user-info response and one from a phone-registration response. toUserInfoResponse copies
 * the other way, into a GetUserInfoResponse. All four write to their reference argument and return
 * it, and never read or change the instance they are called on. The login and registration fills
 * set pendingFlag, which a caller reads once through consumePendingFlag; the user-info fill leaves
 * that flag as it was.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.task.LoginOutcome;

public class UserInfo2 {
    
    /**
     * Account type given to every new instance by the constructor; setAccountType can change it
     * afterwards.
     */
    public static final int TYPE_DEFAULT = 1;
    
    private int accountType;
    private String account;
    private Long userId;
    private String userHeadImg;
    private String country;
    private String province;
    private String city;
    
    private int score;
    private int giftCount;
    private String acc;
    private int signIn;
    private String nickName;
    
    private int money;
    /**
     * Backing field for getSex and setSex, so code outside this class sees it only as sex.
     */
    private int sex2;
    
    private int giftMoney;
    private String payUrl;
    private int rank;
    private int vipLv;
    private String infoUrl;
    private String eMail;
    private boolean isAutoAccount;
    public int unreadComment;//未读评论数
    public boolean isVip;
    private int expLv;
    private String phone;//用户手机
    private String expImg;
    private String birthday;//出生年月
    /**
     * Public, but also reachable through getFacebook and setFacebook; among the fills, only
     * fillFromUserInfoResponse copies it from the protocol.
     */
    public String facebook;
    
    public boolean loggedIn = false;
    /**
     * Set to true by fillFromLoginOutcome and fillFromRegisterResponse and cleared by
     * consumePendingFlag, so it marks a profile filled since the last consume.
     */
    public boolean pendingFlag=false;
    /**
     * Filled only by fillFromUserInfoResponse and sent back out by toUserInfoResponse; the login
     * and registration fills leave it unchanged.
     */
    public int rechargeOption =0;
    
    public UserInfo2 ()
    {
        this.accountType = TYPE_DEFAULT;
    }
    
    /**
     * Copies a login result into reference and returns it; a null out leaves reference unchanged.
     * The fields are read from out.loginResponse, so that must not be null.
     */
    public UserInfo2 fillFromLoginOutcome(UserInfo2 reference,LoginOutcome out)
    {
    	// Only out is checked, and reference is written without a check, so a null reference with
    	// a non-null out throws NullPointerException.
    	if(null!=out)
    	{
	    	reference.setNickName(out.loginResponse.nickName);
	        reference.setGiftMoney(out.loginResponse.giftMoney);
	    	reference.setUserId(Long.valueOf(out.loginResponse.userId));
	    	reference.setSex(out.loginResponse.sex);
	    	reference.setMoney(out.loginResponse.money);
	    	reference.setAccount(out.loginResponse.account);
	    	reference.setPayUrl(out.loginResponse.payUrl);
	    	reference.setUserHeadImg(out.loginResponse.userHeadImg);
	    	reference.setRank(out.loginResponse.acc);
	        reference.setVipLv(out.loginResponse.vipLv);
	        reference.setEMail(out.loginResponse.eMail);
	        reference.setAutoAccount(out.loginResponse.isAutoAccount);
	        reference.setUnreadComment(out.loginResponse.unReadComment);
	        reference.setSignIn(out.loginResponse.signIn ? 1 : 0);
	        reference.setExpLv(out.loginResponse.expLv);
	        reference.setPhone(out.loginResponse.phone);
	        reference.setExpImg(out.loginResponse.expImg);
	        reference.setGiftCount(1);
	        reference.setSignIn(1);
	        reference.setCity(out.loginResponse.city);
	        reference.setBirthday(out.loginResponse.birthday);
	        reference.setProvince(out.loginResponse.province);
	        reference.setCountry(out.loginResponse.country);
	        // isVip is a public field with no setter, so it is assigned directly.
	        reference.isVip=out.loginResponse.isVip;
	        // Marks the profile as freshly filled, so the next consumePendingFlag call returns
	        // true and clears it.
	        reference.setPendingFlag(true);
    	}
    	return reference;
    }
    
    /**
     * Copies in onto reference, the reverse of fillFromUserInfoResponse, and returns reference; a
     * null in returns reference untouched. reference must be non-null whenever in is, because it
     * is written without a check.
     */
    public ProtocolData.GetUserInfoResponse toUserInfoResponse(ProtocolData.GetUserInfoResponse reference, UserInfo2 in)
    {
    	if(null!=in)
    	{
	    	reference.account =in.account;
	    	reference.giftMoney = in.getGiftMoney();
	    	reference.money = in.getMoney();
	    	reference.nickName = in.getNickName();
	    	reference.payUrl = in.getPayUrl();
	    	reference.sex = in.getSex();
	    	reference.userHeadImg = in.getUserHeadImg();
	    	reference.userId = in.getUserId();
	    	reference.acc = in.getGiftCount();
	        reference.vipLv = in.getVipLv();
	        reference.infoUrl = in.getInfoUrl();
	        reference.eMail = in.getEMail();
	        reference.isAutoAccount = in.isAutoAccount();
	        reference.expLv = in.getExpLv();
	        reference.phone = in.getPhone();
	        reference.expImg = in.getExpImg();
	        reference.city = in.getCity();
	        reference.birthday = in.getBirthday();
	        reference.province = in.getProvince();
	        reference.country = in.getCountry();
	        // Sent back out so that a value loaded by fillFromUserInfoResponse survives a round
	        // trip through the protocol object.
	        reference.rechargeOption=in.getRechargeOption();
	        reference.isVip=in.isVip;
    	}
    	return reference;
    }
    
    /**
     * Copies a user-info response into reference and returns it. Unlike fillFromLoginOutcome, the
     * guard is on reference and not on res, so res must be non-null. A null reference skips all
     * copying and returns null, and this fill does not touch pendingFlag.
     */
    public UserInfo2 fillFromUserInfoResponse(UserInfo2 reference,ProtocolData.GetUserInfoResponse res)
    {
    	if(null!=reference)
    	{
	    	reference.setNickName(res.nickName);
	        reference.setGiftMoney(res.giftMoney);
	    	reference.setUserId(Long.valueOf(res.userId));
	    	reference.setSex(res.sex);
	    	reference.setMoney(res.money);
	    	reference.setAccount(res.account);
	    	reference.setMoney(res.money);
	    	reference.setPayUrl(res.payUrl);
	    	reference.setUserHeadImg(res.userHeadImg);
	    	
	    	reference.setRank(res.acc);
	        reference.setVipLv(res.vipLv);
	        reference.setInfoUrl(res.infoUrl);
	        reference.setEMail(res.eMail);
	        reference.setAutoAccount(res.isAutoAccount);
	        reference.setUnreadComment(res.unReadComment);
	        reference.setSignIn(res.signIn ? 1 : 0);
	        reference.setExpLv(res.expLv);
	        reference.setPhone(res.phone);
	        reference.setExpImg(res.expImg);
	        reference.setGiftCount(1);
	        reference.setSignIn(1);
	        reference.setCity(res.city);
	        reference.setBirthday(res.birthday);
	        reference.setProvince(res.province);
	        reference.setCountry(res.country);
	        // Of the fills, only this one brings rechargeOption and facebook across from the
	        // protocol.
	        reference.setRechargeOption(res.rechargeOption);
	        reference.isVip=res.isVip;
	        reference.facebook=res.facebook;
    	}
    	return reference;
    }
    
    /**
     * Uses the same field mapping as fillFromUserInfoResponse, but from a phone-registration
     * response. It leaves rechargeOption and facebook alone and sets pendingFlag. res must be
     * non-null; a null reference returns null without copying.
     */
    public UserInfo2 fillFromRegisterResponse(UserInfo2 reference,ProtocolData.RegPhoneAccountResponse res)
    {
    	if(null!=reference)
    	{
	    	reference.setNickName(res.nickName);
	        reference.setGiftMoney(res.giftMoney);
	    	reference.setUserId(Long.valueOf(res.userId));
	    	reference.setSex(res.sex);
	    	reference.setMoney(res.money);
	    	reference.setAccount(res.account);
	    	reference.setPayUrl(res.payUrl);
	    	reference.setUserHeadImg(res.userHeadImg);
	    	
	    	reference.setRank(res.acc);
	        reference.setVipLv(res.vipLv);
	        reference.setInfoUrl(res.infoUrl);
	        reference.setEMail(res.eMail);
	        reference.setAutoAccount(res.isAutoAccount);
	        reference.setUnreadComment(res.unReadComment);
	        reference.setSignIn(res.signIn ? 1 : 0);
	        reference.setExpLv(res.expLv);
	        reference.setPhone(res.phone);
	        reference.setExpImg(res.expImg);
	        reference.setGiftCount(1);
	        reference.setSignIn(1);
	        reference.setCity(res.city);
	        reference.setBirthday(res.birthday);
	        reference.setProvince(res.province);
	        reference.setCountry(res.country);
	        // After this, a first consumePendingFlag call returns true and a second returns false.
	        reference.setPendingFlag(true);
    	}
    	return reference;
    }
    
    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    /**
     * Private, so outside this class unreadComment is changed only through the public field or one
     * of the fill methods.
     */
    private void setUnreadComment(int unreadComment) {
        this.unreadComment = unreadComment;
    }
    
	public final String getAcc() {
		return acc;
	}

	public final void setAcc(String acc) {
		this.acc = acc;
	}

	/**
	 * Each of the three fill methods writes 1 here, whatever the response holds.
	 */
	public final int getGiftCount() {
		return giftCount;
	}

	public final void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	/**
	 * Stored as an int; all three fill methods end with it set to 1.
	 */
	public final int getSignIn() {
		return signIn;
	}

	public final void setSignIn(int signIn) {
		this.signIn = signIn;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}
    
	    
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getSex() {
        return sex2;
    }

    public void setSex(int sex) {
        this.sex2 = sex;
    }
    public int getMoney() {
        return money;
    }
    
    public void setMoney(int money) {
        this.money = money;
    }
    
    public int getGiftMoney() {
        return giftMoney;
    }
    
    public void setGiftMoney(int giftMoney) {
        this.giftMoney = giftMoney;
    }
    
    public String getPayUrl() {
        return payUrl;
    }
    
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
    
    public void setAccount(String account)
    {
    	this.account=account;
    }
    
    public String getAccount()
    {
    	return this.account;
    }
    
    public Long getUserId() {
        return userId;
    }
    
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    
    public String getUserHeadImg() {
        return userHeadImg;
    }
    
    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }
    
    /**
     * Filled by every fill method from the protocol field acc, not from this class's own acc
     * field.
     */
    public int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public int getVipLv() {
        return vipLv;
    }

    public final void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }
    
    /**
     * Not filled by fillFromLoginOutcome, so after a login fill it keeps its previous value.
     */
    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String urlInfo) {
        this.infoUrl = urlInfo;
    }
    
	public String getEMail()
	{
		return this.eMail;
	}
	
	public void setEMail(String eMail)
	{
		this.eMail=eMail;
	}
	
	public boolean isAutoAccount()
	{
		return this.isAutoAccount;
	}
	
	public void setAutoAccount(boolean isAutoAccount)
	{
		this.isAutoAccount=isAutoAccount;
	}
	
	public int getExpLv() {
        return expLv;
    }

    public void setExpLv(int expLv) {
        this.expLv = expLv;
    }
	
	public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getExpImg() {
        return expImg;
    }

    public void setExpImg(String expImg) {
        this.expImg = expImg;
    }
    
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
    
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
    
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    
    public void setPendingFlag(boolean pendingFlag)
    {
    	this.pendingFlag=pendingFlag;
    }
    
    public int getRechargeOption()
    {
   	 return this.rechargeOption;
   }
   
   public void setRechargeOption(int rechargeOption)
   {
   	this.rechargeOption=rechargeOption;
   }
    
   // Returns the pending flag and clears it.
   public boolean consumePendingFlag()
   {
       // The value is read before clearing, so the caller gets what the last fill left. Later
       // calls return false until another login or registration fill sets it again.
       boolean Rlt=pendingFlag;
       this.pendingFlag=false;
	   return Rlt;
   }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

}
