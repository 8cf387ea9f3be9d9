package com.galmeto.kkcommon.sns.socket;

import android.os.Bundle;

import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;

/**
 * The room fragment's answers to what the room socket asks of the viewer: an invitation to change
 * the nickname, and the move of a program room to another actor. A fragment overrides what it shows.
 */
public abstract class RoomMessageListener {

    /** bundle: the invitation's texts, as the socket listener passes them. */
    public void onModifyNickInvite(Bundle bundle) {
    }

    public void onProgramRoomChange(ProgRoomChangeParser parser) {
    }
}
