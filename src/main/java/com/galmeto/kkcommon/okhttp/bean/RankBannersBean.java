/*
 * Holds a list of banners, each with an id, target URL and picture; BannerList is an inner class,
 * so each banner is tied to an enclosing instance.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @Description: 周榜月榜跳转横幅
 */
@Keep
public class RankBannersBean {
    public List<BannerList> bannerList;

    @Keep
    public class BannerList {
        public long id;
        public String skipUrl;
        public String picture;
    }
}
