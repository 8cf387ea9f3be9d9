/*
 * Recommended video block with a title, a total count and video entries; it does not extend
 * BaseResponse, so it has no result code.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DynamicVideoRecommendList {

    public String titleName;
    public long totalCount;
    public List<DynamicVideoList> dynamicVideoList;

    @Keep
    public static class DynamicVideoList {
        public String imgUrl;
        public String portrait;
        public int gender;
        public long id;
        public String nickname;
        public String videoUrl;
        public long praiseCount;
    }
}
