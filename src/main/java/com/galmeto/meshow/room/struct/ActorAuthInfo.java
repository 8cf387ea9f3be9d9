/*
 * Plain holder of an int auth flag and a string level limit.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

@Keep
public class ActorAuthInfo {
    public int hasAuth;

    public String limitLevel;
}
