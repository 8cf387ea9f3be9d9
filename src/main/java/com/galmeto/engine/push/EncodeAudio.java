package com.galmeto.engine.push;

import com.galmeto.engine.push.lib.KkMediaMuxer;

import java.util.concurrent.TimeUnit;

/**
 * Hardware audio path of a push: once started, hands the queued PCM blocks to the engine's sender
 * in order until stopped.
 */
public class EncodeAudio extends Thread {
    private final BaseEngine engine;
    private final KkMediaMuxer muxer;
    private volatile boolean running = true;

    public EncodeAudio(BaseEngine engine, PushParam param, KkMediaMuxer muxer, boolean push) {
        this.engine = engine;
        this.muxer = muxer;
    }

    @Override
    public void run() {
        while (running) {
            try {
                SendData block = engine.audioQueue.poll(100, TimeUnit.MILLISECONDS);
                if (block != null) {
                    engine.native_pushAudioData(block.data, block.length, block.pts);
                    if (muxer != null) muxer.writeSample(false, block.pts);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stopThread() {
        running = false;
        interrupt();
    }
}
