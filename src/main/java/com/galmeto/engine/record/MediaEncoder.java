package com.galmeto.engine.record;

import java.util.List;

/**
 * Base of the recording encoders: they write their samples to the shared muxer wrapper, keep the
 * frame count at every resume, the kind of every clip and the speed it was recorded at, and can
 * drop the last clip.
 */
public abstract class MediaEncoder {
    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final MediaMuxerWrapper muxer;
    protected final MediaEncoderListener listener;
    protected final List<Long> resumeFrameCounts;
    protected final List<Boolean> clipKinds;
    protected final List<Float> speeds;
    protected long frameCount;
    protected boolean paused;
    protected float speed = 1f;

    protected MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, List<Long> resumeFrameCounts,
                           List<Boolean> clipKinds, List<Float> speeds) {
        this.muxer = muxer;
        this.listener = listener;
        this.resumeFrameCounts = resumeFrameCounts;
        this.clipKinds = clipKinds;
        this.speeds = speeds;
        muxer.addEncoder(this);
        if (listener != null) listener.onPrepared(this);
    }

    /** One encoded sample; counted only while recording. */
    public void encode(long pts) {
        if (paused) return;
        frameCount++;
        muxer.writeSample(this, pts);
    }

    public void changePauseState(boolean pause) {
        if (paused == pause) return;
        paused = pause;
        if (!pause) {
            resumeFrameCounts.add(frameCount);
            clipKinds.add(Boolean.TRUE);
            speeds.add(speed);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Drops the last recorded clip's marks. */
    public void delPreVClip() {
        removeLast(resumeFrameCounts);
        removeLast(clipKinds);
        removeLast(speeds);
    }

    static void removeLast(List<?> list) {
        if (list != null && !list.isEmpty()) list.remove(list.size() - 1);
    }

    public void stop() {
        if (listener != null) listener.onStopped(this);
    }
}
