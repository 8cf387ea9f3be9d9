/*
 * Response wrapping a single GroupInfo, which stays null when the body lacks it.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class GroupInfoBean extends BaseResponse {
    public GroupInfo groupInfo;
}
