/*
 * Plain holder of six fields with no logic; each field defaults to zero or null.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class FlyWayLevelUpBean {

    public int roomSource;
    public int type;
    public String content;
    public int roomId;
    public int valueType;
    public int screenType;
}
