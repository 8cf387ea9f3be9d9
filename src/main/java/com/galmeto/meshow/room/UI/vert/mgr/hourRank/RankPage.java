/*
 * Contract for one pageable rank view: build, refresh, clear, title.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.view.View;

public interface RankPage {
    void refresh();
    void clear();
    String getTitle();
    View getView();
}
