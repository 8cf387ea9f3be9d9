package com.galmeto.engine.push;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.galmeto.engine.live.EffectParam;
import com.galmeto.engine.push.lib.KkMediaMuxer;
import com.galmeto.engine.record.MediaMuxerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Video path of smooth pushing and of recording: counts the frames drawn (or the numbered
 * background frames while the app is in the background), keeps the pause and resume marks and
 * speed of every clip, the effect in use and the frame size.
 */
public class TextureEncoder {
    private final KkMediaMuxer pushMuxer;
    private final MediaMuxerWrapper recordMuxer;
    private final List<Long> pauseTimes;
    private final List<Long> resumeTimes;
    private final List<Long> resumeFrameCounts;
    private final List<Boolean> clipKinds;
    private final List<Float> speeds;
    private long firstTs = -1;
    private long lastTs;
    private long frameCount;
    private boolean paused;
    private boolean background;
    private boolean recording = true;
    private float speed = 1f;
    private int width = 360;
    private int height = 640;
    private int effectModel;
    private EffectParam effect;

    public TextureEncoder(KkMediaMuxer muxer, boolean push) {
        this(muxer, null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public TextureEncoder(MediaMuxerWrapper muxer, List<Long> pauseTimes, List<Long> resumeTimes,
                          List<Long> resumeFrameCounts, List<Boolean> clipKinds, List<Float> speeds, boolean push) {
        this(null, muxer, pauseTimes, resumeTimes, resumeFrameCounts, clipKinds, speeds);
    }

    private TextureEncoder(KkMediaMuxer pushMuxer, MediaMuxerWrapper recordMuxer, List<Long> pauseTimes,
                           List<Long> resumeTimes, List<Long> resumeFrameCounts, List<Boolean> clipKinds,
                           List<Float> speeds) {
        this.pushMuxer = pushMuxer;
        this.recordMuxer = recordMuxer;
        this.pauseTimes = pauseTimes;
        this.resumeTimes = resumeTimes;
        this.resumeFrameCounts = resumeFrameCounts;
        this.clipKinds = clipKinds;
        this.speeds = speeds;
    }

    /** A drawn frame at time ts (ms). */
    public synchronized void frameAvailable(long ts) {
        if (!recording || paused) return;
        if (firstTs < 0) firstTs = ts;
        lastTs = ts;
        frameCount++;
        if (pushMuxer != null) pushMuxer.writeSample(true, ts);
        if (recordMuxer != null) recordMuxer.writeSample(this, ts);
    }

    /** The numbered frame sent every baseTime ms while the app is in the background. */
    public void bgFrameAvailable(int index, int baseTime) {
        if (background) {
            frameAvailable(SystemClock.elapsedRealtime());
        }
    }

    public synchronized void changePauseState(boolean pause) {
        if (paused == pause) return;
        paused = pause;
        if (pause) {
            pauseTimes.add(lastTs);
        } else {
            resumeTimes.add(SystemClock.elapsedRealtime());
            resumeFrameCounts.add(frameCount);
            clipKinds.add(Boolean.TRUE);
            speeds.add(speed);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public synchronized void delPreVClip() {
        for (List<?> l : new List<?>[]{pauseTimes, resumeTimes, resumeFrameCounts, clipKinds, speeds}) {
            if (!l.isEmpty()) l.remove(l.size() - 1);
        }
    }

    public synchronized void setEffectProgram(int modelId, int width, int height, EffectParam param) {
        this.effectModel = modelId;
        this.width = width;
        this.height = height;
        this.effect = param;
    }

    public void setBackGround(boolean background) {
        this.background = background;
    }

    public synchronized void stopRecording() {
        recording = false;
    }

    public synchronized long getFirstTs() {
        return Math.max(firstTs, 0);
    }

    public synchronized long getSampleTime() {
        return firstTs < 0 ? 0 : lastTs - firstTs;
    }

    /** The current frame size; the drawing itself lives on the GL surface. */
    public Bitmap getCatureScreenBmp() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
