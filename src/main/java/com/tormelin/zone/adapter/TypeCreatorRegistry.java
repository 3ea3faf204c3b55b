/*
 * Central table that maps adapter view-type keys to the creator classes that build their rows.
 * Most keys pack a portal form style into the bits above TYPE_SHIFT and a sub type into the low 8
 * bits; a few view types are plain literals. The static block fills two parallel arrays of
 * TYPE_COUNT slots, first setting every slot to key 0 and EmptyItemCreator, then assigning keys
 * and creators slot by slot. indexOfType turns a key into a slot index, and the same index selects
 * the creator class. FormChildItem decodes the same packing for its label.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.creator.AdBannerCreator;
import com.tormelin.zone.adapter.creator.BannerPagerCreator;
import com.tormelin.zone.adapter.creator.BookCoverPagerCreator;
import com.tormelin.zone.adapter.creator.CartoonTopGridCreator;
import com.tormelin.zone.adapter.creator.CategorySpecItemCreator;
import com.tormelin.zone.adapter.creator.CategoryTagItemCreator;
import com.tormelin.zone.adapter.creator.CommentCaptionCreator;
import com.tormelin.zone.adapter.creator.CommentIconCreator;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.adapter.creator.CommentItemCreator2;
import com.tormelin.zone.adapter.creator.DetailWebItemCreator;
import com.tormelin.zone.adapter.creator.DividerCreator;
import com.tormelin.zone.adapter.creator.DividerItemCreator;
import com.tormelin.zone.adapter.creator.EmptyItemCreator;
import com.tormelin.zone.adapter.creator.FlowerEggCreator;
import com.tormelin.zone.adapter.creator.FooterItemCreator;
import com.tormelin.zone.adapter.creator.GiftItemCreator;
import com.tormelin.zone.adapter.creator.GiftScrollItemCreator;
import com.tormelin.zone.adapter.creator.HeroAreaCreator;
import com.tormelin.zone.adapter.creator.HeroMoreInfoCreator;
import com.tormelin.zone.adapter.creator.HomeStyle7Creator;
import com.tormelin.zone.adapter.creator.IntroduceItemCreator;
import com.tormelin.zone.adapter.creator.LinearScrollingItemCreator;
import com.tormelin.zone.adapter.creator.LinkUrlItemCreator;
import com.tormelin.zone.adapter.creator.MockTabRprcoCreator;
import com.tormelin.zone.adapter.creator.MonthPaymentCreator;
import com.tormelin.zone.adapter.creator.MultiColCreator;
import com.tormelin.zone.adapter.creator.NdActionHandler;
import com.tormelin.zone.adapter.creator.OptWidgetCooperateItemCreator;
import com.tormelin.zone.adapter.creator.PagedGridCreator;
import com.tormelin.zone.adapter.creator.PortalStyle16Creator;
import com.tormelin.zone.adapter.creator.PortalStyle4Creator;
import com.tormelin.zone.adapter.creator.SpecialTopicItemCreator;
import com.tormelin.zone.adapter.creator.Style41Creator;
import com.tormelin.zone.adapter.creator.Style46Creator;
import com.tormelin.zone.adapter.creator.Style47Creator;
import com.tormelin.zone.adapter.creator.Style48Creator;
import com.tormelin.zone.adapter.creator.Style49Creator;
import com.tormelin.zone.adapter.creator.Style50Creator;
import com.tormelin.zone.adapter.creator.Style52Creator;
import com.tormelin.zone.adapter.creator.Style55Creator;
import com.tormelin.zone.adapter.creator.Style56Creator;
import com.tormelin.zone.adapter.creator.Style57Creator;
import com.tormelin.zone.adapter.creator.Style58Creator;
import com.tormelin.zone.adapter.creator.Style60Creator;
import com.tormelin.zone.adapter.creator.Style61Creator;
import com.tormelin.zone.adapter.creator.Style62Creator;
import com.tormelin.zone.adapter.creator.Style64Creator;
import com.tormelin.zone.adapter.creator.TopBarSimpleCreator;
import com.tormelin.zone.adapter.creator.TopBarSpecCreator;
import com.tormelin.zone.adapter.creator.TopBarTabCreator;
import com.tormelin.zone.adapter.creator.TopTxtNewCreator;
import com.tormelin.zone.adapter.creator.TopTxtXmlyCreator;
import com.tormelin.zone.adapter.creator.TxtCategoryCreator;
import com.tormelin.zone.adapter.creator.TxtCategoryXmlyCreator;
import com.tormelin.zone.adapter.creator.TxtStyleCreator;
import com.tormelin.zone.adapter.creator.MixSpecialCreator;
import com.tormelin.zone.adapter.creator.MixSearchCreator;
import com.tormelin.zone.adapter.creator.ZeroScreenGridCreator;

import junit.framework.Assert;

public class TypeCreatorRegistry {
	
	/**
	 * Literal view types outside the packed scheme: 9999, 99992, 99991, 9998 and 9997 occupy slots
	 * 64, 62, 63, 13 and 31. If a packed key ever equals one of these literals, indexOfType
	 * returns whichever of the two slots comes first.
	 */
	public static final int VIEW_TYPE_9999 = 9999;
	public static final int VIEW_TYPE_99992 = 99992;
	public static final int VIEW_TYPE_99991 = 99991;
	public static final int VIEW_TYPE_9998 = 9998;
	public static final int VIEW_TYPE_9997 = 9997;
	
	public static final int VIEW_TYPE_1001 = 1001;
	public static final int VIEW_TYPE_1002 = 1002;
	public static final int VIEW_TYPE_1003 = 1003;

	
	/**form type 左移的位数, 低8位用于子类型*/
	public static final int TYPE_SHIFT = 8;

	public static final int VIEW_TYPE_1005 = 1005;
	public static final int VIEW_TYPE_1006 = 1006;
	/**注册的类型数量*/
	public static final int TYPE_COUNT = 65;
	private static final boolean VERBOSE = false;
	
	/**
	 * Shifts a form style value into the upper bits, leaving the low 8 bits free for a sub type.
	 * Example: style 41 gives 41 << 8 = 10496, and sub type 1 makes 10497. A sub type of 256 or
	 * more would carry into the style bits, and FormChildItem would then decode a different style.
	 */
	public static int toFormTypeKey(int formType){
		return formType << TYPE_SHIFT;
	}
	
	/**
	 * A + 0 key is the style's default cell, so the style value alone decides the key.
	 */
	public static final int WIN_AD_TYPE = toFormTypeKey(NdDataConst.FormStyle.WIN_AD.value) + 0;
	public static final int TOP_IMG_TYPE =  toFormTypeKey(NdDataConst.FormStyle.TOP_IMG.value) + 0;
	/**
	 * Four TOP_TXT keys share one style and differ only in sub type (the CATEGORY value, 4, 1 and
	 * 0). Each cell variant maps to its own creator: TxtCategoryCreator, MultiColCreator,
	 * TopTxtNewCreator and TxtStyleCreator.
	 */
	public static final int TOP_TXT_CATEGORY_TYPE =  toFormTypeKey(NdDataConst.FormStyle.TOP_TXT.value) + NdDataConst.TopTxtCellType.CATEGORY.value;
	public static final int TOP_TXT_4_TYPE =  toFormTypeKey(NdDataConst.FormStyle.TOP_TXT.value) + 4;
	public static final int TOP_TXT_1_TYPE =  toFormTypeKey(NdDataConst.FormStyle.TOP_TXT.value) + 1;
	public static final int TOP_TXT_TYPE =  toFormTypeKey(NdDataConst.FormStyle.TOP_TXT.value) + 0;
	
	/**
	 * WIN_MIX sub types 1, 0 and 2 map to MixSpecialCreator, PortalStyle4Creator and
	 * MixSearchCreator at slots 10, 7 and 8.
	 */
	public static final int WIN_MIX_1_TYPE =  toFormTypeKey(NdDataConst.FormStyle.WIN_MIX.value) + 1;
	public static final int WIN_MIX_TYPE =  toFormTypeKey(NdDataConst.FormStyle.WIN_MIX.value) + 0;
	public static final int WIN_MIX_2_TYPE =  toFormTypeKey(NdDataConst.FormStyle.WIN_MIX.value) + 2;
	
	public static final int DETAIL_WEB_TYPE = toFormTypeKey(NdDataConst.FormStyle.DETAIL_WEB.value) + 0;
	/**
	 * Base key for the option-widget style; on its own it is registered with NdActionHandler at
	 * slot 9. The keys below add a MockType value as the sub type. Each mock value must fit in the
	 * low 8 bits and differ from the others, or indexOfType finds only the first slot with that
	 * key.
	 */
	public static final int OPT_WIDGET_BUTTON_TYPE = toFormTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value);
	public static final int OPT_WIDGET_TAB_HOME_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.TAB_HOME.value;
	public static final int OPT_WIDGET_DETAIL_COMMENT_REWARD_TYPE =  OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.DETAIL_COMMENT_REWARD.value;
	public static final int OPT_WIDGET_TAB_COOPERATE_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.TAB_COOPERATE.value;
	public static final int OPT_WIDGET_TAB_ASSORT_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.TAB_ASSORT.value;
	public static final int OPT_WIDGET_ZERO_SCREEN_SQUARE_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.ZERO_SCREEN_SQUARE.value;
	public static final int OPT_WIDGET_ZERO_SCREEN_RECTANGLE_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.ZERO_SCREEN_RECTANGLE.value;
	public static final int OPT_WIDGET_DETAIL_FLOWER_EGG_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.DETAIL_FLOWER_EGG.value;
	/**
	 * Slot 11 with GiftScrollItemCreator. This is separate from GIFT_SCROLL_NEW_TYPE, which uses
	 * its own style and GiftItemCreator at slot 37.
	 */
	public static final int LINEAR_GIFT_SCROLLING_TYPE = toFormTypeKey(NdDataConst.FormStyle.LINEAR_GIFT_SCROLLING.value) + 0;
	public static final int HEAD_AD_TYPE = toFormTypeKey(NdDataConst.FormStyle.HEAD_AD.value) + 0;
	
	/**
	 * Comment sub type 1 uses CommentItemCreator2 at slot 20, while sub type 0 below uses
	 * CommentItemCreator at slot 27.
	 */
	public static final int COMMENT_1_TYPE = toFormTypeKey(NdDataConst.FormStyle.COMMENT.value) + 1;
	/**
	 * Although it is declared among the comment keys, this key belongs to the option-widget family
	 * and maps to MockTabRprcoCreator at slot 24.
	 */
	public static final int OPT_WIDGET_DETAIL_RPRCO_TYPE = OPT_WIDGET_BUTTON_TYPE + NdDataConst.MockType.DETAIL_RPRCO.value;
	public static final int COMMENT_TYPE = toFormTypeKey(NdDataConst.FormStyle.COMMENT.value) + 0;
	/**
	 * No sub type is added, so this key has the same value a + 0 key would have.
	 */
	public static final int COMMENT_APPROVE_TYPE = toFormTypeKey(NdDataConst.FormStyle.COMMENT_APPROVE.value);
	public static final int WIN_MESSAGE_TYPE = toFormTypeKey(NdDataConst.FormStyle.WIN_MESSAGE.value) + 0;
	public static final int LINEAR_SCROLLING_TYPE = toFormTypeKey(NdDataConst.FormStyle.LINEAR_SCROLLING.value) + 0;
	/**
	 * Three hero variants share the DETAIL_HERO style and take their sub types from HeroAreaType.
	 * They map to HeroAreaCreator, PagedGridCreator and HeroMoreInfoCreator at slots 17 to 19.
	 */
	public static final int DETAIL_HERO_TYPE = toFormTypeKey(NdDataConst.FormStyle.DETAIL_HERO.value) + NdDataConst.HeroAreaType.HERO.value;
	public static final int DETAIL_HERO_MORE_TYPE = toFormTypeKey(NdDataConst.FormStyle.DETAIL_HERO.value) + NdDataConst.HeroAreaType.HERO_MORE.value;
	public static final int DETAIL_HERO_MORE_INFO_TYPE = toFormTypeKey(NdDataConst.FormStyle.DETAIL_HERO.value) + NdDataConst.HeroAreaType.HERO_MORE_INFO.value;

	/**
	 * TOP_IMG_GRID is rendered by Style41Creator at slot 33.
	 */
	public static final int TOP_IMG_GRID_TYPE = toFormTypeKey(NdDataConst.FormStyle.TOP_IMG_GRID.value) + 0;
	/**
	 * CATEGORY_TAG sub type 0 uses CategoryTagItemCreator and sub type 1 uses
	 * CategorySpecItemCreator.
	 */
	public static final int CATEGORY_TAG_TYPE = toFormTypeKey(NdDataConst.FormStyle.CATEGORY_TAG.value) + 0;
	public static final int CATEGORY_TAG_1_TYPE = toFormTypeKey(NdDataConst.FormStyle.CATEGORY_TAG.value) + 1;	
	public static final int GIFT_SCROLL_NEW_TYPE = toFormTypeKey(NdDataConst.FormStyle.GIFT_SCROLL_NEW.value) + 0;
	
	public static final int LINK_URL_TYPE = toFormTypeKey(NdDataConst.FormStyle.LINK_URL.value) + 0;

	public static final int SPECIAL_TOPIC_TYPE = toFormTypeKey(NdDataConst.FormStyle.SPECIAL_TOPIC.value) + 0;
	/**
	 * The STYLE_46 to STYLE_50 keys are not registered in declaration order: STYLE_46 is at slot
	 * 36, STYLE_48 at 41, STYLE_47 at 42, STYLE_49 at 43 and STYLE_50 at 44.
	 */
	public static final int STYLE_46_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_46.value) + 0;
	public static final int STYLE_47_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_47.value) + 0;
	public static final int STYLE_48_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_48.value) + 0;
	public static final int STYLE_49_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_49.value) + 0;
	public static final int STYLE_50_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_50.value) + 0;
	/**
	 * Built from the MONTH_PATMENT style constant, spelled as it stands.
	 */
	public static final int MONTH_PAYMENT_TYPE = toFormTypeKey(NdDataConst.FormStyle.MONTH_PATMENT.value) + 0;
	
	/**
	 * The XMLY keys map to Style52Creator, TopTxtXmlyCreator and TxtCategoryXmlyCreator at slots
	 * 46 to 48.
	 */
	public static final int TOP_IMG_GRID_XMLY_TYPE = toFormTypeKey(NdDataConst.FormStyle.TOP_IMG_GRID_XMLY.value) + 0;
	public static final int TOP_TXT_XMLY_TYPE = toFormTypeKey(NdDataConst.FormStyle.TOP_TXT_XMLY.value) + 0;
	/**
	 * Like COMMENT_APPROVE_TYPE, this key adds no sub type.
	 */
	public static final int ITEM_TOP_TXT_CELL_CATEGORY_XMLY_TYPE  = toFormTypeKey(NdDataConst.FormStyle.ITEM_TOP_TXT_CELL_CATEGORY_XMLY.value);
	
	/***********新样式************/
	public static final int STYLE_55_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_55.value) + 0;
	public static final int STYLE_56_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_56.value) + 0;
	public static final int STYLE_57_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_57.value) + 0;
	public static final int STYLE_58_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_58.value) + 0;
	/**
	 * STYLE_59 is rendered by CartoonTopGridCreator and STYLE_63 by CommentIconCreator, not by
	 * classes named after their styles.
	 */
	public static final int STYLE_59_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_59.value) + 0;
	public static final int STYLE_60_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_60.value) + 0;
	public static final int STYLE_61_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_61.value) + 0;
	public static final int STYLE_62_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_62.value) + 0;
	public static final int STYLE_63_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_63.value) + 0;
	public static final int STYLE_64_TYPE = toFormTypeKey(NdDataConst.FormStyle.STYLE_64.value) + 0;
	  
	// 类型标识数组
	public static final int[] TYPE_DEFAULT_VALUES;
	// 与类型标识对应的creator类
	public static final Class<?>[] TYPE_CREATOR_CLASSES;

	static {
		// Each slot index i pairs TYPE_DEFAULT_VALUES[i] with TYPE_CREATOR_CLASSES[i]. The highest
		// slot used is 64, so adding a slot beyond it requires raising TYPE_COUNT; otherwise the
		// assignment throws while the class is being initialized. Slots 0, 1, 59, 60 and 61 are
		// never assigned and keep key 0.
		TYPE_DEFAULT_VALUES = new int[TYPE_COUNT];

		for (int i = 0; i < TYPE_DEFAULT_VALUES.length; i++) {
			TYPE_DEFAULT_VALUES[i] = 0;
		}

		TYPE_CREATOR_CLASSES = new Class[TYPE_COUNT];

		for (int i = 0; i < TYPE_CREATOR_CLASSES.length; i++) {
			// Every slot starts with EmptyItemCreator, so unassigned slots still yield a class.
			// This includes slot 0, which indexOfType returns for unknown keys.
			TYPE_CREATOR_CLASSES[i] = EmptyItemCreator.class;
		}

		// These assignments read the key constants above, which are already set because static
		// initializers run in textual order before this block.
		TYPE_DEFAULT_VALUES[2] = WIN_AD_TYPE;
		TYPE_CREATOR_CLASSES[2] = BannerPagerCreator.class;
			
		TYPE_DEFAULT_VALUES[3] =  TOP_IMG_TYPE;
		TYPE_CREATOR_CLASSES[3] = BookCoverPagerCreator.class;

		TYPE_DEFAULT_VALUES[4] =  TOP_TXT_4_TYPE;
		TYPE_CREATOR_CLASSES[4] = MultiColCreator.class;
			
		TYPE_DEFAULT_VALUES[5] =  TOP_TXT_TYPE;
		TYPE_CREATOR_CLASSES[5] = TxtStyleCreator.class;
		
		TYPE_DEFAULT_VALUES[6] =  TOP_TXT_1_TYPE;
		TYPE_CREATOR_CLASSES[6] = TopTxtNewCreator.class;
		
		TYPE_DEFAULT_VALUES[7] =  WIN_MIX_TYPE;
		TYPE_CREATOR_CLASSES[7] = PortalStyle4Creator.class;
		
		TYPE_DEFAULT_VALUES[8] =  WIN_MIX_2_TYPE;
		TYPE_CREATOR_CLASSES[8] = MixSearchCreator.class;
			
		TYPE_DEFAULT_VALUES[9] =  OPT_WIDGET_BUTTON_TYPE;
		TYPE_CREATOR_CLASSES[9] = NdActionHandler.class;

		TYPE_DEFAULT_VALUES[10] =  WIN_MIX_1_TYPE;
		TYPE_CREATOR_CLASSES[10] = MixSpecialCreator.class;
		
		TYPE_DEFAULT_VALUES[11] =  LINEAR_GIFT_SCROLLING_TYPE;
		TYPE_CREATOR_CLASSES[11] = GiftScrollItemCreator.class;
		
		TYPE_DEFAULT_VALUES[12] =  HEAD_AD_TYPE;
		TYPE_CREATOR_CLASSES[12] = AdBannerCreator.class;
		
		// Literal view type 9998 is rendered with FooterItemCreator.
		TYPE_DEFAULT_VALUES[13] =  VIEW_TYPE_9998;
		TYPE_CREATOR_CLASSES[13] = FooterItemCreator.class;
		
		TYPE_DEFAULT_VALUES[14] =  WIN_MESSAGE_TYPE;
		TYPE_CREATOR_CLASSES[14] = IntroduceItemCreator.class;
		
		TYPE_DEFAULT_VALUES[15] =  LINEAR_SCROLLING_TYPE;
		TYPE_CREATOR_CLASSES[15] = LinearScrollingItemCreator.class;
		
		TYPE_DEFAULT_VALUES[16] =  DETAIL_WEB_TYPE;
		TYPE_CREATOR_CLASSES[16] = DetailWebItemCreator.class;

		TYPE_DEFAULT_VALUES[17] =  DETAIL_HERO_TYPE;
		TYPE_CREATOR_CLASSES[17] = HeroAreaCreator.class;
			
		TYPE_DEFAULT_VALUES[18] =  DETAIL_HERO_MORE_TYPE;
		TYPE_CREATOR_CLASSES[18] = PagedGridCreator.class;
		
		TYPE_DEFAULT_VALUES[19] =  DETAIL_HERO_MORE_INFO_TYPE;
		TYPE_CREATOR_CLASSES[19] = HeroMoreInfoCreator.class;
		
		TYPE_DEFAULT_VALUES[20] =  COMMENT_1_TYPE;
		TYPE_CREATOR_CLASSES[20] = CommentItemCreator2.class;
				
		TYPE_DEFAULT_VALUES[21] =  OPT_WIDGET_TAB_HOME_TYPE;
		TYPE_CREATOR_CLASSES[21] = HomeStyle7Creator.class;
		
		TYPE_DEFAULT_VALUES[22] =  OPT_WIDGET_TAB_COOPERATE_TYPE;
		TYPE_CREATOR_CLASSES[22] = OptWidgetCooperateItemCreator.class;
		
		TYPE_DEFAULT_VALUES[23] =  OPT_WIDGET_DETAIL_COMMENT_REWARD_TYPE;
		// CommentCaptionCreator serves two keys, at slots 23 and 30. A class may appear in several
		// slots as long as their keys differ.
		TYPE_CREATOR_CLASSES[23] = CommentCaptionCreator.class;

		TYPE_DEFAULT_VALUES[24] =  OPT_WIDGET_DETAIL_RPRCO_TYPE;
		TYPE_CREATOR_CLASSES[24] = MockTabRprcoCreator.class;
		
		TYPE_DEFAULT_VALUES[25] =  OPT_WIDGET_ZERO_SCREEN_RECTANGLE_TYPE;
		// ZeroScreenGridCreator likewise serves two keys, the rectangle and square zero-screen
		// mocks at slots 25 and 26.
		TYPE_CREATOR_CLASSES[25] = ZeroScreenGridCreator.class;
		
		TYPE_DEFAULT_VALUES[26] =  OPT_WIDGET_ZERO_SCREEN_SQUARE_TYPE;
		TYPE_CREATOR_CLASSES[26] = ZeroScreenGridCreator.class;
		
		TYPE_DEFAULT_VALUES[27] =  COMMENT_TYPE;
		TYPE_CREATOR_CLASSES[27] = CommentItemCreator.class;
		
		TYPE_DEFAULT_VALUES[28] =  COMMENT_APPROVE_TYPE;
		TYPE_CREATOR_CLASSES[28] = PortalStyle16Creator.class;
		
		TYPE_DEFAULT_VALUES[29] =  OPT_WIDGET_DETAIL_FLOWER_EGG_TYPE;
		TYPE_CREATOR_CLASSES[29] = FlowerEggCreator.class;

		TYPE_DEFAULT_VALUES[30] =  OPT_WIDGET_TAB_ASSORT_TYPE;
		TYPE_CREATOR_CLASSES[30] = CommentCaptionCreator.class;
				
		// Literal view types 9997 and 1003 use two different divider creators: DividerItemCreator
		// at slot 31 and DividerCreator at slot 32.
		TYPE_DEFAULT_VALUES[31] =  VIEW_TYPE_9997;
		TYPE_CREATOR_CLASSES[31] = DividerItemCreator.class;
		
		TYPE_DEFAULT_VALUES[32] = VIEW_TYPE_1003;
		TYPE_CREATOR_CLASSES[32] = DividerCreator.class;
		
		TYPE_DEFAULT_VALUES[33] =  TOP_IMG_GRID_TYPE;
		TYPE_CREATOR_CLASSES[33] = Style41Creator.class;
		
		TYPE_DEFAULT_VALUES[34] =  LINK_URL_TYPE;
		TYPE_CREATOR_CLASSES[34] = LinkUrlItemCreator.class;
		
		TYPE_DEFAULT_VALUES[35] =  SPECIAL_TOPIC_TYPE;
		TYPE_CREATOR_CLASSES[35] = SpecialTopicItemCreator.class;

		TYPE_DEFAULT_VALUES[36] =  STYLE_46_TYPE;
		TYPE_CREATOR_CLASSES[36] = Style46Creator.class;

		TYPE_DEFAULT_VALUES[37] =  GIFT_SCROLL_NEW_TYPE;
		TYPE_CREATOR_CLASSES[37] = GiftItemCreator.class;

		TYPE_DEFAULT_VALUES[38] =  CATEGORY_TAG_TYPE;
		TYPE_CREATOR_CLASSES[38] = CategoryTagItemCreator.class;
		
		TYPE_DEFAULT_VALUES[39] =  CATEGORY_TAG_1_TYPE;
		TYPE_CREATOR_CLASSES[39] = CategorySpecItemCreator.class;
		
		TYPE_DEFAULT_VALUES[40] =  TOP_TXT_CATEGORY_TYPE;
		TYPE_CREATOR_CLASSES[40] = TxtCategoryCreator.class;
		
		TYPE_DEFAULT_VALUES[41] =  STYLE_48_TYPE;
		TYPE_CREATOR_CLASSES[41] = Style48Creator.class;
		
		TYPE_DEFAULT_VALUES[42] =  STYLE_47_TYPE;
		TYPE_CREATOR_CLASSES[42] = Style47Creator.class;
		
		TYPE_DEFAULT_VALUES[43] =  STYLE_49_TYPE;
		TYPE_CREATOR_CLASSES[43] = Style49Creator.class;
		
		TYPE_DEFAULT_VALUES[44] =  STYLE_50_TYPE;
		TYPE_CREATOR_CLASSES[44] = Style50Creator.class;
		
		TYPE_DEFAULT_VALUES[45] =  MONTH_PAYMENT_TYPE;
		TYPE_CREATOR_CLASSES[45] = MonthPaymentCreator.class;
		
		TYPE_DEFAULT_VALUES[46] =  TOP_IMG_GRID_XMLY_TYPE;
		TYPE_CREATOR_CLASSES[46] = Style52Creator.class;
		
		TYPE_DEFAULT_VALUES[47] = TOP_TXT_XMLY_TYPE;
		TYPE_CREATOR_CLASSES[47] = TopTxtXmlyCreator.class;
		
		TYPE_DEFAULT_VALUES[48] = ITEM_TOP_TXT_CELL_CATEGORY_XMLY_TYPE;
		TYPE_CREATOR_CLASSES[48] = TxtCategoryXmlyCreator.class;

		
		/*********新样式************/
		TYPE_DEFAULT_VALUES[49] =  STYLE_55_TYPE;
		// Slots 49 to 58 hold the STYLE_55 to STYLE_64 keys in order.
		TYPE_CREATOR_CLASSES[49] = Style55Creator.class;

		TYPE_DEFAULT_VALUES[50] =  STYLE_56_TYPE;
		TYPE_CREATOR_CLASSES[50] = Style56Creator.class;

		TYPE_DEFAULT_VALUES[51] =  STYLE_57_TYPE;
		TYPE_CREATOR_CLASSES[51] = Style57Creator.class;

		TYPE_DEFAULT_VALUES[52] =  STYLE_58_TYPE;
		TYPE_CREATOR_CLASSES[52] = Style58Creator.class;

		TYPE_DEFAULT_VALUES[53] =  STYLE_59_TYPE;
		TYPE_CREATOR_CLASSES[53] = CartoonTopGridCreator.class;
		
		TYPE_DEFAULT_VALUES[54] =  STYLE_60_TYPE;
		TYPE_CREATOR_CLASSES[54] = Style60Creator.class;

		TYPE_DEFAULT_VALUES[55] =  STYLE_61_TYPE;
		TYPE_CREATOR_CLASSES[55] = Style61Creator.class;
			
		TYPE_DEFAULT_VALUES[56] =  STYLE_62_TYPE;
		TYPE_CREATOR_CLASSES[56] = Style62Creator.class;

		TYPE_DEFAULT_VALUES[57] =  STYLE_63_TYPE;
		TYPE_CREATOR_CLASSES[57] = CommentIconCreator.class;
		
		TYPE_DEFAULT_VALUES[58] =  STYLE_64_TYPE;
		TYPE_CREATOR_CLASSES[58] = Style64Creator.class;
	
		////////////////// topbar//////////////////////////////////////////
		TYPE_DEFAULT_VALUES[62] =  VIEW_TYPE_99992;
		// The top-bar literal types sit in the last three slots. Slots 59 to 61, between them and
		// the style block, stay at key 0 with EmptyItemCreator.
		TYPE_CREATOR_CLASSES[62] = TopBarTabCreator.class;
		
		TYPE_DEFAULT_VALUES[63] =  VIEW_TYPE_99991;
		TYPE_CREATOR_CLASSES[63] = TopBarSpecCreator.class;
		
		TYPE_DEFAULT_VALUES[64] =  VIEW_TYPE_9999;
		TYPE_CREATOR_CLASSES[64] = TopBarSimpleCreator.class;
		/////////////////////////////////////////////////////////////
			
		Assert.assertTrue(
				"TypeCreators count  is not right,should be larger than"
						+ 59
						+ ",but " + TYPE_CREATOR_CLASSES.length,
				true);
	}
		/**
		 * Linear scan that returns the first slot whose key equals type. A key that is not
		 * registered returns 0, which is slot 0, whose key is 0 and whose creator is
		 * EmptyItemCreator. A type of 0 also matches slot 0 before any other zero slot. Example:
		 * WIN_AD_TYPE returns 2, and TYPE_CREATOR_CLASSES[2] then gives BannerPagerCreator.
		 */
		public static int indexOfType(int type){
			int index = 0;
			for (int i = 0, count = TYPE_DEFAULT_VALUES.length; i < count; i++) {
				if(TYPE_DEFAULT_VALUES[i] == type){
					index = i;
					break;
				}
			}
			
			return index;
		}
}
