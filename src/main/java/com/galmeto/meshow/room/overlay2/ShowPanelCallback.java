/*
 * Deferred form of ShowPanelTask's display steps: ShowPanelTask stores one in the panel's
 * mRunAfterVideoReady when the video layout is not ready, and execute later repeats the same view
 * changes using the wrapped task's panel and animate flag. Unlike ShowPanelTask.run, it checks
 * neither pkStateCounter nor layout readiness before acting.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.util.TaskQueueThread.Task2;

class ShowPanelCallback extends Task2 {
	final ShowPanelTask task;

    ShowPanelCallback(ShowPanelTask task) {
        this.task = task;
    }

    @Override
    public void execute() {
        task.panel.pkRoot.setVisibility(View.VISIBLE);
        // With a running PK, animate hands the start to showHappyPkStart; otherwise pkType 2 shows
        // its match views and other types update the score bars.
        if (task.panel.isPkRunning) {
            if (task.animate) {
                task.panel.showHappyPkStart(true);
            } else {
                if (task.panel.pkType == 2) {
                    task.panel.initHappyPkViews();
                    task.panel.happyPkLayout.setVisibility(View.VISIBLE);
                    task.panel.updateHappyPkMatchLayout();
                } else {
                	task.panel.updateScoreBars();
                }
                task.panel.progressLine.setVisibility(View.VISIBLE);
                task.panel.showCover();
                task.panel.topRl.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a running PK only pkType 2 shows its match views, progress line, cover and
            // top area; other types just make pkRoot visible.
            if (task.panel.pkType == 2) {
                task.panel.initHappyPkViews();
                task.panel.happyPkLayout.setVisibility(View.VISIBLE);
                task.panel.updateHappyPkMatchLayout();
                task.panel.progressLine.setVisibility(View.VISIBLE);
                task.panel.showCover();
                task.panel.topRl.setVisibility(View.VISIBLE);
            }
        }

        if (task.panel.pkType == 2) {
            task.panel.updateCenterWindow();
        } else {
            task.panel.centerWindowImg.setVisibility(View.GONE);
        }

        if (task.panel.mRoomHandle != null)
            task.panel.mRoomHandle.onPanelHidden();
    }
}
