// Stand-in for the Ximalaya open SDK's data model: a radio programme in the schedule.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Schedule extends PlayableModel {
}
