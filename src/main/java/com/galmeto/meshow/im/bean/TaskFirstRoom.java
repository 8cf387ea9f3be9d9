/*
 * Bundles a room id, a room source code and a stream type, all set by the single constructor and
 * kept in public writable fields.
 */
package com.galmeto.meshow.im.bean;

import androidx.annotation.Keep;

/**
 * @description 第一次进入房间 任务有关信息
 */
@Keep
public class TaskFirstRoom {
    public long roomId;
    public int roomSource;
    public int streamType;

    public TaskFirstRoom(long roomId, int roomSource, int streamType) {
        this.roomId = roomId;
        this.roomSource = roomSource;
        this.streamType = streamType;
    }
}
