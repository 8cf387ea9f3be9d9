package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.main.homeFrag.i.PopularView;
import com.galmeto.meshow.room.request.UserTypePageRequest;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

import java.util.ArrayList;

/**
 * Model of the recommend tab: banners, the featured rooms of the recommend title (a channel id of
 * its own) and the channel's rooms; the rooms' videoShowState switches video mode.
 */
public class RecommendModel extends BaseModel<PopularView> {

    public void loadTitles(int channelId) {
        TaskDispatcher.getInstance().submit(new ChannelModel.BannerRequest(channelId, parser -> {
            if (view != null && parser.isSuccess()) {
                view.showBanners(parser.adList, 0);
            }
        }));
    }

    public void loadFeatured(int titleId) {
        TaskDispatcher.getInstance().submit(new UserTypePageRequest(
                (ResultCallback2<RoomListParser>) parser -> {
                    if (view != null && parser.isSuccess()) {
                        view.showTags(parser.rooms, parser.titleName);
                    }
                }, titleId, PopularCityManager.getInstance().getCurrentCityId(), 0, PAGE_SIZE));
    }

    public void loadRooms(int channelId, boolean loadMore, int start) {
        requestRooms(channelId, loadMore, start, this::onRooms);
    }

    private void onRooms(RoomListParser parser, boolean loadMore, ArrayList<RoomNode> page) {
        view.onReset(!loadMore);
        view.resetLoadState(loadMore);
        if (page == null) {
            view.handleLoadResult(!rooms.isEmpty());
            return;
        }
        view.setVideoMode(parser.videoShowState);
        view.showRooms(parser.titleName, loadMore, parser.totalRoomCount, loadedRooms(), loadMore ? page : null);
        if (rooms.isEmpty()) {
            view.showNetworkErrorView();
        }
    }
}
