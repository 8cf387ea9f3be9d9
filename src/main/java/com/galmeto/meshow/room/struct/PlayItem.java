/*
 * Holds display texts, a count, a room id and name, and a poster's review data and image paths.
 * Identity rests on roomId alone, and every pair of items compares as equal in order.
 */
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
    // A poster of the user: review state and reason, resource id and the image in its sizes.
    public String reason;
    public long resId;
    public int state;
    public String posterPath;
    public String posterPath300x400;
    public String posterPath256;
    public String posterPath128;

    @Override
    public int compareTo(@NonNull PlayItem o) {
        // Every pair compares as 0, so a stable sort keeps the incoming order.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (PlayItem.class != obj.getClass())
            return false;
        // Two items with the same roomId are equal even when every other field differs.
        if (roomId==((PlayItem)obj).roomId)
        {
            return true;
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit roomId into an int by xoring its high and low halves, so equal items
        // hash alike.
        return (int) (roomId ^ (roomId >>> 32));
    }

    @Override
    public PlayItem clone() throws CloneNotSupportedException {
        // Object.clone copies each field, so the clone shares the same String references.
        return (PlayItem) super.clone();
    }
}
