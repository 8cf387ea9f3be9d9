/*
 * A RoomNode that also carries a list of nested rooms.
 */
package com.galmeto.meshow.room.roomlist;

import com.galmeto.kkcommon.struct.RoomNode;

import java.util.List;

public class RoomNodeListData extends RoomNode {

	public List<RoomNode> rooms;
	
	
}
