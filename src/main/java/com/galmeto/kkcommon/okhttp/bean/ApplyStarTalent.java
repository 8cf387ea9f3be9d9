/*
 * Star talent application data: the star type, contact details, self introduction and media links,
 * with no result code because it does not extend BaseResponse.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class ApplyStarTalent {

    /**
     * 明星类型ID
     */
    public long starTypeId;

    /**
     * 联系方式
     */
    public String contactWay;

    /**
     * 个人自主介绍
     */
    public String selfIntroduction;

    /**
     * 个人图片
     */
    public String pictureUrls;

    /**
     * 个人视频
     */
    public String videoUrl;
}
