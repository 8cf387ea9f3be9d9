/*
 * Actor application form data; it does not extend BaseResponse, so it carries no result code and
 * no isSuccess check.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class ApplyActorInfo {
    public long countryId;
    public String phoneNumber;
    public String realName;
    public String email;
    public String address;
    public String identityNumber;
    public String identityPictureFont;
}
