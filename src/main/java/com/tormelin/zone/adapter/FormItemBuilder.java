/*
 * Flattens the adapter's form groups into one ordered list of AdapterItems, one item per rendered
 * row. buildItems takes each group's focused form and emits it through appendForm, then the forms
 * of its sub-group, then a load-more item. appendForm adds a leading separator or spacer, an
 * optional title, the data rows, any nested sub-form and a foot link row. getItemType picks a view
 * type from the form's style and its first data item. isExpandable decides whether a form becomes
 * one row per data item (or per rowCol items) or a single row holding all of them. appendItem adds
 * an item and usually a trailing spacer, and appendForm trims a trailing spacer afterwards.
 */
package com.tormelin.zone.adapter;

import android.text.TextUtils;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;

import java.util.ArrayList;
import java.util.List;

public class FormItemBuilder extends ItemBuilder {

    /**
     * The group's own form is built with tab index i, and its sub-group forms with i + 1. Because
     * that index is above zero, those forms can get a leading spacer in appendForm. Only the last
     * group's load-more item has hasHeader set.
     */
    @Override
    public List<AdapterItem> buildItems(ArrayList<StyleHelper.FormGroup> groups) {
        AdapterItem item = null;
        ArrayList<AdapterItem> result = new ArrayList<>();
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            // 获取分组数据
            StyleHelper.FormGroup group = groups.get(i);
            // A group with no form at its focusIndex contributes no items.
            ProtocolData.PortalForm portalForm = group.getForm(group.focusIndex);
            if (portalForm == null)
                continue;
            // 构建子项数据
            appendForm(portalForm, result, i, group);
            // 如果存在子项组，继续添加子项
            if (portalForm.subGroupIndex > 0) {
                List<ProtocolData.PortalForm> subForms = group.getSubGroup(portalForm.subGroupIndex);
                if (subForms != null) {
                    for (ProtocolData.PortalForm form : subForms) {
                        appendForm(form, result, i + 1, group);
                    }
                }
            }
            // 如果存在加载更多，添加
            item = createLoadMoreItem(portalForm, group.focusIndex, i >= size - 1);
            if (item != null) {
                appendItem(result, item, portalForm);
            }
        }
        return result;
    }

    /**
     * True for the six form styles listed directly, or when getItemType yields one of the listed
     * item types. appendForm splits such forms into several rows; all other forms become one row.
     */
    public boolean isExpandable(ProtocolData.PortalForm portalForm) {
        boolean result = false;
        result = portalForm.style == NdDataConst.FormStyle.TOP_TXT.value || portalForm.style == NdDataConst.FormStyle.WIN_MIX.value ||
                portalForm.style == NdDataConst.FormStyle.DETAIL_WEB.value
                || portalForm.style == NdDataConst.FormStyle.MONTH_PATMENT.value
                || portalForm.style == NdDataConst.FormStyle.ITEM_TOP_TXT_CELL_CATEGORY_XMLY.value
                || portalForm.style == NdDataConst.FormStyle.TOP_TXT_XMLY.value;
        if (!result) {
            int itemType = getItemType(portalForm);
            if (itemType == TypeCreatorRegistry.DETAIL_HERO_MORE_INFO_TYPE) {
                result = true;
            } else if (itemType == TypeCreatorRegistry.COMMENT_TYPE || itemType == TypeCreatorRegistry.COMMENT_1_TYPE) {
                result = true;
            } else if (itemType == TypeCreatorRegistry.COMMENT_APPROVE_TYPE) {
                result = true;
            } else if (itemType == TypeCreatorRegistry.CATEGORY_TAG_TYPE || itemType == TypeCreatorRegistry.CATEGORY_TAG_1_TYPE) {
                result = true;
            } else if (itemType == TypeCreatorRegistry.HEAD_AD_TYPE) {
                result = true;
            } else if (itemType == TypeCreatorRegistry.SPECIAL_TOPIC_TYPE) {
                result = true;
            } else if(itemType == TypeCreatorRegistry.STYLE_46_TYPE) {
                result = true;
            } else if(itemType == TypeCreatorRegistry.STYLE_49_TYPE) {
                result = true;
            } else if(itemType == TypeCreatorRegistry.TOP_IMG_GRID_TYPE) {
                result = true;
            } else if(itemType == TypeCreatorRegistry.TOP_IMG_GRID_XMLY_TYPE) {
                result = true;
            }else if(itemType == TypeCreatorRegistry.STYLE_59_TYPE) {
                result = true;
            }else if(itemType == TypeCreatorRegistry.STYLE_60_TYPE) {
                result = true;
            }else if(itemType == TypeCreatorRegistry.LINK_URL_TYPE) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Starts from the registry key for form.style and refines it from the first data item, which
     * must be of the class cast for that style. Forms with no data keep the base key. Hero forms
     * add the hero area type's value, and button forms add the item's mockType; for example, base
     * key K with mockType 3 gives K + 3. Comment, category-tag and multi-column top-text forms are
     * replaced with a fixed type instead.
     */
    public static int getItemType(ProtocolData.PortalForm form) {
        int itemType = TypeCreatorRegistry.toFormTypeKey(form.style);
        if (form.dataItemList == null || form.dataItemList.size() == 0)
            return itemType;

        if (form.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
            ProtocolData.PortalItem_Style10 style = (ProtocolData.PortalItem_Style10) form.dataItemList.get(0);
            itemType += NdDataConst.HeroAreaType.toHeroAreaType(style.heroAreaType).value;
        }
        // 有可能是运营位,按钮样式
        if (form.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) {
            ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) form.dataItemList.get(0);
            itemType = itemType + style7.mockType;
        }

        if (form.style == NdDataConst.FormStyle.COMMENT.value) {
            ProtocolData.PortalItem_Style9 style = (ProtocolData.PortalItem_Style9) form.dataItemList.get(0);
            if (isVoteable(style))
                itemType = TypeCreatorRegistry.COMMENT_1_TYPE;
        }
        if (form.style == NdDataConst.FormStyle.CATEGORY_TAG.value) {
            ProtocolData.PortalItem_Style42 style = (ProtocolData.PortalItem_Style42) form.dataItemList.get(0);
            itemType = style.styleType == 1 ? TypeCreatorRegistry.CATEGORY_TAG_TYPE : TypeCreatorRegistry.CATEGORY_TAG_1_TYPE;
        }

        if (form.style == NdDataConst.FormStyle.TOP_TXT.value && form.rowCol > 1) {
            ProtocolData.PortalItem_Style3 style = (ProtocolData.PortalItem_Style3) form.dataItemList.get(0);
            itemType = (style.styleType == NdDataConst.TopTxtCellType.CATEGORY.value) ? TypeCreatorRegistry.TOP_TXT_CATEGORY_TYPE : TypeCreatorRegistry.TOP_TXT_4_TYPE;
        }

        return itemType;
    }

    /**
     * Comments with nType 1 or 2 switch a comment form to COMMENT_1_TYPE in getItemType.
     */
    public static boolean isVoteable(ProtocolData.PortalItem_Style9 style) {
        return style.nType == 1 || style.nType == 2;
    }

    public static boolean isUpVote(ProtocolData.PortalItem_Style9 style) {
        return style.nType == 1;
    }

    public static boolean isDownVote(ProtocolData.PortalItem_Style9 style) {
        return style.nType == 2;
    }

    /**
     * 创建加载更多空间
     */
    private FormItem createLoadMoreItem(ProtocolData.PortalForm portalForm, int tabIndex, boolean lastForm) {
        // Returns a pagination item only when recordCount exceeds the number of loaded items and
        // listButtonAction is set; otherwise it returns null.
        FormItem item = null;
        if (portalForm != null && portalForm.dataItemList != null) {
            int size = portalForm.dataItemList.size();
            if (size > 0) {
                // 最后一条评论没有ID时不添加加载更多
                ProtocolData.PortalItem_BaseStyle baseStyle = portalForm.dataItemList.get(size - 1);
                if (baseStyle instanceof ProtocolData.PortalItem_Style9) {
                    if (StringUtils.isEmpty(((ProtocolData.PortalItem_Style9) baseStyle).commentID))
                        return null;
                }
            }
            // Example: recordCount 40, 20 items, pageIndex 0 and pageSize 0 give a pagination with
            // pageIndex 1, pageSize 20 and recordNum 40.
            if (portalForm.recordCount > size && !TextUtils.isEmpty(portalForm.listButtonAction)) {
                StylePagination pagination = new StylePagination();
                pagination.tabIndex = tabIndex;
                pagination.pageIndex = portalForm.pageIndex < 1 ? 1 : portalForm.pageIndex;
                pagination.pageSize = portalForm.pageSize <= 0 ? size : portalForm.pageSize;
                // The long recordCount is cast to int here.
                pagination.recordNum = (int) portalForm.recordCount;
                pagination.listButtonAction = portalForm.listButtonAction;
                item = new FormItem();
                item.itemType = 9998; // 加载更多
                item.style = pagination;
                // buildItems sets lastForm only for the last group, and the nested calls set it to
                // true or false directly.
                item.hasHeader = lastForm;
                item.form = portalForm;
            }
        }
        return item;
    }

    /**
     * Adds the item, then a separator unless needsDivider rejects it. Special-topic items get a
     * 1003 separator. WIN_MIX items get a spacer only when the form's itemDivider is 1. All other
     * accepted items get a 9997 spacer.
     */
    private void appendItem(List<AdapterItem> pool, AdapterItem item, ProtocolData.PortalForm portalForm) {
        int size = pool.size();
        pool.add(item);
        if (needsDivider(item)) {
            if (item.itemType == TypeCreatorRegistry.SPECIAL_TOPIC_TYPE) {
                item = new FormChildItem();
                item.itemType = 1003; // 顶部分隔条
                pool.add(item);
            } else if (item.itemType == TypeCreatorRegistry.WIN_MIX_TYPE) {
                if (portalForm.itemDivider == 1) {
                    pool.add(createSpacer());
                }
            } else {
                pool.add(createSpacer());
            }
        }
    }

    private boolean isHeaderType(AdapterItem item) {
        return item.itemType == TypeCreatorRegistry.OPT_WIDGET_DETAIL_RPRCO_TYPE
                || item.itemType == TypeCreatorRegistry.TOP_IMG_GRID_TYPE;
    }

    /**
     * Used by appendForm to insert an extra spacer between the title and the rows of top-text
     * category and four-cell forms.
     */
    private boolean isCategoryForm(ProtocolData.PortalForm form) {
        int itemType = getItemType(form);
        return itemType == TypeCreatorRegistry.TOP_TXT_CATEGORY_TYPE
                || itemType == TypeCreatorRegistry.TOP_TXT_4_TYPE
                || itemType == TypeCreatorRegistry.ITEM_TOP_TXT_CELL_CATEGORY_XMLY_TYPE
                ;
    }

    /**
     * StyleItem titles and the listed item types are added with no trailing separator.
     */
    private boolean needsDivider(AdapterItem item) {
        return !(item instanceof StyleItem)
                && item.itemType != TypeCreatorRegistry.HEAD_AD_TYPE
                && item.itemType != TypeCreatorRegistry.TOP_IMG_GRID_TYPE
                && item.itemType != TypeCreatorRegistry.STYLE_59_TYPE
                && item.itemType != TypeCreatorRegistry.STYLE_60_TYPE
                && item.itemType != TypeCreatorRegistry.TOP_TXT_1_TYPE
                && item.itemType != TypeCreatorRegistry.TOP_TXT_XMLY_TYPE
                && item.itemType != TypeCreatorRegistry.TOP_IMG_GRID_XMLY_TYPE
                ;
    }

    private AdapterItem createSpacer() {
        AdapterItem item = new AdapterItem();
        item.itemType = 9997; // 间隔
        return item;
    }

    /**
     * 构建子项数据
     */
    private void appendForm(ProtocolData.PortalForm form, List<AdapterItem> result, int tabIndex, StyleHelper.FormGroup formGroup) {
        // Emits one form's rows into result and may recurse into a nested sub-form. A style that
        // maps to NONE produces no items at all.
        if(NdDataConst.FormStyle.toFormStyle(form.style) == NdDataConst.FormStyle.NONE){
            return;
        }
        // 如果顶部与容器没间隙，添加分隔条
        if (form.headNull == 1 && NdDataConst.FormStyle.toFormStyle(form.style) != NdDataConst.FormStyle.WIN_MIX) {
            FormChildItem child = new FormChildItem();
            child.itemType = 1003;
            result.add(child);
        } else if (tabIndex > 0 &&
                NdDataConst.FormStyle.toFormStyle(form.style) != NdDataConst.FormStyle.TOP_IMG_GRID &&
                NdDataConst.FormStyle.toFormStyle(form.style) != NdDataConst.FormStyle.WIN_MIX &&
                NdDataConst.FormStyle.toFormStyle(form.style) != NdDataConst.FormStyle.WIN_MESSAGE &&
                NdDataConst.FormStyle.toFormStyle(form.style) != NdDataConst.FormStyle.STYLE_49) {
            // Forms with a tab index above zero get a leading spacer, except grid, mix, message
            // and style-49 forms.
            result.add(createSpacer());
        }

        // Only a non-empty caption produces a title item. Its type depends on switchType and on
        // how many forms the group holds.
        if (!StringUtils.isEmpty(form.caption)) {
            StyleItem styleItem = new StyleItem();
            styleItem.styleItem = formGroup;
            if (form.switchType == 1) {
                styleItem.itemType = 99991; // 表单标题 含切换图标
            } else {
                // 分组中有两个及以上表单时，使用含切换图标的表单标题
                if (formGroup.getForms().size() > 1) {
                    styleItem.itemType = 99992; // 表单标题 含切换图标
                } else {
                    styleItem.itemType = 9999; // 表单标题
                }
            }
            appendItem(result, styleItem, form);
        }

        if (isCategoryForm(form)) {
            result.add(createSpacer());
        }

        boolean expandable = isExpandable(form);
        int itemCount = 1;
        if (expandable) {
            int lineCount = 1;
            if (form.rowCol > 1) {
                lineCount = form.rowCol;
            }
            if (lineCount > 1) {
                // Example: 7 items with rowCol 3 give (7 - 1) / 3 + 1 = 3 rows. Without columns
                // each item is its own row, and an empty list gives zero rows.
                itemCount = ((form.dataItemList.size() - 1) / lineCount) + 1;
            } else {
                itemCount = form.dataItemList.size();
            }
        }

        if (expandable) {
            if (form.rowCol > 1) { // 为同一样式, 支持一行多列
                int itemType = getItemType(form);
                for (int i = 0; i < itemCount; i++) {
                    FormChildItem child = new FormChildItem();
                    child.startPos = i;
                    child.endPos = itemCount;
                    child.form = form;
                    child.count = form.rowCol;

                    // Row i takes items from i*rowCol up to (i+1)*rowCol, clipped to the list
                    // size. With 7 items and rowCol 3, the rows hold 3, 3 and 1.
                    int start = child.count * i;
                    int end = (i + 1) * child.count;
                    end = Math.min(end, form.dataItemList.size());

                    child.children.addAll(form.dataItemList.subList(start, end));
                    child.itemType = itemType;
                    appendItem(result, child, form);
                }
            } else { // 每一条数据为一个对象,或者根据每条数据的情况进行再细分的情况
                for (int i = 0; i < itemCount; i++) {
                    int itemType;
                    // Top-text items with neither image nor introduction use TOP_TXT_TYPE, and the
                    // rest use TOP_TXT_1_TYPE. Mixed items use WIN_MIX_2_TYPE when isSearch is 1
                    // and WIN_MIX_TYPE otherwise. Any other item uses the form's type.
                    ProtocolData.PortalItem_BaseStyle portalItem = form.dataItemList.get(i);
                    if (portalItem instanceof ProtocolData.PortalItem_Style3) {
                        ProtocolData.PortalItem_Style3 style3 = (ProtocolData.PortalItem_Style3) portalItem;

                        itemType = TextUtils.isEmpty(style3.img) && TextUtils.isEmpty(style3.introduce) ?
                                TypeCreatorRegistry.TOP_TXT_TYPE : TypeCreatorRegistry.TOP_TXT_1_TYPE;
                    } else if (portalItem instanceof ProtocolData.PortalItem_Style4) {
                        ProtocolData.PortalItem_Style4 style4 = (ProtocolData.PortalItem_Style4) portalItem;

                        boolean hasRightInfo = !TextUtils.isEmpty(style4.rightInfo) || !TextUtils.isEmpty(style4.rightIcon);
                        if (style4.isSearch == 1) {
                            itemType = TypeCreatorRegistry.WIN_MIX_2_TYPE;
                        }
                        else if (hasRightInfo) {
                            itemType = TypeCreatorRegistry.WIN_MIX_TYPE;
                        }else{
                            itemType = TypeCreatorRegistry.WIN_MIX_TYPE;
                        }
                    } else {
                        itemType = getItemType(form);
                    }
                    FormChildItem child = new FormChildItem();
                    child.startPos = i;
                    child.endPos = itemCount;
                    child.form = form;
                    child.count = form.rowCol;
                    child.children.add(form.dataItemList.get(i));
                    child.itemType = itemType;
                    appendItem(result, child, form);
                }
            }
        } else {
            // A non-expandable form becomes a single row whose children are the whole data list.
            int itemType = getItemType(form);
            FormChildItem child = new FormChildItem();
            child.startPos = 0;
            child.endPos = 1;
            child.form = form;
            child.count = form.rowCol;
            child.children.addAll(form.dataItemList);
            child.itemType = itemType;
            appendItem(result, child, form);

            // 详情评论激励，在评论之后添加子项数据
            if (itemType == TypeCreatorRegistry.OPT_WIDGET_DETAIL_COMMENT_REWARD_TYPE) {
                // The reward button is the Style7 at form.index. Each item of its sub-form becomes
                // its own row, followed by the sub-form's load-more item, which uses form.index as
                // its tab index.
                ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) form.dataItemList.get(form.index);
                if (style7.subForm != null) {
                    int size = style7.subForm.dataItemList.size();
                    for (int i = 0; i < size; i++) {
                        FormChildItem subChild = new FormChildItem();
                        subChild.startPos = i;
                        child.endPos = size;
                        subChild.form = style7.subForm;
                        subChild.count = style7.subForm.rowCol;
                        subChild.children.add(style7.subForm.dataItemList.get(i));
                        subChild.itemType = getItemType(style7.subForm);
                        appendItem(result, subChild, form);
                    }

                    FormItem item = createLoadMoreItem(style7.subForm, form.index, false);
                    if (item != null) {
                        appendItem(result, item, form);
                    }
                }
            }

            if (itemType == TypeCreatorRegistry.STYLE_50_TYPE) {
                ProtocolData.PortalItem_Style50 style50 =
                        (ProtocolData.PortalItem_Style50) form.dataItemList.get(0);

                // Uses col1Index when selectCol2 is null or empty and col2Index otherwise. It
                // recurses only when that index lies inside subForms; for example, index 2 with
                // two sub-forms adds nothing.
                int index = (style50.selectCol2 == null || style50.selectCol2.size() == 0) ? style50.col1Index : style50.col2Index;
                if (style50.subForms != null && style50.subForms.length > index) {
                    appendForm(style50.subForms[index], result, tabIndex, formGroup);

                    FormItem item = createLoadMoreItem(style50
                            .subForms[index], 0, true);
                    if (item != null) {
                        appendItem(result, item, form);
                    }
                }
            }

            if (itemType == TypeCreatorRegistry.STYLE_57_TYPE) {
                ProtocolData.PortalItem_Style57 style57 =
                        (ProtocolData.PortalItem_Style57) form.dataItemList.get(0);

                if (style57.subForm != null) {
                    // The recursion keeps the parent's tabIndex and formGroup, so the nested form
                    // follows the same spacer and title rules. Its load-more item is built with
                    // lastForm true.
                    appendForm(style57.subForm, result, tabIndex, formGroup);

                    FormItem item = createLoadMoreItem(style57
                            .subForm, 0, true);
                    if (item != null) {
                        appendItem(result, item, form);
                    }
                }
            }
            if (itemType == TypeCreatorRegistry.STYLE_61_TYPE) {
                ProtocolData.PortalItem_Style61 style =
                        (ProtocolData.PortalItem_Style61) form.dataItemList.get(0);

                if (style.subForm != null) {
                    appendForm(style.subForm, result, tabIndex, formGroup);

                    FormItem item = createLoadMoreItem(style
                            .subForm, 0, true);
                    if (item != null) {
                        appendItem(result, item, form);
                    }
                }
            }
        }

        // A foot tag becomes a link row backed by a Style44 item created here from footTagName and
        // footTagAction.
        if (!StringUtils.isEmpty(form.footTagName)) {
            ProtocolData.PortalItem_Style44 style = ProtocolData.getInstance().new PortalItem_Style44();
            style.tagName = form.footTagName;
            style.tagLink = form.footTagAction;
            FormChildItem child = new FormChildItem();
            child.startPos = 0;
            child.endPos = 1;
            child.form = form;
            child.count = form.rowCol;
            child.children.add(style);
            child.itemType = TypeCreatorRegistry.LINK_URL_TYPE;
            appendItem(result, child, form);
        }
        // Removes a 9997 or 1003 item left at the end of the whole result list, which may belong
        // to an earlier form. A WIN_MESSAGE form with itemDivider 1 keeps it. Nothing is removed
        // when the list has at most one item.
        if (result.size() > 1) {
            AdapterItem fitem = result.get(result.size() - 1);
            if (fitem.itemType == 9997 || fitem.itemType == 1003) {
                if (NdDataConst.FormStyle.toFormStyle(form.style) != NdDataConst.FormStyle.WIN_MESSAGE || form.itemDivider != 1) {
                    result.remove(fitem);
                }
            }
        }

        // When the first item of the whole list is a 1003 separator, its startPos is set to
        // Integer.MAX_VALUE. This runs after each form is appended, and 1003 items are always
        // created as FormChildItem, so the cast holds.
        if(result.size() > 1) {
            AdapterItem pitem = result.get(0);
            if(pitem.itemType == 1003) {
                ((FormChildItem) pitem).startPos = Integer.MAX_VALUE;
            }

        }

    }
}
