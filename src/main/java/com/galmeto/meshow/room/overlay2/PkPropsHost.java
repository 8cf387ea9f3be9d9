package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.PkProp;
import com.galmeto.kkcommon.struct.RoomUser;

/**
 * The room side of the PK props panel: who the local user and the current PK user are, prop
 * taps, and props used in the room.
 */
public interface PkPropsHost {
    RoomUser getSelfUser();

    RoomUser getCurrentUser();

    void onPropClick(PkProp prop, View view);

    void onPropLongClick(PkProp prop, View view);

    void onPropUsed(long senderId, String nickname, PkProp prop, boolean toOwner, boolean ownerIsCurrent,
                    boolean effectOnLeft);
}
