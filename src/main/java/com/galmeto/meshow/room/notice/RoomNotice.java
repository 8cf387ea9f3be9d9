package com.galmeto.meshow.room.notice;

/**
 * A notice shown as a line in the room chat (socket tag 10010399). roomId is the room the notice
 * is about, which may be another room than the one showing it.
 */
public class RoomNotice {
    public long roomId;
    public String title;
    public String content;
    /** Page opened when the line is tapped; empty when the notice has none. */
    public String linkUrl;
}
