package com.galmeto.meshow.room.pkrank;

import android.content.Context;

import com.galmeto.meshow.goldtask.GoldTaskRefreshBase;

public class PKRankPlaceholderPage extends GoldTaskRefreshBase {


    public void initContext(Context context) {

    }

    public void setListener(PlaceholderListener listener) {

    }

    public void releaseContext(Context context) {

    }

    public interface PlaceholderListener {

    }
}
