/*
 * Response listing submitted feedback; the STATUS constants name the state values 1, 4, 5 and 6
 * documented on each entry.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FeedbackListBean extends BaseResponse {
    public static final int STATUS_ING = 1;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_RESOLVED = 5;
    public static final int STATUS_COLSED = 6;

    public List<FeedbackList> feedbackList;

    /**
     * Declared non-static, so each instance is tied to an enclosing FeedbackListBean.
     */
    @Keep
    public class FeedbackList {
        /**
         * 反馈ID
         */
        public long feedbackId;
        /**
         * 反馈创建时间
         */
        public long createTime;
        /**
         * 反馈类型(同提交反馈接口中的type一致)
         */
        public int type;
        /**
         * 反馈信息
         */
        public String description;
        /**
         * 反馈状态:
         * 1:进行中
         * 4:未通过
         * 5:已通过
         * 6:已关闭
         */
        public int state;
        /**
         * 图片、日志路径(以英文逗号分隔)，最多提交4张图片
         */
        public String attachments;

    }
}
