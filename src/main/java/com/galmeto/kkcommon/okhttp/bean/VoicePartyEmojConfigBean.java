/*
 * Response bean of emoji config entries under a key, a description and a version. Each ValueBean
 * has an id, type, icon and animation, plus a diceBeans list of the same type. The toString
 * methods build debug text.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public class VoicePartyEmojConfigBean extends BaseResponse {
     public String key;
     public String describe;
     public long version;
     public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public int id;
        public int type;
        public String icon;
        public String animation;
        public List<ValueBean> diceBeans;

        @NonNull
        @Override
        public String toString() {
            // diceBeans is left out, so nested entries never appear in this text.
            return "id : " + id + " type : " + type + " icon : " + icon + " animation : " + animation;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The list's own toString prints each entry through ValueBean.toString.
        return "key : " + key + " value : " + value;
    }
}
