/*
 * Base whose onRefresh does nothing unless a subclass overrides it.
 */
package com.galmeto.meshow.goldtask;

public abstract class GoldTaskRefreshBase {

    public void onRefresh() {

    }

}
