/*
 * Controls a DanmuSwitchView panel in view group 2. When the chat input panel is hidden,
 * onPanelHidden routes to onChatStateChanged(false), which turns danmu back on.
 */
package com.galmeto.meshow.room.overlay;

import android.view.View;

import com.galmeto.meshow.room.popup.input.DanmuSwitchView;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.OverlayCallback;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

public class GiftPanelHolder extends BaseViewController<DanmuSwitchView>
        implements RoomCallbacks.PanelVisibilityListener {

    public GiftPanelHolder(View view, OverlayCallback callback) {
        super(view, callback);
    }

    @Override
    protected DanmuSwitchView createPanel() {
        return new DanmuSwitchView();
    }

    @Override
    public int getGroupId() {
        return 2;
    }

    public void reset() {

    }

    /** The chat input closing ends chatting. */
    @Override
    public void onPanelHidden() {
        onChatStateChanged(false);
    }

    /**
     * Only the false case acts, re-enabling danmu on the view when it exists; true leaves the
     * switch as it is.
     */
    public void onChatStateChanged(boolean chating) {
        if (!chating) {
            if (null != view) {
                ((DanmuSwitchView) view).enableDanmu();
            }
        }
    }
}
