package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.ResourceItem;

/**
 * Holds one resource item to unzip: the folder its zip was saved in, the folder to unzip it to
 * and the record type. The unzip callback is null until setCallback is called.
 */
public class ItemInfo {
    private DownloadManager2.RecordUnzipListener callback;

    private String unzipDir;

    private ResourceItem item;

    private int recordType;

    private String saveDir;

    public ItemInfo(String saveDir, String unzipDir, ResourceItem item, int recordType) {
        this.saveDir = saveDir;
        this.unzipDir = unzipDir;
        this.item = item;
        this.recordType = recordType;
    }

    public ResourceItem getItem() {
        return item;
    }

    public String getUnzipDir() {
        return unzipDir;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public int getRecordType() {
        return recordType;
    }

    public DownloadManager2.RecordUnzipListener getCallback() {
        return callback;
    }

    public void setCallback(DownloadManager2.RecordUnzipListener callback) {
        this.callback = callback;
    }
}
