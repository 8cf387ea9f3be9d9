package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;

/**
 * A plain channel tab: banners on top and the channel's rooms. onDataUpdated gets the page title,
 * whether the page was appended, the room total, all rooms loaded so far and the appended page.
 */
public interface ChannelView extends BaseListView {

    void onDataUpdated(String title, boolean append, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page);

    void setBanners(ArrayList<ResourceInfo> banners);

    void refreshList();

    void setLoadMoreEnabled(boolean enabled);

    void showNetworkErrorView();
}
