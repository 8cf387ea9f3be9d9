/*
 * Groups a room's stickers into a picture list and a text list, both of PasterInfo.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class RoomPastersInfo {
    public ArrayList<PasterInfo> picturePasterList;
    public ArrayList<PasterInfo> textPasterList;
}
