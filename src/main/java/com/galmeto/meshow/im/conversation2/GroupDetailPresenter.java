package com.galmeto.meshow.im.conversation2;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.im.groupview.GroupDetailView;

/**
 * Group home page: loads the group's info, its first members and its news preview, and sends the
 * join application. Each load reports to its own view callback.
 */
public class GroupDetailPresenter extends BasePresenter<GroupDetailView> {
    private static final int PREVIEW_SIZE = 10;

    public void loadInfo(long groupId) {
        ApiManager.getInstance().getUserGroupInfo(groupId, new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean response) {
                if (isViewAttached()) {
                    if (response.groupInfo != null) {
                        getView().showGroupInfo(response.groupInfo);
                    } else {
                        getView().onInfoError(-1, null);
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (isViewAttached()) {
                    getView().onInfoError(code, msg);
                }
            }
        });
    }

    public void loadMembers(long groupId) {
        ApiManager.getInstance().getGroupMemberList(1, PREVIEW_SIZE, groupId, new ApiCallback<GroupMemberListInfo>() {
            @Override
            public void onSuccess(GroupMemberListInfo response) {
                if (isViewAttached()) {
                    getView().showMembers(response);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (isViewAttached()) {
                    getView().onMemberError(code, msg);
                }
            }
        });
    }

    public void loadNews(long groupId) {
        ApiManager.getInstance().getGroupNewsList(groupId, 0, PREVIEW_SIZE, 1, new ApiCallback<GroupNewsListBean>() {
            @Override
            public void onSuccess(GroupNewsListBean response) {
                if (isViewAttached()) {
                    getView().showNews(response);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (isViewAttached()) {
                    getView().onNewsError(code, msg);
                }
            }
        });
    }

    /**
     * The home page's join button: applies to join the group; a failure comes back as a member
     * error, which closes the screen's loading dialog.
     */
    public void removeMember(long groupId) {
        ApiManager.getInstance().getApplyJoinGroup(groupId, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isViewAttached()) {
                    getView().onActionResult(response);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (isViewAttached()) {
                    getView().onMemberError(code, msg);
                }
            }
        });
    }
}
