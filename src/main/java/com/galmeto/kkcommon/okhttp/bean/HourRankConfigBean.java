/*
 * Holds a versioned config response whose value is a list of asset sets. Each set pairs a URL with
 * an MD5 string field by field, such as goldUrl with goldMd5. Both classes override toString for
 * log output.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * 小时榜版配置文件
 */
@Keep
public class HourRankConfigBean extends BaseResponse {
    public long version;
    public String key;
    public String describe;
    public List<ValueBean> value;

    @NonNull
    @Override
    public String toString() {
        // Printing the list calls each ValueBean's toString through List.toString; a null list
        // prints as null.
        return "key : " + key + " value : " + value;
    }

    @Keep
    public static class ValueBean {
        public String frameShineUrl;
        public String goldUrl;
        public String silverUrl;
        public String copperUrl;
        public String shineUrl;
        public String praiseSoundUrl;

        public String frameShineMd5;
        public String goldMd5;
        public String silverMd5;
        public String copperMd5;
        public String shineMd5;
        public String praiseSoundMd5;

        @NonNull
        @Override
        public String toString() {
            // Labels and values are joined with no separator between fields, so the output reads
            // as one continuous string.
            return "frameShineUrl : " + frameShineUrl + "goldUrl : "
                    + goldUrl + "silverUrl : " + silverUrl + "copperUrl : " + copperUrl
                    + "shineUrl : " + shineUrl + "frameShineMd5 : " + frameShineMd5 + "goldMd5 : " + goldMd5
                    + "silverMd5 : " + silverMd5 + "copperMd5 : " + copperMd5
                    + "shineMd5 : " + shineMd5 + "praiseSoundMd5 : " + praiseSoundMd5;
        }
    }
}
