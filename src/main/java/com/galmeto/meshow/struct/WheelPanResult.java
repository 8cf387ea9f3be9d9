/*
 * Holds winner and loser ids, the award, a message tag and an actor reward.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class WheelPanResult {

    public long winnerId;
    public long loserId;
    public long award;
    public long MsgTag;

    public long actorReward;
}
