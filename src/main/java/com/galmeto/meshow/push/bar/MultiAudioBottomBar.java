package com.galmeto.meshow.push.bar;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.meshow.push.popup.MultiMicPopup;
import com.galmeto.meshow.room.multiple.MultipleVideoHostManager;
import com.galmeto.meshow.room.overlay2.RoomControl;

/**
 * Bottom bar of a multi audio room host. It has no PK; the mic button opens the seat popup of the
 * bound audio room.
 */
public class MultiAudioBottomBar extends PushBottomBar {
    private MultipleVideoHostManager audioRoom;
    private MultiMicPopup micPopup;

    public MultiAudioBottomBar(Context context, View view, RoomControl host, PopupHelper popupHelper, boolean allowMic) {
        super(context, view, host, popupHelper, allowMic);
        pkButton.setVisibility(View.GONE);
    }

    public void bindAudioRoom(MultipleVideoHostManager audioRoom) {
        this.audioRoom = audioRoom;
        micPopup = null;
    }

    @Override
    public void showMicPanel() {
        // Without a bound room there are no seats to show.
        if (audioRoom == null) {
            return;
        }
        if (micPopup == null) {
            micPopup = new MultiMicPopup(context, audioRoom);
        }
        showPopup(micPopup);
    }
}
