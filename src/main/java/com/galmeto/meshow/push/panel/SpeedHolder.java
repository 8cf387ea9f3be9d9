/*
 * Push panel whose view is a RoomFansInfoView, created fresh for each createPresenter call.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.push.panel.program.RoomFansInfoView;

public class SpeedHolder extends AbstractPushPanel<RoomFansInfoView> {
    public SpeedHolder(View layout, DismissCallback callback, Context context) {
        super(layout, callback, context);
    }

    @Override
    protected RoomFansInfoView createPresenter() {
        return new RoomFansInfoView();
    }
}
