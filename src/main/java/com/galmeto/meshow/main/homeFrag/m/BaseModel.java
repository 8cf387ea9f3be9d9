package com.galmeto.meshow.main.homeFrag.m;

import android.content.Context;

import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.room.request.UserTypePageRequest;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

import java.util.ArrayList;

/**
 * Base of the home models: the view that results go to and the context. It also keeps the rooms
 * of a channel loaded so far: a first page replaces them, a load-more page (by start offset) is
 * appended, and the view always gets the whole list, the room total and the appended page.
 */
public abstract class BaseModel<V> {

    /** Rooms asked for per page; an appended page shorter than this ends the list. */
    public static final int PAGE_SIZE = 40;

    protected V view;
    protected Context context;
    protected final ArrayList<RoomNode> rooms = new ArrayList<>();

    public void setView(V view) {
        this.view = view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public interface RoomPageCallback {
        void onPage(RoomListParser parser, boolean loadMore, ArrayList<RoomNode> page);
    }

    /**
     * Loads one page of a channel's rooms in the current popular city. A failed page passes a null
     * page (and the parser, for its result code).
     */
    protected void requestRooms(int channelId, boolean loadMore, int start, RoomPageCallback callback) {
        int cityId = PopularCityManager.getInstance().getCurrentCityId();
        TaskDispatcher.getInstance().submit(new UserTypePageRequest(
                (ResultCallback2<RoomListParser>) parser -> deliver(parser, loadMore, callback),
                channelId, cityId, loadMore ? start : 0, PAGE_SIZE));
    }

    protected void deliver(RoomListParser parser, boolean loadMore, RoomPageCallback callback) {
        if (view == null) {
            return;
        }
        if (!parser.isSuccess()) {
            callback.onPage(parser, loadMore, null);
            return;
        }
        ArrayList<RoomNode> page = new ArrayList<>(parser.rooms);
        if (!loadMore) {
            rooms.clear();
        }
        rooms.addAll(page);
        callback.onPage(parser, loadMore, page);
    }

    protected ArrayList<RoomNode> loadedRooms() {
        return new ArrayList<>(rooms);
    }
}
