/*
 * Tracks which users are on the mic and places their video surfaces for a guest view. micUserIds
 * keeps the local user first, then the owner and others in arrival order. addUserView requests a
 * template region, and RegionListener posts a RegionLayout to the main thread that adds, sizes and
 * records each SurfaceView. Every list or layout change returns early while layoutLocked is set.
 */
package com.galmeto.meshow.push.bar;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.overlay2.MicInfoPanel;
import com.galmeto.meshow.room.overlay2.MicVideoLayout;
import com.galmeto.meshow.room.overlay2.RoomActionListener;

import java.util.ArrayList;

public class GuestMicPanel extends MicVideoLayout {
    public GuestMicPanel(View view, RoomCallback roomController, int videoFullScreenHeight, RoomActionListener listener) {
        super(view, roomController, videoFullScreenHeight, listener);
    }

    @Override
    public ArrayList<Long> getMicUserIds() {
        // The id is cast to long so the boxed value is a Long like the list's elements; it is
        // inserted at index 0 only when absent, keeping self first without duplicates.
        if (!micUserIds.contains((long) AppSettings.getInstance().getUserId())) {
            micUserIds.add(0, (long) AppSettings.getInstance().getUserId());
        }
        return micUserIds;
    }

    @Override
    public void refreshMicLayout() {
        if (layoutLocked) return;

        // 从下标 1 开始，重新添加除自己外的所有视图
        int index = 1;
        // Each surface is removed before addUserView runs because RegionLayout skips any view
        // already in the container, so removal makes the region be requested and applied afresh. A
        // user with no stored view gets null here, and addUserView stops after the list check.
        while (micUserIds != null && index < micUserIds.size()) {
            Long userId = micUserIds.get(index);
            SurfaceView view = (SurfaceView) userViews.get(userId);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    container.removeView(view);
                    addUserView(userId, view);
                }
            });
            index++;
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        if (layoutLocked) return;

        if (!micUserIds.contains(roomInfo.getOwnerUserId())) {
            micUserIds.add(roomInfo.getOwnerUserId());
        }
        // The owner is appended before delegating, so the list already holds it when the parent's
        // onRoomLoaded runs.
        super.onRoomLoaded(roomInfo);
    }

    @Override
    public void addMicUser(long userId) {
        if (layoutLocked) return;

        // Only records the id; no surface is placed until addUserView is called with a view.
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
        }
    }

    @Override
    protected MicInfoPanel createMicHelper(View view) {
        return new MicInfoPanel(view, true);
    }

    @Override
    public void addUserView(long userId, View view) {
        if (layoutLocked) return;

        // The id is kept even when the view is null, so a user whose surface is not ready still
        // stays in the list.
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
        }
        if (view == null) return;
        requestMicRegion(userId, new RegionListener(this, view, userId));
    }

    @Override
    public void onVisibilityChanged(boolean enabled) {
        // Stored before the lock check so the flag stays current even while the layout is locked.
        layoutEnabled = enabled;

        if (layoutLocked) return;

        // On show, self is put back at the front and a room rank request is sent; on hide all
        // state is cleared.
        if (enabled) {
            if (!micUserIds.contains((long) AppSettings.getInstance().getUserId())) {
                micUserIds.add(0, (long) AppSettings.getInstance().getUserId());
            }
            roomController.sendRequest(RoomMessageBuilder.buildRoomRankRequest());
        } else {
            clearAllState();
        }
    }

    @Override
    protected void onUserClicked(Long userId) {
        // Taps on the local user's own tile are ignored.
        if (userId == AppSettings.getInstance().getUserId()) return;

        micListener.setRoomId(userId);
    }

    @Override
    public void onMembersChanged(long currentUser, ArrayList<Long> changedUsers, ArrayList<Long> joinOrLeftUserIds) {
        if (layoutLocked) return;

        super.onMembersChanged(currentUser, changedUsers, joinOrLeftUserIds);
    }

    /**
     * Binds one view and user id to an asynchronous region result; a null region leaves the view
     * unplaced.
     */
    class RegionListener implements MicTemplateManager.RegionCallback {
        final GuestMicPanel owner;
        final View view;
        final long userId;

        RegionListener(GuestMicPanel owner, View view, long userId) {
            this.owner = owner;
            this.view = view;
            this.userId = userId;
        }

        @Override
        public void onRegion(MicTemplateManager.Region region) {
            if (region == null) return;
            owner.runOnMainThread(new RegionLayout(this, region));
        }

        class RegionLayout implements Runnable {
            final RegionListener listener;
            final MicTemplateManager.Region region;

            RegionLayout(RegionListener listener, MicTemplateManager.Region region) {
                this.listener = listener;
                this.region = region;
            }

            @Override
            public void run() {
                if (listener.view == null) return;

                // 避免重复添加
                if (listener.owner.container.indexOfChild(listener.view) >= 0) return;

                SurfaceView videoView = (SurfaceView) listener.view;
                // Marks the surface as a media overlay so it draws above other SurfaceViews in the
                // window.
                videoView.setZOrderMediaOverlay(true);
                listener.owner.container.addView(listener.view);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.view.getLayoutParams();
                // Region values are percentages of the video area: with videoWidth 720, region x
                // 50 and w 25, the view is 720*25/100 = 180 px wide with a 360 px left margin.
                params.width = listener.owner.videoWidth * region.w / 100;
                params.height = listener.owner.videoHeight * region.h / 100;
                params.topMargin = region.y * listener.owner.videoHeight / 100;
                params.leftMargin = region.x * listener.owner.videoWidth / 100;

                if (listener.owner.joinedUserIds.contains(listener.userId)) {
                    params.leftMargin = listener.owner.videoWidth; // 放到右侧之外，也就是隐藏状态
                }

                // The first view stored for a user is kept; a later view for the same id does not
                // replace it.
                if (listener.owner.userViews.get(listener.userId) == null) {
                    listener.owner.userViews.put(listener.userId, listener.view);
                }
            }
        }
    }
}
