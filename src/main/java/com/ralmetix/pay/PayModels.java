/*
 * Holds the plain data models that parsed replies fill in; every nested model extends BaseResult,
 * which carries the success flag, result code, message, data text and receive time that the
 * dispatcher copies from the packet reader. The nested classes are inner rather than static, so
 * each instance needs an enclosing PayModels, for example PayModels.getInstance().new SizeInfo().
 * Lists nest models: SummaryInfo holds BillGroups, which hold ProductDetails, and BillInfo holds
 * ProductItems.
 */
package com.ralmetix.pay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储数据的类
 */

public class PayModels implements Serializable {

    private static final long serialVersionUID = 1L;

    private static PayModels instance = null;

    public PayModels() {
    }

    public static PayModels getInstance() {
        if (instance == null) {
            instance = new PayModels();
        }
        return instance;
    }

    //基本信息
    public class BaseResult {
        /**
         * PayDispatcher sets this from the reader after parsing, together with the four fields
         * below.
         */
        public boolean success;
        /**
         * Stored as text because the dispatcher converts the reader's code with String.valueOf.
         */
        public String resultCode;
        public String message;
        public String data;
        /**
         * Milliseconds from System.currentTimeMillis at the moment the reply was parsed on this
         * device.
         */
        public long timestamp;

        public BaseResult() {
        }
    }

    //尺寸信息
    public class SizeInfo extends BaseResult {
        public long id;
        public int width;
        public int height;

        public double scaleX;
        public double scaleY;

        public SizeInfo() {
            super();
        }
    }

    //头部信息
    public class HeaderInfo extends BaseResult {
        public long id;
        public int type;
        public String title;
        public String subtitle;
        public String icon;
        public String url;
        public String summary;
        public int level;
        public double score;

        public String extra1;
        public String extra2;
        public String extra3;
        public String extra4;

        public HeaderInfo() {
            super();
            // Numeric fields start at zero and the four extras at empty strings, so readers never
            // meet null extras; the other strings stay null until filled.
            level = 0;
            score = 0.0;
            extra1 = "";
            extra2 = "";
            extra3 = "";
            extra4 = "";
        }
    }

    //扩展信息类
    public class ExtendedInfo extends HeaderInfo {
        /**
         * Adds no fields; it is a distinct type over HeaderInfo's fields.
         */
        public ExtendedInfo() {
            super();
        }
    }

    //账户信息类
    public class AccountInfo extends BaseResult {
        public long id;
        public String name;
        public String code;
        public int flag;
        public double amount;
        public int count;
        public double balance;
        public int status;
        public int level;
        public String remark;

        public AccountInfo() {
            super();
        }
    }

    //分组详情
    public class ProductItem extends BaseResult implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String code;
        public double price;
        public int quantity;
        public String unit;
        public String remark;

        public ProductItem() {
            super();
        }
    }

    //分组详情列表
    public class BillInfo extends BaseResult {

        public String groupName;
        public long id;
        public double amount;
        public double ratio;

        /**
         * Left null by the constructor, so whoever fills the bill must create the list.
         */
        public List<ProductItem> details;

        public long updateTime;

        public BillInfo() {
            super();
        }

    }

    //产品详情类
    public class ProductDetail extends BaseResult implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String code;
        public double price;
        public int quantity;
        public String unit;
        public String remark;
        public String imageUrl;
        public long id;

        public ProductDetail() {
            super();
        }
    }

    //产品分组类
    public class BillGroup extends BaseResult {

        public String groupName;
        public long id;
        public double amount;
        public double ratio;

        /**
         * Null until assigned; the constructor does not create it.
         */
        public List<ProductDetail> products;

        public long updateTime;

        public BillGroup() {
            super();
        }
    }

    //简要信息列表
    public class SummaryInfo extends BaseResult {

        public int total;

        public long startTime;

        /**
         * Groups in this summary, null until assigned.
         */
        public List<BillGroup> entries;

        public long endTime;

        public SummaryInfo() {
            super();
        }

    }

    //记录详情
    public class DetailItem extends BaseResult {

        public String name;
        public String value;
        public long time;
        public int count;

        public DetailItem() {
            super();
        }
    }

    //记录项目类
    public class RecordItem extends BaseResult {

        public long createTime;

        public String orderName;
        public String description;
        public String tag;
        public String iconUrl;
        public String extra;
        public String remark;

        public RecordItem() {
            super();
        }
    }

    //所有记录信息列表
    public class RecordList extends BaseResult {

        public int pageIndex;
        public ArrayList<RecordItem> records;

        public RecordList() {
            super();
            // Starts as an empty list, so records can be appended at once, unlike the lists in the
            // other models.
            records = new ArrayList<RecordItem>();
        }

    }

    //详细记录项目类
    public class ReceiptItem extends BaseResult {

        /**
         * Separate from the inherited timestamp, which holds the local receive time.
         */
        public long timestamp2;
        public String status;
        public String title;
        public String content;

        public ReceiptItem() {
            super();
        }
    }

    //详细记录列表信息类
    public class ReceiptList extends BaseResult {

        /**
         * Not created by the constructor, so it is null until assigned.
         */
        public ArrayList<ReceiptItem> items;

        public ReceiptList() {
            super();
        }

    }
}
