/*
 * Builds local file paths for one downloaded gift animation. Every path starts at the gift
 * directory from DownloadManager2 and the resourceId, with one animation image and numbered result
 * images in a result folder.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DownloadManager2;

/**
 * 礼物资源属性
 *
 */
public class AnimatedResource extends ResourceItem {

    /* 文件名 */
    public String fileName;
    /* 文件夹名 */
    public String folderName;

    /** 动画播放次数 */
    public int playCount = 0;

    /**
     * 生成动画路径
     * @return
     */
    public String buildAnimationPath() {
        // The gift dir is joined with no separator added, so resourceId 42 gives giftDir +
        // "42/animation.png". trim only strips outer whitespace.
        return new StringBuffer().append(DownloadManager2.getInstance().getGiftDir())
                .append(resourceId + "/animation").append(".png").toString().trim();
    }

    /**
     * 生成动画URL
     * @return
     */
    public String resolveAnimationFile() {
        return AppUtils.toFileUriString(this.buildAnimationPath());
    }

    /**
     * 生成动画结果dir
     * @return
     */
    public String buildResultDir() {
        return new StringBuffer().append(DownloadManager2.getInstance().getGiftDir())
                .append(resourceId + "/result/").toString().trim();
    }

    /**
     * 生成动画结果文件
     * @return
     */
    public String buildResultPath(int index) {
        // buildResultPath(3) for resourceId 42 gives giftDir + "42/result/3.png", a file inside
        // buildResultDir.
        return new StringBuffer().append(DownloadManager2.getInstance().getGiftDir())
                .append(resourceId + "/result/").append("" + index).append(".png").toString().trim();
    }
}
