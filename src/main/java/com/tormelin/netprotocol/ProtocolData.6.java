package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

// Nested response and data types that decode server replies: comments, portal forms and
// items, pagination, voice info and book details.
public class ProtocolData implements Serializable {

	/**卡片类型*/
	public class PortalItem_Style7 extends PortalItem_BaseStyle {
		/**
		 * Field comment: business id string for the record or task, distinct from resID.
		 */
		public String iD;//记录资源ID，任务的业务ID字符串
		public String resID;//资源ID字符串
		public String caption;//名称描述
		public String img;//图片地址
		public String maskImg;//遮罩地址
		public String href;//链接地址
		public int mockType;//计费类型
		public int showType;//显示类型
		public int checkFlag;//标记样式 1:位属性 1-创建者;2-管理员;4-发帖人;8-下载者
		/**
		 * Transient, so a linked sub-form is not kept when the object is serialized.
		 */
		public transient PortalForm subForm;
	}
	
	/**表 栏目表*/
	public class PortalForm  {
		public String formName;//表名称
		public int pageSize;//分页大小
		public int pageIndex;//当前页号 分页索引0为第一页
		public long recordCount;//记录读取总数
		public long leftTime;//距离表格内容刷新的剩余时间单位秒
		public long endTimeStamp;//表格内容刷新的时间戳
		public int formNextUpdateTimeSpan;//间隔时间（单位秒）
		public int cellType;//表格类型：0、未定义，1、小图标，2、推荐位，3、红包，10、热帖排行榜
		public String footTagName;//底部标签描述文字
		public String footTagAction;//底部标签点击链接
		public String caption;//表格标题
		public String captionStyle;//表格标题排版
		public String subCaption;//表格副标题
		public String switchIcon;//切换按钮图标
		public int switchType;//控制按钮所示
		public String listButtonAction;
		public int groupIndex;//单元格——从0开始//分组索引
		public int subGroupIndex;//单元格——子分组索引//子分组索引
		public int rowCol;//单元格——列数//列数（分组中的列）
		public String tabButtonCaption;//标签页按钮标题
		public String tabButtonAction;//标签页按钮响应
		public int headNull;//客户端标预头指定特殊数据操作，0、暂时无标识或不用，1、签到，2、愿望
		public String newTabButtonCaption;//标签页按钮标题
		public String newTabButtonAction;//标签页按钮响应
		public String formNextUpdateInterfaceUrl;//下屏底部获取URL
		public int itemDivider;//分割线  0 纯白色分割线 1 无分割线 
		public int style;//单元格样式
		public int align;//排列方式 1 从左到右  2从下到上  3从右到左   4从上到下
		public int commentType;//留言版   0 不显示 1 只显示输入框 2 显示留言的内容 
		/**
		 * Transient index, never filled by parsing here and not serialized.
		 */
		public transient int index;
		public ArrayList<PortalItem_BaseStyle> dataItemList;//数据项目
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;//数据项目
	}
	
	public class HeroItemList {
		public ArrayList<PortalForm> formList;
	}
	
	public class Response_9002 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;
		public String title;//门户标题
		public String frameName;//框架缓存ID字符串/框架列表名称
		public String focusFormName;//焦点表格名称 当前所在表名称
		public int focusTabID;//焦点标签ID 0表示不使用
		public int isSortAsc;// 暂时用于客户端忽略
		public ArrayList<PortalForm> formList;//栏目列表
		public ArrayList<PortalItem_Style7> controls;//表格项
		
		public Response_9002(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				// A leading count of zero or less means the body has no record; the fields then
				// keep their defaults and only the result state and error message are filled in.
				if (reader.readInt() > 0) {
					// Fields are read strictly in wire order; reordering or skipping any read
					// shifts every later value, so the sequence here must match the server's
					// layout exactly.
					reader.recordBegin();
					actionID = reader.readString();
					applicationID = reader.readString();
					nextUpdateTimeSpan = reader.readInt();
					title = reader.readString();
					focusTabID = reader.readInt();
					frameName = reader.readString();
					// The form list is decoded by the shared array parser, which consumes its own
					// count and records; focusFormName is read only after it, so the parser must
					// leave the reader just past the list.
					formList = getArrayParser(PortalForm.class).parse(reader);
					focusFormName = reader.readString();
					controls = getArrayParser(PortalItem_Style7.class).parse(reader);
					isSortAsc = reader.readInt();
					reader.recordEnd();
				}
			}
			// Result and error message are taken from the reader even when the check fails or the
			// record is absent, so callers must test resultState before trusting any other field.
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_40006 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int ticket;
		public String msg;
		public ArrayList<PortalForm> formList;
		public HeroItemList heroList; //分项排行榜
		
