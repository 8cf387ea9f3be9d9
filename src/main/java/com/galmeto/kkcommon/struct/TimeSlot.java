package com.galmeto.kkcommon.struct;

/**
 *
 * 音频房间，时段信息
 */
public class TimeSlot {

    /**
     * 时段类型
     */
    public int slotType;
    /**
     * 时段的开始时间
     */
    public long startTime;
    /**
     * 时段的结束时间
     */
    public long endTime;
}
