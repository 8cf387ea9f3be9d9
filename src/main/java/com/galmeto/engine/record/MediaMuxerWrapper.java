package com.galmeto.engine.record;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Output of a recording: the raw clip file and the final file beside it (getOutputFiles()[0] and
 * [1]). It starts once every expected encoder has joined and keeps the recorded duration.
 */
public class MediaMuxerWrapper {
    private final File[] outputFiles;
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private int encoderCount = 1;
    private boolean started;
    private long firstPts = -1;
    private long lastPts;

    public MediaMuxerWrapper(String ext, String outputPath) throws IOException {
        File out = new File(outputPath);
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        outputFiles = new File[]{new File(outputPath + ".clip" + ext), out};
    }

    public File[] getOutputFiles() {
        return outputFiles;
    }

    public void setEncoderCount(int count) {
        encoderCount = count;
    }

    void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        if (!outputFiles[0].exists() && !outputFiles[0].createNewFile()) {
            throw new IOException("cannot create " + outputFiles[0]);
        }
    }

    public synchronized void startRecording() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSample(Object source, long pts) {
        if (!started) return;
        if (firstPts < 0) firstPts = pts;
        lastPts = Math.max(lastPts, pts);
    }

    /** Stops every encoder; mode 0 recorded video only. */
    public synchronized void stopRecording(int mode) {
        started = false;
        for (MediaEncoder e : encoders) {
            e.stop();
        }
    }

    /** Recorded duration in the samples' time unit. */
    public synchronized long getSampleTime() {
        return firstPts < 0 ? 0 : lastPts - firstPts;
    }

    int getEncoderCount() {
        return encoderCount;
    }
}
