/*
 * Pairs a user id with a VoicePartyThemeInfo.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;

@Keep
public class VoicePartyThemeChangeInfo {

    public long userId;

    public VoicePartyThemeInfo themeInfo;
}
