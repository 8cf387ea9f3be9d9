/*
 * Response carrying a single count next to the inherited result code.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class CountResponse extends BaseResponse {
    public int count;
}
