/*
 * Turns a PacketReader response into PayModels result objects. parseMessage and parseBody are the
 * entry points: each checks whether the reader carries a message or a body, then switches on the
 * reader's numeric code to pick a private parser. If neither applies, they fall back to
 * parseHeader, which copies the result flag, message and code. Each private parser reads a leading
 * int as a presence flag, then reads fields strictly in wire order between beginPacket and
 * endPacket, with a nested begin/end pair around each list element. Some parsers also write into
 * shared singletons: the pay-channel parsers register pay ids in DeviceInfo, and
 * parseProfileAndSession sets price and amount on PaymentState.
 */
package com.ralmetix.pay;

import com.ralmetix.app.PaymentState;
import com.ralmetix.net.PacketReader;
import com.ralmetix.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so the mutable state its parsers touch is the reader's
 * cursor and the DeviceInfo and PaymentState singletons.
 */
public class ResponseParser2 {
    /**
     * Builds a BaseResult from the reader's header accessors alone, with no readInt or readString
     * calls, which makes it the fallback for every unmatched code. The numeric code is stored as
     * its decimal string, so a code of 1017 becomes "1017".
     */
    public static PayModels.BaseResult parseHeader(PacketReader reader) {
        PayModels models = new PayModels();
        PayModels.BaseResult result = models.getInstance().new BaseResult();
        result.success = reader.getResult();
        result.message = reader.getMessage();
        result.resultCode = String.valueOf(reader.getCode());
        return result;
    }

    /**
     * Only a reader that has a message and reports code 1017 is parsed as a DetailItem; any other
     * code, or no message, yields just the header fields. hasMessage is called before any null
     * check, so the reader must not be null here.
     */
    public static PayModels.BaseResult parseMessage(PacketReader reader) {
        if (reader.hasMessage()) {
            if (reader.getCode() == 1017) {
                return parseSimpleInfo(reader);
            }
        }
        return parseHeader(reader);
    }

    /**
     * Reads a ReceiptList for code 120017. The presence flag is read before beginPacket, so it
     * sits outside the list's bracket, while the item count is the first value inside it. A flag
     * of zero or below returns null without opening a packet, and parseBody passes that null
     * straight back to its caller.
     */
    private static PayModels.BaseResult parseEntryList(PacketReader reader) {
        PayModels.ReceiptList list = null;
        if (reader == null || reader.readInt() <= 0) return list;
    
        reader.beginPacket();
        list = PayModels.getInstance().new ReceiptList();
        list.items = new ArrayList<PayModels.ReceiptItem>();
        int size = reader.readInt();
    
        for (int i = 0; i < size; ++i) {
            PayModels.ReceiptItem item = PayModels.getInstance().new ReceiptItem();
            // Each item has its own bracket, and the four reads must stay in this order, the
            // timestamp2 int and then three strings, or every later item would be read out of
            // step.
            reader.beginPacket(); // begin item
    
            item.timestamp2 = reader.readInt();
            item.title = reader.readString();
            item.content = reader.readString();
            item.status = reader.readString();
    
            reader.endPacket(); // end item
    
            // Index i always equals the list's current size here, so add(i, item) appends in wire
            // order.
            list.items.add(i, item);
        }
    
        reader.endPacket();
    
        return list;
    }

    /**
     * Reads a DetailItem for the message path; here the guard returns null only for a flag of
     * exactly zero.
     */
    private static PayModels.BaseResult parseSimpleInfo(PacketReader reader) {
        PayModels.DetailItem detail = null;
        if (reader == null || reader.readInt() == 0) return detail;

        // The three values read next are discarded, but they must still be consumed so that name,
        // value, time and count are taken from their own positions in the packet.
        reader.beginPacket();

        // No-op parses
        reader.readString(); // Does not appear to be of use
        reader.readString(); // Does not appear to be of use
        reader.readInt(); // Does not appear to be of use
    
        detail = PayModels.getInstance().new DetailItem();
        detail.name = reader.readString();
        detail.value = reader.readString();
        detail.time = reader.readLong();
        detail.count = reader.readInt();
    
        reader.endPacket();

        return detail;
    }


