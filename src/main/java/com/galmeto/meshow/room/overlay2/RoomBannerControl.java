/*
 * Hosts the room's web banner. It inflates the banner from a ViewStub, loads banners for the
 * anchor when a room of type 1 loads, and shows or hides it with the activity lifecycle and the
 * soft keyboard. Text actions from the banner go to the InputCallback, and event data is opened as
 * a URL in a web view unless the current user is the anchor. The suspended flag is set while the
 * keyboard is up, so onPause and onResume then leave the banner's visibility alone. destroy
 * releases and nulls the manager, after which all manager calls here are skipped.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomBannerWebManager;
import com.galmeto.meshow.room.util.RoomUtils;

public class RoomBannerControl extends BasePanel implements RoomCallbacks.LifecycleListener {
    private boolean bannerEnabled = true;
    private RoomBannerWebManager webManager;
    private Context context;
    private InputCallback listener;
    private boolean suspended = false;
    protected long anchorId;

    public RoomBannerControl(Context context, View activityLayout, long anchorId, InputCallback listener, boolean activityAllowed) {
        this.context = context;
        this.anchorId = anchorId;
        this.listener = listener;
        // ViewStub.inflate replaces the stub in the layout, so this can succeed only once per
        // activity layout.
        View webBanner = ((ViewStub) activityLayout.findViewById(R.id.stub_room_banner_view)).inflate();
        // Show and hide changes of the banner are reported to the listener's onInputStateChanged.
        webManager = new RoomBannerWebManager(this.context, webBanner, activityLayout, shown -> ObjectUtils.ifNotEmpty(this.listener, l -> l.onInputStateChanged(shown)));
        webManager.setActivityAllowed(activityAllowed);
        webManager.setActionListener(text -> {
            // Empty text is dropped before it reaches the listener.
            if (TextUtils.isEmpty(text))
                return;
            if (this.listener != null) {
                this.listener.onInputText(text);
            }
        });
        webManager.setEventListener(data -> {
            String url = (String) data;
            if (data == null) return;
            if (this.anchorId == CommonSetting.getInstance().getCurrentUserId()) {
                return; // 主播本人不打开webview
            }
            RoomUtils.openWebView(this.context, ResUtil.getString3(R.string.kk_dynamic_detail), url);

        });
    }

    public void resumeBanner() {
        // The null check is repeated inside the posted action because destroy may clear webManager
        // before the action runs.
        if (webManager != null)
            runOnMainThread(() -> { if (webManager != null) webManager.show(); });
    }

    public void releaseBanner() {
        if (webManager != null)
            runOnMainThread(() -> {
                if (webManager != null)
                    webManager.onWebBannerHidden();
            });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        if (roomInfo != null) {
            anchorId = roomInfo.getAnchorId();
        }
        // anchorId is updated from any non-null room, but banners load only for room type 1 while
        // banners are enabled.
        if (webManager != null && roomInfo != null && roomInfo.getRoomType() == 1 && bannerEnabled) {
            webManager.loadBanners(anchorId, roomInfo.roomId2);
        }
    }

    public void refreshRoom(RoomInfo3 roomInfo) {
        if (roomInfo == null) return;
        onRoomLoaded(roomInfo);
    }

    @Override
    public void destroy() {
        if (webManager != null) {
            webManager.release();
            webManager = null;
        }
        // Dropping the listener stops banner callbacks that arrive after destroy from reaching the
        // host.
        if (listener != null) {
            listener = null;
        }
    }

    public void setBannerEnabled(boolean enable) {
        bannerEnabled = enable;
    }

    public void setBannerHidden(boolean hide) {
        if (webManager != null) {
            webManager.setEnabled(hide);
        }
    }

    public void setBannerOffset(int offset) {
        if (webManager != null) {
            webManager.setPaused(offset);
        }
    }

    @Override
    public void onPause() {
        if (webManager != null) {
            // While the keyboard has suspended the banner, pausing leaves its visibility alone;
            // auto-scroll is paused either way.
            if (!suspended)
                webManager.hide();
            webManager.pauseAutoScroll();
        }
    }

    @Override
    public void onResume() {
        if (webManager != null) {
            // While suspended, the banner stays hidden until onKeyboardHide shows it; auto-scroll
            // resumes either way.
            if (!suspended)
                webManager.show();
            webManager.resumeAutoScroll();
        }
    }

    public void pauseBanner() {
        if (webManager != null)
            runOnMainThread(() -> { if (webManager != null) webManager.hide(); });
    }

    @Override
    public void onKeyboardHide() {
        suspended = false;
        if (webManager != null)
            webManager.show();
    }

    @Override
    public void onKeyboardShow(int kh) {
        suspended = true;
        if (webManager != null)
            webManager.hide();
    }

    @Override
    public void clearRoomId() {
        if (webManager != null)
            webManager.reset();
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        // A new room starts unsuspended, so the next onResume shows the banner again.
        suspended = false;
        if (webManager != null)
            webManager.reset();
    }
}
