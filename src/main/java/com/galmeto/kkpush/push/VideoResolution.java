/*
 * Video presets, each with a code, frame rate, width, height and bitrate, given to the constructor
 * in that order.
 */
package com.galmeto.kkpush.push;

public enum VideoResolution {

    P180(-3, 15, 320, 180,  200000),
    P240(-2, 15, 426, 240,  400000),
    P360(-1, 15, 640, 360,  800000),
    P480(0, 15, 854, 480,  1000000),
    P720(1, 15, 1280, 720, 1200000),
    P1080(2, 15, 1920, 1080, 1200000),
    /**
     * These two share identical values and, unlike the P presets, are taller than they are wide.
     */
    PK_MODE(3, 15, 600, 800, 800000),
    MULTI_VIDEO(4, 15, 600, 800, 800000);

    int code;
    int width;
    int height;

    int bitrate;
    int frameRate;

    VideoResolution(int code, int frameRate, int width, int height, int bitrate) {
        this.code = code;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public int getBitrate(){
        return this.bitrate;
    }

    public int getFrameRate(){
        return this.frameRate;
    }

    public int getCode() {
        return code;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Linear search by code that returns null for an unknown code: -1 gives P360, and 5 gives
     * null.
     */
    public static VideoResolution fromCode(int code) {
        VideoResolution[] resolutions = VideoResolution.values();
        for (VideoResolution resolution : resolutions) {
            if (resolution.code == code) {
                return resolution;
            }
        }
        return null;
    }
}
