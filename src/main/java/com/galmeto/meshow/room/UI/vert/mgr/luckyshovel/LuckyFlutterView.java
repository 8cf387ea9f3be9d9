/*
 * Ribbon effect view that drives the inherited ribbon animation at one fixed level, and ignores
 * start requests while the inherited running flag is set.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.meshow.room.upgrade.LevelResources;
import com.galmeto.meshow.room.upgrade.RibbonFlutterView;

/**
 * 飘带特效
 */
public class LuckyFlutterView extends RibbonFlutterView {
    public LuckyFlutterView(Context context) {
        super(context);
    }

    public LuckyFlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets running before loading so a repeated call returns at once. Frame count and rank both
     * come from LevelResources for level 57, and post defers startTicker to a later pass of the
     * view's message queue.
     */
    public void addRiseRibbon() {
        if (running) {
            return;
        }
        running = true;
        level = 57;
        int count = LevelResources.getLevelIndex(level);
        int rank = LevelResources.getRankIndex(level);
        frameCount = count;
        loadLevelDrawables(rank);
        post(() -> startTicker());
    }
}
