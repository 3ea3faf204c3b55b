/*
 * Decodes one portal form from a NetReader stream: fixed header fields, a list of items whose
 * layout depends on the header's style value, a generically parsed list, then fixed trailing
 * fields. Most styles are decoded by hand in one long if/else chain, with each item read inside a
 * recordBegin/recordEnd pair. Eleven other styles go through parsePortalItems, which uses array
 * parsers from ProtocolParserFactory and converts their result with ProtocolArrayTurner. Items of
 * any other style are entered and left without being stored, so the trailing fields can still be
 * read. All reads share one reader, so the order of the calls is the wire layout.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolArrayTurner;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import java.util.ArrayList;

/**
 * The parser keeps no fields of its own, so one instance can decode any number of forms in turn.
 * All progress lives in the reader's position and all results in the PortalForm being filled.
 */
public class PortalForm_Parser implements ProtocolParser<ProtocolData.PortalForm> {

    /**
     * Builds an empty PortalForm through the object returned by ProtocolData.getInstance(),
     * because the qualified new shows PortalForm is an inner class that needs an enclosing
     * ProtocolData instance. It then fills the form with the two-argument overload and returns it.
     */
    @Override
    public ProtocolData.PortalForm parse(NetReader reader) {
        ProtocolData.PortalForm portalForm = ProtocolData.getInstance().new PortalForm();
        // Delegating keeps the whole field order in the overload below, so both entry points
        // always decode the same layout.
        parse(reader, portalForm);
        return portalForm;
    }

    /**
     * Fills the given form in place, assigning each field as it is read and clearing nothing
     * first. The reader must sit at the start of a portal form; the method reads the header, the
     * style-specific items, the generic list and the trailing fields in that order. Of the fields
     * handled here, dataItemList is the only one that can stay as it was, which happens when the
     * style is unrecognised, so a reused form then keeps its earlier items.
     */
    @Override
    public void parse(NetReader reader, final ProtocolData.PortalForm portalForm) {
        // The style must be read before anything that depends on it: every branch below, and the
        // switch in parsePortalItems, picks the item layout from this value.
        portalForm.style = reader.readInt();
        portalForm.caption = reader.readString();
        portalForm.subCaption = reader.readString();
        portalForm.groupIndex = reader.readInt();
        portalForm.tabButtonCaption = reader.readString();
        portalForm.tabButtonAction = reader.readString();
        portalForm.listButtonAction = reader.readString();
        portalForm.recordCount = reader.readInt64();
        portalForm.rowCol = reader.readInt();
        portalForm.align = reader.readInt();

        // Every branch follows one pattern: a fresh ArrayList, an int item count, then that many
        // items, each bracketed by recordBegin/recordEnd with its fields read in wire order. A
        // count of zero, or a negative count, skips the loop and leaves an empty but non-null
        // list. Because i runs upward from 0 on a new list, add(i, item) always appends and can
        // never throw IndexOutOfBoundsException.
        if (portalForm.style == 1) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style1 portalItem = ProtocolData.getInstance().new PortalItem_Style1();
                // Each recordBegin in this method is matched by exactly one recordEnd, including
                // those of nested child records. Any field added to a layout has to go between the
                // pair, at its wire position.
                reader.recordBegin();

                portalItem.title = reader.readString();
                portalItem.img = reader.readString();
                portalItem.href = reader.readString();
                portalItem.timer = reader.readInt();
                portalItem.canNotChange = reader.readInt();
                portalItem.iD = reader.readString();
                portalItem.gdsId = reader.readString();
                portalItem.gdsType = reader.readInt();
                portalItem.refresh = reader.readInt();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 2) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style2 portalItem = ProtocolData.getInstance().new PortalItem_Style2();
                reader.recordBegin();

