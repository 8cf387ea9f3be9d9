package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The group being created or edited across the create screens, passed between them as JSON and
 * sent by ApiRequestBuilder.saveGroup. groupId stays 0 for a new group.
 */
@Keep
public class SaveGroupBean implements Serializable {
    public long groupId;
    public String label;
    public String name;
    public String portrait;
    public String smallPortrait;
    public String desc;
    public String mark;
    public String smallMark;
    public String bigMark;

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
