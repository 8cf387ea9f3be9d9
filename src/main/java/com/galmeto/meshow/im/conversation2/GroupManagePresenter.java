package com.galmeto.meshow.im.conversation2;

import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.im.groupview.GroupMemberView2;

import java.util.List;

/**
 * Member management of a group: pages the member list and sends the owner's actions (set and
 * remove admins, transfer ownership, remove members). Each success goes to the view callback the
 * member manager expects; a failure shows the server's message.
 */
public class GroupManagePresenter extends BasePresenter<GroupMemberView2> {

    public void showGroupInfo(GroupInfo info) {
        if (isViewAttached()) {
            getView().showGroupInfo(info);
        }
    }

    public void loadMemberList(long groupId, int index, int perPage) {
        ApiManager.getInstance().getGroupMemberList(index, perPage, groupId, new ApiCallback<GroupMemberListInfo>() {
            @Override
            public void onSuccess(GroupMemberListInfo response) {
                if (isViewAttached()) {
                    getView().showMemberItem(response, index);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (isViewAttached()) {
                    getView().removeMemberAt(index);
                }
            }
        });
    }

    /** Makes the users admins. */
    public void dismissGroups(List<Long> userIds) {
        ApiManager.getInstance().addGroupManagerIdentity(userIds, new Done(() -> getView().onRefreshEnd()));
    }

    /** Takes the admin role from one user. */
    public void removeManager(long userId) {
        ApiManager.getInstance().removeGroupManagerIdentity(new long[]{userId}, new Done(() -> getView().removeMember(userId)));
    }

    /** Hands the group to another member. */
    public void quitGroup(long userId) {
        ApiManager.getInstance().changeGroupOwner(userId, new Done(() -> getView().onDataChanged()));
    }

    /** Removes the members from the group. */
    public void addMembers(List<Long> userIds) {
        ApiManager.getInstance().removeGroupMember(userIds, new Done(() -> getView().onRefreshStart()));
    }

    private class Done implements ApiCallback<BaseResponse> {
        private final Runnable onDone;

        Done(Runnable onDone) {
            this.onDone = onDone;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            if (isViewAttached()) {
                onDone.run();
            }
        }

        @Override
        public void onError(long code, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                AppUtils.showShortToast(msg);
            }
        }
    }
}
