/*
 * Abstract watermark panel that shows the loaded room's user id and the current date over the
 * room. A room load fills the id and shows the layout, and it refreshes the date texts even
 * without room info. A room switch clears the id and hides the layout, as do panel hiding and
 * destroy, while panel showing reveals it again. Subclasses call showTimeText and hideTimeText to
 * toggle the separate time text.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public abstract class WaterMarkView extends BasePanel implements RoomCallbacks.PanelVisibilityListener {

    protected TextView idText;
    protected TextView timeText;
    protected TextView timeMarkText;
    protected View rootView;

    public WaterMarkView(View rootView) {
        // Only the layout root comes from the watermark layout; the three text views are looked up
        // from the view passed in.
        this.rootView = rootView.findViewById(R.id.kk_water_mark_layout_rootview);
        idText = rootView.findViewById(R.id.kk_water_mark_id);
        timeText = rootView.findViewById(R.id.kk_water_mark_time);
        timeMarkText = rootView.findViewById(R.id.kk_time_mark_tv);
    }

    public void showTimeText() {
        if (timeText != null) timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        if (idText != null) idText.setText(null);
        hideRoot();
    }

    /**
     * Threshold changes are ignored by this panel.
     */
    @Override
    protected void onThresholdChanged(boolean thresholdValue) {
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // The first-in-room flag is set on every load, before the null check.
        CommonSetting.getInstance().setFirstInRoom(true);
        if (roomInfo != null) {
            // Stores the room's user id in CommonConfig.openRoomId.
            CommonConfig.openRoomId = roomInfo.getUserId();
            runOnMainThread(() -> {
                if (idText != null)
                    idText.setText(ResUtil.getFormattedString(R.string.kk_water_mark_label, String.valueOf(roomInfo.getUserId())));
                showRoot();
            });

        }
        // Time texts are set on each load from the current clock, in dot-date and month-day
        // formats.
        runOnMainThread(() -> {
            if (timeText != null)
                timeText.setText(AppUtils.formatDateDot(System.currentTimeMillis()));
            if (timeMarkText != null)
                timeMarkText.setText(AppUtils.formatMonthDay(System.currentTimeMillis()));
        });
    }

    public void hideRoot() {
        if (rootView != null) rootView.setVisibility(View.GONE);
    }

    public void hideTimeText() {
        if (timeText != null) timeText.setVisibility(View.GONE);
    }

    public void showRoot() {
        if (rootView != null) rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        hideRoot();
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        // The event is posted only when in a live room whose type is 1.
        if (CommonSetting.getInstance().isInLiveRoom() && CommonSetting.getInstance().getLiveRoomType() == 1) {
            EventBus.post(new EventMessage(-65434));
        }
    }

    @Override
    public void onPanelHidden() {
        hideRoot();
    }

    @Override
    public void onPanelShown() {
        showRoot();
    }
}
