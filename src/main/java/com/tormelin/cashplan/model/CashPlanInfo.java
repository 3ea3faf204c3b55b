/*
 * Plain data holder for a cash-plan screen: rule text, three lists of mission, charge and ranking
 * entries, and three profit and balance figures. The nested types carry only display fields and
 * have no behaviour.
 */
package com.tormelin.cashplan.model;

import java.util.List;

public class CashPlanInfo {
    public String ruleText;

    public List<MissionItem> missions;
    public List<ChargeItem> chargeOptions;
    public List<RankItem> rankings;

    public float totalProfit;
    public float todayProfit;
    public float balance;

    public static class MissionItem {
        public String title;
        public String url;
        public String desc;
    }

    public static class ChargeItem {
        public int iconRes;
        public String label;
        public String hint;
        public float amount;
    }

    public static class RankItem {
        public String imageUrl;
        public String title;
        public String desc;
        public float value;
    }
}
