/*
 * Response with group news, path prefixes, a count, a last-page flag and preview items.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.UserNews;

import java.util.List;

@Keep
public class GroupNewsListBean extends BaseResponse {
    public String pathPrefix;
    public String meidaPathPrefix;
    public String videoPathPrefix;
    public int count;
    public boolean isLastPage;
    public List<UserNews> newsList;
    public List<PreviewNewsList> previewNewsList;

    /**
     * A non-static inner class, so each instance is bound to an enclosing GroupNewsListBean.
     */
    @Keep
    public class PreviewNewsList {
        public String url;
        public int type;
    }
}
