/*
 * Page contract adding refresh, activation, pause and root-view access to activity lifecycle
 * callbacks.
 */
package com.galmeto.meshow.goldtask;

import android.view.View;

import com.galmeto.kkcommon.lifecycle.ActivityCallback;

public interface TaskPageView extends ActivityCallback {
    void refresh();
    void setActive(boolean active, boolean extra);
    void pause();
    View getView();
}
