/*
 * Root of the response beans, holding the result code that isSuccess tests.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseResponse {
    /**
     * Gson fills code from whichever of TagCode, errorCode or ErrTag is present; when none is,
     * code stays 0 and isSuccess returns true.
     */
    @SerializedName(value = "TagCode", alternate = {"errorCode", "ErrTag"})
    public long code;

    /**
     * 接口返回错误码是否是0
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
