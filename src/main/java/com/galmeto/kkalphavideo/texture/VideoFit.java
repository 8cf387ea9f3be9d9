package com.galmeto.kkalphavideo.texture;

/**
 * How a gift video is fitted into its view.
 */
public class VideoFit {

    public enum FitType {
        /** The whole video shows inside the view (letterboxed). */
        FIT_IN,
        /** The video fills the view; what sticks out is cut off. */
        FIT_OUT,
        /** The video is stretched to the view. */
        FIT_XY
    }

    /** The scale for a video of this size in a view of that size. */
    public static float scale(FitType type, int videoW, int videoH, int viewW, int viewH) {
        if (videoW <= 0 || videoH <= 0 || viewW <= 0 || viewH <= 0) {
            return 1f;
        }
        float sx = viewW / (float) videoW;
        float sy = viewH / (float) videoH;
        switch (type) {
            case FIT_IN:
                return Math.min(sx, sy);
            case FIT_OUT:
                return Math.max(sx, sy);
            default:
                return 1f;
        }
    }
}
