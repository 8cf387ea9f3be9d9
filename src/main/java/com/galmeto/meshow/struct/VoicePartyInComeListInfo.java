/*
 * Ranking entries with a shared portrait prefix and a total income.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class VoicePartyInComeListInfo {

    public List<VoicePartyInComeInfo> rankInfo;

    public String portraitPrefix;

    public long income;

}
