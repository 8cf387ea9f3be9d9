package com.galmeto.engine.agroa;

/**
 * The channel and user an Agora engine joins with.
 */
public class AgoraEngineConfig {
    public int mUid;
    public String mChannel;
}
