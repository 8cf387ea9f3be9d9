package com.galmeto.engine.record;

import android.content.Context;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Music track of a recording: copies the chosen music into the track file while recording, keeps
 * the pause and resume times and the speed of every clip, and the time recorded.
 */
public class TransAacHandlerPure extends Thread {
    private final String audioPath;
    private final String aacPath;
    private final MediaMuxerWrapper muxer;
    private final List<Long> pauseTimes;
    private final List<Long> resumeTimes;
    private final List<Float> speeds;
    private volatile boolean running = true;
    private volatile boolean paused;
    private float speed = 1f;
    private long recorded;
    private long lastTick;

    public TransAacHandlerPure(Context context, String audioPath, String aacPath, MediaMuxerWrapper muxer,
                               List<Long> pauseTimes, List<Long> resumeTimes, List<Float> speeds) {
        this.audioPath = audioPath;
        this.aacPath = aacPath;
        this.muxer = muxer;
        this.pauseTimes = pauseTimes;
        this.resumeTimes = resumeTimes;
        this.speeds = speeds;
    }

    @Override
    public void run() {
        lastTick = SystemClock.elapsedRealtime();
        try (InputStream in = new FileInputStream(audioPath); OutputStream out = new FileOutputStream(aacPath)) {
            byte[] buf = new byte[4096];
            int n;
            while (running && (n = in.read(buf)) > 0) {
                while (paused && running) {
                    Thread.sleep(20);
                }
                out.write(buf, 0, n);
                tick();
            }
            while (running) {
                Thread.sleep(20);
                tick();
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }

    private synchronized void tick() {
        long now = SystemClock.elapsedRealtime();
        if (!paused) recorded += now - lastTick;
        lastTick = now;
        muxer.writeSample(this, recorded);
    }

    public synchronized void changePauseState(boolean pause) {
        tick();
        paused = pause;
        if (pause) {
            pauseTimes.add(recorded);
        } else {
            resumeTimes.add(recorded);
            speeds.add(speed);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public synchronized void delPreVClip() {
        MediaEncoder.removeLast(pauseTimes);
        MediaEncoder.removeLast(resumeTimes);
        MediaEncoder.removeLast(speeds);
    }

    public synchronized long getSampleTime() {
        return recorded;
    }

    public void stopThread() {
        running = false;
        interrupt();
    }
}
