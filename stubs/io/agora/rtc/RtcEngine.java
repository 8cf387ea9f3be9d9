// Stand-in for Agora RTC (no media engine here): accepts the engine calls, keeps the
// channel state and reports the events the app waits for (joined, left, role changed, stream
// published, first local frame) to its handler on the main thread. No audio or video is captured,
// sent or rendered. The channel's members are kept by the RTC service's replacement (stubs/server's
// /rtc/CHANNEL, at the kk.server setting): joining and leaving tell it, and the others in the
// channel (another device's join) are reported as joined, first video decoded and offline.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinedAt;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private LiveTranscoding transcoding;
    private final Set<String> publishedUrls = new LinkedHashSet<>();
    /** Registry calls, in order (join, polls, leave), off the main thread. */
    private static final ScheduledExecutorService registry = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-registry");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> watch;
    /** The others in the channel as last reported: uid to whether their video was reported. */
    private final Map<Integer, Boolean> others = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static String getSdkVersion() {
        return "2.9.1";
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(final int newRole) {
        if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        final int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClientRoleChanged(oldRole, newRole);
                }
            });
        }
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        if (!previewing && videoEnabled) {
            previewing = true;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onFirstLocalVideoFrame(0, 0, 0);
                }
            });
        }
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -Constants.ERR_REFUSED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, 0);
            }
        });
        if (System.getProperty("kk.server") != null) {
            others.clear();
            watch = registry.scheduleWithFixedDelay(() -> poll(channelName, joinedUid), 0, 200, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    /** Tells the registry this member (and whether it sends video), then reports the others' changes. */
    private void poll(final String name, final int me) {
        final JSONArray members;
        try {
            members = call(name, "uid=" + me + "&video=" + (videoEnabled && role == Constants.CLIENT_ROLE_BROADCASTER && !localVideoMuted ? 1 : 0))
                    .getJSONArray("members");
        } catch (Exception e) {
            return; // the registry is not reachable now: the next poll asks again
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!name.equals(channel) || uid != me) {
                    return;
                }
                int elapsed = (int) (SystemClock.elapsedRealtime() - joinedAt);
                Set<Integer> present = new LinkedHashSet<>();
                for (int i = 0; i < members.length(); i++) {
                    JSONObject m = members.optJSONObject(i);
                    int other = m.optInt("uid");
                    if (other == me) {
                        continue;
                    }
                    present.add(other);
                    if (!others.containsKey(other)) {
                        others.put(other, false);
                        handler.onUserJoined(other, elapsed);
                    }
                    if (m.optInt("video") == 1 && !others.get(other)) {
                        others.put(other, true);
                        handler.onFirstRemoteVideoDecoded(other, 640, 360, elapsed);
                    }
                }
                for (Integer gone : new LinkedHashSet<>(others.keySet())) {
                    if (!present.contains(gone)) {
                        others.remove(gone);
                        handler.onUserOffline(gone, Constants.USER_OFFLINE_QUIT);
                    }
                }
            }
        });
    }

    /** One registry call: /rtc/CHANNEL?QUERY on the kk.server address; the channel's members. */
    private static JSONObject call(String name, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kk.server").replaceAll("/+$", "") + "/rtc/"
                + URLEncoder.encode(name, "UTF-8") + "?" + query).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        } finally {
            c.disconnect();
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = 1 + others.size();
        if (watch != null) {
            watch.cancel(false);
            watch = null;
            final String left = channel;
            final int me = uid;
            registry.execute(() -> {
                try {
                    call(left, "uid=" + me + "&leave=1");
                } catch (Exception e) {
                    // the registry is gone with the server
                }
            });
        }
        others.clear();
        channel = null;
        publishedUrls.clear();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        if (transcoding == null) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        this.transcoding = transcoding;
        if (!publishedUrls.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onTranscodingUpdated();
                }
            });
        }
        return 0;
    }

    public int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        if (TextUtils.isEmpty(url)) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel == null || role != Constants.CLIENT_ROLE_BROADCASTER) {
            return -Constants.ERR_NOT_READY;
        }
        publishedUrls.add(url);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onRtmpStreamingStateChanged(url, Constants.RTMP_STREAM_PUBLISH_STATE_RUNNING, 0);
                handler.onStreamPublished(url, 0);
            }
        });
        return 0;
    }

    public int removePublishStreamUrl(final String url) {
        if (!publishedUrls.remove(url)) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onRtmpStreamingStateChanged(url, Constants.RTMP_STREAM_PUBLISH_STATE_IDLE, 0);
                handler.onStreamUnpublished(url);
            }
        });
        return 0;
    }
}
