/*
 * Medal response holding the worn medals and the medals grouped by name; WEAR and GET are both 1,
 * the same value CustomMedalList gives its own WEAR and GET constants.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AchievementMedals extends BaseResponse {
    public static final int WEAR = 1;
    public static final int GET = 1;

    public List<CustomWearMedalList> wearMedalList;
    public List<MedalGroupListBean> medalGroupList;

    @Keep
    public static class MedalGroupListBean {
        public String groupName;
        public List<CustomMedalList> medalList;
    }
}
