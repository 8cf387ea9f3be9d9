/*
 * Loads the parts of a user profile, each through its own request, and hands each result to the
 * attached view. The follow status, follow info, news and relation profile go through the
 * TaskDispatcher; the medals and follow count go through the ApiManager. Every result is forwarded
 * inside ObjectUtils.ifNotEmpty(getView(), ...), so a result that arrives with no view is dropped
 * there. The one shared state is newsList: loadUserNews rebuilds it, and the two news callbacks
 * read it when they call showNews.
 */
package com.galmeto.meshow.main.userprofile;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.CountResponse;
import com.galmeto.kkcommon.okhttp.bean.UserMedalInfo;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRelationReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.request.ModeLevelRequest;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

import java.util.ArrayList;
import java.util.List;

public class UserProfilePresenter extends BasePresenter<UserProfileView> {

    /**
     * Package-private so that NewsPrependCallback and NewsRefreshCallback can read it. It is
     * replaced, not merged, on each successful news load.
     */
    ArrayList<TaggedValue> newsList;

    public void loadFollowStatus(long targetId) {
        TaskDispatcher.getInstance().submit(new GetUserRelationReq(getContext(),
                new ResultCallback2<FollowCountParser>() {
                    @Override
                    public void onResult(FollowCountParser p) throws Exception {
                        // The lambda's own argument is unused, and getView() is fetched again.
                        ObjectUtils.ifNotEmpty(getView(), v ->
                                getView().showFollowStatus(p));
                    }
                }, targetId));
    }

    public void loadUserMedals(long userId) {
        ApiManager.getInstance().getUserMedalInfo(userId, new ApiCallback<UserMedalInfo>() {
            @Override
            public void onSuccess(UserMedalInfo medals) {
                ObjectUtils.ifNotEmpty(getView(), v -> getView().showMedals(medals));
            }

            @Override
            public void onError(long errorCode, String message) {
                // A medal failure only shows a toast; the view is not told.
                AppUtils.showShortToast(message);
            }
        });
    }

    public void loadFollowInfo(long userId) {
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(getContext(), userId, true,
                new ResultCallback2<UserProfileParser>() {
                    @Override
                    public void onResult(UserProfileParser p) throws Exception {
                        ObjectUtils.ifNotEmpty(getView(), v -> getView().showFollowInfo(p));
                    }
                }));
    }

    /**
     * For example, with append false and three news items, newsList becomes [header(null,0), n1,
     * n2, n3]. With append true it becomes [n1, n2, n3], and the view is told to append.
     */
    public void loadUserNews(long userId, int userLevel, int page, boolean append) {
        TaskDispatcher.getInstance().
                submit(new ModeLevelRequest(getContext(), userId, userLevel, page,
                        v -> {
                            // If the request fails or returns no list, nothing is sent to the
                            // view, and newsList keeps its previous contents.
                            if (v.isSuccess()) {
                                List newsList = v.getNewsList();
                                if (newsList != null) {
                                    // A new list holds only this page's items; combining pages is
                                    // left to the view through the append flag.
                                    this.newsList = new ArrayList<>();
                                    // The raw list is cast unchecked, so any element that is not a
                                    // UserNews throws a ClassCastException here.
                                    for (UserNews n : (List<UserNews>) newsList) {
                                        // Tag 1 marks a news row that wraps a UserNews.
                                        TaggedValue p = new TaggedValue<>(n, 1);
                                        this.newsList.add(p);
                                    }
                                    if (append) {
                                        ObjectUtils.ifNotEmpty(getView(), new NewsRefreshCallback
                                                (this, append));
                                    } else {
                                        // header entry without news, placed first
                                        TaggedValue p = new TaggedValue<>(null, 0);
                                        if (this.newsList == null) {
                                            this.newsList = new ArrayList<>();
                                        }
                                        // Inserting at index 0 puts the header ahead of every news
                                        // row.
                                        this.newsList.add(0, p);
                                        ObjectUtils.ifNotEmpty(getView(),
                                                new NewsPrependCallback
                                                        (this, append));
                                    }
                                }
                            }
                        }));
    }

    public void loadUserProfile(long targetId) {
        // The request is sent with 0L as its second id.
        TaskDispatcher.getInstance().submit(new UserRelationTask(getContext(), targetId, 0L,
                new ResultCallback2<FollowFansParser>() {
                    @Override
                    public void onResult(FollowFansParser fp) throws Exception {
                        ObjectUtils.ifNotEmpty(getView(), l -> getView().showUserProfile(fp));
                    }
                }));
    }

    public void loadCount(long userId, long targetId) {
        ApiManager.getInstance().getWhetherFollowed(userId, targetId, new ApiCallback<CountResponse>() {
            @Override
            public void onSuccess(CountResponse response) {
                // The server count is passed on unchanged.
                ObjectUtils.ifNotEmpty(getView(), l ->
                        l.showCount(response.count));
            }

            // The fallback maps the local follow flag to a count: if targetId is followed,
            // showCount(1), otherwise showCount(0).
            @Override
            public void onError(long errorCode, String message) {
                // On error the status is shown from the follow list, so the progress bar does not stay.
                ObjectUtils.ifNotEmpty(getView(), l -> l.showCount(AppSettings.getInstance().isFollowing(targetId) ? 1 : 0));
            }
        });
    }
}
