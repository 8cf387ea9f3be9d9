package com.galmeto.meshow.room.UI.common.managers;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.DoneCallback;

/**
 * The room's follow button: a tap hands over to the room's share-and-follow callback.
 */
public class ShareFollowManager {

    private final View followButton;

    public ShareFollowManager(View root, int roomType, DoneCallback callback) {
        followButton = root == null ? null : root.findViewById(R.id.follow);
        if (followButton != null && callback != null) {
            followButton.setOnClickListener(v -> callback.onDone());
        }
    }
}
