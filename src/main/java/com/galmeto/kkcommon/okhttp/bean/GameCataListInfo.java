/*
 * Response with a title and its child game categories.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GameCataListInfo extends BaseResponse {
    public String title;
    public List<GameChildCataInfo> childCataList;
}
