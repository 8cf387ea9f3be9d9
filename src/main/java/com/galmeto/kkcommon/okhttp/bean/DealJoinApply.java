/*
 * Result of handling a group join application: the status, the operator's id, portrait and gender,
 * and a failure reason.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class DealJoinApply extends BaseResponse {

    /**
     * STATUS_0 to STATUS_2 mirror the status values documented below, and FAIL_1 to FAIL_3 mirror
     * the failReason values.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    public static final int FAIL_1 = 1;
    public static final int FAIL_2 = 2;
    public static final int FAIL_3 = 3;

    /**
     * 操作结果:
     * 0:待进行, 且待申请者申请
     * 1:已同意
     * 2:已拒绝
     */
    public int status;

    /**
     * 操作者ID
     */
    public long operatorId;
    /**
     * 小头像ID
     */
    public String operatorPortrait;
    /**
     * 操作者性别
     */
    public int operatorGender;
    /**
     * 拒绝的原因
     * 1:用户拒绝了您的申请
     * 2:已被其他管理员拒绝过
     * 3:用户已加入其它家族,来自赠送免费礼物
     */
    public int failReason;
}
