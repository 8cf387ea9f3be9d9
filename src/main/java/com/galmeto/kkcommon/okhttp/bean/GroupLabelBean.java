package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResUtil;

import java.io.Serializable;
import java.util.Objects;

/**
 * Label colors are chosen locally by id in getSolidColor; the server sends only id and name.
 */
@Keep
public class GroupLabelBean implements Serializable {
    //固定标签     标签选择固定颜色
    //-2, "新人家族", #FF4F60 每个标签颜色不一样
    //-1, "发展迅猛", #FFA200
    //  , "家族完成度高 id " #FF4F60
    //  , "日常活跃" #00C986
    //  , "氛围感强" #3B90FF
    //  , "欢迎新人" #FF6E00
    //  , "联系不上" #AAB2BD
    //  , "家族沉淀" #FF5634
    //  , "社团活动" #FF38A7
    //  , "彩礼减免" #119EFF
    //  , "佐证详情" #A149FF


    /**
     * 家族标签id
     * //-2, "新人家族", #FF4F60 每个标签颜色不一样
     * //-1, "发展迅猛", #FFA200
     * //  , "家族完成度高 id " #FF4F60
     * //  , "日常活跃" #00C986
     * //  , "氛围感强" #3B90FF
     * //  , "欢迎新人" #FF6E00
     * //  , "联系不上" #AAB2BD
     * //  , "家族沉淀" #FF5634
     * //  , "社团活动" #FF38A7
     * //  , "彩礼减免" #119EFF
     * //  , "佐证详情" #A149FF
     */
    public int id;

    /**
     * 家族标签名称
     */
    public String name;

    public GroupLabelBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Equal only when both id and name match, and name may be null on either side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupLabelBean that = (GroupLabelBean) o;

        if (id != that.id) return false;
        return Objects.equals(name, that.name);
    }

    /**
     * Uses the same fields as equals; for example, id 2 with a null name hashes to 31*2 = 62.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * Ids -2 to 8 map to fixed colors, and -2 and 0 share the same color.
     */
    public int getSolidColor() {
        // Stays 0 for any id outside -2 to 8, so unknown labels get a fully transparent color
        // value.
        int color = 0;
        switch (id) {
            case -2:
                color = ResUtil.getColor2(R.color.kk_FF4F60);
                break;
            case -1:
                color = ResUtil.getColor2(R.color.kk_FFA200);
                break;
            case 0:
                color = ResUtil.getColor2(R.color.kk_FF4F60);
                break;
            case 1:
                color = ResUtil.getColor2(R.color.kk_00C986);
                break;
            case 2:
                color = ResUtil.getColor2(R.color.kk_3B90FF);
                break;
            case 3:
                color = ResUtil.getColor2(R.color.kk_FF6E00);
                break;
            case 4:
                color = ResUtil.getColor2(R.color.kk_AAB2BD);
                break;
            case 5:
                color = ResUtil.getColor2(R.color.kk_FF5634);
                break;
            case 6:
                color = ResUtil.getColor2(R.color.kk_FF38A7);
                break;
            case 7:
                color = ResUtil.getColor2(R.color.kk_119EFF);
                break;
            case 8:
                color = ResUtil.getColor2(R.color.kk_A149FF);
                break;
        }
        return color;
    }

}
