/*
 * Turns portal items received over the protocol into what the UI layer needs: a form-style enum
 * and a link string, each chosen by testing the item's runtime subclass in turn. Also parses
 * numeric protocol strings and 1-based flags, copies a form's header fields onto another form,
 * reads items by index with bounds checks, and wraps a form in a Serializable holder. All members
 * are static and keep no state between calls. Null or unlisted item types get a fixed default
 * rather than null.
 */
package com.tormelin.util.portal;

import android.text.TextUtils;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Portal form的辅助方法
 */

public class PortalFormHelper {
    public final static String ACTION_DATA_KEY = "action_data";

    public final static int PORTAL_REQUEST_CODE = 10003;

    /**
     * Returned by getHref for a null item and for any type that has no link branch.
     */
    private final static String EMPTY_STRING = "";

    /**
     * The only int value isTrue accepts as true.
     */
    private final static int DEFAULT_FLAG = 1;

    /**
     * Fallback from getFormStyle for a null item and for any type not matched by the chain.
     */
    private final static NdDataConst.FormStyle DEFAULT_STYLE = NdDataConst.FormStyle.NONE;

    /**
     * 获取item对应的form样式，注意，如果style是null，那么就返回none
     *
     * @param style 传入的计算的item对应的style
     * @return 返回style对应的数据，注意，不会返回空
     */
    public static NdDataConst.FormStyle getFormStyle(ProtocolData.PortalItem_BaseStyle style) {
        // Null is handled before the instanceof chain so that callers always get a non-null enum.
        if (style == null) {
            return DEFAULT_STYLE;
        } else if (style instanceof ProtocolData.PortalItem_Style1) {
            return NdDataConst.FormStyle.WIN_AD;
        } else if (style instanceof ProtocolData.PortalItem_Style2) {
            return NdDataConst.FormStyle.TOP_IMG;
        } else if (style instanceof ProtocolData.PortalItem_Style3) {
            return NdDataConst.FormStyle.TOP_TXT;
        } else if (style instanceof ProtocolData.PortalItem_Style4) {
            return NdDataConst.FormStyle.WIN_MIX;
        } else if (style instanceof ProtocolData.PortalItem_Style5) {
            return NdDataConst.FormStyle.WIN_MESSAGE;
        } else if (style instanceof ProtocolData.PortalItem_Style6) {
            return NdDataConst.FormStyle.WIDGET_PAGE;
        } else if (style instanceof ProtocolData.PortalItem_Style7) {
            return NdDataConst.FormStyle.OPT_WIDGET_BUTTON;
        } else if (style instanceof ProtocolData.PortalItem_Style8) {
            return NdDataConst.FormStyle.DETAIL_WEB;
        } else if (style instanceof ProtocolData.PortalItem_Style9) {
            return NdDataConst.FormStyle.COMMENT;
        } else if (style instanceof ProtocolData.PortalItem_Style10) {
            return NdDataConst.FormStyle.DETAIL_HERO;
        } else if (style instanceof ProtocolData.PortalItem_Style11) {
            return NdDataConst.FormStyle.DETAIL_HASTEN;
        } else if (style instanceof ProtocolData.PortalItem_Style12) {
            return NdDataConst.FormStyle.SIGN_IN;
        } else if (style instanceof ProtocolData.PortalItem_Style13) {
            return NdDataConst.FormStyle.LINEAR_SCROLLING;
        } else if (style instanceof ProtocolData.PortalItem_Style14) {
            return NdDataConst.FormStyle.WIN_EDIT;
        } else if (style instanceof ProtocolData.PortalItem_Style15) {
            return NdDataConst.FormStyle.INIT_PUSH;
        } else if (style instanceof ProtocolData.PortalItem_Style16) {
            return NdDataConst.FormStyle.COMMENT_APPROVE;
        } else if (style instanceof ProtocolData.PortalItem_Style18) {
            return NdDataConst.FormStyle.HEAD_AD;
        } else if (style instanceof ProtocolData.PortalItem_Style19) {
            return NdDataConst.FormStyle.LINEAR_GIFT_SCROLLING;
        } else if (style instanceof ProtocolData.PortalItem_Style41) {
            return NdDataConst.FormStyle.TOP_IMG_GRID;
        } else if (style instanceof ProtocolData.PortalItem_Style42) {
            return NdDataConst.FormStyle.CATEGORY_TAG;
        } else if (style instanceof ProtocolData.PortalItem_Style43) {
            return NdDataConst.FormStyle.GIFT_SCROLL_NEW;
        } else if (style instanceof ProtocolData.PortalItem_Style44) {
            return NdDataConst.FormStyle.LINK_URL;
        } else if (style instanceof ProtocolData.PortalItem_Style45) {
            return NdDataConst.FormStyle.SPECIAL_TOPIC;
        } else if (style instanceof ProtocolData.PortalItem_Style46) {
            return NdDataConst.FormStyle.STYLE_46;
        }else {
            return DEFAULT_STYLE;
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either yields 0; "12" yields 12. Text
     * that is not a plain decimal int, such as " 5", "1.0" or "3000000000", makes Integer.parseInt
     * throw NumberFormatException, which is not caught here.
     */
    public static int toInt(String value) {
        return Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value);
    }

    /**
     * 判断是否为真
     *
     * @return true代表为真
     */
    public static boolean isTrue(int value) {
        // Only exactly 1 counts as true; 0, 2 and -1 are all false. For example,
        // isTrue(toInt("1")) is true and isTrue(toInt("")) is false.
        return value == DEFAULT_FLAG;
    }

    /**
     * Returns the one field that serves as the item's link, and its name differs by type: leftHref
     * for Style3 and Style13, centerButtonAction for Style6, giftDetailHref for Style12,
     * userNameHref for Style10, bookHref, tagLink, contentUrl or actionUrl/ActionUrl for others.
     * Types with no branch, such as Style5 or Style8, give EMPTY_STRING. A matched field is
     * returned as it is, without any check.
     */
    public static String getHref(ProtocolData.PortalItem_BaseStyle style) {
        if (style == null) {
            return EMPTY_STRING;
        } else if (style instanceof ProtocolData.PortalItem_Style1) {
            return ((ProtocolData.PortalItem_Style1) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style2) {
            return ((ProtocolData.PortalItem_Style2) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style3) {
            return ((ProtocolData.PortalItem_Style3) style).leftHref;
        } else if (style instanceof ProtocolData.PortalItem_Style4) {
            return ((ProtocolData.PortalItem_Style4) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style6) {
            return ((ProtocolData.PortalItem_Style6) style).centerButtonAction;
        } else if (style instanceof ProtocolData.PortalItem_Style7) {
            return ((ProtocolData.PortalItem_Style7) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style9) {
            return ((ProtocolData.PortalItem_Style9) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style12) {
            return ((ProtocolData.PortalItem_Style12) style).giftDetailHref;
        } else if (style instanceof ProtocolData.PortalItem_Style13) {
            return ((ProtocolData.PortalItem_Style13) style).leftHref;
        } else if (style instanceof ProtocolData.PortalItem_Style14) {
            return ((ProtocolData.PortalItem_Style14) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style16) {
            return ((ProtocolData.PortalItem_Style16) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style10) {
            return ((ProtocolData.PortalItem_Style10) style).userNameHref;
        } else if (style instanceof ProtocolData.PortalItem_Style41) {
            return ((ProtocolData.PortalItem_Style41) style).bookHref;
        } else if (style instanceof ProtocolData.PortalItem_Style42) {
            return ((ProtocolData.PortalItem_Style42) style).tagLink;
        } else if (style instanceof ProtocolData.PortalItem_Style43) {
            return ((ProtocolData.PortalItem_Style43) style).bookHref;
        } else if (style instanceof ProtocolData.PortalItem_Style44) {
            return ((ProtocolData.PortalItem_Style44) style).tagLink;
        } else if (style instanceof ProtocolData.PortalItem_Style45) {
            return ((ProtocolData.PortalItem_Style45) style).href;
        } else if (style instanceof ProtocolData.PortalItem_Style46) {
            return ((ProtocolData.PortalItem_Style46) style).href;
        }else if (style instanceof ProtocolData.PortalItem_Style47) {
            return ((ProtocolData.PortalItem_Style47) style).actionUrl;
        }else if (style instanceof ProtocolData.PortalItem_Style48) {
            return ((ProtocolData.PortalItem_Style48) style).actionUrl;
        }else if (style instanceof ProtocolData.PortalItem_Style49) {
            return ((ProtocolData.PortalItem_Style49) style).contentUrl;
        }else  if (style instanceof ProtocolData.PortalItem_Style52) {
            return ((ProtocolData.PortalItem_Style52) style).actionUrl;
        }else  if (style instanceof ProtocolData.PortalItem_Style53) {
            return ((ProtocolData.PortalItem_Style53) style).actionUrl;
        }else  if (style instanceof ProtocolData.PortalItem_Style54) {
            return ((ProtocolData.PortalItem_Style54) style).actionUrl;
        }else  if (style instanceof ProtocolData.PortalItem_Style59) {
            return ((ProtocolData.PortalItem_Style59) style).ActionUrl;
        }else  if (style instanceof ProtocolData.PortalItem_Style60) {
            return ((ProtocolData.PortalItem_Style60) style).ActionUrl;
        }else {
            return EMPTY_STRING;
        }
    }

    /**
     * 复制form
     *
     * @param copyDataItemList 是否拷贝数据
     */
    public static void copyForm(ProtocolData.PortalForm from, ProtocolData.PortalForm to, boolean copyDataItemList) {
        // A null source leaves the target untouched. A null target with a non-null source throws
        // NullPointerException on the first assignment.
        if (from == null) {
            return;
        }
        // Only header and navigation fields are copied; the target's other state is left as it
        // was.
        to.style = from.style;
        to.caption = from.caption;
        to.subCaption = from.subCaption;
        to.groupIndex = from.groupIndex;
        to.tabButtonCaption = from.tabButtonCaption;
        to.tabButtonAction = from.tabButtonAction;
        to.listButtonAction = from.listButtonAction;
        to.recordCount = from.recordCount;
        to.rowCol = from.rowCol;
        to.align = from.align;
        to.formNextUpdateTimeSpan = from.formNextUpdateTimeSpan;
        to.formNextUpdateInterfaceUrl = from.formNextUpdateInterfaceUrl;
        to.formName = from.formName;
        to.newTabButtonCaption = from.newTabButtonCaption;
        to.newTabButtonAction = from.newTabButtonAction;
        // The list is assigned by reference, so afterwards both forms share one list and a change
        // made through either one is seen by the other. When the flag is false, the target keeps
        // its own list.
        if (copyDataItemList) {
            to.dataItemList = from.dataItemList;
        }
    }

    /**
     * The form itself must be non-null, because it is dereferenced before any check. For a list of
     * size 3, index 2 returns the last item, while index 3 or -1 returns null.
     */
    public static ProtocolData.PortalItem_BaseStyle getItem(ProtocolData.PortalForm from, int index) {
        ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList = from.dataItemList;
        // A null list is caught here. An empty list would also fail the range test below, so the
        // two checks together cover every way of having no item.
        if (dataItemList == null || dataItemList.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= dataItemList.size()) {
            return null;
        }
        return dataItemList.get(index);
    }

    /**
     * Serializing the returned holder also serializes the wrapped form. Java serialization
     * succeeds only if PortalForm and everything it references are Serializable; otherwise it
     * throws NotSerializableException.
     */
    public static Serializable wrapForm(ProtocolData.PortalForm form) {
        return new SerializableForm(form);
    }

    private static class SerializableForm implements Serializable{
        private static final long serialVersionUID = 1L;
        private ProtocolData.PortalForm form ;
        public SerializableForm(ProtocolData.PortalForm form){
            this.form = form;
        }
    }
}
