package com.galmeto.meshow.push.fragment;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.meshow.push.bar.MultiVideoHostPanel;
import com.galmeto.meshow.push.bar.PushBottomBar;
import com.galmeto.meshow.push.panel.PreviewView;
import com.galmeto.meshow.room.overlay2.RoomViewDelegate;

/**
 * Push screen of a multi video room host: the seats of the audio screen with video, and the multi
 * video bottom bar whose mic badge follows the seat queue.
 */
public class MultiVideoPushFragment extends AudioPushFragment {
    @Override
    protected int getHostMode() {
        return 6;
    }

    @Override
    protected PreviewView.PreviewType getPreviewType() {
        return PreviewView.PreviewType.MultiVideo;
    }

    @NonNull
    @Override
    protected PushBottomBar createBottomBar() {
        return new MultiVideoHostPanel(getHostActivity(), rootView2, (RoomViewDelegate) createBottomBarActions(), popWindow, true);
    }

    @Override
    protected void initHelpers() {
        super.initHelpers();
        if (pushBottomBar instanceof MultiVideoHostPanel) {
            ((MultiVideoHostPanel) pushBottomBar).bindPresenter(audioPresenter);
        }
    }

    @Override
    public int getFragmentType() {
        return BitFlags.secondFlagTypeFour;
    }
}
