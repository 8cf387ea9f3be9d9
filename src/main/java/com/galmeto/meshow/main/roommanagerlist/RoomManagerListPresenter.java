/*
 * Fetches room managers page by page and removes one by user id, both for the current user, and
 * reports each outcome to the attached view. Requests go through TaskDispatcher, and the view is
 * reached from the result lambdas.
 */
package com.galmeto.meshow.main.roommanagerlist;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.MixedParamsTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetGiftCountReq;
import com.galmeto.kkcommon.ui.BasePresenter;

public class RoomManagerListPresenter extends BasePresenter<RoomManagerListView> {

    public void loadRoomManagers(int pageIndex, int pageSize, boolean isLoadMore) {
        MixedParamsTask task = new MixedParamsTask(this.context,
                CommonSetting.getInstance().getCurrentUserId(), pageIndex, pageSize, result -> {
            // A failure is reported with its result code, whatever the page.
            if (!result.isSuccess()) {
                this.getView().showLoadError(result.getResultCode(), isLoadMore);
                return;
            }
            // Only an empty page 1 counts as an empty list; an empty later page goes to
            // showRoomManagers.
            if (pageIndex == 1 && result.getRooms().isEmpty()) {
                this.getView().showEmptyView(isLoadMore);
                return;
            }
            this.getView().showRoomManagers(result.getRooms(), result.getPageTotal(), isLoadMore);
        });
        TaskDispatcher.getInstance().submit(task);
    }

    public void removeRoomManager(long userId) {
        // Failures are not reported to the view, so the row stays.
        GetGiftCountReq task = new GetGiftCountReq(this.context, CommonSetting.getInstance().getCurrentUserId(),
                userId, result -> {
            if (result.isSuccess()) {
                this.getView().onRemoveSuccess(userId);
            }
        });
        TaskDispatcher.getInstance().submit(task);
    }

}
