/*
 * Reacts to the end of one SVGA play on the PK season entrance by queuing the controller's next
 * loop step on its handler. After a first play (nextRound false), it queues the flip to the info
 * side at once. After the replay that follows the flip back, it queues another play after 180
 * seconds, or 30 seconds when StatisticsSwitch.isPreview is set.
 */
package com.galmeto.meshow.room.pkseason;

import android.os.Message;
import android.util.Log;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.opensource.svgaplayer.SVGACallback;

class SvgaPlaybackListener implements SVGACallback {
    final PkSeasonController owner;
    final boolean nextRound;

    SvgaPlaybackListener(PkSeasonController controller, boolean nextRound) {
        this.owner = controller;
        this.nextRound = nextRound;
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onFinished() {
        Log.d(PkSeasonController.TAG, "playSvga onFinished nextRound = " + nextRound);
        ObjectUtils.ifNotEmpty(owner.handler, target -> {
            if (!nextRound) {
                owner.handler.sendMessageDelayed(
                        Message.obtain(owner.handler, 1),
                        0
                );
            } else {
                // This message keeps the default arg1 of 0, so the next play has nextRound false
                // and the flip cycle repeats.
                owner.handler.sendMessageDelayed(
                        Message.obtain(owner.handler, 0),
                        StatisticsSwitch.isPreview ? 30000 : 180000
                );
            }

        });
    }

    @Override
    public void onStep(int i, double v) {

    }
}
