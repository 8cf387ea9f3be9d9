package com.galmeto.kkcommon.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * A LinearLayoutManager that survives the "inconsistency detected" error RecyclerView throws when
 * a list's data changed without the adapter being told in time (message lists fed from sockets):
 * the layout pass is dropped and the next one redraws the list.
 */
public class TryCatchLinearLayoutManager extends LinearLayoutManager {

    public TryCatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.error("TryCatchLinearLayoutManager", "layout dropped: " + e.getMessage());
        }
    }
}
