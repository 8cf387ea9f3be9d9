/*
 * Maps a room type to its background drawable, loaded by resource name through ResUtil. Types 23
 * and 24 share one image. Any unlisted type, including the 0 a fragment reports when it has no
 * room, gets the default.
 */
package com.galmeto.kkcommon.room;

import android.graphics.drawable.Drawable;

import com.galmeto.kkcommon.util.ResUtil;

public class RoomBackgrounds {
    public static Drawable getBackground(int roomType) {
        Drawable result = null;
        switch (roomType) {
            case 31:
                result = ResUtil.getDrawable("kk_voice_party_room_bg");
                break;
            case 14:
                result = ResUtil.getDrawable("kk_date_vert_fragment_background");
                break;
            case 27:
                result = ResUtil.getDrawable("kk_lucky_shovel_room_bg");
                break;
            case 23:
            case 24:
                result = ResUtil.getDrawable("kk_multi_push_room_bg");
                break;
            default:
                result = ResUtil.getDrawable("kk_meshow_vert_bg");
        }
        return result;
    }
}
