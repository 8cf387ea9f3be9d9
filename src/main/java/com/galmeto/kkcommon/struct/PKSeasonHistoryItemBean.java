/*
 * One past season: id, name, poster, start and end times, a goldPool total and the ranked entries
 * for that season.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PKSeasonHistoryItemBean {

    public long seasonId;
    public String seasonName;
    public String poster;

    public long startTime;
    public long endTime;

    public long goldPool;
    public List<PKSeasonHistoryRankBean> list;
}
