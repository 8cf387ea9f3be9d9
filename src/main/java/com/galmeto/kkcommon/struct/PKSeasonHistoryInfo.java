/*
 * A response listing past PK seasons, each with its own nested rank list, with count and
 * pathPrefix beside them.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

@Keep
public class PKSeasonHistoryInfo extends BaseResponse {

    public String pathPrefix;
    public int count;
    public List<PKSeasonHistoryItemBean> list;
}
