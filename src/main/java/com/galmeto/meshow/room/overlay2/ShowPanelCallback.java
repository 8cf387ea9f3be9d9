package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.util.TaskQueueThread.Task2;

/**
 * Deferred form of ShowPanelTask's 4:3 steps, posted when the layout was not ready. These steps
 * must stay in step with ShowPanelTask.run.
 */
class ShowPanelCallback extends Task2 {
	final ShowPanelTask task;

    ShowPanelCallback(ShowPanelTask task) {
        this.task = task;
    }

    /**
     * Runs without rechecking the stage or the layout.
     */
    @Override
    public void execute() {
        task.panel.vPkPanel.setVisibility(View.VISIBLE);
        // When the panel is hidden, only pkType 2 shows the fight panel and avatars.
        if (task.panel.isPanelVisible()) {
            if (task.animate) {
                task.panel.setPanelVisible(true);
            } else {
                if (task.panel.pkType == 2) {
                    task.panel.vPkFightPanel.setVisibility(View.VISIBLE);
                    task.panel.updateFightPanel();
                } else {
                	task.panel.resetTopHeight();
                }
                task.panel.vPkLikePanelCover.setVisibility(View.VISIBLE);
                task.panel.setAvatarAndNick();
                task.panel.vPkRightAvatarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (task.panel.pkType == 2) {
                task.panel.vPkFightPanel.setVisibility(View.VISIBLE);
                task.panel.updateFightPanel();
                task.panel.vPkLikePanelCover.setVisibility(View.VISIBLE);
                task.panel.setAvatarAndNick();
                task.panel.vPkRightAvatarLayout.setVisibility(View.VISIBLE);
            }
        }

        if (task.panel.pkType == 2) {
            task.panel.updateCenterWindow();
        } else {
            task.panel.vLikeSub.setVisibility(View.GONE);
        }

        if (task.panel.roomCallback != null)
            task.panel.roomCallback.hideAll();
    }
}
