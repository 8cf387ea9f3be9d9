/*
 * Callbacks the presenter uses to report one page's outcome; isLoadMore echoes the request, so the
 * view can replace or append rows.
 */
package com.galmeto.meshow.kbi.userlive;

import com.galmeto.kkcommon.struct.UserLiveInfo;
import com.galmeto.kkcommon.ui.MvpView;

import java.util.ArrayList;

public interface UserLiveView extends MvpView {
    void onLiveListLoaded(ArrayList<UserLiveInfo> liveList, long liveCount, boolean isLoadMore);
    void onLoadFailed(long errorCode, boolean isLoadMore);

    void onEmptyData(boolean isLoadMore);
}
