package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CommitRecordList {

    public String TagCode;

    public List<CommitRecord> recordList;

    public static class CommitRecord {
        public int type;
        public String value;
        public String name;
        public String detail;
        /** The reported user's id and the time of the report, as the result rows show them. */
        public long id;
        public String time;
    }
}
