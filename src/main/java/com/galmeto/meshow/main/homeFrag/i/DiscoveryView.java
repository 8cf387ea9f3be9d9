package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The popular tab: banners, the super-hot strip and the rooms.
 */
public interface DiscoveryView extends BaseListView {

    void showSuperHot(List<SuperHotList.SuperPopularList> data);

    void showRooms(String pageTip, boolean isLoadMore, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page);

    void showBanners(ArrayList<ResourceInfo> banners);

    void showNetworkErrorView();

    void resetLoadState(boolean refreshing);
}
