package com.galmeto.meshow.main.rank;

/**
 * One row of a rank list: the row's data (a MediaInfo for week star gift rows) and its view type
 * (0 for a gift row).
 */
public class RankItem {

    public Object data;
    public int viewType;

    public RankItem(Object data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }
}
