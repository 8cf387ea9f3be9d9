/*
 * Adds three room fields (endStat, getRoom, loginMsg) to the values RoomBase already keeps,
 * passing every other constructor argument straight up to RoomBase.
 */
package com.galmeto.analytics.bean;

public class RoomInfo extends RoomBase {
    private String[] endStat;
    private int getRoom;
    private int loginMsg;
    /**
     * Of these thirteen arguments, getRoom, loginMsg and endStat stay here and the rest go to
     * super. Note that duration and isStart sit between and after the local ones. endStat is
     * stored by reference, so later changes to the caller's array show through getEndStat.
     */
    public RoomInfo(int sourceType, String sourceName, String createTime, String roomOwnerId, String roomId,int sequence,String shareType,long joinRoomTime,int getRoom,int duration,int loginMsg,String[] endStat,int isStart){
        super(sourceType,sourceName,createTime,roomOwnerId,roomId,sequence,shareType,joinRoomTime,duration,isStart);
        this.getRoom = getRoom;
        this.loginMsg = loginMsg;
        this.endStat = endStat;
    }

    public String[] getEndStat() {
        return endStat;
    }

    public int getGetRoom() {
        return getRoom;
    }

    public int getLoginMsg() {
        return loginMsg;
    }

    public void setEndStat(String[] endStat) {
        this.endStat = endStat;
    }

    public void setGetRoom(int getRoom) {
        this.getRoom = getRoom;
    }

    public void setLoginMsg(int loginMsg) {
        this.loginMsg = loginMsg;
    }
}
