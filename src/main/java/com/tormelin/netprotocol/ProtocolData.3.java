package com.tormelin.netprotocol;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for wire records; each nested type is an inner class, so parsers build instances via
 * ProtocolData.getInstance().new X() rather than plain new.
 */
public class ProtocolData implements Serializable {

	/**
	 * 分页数据
	 */

	public class Pagination {
		/**
		 * Fields here are plain counters with no parser shown; their values come from whichever
		 * code fills them.
		 */
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;
	}



	/**
	 * 购买记录
	 */
	public class BuyItem {
		/** 书籍号 */
		public String bookID;
		/** 书名 */
		public String bookName;
		/** 订阅价格 */
		public String orderPrice;
		/** 购买时间 */
		public String payTime;
		/** 资源类型 */
		public int resType;
		/** 操作url */
		public String actionUrl;
		/** 已订阅章节描述 */
		public String subName;
	}

	public class Response_51000 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_51000(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					// The record is opened and closed with nothing read between, so any payload
					// fields are skipped as a whole; only the result state and error message are
					// used.
					ndr.recordBegin();
					ndr.recordEnd();
				}
			}
			// Result and error message are copied whether or not check() passed, so callers always
			// see the server status even when no payload was parsed.
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	public class Response_50047 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_50047(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class Response_50046 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_50046(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class Response_50045 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_50045(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * 任务提交信息
	 * 
	 */
	public class UserDoTask {
		/** 注册账号 */
		public String account;
		/** 注册密码 */
		public String pwd;

		/** 广告标识符 */
		public String identifier;
		/** 渠道 */
		public String chl;
		/** 渠道流水 */
		public String placeId;
		/** ipaMD5 */
		public String ipaMd5;
		/** 广告名称 */
		public String resourcename;
		/** 广告版本号 */
		public String resourceversion;
		/** 旧版本号 */
		public String resourceoldversion;
		/** 广告ID */
		public String resourceid;
		/** 广告位名称 */
		public String catename;
		/** 广告位ID */
		public String pos;
		/** 广告商id */
		public String projectId;
		/** 广告版本名称 */
		public String resourcevername;
		/** 原广告名称 */
		public String resourceoldvername;

		/** 任务类型 */
		public int tasktype;
		/** 是否需要回调 */
		public int needUpdate;
		/** 操作类型 */
		public int dotype;
		/** 点评内容 */
		public String commenttext;

		/** 得分 */
		public String score;
	}

	/**
	 * Shared by Response_50040 and Response_50041; both read name, header, profit in that order.
	 */
	public class Response_50040_ProfitItem {
		/** 收益来源-名字 */
		public String name;
		/** 收益来源-头像url */
		public String header;
		/** 收益来源-收益 */
		public String profit;

	}

	public class Response_50040_TaskItem {
		/** 任务图标url */
		public String icon;
		/** 任务标题 */
		public String title;
		/** 任务描述 */
		public String desc;
		/** 任务收益描述 */
		public String money;
		/** 任务跳转url */
		public String url;
	}

	// 50037 Item
	public class Response_50037_TicketItem {
		/** 流水ID */
		public long iD;
		/** 代金券金额 */
		public String money;
		/** 标题 */
		public String name;
		/** 描述 */
		public String desc;
		/** 有效期 */
		public String expireTime;
		/** 领取条件 */
		public int needCharge;
		/** 额外信息 */
		public String extText;
		/** 到期时间 */
		public String endTime;

	}

	public class PromoteUsedLogItem {
		/** 日志类型 */
		public int type;
		/** 描述 */
		public String desc;
		/** 时间 */
		public String time;
		/** 使用金额 */
		public int usedMoney;
	}

	/**
	 * Shared by Response_50040 and GetPromoteAccountResponse; both read promoteMoney then
	 * targetMoney as ints.
	 */
	public class PromoteRechargeItem {
		/** 奖励金币数目 */
		public int promoteMoney;
		/** 目标消费金币 */
		public int targetMoney;
	}

	/**
	 * Four strings read in order nick, lastMoney, todayMoney, totalMoney.
	 */
	public class GetPromote_FriendItem {
		/** 好友昵称 */
		public String nick;
		/** 好友昨日消费 */
		public String lastMoney;
		/** 好友今日消费 */
		public String todayMoney;
		/** 好友累计消费 */
		public String totalMoney;

	}

	// Push Item
	public class PushItem {
		/**
		 * id and ver are filled by GetPushCfgResponse in that order.
		 */
		public int id;
		/** 版本号 */
		public int ver;
	}
	/** 用户基本信息 */
	public class UserBasicInfo {
		/** 用户ID */
		public long userId;
		/** 用户呢称 */
		public String nick;
		/** 头像URL */
		public String headUrl;
	}

	public class Response_111_JumpIcon {
		public String icon;
		public String link;
	}

	/**
	 * 排行榜奖励信息
	 */
	public class Response_111_RwardRankInfo {
		// 画像
		public String HeadImg;
	}




	public class TagItem {
		/** 标签名字 */
		public String tagName;
		/** 标签背景色 */
		public String tagColor;
		/** 标签跳转Action */
		public String tagAction;
	}

	public class Response_70008 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public int status;

		public Response_70008(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					// status stays 0 when the payload is empty, so 0 cannot tell an empty payload
					// from a real zero.
					status = ndr.readInt();

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class Response_50042 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 总收益 */
		public String totalMoney;
		/** 好友的邀请人数 */
		public int inviteNum;
		/** 是否绑定手机 */
		public boolean hasBindPhone;
		/** 邀请码 */
		public String code;

		public Response_50042(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					inviteNum = ndr.readInt();
					totalMoney = ndr.readString();
					// readBool returns a number; only exactly 1 maps to true, any other value
					// including 2 gives false.
					hasBindPhone = ndr.readBool() == 1;
					code = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class Response_50041 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 总个数 */
		public int total;
		/** 收益列表 */
		public ArrayList<Response_50040_ProfitItem> profits;

		public Response_50041(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					total = ndr.readInt();
					// The list is created only inside the length > 0 branch, so profits is null,
					// not empty, when there is no payload; callers must check for null.
					profits = new ArrayList<ProtocolData.Response_50040_ProfitItem>();
					Response_50040_ProfitItem pro;
					// Item count comes from the stream; zero or a negative count yields an empty
					// list because the loop body never runs.
					int taskLen = ndr.readInt();
					for (int i = 0; i < taskLen; i++) {
						pro = ProtocolData.getInstance().new Response_50040_ProfitItem();
						// Each item is its own nested record; the begin/end pair per item lets the
						// reader step past trailing fields it does not read, so items stay
						// aligned.
						ndr.recordBegin();
						pro.name = ndr.readString();
						pro.header = ndr.readString();
						pro.profit = ndr.readString();
						ndr.recordEnd();
						// add(i, pro) appends here since i always equals the current size.
						profits.add(i, pro);
					}
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class Response_50040 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 余额 */
		public String balance;
		/** 描述 */
		public String desc;
		/** 充值奖励 */
		public ArrayList<PromoteRechargeItem> recharges;
		/** 任务 */
		public ArrayList<Response_50040_TaskItem> tasks;
		/** 收益 */
		public ArrayList<Response_50040_ProfitItem> profits;

		public Response_50040(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					balance = ndr.readString();
					desc = ndr.readString();
					recharges = new ArrayList<PromoteRechargeItem>();
					int reChargeLen = ndr.readInt();
					// This local shadows the String field desc for the rest of the block; the
					// field was already set above, and the loop only fills recharge items.
					PromoteRechargeItem desc;
					for (int i = 0; i < reChargeLen; i++) {
						desc = ProtocolData.getInstance().new PromoteRechargeItem();
						ndr.recordBegin();
						desc.promoteMoney = ndr.readInt();
						desc.targetMoney = ndr.readInt();
						ndr.recordEnd();
						recharges.add(i, desc);
					}
					tasks = new ArrayList<ProtocolData.Response_50040_TaskItem>();
					// Sections arrive in fixed order: recharges, then tasks, then profits; each is
					// preceded by its own count.
					int taskLen = ndr.readInt();
					Response_50040_TaskItem item;
					for (int i = 0; i < taskLen; i++) {
						item = ProtocolData.getInstance().new Response_50040_TaskItem();
						ndr.recordBegin();
						item.icon = ndr.readString();
						item.title = ndr.readString();
						item.desc = ndr.readString();
						item.money = ndr.readString();
						item.url = ndr.readString();
						ndr.recordEnd();
						tasks.add(i, item);
					}

					profits = new ArrayList<ProtocolData.Response_50040_ProfitItem>();
					Response_50040_ProfitItem pro;
					int taskLen1 = ndr.readInt();
					for (int i = 0; i < taskLen1; i++) {
						pro = ProtocolData.getInstance().new Response_50040_ProfitItem();
						ndr.recordBegin();
						pro.name = ndr.readString();
						pro.header = ndr.readString();
						pro.profit = ndr.readString();
						ndr.recordEnd();
						profits.add(i, pro);
					}

					// Closes the outer record opened before balance, after all three lists.
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class Response_50037 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 记录最大的id */
		public long maxId;
		/** 代金券列表 */
		public ArrayList<Response_50037_TicketItem> items;

		public Response_50037(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					items = new ArrayList<Response_50037_TicketItem>();
					// Items come before maxId on the wire even though maxId is declared first;
					// maxId is read only after the whole list.
					int iLen = ndr.readInt();
					Response_50037_TicketItem item;
					for (int i = 0; i < iLen; i++) {
						item = ProtocolData.getInstance().new Response_50037_TicketItem();
						ndr.recordBegin();
						// Ticket id is 64-bit on the wire; reading it with readInt would misalign
						// every following field.
						item.iD = ndr.readInt64();
						item.money = ndr.readString();
						item.name = ndr.readString();
						item.desc = ndr.readString();
						item.expireTime = ndr.readString();
						item.needCharge = ndr.readInt();
						item.extText = ndr.readString();
						item.endTime = ndr.readString();
						ndr.recordEnd();
						items.add(i, item);
					}

					// maxId is a 64-bit value read after the loop; with zero items it directly
					// follows the count.
					maxId = ndr.readInt64();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class RegPhoneAccountResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 自动登录账号 */
		public boolean isAutoAccount;
		/** 用户账号 */
		public String account;
		/** 用户id */
		public long userId;
		/** 用户昵称 */
		public String nickName;
		/** 用户性别 */
		public int sex;
		/** 账户金币余额 */
		public int money;
		/** 用户赠送金币余额 */
		public int giftMoney;
		/** 今天是否签到 */
		public boolean signIn;
		/** 用户头像路径 */
		public String userHeadImg;
		/** 充值链接 */
		public String payUrl;
		/** 会员等级 */
		public int vipLv;
		public int acc;
		/** 新评论条数 */
		public int unReadComment;
		/** 个人信息修改链接 */
		public String infoUrl;
		/** 用户邮箱地址 */
		public String eMail;
		/** 经验等级 */
		public int expLv;
		/** 手机号码 */
		public String phone;
		/** 经验等级图标 */
		public String expImg;
		/** 省份 */
		public String province;
		/** 城市 */
		public String city;
		/** 生日 */
		public String birthday;
		/** 是否显示私信 */
		public boolean showChat;
		/** 国家 */
		public String country;
		/** 新粉丝数量 */
		public int newFans;

		public RegPhoneAccountResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			// The length read here is the payload record count; when check() fails or it is zero
			// or less, every field keeps its Java default (null, 0, false) and only resultState
			// and errMsg are set.
			if (ndr.check() && ndr.readInt() > 0) {
				// Fields below must be read in exactly this order and with these widths; the
				// reader is positional, so reordering or changing readInt to readInt64 shifts
				// every later field.
				ndr.recordBegin();
				account = ndr.readString();
				userId = ndr.readInt64();
				nickName = ndr.readString();
				sex = ndr.readInt();
				money = ndr.readInt();
				giftMoney = ndr.readInt();
				signIn = ndr.readBool() == 1;
				userHeadImg = ndr.readString();
				payUrl = ndr.readString();
				vipLv = ndr.readInt();
				acc = ndr.readInt();
				// isAutoAccount is declared first in the class but sits after acc on the wire;
				// declaration order does not matter, read order does.
				isAutoAccount = ndr.readBool() == 1;
				unReadComment = ndr.readInt();
				infoUrl = ndr.readString();
				eMail = ndr.readString();
				expLv = ndr.readInt();
				phone = ndr.readString();
				expImg = ndr.readString();
				province = ndr.readString();
				city = ndr.readString();
				birthday = ndr.readString();
				showChat = ndr.readBool() == 1;
				country = ndr.readString();
				newFans = ndr.readInt();
				ndr.recordEnd();
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	public class PromoteUsedLogResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		/**
		 * Null when the payload is empty; an empty list only when the count read is zero or less.
		 */
		public ArrayList<PromoteUsedLogItem> logs;

		public PromoteUsedLogResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					logs = new ArrayList<PromoteUsedLogItem>();
					PromoteUsedLogItem item;
					int itemLen = ndr.readInt();
					for (int i = 0; i < itemLen; i++) {
						item = ProtocolData.getInstance().new PromoteUsedLogItem();
						ndr.recordBegin();
						item.type = ndr.readInt();
						item.desc = ndr.readString();
						item.time = ndr.readString();
						item.usedMoney = ndr.readInt();
						ndr.recordEnd();
						logs.add(i, item);
					}
					ndr.recordEnd();
				}

			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class GetHotWordResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<String> items;

		public GetHotWordResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					items = new ArrayList<String>();
					String item;
					int itemLen = ndr.readInt();
					for (int i = 0; i < itemLen; i++) {
						// Even a single string is wrapped in its own record, so the begin/end pair
						// must stay around each read.
						ndr.recordBegin();
						item = ndr.readString();
						ndr.recordEnd();
						items.add(i, item);
					}
					ndr.recordEnd();
				}

			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class CheckNewUserPhoneResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public boolean result;
		public String msg;

		public CheckNewUserPhoneResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					result = ndr.readBool() == 1;
					msg = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	public class GetPromoteAccountResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 当前奖励金币数目 */
		public String curMoney;
		/** 累计消费 */
		public String historyMoney;
		/** 已使用金额 */
		public String usedMoney;
		/** 一级用户 */
		public ArrayList<GetPromote_FriendItem> firstFriends;
		/** 二级用户 */
		public ArrayList<GetPromote_FriendItem> secondFriends;
		/** 好友充值 */
		public ArrayList<PromoteRechargeItem> recharges;
		/** 邀请码的动作 */
		public String invitationAction;

		public GetPromoteAccountResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					curMoney = ndr.readString();
					historyMoney = ndr.readString();
					usedMoney = ndr.readString();
					// Three lists follow in fixed order: first-level friends, second-level
					// friends, recharge rewards, then invitationAction after the last list.
					firstFriends = new ArrayList<GetPromote_FriendItem>();
					GetPromote_FriendItem f1;
					int f1Len = ndr.readInt();
					for (int i = 0; i < f1Len; i++) {
						f1 = ProtocolData.getInstance().new GetPromote_FriendItem();
						ndr.recordBegin();
						f1.nick = ndr.readString();
						f1.lastMoney = ndr.readString();
						f1.todayMoney = ndr.readString();
						f1.totalMoney = ndr.readString();
						ndr.recordEnd();
						firstFriends.add(i, f1);
					}
					secondFriends = new ArrayList<GetPromote_FriendItem>();
					GetPromote_FriendItem f2;
					int f2Len = ndr.readInt();
					for (int i = 0; i < f2Len; i++) {
						f2 = ProtocolData.getInstance().new GetPromote_FriendItem();
						ndr.recordBegin();
						f2.nick = ndr.readString();
						f2.lastMoney = ndr.readString();
						f2.todayMoney = ndr.readString();
						f2.totalMoney = ndr.readString();
						ndr.recordEnd();
						secondFriends.add(i, f2);
					}
					recharges = new ArrayList<PromoteRechargeItem>();
					PromoteRechargeItem recharge;
					int rLen = ndr.readInt();
					for (int i = 0; i < rLen; i++) {
						recharge = ProtocolData.getInstance().new PromoteRechargeItem();
						ndr.recordBegin();
						recharge.promoteMoney = ndr.readInt();
						recharge.targetMoney = ndr.readInt();
						ndr.recordEnd();
						recharges.add(i, recharge);
					}
					// Read after all three lists, so a wrong count in any list shifts this string.
					invitationAction = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class GetPromoteResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		/** 今日收益 */
		public String todayMoney;
		/** 昨日收益 */
		public String lastMoney;
		/** 累计收益 */
		public String totalMoney;
		/** 是否绑定手机 */
		public boolean hasBindPhone;
		/** 推广码 */
		public String code;

		public GetPromoteResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					todayMoney = ndr.readString();
					lastMoney = ndr.readString();
					totalMoney = ndr.readString();
					hasBindPhone = ndr.readBool() == 1;
					code = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class GetFriendCodeResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public boolean isBindPhone;
		public String code;

		public GetFriendCodeResponse(byte[] data) {
			super(data);

		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					isBindPhone = ndr.readBool() == 1;
					code = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	public class GetDuibaAutoLoginResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String url;

		public GetDuibaAutoLoginResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					url = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	public class ExtGetUserInfoResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public ExtGetUserInfoResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					// Nothing is read from this record; the begin/end pair skips the payload
					// whole.
					nr.recordBegin();

					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}

	}

	public class GetCountryDataResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public GetCountryDataResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					// Payload skipped whole; only status and message are used.
					nr.recordBegin();
					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}
	}

	public class GetPushCfgResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int hour;
		public ArrayList<PushItem> items;

		public GetPushCfgResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					nr.recordBegin();
					// hour comes before the item count in the payload.
					hour = nr.readInt();
					items = new ArrayList<ProtocolData.PushItem>();
					PushItem item;
					int iLen = nr.readInt();
					for (int i = 0; i < iLen; i++) {
						item = ProtocolData.getInstance().new PushItem();
						nr.recordBegin();
						// Each push item is two ints, id then ver, inside its own record.
						item.id = nr.readInt();
						item.ver = nr.readInt();
						nr.recordEnd();
						items.add(i, item);
					}
					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}
	}

	public class PushMessageResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long iD;
		public String title;
		public String url;
		public String content;
		public int timeInterval;

		public PushMessageResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					nr.recordBegin();
					// iD is 64-bit; the remaining fields follow it in the order read here.
					iD = nr.readInt64();
					title = nr.readString();
					url = nr.readString();
					content = nr.readString();
					timeInterval = nr.readInt();
					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}
	}

	public class GetBanUserListResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 用户列表 */
		public ArrayList<UserBasicInfo> userList;

		public GetBanUserListResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					userList = new ArrayList<UserBasicInfo>();
					int userNum = ndr.readInt();
					// Reassigned per pass; the null start value is never added to the list.
					UserBasicInfo userInfo = null;
					for (int i = 0; i < userNum; i++) {
						userInfo = ProtocolData.getInstance().new UserBasicInfo();
						ndr.recordBegin();
						// userId is read as a 64-bit value to match the long field.
						userInfo.userId = ndr.readInt64();
						userInfo.nick = ndr.readString();
						userInfo.headUrl = ndr.readString();
						ndr.recordEnd();
						userList.add(i, userInfo);
					}
					ndr.recordEnd();
				}
			}

			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Serializable with its own version id; changing these fields changes the serialized form.
	 */
	public class BookPair implements Serializable {
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String imgUrl;
		public String url;
		public String bookName;

	}

	public class BookPushInfo {
		public String bookID;
		public int status;
	}

	public class PandaChapterInfoForBinary {
		public String id;
		public String name;
		public String coin_original;
		public String coin;
		public int isLock;
		public String buymessagevalue;
		public String license;
		public String itemid;
		public String url;
		public String voice_url;
		public int voice_length;

		public int volumeallindex;

	}

	public class PandaChapterInfo {

		public String lastUpdateTime;
		public String lastChapterName;
		public String lastChapterID;
		public String bookID;
		public String bookName;
		public String chapterNum;
		public String isFull;
		public String href;

	}

	public class PandaRootInfo {
		public String title;
		public String styleFont;
		public int iD;
		public String name;
		public String imgSrc;
		public String href;
		public String version;
		public String actionHref;
		public int state;

	}

	public class PandaAdvInfo {
		public long id;
		public String gdsId;
		public String imgSrc;
		public String href;
		public int duration;
		public int showTimes;
		public String beginTime;
		public String endTime;
		public int isFllScreen;
	}

}
