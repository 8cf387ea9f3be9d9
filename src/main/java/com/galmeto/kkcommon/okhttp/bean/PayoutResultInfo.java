/*
 * Returns a payout amount in kbi and its order number.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 提取印度金币结果信息
 */
@Keep
public class PayoutResultInfo extends BaseResponse {
    public long kbi;
    public String orderNumber;
}
