/*
 * Enum of room-list loaders: each constant's load builds one kind of request for the current page,
 * submits it to TaskDispatcher, and hands the parsed rooms to a RoomListCallback. Results go
 * through dispatchRooms or dispatchParsedRooms, which drop rooms that are not live or are from
 * source 12 before calling onGotListFirst. dispatchRooms also tops a list shorter than 15 up to 20
 * with loadFillingList, which reports through onGotListSecond. fromTag picks the constant and
 * writes the request key, channel id or source type into it. Because constants are singletons,
 * those fields and the static pageIndex are shared by every caller.
 */
package com.galmeto.meshow.room.roomlist;

import android.text.TextUtils;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPageStatReq;
import com.galmeto.kkcommon.sns.parser.RecommendRoomParser;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.request.KeywordRequest2;
import com.galmeto.meshow.room.request.RecommendRoomsRequest;
import com.galmeto.meshow.room.request.RoomDetailRequest;
import com.galmeto.meshow.room.request.RoomFilterPageRequest;
import com.galmeto.meshow.room.request.RoomSearchRequest;
import com.galmeto.meshow.room.request.RoomTypeRequest;
import com.galmeto.meshow.room.request.SizeRequest;
import com.galmeto.meshow.room.request.UserRoomRequest2;
import com.galmeto.meshow.room.request.UserTypePageRequest;
import com.galmeto.meshow.room.request.UserTypeRequest;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;
import com.galmeto.meshow.room.struct.StreamInfo;

import java.util.ArrayList;
import java.util.Iterator;

