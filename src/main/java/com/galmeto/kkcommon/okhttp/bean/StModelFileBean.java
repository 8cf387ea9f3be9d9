/*
 * Response bean listing model files to download under a key, a description and a version. Each
 * ValueBean carries a url, an md5sum and a download status. Equality uses only url and md5sum, so
 * two entries that differ just in status count as the same file.
 */
package com.galmeto.kkcommon.okhttp.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class StModelFileBean extends BaseResponse {
    public String key;
    public String describe;
    public long version;
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public String url;//下载地址
        public String md5sum;//md5校验
        /**
         * Starts at notDownload whenever the object is built through its constructor.
         */
        public DownloadStatus status = DownloadStatus.notDownload;

        @Override
        public boolean equals(@Nullable Object obj) {
            boolean isEqual = false;
            do {
                if (obj == null || !(obj instanceof ValueBean)) {
                    break;
                }
                if (TextUtils.equals(url, ((ValueBean) obj).url) && TextUtils.equals(md5sum, ((ValueBean) obj).md5sum)) {
                    isEqual = true;
                    break;
                }
            } while (false);
            return isEqual;
        }
    }

    //模型文件的下载状态
    @Keep
    public enum DownloadStatus {
        notDownload, downloadSuccess, unZipSuccess
    }
}
