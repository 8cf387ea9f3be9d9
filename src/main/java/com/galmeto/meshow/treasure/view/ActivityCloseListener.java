/*
 * Dialog button handler for TreasureDetailActivity's low-balance prompt: on click it dismisses the
 * dialog, then calls AppUtils.openPaymentNoRoom with the stored activity.
 */
package com.galmeto.meshow.treasure.view;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.AppUtils;

class ActivityCloseListener implements DialogInterface.OnClickListener{
    final TreasureDetailActivity activity;

    ActivityCloseListener(TreasureDetailActivity treasureDetailActivity) {
        activity = treasureDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        AppUtils.openPaymentNoRoom(activity);
    }
}
