/*
 * An empty bottom-sheet popup that passes the context to BottomPopupView and adds no layout or
 * behaviour of its own.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class VoicePartyRankPop extends BottomPopupView {

    public VoicePartyRankPop(Context context) {
        super(context);
    }

}
