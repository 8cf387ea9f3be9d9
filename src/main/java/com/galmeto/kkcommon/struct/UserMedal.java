package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/** A medal a user wears: its kind (medalType), name, icons, time left and whether it is lit. */
public class UserMedal implements Serializable {
    private long medalId;
    private String name;
    private int medalType;
    private int medalLevel;
    private int medalRefId;
    private int count;
    private long time;
    private String remark;
    private int vip;
    private int rank;
    private int status;
    private String smallIcon;
    private String largeIcon;

    /** The first medal of the given kind, or null. */
    public static UserMedal findByType(ArrayList<UserMedal> medals, int type) {
        if (medals != null) {
            for (UserMedal m : medals) {
                if (m != null && m.getMedalType() == type) {
                    return m;
                }
            }
        }
        return null;
    }

    public long getMedalId() { return medalId; }
    public void setMedalId(long medalId) { this.medalId = medalId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** The medal's kind. */
    public int getMedalType() { return medalType; }
    public void setMedalType(int medalType) { this.medalType = medalType; }
    public int getMedalLevel() { return medalLevel; }
    public void setMedalLevel(int medalLevel) { this.medalLevel = medalLevel; }
    public void setMedalRefId(int medalRefId) { this.medalRefId = medalRefId; }
    public int getMedalRefId() { return medalRefId; }
    /** The family of a family medal. */
    public void setCount(int count) { this.count = count; }
    public int getCount() { return count; }
    /** Milliseconds left. */
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getDescription() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setVip(int vip) { this.vip = vip; }
    public int getVip() { return vip; }
    public void setRank(int rank) { this.rank = rank; }
    public int getRank() { return rank; }
    /** 1 when the medal is lit. */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public void setSmallIcon(String smallIcon) { this.smallIcon = smallIcon; }
    public void setLargeIcon(String largeIcon) { this.largeIcon = largeIcon; }

    /** The small icon. */
    public String getImageUrl() {
        return smallIcon;
    }

    /** The large icon, or the small one when there is none. */
    public String getMedalUrl() {
        return TextUtils.isEmpty(largeIcon) ? smallIcon : largeIcon;
    }
}
