/*
 * Pairs a room id string with an ordered list of RoomPost messages.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.meshow.room.chat.RoomPost;

import java.util.ArrayList;

public class ChatHistory {
    public String roomId;

    public ArrayList<RoomPost> messages;
}
