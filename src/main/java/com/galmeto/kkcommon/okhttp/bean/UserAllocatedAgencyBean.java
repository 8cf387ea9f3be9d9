/*
 * Response bean describing an agency assigned to the user: the leader's id and profile, a greeting
 * text, a link to the agency list page and a whatsAppId.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UserAllocatedAgencyBean extends BaseResponse {
    public int cityId;
    public long userId; //公会长Id
    public String nickname;
    public String portrait;
    public int gender;
    public String greetContent; //对外自定义assistantText
    public String agencyListPageUrl; //公会列表页跳转链接url（未标记本次绑定的公会）
    public String whatsAppId;
}
