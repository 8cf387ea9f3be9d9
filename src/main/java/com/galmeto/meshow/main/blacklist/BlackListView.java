package com.galmeto.meshow.main.blacklist;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.ui.MvpView;

import java.util.ArrayList;

/**
 * Callbacks the presenter uses to report black list results; each page callback carries loadMore
 * so first pages and later pages are handled apart.
 */
public interface BlackListView extends MvpView {
    void showError(long resultCode, boolean loadMore);

    void showBlackList(ArrayList<RoomNode> nodes, int totalPage, boolean loadMore);

    void refresh();

    void showEmpty(boolean loadMore);
}
