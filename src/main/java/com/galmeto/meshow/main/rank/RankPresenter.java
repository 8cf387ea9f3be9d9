/*
 * Loads the two kinds of rank lists and reports the outcome to the attached RankView. Each load
 * method builds a request whose callback sorts the parsed reply into error, empty or data, then
 * submits it to the shared TaskDispatcher.
 */
package com.galmeto.meshow.main.rank;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.RankListRequest;
import com.galmeto.meshow.room.http.request.GiftRankRequest;
import com.galmeto.meshow.room.sns.httpparser.WeekGiftRankingParser;

public class RankPresenter extends BasePresenter<RankView> {

    public void loadStarRank(int rankType, int page, int pageSize) {
        final RankListRequest roomListRq = new RankListRequest(getContext(), new ResultCallback2<RoomParser>() {
            @Override
            public void onResult(RoomParser parser) throws Exception {
                // rankType and page are passed back so the view can tell which tab and page a
                // reply belongs to.
                if(!parser.isSuccess()) {
                    getView().showStarRankError(parser.getResultCode(), rankType, page);
                    return;
                }
                if (parser.getRooms().isEmpty()) {
                    getView().showEmptyStarRank(rankType, page);
                    return;
                }
                getView().showStarRank(parser, rankType, page);
            }
        }, rankType, page, pageSize);
        TaskDispatcher.getInstance().submit(roomListRq);
    }

    public void loadUserRank(int rankType, int page, int pageSize, boolean loadMore) {
        final GiftRankRequest roomListRq = new GiftRankRequest(getContext(), rankType, page, pageSize, new ResultCallback2<WeekGiftRankingParser>() {
            @Override
            public void onResult(WeekGiftRankingParser parser) throws Exception {
                if (!parser.isSuccess()) {
                    getView().showUserRankError(parser.getResultCode(), rankType);
                    return;
                }
                // Emptiness is reported only for a first load; an empty load-more page still goes
                // to showUserRank with loadMore true.
                if (!loadMore && parser.getRankings().isEmpty()) {
                    getView().showEmptyUserRank(rankType);
                    return;
                }
                getView().showUserRank(parser, loadMore, rankType);
            }
        });
        TaskDispatcher.getInstance().submit(roomListRq);
    }
}
