/*
 * Holds one titled result value whose type is meant to be one of the three TYPE constants.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class FinishDataBean {

    //收获类型 -- 时间
    public static final int TYPE_TIME = 0;

    //收获类型 -- 人数或金额数值
    public static final int TYPE_COUNT = 1;

    //收获类型 -- 勋章,图片收获
    public static final int TYPE_IMAGE = 2;

    public String title;

    public long value;

    // 0：时间; 1：人数或金额; 2:勋章、图片收获
    public int type;

    /**
     * type is stored unchecked, so values outside 0 to 2 are kept as given.
     */
    public FinishDataBean(String title, long value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }
}
