package com.galmeto.meshow.room.struct;

import androidx.annotation.NonNull;

public class PlayItem implements Comparable<PlayItem>, Cloneable {

    public String iconUrl;
    public String title;
    public String subtitle;
    public int count;
    public String extra;
    public String roomName;
    public long roomId;

    @Override
    public int compareTo(@NonNull PlayItem o) {
        // All items compare equal, so a stable sort leaves their order unchanged.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (PlayItem.class != obj.getClass())
            return false;
        if (roomId==((PlayItem)obj).roomId)
        {
            return true;
        }
        return false;

    }

    @Override
    public PlayItem clone() throws CloneNotSupportedException {
        // Shallow copy, so string fields are shared with the original.
        return (PlayItem) super.clone();
    }
}
