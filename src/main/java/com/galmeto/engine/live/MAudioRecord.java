package com.galmeto.engine.live;

/**
 * The callbacks of an engine's audio capture: its state messages, and the captured PCM for
 * callers that process it.
 */
public class MAudioRecord {
    public interface AudioInterface {
        void onAudioMessage(int messageType, Object data);
    }

    public interface AudioDataCallbackInterface {
        void onAudioData(byte[] pcm, int length, int sampleRate, int channels);
    }
}
