/*
 * Connects a PkSeasonController's popups to a PKSeasonDataModel inside a room panel. The
 * controller is registered as a DataListener, so every model result reaches it. Its user actions
 * arrive through seasonActions, which turns them into paging, reload and fetch calls on the model.
 * The current season is requested as soon as the panel is built, and each loaded room triggers a
 * rank fetch for the room's user. destroy() clears and drops both the model and the controller,
 * after which every guarded call here does nothing.
 */
package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.overlay2.BasePanel;

public class PKSeasonRankPanel extends BasePanel {

    private PkSeasonController controller;
    private PKSeasonDataModel dataModel = new PKSeasonDataModel();
    private RoomInfo3 roomInfo;

    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor passes it to the controller.
     */
    private PkSeasonController.PkSeasonActions seasonActions = new PkSeasonController.PkSeasonActions() {
        @Override
        public void onHistoryPoolTapped() {
            ObjectUtils.ifNotEmpty(dataModel, u -> {
                u.loadMoreHistory();
            });
        }

        @Override
        public void onHistoryPoolDismissed() {
            ObjectUtils.ifNotEmpty(dataModel, u -> {
                u.reloadHistory();
            });
        }

        @Override
        public void hideAllPanels() {
            ObjectUtils.ifNotEmpty(dataModel, u -> {
                u.fetchCurrentSeason();
            });
        }

        @Override
        public void showActorPanel(long userId) {
            // Actor rank is fetched only after onRoomLoaded has stored a non-null room; a later
            // onRoomLoaded(null) disables this again.
            if (roomInfo == null) {
                return;
            }
            ObjectUtils.ifNotEmpty(dataModel, u -> {
                u.fetchActorRank(userId);
            });
        }

        @Override
        public void onActorTapped(long userId) {
            ObjectUtils.ifNotEmpty(dataModel, u -> {
                u.loadMoreActorHistory(userId);
            });
        }

        @Override
        public void onActorHistoryTapped(long userId) {
            ObjectUtils.ifNotEmpty(dataModel, u -> {
                u.reloadActorHistory(userId);
            });
        }
    };

    public PKSeasonRankPanel(Context context, View rootView, PopupHelper popupHelper) {
        controller = new PkSeasonController(context, rootView, popupHelper, seasonActions);
        dataModel.addListener(controller);
        // The season is requested right away; the controller, registered on the line above,
        // receives it through onCurrentSeason.
        dataModel.fetchCurrentSeason();
    }

    @Override
    public void destroy() {
        super.destroy();
        ObjectUtils.ifNotEmpty(dataModel, u -> {
            // Listeners are cleared before the model reference is dropped, so responses still in
            // flight reach no listener.
            dataModel.clear();
            dataModel = null;
        });
        ObjectUtils.ifNotEmpty(controller, v -> {
            controller.destroy();
            controller = null;
        });
    }

    public void showSeasonRank(long seasonId) {
        // The controller update runs inside the Runnable given to runOnMainThread, unlike the
        // other entry points here, which call the controller directly.
        runOnMainThread(() -> {
            ObjectUtils.ifNotEmpty(controller, v -> {
                v.updateIntroPopup(seasonId);
            });
        });
    }

    public void fetchActorRank(long userId) {
        ObjectUtils.ifNotEmpty(dataModel, u -> {
            u.fetchActorRank(userId);
        });
    }

    public void showHistory(long seasonId) {
        ObjectUtils.ifNotEmpty(controller, v -> {
            v.showIntroPopup(seasonId);
        });
    }

    public CurrentSeasonInfo getCurrentSeason() {
        // Returns null after destroy, before the first successful season fetch, and after a failed
        // one.
        if (dataModel == null) {
            return null;
        }
        return dataModel.getCurrentSeason();
    }

    public void onPanelShow() {
        ObjectUtils.ifNotEmpty(controller, v -> {
            v.onEndPK();
        });
    }

    public void onPanelHide() {
        ObjectUtils.ifNotEmpty(controller, v -> {
            v.onStartPK();
        });
    }

    public void addDataListener(PKSeasonDataModel.DataListener listener) {
        // Null listeners are ignored here; PKSeasonDataModel.addListener drops duplicates.
        if (listener == null) {
            return;
        }
        ObjectUtils.ifNotEmpty(dataModel, u -> {
            dataModel.addListener(listener);
        });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo3) {
        // The room is stored before the null check, so a null room also clears it and makes
        // showActorPanel a no-op.
        roomInfo = roomInfo3;
        if (roomInfo3 == null) {
            return;
        }
        ObjectUtils.ifNotEmpty(controller, v -> {
            controller.setRoomInfo(roomInfo3);
        });
        ObjectUtils.ifNotEmpty(dataModel, u -> {
            // Fetches the rank of the room's user; the model ignores a non-positive id.
            dataModel.fetchActorRank(roomInfo.getUserId());
        });
    }

    @Override
    public void onRoomSwitched(RoomInfo3 nextRoomInfo) {
        super.onRoomSwitched(nextRoomInfo);
        ObjectUtils.ifNotEmpty(controller, v -> {
            // Switching rooms hides every controller popup; the stored room stays until the next
            // onRoomLoaded.
            controller.hideAll();
        });
    }
}