public enum RoomListSource {
    CHANNEL {
        @Override
        public void load(final RoomListCallback callback) {
            // pageIndex holds an item offset: the default -1 gives -1/20 + 1 = 1 and offset 0,
            // while 45 gives 45/20 + 1 = 3 and offset 40.
            final int pageIndex = RoomListSource.pageIndex / 20 + 1;
            int popularCityId = PopularCityManager.getInstance().getCurrentCityId();
            // These channel ids use a paged user-type request parsed into a RoomListParser, so
            // their results are never topped up.
            if (channelId == 1275L || channelId == 1280L || channelId == 1291L) {
                TaskDispatcher.getInstance().submit(new UserTypePageRequest(
                        (ResultCallback2<RoomListParser>) roomParser -> dispatchParsedRooms(roomParser, callback),
                        channelId, popularCityId, 20 * (pageIndex - 1), 20));
                return;
            }
            if (channelId == 16L) {
                loadFirstPage(callback, pageIndex);
                return;
            }
            if (channelId == 42L) {
                // 该频道不请求数据
                return;
            }
            // Any other channel searches by its id, cast to int, with page size 20.
            TaskDispatcher.getInstance().submit(new RoomSearchRequest(new ResultCallback2<RoomParser>() {
                @Override
                public void onResult(RoomParser roomParser) throws Exception {
                    dispatchRooms(roomParser, callback);
                }
            }, (int) channelId, StreamInfo.StreamSource.API, 20 * (pageIndex - 1), 20));
        }
    },
    HOT {
        @Override
        public void load(final RoomListCallback callback) {
            int pageIndex = RoomListSource.pageIndex / 20 + 1;
            // sourceType comes from fromTag, which sets it to 1 for Hot keys.
            TaskDispatcher.getInstance().submit(new RoomFilterPageRequest(new ResultCallback2<RoomParser>() {
                @Override
                public void onResult(RoomParser roomParser) throws Exception {
                    dispatchRooms(roomParser, callback);
                }
            }, sourceType, StreamInfo.StreamSource.API, 20 * (pageIndex - 1), 20));
        }
    },
    HOME {
        @Override
        public void load(RoomListCallback callback) {
            int pageIndex = RoomListSource.pageIndex / 20 + 1;
            // The request key must start with one of two home actions; any other key, or an
            // unmatched one, submits nothing and the callback is never called.
            if (requestKey.startsWith(AppUtils.buildChannelAction(null, "Home.Floating.LiveDynamic"))) {
                TaskDispatcher.getInstance().submit(new SizeRequest(new ResultCallback2<RecommendRoomParser>() {
                    @Override
                    public void onResult(RecommendRoomParser parser) {
                        dispatchParsedRooms(parser, callback);
                    }
                }, 20 * (pageIndex - 1), 20));
            } else if (requestKey.startsWith(AppUtils.buildChannelAction(null, "Home.Floating.FirstRecommend"))) {
                TaskDispatcher.getInstance().submit(new RecommendRoomsRequest(new ResultCallback2<RoomParser>() {
                    @Override
                    public void onResult(RoomParser roomParser) {
                        dispatchRooms(roomParser, callback);
                    }
                }, 20 * (pageIndex - 1), 20));
            }
        }
    },
    ME {
        @Override
        public void load(final RoomListCallback callback) {
            int pageIndex = RoomListSource.pageIndex / 20 + 1;
            // The exact File.Follow action is checked first and loads the follows of the user
            // whose id is held in channelId.
            if (requestKey.equals(AppUtils.buildChannelAction(null, "File.Follow"))) {
                // 指定用户的关注房间列表
                loadFollows(channelId, pageIndex, callback);
                return;
            }
            if (requestKey.startsWith(AppUtils.buildChannelAction(null, "My.Follow"))) {
                // 我的关注房间列表
                if (!AppSettings.getInstance().isGuest()) {
                    loadFollows(AppSettings.getInstance().getUserId(), pageIndex, callback);
                }
                return;
            }
            if (requestKey.startsWith(AppUtils.buildChannelAction(null, "My.RecFollow"))) {
                TaskDispatcher.getInstance().submit(new RoomDetailRequest(20, new ResultCallback2<RoomParser>() {
                    @Override
                    public void onResult(RoomParser roomParser) throws Exception {
                        dispatchRooms(roomParser, callback);
                    }
                }));
            } else if (requestKey.startsWith(AppUtils.buildChannelAction(null, "My.Manage"))) {
                TaskDispatcher.getInstance().submit(new RoomTypeRequest(pageIndex, new ResultCallback2<RoomParser>() {
                    @Override
                    public void onResult(RoomParser roomParser) throws Exception {
                        dispatchRooms(roomParser, callback);
                    }
                }));
            } else if (requestKey.startsWith(AppUtils.buildChannelAction(null, "My.History"))) {
                String pidsStr = AppSettings.getInstance().getHistoryRoomIds();
                // Counts the comma-separated history ids, so an empty or missing history sends no
                // request.
                int size = 0;
                if (!TextUtils.isEmpty(pidsStr)) {
                    String[] aPids = pidsStr.split(",");
                    if (aPids != null) {
                        size = aPids.length;
                    }
                }
                // 请求最近浏览的房间列表
                if (size > 0) {
                    TaskDispatcher.getInstance().submit(new KeywordRequest2(pidsStr, new ResultCallback2<RoomParser>() {
                        @Override
                        public void onResult(RoomParser roomParser) throws Exception {
                            dispatchRooms(roomParser, callback);
                        }
                    }));
                }
            } else if (requestKey.startsWith(AppUtils.buildChannelAction(null, "My.Guard"))) {
                // 我的守护
                TaskDispatcher.getInstance().submit(new GetPageStatReq(new ResultCallback2<RoomParser>() {
                    @Override
                    public void onResult(RoomParser roomParser) throws Exception {
                        dispatchRooms(roomParser, callback);
                    }
                }, CommonSetting.getInstance().getCurrentUserId(), pageIndex, 10));
            } else if (requestKey.startsWith(AppUtils.buildChannelAction(null, "My.Fans"))) {
                TaskDispatcher.getInstance().submit(new UserRoomRequest2(
                        (ResultCallback2<RoomParser>) roomParser -> dispatchParsedRooms(roomParser, callback),
                        pageIndex, CommonSetting.getInstance().getCurrentUserId()));
            }
        }

        // Shared by both follow branches; the result goes through dispatchRooms, so a short list
        // is topped up.
        protected void loadFollows(long userId, final int pageIndex,
                                   final RoomListCallback callback) {
            TaskDispatcher.getInstance().submit(new UserTypeRequest(userId, pageIndex, new ResultCallback2<RoomParser>() {
                @Override
                public void onResult(RoomParser roomParser) throws Exception {
                    dispatchRooms(roomParser, callback);
                }
            }));
        }
    },
    DEFAULT() {
        @Override
        public void load(final RoomListCallback callback) {
            // With no base list, the filling request's rooms are delivered unfiltered through
            // onGotListFirst.
            loadFillingList(callback, null);
        }
    };

    /**
     * Written by fromTag before load is called; HOME and ME branch on it, and a null key makes
     * their startsWith calls throw.
     */
    public String requestKey;
    public long channelId;
    public int sourceType;

    /**
     * Item offset of the page to load, shared by every constant; see the page arithmetic in load.
     */
    public static int pageIndex = -1;
    /**
     * Lists shorter than this after filtering are topped up by a filling request.
     */
    private static int minListSize;
    /**
     * Id passed to the filling search request in loadFillingList.
     */
    private static int liveListId;

    static {
        minListSize = 15;
        liveListId = 886;
    }

    /**
     * Unlike dispatchRooms, neither overload tops up a short list; a failed parse or a null
     * callback delivers nothing.
     */
    protected static void dispatchParsedRooms(RoomParser parser, RoomListCallback callback) {
        if (callback != null && parser.isSuccess()) {
            ArrayList<RoomNode> rooms = parser.getRooms();
            filterRooms(rooms);
            callback.onGotListFirst(rooms);
        }
    }

    protected static void dispatchParsedRooms(RoomListParser parser,
                                              RoomListCallback callback) {
        if (callback != null && parser.isSuccess()) {
            ArrayList<RoomNode> rooms = parser.rooms;
            filterRooms(rooms);
            callback.onGotListFirst(rooms);
        }
    }

