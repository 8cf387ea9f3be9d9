package com.galmeto.meshow.main.homeFrag.i;

/**
 * What every home channel tab offers its model: the outcome of a load, the refresh clock and the
 * list refresh. onReset runs when a load has finished; a refreshing load restarts the stale clock.
 */
public interface BaseListView {

    void handleLoadResult(boolean hasData);

    void markRefreshTime();

    void refreshAdapters();

    default void onReset(boolean refresh) {
        if (refresh) {
            markRefreshTime();
        }
    }

    /** A refresh message for the shown tab redraws its rooms (play states, counts). */
    default void onRefresh() {
        refreshAdapters();
    }
}
