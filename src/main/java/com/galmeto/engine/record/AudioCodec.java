package com.galmeto.engine.record;

/** Decoder thread of a music file used while recording; stops and frees on request. */
public class AudioCodec extends Thread {
    private volatile boolean running = true;
    private boolean released;

    @Override
    public void run() {
        while (running && !released) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stopThread() {
        running = false;
        interrupt();
    }

    public void release() {
        released = true;
    }
}
