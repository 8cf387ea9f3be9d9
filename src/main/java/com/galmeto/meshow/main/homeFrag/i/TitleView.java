package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery tab: banners of a template type, rooms, and a block of recommended videos.
 */
public interface TitleView extends BaseListView {

    void onDataUpdated(String title, boolean append, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page);

    void setBanners(ArrayList<ResourceInfo> banners, int templateType);

    void onVideosLoaded(long total, List<DynamicVideoRecommendList.DynamicVideoList> videos, String title);

    void refreshList();

    void setLoadMoreEnabled(boolean enabled);
}
