/*
 * Lists news items beside a shared path prefix.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetSpecialNewsBean {
    public String pathPrefix;
    public List<NewsBean> news;

    /**
     * As a non-static inner class, each NewsBean needs an enclosing GetSpecialNewsBean instance to
     * be created.
     */
    @Keep
    public class NewsBean {
        public int msgId;
        public String imgUrl;
        public String content;
        public long time;
        public String title;
        public String url;
    }
}
