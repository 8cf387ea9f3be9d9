package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.main.homeFrag.i.TitleView;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

import java.util.ArrayList;

/**
 * Model of the discovery tab: banners with their template type, rooms, and a page of recommended
 * videos.
 */
public class DiscoveryModel extends BaseModel<TitleView> {

    public void loadTitles(int channelId) {
        TaskDispatcher.getInstance().submit(new ChannelModel.BannerRequest(channelId, parser -> {
            if (view != null && parser.isSuccess()) {
                view.setBanners(parser.adList, parser.templateType);
            }
        }));
    }

    public void loadRooms(int channelId, boolean loadMore, int start) {
        requestRooms(channelId, loadMore, start, this::onRooms);
    }

    private void onRooms(RoomListParser parser, boolean loadMore, ArrayList<RoomNode> page) {
        view.onReset(!loadMore);
        if (page == null) {
            view.handleLoadResult(!rooms.isEmpty());
            return;
        }
        view.onDataUpdated(parser.titleName, loadMore, parser.totalRoomCount, loadedRooms(), loadMore ? page : null);
        view.setLoadMoreEnabled(page.size() >= PAGE_SIZE);
        // refreshList is the tab's empty state (it drops the room rows): only with no rooms.
        if (rooms.isEmpty()) {
            view.refreshList();
        }
    }

    public void loadDynamicVideos(int page, int pageSize) {
        ApiManager.getInstance().getDynamicVideoRecommendList(page, pageSize, new ApiCallback<DynamicVideoRecommendList>() {
            @Override
            public void onSuccess(DynamicVideoRecommendList response) {
                if (view != null && response != null && response.dynamicVideoList != null) {
                    view.onVideosLoaded(response.totalCount, response.dynamicVideoList, response.titleName);
                }
            }

            @Override
            public void onError(long err, String msg) {
            }
        });
    }
}
