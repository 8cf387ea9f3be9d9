/*
 * Handles the confirm button of the removal dialog for one list position.
 */
package com.galmeto.meshow.main.roommanagerlist;

import android.content.DialogInterface;

class RoomManagerRemoveListener implements DialogInterface.OnClickListener {

    final RoomManagerListActivity activity;

    final int position;

    RoomManagerRemoveListener(RoomManagerListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked position minus 2 is used as the data index, so position 5 reads item 3; an
        // out-of-range index gives -1 and no request is sent.
        long userId = activity.adapter.getUserId(this.position - 2);
        if (userId > 0) {
            activity.mPresenter.removeRoomManager(userId);
        }
        dialog.dismiss();
    }
}
