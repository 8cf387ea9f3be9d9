/*
 * Callbacks through which RankPresenter delivers results. The star and user rank lists each have a
 * data, an empty and an error form; star results also carry the page, and user results the
 * load-more flag.
 */
package com.galmeto.meshow.main.rank;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.sns.httpparser.WeekGiftRankingParser;

public interface RankView extends MvpView {
    void showStarRank(RoomParser parser, int rankType, int page);

    void showEmptyStarRank(int rankType, int page);

    void showStarRankError(long resultCode, int rankType, int page);

    void showUserRank(WeekGiftRankingParser parser, boolean loadMore, int rankType);

    void showEmptyUserRank(int rankType);

    void showUserRankError(long resultCode, int rankType);
}
