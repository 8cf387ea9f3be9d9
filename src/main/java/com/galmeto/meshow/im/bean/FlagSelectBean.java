/*
 * Holds one flag choice for a group flag picker: a drawable resource id, a colors string, an id
 * and a selection status, along with int codes for flag colors and patterns.
 */
package com.galmeto.meshow.im.bean;

import androidx.annotation.Keep;

/**
 * @description 群旗帜选择 Bean
 */
@Keep
public class FlagSelectBean {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_SELECT = 1;

    public int resource;
    public String colors;
    public int id;
    /**
     * Holds either STATUS_NONE or STATUS_SELECT.
     */
    public int status;

    public static final int FLAG_BLUE = 0;
    public static final int FLAG_PURPLE = 1;
    public static final int FLAG_PINK = 2;
    public static final int FLAG_BLACK = 3;
    public static final int FLAG_RED = 4;
    public static final int FLAG_YELLOW = 5;
    public static final int FLAG_GREEN = 6;
    /**
     * This value sits outside the 0 to 6 range used by the color codes.
     */
    public static final int FLAG_NONE = -1;

    public static final int PATTERN_0 = 0;
    public static final int PATTERN_1 = 1;
    public static final int PATTERN_2 = 2;
    public static final int PATTERN_3 = 3;
    public static final int PATTERN_4 = 4;
}
