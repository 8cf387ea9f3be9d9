/*
 * Records a room's message delete status, and its identity is the room id alone.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class GroupMsgStatus {
    /**
     * 没有删除
     */
    public final static int STATUS_UN_DEL = 0;

    /**
     * 用户删除
     */
    public final static int STATUS_DO_DEL = 1;

    /**
     * 系统删除
     */
    public final static int STATUS_SYSTEM_DEL = 2;

    public GroupMsgStatus(long groupId, int status) {
        this.groupId = groupId;
        this.status = status;
    }

    /**
     * 房间号
     */
    public long groupId;

    /**
     * 房间号消息删除状态；0:没有删除；1:用户删除；2:系统删除
     */
    public int status;

    @Override
    public int hashCode() {
        // status is left out, so two entries for one room with different statuses are equal, and a
        // HashSet keeps the one added first.
        return (int) (groupId ^ (groupId >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        } else if (this == obj) {
            return true;
        }
        // The class must match exactly, so subclass instances never compare equal.
        if (GroupMsgStatus.class != obj.getClass()) {
            return false;
        }
        final GroupMsgStatus other = (GroupMsgStatus) obj;
        return groupId == other.groupId;
    }
}
