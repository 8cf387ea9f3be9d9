package com.galmeto.engine.record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Joins a finished recording: the raw clip file (files[0]) becomes the output file (files[1]).
 */
public class VideoDecoder implements Runnable {
    private final File[] files;

    public VideoDecoder(File[] files, long videoTime, long musicTime, long micTime,
                        List<Long> videoResumeFrames, List<Boolean> videoKinds,
                        List<Long> audioResumeFrames, List<Boolean> audioKinds, int mode,
                        List<Float> videoSpeeds, List<Float> musicSpeeds, List<Float> micSpeeds) {
        this.files = files;
    }

    @Override
    public void run() {
        if (files == null || files.length < 2 || !files[0].exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(files[0]); OutputStream out = new FileOutputStream(files[1])) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            files[1].delete();
        }
    }
}
