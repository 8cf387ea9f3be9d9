/*
 * Screen listing recommended rooms for one recommend title in a single-column ListView, with
 * pull-to-refresh, a loading and retry indicator, and paging. onCreate reads the title and channel
 * ids from the intent, and initViews wires the widgets. loadRooms submits a UserTypePageRequest
 * whose callback feeds onRoomsLoaded. The first load, retry and pull-to-refresh replace roomNodes
 * and register it with RoomNodeManager, while adapter paging appends to it. A tap opens a live
 * room, a video detail when the server allowed video and the room has one, or else the user's
 * profile.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.RoomNodeManager;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKSwipeRefreshLayout;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.main.homeFrag.adapter.HomeSingleColumnAdapter;
import com.galmeto.meshow.room.request.UserTypePageRequest;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class OfficialRecActivity extends BaseActivity {
    private ListView listView;
    private HomeSingleColumnAdapter adapter;
    /**
     * Accumulates every loaded page. It is cleared on each non-append load and handed to both the
     * adapter and RoomNodeManager.
     */
    private ArrayList<RoomNode> roomNodes;
    /**
     * Both ids are read from the intent in onCreate and default to 0. recommendTitleId selects
     * what loadRooms requests and also builds enterFrom; channelId only forms the page id used in
     * openRoom.
     */
    private int channelId, recommendTitleId;
    private KKSwipeRefreshLayout refreshLayout;
    private AnimProgressBar loadingProgress;
    /**
     * Set from videoShowState == 1 on each successful load. A failed load keeps the previous
     * value.
     */
    private boolean videoPlayable;

    /**
     * Created on demand in openRoom and reset to null by its dismiss callback, so a later tap
     * builds a new one.
     */
    private DynamicVideoDetail videoPlayer;
    /**
     * Stub playback source: it is never prepared, has no player and reports position 0.
     */
    private VideoPlaybackSource playerListener = new VideoPlaybackSource() {
        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return null;
        }

        @Override
        public long getPosition() {
            return 0;
        }
    };

    private void openRoom(RoomNode room, int pos) {
        if (room == null) return;
        // A non-zero playState means the room can be entered. The global log level is set to 14
        // and RoomListSource.pageIndex to the tapped position before entering.
        if (room.playState != 0) {
            CommonConfig.logLevel = 14;
            RoomListSource.pageIndex = pos;
            AppUtils.enterRoomNode(this, room);
        } else {
            // Otherwise the room's video is shown only when the last successful load allowed video
            // and this node carries videoShowInfo. It goes in a one-item list with dynamic source
            // 7, offset 0 and page id "71" plus channelId, so channel 5 gives "715", and
            // auto-load-all is turned on after show. Without a video, the user's profile opens.
            if (videoPlayable && room.videoShowInfo != null) {
                if (videoPlayer == null) {
                    videoPlayer = new DynamicVideoDetail(this, playerListener);
                    videoPlayer.setDismissCallback(() -> videoPlayer = null);
                }
                if (videoPlayer != null) {
                    ArrayList list = new ArrayList<>();
                    list.add(room.videoShowInfo);
                    videoPlayer.setUserId(room.userId);
                    videoPlayer.setDynamicFrom(7);
                    videoPlayer.setLoadOffset(0);
                    videoPlayer.setFromPageId("71" + channelId).showDetail(list, room.videoShowInfo, 0).show();
                    videoPlayer.setAutoLoadAll(true);
                }
            } else {
                AppUtils.openUserProfile(this, room.userId, "71" + channelId);
            }
        }
    }

    public void initViews() {
        initTitleBar(R.string.kk_SK_Recommendations);
        listView = (ListView) findViewById(R.id.channel_list_view);
        loadingProgress = findViewById(R.id.loading_progress);
        adapter = new HomeSingleColumnAdapter(this, listView);

        refreshLayout = findViewById(R.id.refresh_root);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        listView.setAdapter(adapter);

        // roomNodes is created here, so initViews must run before any loadRooms callback arrives.
        roomNodes = new ArrayList<>();
        // Retry, pull-to-refresh and the first load all request page 0 without append; only
        // adapter paging appends.
        loadingProgress.setRetryClickListener(view -> {
            loadingProgress.showLoading();
            loadRooms(0, false);
        });
        adapter.setPageListener(page -> loadRooms(page, true));
        refreshLayout.setOnRefreshListener(() -> {
            loadRooms(0, false);
        });
        adapter.setOnItemClickListener((room, pos) -> {
            if (room == null) return;
            openRoom(room, pos);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OfficialRecActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_official_recommendations);
        // The extras are read before initViews. loadRooms runs after it because its callback uses
        // refreshLayout, loadingProgress and adapter.
        recommendTitleId = getIntent().getIntExtra("recommendTitleId", 0);
        channelId = getIntent().getIntExtra("key_chanel", 0);
        initViews();
        loadRooms(0, false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The roomNodes parameter is the new page and shadows the field. The channelId parameter
     * receives recommendTitleId from loadRooms and also shadows the field.
     */
    private void onRoomsLoaded(long errorCode, ArrayList<RoomNode> roomNodes, int index, boolean append, int channelId) {
        refreshLayout.setRefreshing(false);
        // Any non-zero code ends the call. A failed append re-arms load-more, and a failed first
        // page shows a retry view with the message for that code.
        if (errorCode != 0) {
            if (append) {
                adapter.retryLoadMore();
            } else {
                loadingProgress.setRetryView(ErrorCodes.getMessage(errorCode));
            }
            return;
        }
        // A null or empty first page shows the error state, while an empty appended page carries
        // on.
        if (!append && (roomNodes == null || roomNodes.size() == 0)) {
            loadingProgress.showError();
            return;
        }
        // resetLoadState receives append itself as its flag.
        if (adapter != null) adapter.resetLoadState(append);
        if (!append) {
            loadingProgress.showContent();
            this.roomNodes.clear();
        }
        this.roomNodes.addAll(roomNodes);
        String enterFrom = AppUtils.buildChannelAction(channelId + "", null);
        // enterFrom is stamped on every accumulated node, including nodes from earlier pages. It
        // is built from recommendTitleId, so title 8 gives buildChannelAction("8", null).
        for (int i = 0; i < this.roomNodes.size(); i++) {
            this.roomNodes.get(i).enterFrom = enterFrom;
        }
        // Only a fresh list is registered with RoomNodeManager.
        if (!append) {
            RoomNodeManager.getInstance().setRoomNodes(this.roomNodes);
        }
        // The adapter receives the total room count, the full accumulated list and the newly
        // loaded page.
        if (adapter != null)
            adapter.setRoomItems(index, this.roomNodes, roomNodes);
    }

    private void loadRooms(int page, boolean append) {
        TaskDispatcher.getInstance().submit(new UserTypePageRequest(this, result -> {
            // videoPlayable changes only on success. The callback then always forwards the result
            // code, rooms and totalRoomCount, with recommendTitleId as the channel id. The request
            // carries recommendTitleId, the page and the fixed values 0 and 40.
            if (result.isSuccess()) {
                videoPlayable = (result.videoShowState == 1);
            }
            onRoomsLoaded(result.getResultCode(), result.rooms, result.totalRoomCount, append, recommendTitleId);
        }, recommendTitleId, 0, page, 40));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This key override and the lifecycle overrides below only wrap the super call with
        // instrumentation begin and end calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, OfficialRecActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OfficialRecActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OfficialRecActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OfficialRecActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OfficialRecActivity.class.getName());
        super.onStop();

    }

}
