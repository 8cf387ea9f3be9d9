/*
 * A response for a season ranking, holding the entry list plus count, pathPrefix and a list-level
 * giveReward value.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

@Keep
public class PKSeasonRankInfo extends BaseResponse {

    public String pathPrefix;
    public int count;
    public int giveReward;
    public List<PKSeasonRankItemInfo> list;
}
