/*
 * Describes one member tag as a type, a number and a display text, and maps each type to a color
 * resource.
 */
package com.galmeto.meshow.im.bean;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

public class MemberTag {
    public enum TagType {
        online,
        active,
        gender,
        city
    }

    public TagType type;
    public int value;
    public String text;

    public int getColor() {
        int ret = 0;
        switch (this.type) {
            case online:
                ret = ResUtil.getColor2(R.color.kk_07cdbf);
                break;
            case active:
                ret = ResUtil.getColor2(R.color.kk_FF4F60);
                break;
            case gender:
                // A value of 0 picks kk_ff6ab2 and any other value picks kk_4ed0f2.
                ret = value == 0 ? ResUtil.getColor2(R.color.kk_ff6ab2) : ResUtil.getColor2(R.color.kk_4ed0f2);
                break;
            case city:
                ret = ResUtil.getColor2(R.color.kk_FFA200);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * The value is left at 0, so a gender tag built from text gets kk_ff6ab2.
     */
    public MemberTag(@NonNull TagType type, @NonNull String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * The text is left null, so this form suits tags shown by their number.
     */
    public MemberTag(@NonNull TagType type, int value) {
        this.type = type;
        this.value = value;
    }
}