                portalItem.title = reader.readString();
                portalItem.img = reader.readString();
                portalItem.href = reader.readString();
                portalItem.iD = reader.readString();
                portalItem.maskImg = reader.readString();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 3) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style3 portalItem = ProtocolData.getInstance().new PortalItem_Style3();
                reader.recordBegin();

                portalItem.leftIcon = reader.readString();
                portalItem.left = reader.readString();
                portalItem.leftHref = reader.readString();
                portalItem.rightIcon = reader.readString();
                portalItem.right = reader.readString();
                portalItem.rightHref = reader.readString();
                portalItem.hasSort = reader.readInt();
                portalItem.iD = reader.readString();
                portalItem.align = reader.readInt();
                portalItem.img = reader.readString();
                portalItem.maskImg = reader.readString();
                portalItem.introduce = reader.readString();
                portalItem.author = reader.readString();
                portalItem.rightInfo = reader.readString();
                portalItem.rightAction = reader.readString();
                portalItem.headNull = reader.readInt();
                portalItem.styleType = reader.readInt();
                portalItem.star = reader.readString();
                portalItem.cName = reader.readString();
                portalItem.score = reader.readInt();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 6) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style6 portalItem = ProtocolData.getInstance().new PortalItem_Style6();
                reader.recordBegin();

                portalItem.upButton = reader.readString();
                portalItem.centerButton = reader.readString();
                portalItem.centerButtonAction = reader.readString();
                portalItem.downButton = reader.readString();
                portalItem.iD = reader.readString();
                portalItem.upHref = reader.readString();
                portalItem.downHref = reader.readString();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 10) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; ++i) {
                ProtocolData.PortalItem_Style10 portalItem = ProtocolData.getInstance().new PortalItem_Style10();
                reader.recordBegin();

                portalItem.img = reader.readString();
                portalItem.heroStarImg = reader.readString();
                portalItem.heroLevelImg = reader.readString();
                portalItem.heroStar = reader.readInt();
                portalItem.userAccount = reader.readString();
                portalItem.statInfo = reader.readString();
                portalItem.rightInfo = reader.readString();
                portalItem.heroAreaType = reader.readInt();
                portalItem.iD = reader.readString();
                portalItem.userNameHref = reader.readString();
                portalItem.extInfo = reader.readString();
                portalItem.isVip = reader.readInt();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 11) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; ++i) {
                ProtocolData.PortalItem_Style11 portalItem = ProtocolData.getInstance().new PortalItem_Style11();
                reader.recordBegin();

                // The child list is created before its count is read, so an item with zero
                // children still gets an empty list rather than null.
                portalItem.childList = new ArrayList<>();
                int childLength = reader.readInt();
                for (int j = 0; j < childLength; ++j) {
                    ProtocolData.PortalItem_Style11_Child child = ProtocolData.getInstance().new PortalItem_Style11_Child();
                    reader.recordBegin();
                    child.lengthInfo = reader.readString();
                    child.messageInfo = reader.readString();
                    child.ticketInfo = reader.readString();

                    reader.recordEnd();
                    portalItem.childList.add(j, child);
                }
                portalItem.iD = reader.readString();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 12) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style12 portalItem = ProtocolData.getInstance().new PortalItem_Style12();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.userRewardMessageInfo = reader.readString();
                portalItem.userRewardButtonCaption = reader.readString();
                portalItem.userRewardActionUrl = reader.readString();
                portalItem.rewardItemList = new ArrayList<>();
                int arrLength = reader.readInt();
                for (int j = 0; j < arrLength; j++) {
                    ProtocolData.PortalItem_Style12_Child child = ProtocolData.getInstance().new PortalItem_Style12_Child();
                    reader.recordBegin();
                    child.caption = reader.readString();
                    child.rewardImgType = reader.readInt();
                    child.getCoinCount = reader.readString();

                    reader.recordEnd();
                    portalItem.rewardItemList.add(j, child);
                }

                portalItem.giftDetailHref = reader.readString();

                reader.recordEnd();
                portalForm.dataItemList.add(i, portalItem);
            }
        } else if (portalForm.style == 13) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style13 portalItem = ProtocolData.getInstance().new PortalItem_Style13();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.leftIcon = reader.readString();
                portalItem.left = reader.readString();
                portalItem.leftHref = reader.readString();
                portalItem.rightIcon = reader.readString();
                portalItem.right = reader.readString();
                portalItem.rightHref = reader.readString();
                portalItem.hasSort = reader.readInt();
                // animateTimer, animateOneScreenTimer and the animation type are read as three
                // consecutive ints. The same trio appears in style 20 and in style 43, where the
                // last field is named enumAnimateType.
                portalItem.animateTimer = reader.readInt();
                portalItem.animateOneScreenTimer = reader.readInt();
                portalItem.animateType = reader.readInt();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        }else if (portalForm.style == 14) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style14 portalItem = ProtocolData.getInstance().new PortalItem_Style14();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.title = reader.readString();
                portalItem.content = reader.readString();
                portalItem.href = reader.readString();
                // maxLength is read before minLength. Since both are ints, swapping these two
                // reads would silently swap the values instead of misaligning later fields.
                portalItem.maxLength = reader.readInt();
                portalItem.minLength = reader.readInt();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 15) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style15 portalItem = ProtocolData.getInstance().new PortalItem_Style15();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.title = reader.readString();
                portalItem.subTitle = reader.readString();
                portalItem.img = reader.readString();
                portalItem.href = reader.readString();
                portalItem.author = reader.readString();
                portalItem.resID = reader.readString();
                portalItem.resType = reader.readString();
                portalItem.introduction = reader.readString();
                portalItem.tagCount = reader.readInt();
                portalItem.defaultSelCount = reader.readInt();
                portalItem.adminRecommendUrl = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 16) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style16 portalItem = ProtocolData.getInstance().new PortalItem_Style16();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.href = reader.readString();
                portalItem.recordCount = reader.readInt();
                portalItem.childList = new ArrayList<>();
                int size = reader.readInt();
                for (int j = 0 ; j < size ; j ++) {
                    // Unlike most objects here, PortalItem_Style16_Child is created with plain new
                    // rather than through the ProtocolData instance. That syntax compiles only for
                    // a static nested class, so changing that class to an inner class would break
                    // this line.
                    ProtocolData.PortalItem_Style16_Child child = new ProtocolData.PortalItem_Style16_Child();

                    reader.recordBegin();
                    child.title = reader.readString();
                    child.href = reader.readString();
                    child.isPrivate = reader.readInt();
                    reader.recordEnd();

                    portalItem.childList.add(j,child);
                }
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 17) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style17 portalItem = ProtocolData.getInstance().new PortalItem_Style17();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.title = reader.readString();
                portalItem.subTitle = reader.readString();
                portalItem.extendTitle = reader.readString();
                portalItem.content = reader.readString();
                portalItem.introduction = reader.readString();
                portalItem.menuTitle = reader.readString();
                portalItem.href = reader.readString();
                portalItem.img = reader.readString();
                portalItem.upCount = reader.readString();
                portalItem.msgCount = reader.readString();
                portalItem.rewardCoin = reader.readString();
                portalItem.hasUpVote = reader.readInt();
                portalItem.chapterID = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 18) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style18 portalItem = ProtocolData.getInstance().new PortalItem_Style18();
                reader.recordBegin();
                portalItem.num = reader.readInt();
                portalItem.items = new ArrayList<>();
                int size = reader.readInt();
                for (int j = 0 ; j < size ; j++) {
                    ProtocolData.PortalItem_Style18_Child  child = ProtocolData.getInstance().new PortalItem_Style18_Child();
                    reader.recordBegin();
                    child.img = reader.readString();
                    child.href = reader.readString();
                    reader.recordEnd();
                    portalItem.items.add(j,child);
                }
                portalItem.type = reader.readInt();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 19) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style19 portalItem = ProtocolData.getInstance().new PortalItem_Style19();
                reader.recordBegin();
                portalItem.items = new ArrayList<>();
                int size = reader.readInt();
                for (int j = 0 ; j < size ; j++) {
                    ProtocolData.PortalItem_Style19_Child  child = ProtocolData.getInstance().new PortalItem_Style19_Child();
                    reader.recordBegin();
                    child.actionUrl = reader.readString();
                    child.type = reader.readInt();
                    child.newCount = reader.readInt();
                    child.tips = reader.readString();
                    reader.recordEnd();
                    portalItem.items.add(j,child);
                }
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        }else if (portalForm.style == 20) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                // Like PortalItem_Style16_Child, PortalItem_Style20 is created without the
                // ProtocolData instance, which the language allows only because it is a static
                // nested class.
                ProtocolData.PortalItem_Style20 portalItem = new ProtocolData.PortalItem_Style20();
                reader.recordBegin();

                portalItem.iD = reader.readString();
                portalItem.leftIcon = reader.readString();
                portalItem.left = reader.readString();
                portalItem.leftHref = reader.readString();
                portalItem.rightIcon = reader.readString();
                portalItem.content = reader.readString();
                portalItem.animateTimer = reader.readInt();
                portalItem.animateOneScreenTimer =  reader.readInt();
                portalItem.animateType = reader.readInt();
                portalItem.contentHref = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 41) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style41 portalItem = ProtocolData.getInstance().new PortalItem_Style41();
                reader.recordBegin();

                portalItem.bookId = reader.readInt64();
                portalItem.bookName = reader.readString();
                portalItem.bookImg = reader.readString();
                portalItem.maskImg = reader.readString();
                portalItem.bookHref = reader.readString();
                portalItem.pricePerThousand = reader.readInt();
                portalItem.cellType = reader.readInt();
                reader.recordEnd();

                portalForm.dataItemList.add(i, portalItem);
            }

        } else if (portalForm.style == 42) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style42 portalItem = ProtocolData.getInstance().new PortalItem_Style42();
                reader.recordBegin();

                portalItem.tagId = reader.readInt();
                portalItem.tagName = reader.readString();
                portalItem.tagLink = reader.readString();
                portalItem.tagColor = reader.readString();
                portalItem.icon = reader.readString();
                portalItem.desc = reader.readString();
                portalItem.styleType = reader.readInt();
                reader.recordEnd();

                portalForm.dataItemList.add(i, portalItem);
            }

        } else if (portalForm.style == 43) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style43 portalItem = ProtocolData.getInstance().new PortalItem_Style43();
                reader.recordBegin();

                // Style 43 has the widest flat item layout in this method, twenty-one fields, with
                // readInt64 calls for id, bookId and sendUserId. The blank lines only group the
                // reads visually and do not mark record boundaries.
                portalItem.id = reader.readInt64();
                portalItem.bookId = reader.readInt64();
                portalItem.bookName = reader.readString();
                portalItem.authorName = reader.readString();
                portalItem.bookImg = reader.readString();

                portalItem.sendType = reader.readString();
                portalItem.sendUserId = reader.readInt64();
                portalItem.sendUserName = reader.readString();
                portalItem.maskImg = reader.readString();
                portalItem.href = reader.readString();
                portalItem.bookHref = reader.readString();
                portalItem.animateTimer = reader.readInt();
                portalItem.animateOneScreenTimer = reader.readInt();
                portalItem.enumAnimateType = reader.readInt();
                portalItem.content = reader.readString();

                portalItem.leftIcon = reader.readString();
                portalItem.left = reader.readString();
                portalItem.leftHref = reader.readString();
                portalItem.contentHref = reader.readString();
                portalItem.rightIcon = reader.readString();
                portalItem.isVip = reader.readInt();
                reader.recordEnd();

                portalForm.dataItemList.add(i, portalItem);
            }
        }else if (portalForm.style == 44) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style44 portalItem = ProtocolData.getInstance().new PortalItem_Style44();
                reader.recordBegin();
                portalItem.tagName = reader.readString();
                portalItem.tagLink = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        }else if (portalForm.style == 45) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style45 portalItem = ProtocolData.getInstance().new PortalItem_Style45();
                reader.recordBegin();
                portalItem.title = reader.readString();
                portalItem.subTitle = reader.readString();
                portalItem.introduce = reader.readString();
                portalItem.href = reader.readString();
                portalItem.hasSort = reader.readInt();
                portalItem.img = reader.readString();
                portalItem.maskImg = reader.readString();
                portalItem.cellNull = reader.readInt();
                // The readBool result is compared with 1, so only a value of exactly 1 yields
                // true; any other value, including other non-zero ones, yields false.
                portalItem.isDiscount = reader.readBool() == 1;// 折扣开关
                portalItem.discount = reader.readInt();// 折扣

                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        }else if (portalForm.style == 46) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style46 portalItem = ProtocolData.getInstance().new PortalItem_Style46();
                reader.recordBegin();

                portalItem.leftImg = reader.readString();
                portalItem.title = reader.readString();
                portalItem.subTitle = reader.readString();
                portalItem.href = reader.readString();
                portalItem.rightImg = reader.readString();
                // The parent's five strings come before the child count, and no parent field is
                // read after the child loop before the item record closes.
                portalItem.item = new ArrayList<>();
                int size = reader.readInt();
                for (int j = 0 ; j < size ; j++){
                    ProtocolData.PortalItem_Style46_Child child =ProtocolData.getInstance().new PortalItem_Style46_Child();
                    reader.recordBegin();
                    child.bookName = reader.readString();
                    child.bookId = reader.readInt64();
                    child.authorName = reader.readString();
                    child.wordCount = reader.readFloat();
                    child.categoryName = reader.readString();
                    child.categoryId = reader.readInt();
                    child.score = reader.readFloat();
                    child.rewardCount = reader.readInt64();
                    child.bookDetail =  reader.readString(); //简介
                    child.clickNum = reader.readInt();
                    child.hasSort = reader.readInt();
                    child.introduce = reader.readString();
                    child.bookImg = reader.readString();
                    child.maskImg = reader.readString();
                    child.href = reader.readString();
                    child.star = reader.readString();
                    child.pricePerThousand = reader.readInt();
                    child.statInfo = reader.readString();
                    child.subTitle = reader.readString();
                    child.subTitleIcon = reader.readString();
                    child.rightIcon = reader.readString();
                    child.right = reader.readString();
                    child.rightInfo = reader.readString();
                    child.rightAction = reader.readString();
                    child.left = reader.readString();
                    child.leftHref = reader.readString();
                    child.align = reader.readInt();
                    child.updateInfo = reader.readString();
                    reader.recordEnd();

                    portalItem.item.add(j,child);
                }

                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        }else if (portalForm.style == 47){
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style47 portalItem = ProtocolData.getInstance().new PortalItem_Style47();
                reader.recordBegin();
                portalItem.imgUrl = reader.readString();
                portalItem.title = reader.readString();
                portalItem.total = reader.readString();
                portalItem.actionUrl = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else if (portalForm.style == 48) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style48 portalItem = ProtocolData.getInstance().new PortalItem_Style48();
                reader.recordBegin();
                portalItem.imgList = new ArrayList<>();
                int size = reader.readInt();
                for (int j= 0 ;j < size ;j ++){
                    ProtocolData.PortalItem_Style48_Child child = ProtocolData.getInstance().new PortalItem_Style48_Child();
                    reader.recordBegin();
                    child.headUrl = reader.readString();
                    child.levelUrl = reader.readString();
                    child.isVip = reader.readInt();
                    reader.recordEnd();
                    portalItem.imgList.add(j,child);
                }
                portalItem.rightText = reader.readString();
                portalItem.actionUrl = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        }else if (portalForm.style == 49) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style49 style = ProtocolData.getInstance().new PortalItem_Style49();
                reader.recordBegin();
                style.title = reader.readString();
                style.titleUrl = reader.readString();
                style.content = reader.readString();
                style.contentUrl = reader.readString();
                style.subContent = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 50) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style50 style = ProtocolData.getInstance().new PortalItem_Style50();
                reader.recordBegin();
                style.title = reader.readString();
                style.selectCol1 = new ArrayList<>();
                int len1 = reader.readInt();
                for (int j = 0; j < len1 ; j++) {
                    ProtocolData.PortalItem_Style50_Child child = ProtocolData.getInstance().new PortalItem_Style50_Child();
                    reader.recordBegin();
                    child.name = reader.readString();
                    child.value = reader.readString();
                    reader.recordEnd();
                    style.selectCol1.add(j,child);
                }
                style.selectCol2 = new ArrayList<>();
                int len2 = reader.readInt();
                for (int j = 0; j < len2 ; j++) {
                    ProtocolData.PortalItem_Style50_Child child = ProtocolData.getInstance().new PortalItem_Style50_Child();
                    reader.recordBegin();
                    child.name = reader.readString();
                    child.value = reader.readString();
                    reader.recordEnd();
                    style.selectCol2.add(j,child);
                }
                style.action = reader.readString();
                style.cID = reader.readInt();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 51) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style51 style = ProtocolData.getInstance().new PortalItem_Style51();
                reader.recordBegin();

                style.imgs = new ArrayList<>();
                int len1 = reader.readInt();
                for (int j = 0; j < len1 ; j++) {
                    ProtocolData.PortalItem_Style51_Item child = ProtocolData.getInstance().new PortalItem_Style51_Item();
                    reader.recordBegin();
                    child.img = reader.readString();
                    reader.recordEnd();
                    style.imgs.add(j,child);
                }
                style.title = reader.readString();
                style.subTitle = reader.readString();
                style.statInfo = reader.readString();
                style.introduce = reader.readString();
                style.jumpLink = reader.readString();
                style.btnText = reader.readString();
                style.btnlink = reader.readString();
                style.isShowRightIcon = reader.readInt();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 52) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style52 style = ProtocolData.getInstance().new PortalItem_Style52();
                reader.recordBegin();
                style.imgUrl = reader.readString();
                style.title = reader.readString();
                style.playTotal = reader.readString();
                style.actionUrl = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 53) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style53 style = ProtocolData.getInstance().new PortalItem_Style53();
                reader.recordBegin();
                style.imgUrl = reader.readString();
                style.title = reader.readString();
                style.intro = reader.readString();
                style.chapterNum = reader.readString();
                style.playTotal = reader.readString();
                style.actionUrl = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 54) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style54 style = ProtocolData.getInstance().new PortalItem_Style54();
                reader.recordBegin();
                style.imgUrl = reader.readString();
                style.title = reader.readString();
                style.actionUrl = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 55) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style55 style = ProtocolData.getInstance().new PortalItem_Style55();
                reader.recordBegin();
                style.headImgUrl = reader.readString();
                style.userName = reader.readString();
                // Same conversion as in style 45: isVip becomes true only when readBool returns
                // exactly 1.
                style.isVip = reader.readBool() == 1;
                style.subTitle = reader.readString();
                style.btnText = reader.readString();
                style.btnLink = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 56) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style56 style = ProtocolData.getInstance().new PortalItem_Style56();
                reader.recordBegin();
                style.icon = reader.readString();
                style.title = reader.readString();
                style.subTitle = reader.readString();
                style.url = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 57) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style57 style = ProtocolData.getInstance().new PortalItem_Style57();
                reader.recordBegin();
                style.selectCol1 = new ArrayList<>();
                int len1 = reader.readInt();
                for (int j = 0; j < len1 ; j++) {
                    ProtocolData.PortalItem_Style50_Child child = ProtocolData.getInstance().new PortalItem_Style50_Child();
                    reader.recordBegin();
                    child.name = reader.readString();
                    child.value = reader.readString();
                    reader.recordEnd();
                    style.selectCol1.add(j,child);
                }
                style.selectCol2 = new ArrayList<>();
                int len2 = reader.readInt();
                for (int j = 0; j < len2 ; j++) {
                    ProtocolData.PortalItem_Style57_Child child = ProtocolData.getInstance().new PortalItem_Style57_Child();
                    reader.recordBegin();
                    child.name = reader.readString();
                    // The grandchild list is created before its count is read, so a zero count
                    // leaves it empty rather than null. Its records all close before channel is
                    // read and before the enclosing child record ends.
                    child.child = new ArrayList<>();
                    int len3 = reader.readInt();
                    for (int k = 0; k < len3 ; k++) {
                        ProtocolData.PortalItem_Style50_Child childChild = ProtocolData.getInstance().new PortalItem_Style50_Child();
                        reader.recordBegin();
                        childChild.name = reader.readString();
                        childChild.value = reader.readString();
                        reader.recordEnd();
                        child.child.add(k,childChild);
                    }
                    child.channel = reader.readInt();
                    reader.recordEnd();
                    style.selectCol2.add(j,child);
                }
                style.action = reader.readString();
                reader.recordEnd();
                portalForm.dataItemList.add(i,style);
            }
        }else if (portalForm.style == 58) {
            portalForm.dataItemList = new ArrayList<>();
            int len = reader.readInt();
            for (int i = 0; i < len; i++) {
                ProtocolData.PortalItem_Style58 portalItem = ProtocolData.getInstance().new PortalItem_Style58();
                reader.recordBegin();

                portalItem.Cover = reader.readString();
                portalItem.BookName = reader.readString();
                portalItem.AuthorName = reader.readString();
                portalItem.Anchor = reader.readString();
                portalItem.ChapterNum = reader.readString();
                portalItem.AddCommentLink = reader.readString();
                portalItem.AddCommentWord = reader.readString();

                reader.recordEnd();
                portalForm.dataItemList.add(i,portalItem);
            }
        } else {
            // Every style not matched by the chain above, both those with a generic parser and
            // those not handled at all, goes here; parsePortalItems still consumes the item
            // section either way.
            parsePortalItems(portalForm, reader);
        }

        // This list is read for every style, after the style-specific section, so its position
        // depends on that section having been consumed completely. Unlike in parsePortalItems, the
        // parser's result is stored as returned, without ProtocolArrayTurner.turn.
        portalForm.dataItemList_Tmp = getArrayParser(ProtocolData.PortalItem_StyleALL.class).parse(reader);
        // The trailing fields are read in a fixed order ending with itemDivider, and the method
        // leaves the reader just past that last value.
        portalForm.formNextUpdateTimeSpan = reader.readInt();
        portalForm.formNextUpdateInterfaceUrl = reader.readString();
        portalForm.formName = reader.readString();
        portalForm.newTabButtonCaption = reader.readString();
        portalForm.newTabButtonAction = reader.readString();
        portalForm.captionStyle = reader.readString();
        portalForm.leftTime = reader.readInt64();
        portalForm.headNull = reader.readInt();
        portalForm.switchIcon = reader.readString();
        portalForm.cellType = reader.readInt();
        portalForm.footTagName = reader.readString();
        portalForm.footTagAction = reader.readString();
        portalForm.subGroupIndex = reader.readInt();
        portalForm.switchType = reader.readInt();
        portalForm.endTimeStamp = reader.readInt64();
        portalForm.itemDivider = reader.readInt();
    }


    /**
     * Handles the styles that the if/else chain in parse does not decode by hand. Styles 4, 5, 7,
     * 8, 9 and 59 through 64 each get an array parser for their item class, and
     * ProtocolArrayTurner.turn converts its result into the list stored in dataItemList. The
     * method requires portalForm.style to be set and the reader positioned at the start of the
     * item section.
     */
    public void parsePortalItems(ProtocolData.PortalForm portalForm, NetReader reader) {
        // A raw ArrayList lets one variable hold the converted list for any of the item classes in
        // the switch.
        ArrayList list = null;
        // There is no default branch: a style not listed leaves list null, which selects the
        // skipping path below.
        switch (portalForm.style) {
            case 4:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style4.class).parse(reader));
                break;
            case 5:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style5.class).parse(reader));
                break;
            case 7:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style7.class).parse(reader));
                break;
            case 8:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style8.class).parse(reader));
                break;
            case 9:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style9.class).parse(reader));
                break;
            case 59:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style59.class).parse(reader));
                break;
            case 60:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style60.class).parse(reader));
                break;
            case 61:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style61.class).parse(reader));
                break;
            case 62:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style62.class).parse(reader));
                break;
            case 63:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style63.class).parse(reader));
                break;
            case 64:
                list = ProtocolArrayTurner.turn(getArrayParser(ProtocolData.PortalItem_Style64.class).parse(reader));
                break;
        }

        // A non-null list replaces dataItemList. Otherwise dataItemList is left as it was: a fresh
        // form keeps its initial value and a reused form keeps its previous items.
        if (list != null)
            portalForm.dataItemList = list;
        else {
            // 可能未支持的个性化样式，此处为兼容处理
            int len = reader.readInt();
            // Each item is entered and left without reading any field, so nothing is stored; a
            // count of 3 gives three begin/end pairs. The trailing fields in parse then line up
            // only if recordEnd moves the reader past each item's unread contents.
            for (int i = 0; i < len; i++) {
                reader.recordBegin();
                reader.recordEnd();
            }
        }
    }
    
    /**
     * A thin wrapper over ProtocolParserFactory.createArrayParser that fixes the element type
     * through the Class token, so each call site gets a ProtocolArrayParser typed to its own item
     * class.
     */
    private <T> ProtocolArrayParser<T> getArrayParser(Class<T> c) {
        return ProtocolParserFactory.createArrayParser(c);
    }

}
