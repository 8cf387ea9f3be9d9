/*
 * Response with a page of join applications, a total count and a portrait prefix; each application
 * records the applicant, the time, a description, the result and the handling admin.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GroupJoinApplyList extends BaseResponse {
    /**
     * The ACTION values use a different numbering from the STATUS values: confirm is 1 in both,
     * but refuse is 0 as ACTION_REFUSE and 2 as STATUS_REFUSE, so the two sets cannot be swapped.
     */
    public static final int STATUS_PROCESS =0;
    public static final int STATUS_CONFIRM =1;
    public static final int STATUS_REFUSE =2;

    public static final int ACTION_REFUSE =0;
    public static final int ACTION_CONFIRM =1;


    public long count;
    public List<ApplyList> applyList;
    public String portraitPrefix;

    @Keep
    public static class ApplyList {
        /**
         * 申请ID
         */
        public long applyId;
        /**
         * 申请人ID
         */
        public long applyUserId;
        /**
         * 申请人昵称
         */
        public String nickname;
        /**
         * 申请人性别
         */
        public int gender;
        /**
         * 申请人头像
         */
        public String portrait;
        /**
         * 申请时间
         */
        public long applyTime;
        /**
         * 申请描述 ,没有添加""
         */
        public String applyDesc;
        /**
         * #申请处理结果
         * 0:待进行, 且待申请者申请
         * 1:已同意
         * 2:已拒绝
         */
        public int status;
        /**
         * 操作者(管理员)ID
         */
        public long operatorId;
        /**
         * 操作者(管理员)头像
         */
        public String operatorPortrait;
        /**
         *  操作者(管理员)性别
         */
        public int operatorGender;

        public String smallPortrait;
    }
}
