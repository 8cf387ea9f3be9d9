/*
 * Response bean with a room's theme, title, label id and notice text.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;

@Keep
public class VoicePartyRoomInfo extends BaseResponse {
    public VoicePartyThemeInfo themeInfo;
    public String roomTitle;
    public int labelId;
    public String notice;
}
