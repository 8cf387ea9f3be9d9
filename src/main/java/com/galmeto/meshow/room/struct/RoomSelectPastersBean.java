/*
 * Holds a list of PasterInfo entries in the field pics.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.PasterInfo;

import java.util.List;

@Keep
public class RoomSelectPastersBean {
    public List<PasterInfo> pics;

}
