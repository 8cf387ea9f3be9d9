/*
 * Response bean wrapping a list of withdrawal account records.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WithDrawAccountList extends BaseResponse {

    public List<WithDrawAccountInfo> accounts;

}
