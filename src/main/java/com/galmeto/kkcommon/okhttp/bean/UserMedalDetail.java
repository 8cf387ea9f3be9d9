/*
 * Response bean wrapping a list of CustomMedalList medal entries.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserMedalDetail extends BaseResponse {
    public List<CustomMedalList> medalList;
}
