package com.galmeto.kkcommon.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.util.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shrinks an image for upload: decodes it at most 1280 pixels on its longer side and saves it as a
 * JPEG in the target folder. Images the filter refuses are passed on as they are.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    /** Which images to compress. */
    public interface CompressFilter {
        boolean apply(String path);
    }

    public static CompressBuilder with(Context context) {
        return new CompressBuilder();
    }

    public static class CompressBuilder {
        private String path;
        private int quality = 80;
        private String targetDir;
        private CompressFilter filter;
        private CompressCallback listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        public CompressBuilder load(String path) {
            this.path = path;
            return this;
        }

        public CompressBuilder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CompressBuilder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public CompressBuilder setFilter(CompressFilter filter) {
            this.filter = filter;
            return this;
        }

        public CompressBuilder setCompressListener(CompressCallback listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses in the background; the listener hears on the main thread. */
        public void launch() {
            main.post(() -> listener.onStart());
            new Thread(() -> {
                try {
                    final File out = compress();
                    main.post(() -> listener.onSuccess(out));
                } catch (final IOException e) {
                    main.post(() -> listener.onError(e));
                }
            }, "ImageCompressor").start();
        }

        File compress() throws IOException {
            File src = new File(path == null ? "" : path);
            if (!src.exists()) {
                throw new IOException("no image at " + path);
            }
            if (filter != null && !filter.apply(path)) {
                return src;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap b = BitmapFactory.decodeFile(path, o);
            if (b == null) {
                throw new IOException("not an image: " + path);
            }
            float scale = Math.min(1f, MAX_SIDE / (float) Math.max(b.getWidth(), b.getHeight()));
            if (scale < 1f) {
                b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
            }
            File out = new File(targetDir, AppUtils.md5Hex(path + src.lastModified()) + ".jpg");
            if (!AppUtils.saveBitmap(b, out.getPath(), Bitmap.CompressFormat.JPEG, quality)) {
                throw new IOException("cannot write " + out);
            }
            return out;
        }
    }
}
