/*
 * Maps each record tab to the integer that requestData sends as the record type.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

/**
 * Desc: 神灯流水榜单类型
 */
public enum  MagicLampRecordType {
    // 本轮记录
    TYEP_THIS_ROUND(1),
    // 大奖流水
    TYPE_GRAND_PRIZE(2),
    // 我的流水
    TYPE_MINE(3);

    private int value;
    MagicLampRecordType(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
