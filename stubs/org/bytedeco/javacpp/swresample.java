// Stand-in for the javacpp FFmpeg swresample binding (no native library here): a resampler in Java
// for interleaved signed 16-bit PCM, converting rate and channel count by linear interpolation.
package org.bytedeco.javacpp;

import java.util.HashMap;
import java.util.Map;

public class swresample {

    /** Resampler options, set through avutil.av_opt_set_*. */
    public static class SwrContext {
        final Map<String, Long> options = new HashMap<>();
        boolean initialized;

        long get(String name) {
            Long v = options.get(name);
            return v != null ? v : 0;
        }
    }

    public static SwrContext swr_alloc() {
        return new SwrContext();
    }

    public static int swr_init(SwrContext s) {
        if (s == null || s.get("in_sample_rate") <= 0 || s.get("out_sample_rate") <= 0
                || avutil.av_get_channel_layout_nb_channels(s.get("in_channel_layout")) <= 0
                || avutil.av_get_channel_layout_nb_channels(s.get("out_channel_layout")) <= 0
                || s.get("in_sample_fmt") != avutil.AV_SAMPLE_FMT_S16
                || s.get("out_sample_fmt") != avutil.AV_SAMPLE_FMT_S16) {
            return avutil.AVERROR_EINVAL;
        }
        s.initialized = true;
        return 0;
    }

    /** Samples are converted whole, none are held back. */
    public static long swr_get_delay(SwrContext s, long base) {
        return 0;
    }

    /** Converts in_count samples per channel into at most out_count; returns the samples written per channel. */
    public static int swr_convert(SwrContext s, byte[] out, int out_count, byte[] in, int in_count) {
        if (s == null || !s.initialized || out == null || in == null) {
            return avutil.AVERROR_EINVAL;
        }
        int inCh = avutil.av_get_channel_layout_nb_channels(s.get("in_channel_layout"));
        int outCh = avutil.av_get_channel_layout_nb_channels(s.get("out_channel_layout"));
        long inRate = s.get("in_sample_rate");
        long outRate = s.get("out_sample_rate");
        int inSamples = Math.min(in_count, in.length / (2 * inCh));
        int outSamples = (int) Math.min(Math.min(out_count, out.length / (2 * outCh)),
                inSamples * outRate / inRate);
        for (int i = 0; i < outSamples; i++) {
            double pos = (double) i * inRate / outRate;
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, inSamples - 1);
            double frac = pos - i0;
            for (int c = 0; c < outCh; c++) {
                int v;
                if (outCh == 1 && inCh > 1) {
                    int sum = 0;
                    for (int k = 0; k < inCh; k++) {
                        sum += lerp(in, i0, i1, frac, inCh, k);
                    }
                    v = sum / inCh;
                } else {
                    v = lerp(in, i0, i1, frac, inCh, Math.min(c, inCh - 1));
                }
                int o = (i * outCh + c) * 2;
                out[o] = (byte) v;
                out[o + 1] = (byte) (v >> 8);
            }
        }
        return outSamples;
    }

    private static int lerp(byte[] in, int i0, int i1, double frac, int channels, int c) {
        int a = sample(in, (i0 * channels + c) * 2);
        int b = sample(in, (i1 * channels + c) * 2);
        return (int) Math.round(a + (b - a) * frac);
    }

    private static int sample(byte[] buf, int off) {
        return (short) ((buf[off] & 0xff) | (buf[off + 1] << 8));
    }

    public static void swr_free(SwrContext s) {
        if (s != null) {
            s.options.clear();
            s.initialized = false;
        }
    }
}
