/*
 * Callbacks the presenter uses to hand page results, load errors, the empty state and a finished
 * removal back to the screen.
 */
package com.galmeto.meshow.main.roommanagerlist;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.ui.MvpView;

import java.util.ArrayList;

public interface RoomManagerListView extends MvpView {

    void showRoomManagers(ArrayList<RoomNode> blackListBeans, int countPage, boolean isLoadMore);

    void showLoadError(long resultCode, boolean isLoadMore);

    void showEmptyView(boolean isLoadMore);

    void onRemoveSuccess(long userId);
}