		public Response_40006(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0) {
					reader.recordBegin();
					ticket =reader.readInt();
					msg=reader.readString();
					formList = getArrayParser(PortalForm.class).parse(reader);
					// The hero list is optional: a count of zero or less leaves heroList null, and
					// callers must null-check it.
					if (reader.readInt() > 0) {
						// Inner classes need an enclosing ProtocolData instance, which is why
						// construction goes through getInstance().new rather than a plain new.
						heroList = getInstance().new HeroItemList();
						// The nested record has its own begin and end so the outer recordEnd still
						// lines up; dropping either pair would misplace the reads that follow.
						reader.recordBegin();
						heroList.formList = getArrayParser(PortalForm.class).parse(reader);
						reader.recordEnd();
					}
					reader.recordEnd();
				}
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * 书籍信息
	 * */
	public class BookBasicInfo extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public  long  bookId;//书籍ID
		public String  bookName;//书籍名称
		public String  authorName;//作者名称
		public String imgUrl;//书籍封面
		public String introduce;//书籍简介
		public int star;//评价星级
		public int readerNum;//阅读量
		public int focusNum;//收藏量
		public String updateChapter;//最新章节名称
		public String updatetime;//更新时间
		public int chapterNum;//章节数
		public long lastChapterId;//上一章
		public long nextChapterId;//下一章
		public String chapterName;//当前章节名称
		public String cName;//当前章节名
		public String site;//书籍归属
		public String downUrl_txt;//下载链接
		
		
		public BookBasicInfo(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					// Book and chapter ids are 64-bit on the wire and must be read with readInt64;
					// reading them as int would consume too few bytes and corrupt every later
					// field.
					bookId = reader.readInt64();
					bookName = reader.readString();
					authorName = reader.readString();
					imgUrl = reader.readString();
					introduce = reader.readString();
					star = reader.readInt();
					readerNum = reader.readInt();
					focusNum = reader.readInt();
					updateChapter = reader.readString();
					updatetime = reader.readString();
					chapterNum = reader.readInt();
					lastChapterId = reader.readInt64();
					nextChapterId = reader.readInt64();
					chapterName = reader.readString();
					cName = reader.readString();
					site = reader.readString();
					downUrl_txt = reader.readString();
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class Pagination {
		public int pageIndex;// 页号
		public int pageSize;// 页大小
		public int recordNum;// 记录总数
		/**
		 * pageNum is read second on the wire, between pageIndex and pageSize.
		 */
		public int pageNum;// 页号
	}
	
	public class Response_30010_CommentItem {
		public long id;						  //留言id
		public String name;					      //留言人名称
		public String imgUrl;              	  //留言人头像图片URL
		public String date;                	  //留言人时间
		public String comment;                //留言内容
		public int supportNum;              	  //支持人数
		public String giftMsg;                //留言赠送礼物信息
		public String recommendWord;          //推荐字段
		public String reLinkWord;           	  //留言回复链接文字
		public String reLink;              	  //留言回复地址
	}
	
	public class Response_30010_Vip {
		public String icon;
		public String title;
		public String url;
	}
	
	/**
	 * Has no fields; instances only mark how many gift records were consumed.
	 */
	public class Response_30010_GiftImg {
		
	}
	
	/**
	 * 精彩留言
	 * 协议编号30010
	 * */
	public class Response_30010 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_30010_CommentItem  authorComment;			  	//作者留言
		public ArrayList<Response_30010_GiftImg> giftImgList;		//图
		public ArrayList<Response_30010_CommentItem>  selectedComment;			//精品评论
		public int chapterSupportNum;					//为章节加油的用户数
		public int chapterCommentCount;			//参与章节评论的用户数
		public Response_30010_Vip vip;
		
		
		public Response_30010(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					// The author comment is optional; when the flag is zero or less authorComment
					// stays null while the gift and selected lists below are still always created.
					if(reader.readInt() > 0){//作者留言
						authorComment = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						authorComment.id = reader.readInt64();
						authorComment.name = reader.readString();
						authorComment.imgUrl = reader.readString();
						authorComment.date = reader.readString();
						authorComment.comment = reader.readString();
						authorComment.supportNum = reader.readInt();
						authorComment.giftMsg = reader.readString();
						authorComment.recommendWord = reader.readString();
						authorComment.reLinkWord = reader.readString();
						authorComment.reLink = reader.readString();
						reader.recordEnd();
					}
					// The gift image count is read even though the items carry no fields; each
					// still has a record begin and end that must be consumed so the
					// selected-comment count is read from the right place.
					int cc = reader.readInt();
					// The list is created before the loop, so a count of zero or a negative count
					// yields an empty list rather than null.
					giftImgList = new ArrayList<Response_30010_GiftImg>();
					for(int i = 0; i < cc ; i++) {
						Response_30010_GiftImg giftImg = getInstance().new Response_30010_GiftImg();
						reader.recordBegin();
						
						
						reader.recordEnd();
						
						// Adding at index i matches appending because items are added in order
						// from zero.
						giftImgList.add(i, giftImg);
					}
					int ccc = reader.readInt();
					selectedComment = new ArrayList<Response_30010_CommentItem>();
					// Each selected comment uses the same field order as the author comment: id,
					// name, image, date, text, support count, gift message, recommend word, reply
					// link text, reply link.
					for(int m = 0; m < ccc ; m++) {//精品留言
						Response_30010_CommentItem selectCommentItem = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						selectCommentItem.id = reader.readInt64();
						selectCommentItem.name = reader.readString();
						selectCommentItem.imgUrl = reader.readString();
						selectCommentItem.date = reader.readString();
						selectCommentItem.comment = reader.readString();
						selectCommentItem.supportNum = reader.readInt();
						selectCommentItem.giftMsg = reader.readString();
						selectCommentItem.recommendWord = reader.readString();
						selectCommentItem.reLinkWord = reader.readString();
						selectCommentItem.reLink = reader.readString();
						reader.recordEnd();
						selectedComment.add(m, selectCommentItem);
					}
					chapterSupportNum = reader.readInt();//为章节加油的用户数
					chapterCommentCount = reader.readInt();//参与章节评论的用户数
					// The VIP block is optional and comes after the two chapter counts; when
					// absent, vip stays null.
					if (reader.readInt() > 0){
						vip = getInstance().new Response_30010_Vip();
						reader.recordBegin();
						vip.icon = reader.readString();
						vip.title = reader.readString();
						vip.url = reader.readString();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_30013 extends BaseNdData {
		public int normalNum;
		
		private static final long serialVersionUID = 1L;

		public ArrayList<Response_30010_CommentItem>  selected;			//精品评论
		public ArrayList<Response_30010_CommentItem>  normal;
		
		public Response_30013(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					// normalNum comes first, before both lists, and is kept separate from the size
					// of the normal list.
					normalNum = reader.readInt();
					
					
					// Selected comments precede normal comments on the wire; both lists are always
					// created, even when their counts are zero.
					int ccc = reader.readInt();
					selected = new ArrayList<Response_30010_CommentItem>();
					for(int m = 0; m < ccc ; m++) {//精品留言
						Response_30010_CommentItem selectCommentItem = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						selectCommentItem.id = reader.readInt64();
						selectCommentItem.name = reader.readString();
						selectCommentItem.imgUrl = reader.readString();
						selectCommentItem.date = reader.readString();
						selectCommentItem.comment = reader.readString();
						selectCommentItem.supportNum = reader.readInt();
						selectCommentItem.giftMsg = reader.readString();
						selectCommentItem.recommendWord = reader.readString();
						selectCommentItem.reLinkWord = reader.readString();
						selectCommentItem.reLink = reader.readString();
						reader.recordEnd();
						selected.add(m, selectCommentItem);
					}
					
					
					
					int ddd = reader.readInt();
					normal = new ArrayList<Response_30010_CommentItem>();
					for(int n = 0; n < ddd ; n++) {
						Response_30010_CommentItem normalItem = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						normalItem.id = reader.readInt64();
						normalItem.name = reader.readString();
						normalItem.imgUrl = reader.readString();
						normalItem.date = reader.readString();
						normalItem.comment = reader.readString();
						normalItem.supportNum = reader.readInt();
						normalItem.giftMsg = reader.readString();
						normalItem.recommendWord = reader.readString();
						normalItem.reLinkWord = reader.readString();
						normalItem.reLink = reader.readString();
						reader.recordEnd();
						normal.add(n, normalItem);
					}
					
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_30014 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int newNum;
		
		public Response_30014(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					newNum = reader.readInt();
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class MyCommentItem {
		public long id;						  //留言id
		public long senderId;					  //留言人id
		public String senderName;				  //留言人名称
		public String senderHeader;               //留言人图片URL
		public String title;                	  //留言标题
		public String content;                //留言内容
		public int score;              	          //1-5分
		public String sendTime;                   //发表时间
		public int supportNum;              	  //支持人数
		public int replyNum;              	      //回复数量
		public String commentUrl;                 //对留言发表回复的API地址
		public String detailUrl;                 //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
		public String replyUrl;                   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
		public int childType;              	      //子帖类型
		public CommentChildItem child;
		public String userNameHref;                //用户信息链接URL
	}
	
	public class CommentChildItem {
		public long senderId;					  //书评对应用户id
		public String senderName;	//书评对应用户名字
		public String img;
		public String title;	//书评名称
		public String content;	//书评内容
		public int score;//1-5分
		public String sendTime;//发表时间
		public String readerUrl;//对留言发表回复的API地址
		public String userNameHref;                //用户信息链接URL
		public String bookName;
	}
	
	public class MyCommentResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<MyCommentItem> myComments;
		
		public MyCommentResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					// Each comment in this response reads detailUrl right after commentUrl and
					// before replyUrl, unlike the 30019 and 30020 layouts.
					int c = reader.readInt();
					myComments = new ArrayList<MyCommentItem>();
					for(int i= 0; i < c; i++){
						MyCommentItem myComment = getInstance().new MyCommentItem();
						reader.recordBegin();
						myComment.id = reader.readInt64();//留言id
						myComment.senderId = reader.readInt64();   //留言人id
						myComment.senderName = reader.readString();//留言人名称
						myComment.senderHeader = reader.readString();  //留言人图片url
						myComment.title = reader.readString();//留言标题
						myComment.content = reader.readString();//留言内容
						myComment.score= reader.readInt();//1-5分
						myComment.sendTime = reader.readString();//发表时间
						myComment.supportNum = reader.readInt();//支持人数
						myComment.replyNum  = reader.readInt();//回复数量
						myComment.commentUrl = reader.readString();   //对留言发表回复的API地址
						myComment.detailUrl = reader.readString();   //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
						myComment.replyUrl = reader.readString();   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
						myComment.childType = reader.readInt();//子贴类型
						myComment.userNameHref = reader.readString();
						// The child post is optional and sits inside the parent record, so its
						// begin and end must close before the parent's recordEnd.
						if(reader.readInt() > 0) {//子帖
							myComment.child = getInstance().new CommentChildItem();
							reader.recordBegin();
							myComment.child.senderId = reader.readInt64();
							myComment.child.senderName = reader.readString();
							myComment.child.img = reader.readString();
							myComment.child.title = reader.readString();
							myComment.child.content = reader.readString();
							myComment.child.score = reader.readInt();
							myComment.child.sendTime = reader.readString();
							myComment.child.readerUrl  = reader.readString();
							myComment.child.userNameHref  = reader.readString();
							myComment.child.bookName = reader.readString();
							reader.recordEnd();
						}
						
						reader.recordEnd();
						
						myComments.add(i, myComment);
					}
			//获取分页信息
					if (reader.readInt() > 0){
						pageinfo = new BaseNdData.Pagination();
						reader.recordBegin();
						// The read order differs from the field declaration order of Pagination;
						// keep the assignments matched to the wire, not to the class.
						pageinfo.pageIndex = reader.readInt();
						pageinfo.pageNum = reader.readInt();
						pageinfo.pageSize = reader.readInt();
						pageinfo.recordNum = reader.readInt();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	
	
	public class Response_30019 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<Response_30019_Item> myComments;
		
		public Response_30019(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					int c = reader.readInt();
					myComments = new ArrayList<Response_30019_Item>();
					for(int i= 0; i < c; i++){
						Response_30019_Item myComment = getInstance().new Response_30019_Item();
						reader.recordBegin();
						myComment.id = reader.readInt64();//留言id
						myComment.senderId = reader.readInt64();   //留言人id
						myComment.senderName = reader.readString();//留言人名称
						myComment.senderHeader = reader.readString();  //留言人图片url
						myComment.title = reader.readString();//留言标题
						myComment.content = reader.readString();//留言内容
						myComment.score= reader.readInt();//1-5分
						myComment.sendTime = reader.readString();//发表时间
						myComment.supportNum = reader.readInt();//支持人数
						myComment.replyNum  = reader.readInt();//回复数量
						myComment.commentUrl = reader.readString();   //对留言发表回复的API地址
						myComment.replyUrl = reader.readString();   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
						myComment.childType = reader.readInt();//子贴类型
						myComment.userNameHref = reader.readString();
						if(reader.readInt() > 0) {//子帖
							myComment.child = getInstance().new Response_30019_ChildItem();
							reader.recordBegin();
							myComment.child.senderId = reader.readInt64();
							myComment.child.senderName = reader.readString();
							myComment.child.img = reader.readString();
							myComment.child.title = reader.readString();
							myComment.child.content = reader.readString();
							myComment.child.score = reader.readInt();
							myComment.child.sendTime = reader.readString();
							myComment.child.readerUrl  = reader.readString();
							myComment.child.userNameHref  = reader.readString();
							myComment.child.bookName = reader.readString();
							reader.recordEnd();
						}
						// In this layout detailUrl and isVip come after the optional child block,
						// so they must be read only once the child record has been closed.
						myComment.detailUrl = reader.readString();   //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
						myComment.isVip = reader.readInt();
						reader.recordEnd();
						
						myComments.add(i, myComment);
					}
			//获取分页信息
					if (reader.readInt() > 0){
						pageinfo = new BaseNdData.Pagination();
						reader.recordBegin();
						pageinfo.pageIndex = reader.readInt();
						pageinfo.pageNum = reader.readInt();
						pageinfo.pageSize = reader.readInt();
						pageinfo.recordNum = reader.readInt();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_30019_Item {
		public long id;						  //留言id
		public long senderId;					  //留言人id
		public String senderName;				  //留言人名称
		public String senderHeader;               //留言人图片URL
		public String title;                	  //留言标题
		public String content;                //留言内容
		public int score;              	          //1-5分
		public String sendTime;                   //发表时间
		public int supportNum;              	  //支持人数
		public int replyNum;              	      //回复数量
		public String commentUrl;                 //对留言发表回复的API地址
		public String detailUrl;                 //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
		public String replyUrl;                   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
		public int childType;              	      //子帖类型
		public Response_30019_ChildItem child;
		public String userNameHref;                //用户信息链接URL
		public int isVip;
	}
	
	public class Response_30019_ChildItem {
		public long senderId;					  //书评对应用户id
		public String senderName;	//书评对应用户名字
		public String img;
		public String title;	//书评名称
		public String content;	//书评内容
		public int score;//1-5分
		public String sendTime;//发表时间
		public String readerUrl;//对留言发表回复的API地址
		public String userNameHref;                //用户信息链接URL
		public String bookName;
	}
	
	public class Response_30020 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<Response_30020_Item> myComments;
		
		public Response_30020(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					int c = reader.readInt();
					myComments = new ArrayList<Response_30020_Item>();
					for(int i= 0; i < c; i++){
						Response_30020_Item myComment = getInstance().new Response_30020_Item();
						reader.recordBegin();
						myComment.id = reader.readInt64();//留言id
						myComment.senderId = reader.readInt64();   //留言人id
						myComment.senderName = reader.readString();//留言人名称
						myComment.senderHeader = reader.readString();  //留言人图片url
						myComment.title = reader.readString();//留言标题
						myComment.content = reader.readString();//留言内容
						myComment.score= reader.readInt();//1-5分
						myComment.sendTime = reader.readString();//发表时间
						myComment.supportNum = reader.readInt();//支持人数
						myComment.replyNum  = reader.readInt();//回复数量
						myComment.commentUrl = reader.readString();   //对留言发表回复的API地址
						myComment.replyUrl = reader.readString();   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
						myComment.childType = reader.readInt();//子贴类型
						myComment.userNameHref = reader.readString();
						if(reader.readInt() > 0) {//子帖
							myComment.child = getInstance().new Response_30020_ChildItem();
							reader.recordBegin();
							myComment.child.senderId = reader.readInt64();
							myComment.child.senderName = reader.readString();
							myComment.child.img = reader.readString();
							myComment.child.title = reader.readString();
							myComment.child.content = reader.readString();
							myComment.child.score = reader.readInt();
							myComment.child.sendTime = reader.readString();
							myComment.child.readerUrl  = reader.readString();
							myComment.child.userNameHref = reader.readString();
							myComment.child.bookName = reader.readString();
							reader.recordEnd();
						}
						// Same layout as 30019: detailUrl and isVip follow the child block within
						// each item record.
						myComment.detailUrl = reader.readString();   //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
						myComment.isVip = reader.readInt();
						reader.recordEnd();
						
						myComments.add(i, myComment);
					}
			//获取分页信息
					if (reader.readInt() > 0){
						pageinfo = new BaseNdData.Pagination();
						reader.recordBegin();
						pageinfo.pageIndex = reader.readInt();
						pageinfo.pageNum = reader.readInt();
						pageinfo.pageSize = reader.readInt();
						pageinfo.recordNum = reader.readInt();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	public class Response_30020_Item {
		public long id;						  //留言id
		public long senderId;					  //留言人id
		public String senderName;				  //留言人名称
		public String senderHeader;               //留言人图片URL
		public String title;                	  //留言标题
		public String content;                //留言内容
		public int score;              	          //1-5分
		public String sendTime;                   //发表时间
		public int supportNum;              	  //支持人数
		public int replyNum;              	      //回复数量
		public String commentUrl;                 //对留言发表回复的API地址
		public String detailUrl;                 //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
		public String replyUrl;                   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
		public int childType;              	      //子帖类型
		public Response_30020_ChildItem child;
		public String userNameHref;                //用户信息链接URL
		public int isVip;
	}
	
	public class Response_30020_ChildItem {
		public long senderId;					  //书评对应用户id
		public String senderName;	//书评对应用户名字
		public String img;
		public String title;	//书评名称
		public String content;	//书评内容
		public int score;//1-5分
		public String sendTime;//发表时间
		public String readerUrl;//对留言发表回复的API地址
		public String userNameHref;                //用户信息链接URL
		public String bookName;
	}
	
	//语音信息
	public class Response_1009_VoiceInfo implements Serializable {
		public String voice_url;//语音地址
		public int voice_length;//语音长度
		public String voice_size;//语音文件大小
	}
	
	/**
	 * 声音信息
	 */
	public class Response_20019 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		
		public String id;// 哈希ID
		public String name;// 名称
		/**
		 * license is carried as a string on the wire even though its comment describes numeric
		 * codes; it must be read with readString.
		 */
		public String license ;// 声音文件发送方式:1、有声小说,2、特定小说、0、普通小说
		public String coin;// 价格
		public String coin_original;// 价格
		public ArrayList<Response_1009_VoiceInfo> voices;
		public String index;

		public Response_20019(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0){
					reader.recordBegin();
					id = reader.readString();
					name = reader.readString();
					license = reader.readString();
					coin = reader.readString();
					coin_original = reader.readString();
					// The voice list is created before the count is read, so it is never null once
					// the record is present.
					voices = new ArrayList<Response_1009_VoiceInfo>();
					int  cc = reader.readInt();
					for(int i = 0; i < cc; i++){
						Response_1009_VoiceInfo block = getInstance().new Response_1009_VoiceInfo();
						reader.recordBegin();
						block.voice_url = reader.readString();
						block.voice_length = reader.readInt();
						block.voice_size = reader.readString();
						reader.recordEnd();
						voices.add(i, block);
					}
					// index follows the voice list and is read only after every voice record has
					// been consumed.
					index = reader.readString();
					reader.recordEnd();
				}
			 }
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}

	}
	
	/**
	 * 获取书籍赠送排行榜
	 * 
	 */
	public class GetBookGiftRankResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public GetBookGiftRankResponse(byte[] data) {
			super(data);
		}
			
		/**
		 * 解析数据
		 */
		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0) {
					// The record is entered and closed without reading any field, so this response
					// yields only its result state and error message.
					reader.recordBegin();
					reader.recordEnd();
				}
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
}
