/*
 * A response with one actor's portrait, nickname and gender next to their per-season PK records,
 * plus count and pathPrefix fields.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

@Keep
public class PKSeasonActorHistoryInfo extends BaseResponse {

    public String pathPrefix;

    public int count;

    public String portrait;
    public String nickname;
    public int gender;

    public List<PKSeasonActorHistoryItemBean> list;
}
