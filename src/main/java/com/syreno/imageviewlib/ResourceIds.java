/*
 * Fixed Android resource ids, grouped by kind into nested classes: attributes, a dimension, view
 * ids, layouts, colours and drawables. Styleable pairs two attribute-id arrays with index
 * constants that select positions in them. Every constant except Id.leftButton is a static final
 * int literal, so Java copies its value into the code that uses it. Any change here needs those
 * callers recompiled, and the values must keep matching the ids assigned to the app's resources.
 */
package com.syreno.imageviewlib;

public final class ResourceIds {
    /**
     * attrFirst to attrThird hold the same values, in the same order, as Styleable.attrs2.
     * attrFourth to attrEleventh hold the values of Styleable.attrs, but in a different order.
     */
    public static final class Attr {
        public static final int attrFirst = 2130772100;
        public static final int attrSecond = 2130772101;
        public static final int attrThird = 2130772102;
        
        public static final int attrFourth = 2130772041;
        public static final int attrFifth = 2130772043;
        public static final int attrSixth = 2130772042;  
        public static final int attrSeventh = 2130772046;
        public static final int attrEighth = 2130772047;
        public static final int attrNinth = 2130772045;
        public static final int attrTenth = 2130772044;
        public static final int attrEleventh = 2130772048;
        
        
    }
    public static final class Dimen {
        public static final int dimenValue = 2131165286;
        
    }
    public static final class Id {
    	public static final int idValue = 2131623972;
    	public static final int idSecond = 2131624010;
    	public static final int idThird = 2131623974;
        
    	public static final int idFourth = 2131623986;
    	public static final int idFifth = 2131623975;
    	public static final int idSixth = 2131624989;
        public static final int idSeventh = 2131624988;
        public static final int idEighth = 2131624013;
        public static final int idNinth = 2131624291;
        public static final int idTenth = 2131624984;
        public static final int idEleventh = 2131624985;
        public static final int idTwelfth = 2131624986;
        public static final int idThirteenth = 2131624987;
        public static final int idFourteenth = 2131624011;
        /** The back button of the navigation view (navigation_view). */
        public static final int leftButton = com.tormelin.R.id.leftButton;
    }
    public static final class Layout2 {
    	public static final int layoutFirst = 2131493315;
    	public static final int layoutSecond = 2131492961;
        public static final int layoutThird = 2131492962;
        public static final int layoutFourth = 2131493351;
        public static final int layoutFifth = 2131493229;
        public static final int layoutSixth = 2131493232;
        public static final int layoutSeventh = 2131493233;
        public static final int layoutEighth = 2131493254;
        public static final int layoutNinth = 2131493265;
        public static final int layoutTenth = 2131493266;
        public static final int layoutEleventh = 2131493267;
        public static final int layoutTwelfth = 2131493268;
        public static final int layoutThirteenth = 2131493270;
        public static final int layoutFourteenth = 2131493271;
        public static final int layoutFifteenth = 2131493272;
        public static final int layoutSixteenth = 2131493273;
        public static final int layoutSeventeenth = 2131493274;
        public static final int layoutEighteenth = 2131493275;
        
        
    }
    public static final class Color2 {
        public static final int colorFirst = 2131231050;
        public static final int colorSecond = 2131231096;
        public static final int colorThird = 2131231121;
        public static final int colorFourth = 2131231162;
        public static final int colorFifth = 2131231176;
        public static final int colorSixth = 2131231180;
        
        
    }
    public static final class Drawable2 {
        public static final int drawableFirst = 2130837561;
        public static final int drawableSecond = 2130837562;
        public static final int drawableThird = 2130837563;
                
        public static final int drawableFourth = 2130837733;
        public static final int drawableFifth = 2130837734;
        
        public static final int drawableSixth = 2130837738;
        public static final int drawableSeventh = 2130839063;
        public static final int drawableEighth = 2130839263;
        public static final int drawableNinth = 2130839264;
        
        
    }
    
    public static final class Layout3 {
    	public static final int layoutValue = 2130968822;
    	
    }
    
    public static final class Styleable {
    	/**
    	 * The array lists its ids in ascending order. The index constants below give the position
    	 * of each one.
    	 */
    	public static final int[] attrs = new int[]{2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047,
    			2130772048};
    	/**
    	 * Each index here must equal the position of the matching Attr value in attrs. For
    	 * example, enumSecond is 2 and attrs[2] is 2130772043, the value of Attr.attrFifth.
    	 * Likewise enumThird is 1 and attrs[1] equals Attr.attrSixth. Reordering the array without
    	 * updating these indices would make them select the wrong attribute.
    	 */
    	public static final int enumFirst = 0;
    	public static final int enumSecond = 2;
    	public static final int enumThird = 1;
    	public static final int enumFourth = 5;
    	public static final int enumFifth = 6;
    	public static final int enumSixth = 4;
        public static final int enumSeventh = 3;
        public static final int enumEighth = 7;
        
        public static final int[] attrs2 = new int[]{2130772100, 2130772101, 2130772102};
        /**
         * These indices select positions in attrs2, so enumNinth to enumEleventh line up with
         * Attr.attrFirst to attrThird.
         */
        public static final int enumNinth = 0;
        public static final int enumTenth = 1;
        public static final int enumEleventh = 2;
    	
    }
}
