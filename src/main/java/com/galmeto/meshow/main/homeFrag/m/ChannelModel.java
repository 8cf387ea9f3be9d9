package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.BannerListParser;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

/**
 * Model of a plain channel tab: the channel's banners (its "titles") and its rooms page by page.
 */
public class ChannelModel extends ChannelInterface.IModel {

    /** The banner list of one channel (locationType) in the current city. */
    static class BannerRequest extends TypeOneTask<BannerListParser> {
        private final int channelId;

        BannerRequest(int channelId, ResultCallback2<BannerListParser> callback) {
            super(callback);
            this.channelId = channelId;
        }

        @Override
        public String buildUrl() {
            return RoomUrlBuilder.getBannerUrl(channelId, PopularCityManager.getInstance().getCurrentCityId());
        }

        @Override
        public BannerListParser createResult() {
            return new BannerListParser();
        }

        @Override
        public boolean isSilent() {
            return true;
        }

        @Override
        public int getRequestId() {
            return 50002002;
        }
    }

    @Override
    public void loadTitles(int channelId) {
        TaskDispatcher.getInstance().submit(new BannerRequest(channelId, parser -> {
            if (view != null && parser.isSuccess()) {
                view.setBanners(parser.adList);
            }
        }));
    }

    @Override
    public void loadRooms(int channelId, boolean loadMore, int start) {
        requestRooms(channelId, loadMore, start, this::onRooms);
    }

    protected void onRooms(RoomListParser parser, boolean loadMore, java.util.ArrayList<com.galmeto.kkcommon.struct.RoomNode> page) {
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
}
