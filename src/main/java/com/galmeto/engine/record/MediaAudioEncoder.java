package com.galmeto.engine.record;

import java.util.List;

/** The microphone track of a recording. */
public class MediaAudioEncoder extends MediaEncoder {
    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, List<Long> resumeFrameCounts,
                             List<Boolean> clipKinds, List<Float> speeds) {
        super(muxer, listener, resumeFrameCounts, clipKinds, speeds);
    }
}
