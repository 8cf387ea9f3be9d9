/*
 * Holds one process-wide record of what the user is about to send: the current gift, the count,
 * the list index and the recipients. saveState copies the current gift, index and count into the
 * saved fields, and restoreState copies them back. clearCurrent empties only the current selection
 * and keeps the snapshot and records. reset clears everything except step.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;

/**
 * 保存当前 房间内的礼物，用户发送礼物的状态
 *
 */
public class GiftSendState {
    public int count = 0;
    public Gift currentGift;
    public RoomMember sendRecord = new RoomMember();
    public ArrayList<RoomMember> sendRecords = new ArrayList<>();
    public Gift savedGift;
    /**
     * -1 means no count has been saved; restoreState skips negative values, so the current count
     * is kept.
     */
    public int savedCount = -1;
    public int step = 1;
    public int index = 0;
    public int savedIndex = 0;// 保存位置索引

    private static GiftSendState instance;

    public static GiftSendState getInstance() {
        if (instance == null) {
            synchronized (GiftSendState.class) {
                if (instance == null) {
                    instance = new GiftSendState();
                }
            }
        }
        return instance;
    }

    public void reset() {
        currentGift = null;
        count = 0;
        index = 0;
        savedGift = null;
        savedCount = -1;
        savedIndex = 0;
        sendRecord = new RoomMember();
        sendRecords.clear();
    }

    public void clearCurrent() {
        currentGift = null;
        count = 0;
        index = 0;
    }

    /**
     * A null saved gift and a negative saved count are skipped. savedIndex is 0 after reset, so
     * restoring then sets index to 0.
     */
    public void restoreState() {
        if (savedGift != null) {
            currentGift = savedGift;
        }
        if (savedIndex >= 0) {
            index = savedIndex;
        }
        if (savedCount >= 0) {
            count = savedCount;
        }
    }

    public void saveState() {

        savedGift = currentGift;
        savedIndex = index;
        savedCount = count;

    }
}
