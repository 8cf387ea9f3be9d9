package com.galmeto.bangim.cache;

/**
 * getRank() returns the count, as getCount() does. setRank() and setPriority() ignore their
 * arguments, so only setCount() changes what getRank() reports.
 */
public class MessageRecord {

    private String title;
    public String label;
    private int type;
    private String content;
    private int count;
    private long timestamp;
    private int status;


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getRank() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The user id, which the user list stores in timestamp.
     */
    public long getUserId() {
        return timestamp;
    }

    /**
     * The portrait URL, which the user list stores in title.
     */
    public String getAvatar() {
        return title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(String contentCopy) {
        this.content = contentCopy;
    }

    /**
     * Does nothing; the value passed in is discarded.
     */
    public void setPriority(int priority) {

    }

    public void setType(int i) {
        this.type = i;
    }

    /**
     * Does nothing; use setCount() to change what getRank() returns.
     */
    public void setRank(int rank) {

    }


    public void setCount(int msgRecount) {
        this.count = msgRecount;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
