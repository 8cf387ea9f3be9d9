package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.main.homeFrag.i.DiscoveryView;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

import java.util.ArrayList;

/**
 * Model of the popular tab: banners, the super-hot (boosted rooms) strip and the rooms.
 */
public class PopularModel extends BaseModel<DiscoveryView> {

    public void loadTitles(int channelId) {
        TaskDispatcher.getInstance().submit(new ChannelModel.BannerRequest(channelId, parser -> {
            if (view != null && parser.isSuccess()) {
                view.showBanners(parser.adList);
            }
        }));
    }

    public void loadSuperHot() {
        ApiManager.getInstance().getSuperPopularList(new ApiCallback<SuperHotList>() {
            @Override
            public void onSuccess(SuperHotList response) {
                if (view != null && response != null && response.superPopularList != null) {
                    view.showSuperHot(response.superPopularList);
                }
            }

            @Override
            public void onError(long err, String msg) {
            }
        });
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
        view.showRooms(parser.titleName, loadMore, parser.totalRoomCount, loadedRooms(), loadMore ? page : null);
        if (rooms.isEmpty()) {
            view.showNetworkErrorView();
        }
    }
}
