package com.galmeto.kkcommon.share;

/**
 * Callbacks for a group being chosen and for the picker being dismissed.
 */
public interface ShareGroupListener {

    void onGroupChosen();

    void onDismissed();
}
