package com.galmeto.meshow.room.pkrank;

import android.content.Context;

import com.galmeto.meshow.goldtask.GoldTaskRefreshBase;

public class PKRankPlaceholderPage extends GoldTaskRefreshBase {

    private Context context;

    /** The page hands its context over again on each show; it is kept for the page's views. */
    public void setContext(Context context) {
        this.context = context;
    }

    public void initContext(Context context) {

    }

    public void setListener(PlaceholderListener listener) {

    }

    public void releaseContext(Context context) {

    }

    public interface PlaceholderListener {

    }
}
