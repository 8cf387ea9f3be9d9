package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.meshow.main.homeFrag.m.BaseModel;

/**
 * Contract of the plain channel tabs: the model loads a channel's banners (titles) and its rooms
 * page by page (start offset).
 */
public interface ChannelInterface {

    abstract class IModel extends BaseModel<ChannelView> {

        public abstract void loadTitles(int channelId);

        public abstract void loadRooms(int channelId, boolean loadMore, int start);
    }
}