    /**
     * Dispatches on the response code only when the reader has a body; unlisted codes, or a
     * missing body, fall back to parseHeader. Several codes share one layout: for example, 120001,
     * 120002 and 120005 all produce a SizeInfo, and 120012, 120013 and 120015 all produce a
     * SummaryInfo. A chosen parser returns null when its presence flag is zero or less, and no
     * header result replaces that null.
     */
    public static PayModels.BaseResult parseBody(PacketReader reader) {
        if (reader.hasBody()) {
            switch (reader.getCode()) {
                case 120011:
                    return parseItemAlt(reader);

                case 120010:
                    return parseGroupListAlt(reader);

                case 120005:
                    return parseProfile(reader);

                case 120006:
                    return parseProfileDetail(reader);

                case 120007:
                    return parseProfileAndSession(reader);

                case 120008:
                    return parseGroupList(reader);

                case 120009:
                    return parseItem(reader);

                case 120001:
                    return parseSimpleInfoAlt(reader);

                case 120002:
                    return parseSimpleInfoThird(reader);

                case 110001:
                    return parsePayWithChannels(reader);

                case 110002:
                    return parsePayWithChannelsAlt(reader);

                case 120012:
                    return parseNestedGroups(reader);

                case 120015:
                    return parseNestedGroupsThird(reader);

                case 110010:
                    return parseOrderSummary(reader);

                case 130001:
                    return parseIndexedItems(reader);

                case 120013:
                    return parseNestedGroupsAlt(reader);

                case 120017:
                    return parseEntryList(reader);

                case 120014:
                    return parseGroup(reader);
            }
        }
        return parseHeader(reader);
    }

    
    /**
     * Reads an AccountInfo for code 110001: ten fields ending in the remark string. It then treats
     * remark as a JSON array of pay channels.
     */
    private static PayModels.BaseResult parsePayWithChannels(PacketReader reader) {
        PayModels.AccountInfo account = null;
        if (reader == null || reader.readInt() <= 0) return account;
        

        account = PayModels.getInstance().new AccountInfo();
        
        reader.beginPacket();

        account.id = reader.readLong();
        account.name = reader.readString();
        account.code = reader.readString();
        account.level = reader.readInt();
        account.amount = reader.readDouble();
        account.status = reader.readInt();
        account.balance = reader.readDouble();
        account.count = reader.readInt();
        account.flag = reader.readInt();
        account.remark = reader.readString();
        
        // Each array element must carry integer PayType and PayID keys; for example, a remark of
        // [{"PayType":2,"PayID":7}] calls setPayId(2, 7). A JSONException, such as one from a
        // remark that is not an array or from an element missing a key, stops the loop but keeps
        // the ids already registered. Control still falls through to endPacket, so the account is
        // returned either way.
        try {
            JSONArray jArray = new JSONArray(account.remark);
            if(jArray != null) {
                for (int i = 0; i < jArray.length(); i ++){
                    JSONObject jObject = jArray.getJSONObject(i);
                    int t = jObject.getInt("PayType");
                    int id = jObject.getInt("PayID");
                    DeviceInfo.getInstance().setPayId(t, id); // register the pay id for this pay type
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reader.endPacket();

        return account;
    }
	
	/**
	 * Code 110002 uses the same wire layout and the same DeviceInfo registration as
	 * parsePayWithChannels, so a change to that layout has to be made in both.
	 */
	private static PayModels.BaseResult parsePayWithChannelsAlt(PacketReader reader) {
        PayModels.AccountInfo account = null;
        if (reader == null || reader.readInt() <= 0) return account;
        
        account = PayModels.getInstance().new AccountInfo();
        
        reader.beginPacket();

        account.id = reader.readLong();
        account.name = reader.readString();
        account.code = reader.readString();
        account.level = reader.readInt();
        account.amount = reader.readDouble();
        account.status = reader.readInt();
        account.balance = reader.readDouble();
        account.count = reader.readInt();
        account.flag = reader.readInt();
        account.remark = reader.readString();
        
        try {
            JSONArray jArray = new JSONArray(account.remark);
            if(jArray != null) {
                for (int i = 0; i < jArray.length(); i ++){
                    JSONObject jObject = jArray.getJSONObject(i);
                    int t = jObject.getInt("PayType");
                    int id = jObject.getInt("PayID");
                    DeviceInfo.getInstance().setPayId(t, id); // register the pay id for this pay type
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reader.endPacket();

        return account;
    }
	
	/**
	 * Code 110010 reads the same leading nine AccountInfo fields but stops at flag. No remark is
	 * read and no pay ids are registered.
	 */
	private static PayModels.BaseResult parseOrderSummary(PacketReader reader) {
        PayModels.AccountInfo account = null;
        if (reader == null || reader.readInt() <= 0) return account;

        account = PayModels.getInstance().new AccountInfo();
        
        reader.beginPacket();

        account.id = reader.readLong();
        account.name = reader.readString();
        account.code = reader.readString();
        account.level = reader.readInt();
        account.amount = reader.readDouble();
        account.status = reader.readInt();
        account.balance = reader.readDouble();
        account.count = reader.readInt();
        account.flag = reader.readInt();
        reader.endPacket();

        return account;
    }

    /**
     * Code 120001 reads a SizeInfo: a long id, then the width int and scaleX double, then the
     * height int and scaleY double, interleaved in that order.
     */
    private static PayModels.BaseResult parseSimpleInfoAlt(PacketReader reader) {
        PayModels.SizeInfo size = null;
        if (reader == null || reader.readInt() <= 0) return size;

        size = PayModels.getInstance().new SizeInfo();

        reader.beginPacket();

        size.id = reader.readLong();
        size.width = reader.readInt();
        size.scaleX = reader.readDouble();
        size.height = reader.readInt();
        size.scaleY = reader.readDouble();

        reader.endPacket();

        return size;
    }

	/**
	 * Code 120002 shares parseSimpleInfoAlt's layout, field for field.
	 */
	private static PayModels.BaseResult parseSimpleInfoThird(PacketReader reader) {
        PayModels.SizeInfo size = null;
        if (reader == null || reader.readInt() <= 0) return size;

        size = PayModels.getInstance().new SizeInfo();

        reader.beginPacket();

        size.id = reader.readLong();
        size.width = reader.readInt();
        size.scaleX = reader.readDouble();
        size.height = reader.readInt();
        size.scaleY = reader.readDouble();

        reader.endPacket();

        return size;
    }

	/**
	 * Code 120005 also yields a SizeInfo, using the same five reads as parseSimpleInfoAlt.
	 */
	private static PayModels.BaseResult parseProfile(PacketReader reader) {
        PayModels.SizeInfo size = null;
        if (reader == null || reader.readInt() <= 0) return size;

        size = PayModels.getInstance().new SizeInfo();

        reader.beginPacket();

        size.id = reader.readLong();
        size.width = reader.readInt();
        size.scaleX = reader.readDouble();
        size.height = reader.readInt();
        size.scaleY = reader.readDouble();

        reader.endPacket();

        return size;
    }

    /**
     * Code 120006 reads a HeaderInfo of thirteen fields, ending with four strings, extra1 to
     * extra4, after the score double.
     */
    private static PayModels.BaseResult parseProfileDetail(PacketReader reader) {
        PayModels.HeaderInfo header = null;
        if (reader == null || reader.readInt() <= 0) return header;

        header = PayModels.getInstance().new HeaderInfo();

        reader.beginPacket();

        header.id = reader.readLong();
        header.type = reader.readInt();
        header.title = reader.readString();
        header.subtitle = reader.readString();
        header.url = reader.readString();
        header.icon = reader.readString();
        header.summary = reader.readString();
        header.level = reader.readInt();
        header.score = reader.readDouble();
        header.extra1 = reader.readString();
        header.extra2 = reader.readString();
        header.extra3 = reader.readString();
        header.extra4 = reader.readString();

        reader.endPacket();

        return header;
    }

    /**
     * Code 120007 reads the same first nine HeaderInfo fields as parseProfileDetail but no extras.
     */
    private static PayModels.BaseResult parseProfileAndSession(PacketReader reader) {
        PayModels.HeaderInfo header = null;
        if (reader == null || reader.readInt() <= 0) return header;

        header = PayModels.getInstance().new HeaderInfo();

        reader.beginPacket();

        header.id = reader.readLong();
        header.type = reader.readInt();
        header.title = reader.readString();
        header.subtitle = reader.readString();
        header.url = reader.readString();
        header.icon = reader.readString();
        header.summary = reader.readString();
        header.level = reader.readInt();
        header.score = reader.readDouble();

        // Parsing has a side effect here: the PaymentState singleton takes score as its price and
        // level as its amount. Any later reader of PaymentState therefore sees the values from the
        // most recent 120007 body that passed the flag check; a null return leaves PaymentState
        // unchanged.
        PaymentState.getInstance().price = header.score;
        PaymentState.getInstance().amount = header.level;
        
        reader.endPacket();

        return header;
    }
	
	/**
	 * Code 120008 reads a BillGroup: four header fields, then a counted product list, then a
	 * trailing updateTime int that sits after the list but still inside the group's bracket.
	 */
	private static PayModels.BaseResult parseGroupList(PacketReader reader) {
        PayModels.BillGroup group = null;
        if (reader == null || reader.readInt() <= 0) return group;

        group = PayModels.getInstance().new BillGroup();

        reader.beginPacket();

        group.groupName = reader.readString();
        group.id = reader.readLong();
        group.amount = reader.readDouble();
        group.ratio = reader.readDouble();

        ArrayList<PayModels.ProductDetail> productList = new ArrayList<PayModels.ProductDetail>();
        group.products = productList;
        // The count is read inside the group's bracket. A count of zero or below skips the loop
        // and leaves products as an empty list, never null.
        int count = reader.readInt();

        for (int i = 0; i < count; ++i) {
            PayModels.ProductDetail detail = PayModels.getInstance().new ProductDetail();

            // Each ProductDetail is bracketed on its own, and its id is read last, as a long after
            // imageUrl.
            reader.beginPacket();
            detail.name = reader.readString();
            detail.code = reader.readString();
            detail.unit = reader.readString();
            detail.price = reader.readDouble();
            detail.quantity = reader.readInt();
            detail.remark = reader.readString();
            detail.imageUrl = reader.readString();
            detail.id = reader.readLong();

            reader.endPacket();
            productList.add(i, detail);
        }

        // updateTime must be read after the last product's endPacket; reading it before the loop
        // would take its value from the first product's bytes.
        group.updateTime = reader.readInt();

        reader.endPacket();

        return group;
    }

    /**
     * Code 120009 reads one ProductDetail, using the same eight-field order as inside group lists,
     * with a single bracket around it.
     */
    private static PayModels.BaseResult parseItem(PacketReader reader) {
        PayModels.ProductDetail detail = null;
        if (reader == null || reader.readInt() <= 0) return detail;

        detail = PayModels.getInstance().new ProductDetail();

        reader.beginPacket();

        detail.name = reader.readString();
        detail.code = reader.readString();
        detail.unit = reader.readString();
        detail.price = reader.readDouble();
        detail.quantity = reader.readInt();
        detail.remark = reader.readString();
        detail.imageUrl = reader.readString();
        detail.id = reader.readLong();
        
        reader.endPacket();

        return detail;
    }
	
    /**
     * Code 120010 shares parseGroupList's layout, including the trailing updateTime.
     */
    private static PayModels.BaseResult parseGroupListAlt(PacketReader reader) {
        PayModels.BillGroup group = null;
        if (reader == null || reader.readInt() <= 0) return group;

        group = PayModels.getInstance().new BillGroup();

        reader.beginPacket();

        group.groupName = reader.readString();
        group.id = reader.readLong();
        group.amount = reader.readDouble();
        group.ratio = reader.readDouble();

        ArrayList<PayModels.ProductDetail> productList = new ArrayList<PayModels.ProductDetail>();
        group.products = productList;
        int count = reader.readInt();

        for (int i = 0; i < count; ++i) {
            PayModels.ProductDetail detail = PayModels.getInstance().new ProductDetail();

            reader.beginPacket();
            detail.name = reader.readString();
            detail.code = reader.readString();
            detail.unit = reader.readString();
            detail.price = reader.readDouble();
            detail.quantity = reader.readInt();
            detail.remark = reader.readString();
            detail.imageUrl = reader.readString();
            detail.id = reader.readLong();

            reader.endPacket();
            productList.add(i, detail);
        }

        group.updateTime = reader.readInt();

        reader.endPacket();

        return group;
    }

    /**
     * Code 120011 shares parseItem's layout.
     */
    private static PayModels.BaseResult parseItemAlt(PacketReader reader) {
        PayModels.ProductDetail detail = null;
        if (reader == null || reader.readInt() <= 0) return detail;

        detail = PayModels.getInstance().new ProductDetail();

        reader.beginPacket();

        detail.name = reader.readString();
        detail.code = reader.readString();
        detail.unit = reader.readString();
        detail.price = reader.readDouble();
        detail.quantity = reader.readInt();
        detail.remark = reader.readString();
        detail.imageUrl = reader.readString();
        detail.id = reader.readLong();

        reader.endPacket();

        return detail;
    }

	/**
	 * Code 120012 reads a SummaryInfo: a startTime long and a counted list of BillGroups, each
	 * laid out as in parseGroupList with its own products and updateTime. Brackets therefore nest
	 * three deep: summary, group, product. For example, two groups holding three and zero products
	 * need one outer begin/end pair, two group pairs and three product pairs.
	 */
	private static PayModels.BaseResult parseNestedGroups(PacketReader reader) {
        PayModels.SummaryInfo summary = null;
        if (reader == null || reader.readInt() <= 0) return summary;

        summary = PayModels.getInstance().new SummaryInfo();
        reader.beginPacket();
        
        summary.startTime = reader.readLong();
        ArrayList<PayModels.BillGroup> groupList = new ArrayList<PayModels.BillGroup>();
        summary.entries = groupList;
        // groupCount comes before the groups. Nothing follows the last group before the closing
        // endPacket, unlike the updateTime that ends each group.
        int groupCount = reader.readInt();

        for (int i = 0; i < groupCount; ++i) {
            PayModels.BillGroup group = PayModels.getInstance().new BillGroup();

            reader.beginPacket();
            group.groupName = reader.readString();
            group.id = reader.readLong();
            group.amount = reader.readDouble();
            group.ratio = reader.readDouble();

            ArrayList<PayModels.ProductDetail> productList = new ArrayList<PayModels.ProductDetail>();
            group.products = productList;
            int count = reader.readInt();

            for (int j = 0; j < count; ++j) {
                PayModels.ProductDetail detail = PayModels.getInstance().new ProductDetail();

                reader.beginPacket();
                detail.name = reader.readString();
                detail.code = reader.readString();
                detail.unit = reader.readString();
                detail.price = reader.readDouble();
                detail.quantity = reader.readInt();
                detail.remark = reader.readString();
                detail.imageUrl = reader.readString();
                detail.id = reader.readLong();

                reader.endPacket();
                productList.add(j, detail);
            }

            // Each group's updateTime is read after its own products and before that group's
            // endPacket, so it belongs to the group and not to the summary.
            group.updateTime = reader.readInt();

            reader.endPacket();
            groupList.add(i, group);
        }

        reader.endPacket();
        return summary;
    }

	/**
	 * Code 120013 shares parseNestedGroups' layout.
	 */
	private static PayModels.BaseResult parseNestedGroupsAlt(PacketReader reader) {
        PayModels.SummaryInfo summary = null;
        if (reader == null || reader.readInt() <= 0) return summary;

        summary = PayModels.getInstance().new SummaryInfo();
        reader.beginPacket();

        summary.startTime = reader.readLong();
        ArrayList<PayModels.BillGroup> groupList = new ArrayList<PayModels.BillGroup>();
        summary.entries = groupList;
        int groupCount = reader.readInt();

        for (int i = 0; i < groupCount; ++i) {
            PayModels.BillGroup group = PayModels.getInstance().new BillGroup();

            reader.beginPacket();
            group.groupName = reader.readString();
            group.id = reader.readLong();
            group.amount = reader.readDouble();
            group.ratio = reader.readDouble();

            ArrayList<PayModels.ProductDetail> productList = new ArrayList<PayModels.ProductDetail>();
            group.products = productList;
            int count = reader.readInt();

            for (int j = 0; j < count; ++j) {
                PayModels.ProductDetail detail = PayModels.getInstance().new ProductDetail();

                reader.beginPacket();
                detail.name = reader.readString();
                detail.code = reader.readString();
                detail.unit = reader.readString();
                detail.price = reader.readDouble();
                detail.quantity = reader.readInt();
                detail.remark = reader.readString();
                detail.imageUrl = reader.readString();
                detail.id = reader.readLong();

                reader.endPacket();
                productList.add(j, detail);
            }

            group.updateTime = reader.readInt();

            reader.endPacket();
            groupList.add(i, group);
        }

        reader.endPacket();
        return summary;
    }

	/**
	 * Code 120014 shares parseGroupList's layout.
	 */
	private static PayModels.BaseResult parseGroup(PacketReader reader) {
        PayModels.BillGroup group = null;
        if (reader == null || reader.readInt() <= 0) return group;

        group = PayModels.getInstance().new BillGroup();

        reader.beginPacket();

        group.groupName = reader.readString();
        group.id = reader.readLong();
        group.amount = reader.readDouble();
        group.ratio = reader.readDouble();

        ArrayList<PayModels.ProductDetail> productList = new ArrayList<PayModels.ProductDetail>();
        group.products = productList;
        int count = reader.readInt();

        for (int i = 0; i < count; ++i) {
            PayModels.ProductDetail detail = PayModels.getInstance().new ProductDetail();

            reader.beginPacket();
            detail.name = reader.readString();
            detail.code = reader.readString();
            detail.unit = reader.readString();
            detail.price = reader.readDouble();
            detail.quantity = reader.readInt();
            detail.remark = reader.readString();
            detail.imageUrl = reader.readString();
            detail.id = reader.readLong();

            reader.endPacket();
            productList.add(i, detail);
        }

        group.updateTime = reader.readInt();

        reader.endPacket();

        return group;
    }

	/**
	 * Code 120015 shares parseNestedGroups' layout.
	 */
	private static PayModels.BaseResult parseNestedGroupsThird(PacketReader reader) {
        PayModels.SummaryInfo summary = null;
        if (reader == null || reader.readInt() <= 0) return summary;

        summary = PayModels.getInstance().new SummaryInfo();
        reader.beginPacket();

        summary.startTime = reader.readLong();
        ArrayList<PayModels.BillGroup> groupList = new ArrayList<PayModels.BillGroup>();
        summary.entries = groupList;
        int groupCount = reader.readInt();

        for (int i = 0; i < groupCount; ++i) {
            PayModels.BillGroup group = PayModels.getInstance().new BillGroup();

            reader.beginPacket();
            group.groupName = reader.readString();
            group.id = reader.readLong();
            group.amount = reader.readDouble();
            group.ratio = reader.readDouble();

            ArrayList<PayModels.ProductDetail> productList = new ArrayList<PayModels.ProductDetail>();
            group.products = productList;
            int count = reader.readInt();

            for (int j = 0; j < count; ++j) {
                PayModels.ProductDetail detail = PayModels.getInstance().new ProductDetail();

                reader.beginPacket();
                detail.name = reader.readString();
                detail.code = reader.readString();
                detail.unit = reader.readString();
                detail.price = reader.readDouble();
                detail.quantity = reader.readInt();
                detail.remark = reader.readString();
                detail.imageUrl = reader.readString();
                detail.id = reader.readLong();

                reader.endPacket();
                productList.add(j, detail);
            }

            group.updateTime = reader.readInt();

            reader.endPacket();
            groupList.add(i, group);
        }

        reader.endPacket();
        return summary;
    }

	/**
	 * Code 130001 reads a RecordList: a counted list of RecordItems, each a createTime long
	 * followed by six strings, then a trailing pageIndex int inside the outer bracket.
	 */
	private static PayModels.BaseResult parseIndexedItems(PacketReader reader) {
        PayModels.RecordList recordList = null;
        if (reader == null || reader.readInt() <= 0) return recordList;

        recordList = PayModels.getInstance().new RecordList();

        reader.beginPacket();
        recordList.records = new ArrayList<PayModels.RecordItem>();
        int count = reader.readInt();

        for (int i = 0; i < count; ++i) {
            PayModels.RecordItem recordItem = PayModels.getInstance().new RecordItem();

            reader.beginPacket();

            recordItem.createTime = reader.readLong();
            recordItem.orderName = reader.readString();
            recordItem.description = reader.readString();
            recordItem.iconUrl = reader.readString();
            recordItem.tag = reader.readString();
            recordItem.remark = reader.readString();
            recordItem.extra = reader.readString();

            reader.endPacket();
            recordList.records.add(i, recordItem);
        }

        // pageIndex follows the last record, so it can only be read once every record's bracket
        // has been closed.
        recordList.pageIndex = reader.readInt();

        reader.endPacket();

        return recordList;
    }
}
