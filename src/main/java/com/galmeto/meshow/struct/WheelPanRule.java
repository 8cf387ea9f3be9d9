/*
 * Rule setup with version, description, key and tag code; value holds entries carrying one content
 * string each.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WheelPanRule {

    public long version;
    public String describe;
    public String key;
    public String TagCode;
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public String content;

    }

}
