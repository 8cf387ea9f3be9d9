package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab: banners, a featured (recommended) block and the rooms.
 */
public interface PopularView extends BaseListView {

    void showRooms(String pageTip, boolean isLoadMore, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page);

    void showBanners(ArrayList<ResourceInfo> banners, int requestFrom);

    void showTags(List<RoomNode> tags, String pageTip);

    void showNetworkErrorView();

    void resetLoadState(boolean refreshing);

    /** 1 lets an offline room with a video open the video instead of the profile. */
    void setVideoMode(int videoMode);
}
