package com.galmeto.engine.record;

import java.io.File;

/** Last step of a recording: makes the finished file at path readable by other apps. */
public class PostProcess implements Runnable {
    private final String path;

    public PostProcess(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.setReadable(true, false);
        }
    }
}
