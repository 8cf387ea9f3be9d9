/*
 * Carries a group-task response: an end time plus a list of tasks, each with an id, name,
 * description, icon, status and type. The STATUS_ constants name status values 0 to 2, the TASK_
 * constants name values 0 to 4 and the TASK_ID_ constants name ids 2 to 5.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 群挂任务
 */
@Keep
public class GroupTasksBean extends BaseResponse {
    /**
     * 任务状态，0-未完成；1-待领取；2-已领取
     */
    public static final int STATUS_UNDONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_CLAIMED = 2;

    /**
     * 无限制
     */
    public static final int TASK_NONE = 0;
    /**
     * 签到
     */
    public static final int TASK_CHECK_IN = 1;
    /**
     * 群聊
     */
    public static final int TASK_GROUP_CHAT = 2;
    /**
     * 群好友
     */
    public static final int TASK_GROUP_FRIENDS = 3;
    /**
     * 进房
     */
    public static final int TASK_ROOM_IN = 4;

    /**
     * 聊天任务id
     */
    public static final int TASK_ID_TALK = 2;
    /**
     * 私信任务id
     */
    public static final int TASK_ID_FRIENDS = 3;
    /**
     * 房间观看任务id
     */
    public static final int TASK_ID_WATCH = 4;
    /**
     * 送礼任务id
     */
    public static final int TASK_ID_GIFT = 5;

    public long endTime;
    public List<TaskInfoBean> taskInfo;

    /**
     * TaskInfoBean is a non-static inner class, so each instance is tied to an enclosing
     * GroupTasksBean instance.
     */
    @Keep
    public class TaskInfoBean {
        public long id;
        /**
         * 任务名称（非必传）
         */
        public String name;
        /**
         * 任务描述
         */
        public String desc;
        /**
         * icon（非必传）
         */
        public String icon;
        /**
         * 任务状态，0-未完成；1-待领取；2-已领取
         */
        public int status;

        /**
         * The TASK_ and TASK_ID_ sets overlap in value: TASK_GROUP_CHAT and TASK_ID_TALK are both
         * 2. A bare number cannot tell you which set it came from.
         */
        public int type;
    }
}
