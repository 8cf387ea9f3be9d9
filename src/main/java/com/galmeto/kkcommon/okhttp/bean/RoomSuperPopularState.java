/*
 * Holds the room's current popularity rank and the remaining and end times of the current round.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class RoomSuperPopularState {

    /**
     * 当前人气值的排名(0为未上榜)
     */
    public int rank;

    /**
     * pk 剩下时间
     */
    public long remainTime;

    /**
     * pk 结束时间
     */
    public long endTime;
}
