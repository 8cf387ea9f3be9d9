/*
 * Pairs a count with a list of RoomNode entries, kept as two separate fields.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class BlackListBean {
    public int count;
    public ArrayList<RoomNode> blackList;
}
