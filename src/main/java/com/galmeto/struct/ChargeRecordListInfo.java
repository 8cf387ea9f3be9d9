package com.galmeto.struct;

import java.util.List;

/**
 * One page of the top-up records; an empty or missing list ends the paging.
 */
public class ChargeRecordListInfo {
    public List<RecordList> recordList;
}
