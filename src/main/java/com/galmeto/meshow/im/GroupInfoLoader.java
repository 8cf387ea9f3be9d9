/*
 * When a group is joined, fetches the user's own group info, saves it and opens that group's chat.
 * A loading indicator covers the request and is hidden on both success and error.
 */
package com.galmeto.meshow.im;

import android.content.Context;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.chat.adapter.MessageListAdapter;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.util.RoomUtils;

public class GroupInfoLoader extends MessageListAdapter {

    public GroupInfoLoader(Context context) {
        super(context);
    }

    @Override
    protected void onGroupJoined() {
        showLoading();
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean groupInfoBean) {
                hideLoading();
                // A response without group info only hides the loading indicator; nothing is saved
                // and no chat opens.
                if (groupInfoBean.groupInfo != null) {
                    AppUtils.saveGroupInfo(groupInfoBean.groupInfo);
                    // 进群
                    RoomUtils.openGroupChat(context, ImUtils.groupId(groupInfoBean.groupInfo.id));
                }
            }

            @Override
            public void onError(long code, String msg) {
                hideLoading();
            }
        });
    }
}
