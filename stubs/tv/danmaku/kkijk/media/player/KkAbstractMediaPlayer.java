// Stand-in for the ijkplayer fork's player base (no decoder here): keeps the player state and a
// play clock and reports prepared, rendering start, buffering, seek and completion to the
// listeners on the main thread. A local file plays for the duration its metadata gives (none:
// it ends at once); a network stream has no known end and plays until stopped. Nothing is drawn.
package tv.danmaku.kkijk.media.player;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public abstract class KkAbstractMediaPlayer implements KkIMediaPlayer {

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, RELEASED = 9;

    private final Handler main = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String dataSource;
    private boolean local;
    private long duration;
    private long position;
    private long startedAt;
    private long firstPicTime;
    private boolean renderingReported;
    private boolean looping;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            position = duration;
            if (looping) {
                position = 0;
                startedAt = SystemClock.elapsedRealtime();
                scheduleCompletion();
                return;
            }
            state = COMPLETED;
            if (onCompletion != null) {
                onCompletion.onCompletion(KkAbstractMediaPlayer.this);
            }
        }
    };

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        Uri uri = Uri.parse(path);
        local = uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
        if (local) {
            String file = uri.getScheme() == null ? path : uri.getPath();
            if (file == null || !new File(file).exists()) {
                throw new IOException("no such file: " + path);
            }
            duration = readDuration(file);
        }
        state = INITIALIZED;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri.toString());
    }

    private static long readDuration(String file) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(file);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d != null ? Long.parseLong(d) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                if (local && !new File(Uri.parse(dataSource).getScheme() == null ? dataSource
                        : Uri.parse(dataSource).getPath()).exists()) {
                    state = ERROR;
                    if (onError != null) {
                        onError.onError(KkAbstractMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                state = PREPARED;
                if (onBufferingUpdate != null) {
                    onBufferingUpdate.onBufferingUpdate(KkAbstractMediaPlayer.this, 100);
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(KkAbstractMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (state == STARTED) {
            return;
        }
        if (state == PREPARING || state == IDLE || state == INITIALIZED) {
            // Started before prepared: ignored like the native player, which logs and waits.
            return;
        }
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == COMPLETED) {
            position = 0;
        }
        state = STARTED;
        startedAt = SystemClock.elapsedRealtime();
        if (!renderingReported) {
            renderingReported = true;
            firstPicTime = SystemClock.elapsedRealtime();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfo != null && state != RELEASED) {
                        onInfo.onInfo(KkAbstractMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        if (local) {
            main.postDelayed(completion, Math.max(0, duration - position));
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            position = getCurrentPosition();
            state = PAUSED;
            main.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == COMPLETED || state == PREPARING) {
            main.removeCallbacks(completion);
            position = 0;
            state = STOPPED;
        }
    }

    @Override
    public void seekTo(long msec) {
        if (state < PREPARED || state > COMPLETED) {
            return;
        }
        position = local && duration > 0 ? Math.min(Math.max(0, msec), duration) : Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
        if (state == STARTED) {
            scheduleCompletion();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(KkAbstractMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state != STARTED) {
            return position;
        }
        long p = position + SystemClock.elapsedRealtime() - startedAt;
        return local ? Math.min(p, duration) : p;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public long getFirstPicTime() {
        return firstPicTime;
    }

    @Override
    public String getPullIp() {
        if (dataSource == null || local) {
            return "";
        }
        String host = Uri.parse(dataSource).getHost();
        return host != null ? host : "";
    }

    @Override
    public void reset() {
        main.removeCallbacksAndMessages(null);
        state = IDLE;
        dataSource = null;
        duration = 0;
        position = 0;
        renderingReported = false;
        firstPicTime = 0;
    }

    @Override
    public void release() {
        reset();
        state = RELEASED;
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
