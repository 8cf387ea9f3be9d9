/*
 * Mutable bean for one room: anchor id, title, type, status, start and end times, name and cover
 * URL. Each field sits behind a plain getter and setter with no checks or conversion.
 */
package com.galmeto.kkcommon.struct;

public class RoomInfo2{
   /**
    * All fields are private and stay zero or null until their setter runs.
    */
   private long anchorId;
   private String title;
   private int roomType;
   private int status;
   /**
    * Start and end are stored exactly as given; nothing here checks their order or unit.
    */
   private long startTime;
   private long endTime;
   private String roomName;
   private String coverUrl;

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public int getRoomType(){
        return roomType;
    }

    public int getStatus(){
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTitle() {
        return title;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
