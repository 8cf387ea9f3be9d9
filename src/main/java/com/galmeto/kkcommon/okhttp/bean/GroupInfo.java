/*
 * Serializable group profile with counts, status, the member's identity and labels.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class GroupInfo implements Serializable {
    public long id;
    public String name;
    public String portrait;
    public String smallPortrait;
    public String smallMark;
    public String bigMark;
    public String desc;
    public int memberNum;
    public int newApplyNum;
    public int applyStatus;
    public int prestigeRank;
    public int active;
    public long createTime;
    public int groupStatu;
    public int identity;
    public long joinTime;
    /**
     * GroupLabelBean is Serializable too, and its getSolidColor maps ids -2 to 8 to colors and
     * gives 0 for any other id.
     */
    public List<GroupLabelBean> labelList;
}
