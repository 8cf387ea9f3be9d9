/*
 * Base for tasks that are ForwardingPlayers built over an OverlayCallback and do their work in
 * execute().
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.room.overlay2.ForwardingPlayer;
import com.galmeto.meshow.room.overlay2.OverlayCallback;

public abstract class BaseTask extends ForwardingPlayer {

    public BaseTask(OverlayCallback owner) {
        super(owner);
    }

    public abstract void execute();
}
