/*
 * Push-room bottom bar variant that builds the full parent bar, then hides its PK button and, when
 * this layout contains one, its mic button.
 */
package com.galmeto.meshow.push.bar;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.RoomControl;

public class BottomPanelLite extends PushBottomBar {
    protected BottomPanelLite(Context context, View view, RoomControl viewDelegate, PopupHelper popupHelper, boolean allowMic) {
        super(context, view, viewDelegate, popupHelper, allowMic);
        pkButton.setVisibility(View.GONE);
        View micButton = view.findViewById(R.id.btn_mic_rl);
        // findViewById gives null when this layout lacks the mic id.
        if (micButton != null) {
            micButton.setVisibility(View.GONE);
        }
    }
}
