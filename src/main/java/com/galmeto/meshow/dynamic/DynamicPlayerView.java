/*
 * Describes a player view that receives activity lifecycle callbacks, takes play-state flags,
 * reacts to page selection and exposes its view, key and visibility.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.kkcommon.lifecycle.ActivityCallback;

public interface DynamicPlayerView extends ActivityCallback {
    void setPlayState(boolean autoPlay, boolean autoPase);

    void onPageSelected();

    View getView();

    String getPlayerKey();

    boolean isShown();
}
