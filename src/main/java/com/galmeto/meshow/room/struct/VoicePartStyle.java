package com.galmeto.meshow.room.struct;

/**
 * Look of a voice-party tile in the room list: background, member-count icon and count text color
 * (resource ids).
 */
public class VoicePartStyle {
    public final int backgroundRes;
    public final int memberIconRes;
    public final int textColorRes;

    public VoicePartStyle(int backgroundRes, int memberIconRes, int textColorRes) {
        this.backgroundRes = backgroundRes;
        this.memberIconRes = memberIconRes;
        this.textColorRes = textColorRes;
    }
}
