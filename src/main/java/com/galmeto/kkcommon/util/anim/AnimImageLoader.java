package com.galmeto.kkcommon.util.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.anim.listener.SimpleAnimListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows animated PNGs (from the app's assets, "assets://path", or a file) in image views: the file
 * is decoded off the main thread into an AnimDrawable, which the listener receives on the main
 * thread and, by default, puts into the view and starts.
 */
public class AnimImageLoader {
    private static final String ASSETS = "assets://";
    private static AnimImageLoader instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** How an animation plays: numPlays times, started at once or not, resting on the last frame or not. */
    public static class AnimOptions {
        public final int numPlays;
        public final boolean autoPlay;
        public final boolean showLastFrame;

        public AnimOptions(int numPlays, boolean autoPlay, boolean showLastFrame) {
            this.numPlays = numPlays;
            this.autoPlay = autoPlay;
            this.showLastFrame = showLastFrame;
        }
    }

    public static synchronized AnimImageLoader getInstance() {
        if (instance == null) {
            instance = new AnimImageLoader();
        }
        return instance;
    }

    public void display(final String uri, final ImageView view, final AnimOptions options, final SimpleAnimListener listener) {
        final Context context = view.getContext().getApplicationContext();
        worker.execute(() -> {
            File file = localFile(context, uri);
            Bitmap first = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            if (first == null) {
                main.post(() -> listener.onAnimFailed(uri));
                return;
            }
            final AnimDrawable anim = new AnimDrawable(context, first, Uri.fromFile(file));
            anim.prepare();
            anim.setPlays(options.numPlays, options.showLastFrame);
            main.post(() -> {
                listener.bind(view, options.autoPlay);
                listener.onAnimLoaded(anim);
            });
        });
    }

    /** The animation as a file: assets are copied into the cache folder once. */
    private static File localFile(Context context, String uri) {
        if (!uri.startsWith(ASSETS)) {
            File f = new File(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri);
            return f.exists() ? f : null;
        }
        String path = uri.substring(ASSETS.length());
        File f = new File(context.getCacheDir(), "anim/" + path.replace('/', '_'));
        if (f.exists()) {
            return f;
        }
        f.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(path); OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return f;
        } catch (IOException e) {
            f.delete();
            return null;
        }
    }
}
