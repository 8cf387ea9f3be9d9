/*
 * Response bean with an active flag, a long contribution total and a rank.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 用户贡献值等级
 */
@Keep
public class UserContribution extends BaseResponse {
    public int active;//0 未激活 1 激活
    public long contribution;//贡献值
    public int rank;

}
