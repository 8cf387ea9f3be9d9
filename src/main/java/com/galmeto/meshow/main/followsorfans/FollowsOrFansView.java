/*
 * Callbacks through which the presenter returns each fans or follows page, echoing loadMore so the
 * view can replace or append.
 */
package com.galmeto.meshow.main.followsorfans;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.ui.MvpView;

public interface FollowsOrFansView extends MvpView {
    void onFansLoaded(RoomParser result, boolean loadMore);
    void onFollowsLoaded(RoomParser result, boolean loadMore);
}
