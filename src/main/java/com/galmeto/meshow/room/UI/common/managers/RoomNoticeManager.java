package com.galmeto.meshow.room.UI.common.managers;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The unread notice count on the room's bottom bar; hidden while there is nothing to read.
 */
public class RoomNoticeManager {

    private final TextView noticeView;

    public RoomNoticeManager(View root) {
        noticeView = root == null ? null : root.findViewById(R.id.bottom_notice);
    }

    public void update(long value) {
        if (noticeView == null) {
            return;
        }
        noticeView.setText(value > 99 ? "99+" : String.valueOf(value));
        noticeView.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
    }
}
