/*
 * Runs a keyword room search and reports the results to a SearchResultView. searchInterest submits
 * a KeywordSearchRequest through TaskDispatcher with a fixed page size. When the request returns,
 * its RoomNode list is converted into SearchInterestBean items and passed to the view with the
 * total record count, but only while a view is still attached. The Context given to the
 * constructor is passed to each request and is set to null in detachView.
 */
package com.galmeto.meshow.main.search.history;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.main.search.SearchResultView;
import com.galmeto.meshow.room.request.KeywordSearchRequest;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public class SearchInterestPresenter extends BasePresenter<SearchResultView> {
    /**
     * Number of rooms asked for per request; the caller's pageIndex picks which page of that size
     * is returned.
     */
    private int pageSize = 20;
    private Context context;

    public SearchInterestPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(SearchResultView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (context != null) {
            context = null;
        }
    }

    public void searchInterest(String keyword, int pageIndex) {
        TaskDispatcher.getInstance()
                .submit(new KeywordSearchRequest(context, new ResultCallback2<RoomParser>() {

            @Override
            public void onResult(RoomParser roomParser) {
                if (isViewAttached()) {
                    getView()
                            .showResults(toInterestBeans(roomParser.getRooms()), roomParser.getRecordCount());
                }
            }
        }, keyword, pageIndex, pageSize));
        // The keyword is reported to statistics as soon as the request is submitted, not when
        // results arrive, so it is recorded even if the search returns nothing.
        StatisticsReporter.insertKeyRemark("45", "4503", keyword);
    }

    /**
     * Copies each RoomNode into a new SearchInterestBean field by field, keeping list order; an
     * empty input gives an empty list. Several fields change name on the way, e.g. roomName
     * becomes nickname and curMembers becomes onlineCount.
     */
    private ArrayList<SearchInterestBean> toInterestBeans(ArrayList<RoomNode> roomNodes) {
        ArrayList<SearchInterestBean> interestBeans = new ArrayList<>();
        for (int i = 0; i < roomNodes.size(); i++) {
            SearchInterestBean searchInterestBean = new SearchInterestBean();
            RoomNode node = roomNodes.get(i);
            searchInterestBean.nickname = node.roomName;
            searchInterestBean.liveType = node.playState;
            searchInterestBean.actorLevel = node.actorLevel;
            searchInterestBean.richLevel = node.richLevel;
            searchInterestBean.onlineCount = node.curMembers;
            searchInterestBean.portrait_path_48 = node.avatar;
            searchInterestBean.lastTime = node.liveendtime;
            searchInterestBean.roomSource = node.roomSource;
            searchInterestBean.screenType = node.streamType;
            searchInterestBean.setRoomId(node.roomId);
            searchInterestBean.fansCount = node.fansMembers;
            searchInterestBean.userId = node.userId;
            searchInterestBean.gender = node.sex;
            searchInterestBean.actorTag = node.actorTag;
            searchInterestBean.roomThumb_small = node.roomThumb_small;
            interestBeans.add(searchInterestBean);
        }
        return interestBeans;
    }
}
