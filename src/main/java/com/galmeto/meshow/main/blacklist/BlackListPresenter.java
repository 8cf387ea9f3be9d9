/*
 * Sends black list requests through TaskDispatcher and passes the results to the view. In
 * loadBlackList, a failure calls showError, an empty room list calls showEmpty, and otherwise
 * showBlackList is called; the loadMore flag is passed through in every case. removeFromBlackList
 * calls refresh only on success, and a failed removal changes nothing on screen.
 */
package com.galmeto.meshow.main.blacklist;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRoomReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LongTripleTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;

public class BlackListPresenter extends BasePresenter<BlackListView> {
    public void loadBlackList(long pageIndex, long pageSize, boolean loadMore) {
        TaskDispatcher.getInstance().submit(new LongTripleTask(context, result -> {
            if (!result.isSuccess()) {
                getView().showError(result.getResultCode(), loadMore);
                return;
            }
            if (result.getRooms().isEmpty()) {
                getView().showEmpty(loadMore);
                return;
            }
            getView().showBlackList(result.getRooms(), result.getPageTotal(), loadMore);
        }, CommonSetting.getInstance().getCurrentUserId(), pageIndex, pageSize));
    }

    public void removeFromBlackList(long userId) {
        TaskDispatcher.getInstance().submit(new GetUserRoomReq(context, result -> {
            if (result.isSuccess()) {
                getView().refresh();
            }
        }, CommonSetting.getInstance().getCurrentUserId(), userId));
    }
}
