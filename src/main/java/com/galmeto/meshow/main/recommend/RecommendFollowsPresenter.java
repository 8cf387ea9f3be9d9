/*
 * Fetches recommendation groups through TaskDispatcher, flattens each group into a title row
 * followed by its rooms, and hands the list to the view. It also submits the follow request for a
 * comma-joined id string, keeping a loading dialog up until the reply.
 */
package com.galmeto.meshow.main.recommend;

import com.galmeto.kkcommon.sns.httpnew.reqtask.RecommendFollowTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RecommendFollowList;
import com.galmeto.kkcommon.struct.RoomList;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.sktv.R;

import java.util.ArrayList;

public class RecommendFollowsPresenter extends BasePresenter<RecommendFollowsView> {

    private KkProgressDialog loadingDialog;

    /**
     * The dialog is built through runIfEmpty when loadingDialog is empty, and shown only when it
     * is not already showing and AppUtils.isActivityAlive accepts the context.
     */
    private void showLoading() {
        ObjectUtils.runIfEmpty(loadingDialog, () ->
                loadingDialog = AppUtils.createProgressDialog(context, context.getString(R.string.kk_loading)));

        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (!dialog.isShowing() && AppUtils.isActivityAlive(context)) {
                dialog.show();
            }
        });
    }

    public void loadRecommendList() {
        TaskDispatcher.getInstance().submit(new RecommendFollowTask(getContext(), result -> {
            // Failure maps to the retry view and an empty group list to the empty view; only a
            // non-empty list is flattened.
            if (!result.isSuccess()) {
                getView().showError(result.getResultCode());
                return;
            }
            if (result.getValue().recommendFollowList.isEmpty()) {
                getView().showEmpty();
                return;
            }
            getView().showFollows(buildList(result.getValue().recommendFollowList));
        }));
    }

    private ArrayList<RecommendFollowList> buildList(ArrayList<RecommendFollowList> list) {
        ArrayList<RecommendFollowList> recommendLists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RecommendFollowList rec = list.get(i);
            // The received group object itself becomes the title row: type 1 picks the title
            // layout and lineType 4 makes it span the row.
            rec.lineType = 4;
            rec.type = 1;
            recommendLists.add(rec);
            ArrayList<RoomList> roomList = rec.roomList;
            for (int j = 0; j < roomList.size(); j++) {
                RecommendFollowList rlist = new RecommendFollowList();
                RoomList room = roomList.get(j);
                rlist.gender = room.gender;
                rlist.nickname = room.nickname;
                rlist.poster_path_272 = room.poster_path_272;
                rlist.cityId = room.cityId;
                rlist.actorLevel = room.actorLevel;
                rlist.roomId = room.roomId;
                // Each room copies its group's title so submitFollows can group checked ids by
                // section.
                rlist.title = rec.title;
                rlist.type = 0;
                // Grid column from j: 0 and 3 go left, 1 and 4 middle, 2 and 5 right. A group of
                // four rooms gives a title, then columns 0, 1, 2, 0; from the seventh room on, an
                // item keeps the lineType a new item starts with.
                if (j == 0 || j == 3) {
                    rlist.lineType = 0;
                } else if (j == 1 || j == 4) {
                    rlist.lineType = 1;
                } else if (j == 2 || j == 5) {
                    rlist.lineType = 2;
                }
                recommendLists.add(rlist);
            }
        }
        return recommendLists;
    }

    public void followUsers(String roomIds) {
        showLoading();
        TaskDispatcher.getInstance().submit(new UserRelationTask(context, result -> {
            // The dialog closes on any reply; only success tells the view, so a failed follow
            // leaves the screen as it was.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                view.onFollowSuccess();
            }
        }, roomIds));
    }
}
