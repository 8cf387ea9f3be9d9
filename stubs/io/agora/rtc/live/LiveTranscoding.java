// Stand-in for Agora RTC (no media engine here): the layout of a mixed CDN stream.
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1.0f;
        public int audioChannel;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    private int backgroundColor;
    private ArrayList<TranscodingUser> users = new ArrayList<>();

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setBackgroundColor(int red, int green, int blue) {
        backgroundColor = (red << 16) | (green << 8) | blue;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users != null ? new ArrayList<>(users) : new ArrayList<TranscodingUser>();
    }

    public ArrayList<TranscodingUser> getUsers() {
        return users;
    }

    public int getUserCount() {
        return users.size();
    }
}
