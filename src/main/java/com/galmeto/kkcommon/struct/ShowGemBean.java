/*
 * A config entry with version, key, describe and TagCode, whose value list carries one showGem
 * flag per item.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.List;

/**
 * TagCode = showGem
 */
@Keep
public class ShowGemBean {

    /**
     * GONE and VISIBLE are the two values that ValueBean.showGem takes.
     */
    public static final int GONE = 0; // IOS/Android应该不显示入口
    public static final int VISIBLE = 1; // Android应该显示入口

    public long version;
    public String key;// 摇骰子等活测活动使用的key值
    public String describe;//描述信息
    public String TagCode; //标志码
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public int showGem; // IOS/Android应该显示入口; 0不显示，1显示
    }
}
