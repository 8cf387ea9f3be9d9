package com.galmeto.kkcommon.struct;

import java.util.List;

public class VoicePartyThemeListInfo {
    public List<VoicePartyThemeInfo> themeList;
}
