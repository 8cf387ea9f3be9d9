/*
 * One child category; its int code belongs to the category, because this class does not extend
 * BaseResponse.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class GameChildCataInfo {
    public String desc;
    public String title;
    public int code;
}
