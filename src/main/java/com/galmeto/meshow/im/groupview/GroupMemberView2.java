/*
 * View contract for a group member list: shows group info and members by position, removes members
 * by position or user id, and marks when a refresh starts and ends.
 */
package com.galmeto.meshow.im.groupview;

import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.ui.MvpView;

public interface GroupMemberView2 extends MvpView {
    void showGroupInfo(GroupInfo groupInfo);
    void showMemberItem(GroupMemberListInfo member, int pos);
    void onDataChanged();
    void removeMemberAt(int pos);
    void removeMember(long uid);

    void onRefreshStart();
    void onRefreshEnd();
}