    // 去掉未开播的房间和来源为 12 的房间
    protected static void filterRooms(ArrayList<RoomNode> rooms) {
        // Removes through the iterator, so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<RoomNode> nodeIterator = rooms.iterator();
        while (nodeIterator.hasNext()) {
            RoomNode node = nodeIterator.next();
            if (node.playState == 0) {
                nodeIterator.remove();
            } else if (node.roomSource == 12) {
                nodeIterator.remove();
            }
        }
    }

    protected static void dispatchRooms(RoomParser roomParser,
                                        RoomListCallback callback) {
        // The filtered list is delivered first; if fewer than 15 rooms remain, that same list
        // object is extended later and delivered again through onGotListSecond.
        if (callback != null && roomParser.isSuccess()) {
            ArrayList<RoomNode> roomList = roomParser.getRooms();
            filterRooms(roomList);
            callback.onGotListFirst(roomList);
            if (roomList.size() < minListSize) {
                RoomListSource.loadFillingList(callback, roomList);
            }
        }
    }

    /**
     * Used for channel 16; its result goes through dispatchRooms, so it too can be topped up.
     */
    private static void loadFirstPage(final RoomListCallback callback, final int pageIndex) {
        TaskDispatcher.getInstance().submit(new RecommendRoomsRequest(new ResultCallback2<RoomParser>() {
            @Override
            public void onResult(RoomParser roomParser) {
                dispatchRooms(roomParser, callback);
            }
        }, 20 * (pageIndex - 1), 20));
    }

    public abstract void load(final RoomListCallback callback);

    private static void loadFillingList(final RoomListCallback callback,
                                        final ArrayList<RoomNode> topList) {
        // Always requests the first 20 rooms of liveListId, whatever the current page.
        TaskDispatcher.getInstance().submit(new RoomSearchRequest(new ResultCallback2<RoomParser>() {
            @Override
            public void onResult(RoomParser roomParser) throws Exception {
                ArrayList<RoomNode> nodeList = roomParser.getRooms();
                Iterator<RoomNode> iterator = nodeList.iterator();
                // Without a base list, the whole response is delivered. With one, rooms that are
                // not live or already present are appended until the list holds 20. For example, 9
                // base rooms plus 11 new live ones stop the loop at 20.
                if (topList == null) {
                    callback.onGotListFirst(nodeList);
                } else {
                    RoomNode roomNode;
                    while (iterator.hasNext()) {
                        roomNode = iterator.next();
                        if (roomNode.playState == 0) {
                            continue;
                        }
                        if (topList.contains(roomNode)) {
                            continue;
                        }
                        topList.add(roomNode);
                        if (topList.size() >= 20) {
                            break;
                        }
                    }
                    // The callback is still called when nothing was added, with the unchanged base
                    // list.
                    callback.onGotListSecond(topList);
                }
            }
        }, liveListId, StreamInfo.StreamSource.API, 0, 20));
    }

    public interface RoomListCallback {

        /**
         * First delivery of a filtered page; the second method receives the same list after
         * topping up.
         */
        void onGotListFirst(ArrayList<RoomNode> nodes);

        void onGotListSecond(ArrayList<RoomNode> nodes);

    }

    /**
     * A null tag throws on startsWith. The prefixes are tested in order, and anything unmatched
     * falls through to DEFAULT with the tag as its key.
     */
    public static RoomListSource fromTag(String tag) {
        ImLogger.debug("hsw", "RoomDataCollection from " + tag);
        if (tag.startsWith(AppUtils.buildChannelAction("Hot",
                null))) {
            HOT.sourceType = 1;
            return HOT;
        }
        if (tag.startsWith(AppUtils.getAppPackagePrefix()
                + "Channel.")) {
            CHANNEL.requestKey = AppUtils.getAppPackagePrefix()
                    + "Channel.";
            // Strips the channel prefix and an optional ".banner" suffix of 7 characters, so
            // "…Channel.123.banner" and "…Channel.123" both give 123; text that is not a number
            // makes Long.parseLong throw NumberFormatException.
            String typeIdStr = tag.endsWith(".banner") ? tag
                    .substring(CHANNEL.requestKey.length(), tag.length()
                            - 7) : tag
                    .substring(CHANNEL.requestKey.length());
            CHANNEL.channelId = Long.parseLong(typeIdStr);
            return CHANNEL;
        }

        if (tag.startsWith(AppUtils.buildChannelAction(null, "My"))) {
            // Any key under the My prefix keeps the full tag, because ME branches on its exact
            // sub-action.
            ME.requestKey = tag;
            return ME;
        }

        if (tag.equals(AppUtils.buildChannelAction(null, "File.Follow"))) {
            ME.requestKey = tag;
            return ME;
        }
        DEFAULT.requestKey = tag;
        return DEFAULT;
    }

}
