/*
 * Response bean with the user's total medal count and the list of medals being worn.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserMedalInfo extends BaseResponse {
    public int count;//用户全部勋章数
    public List<CustomWearMedalList> wearMedalList;
}
