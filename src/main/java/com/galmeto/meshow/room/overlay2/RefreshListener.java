/*
 * Single-method callback, onRefresh, with no arguments and no result.
 */
package com.galmeto.meshow.room.overlay2;

public interface RefreshListener {
    void onRefresh();
}
