/*
 * Fan ranking response with a total and fan entries; TYPE_TODAY, TYPE_MONTH and TYPE_TOTAL are 1,
 * 2 and 3.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 粉丝排行榜单V2
 */
@Keep
public class FansRankingListV2 extends BaseResponse {
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_TOTAL = 3;

    public long totalCount;
    public List<FansListBean> fansList;

    /**
     * This is an inner, non-static class, so building one by hand needs an enclosing
     * FansRankingListV2 instance.
     */
    @Keep
    public class FansListBean {
        public int gender;
        public String nickname;
        public long userId;
        public String portrait_path_128;
        public int richLevel;
        public long contribution;
    }
}
