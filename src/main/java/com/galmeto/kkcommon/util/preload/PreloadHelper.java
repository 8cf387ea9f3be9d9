package com.galmeto.kkcommon.util.preload;

import com.galmeto.kkcommon.util.config.VoicePartyTagsConfigManager;
import com.galmeto.kkcommon.util.voiceparty.EmojConfigLoader;

/**
 * Starts loading the voice party configs (the seat emojis and the room labels) when a voice party
 * room's seat controller is built, so the emoji and label popups open with their lists ready.
 * Loads that are done or running are not repeated.
 */
public class PreloadHelper {

    private static final PreloadHelper INSTANCE = new PreloadHelper();

    public static PreloadHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        EmojConfigLoader.getInstance().loadConfig(null);
        VoicePartyTagsConfigManager.getInstance().loadTags(null);
    }
}
