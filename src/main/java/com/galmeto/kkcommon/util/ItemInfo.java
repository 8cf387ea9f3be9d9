package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.ResourceItem;

/**
 * Holds one resource item with its name, key and count. The unzip callback is null until
 * setCallback is called.
 */
public class ItemInfo {
    private DownloadManager2.RecordUnzipListener callback;

    private String key;

    private ResourceItem item;

    private int count;

    private String name;

    public ItemInfo(String name, String key, ResourceItem item, int count) {
        this.name = name;
        this.key = key;
        this.item = item;
        this.count = count;
    }

    public ResourceItem getItem() {
        return item;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public DownloadManager2.RecordUnzipListener getCallback() {
        return callback;
    }

    public void setCallback(DownloadManager2.RecordUnzipListener callback) {
        this.callback = callback;
    }
}
