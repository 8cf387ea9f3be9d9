/*
 * Drives a top-line member view found in the root layout and an AudiencePopup list that is created
 * on demand for the loaded room. Member and list updates are moved onto the main thread through
 * runOnMainThread. They are then applied to the top-line view and to the popup, either when the
 * popup exists or only while it is showing, depending on the method. The popup is built lazily in
 * createAndShowPopup and set back to null by its own dismiss listener. It is closed on room load,
 * switch, clear, panel visibility changes and destroy. showNobleList does nothing until
 * onRoomLoaded has stored a RoomInfo3.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.sns.parser2.UserCountParser;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.NobleTopLineView;
import com.galmeto.meshow.room.message.RoomUserListParser;
import com.galmeto.meshow.room.poplayout.AudiencePopup;

public class NobleListPresenter extends BasePanel
        implements RoomCallbacks.LifecycleListener, RoomCallbacks.PanelVisibilityListener {

    /**
     * Set by onRoomLoaded and handed to the popup each time it is shown; showNobleList returns
     * early while it is null.
     */
    protected RoomInfo3 roomInfo;
    /**
     * Popup options copied into the popup on each show. Of these three, only hiddenByUser changes
     * in this class: onPanelShown sets it to true and onPanelHidden to false.
     */
    protected boolean autoRefresh;
    protected boolean hiddenByUser = false;
    protected boolean flagShown = false;
    protected NobleListListener userCardListener;
    /**
     * Null whenever no popup exists: createAndShowPopup sets it and the popup's dismiss listener
     * resets it. Being volatile, a read from any thread sees the latest write.
     */
    protected volatile AudiencePopup popup;
    View rootView;
    Context context;
    private NobleTopLineView nobleTopLineView;

    public NobleListPresenter(Context context, View rootView, NobleListListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.userCardListener = listener;
        // The view may be absent from the layout; every later use is either null-checked or passed
        // through ObjectUtils.ifNotEmpty.
        nobleTopLineView = (NobleTopLineView) rootView.findViewById(R.id.noble_list_view);
        if (nobleTopLineView != null) {
            // mainHandler is already set here, because BasePanel's constructor finishes before
            // this body runs.
            nobleTopLineView.init(userCardListener, mainHandler);
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * The whole build-and-show step runs on the main thread. A popup that already exists is reused
     * and refreshed. Otherwise a new one is created, with a dismiss listener that notifies
     * userCardListener and nulls the field so the next call builds a new popup.
     */
    private void createAndShowPopup() {
        runOnMainThread(() -> {
            if (popup == null) {
                popup = new AudiencePopup(context, userCardListener);
                popup.setOnDismissListener(() -> {
                    if (userCardListener != null) {
                        userCardListener.onClose();
                    }
                    popup = null;
                });
            }
            if (popup == null) {
                return;
            }
            popup.setHasPkAdvance(flagShown);
            popup.setMicEnabled(hiddenByUser);
            popup.setRoomInfo(roomInfo);
            popup.setTabMode(autoRefresh);
            popup.refreshTabs();
            // Options, room and tabs are applied before showAtBottom, and loadData starts only
            // after the popup is shown.
            popup.showAtBottom(rootView);
            popup.loadData();
        });
    }

    @Override
    public void onResume() {
    }

    public void showNobleList() {
        // Without a loaded room the request is dropped, not queued for later.
        if (roomInfo == null) {
            return;
        }
        DebugLog.verbose("RoomAudienceManager", "onPopList");
        createAndShowPopup();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // The open popup was filled for the previous room, so it is closed when a new room
        // arrives.
        this.roomInfo = roomInfo;
        if (isPopupShowing()) {
            dismissPopup();
        }
    }

    /**
     * The popup is updated only while it is showing; a popup that exists but is hidden is left
     * alone, unlike updateNobleInfo, which applies to any existing popup.
     */
    public void onNobleEnter(RoomMemberParser parser) {
        runOnMainThread(() -> {
            ObjectUtils.ifNotEmpty(nobleTopLineView, noble -> noble.onUserIn(parser));
            if (isPopupShowing()) {
                popup.applyRoomMembers(parser);
            }
        });
    }

    /**
     * Mirrors onNobleEnter, except that the popup gets updateViewerCount instead of
     * applyRoomMembers.
     */
    public void onNobleExit(RoomMemberParser parser) {
        runOnMainThread(() -> {
            ObjectUtils.ifNotEmpty(nobleTopLineView, noble -> noble.onUserOut(parser));
            if (isPopupShowing()) {
                popup.updateViewerCount(parser);
            }
        });
    }


    /**
     * Takes the message-package RoomMemberParser, not the sns one used by onNobleEnter.
     */
    public void updateNobleInfo(com.galmeto.meshow.room.message.RoomMemberParser parser) {
        runOnMainThread(() -> ObjectUtils.ifNotEmpty(popup, p -> p.applyViewerList(parser)));
    }

    public void updateNobleTop(com.galmeto.meshow.room.message.RoomMemberParser parser) {
        runOnMainThread(() -> ObjectUtils.ifNotEmpty(nobleTopLineView, noble -> noble.onNobleMembers(parser)));
    }

    public void onNobleCallback(UserCountParser parser) {
    }

    public void onUserCountChanged(UserCountParser parser) {
    }

    public void updateNobleWidget(RoomUserListParser parser) {
        runOnMainThread(() -> {
            if (isPopupShowing()) {
                popup.setTopGiftData(parser);
            }
        });
    }


    public void updateNobleList(RoomMember user) {
        runOnMainThread(() -> ObjectUtils.ifNotEmpty(popup, p -> p.updateViewer(user)));
    }

    /**
     * super runs first, so queued main-thread tasks never run after release. The popup is captured
     * before dismissPopup because the dismiss listener nulls the field, and the captured reference
     * is released afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        AudiencePopup current = popup;
        dismissPopup();
        ObjectUtils.ifNotEmpty(nobleTopLineView, NobleTopLineView::release);
        ObjectUtils.ifNotEmpty(current, p -> p.release());
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        if (isPopupShowing()) {
            dismissPopup();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (nobleTopLineView != null) {
            nobleTopLineView.reset();
        }
    }

    public void openUserCard(long userId) {
        if (userId != 0 && userCardListener != null) {
            userCardListener.openUserCard(userId, -1);
        }
    }


    /**
     * Both visibility events close the popup. They differ only in the hiddenByUser value, which
     * the next createAndShowPopup passes to setMicEnabled.
     */
    @Override
    public void onPanelHidden() {
        hiddenByUser = false;
        dismissPopup();
    }

    @Override
    public void onPanelShown() {
        hiddenByUser = true;
        this.dismissPopup();
    }

    /**
     * Does nothing when there is no popup or it is not showing, so callers invoke it
     * unconditionally.
     */
    public void dismissPopup() {
        if (isPopupShowing()) {
            this.popup.dismiss();
        }
    }

    /**
     * A popup that exists but is not showing counts as not showing here.
     */
    protected boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Does not call BasePanel's version, so this panel does not resume the application. roomInfo
     * stays as it is until the next onRoomLoaded.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 newRoomInfo) {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (nobleTopLineView != null) {
            nobleTopLineView.reset();
        }
        if (isPopupShowing()) {
            dismissPopup();
        }
    }

    /** A user left the mic order: the open list drops them. */
    public void removeUser(long userId) {
        runOnMainThread(() -> ObjectUtils.ifNotEmpty(popup, p -> p.onOrderRemoved(userId)));
    }
}
