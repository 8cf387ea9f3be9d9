/*
 * Fetches one page of a user's live records and passes the outcome to the attached UserLiveView.
 */
package com.galmeto.meshow.kbi.userlive;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserLiveListReq;
import com.galmeto.kkcommon.struct.UserLiveInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.AppSettings;

import java.util.ArrayList;

public class UserLivePresenter extends BasePresenter<UserLiveView> {

    public void loadUserLive(long userId, long timestamp, int pageIndex, boolean isLoadMore) {
        // The request carries the stored token, the user id, the timestamp and the page; its
        // callback picks exactly one view method and passes isLoadMore back unchanged.
        TaskDispatcher.getInstance().submit(new GetUserLiveListReq(context,result -> {
            if (!result.isSuccess()) { // 错误码结果
                ((UserLiveView) getView()).onLoadFailed(result.getResultCode(), isLoadMore);
            }else {
                ArrayList<UserLiveInfo> liveList = result.liveList;
                // A successful reply with a null or empty list counts as empty data, not as a
                // loaded page.
                if ((liveList == null || liveList.isEmpty())) { // 空数据界面
                    ((UserLiveView) getView()).onEmptyData(isLoadMore);
                } else {
                    ((UserLiveView) getView()).onLiveListLoaded(result.liveList, result.totalCount, isLoadMore);
                }
            }
        },
                AppSettings.getInstance().getToken(), userId, timestamp, pageIndex));
    }

}
