/*
 * Holds a queue record: URL, file name, save path, MIME type, size, progress, retry counts and
 * error details, plus a pinned flag and a score used for ordering. It uses default Java
 * serialization and clones shallowly.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * Sorts unpinned items ahead of pinned ones, then higher score first. Returns 0 when both pinned flag and score are equal.
 */
public class QueueItem implements Comparable<QueueItem>, Serializable, Cloneable {

    public boolean pinned;
    public long score;
    public long createdAt;
    public int state;
    public long totalSize;
    public String md5;
    public String tag;
    public String fileName;
    public String savePath;
    public String errorMessage;
    public int progress;
    public long bytes;
    public String url;
    public String mimeType;
    public long lastModified;
    public int retryCount;
    public int maxRetries;
    public int errorCode;

    @Override
    public int compareTo(QueueItem o) {
        // This item is pinned and o is not, so the result is 1 and this item goes after o.
        if (!o.pinned && pinned) {
            return 1;
        }
        if (o.pinned && !pinned) {
            return -1;
        }
        // The arguments are swapped to give a descending order. Example: this score 3 and o score
        // 7 give compare(7, 3) = 1, so the 7 comes first.
        return Long.compare(o.score, score);
    }

    @Override
    public QueueItem clone(){
        // The class implements Cloneable, so Object.clone does not throw here and a shallow copy
        // is returned. The catch would print the trace and return null.
        QueueItem obj = null;
        try{
            obj=(QueueItem)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
