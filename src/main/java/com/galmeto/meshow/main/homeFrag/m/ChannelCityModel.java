package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.meshow.room.request.RoomFilterRequest;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

/**
 * Model of the city tab: banners as any channel, rooms of the user's city (the city id the
 * settings hold) instead of the channel's.
 */
public class ChannelCityModel extends ChannelModel {

    @Override
    public void loadRooms(int channelId, boolean loadMore, int start) {
        TaskDispatcher.getInstance().submit(new RoomFilterRequest(
                (ResultCallback2<com.galmeto.kkcommon.sns.parser.RoomListParser>) cityRooms -> {
                    RoomListParser parser = new RoomListParser();
                    parser.setResultCode(cityRooms.getResultCode());
                    parser.rooms.addAll(cityRooms.getRooms());
                    parser.totalRoomCount = cityRooms.getRoomTotal();
                    deliver(parser, loadMore, this::onRooms);
                }, null, null, loadMore ? start : 0, PAGE_SIZE));
    }
}
