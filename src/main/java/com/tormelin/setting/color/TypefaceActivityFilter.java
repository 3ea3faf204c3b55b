/*
 * Accepts only activities whose getActivityType() equals ActivityType.typeface, so ActivityStack
 * searches using this filter select typeface activities.
 */
package com.tormelin.setting.color;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * 字体活动过滤器
 */
public final class TypefaceActivityFilter implements ActivityStack.ActivityFilter {

    @Override
    public boolean accept(BaseActivity activity) {
        BaseActivity.ActivityType activityType = activity.getActivityType();
        return BaseActivity.ActivityType.typeface.equals(activityType);
    }

}
