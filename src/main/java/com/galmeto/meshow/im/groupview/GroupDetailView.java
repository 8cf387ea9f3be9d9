/*
 * View contract for a group detail screen: group info, members and news each have a show method
 * and an error callback, alongside exit errors and a shared action result.
 */
package com.galmeto.meshow.im.groupview;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.ui.MvpView;

public interface GroupDetailView extends MvpView {
    void showGroupInfo(GroupInfo info);

    void showMembers(GroupMemberListInfo members);

    void showNews(GroupNewsListBean news);

    void onInfoError(long code, String msg);

    void onMemberError(long code, String msg);

    void onNewsError(long code, String msg);

    void onExitError(long code, String msg);

    void onActionResult(BaseResponse bean);
}
