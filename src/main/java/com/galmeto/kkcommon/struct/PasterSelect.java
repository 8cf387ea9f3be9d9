/*
 * A chosen set of stickers paired with an int MsgTag; pics stays null until assigned.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PasterSelect {
    public ArrayList<PasterInfo> pics;
    public int MsgTag;

}
