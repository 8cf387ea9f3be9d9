/*
 * Response bean of voice room tag entries under a key, a description and a version. Each tag has a
 * labelId, a name, a url and a local isSelected flag.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * 语音房标签bean
 */
@Keep
public class VoicePartyTagsConfigBean extends BaseResponse {

     public String key;
     public String describe;
     public long version;
     public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public int labelId;
        public String name;
        public String url;
        public boolean isSelected; //是否为用户已选标签

        @NonNull
        @Override
        public String toString() {
            // The pieces are joined without spaces before name and url, which gives text such as
            // labelId : 3name : aurl : b.
            return "labelId : " + labelId + "name : " + name + "url : " + url;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The list's own toString prints each tag through ValueBean.toString.
        return "key : " + key + " value : " + value;
    }
}
