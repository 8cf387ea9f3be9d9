package com.galmeto.engine.push.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The muxer the push encoders may write to besides the stream. It keeps the time of every sample
 * written per track.
 */
public class KkMediaMuxer {
    private final List<Long> videoTimes = new ArrayList<>();
    private final List<Long> audioTimes = new ArrayList<>();

    public synchronized void writeSample(boolean video, long pts) {
        (video ? videoTimes : audioTimes).add(pts);
    }

    public synchronized int getSampleCount(boolean video) {
        return (video ? videoTimes : audioTimes).size();
    }
}
