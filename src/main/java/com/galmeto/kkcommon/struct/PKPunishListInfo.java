/*
 * A response body that adds the list of PK punishments to the BaseResponse fields; punishList
 * stays null until assigned.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

@Keep
public class PKPunishListInfo extends BaseResponse {

    public List<PKPunishment> punishList;
}
