/*
 * Holds Android resource ids as int constants, one nested holder class per resource type. Each
 * plain int field is a static final int with a literal initializer, so javac copies its value into
 * every class that reads it. A changed number here only reaches a caller after that caller is
 * recompiled. styleableValues is an array, not a constant, so it is read at run time instead.
 * StyleableIds and AttrIds hold the same seven numbers, so those two groups have to be edited
 * together.
 */
package com.tormelin.resources;

/** Resource ids, grouped by resource type. */
public final class ResourceIds {
	/**
	 * Pairs an attribute array with index constants into it. Checked slot by slot,
	 * styleableValues[styleableN] equals AttrIds.attrN for all seven pairs. For example,
	 * styleable1 is 6, and slot 6 holds 2130771985, the value of attr1.
	 */
	public static final class StyleableIds {
		/** Attribute ids of the styleable; the ints below are indices into this array. */
		public static final int[] styleableValues={2130771979,2130771980,2130771981,2130771982,2130771983,2130771984,2130771985,};
		/**
		 * The array is in ascending order and the indices follow that order rather than the field
		 * numbering. Inserting, removing or reordering a slot shifts positions, so every index
		 * below would have to be recomputed.
		 */
		public static final int styleable1=6;
		public static final int styleable2=3;
		public static final int styleable3=2;
		public static final int styleable4=1;
		public static final int styleable5=4;
		public static final int styleable6=5;
		/**
		 * styleable7 is 0 because attr7, 2130771979, is the smallest of the seven values and sits
		 * first in the array.
		 */
		public static final int styleable7=0;
	}
	/**
	 * The three view ids are not consecutive, so each value has to be copied exactly rather than
	 * worked out from a neighbor.
	 */
	public static final class IdIds {
		public static final int id1 = 2131361850;
		public static final int id2 = 2131361852;
		public static final int id3 = 2131361869;
	}
	/**
	 * dimen2 through dimen14 run without gaps from 2131167067 to 2131167079, while dimen1 stands
	 * well below them. An offset from dimen2 only finds the right field while that run stays
	 * unbroken.
	 */
	public static final class DimenIds {
		/**
		 * dimen1, 2131165286, is outside the consecutive run that follows.
		 */
		public static final int dimen1 = 2131165286;
		public static final int dimen2 = 2131167067;
		public static final int dimen3 = 2131167068;
		public static final int dimen4 = 2131167069;
		public static final int dimen5 = 2131167070;
		public static final int dimen6 = 2131167071;
		public static final int dimen7 = 2131167072;
		public static final int dimen8 = 2131167073;
		public static final int dimen9 = 2131167074;
		public static final int dimen10 = 2131167075;
		public static final int dimen11 = 2131167076;
		public static final int dimen12 = 2131167077;
		public static final int dimen13 = 2131167078;
		public static final int dimen14 = 2131167079;
	}
	/**
	 * The two anim values are consecutive, 2130903040 and 2130903041.
	 */
	public static final class AnimIds {
		public static final int anim1 = 2130903040;
		public static final int anim2 = 2130903041;
	}
	/**
	 * The bool values look sequential but are not. bool4 is 2130968622 and bool5 is 2130968624,
	 * skipping one value, and bool12 jumps to 2130968789. No id here can be computed as bool1 plus
	 * a position.
	 */
	public static final class BoolIds {
		public static final int bool1 = 2130968619;
		public static final int bool2 = 2130968620;
		public static final int bool3 = 2130968621;
		public static final int bool4 = 2130968622;
		/**
		 * bool5 skips 2130968623, so bool5 through bool11 are offset by one from a count starting
		 * at bool1.
		 */
		public static final int bool5 = 2130968624;
		public static final int bool6 = 2130968625;
		public static final int bool7 = 2130968626;
		public static final int bool8 = 2130968627;
		public static final int bool9 = 2130968628;
		public static final int bool10 = 2130968629;
		public static final int bool11 = 2130968630;
		/**
		 * bool12 lies far above the run ending at bool11, 2130968630, so it has to be kept as its
		 * own literal.
		 */
		public static final int bool12 = 2130968789;
	}
	/**
	 * Field numbers do not follow value order. string3 is 2131624289, string4 is 2131624276 and
	 * string5 is 2131624063. Sorting or renumbering these fields has to carry each value along
	 * with its name.
	 */
	public static final class StringIds {
		public static final int string1 = 2131624159;
		public static final int string2 = 2131624257;
		public static final int string3 = 2131624289;
		public static final int string4 = 2131624276;
		public static final int string5 = 2131624063;
		public static final int string6 = 2131624258;
		public static final int string7 = 2131624261;
		public static final int string8 = 2131624264;
		public static final int string9 = 2131624267;
		public static final int string10 = 2131624259;
		public static final int string11 = 2131624262;
		public static final int string12 = 2131624265;
		public static final int string13 = 2131624268;
		public static final int string14 = 2131624260;
		public static final int string15 = 2131624263;
		public static final int string16 = 2131624266;
		public static final int string17 = 2131624269;
		public static final int string18 = 2131624277;
		/**
		 * string19, 2131623986, is the lowest value in this group.
		 */
		public static final int string19 = 2131623986;
		public static final int string20 = 2131624249;
		public static final int string21 = 2131624207;
		public static final int string22 = 2131624255;
		public static final int string23 = 2131624250;
		public static final int string24 = 2131624013;
		public static final int string25 = 2131624291;
		public static final int string26 = 2131624279;
		public static final int string27 = 2131624246;
		public static final int string28 = 2131624068;
		public static final int string29 = 2131624248;
		public static final int string30 = 2131624011;
		public static final int string31 = 2131624281;
		public static final int string32 = 2131624288;
		public static final int string33 = 2131624284;
		public static final int string34 = 2131624069;
		public static final int string35 = 2131624067;
		public static final int string36 = 2131624066;
		public static final int string37 = 2131624282;
		public static final int string38 = 2131624065;
		public static final int string39 = 2131624247;
		public static final int string40 = 2131624245;
		public static final int string41 = 2131624270;
		public static final int string42 = 2131624286;
		public static final int string43 = 2131624275;
		public static final int string44 = 2131624290;
		public static final int string45 = 2131624254;
		public static final int string46 = 2131624251;
		public static final int string47 = 2131624256;
		/**
		 * string48, 2131624835, lies well above the rest of the group, which falls between
		 * 2131623986 and 2131624291.
		 */
		public static final int string48 = 2131624835;
		public static final int string49 = 2131624253;
		public static final int string50 = 2131624280;
		public static final int string51 = 2131624064;
		public static final int string52 = 2131624283;
		public static final int string53 = 2131624278;
		public static final int string54 = 2131624287;
		public static final int string55 = 2131624252;
		public static final int string56 = 2131624285;
		public static final int string57 = 2131624062;
	}
	/**
	 * drawable1 through drawable15 run consecutively from 2130838098 to 2130838112, then
	 * drawable16 jumps to 2130838119. Later fields are scattered; drawable21 is 2130838090, below
	 * drawable1. The numbering here is not an ordering by value.
	 */
	public static final class DrawableIds {
		public static final int drawable1 = 2130838098;
		public static final int drawable2 = 2130838099;
		public static final int drawable3 = 2130838100;
		public static final int drawable4 = 2130838101;
		public static final int drawable5 = 2130838102;
		public static final int drawable6 = 2130838103;
		public static final int drawable7 = 2130838104;
		public static final int drawable8 = 2130838105;
		public static final int drawable9 = 2130838106;
		public static final int drawable10 = 2130838107;
		public static final int drawable11 = 2130838108;
		public static final int drawable12 = 2130838109;
		public static final int drawable13 = 2130838110;
		public static final int drawable14 = 2130838111;
		public static final int drawable15 = 2130838112;
		public static final int drawable16 = 2130838119;
		public static final int drawable17 = 2130838135;
		public static final int drawable18 = 2130838151;
		public static final int drawable19 = 2130838156;
		public static final int drawable20 = 2130838157;
		public static final int drawable21 = 2130838090;
		public static final int drawable22 = 2130838091;
		public static final int drawable23 = 2130838096;
		public static final int drawable24 = 2130838097;
		public static final int drawable25 = 2130838089;
		public static final int drawable26 = 2130838081;
		/**
		 * drawable27, 2130837764, falls between drawable66 (2130837762) and drawable51
		 * (2130837765) by value.
		 */
		public static final int drawable27 = 2130837764;
		public static final int drawable28 = 2130838022;
		public static final int drawable29 = 2130838023;
		public static final int drawable30 = 2130838018;
		public static final int drawable31 = 2130838017;
		public static final int drawable32 = 2130838044;
		public static final int drawable33 = 2130838189;
		public static final int drawable34 = 2130837964;
		public static final int drawable35 = 2130837965;
		/**
		 * drawable36, drawable37, drawable39, drawable41 and drawable67 sit far above the
		 * neighboring values, near 2130838700 or above.
		 */
		public static final int drawable36 = 2130838702;
		public static final int drawable37 = 2130838911;
		public static final int drawable38 = 2130837966;
		public static final int drawable39 = 2130838701;
		public static final int drawable40 = 2130837780;
		public static final int drawable41 = 2130838699;
		public static final int drawable42 = 2130837776;
		public static final int drawable43 = 2130837962;
		public static final int drawable44 = 2130838006;
		public static final int drawable45 = 2130837963;
		public static final int drawable46 = 2130837774;
		public static final int drawable47 = 2130837775;
		public static final int drawable48 = 2130837770;
		public static final int drawable49 = 2130837773;
		public static final int drawable50 = 2130837766;
		public static final int drawable51 = 2130837765;
		/**
		 * drawable52 through drawable61 form a second consecutive run, 2130837967 to 2130837976.
		 * drawable62 then skips to 2130837979.
		 */
		public static final int drawable52 = 2130837967;
		public static final int drawable53 = 2130837968;
		public static final int drawable54 = 2130837969;
		public static final int drawable55 = 2130837970;
		public static final int drawable56 = 2130837971;
		public static final int drawable57 = 2130837972;
		public static final int drawable58 = 2130837973;
		public static final int drawable59 = 2130837974;
		public static final int drawable60 = 2130837975;
		public static final int drawable61 = 2130837976;
		public static final int drawable62 = 2130837979;
		public static final int drawable63 = 2130837992;
		public static final int drawable64 = 2130838029;
		public static final int drawable65 = 2130838079;
		public static final int drawable66 = 2130837762;
		public static final int drawable67 = 2130838698;
		public static final int drawable68 = 2130838088;
		public static final int drawable69 = 2130838092;
		public static final int drawable70 = 2130838093;
		public static final int drawable71 = 2130838094;
		public static final int drawable72 = 2130838095;
		public static final int drawable73 = 2130837763;
		public static final int drawable74 = 2130837771;
		public static final int drawable75 = 2130837772;
		public static final int drawable76 = 2130837777;
		public static final int drawable77 = 2130837778;
		public static final int drawable78 = 2130837779;
		public static final int drawable79 = 2130837893;
		public static final int drawable80 = 2130837894;
		public static final int drawable81 = 2130837954;
		public static final int drawable82 = 2130837955;
		public static final int drawable83 = 2130837956;
		public static final int drawable84 = 2130837957;
		public static final int drawable85 = 2130837958;
		public static final int drawable86 = 2130837959;
		public static final int drawable87 = 2130837960;
		public static final int drawable88 = 2130837961;
	}
	/**
	 * The three layout values are consecutive, 2131231065 to 2131231067.
	 */
	public static final class LayoutIds {
		public static final int layout1 = 2131231065;
		public static final int layout2 = 2131231066;
		public static final int layout3 = 2131231067;
	}
	/**
	 * Value order and field order diverge here too. color13 (2131493332) and color15 (2131493333)
	 * sit between color12 and color14 by name but far above them by value, and color21 and color23
	 * do the same.
	 */
	public static final class ColorIds {
		public static final int color1 = 2131492905;
		public static final int color2 = 2131492906;
		public static final int color3 = 2131492907;
		public static final int color4 = 2131492918;
		public static final int color5 = 2131492919;
		public static final int color6 = 2131492920;
		public static final int color7 = 2131492964;
		public static final int color8 = 2131492965;
		public static final int color9 = 2131492966;
		public static final int color10 = 2131492967;
		public static final int color11 = 2131492968;
		public static final int color12 = 2131492976;
		/**
		 * color13 is only one below color15, and color21 is one below color23. The odd-numbered
		 * fields in these pairs are each other's neighbors by value.
		 */
		public static final int color13 = 2131493332;
		public static final int color14 = 2131492977;
		public static final int color15 = 2131493333;
		public static final int color16 = 2131492978;
		public static final int color17 = 2131492979;
		public static final int color18 = 2131492980;
		public static final int color19 = 2131492987;
		public static final int color20 = 2131492992;
		public static final int color21 = 2131493338;
		public static final int color22 = 2131492993;
		public static final int color23 = 2131493339;
		public static final int color24 = 2131492994;
		public static final int color25 = 2131492995;
		public static final int color26 = 2131492996;
		public static final int color27 = 2131493013;
		public static final int color28 = 2131493130;
		public static final int color29 = 2131493131;
		public static final int color30 = 2131493132;
		public static final int color31 = 2131493133;
		public static final int color32 = 2131493134;
		public static final int color33 = 2131493180;
		public static final int color34 = 2131493234;
	}
	/**
	 * These are the same seven numbers stored in StyleableIds.styleableValues, in a different
	 * field order: attr7 holds the array's first value and attr1 its last. Changing a value here
	 * without changing the array breaks the index pairing in StyleableIds.
	 */
	public static final class AttrIds {
		public static final int attr1 = 2130771985;
		public static final int attr2 = 2130771982;
		public static final int attr3 = 2130771981;
		public static final int attr4 = 2130771980;
		public static final int attr5 = 2130771983;
		public static final int attr6 = 2130771984;
		public static final int attr7 = 2130771979;
	}
	/**
	 * The four integer values are consecutive, 2131427365 to 2131427368.
	 */
	public static final class IntegerIds {
		public static final int integer1 = 2131427365;
		public static final int integer2 = 2131427366;
		public static final int integer3 = 2131427367;
		public static final int integer4 = 2131427368;
	}
	/**
	 * misc1 through misc6 are consecutive, from 2131034112 to 2131034117.
	 */
	public static final class MiscIds {
		public static final int misc1 = 2131034112;
		public static final int misc2 = 2131034113;
		public static final int misc3 = 2131034114;
		public static final int misc4 = 2131034115;
		public static final int misc5 = 2131034116;
		public static final int misc6 = 2131034117;
		/**
		 * misc7, 2131034161, breaks the run above, so it cannot be derived from misc1 by offset.
		 */
		public static final int misc7 = 2131034161;
	}
}
