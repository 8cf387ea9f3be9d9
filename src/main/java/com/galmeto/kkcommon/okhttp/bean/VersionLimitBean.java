/*
 * Response bean adding a single version string to the base response.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class VersionLimitBean extends BaseResponse {
    public String version;
}
