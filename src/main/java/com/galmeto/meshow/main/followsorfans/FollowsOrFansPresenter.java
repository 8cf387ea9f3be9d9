/*
 * Turns the activity's page requests into background tasks: each method submits a request to the
 * shared TaskDispatcher, and its result callback forwards the parsed result, with the caller's
 * loadMore flag, to the matching view method.
 */
package com.galmeto.meshow.main.followsorfans;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.UserRoomRequest2;
import com.galmeto.meshow.room.request.UserRoomTypeRequest;

public class FollowsOrFansPresenter extends BasePresenter<FollowsOrFansView> {

    public void loadFans(long userId, int pageIndex, boolean loadMore) {
        TaskDispatcher.getInstance().submit(
                new UserRoomRequest2(getContext(), result -> getView().onFansLoaded(result, loadMore), pageIndex, userId));
    }

    public void loadFollows(long userId, int pageIndex, boolean loadMore) {
        TaskDispatcher.getInstance().submit(
                new UserRoomTypeRequest(getContext(), result -> getView().onFollowsLoaded(result, loadMore), pageIndex, userId));
    }
}
