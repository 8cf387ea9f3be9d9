// Stand-in for the javacpp FFmpeg avutil binding (no native library here): the option, rescale
// and sample-size helpers the resampler code uses, computed in Java.
package org.bytedeco.javacpp;

public class avutil {

    public static final int AV_ROUND_ZERO = 0;
    public static final int AV_ROUND_INF = 1;
    public static final int AV_ROUND_DOWN = 2;
    public static final int AV_ROUND_UP = 3;
    public static final int AV_ROUND_NEAR_INF = 5;
    public static final int AV_SAMPLE_FMT_U8 = 0;
    public static final int AV_SAMPLE_FMT_S16 = 1;
    public static final int AVERROR_EINVAL = -22;

    private static final int[] BYTES_PER_SAMPLE = {1, 2, 4, 4, 8, 1, 2, 4, 4, 8, 8, 8};

    public static int av_get_channel_layout_nb_channels(long channelLayout) {
        return Long.bitCount(channelLayout);
    }

    public static int av_opt_set_int(swresample.SwrContext obj, String name, long val, int searchFlags) {
        obj.options.put(name, val);
        return 0;
    }

    public static int av_opt_set_sample_fmt(swresample.SwrContext obj, String name, int fmt, int searchFlags) {
        obj.options.put(name, (long) fmt);
        return 0;
    }

    /** a * b / c rounded as rnd says. */
    public static long av_rescale_rnd(long a, long b, long c, int rnd) {
        if (c == 0) {
            return Long.MIN_VALUE;
        }
        long num = a * b;
        long q = num / c;
        long r = num % c;
        if (r == 0) {
            return q;
        }
        boolean positive = (num >= 0) == (c > 0);
        switch (rnd) {
            case AV_ROUND_UP:
                return positive ? q + 1 : q;
            case AV_ROUND_DOWN:
                return positive ? q : q - 1;
            case AV_ROUND_INF:
                return positive ? q + 1 : q - 1;
            case AV_ROUND_NEAR_INF:
                return Math.abs(r) * 2 >= Math.abs(c) ? (positive ? q + 1 : q - 1) : q;
            default:
                return q;
        }
    }

    public static int av_samples_get_buffer_size(int[] linesize, int nbChannels, int nbSamples, int sampleFmt, int align) {
        if (nbChannels <= 0 || nbSamples <= 0 || sampleFmt < 0 || sampleFmt >= BYTES_PER_SAMPLE.length) {
            return AVERROR_EINVAL;
        }
        int line = nbChannels * nbSamples * BYTES_PER_SAMPLE[sampleFmt];
        if (align > 1) {
            line = (line + align - 1) / align * align;
        }
        if (linesize != null && linesize.length > 0) {
            linesize[0] = line;
        }
        return line;
    }

    /** The buffer is the caller's array; this gives the size it must have. */
    public static int av_samples_alloc(byte[] audioData, int[] linesize, int nbChannels, int nbSamples, int sampleFmt, int align) {
        int size = av_samples_get_buffer_size(linesize, nbChannels, nbSamples, sampleFmt, align);
        return size >= 0 && audioData != null && audioData.length < size ? AVERROR_EINVAL : size;
    }
}
