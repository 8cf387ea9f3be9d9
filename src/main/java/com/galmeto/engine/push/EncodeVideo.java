package com.galmeto.engine.push;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.galmeto.engine.push.lib.KkMediaMuxer;

import java.util.concurrent.TimeUnit;

/**
 * Hardware video path of a push: picks the colour format of the device's AVC encoder and, once
 * started, hands the queued frames to the engine's sender in order until stopped.
 */
public class EncodeVideo extends Thread {
    private final BaseEngine engine;
    private final KkMediaMuxer muxer;
    private final int colorFormat;
    private volatile boolean running = true;

    public EncodeVideo(BaseEngine engine, PushParam param, KkMediaMuxer muxer, boolean push) {
        this.engine = engine;
        this.muxer = muxer;
        this.colorFormat = findColorFormat();
    }

    /** A YUV 4:2:0 format the AVC encoder takes, or 0 when the device has none. */
    private static int findColorFormat() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (!"video/avc".equalsIgnoreCase(type)) continue;
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        return format;
                    }
                }
            }
        }
        return 0;
    }

    public int getColorFormat() {
        return colorFormat;
    }

    @Override
    public void run() {
        while (running) {
            try {
                SendData frame = engine.videoQueue.poll(100, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    engine.native_pushVideoData(frame.data, frame.offset, frame.pts, engine.getIsAdaptiveBitrate());
                    if (muxer != null) muxer.writeSample(true, frame.pts);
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
