/*
 * Carries a count and a page of recommended groups, each with member count, activity level, join
 * status, medal names, thumbnail, prestige rank and labels. The STATUS_UN_ACTIVE/STATUS_ACTIVE
 * pair and the STATUS_UN_JOIN/STATUS_APPLY/STATUS_JOINED trio both reuse 0 and 1. A value
 * therefore only makes sense against the set meant for its field.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RecommendGroups extends BaseResponse {
    public static final int STATUS_UN_ACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_UN_JOIN = 0;
    public static final int STATUS_APPLY = 1;
    public static final int STATUS_JOINED = 2;


    public long count;
    public List<GroupList> groupList;

    @Keep
    public static class GroupList {
        public long id;
        public String name;
        public String desc;
        public String portrait;
        public int memberNum;
        /**
         * 群活跃度
         */
        public int active;
        /**
         * 用户的加群状态，0-未加入，1-申请中，2-已加入
         */
        public int userStatus;
        /**
         * 大勋章的英文名称和移动端使用的一致
         */
        public String bigMark;
        /**
         * 小勋章，H5使用，颜色和大勋章对应
         * 英文名称 i18n/medal_icon.json
         */
        public String smallMark;
        /**
         * 缩略图，配图不足3张时使用此字段
         */
        public String smallPortrait;
        /**
         * 群声望排名
         */
        public int prestigeRank;
        public List<GroupLabelBean> labelList;
    }
}
