/*
 * Holds an entry's id, version, path, size, timestamp and priority, and orders entries for
 * sorting. compareTo puts the higher priority first. Between two priority 1 entries it checks the
 * disk for each id's emo.cfg under CommonConfig.emoCacheDir: an entry that has the file goes ahead
 * of one that does not, two entries that both have it go newer timestamp first, and two that lack
 * it go larger size first. Two priority 0 entries also go larger size first.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.CommonConfig;

import java.io.File;

public class EmoticonEntry implements Comparable<EmoticonEntry> {
    private int id;
    private int version;
    private String path;
    /**
     * size, timestamp and priority have setters but no getters, and in this class only compareTo
     * reads them.
     */
    private long size;
    private long timestamp;
    private int priority;

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    @Override
    public int compareTo(EmoticonEntry o) {
        // Both paths point at the emo.cfg file under each entry's id folder in the emoticon
        // cache directory.
        String oPath = CommonConfig.emoCacheDir + o.getId() + "/" + "emo.cfg";
        String meNow = CommonConfig.emoCacheDir + id + "/" + "emo.cfg";
        // A larger priority on o returns 1, so o sorts first. A smaller one skips every branch and
        // ends at the final -1, so this entry sorts first.
        if (o.priority > priority) {
            return 1;
        }
        if (o.priority == priority && priority == 1) {
            // Each comparison can make several File.exists checks, so sorting a list checks the
            // disk for every compared pair. Example: both files exist, o has timestamp 9 and this
            // entry has 5, so the result is 1 and the newer o comes first.
            if (new File(oPath).exists() && new File(meNow).exists()) {
                if (o.timestamp > timestamp) {
                    return 1;
                } else if (o.timestamp == timestamp) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (new File(oPath).exists()) {
                return 1;
            } else if (!new File(meNow).exists()) {
                if (o.size > size) {
                    return 1;
                } else if (o.size == size) {
                    return 0;
                } else {
                    return -1;
                }
            }
        } else if (o.priority == priority && priority == 0) {
            if (o.size > size) {
                return 1;
            } else if (o.size == size) {
                return 0;
            } else {
                return -1;
            }
        }
        // Returns 0 only for equal timestamps or sizes above. Equal priorities other than 0 or 1
        // put this entry first.
        return -1;
    }

    /**
     * These on...Set hooks have empty bodies in this class and change no fields.
     */
    public void onIconSet(String value){
        return;
    }
    public void onNameSet(String value){
        return;
    }

    public void onSizeSet(long value){
        return;
    }

    public void onPrioritySet(int value){
        return;
    }

    public void onTimeSet(long value){
        return;
    }
    public void onHeaderSet(String value){
        return;
    }
    public void onFooterSet(String value){
        return;
    }
    public void onTitleSet(String value){
        return;
    }
    public void onPathSet(String value){
        return;
    }
}
