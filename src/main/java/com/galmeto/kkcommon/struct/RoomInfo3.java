package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.room.gift.Gift;

import java.util.ArrayList;

/**
 * Room fields added on top of those inherited from UserInfo.
 */
public class RoomInfo3 extends UserInfo implements Cloneable {
    
	private static final long serialVersionUID = 5707193782742671533L;

    public long roomId2;

    /** 封面图路径 */
    public String coverUrl;
    
    public String notice;
    
    public String tag;
    
    public String anchorName;
    
    public int level;
    
    public int status;

    /**
     * Stays -1 until a caller sets a room type.
     */
    public int type = -1;
    
    public ArrayList<Gift> gifts;
    
    public String province2;

    @Override
    public RoomInfo3 clone() {
		return (RoomInfo3) super.clone();
	}

}
