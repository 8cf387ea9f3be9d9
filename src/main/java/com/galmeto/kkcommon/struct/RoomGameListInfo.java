/*
 * A response body that adds the list of room games to the BaseResponse fields.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

@Keep
public class RoomGameListInfo extends BaseResponse {

    public List<RoomGameInfo> gameList;

}
