/*
 * Specializes the MorePopup panel for mic mode: it reuses the parent's view with the paster row
 * hidden, and shows the mic switch icon and label according to whether the room delegate reports
 * it is running.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.RoomViewDelegate;

public class MicBottomBar extends MorePopup {

    public MicBottomBar(Context context, View anchorView, RoomViewDelegate listener, boolean enableGuide) {
        super(context, anchorView, listener, enableGuide);
    }

    @Override
    public View getView() {
        View view = super.getView();
        // Applied on every getView call, after the parent has built or returned its view.
        view.findViewById(R.id.paster_rl).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void refreshMicSwitch() {
        // Nothing is updated unless the roomControl is a RoomViewDelegate and both mic views exist.
        if (roomControl != null && micSwitchIcon != null &&
        micSwitchText != null && roomControl instanceof RoomViewDelegate) {
            // isRunning() picks the state: true gives the mic-on drawable and open-switch text,
            // false the mic-off drawable and close-switch text.
            boolean isOpen = ((RoomViewDelegate) roomControl).isRunning();
            micSwitchIcon.setImageResource(isOpen ?
                    R.drawable.meshow_push_mic_on_icon_selector : R.drawable.meshow_push_mic_off_icon_selector);
            micSwitchText.setText(isOpen ? AppUtils.getStringRes(R.string.meshow_push_bottom_mic_open_switch) :
                    AppUtils.getStringRes(R.string.meshow_push_bottom_mic_close_switch));
        }
    }
}
