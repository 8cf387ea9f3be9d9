package com.galmeto.meshow.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A room guard as the guard replies carry it: the guard (id, name, level, icons, car), how long a
 * user keeps it, the gold guard the user may hold besides, and for sale the guard's prices
 * (positions, from priceList).
 */
public class UserInfoBean {
    private int guardId;
    private String guardName;
    private int guardLevel;
    private int guardCarId;
    private String guardCarUrl;
    /** The guard's icon for phones ("phone" of guardIcon) and for the web ("web"). */
    private String guardIcon;
    private String webIcon;
    private String guardYearIcon;
    private long guardLeftTime;
    private long guardExpireTime;
    private int goldGuardLevel;
    private String goldGuardName;
    private String goldGuardIcon;
    private List<PositionInfo> positions = new ArrayList<>();

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getGuardCarId() {
        return guardCarId;
    }

    public void setGuardCarId(int guardCarId) {
        this.guardCarId = guardCarId;
    }

    public String getGuardCarUrl() {
        return guardCarUrl;
    }

    public void setGuardCarUrl(String guardCarUrl) {
        this.guardCarUrl = guardCarUrl;
    }

    public String getGuardIcon() {
        return guardIcon;
    }

    public void setGuardIcon(String guardIcon) {
        this.guardIcon = guardIcon;
    }

    public String getWebIcon() {
        return webIcon;
    }

    public void setWebIcon(String webIcon) {
        this.webIcon = webIcon;
    }

    public String getGuardYearIcon() {
        return guardYearIcon;
    }

    public void setGuardYearIcon(String guardYearIcon) {
        this.guardYearIcon = guardYearIcon;
    }

    public long getGuardLeftTime() {
        return guardLeftTime;
    }

    public void setGuardLeftTime(long guardLeftTime) {
        this.guardLeftTime = guardLeftTime;
    }

    public long getGuardExpireTime() {
        return guardExpireTime;
    }

    public void setGuardExpireTime(long guardExpireTime) {
        this.guardExpireTime = guardExpireTime;
    }

    public int getGoldGuardLevel() {
        return goldGuardLevel;
    }

    public void setGoldGuardLevel(int goldGuardLevel) {
        this.goldGuardLevel = goldGuardLevel;
    }

    public String getGoldGuardName() {
        return goldGuardName;
    }

    public void setGoldGuardName(String goldGuardName) {
        this.goldGuardName = goldGuardName;
    }

    public String getGoldGuardIcon() {
        return goldGuardIcon;
    }

    public void setGoldGuardIcon(String goldGuardIcon) {
        this.goldGuardIcon = goldGuardIcon;
    }

    public List<PositionInfo> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionInfo> positions) {
        this.positions = positions;
    }
}
