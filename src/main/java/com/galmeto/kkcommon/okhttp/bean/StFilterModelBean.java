/*
 * Response bean listing filters under a key, a description and a version, with one ValueBean per
 * filter. Two entries are equal when filterUrl, md5 and name all match, so the local isSelected
 * and isDownloading flags never affect equality.
 */
package com.galmeto.kkcommon.okhttp.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class StFilterModelBean extends BaseResponse {
    public String key;
    public String describe;
    public long version;
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public String name;
        public String md5;
        public String filterUrl;
        public String imageUrl;//滤镜图标的地址
        //滤镜本地展示使用 是否展示点击效果框框
        public boolean isSelected;
        //滤镜本地变化 是否正在下载
        public volatile boolean isDownloading;

        @Override
        public boolean equals(@Nullable Object obj) {
            boolean isEqual = false;
            do {
                // TextUtils.equals treats two nulls as equal, so entries that both lack the same
                // field still match.
                if (obj == null || !(obj instanceof ValueBean)) {
                    break;
                }
                if (TextUtils.equals(filterUrl, ((ValueBean) obj).filterUrl) && TextUtils.equals(md5, ((ValueBean) obj).md5) && TextUtils.equals(name, ((ValueBean) obj).name)) {
                    isEqual = true;
                    break;
                }
            } while (false);
            return isEqual;
        }
    }
}
