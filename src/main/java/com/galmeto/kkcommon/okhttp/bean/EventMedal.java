/*
 * Event medal response with a count, a flat medal list and the worn medals; WEAR and GET are both
 * 1.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EventMedal extends BaseResponse {
    public static final int WEAR = 1;
    public static final int GET = 1;

    public int count;
    public List<CustomMedalList> medalList;
    public List<CustomWearMedalList> wearMedalList;

}
