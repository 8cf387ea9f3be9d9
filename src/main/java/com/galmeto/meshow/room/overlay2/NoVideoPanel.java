/*
 * Manages two lazily inflated overlays in a live room: a no-video notice and an end-of-stream
 * panel listing recommended rooms. Room callbacks drive it. onLiveEnd fetches recommended rooms
 * through refreshNodes and shows the end panel, while onLiveStart and onUserUpdate hide both
 * overlays. View changes are posted to a Handler bound to the thread that built the panel, so
 * inflation and visibility changes run in order on that thread. The RoomPanelView callback is
 * enabled or disabled alongside these overlays. The EndStreamView is built on the first end-panel
 * show and reused with fresh data after that.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.RoomNodeManager;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.EndStreamView;
import com.galmeto.meshow.room.base.BaseMeshowHoriFragment;

import java.util.ArrayList;

public class NoVideoPanel extends BasePanel implements RoomCallbacks.GiftListener, RoomCallbacks.RoomListener,RoomCallbacks.NobleListener  {


    Context context;
    RoomInfo3 roomInfo;

    View rootView;

    RoomPanelView videoCallback;
    View noVideoView;
    private ViewStub noVideoStub;
    View endPlayView;
    ViewStub endPlayStub;
    Handler handler;
    TextView noticeText;
    /**
     * Refreshed from AppSettings on room load and before each end-panel show, but only for
     * non-visitors. Otherwise it keeps its earlier value, initially false.
     */
    boolean nodeEnabled = false;
    /**
     * Created on the first end-panel show and reused after that; destroy releases it and sets it
     * to null.
     */
    private EndStreamView nodePanel;

    public NoVideoPanel(Context context, View rootView, RoomPanelView videoCallback) {
        this.context = context;
        this.rootView = rootView;
        this.videoCallback = videoCallback;

        // The stubs are only looked up here. Inflation waits until a view must actually be shown;
        // see inflateViews.
        noVideoStub = rootView.findViewById(R.id.stub_no_video_view);
        endPlayStub = rootView.findViewById(R.id.end_play_view_stub);
        // A Handler built with no looper argument binds to the looper of the constructing thread,
        // so every posted runnable below runs there.
        handler = new Handler();
    }

    /**
     * Inflates each stub at most once, because a non-null view field skips it. A ViewStub can be
     * inflated only once, so this guard keeps repeat calls harmless. noticeText is set only when
     * the no-video stub inflates.
     */
    private void inflateViews(){
        if (noVideoView == null && noVideoStub != null) {
            noVideoView = noVideoStub.inflate();
            noticeText = noVideoView.findViewById(R.id.novideo_notice);
        }
        if (endPlayView == null && endPlayStub != null) {
            endPlayView = endPlayStub.inflate();
        }
    }

    /**
     * Hides both overlays on the handler thread. Views not yet inflated are skipped, so this does
     * nothing before the first show.
     */
    private void hideViews(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noVideoView!= null) noVideoView.setVisibility(View.GONE);
                if (endPlayView!= null) endPlayView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 pre) {
        roomInfo = pre;
        // Visitors keep the previous nodeEnabled value.
        if (!AppSettings.getInstance().isVisitor()) {
            nodeEnabled = AppSettings.getInstance().isFollowing(roomInfo.getRoomId());
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Any activation change hides the end panel at once, without going through the handler.
        if (endPlayView != null) endPlayView.setVisibility(View.GONE);
        // Refreshes recommendations once per flag set on BaseMeshowHoriFragment. Clearing the flag
        // straight after means a second setActive(true) does nothing until the flag is set again.
        if (isRoomTypeOne() && active && BaseMeshowHoriFragment.isRoomActive()){
            refreshNodes();
            BaseMeshowHoriFragment.clearRoomActive();
        }
    }

    /**
     * Returns for horizontal rooms before anything is posted. Otherwise it posts inflation and the
     * end-panel display, so a call from any thread ends up on the handler's thread.
     */
    void showNodes(ArrayList<RoomNode> nodes){
        // Horizontal rooms never show the end panel.
        if (isHoriRoom()){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Goes through the static helper, which only calls inflateViews on this instance.
                NoVideoPanel.this.ensureViewsInflated(NoVideoPanel.this);
                if (endPlayView != null) {
                    // The end panel is given its data before it is made visible.
                    showNodePanel(nodes);
                    endPlayView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Drops every pending posted runnable, so none touches views after destroy. The views
        // themselves are not hidden here.
        handler.removeCallbacksAndMessages(null);
        if (nodePanel != null) {
            nodePanel.release();
            nodePanel = null;
        }
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        if (endPlayView != null) {
            endPlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLiveEnd() {
        // refreshNodes acts only while the video callback is active. The callback is then disabled
        // whether or not nodes were shown.
        refreshNodes();
        if (videoCallback!= null){
            videoCallback.setEnabled(false);
        }
        DebugLog.verbose("hsw", "0124=== hide Video");
    }

    @Override
    public void onLiveStart() {
        hideViews();
    }

    public void hideNoVideo(){
        DebugLog.verbose("hsw", "0124=== hideNoVideo");
        // Posts a hide of the notice only. Unlike showHasVideo, it leaves the video callback's
        // enabled state alone.
        hideNoVideoView(false);
    }

    public void showHasVideo(){
        DebugLog.verbose("hsw", "0124=== showHasVideo");
        // Same hide as hideNoVideo, but the same posted step also re-enables the video callback.
        hideNoVideoView(true);
    }


    /**
     * Shows RoomNodeManager's recommended rooms for the current room id, but only while
     * videoCallback reports active. It reads roomInfo, so onRoomLoaded must have run first.
     */
    protected void refreshNodes(){
        if (videoCallback.isActive()) {
            showNodes((ArrayList) RoomNodeManager.getInstance().getRecommendRooms(roomInfo.getRoomId()));
        }
    }

    public void showBackButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the notice with a fixed message and disables video. It stays up until
                // hideViews, hideNoVideo or showHasVideo hides it.
                inflateViews();
                if (noVideoView!= null){
                    noVideoView.setVisibility(View.VISIBLE);
                    noticeText.setText(R.string.kk_room_actor_right_back);
                }
                if (videoCallback!= null){
                    videoCallback.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onFollowChanged(boolean followed, long follows) {
        if (followed) {
            // A statistic is reported only on follow, not on unfollow.
            StatisticsReporter.insertNormalPage(context, "311", "31102");
        }
        // Updates the end panel only while it is on screen and already built. isShown also
        // requires every ancestor to be visible.
        if (endPlayView != null && endPlayView.isShown() && nodePanel != null) {
            nodePanel.setFollowed(followed);
            nodePanel.loadCount();
        }

    }

    /**
     * 结束界面
     *
     * @param nodeRooms
     */
    private void showNodePanel(ArrayList<RoomNode> nodeRooms) {
        // Re-reads the follow state right before each show, so a follow made since room load is
        // reflected.
        if (!AppSettings.getInstance().isVisitor()) {
            nodeEnabled = AppSettings.getInstance().isFollowing(roomInfo.getRoomId());
        }
        // The first show constructs the panel with the data; later shows push new data into the
        // same instance.
        if (nodePanel == null) {
            nodePanel = new EndStreamView(context, nodeEnabled, endPlayView, roomInfo, nodeRooms);
        } else {
            nodePanel.updateData(nodeEnabled, roomInfo, nodeRooms);
        }
        // The listener is set on every show, for a newly built panel and for a reused one alike.
        nodePanel.setListener(new EndStreamView.EndStreamListener() {
            @Override
            public void onCloseClicked() {
                // Close hides the end panel directly rather than through the handler, then clears
                // the video callback.
                endPlayView.setVisibility(View.GONE);
                if (videoCallback != null) {
                    videoCallback.clear();
                }
            }

            @Override
            public void onRoomClicked(RoomNode node) {
                // A recommended room picked on the end panel is handed to the video callback.
                if (videoCallback != null) {
                    videoCallback.setRoomNode(node);
                }
            }

            @Override
            public void onAvatarClicked(RoomInfo3 roomInfo) {
                AppUtils.openUserProfile(context, roomInfo.getRoomId(), "311");
            }

            @Override
            public void onFollowClicked(boolean fullscreen) {
                // fullscreen is passed straight through as the video callback's visibility.
                if (videoCallback != null) {
                    videoCallback.setVisible(fullscreen);
                }
            }
        });
    }
    @Override
    public void onEnterRoom() {

    }

    @Override
    public void onExitRoom() {

    }

    @Override
    public void onUserUpdate(UserInfo user) {
        hideViews();
    }

    /**
     * Static route to inflateViews, used from the runnable posted in showNodes.
     */
    static void ensureViewsInflated(NoVideoPanel view) {
        view.inflateViews();
    }

    @Override
    public void onRoomSwitched(RoomInfo3 pre) {
        // A room switch only disables video. The overlays stay as they are until another callback
        // hides them.
        if (videoCallback != null){
            videoCallback.setEnabled(false);
        }
    }

    /**
     * Always hides the notice. showCallbackView decides whether video is re-enabled in the same
     * posted step, which keeps both changes ordered behind earlier posts.
     */
    private void hideNoVideoView(boolean showCallbackView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noVideoView!= null){
                    noVideoView.setVisibility(View.GONE);
                }
                if(showCallbackView){
                    if (videoCallback!= null){
                        videoCallback.setEnabled(true);
                    }
                }
            }
        });
    }
}
