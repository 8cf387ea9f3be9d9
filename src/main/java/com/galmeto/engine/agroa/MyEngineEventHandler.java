/*
 * Fans the SDK's single callback object out to any number of application listeners.
 * mRtcEventHandler is the IRtcEngineEventHandler instance. Each of its overridden callbacks walks
 * the keys of mEventHandlerList and calls the matching AGEventHandler method with the same
 * arguments, while a few callbacks only log. Listeners join and leave through addEventHandler and
 * removeEventHandler. Because the map is concurrent, those calls can run while a dispatch loop is
 * iterating.
 */
package com.galmeto.engine.agroa;

import android.content.Context;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MyEngineEventHandler {
    private static String TAG = "MyEngineEventHandler";
    /**
     * handler list
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    private final Context mContext;
    private final AgoraEngineConfig mConfig;

    /**
     * The map serves as a concurrent set: the value 0 is only a placeholder and only keys are
     * read. Adding the same handler twice keeps a single entry, so it is still called once per
     * event. A null handler makes ConcurrentHashMap.put throw NullPointerException.
     */
    public void addEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    /**
     * Removing a handler that was never added does nothing. Because iteration is weakly
     * consistent, a handler removed while a callback is running may still receive that one event.
     */
    public void removeEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.remove(handler);
    }

    public MyEngineEventHandler(Context ctx, AgoraEngineConfig config) {
        mContext = ctx;
        mConfig = config;
    }

    /**
     * The inner class reads the enclosing instance's mEventHandlerList, so every listener added to
     * this object receives its callbacks. Handlers run one after another on the calling thread. A
     * slow handler delays the ones after it, and an exception from one handler leaves the loop, so
     * later handlers miss that event.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            // The raw Iterator needs a cast, which cannot fail because addEventHandler is the only
            // code that writes keys into the map.
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onAudioMixingStateChanged(state, errorCode);

            }
        }


        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }


        @Override
        public void onConnectionInterrupted() {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onConnectionInterrupted();

            }
        }

        @Override
        public void onConnectionLost() {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onConnectionLost();

            }
        }

        @Override
        public void onError(int err) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onError(err);
            }
        }

        // Only logs. AGEventHandler has no matching method, so listeners are never told about the
        // first local frame.
        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            Log.d(TAG, "onFirstLocalVideoFrame  " + width + " " + height+ " " + elapsed);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                // This log sits inside the loop, so it prints once per registered handler; with no
                // handlers, the event is not logged at all.
                Log.d(TAG, "onFirstRemoteVideoDecoded  " + width + " " + height+ " " + elapsed);

                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The mask widens uid to long and prints it as unsigned, e.g. a uid of -1 is logged as
            // 4294967295. This log runs before dispatch and whether or not any handlers are
            // registered.
            Log.d(TAG, "onJoinChannelSuccess " + channel + " " + uid + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onLastmileQuality(quality);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        // Only logs, so a rejoin is not forwarded; listeners waiting for onJoinChannelSuccess get
        // no call from this path.
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.d(TAG, "onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onRtcStats(rtcStats);
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onStreamPublished(url, error);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onWarning(int warn) {
            Iterator it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                AGEventHandler handler = (AGEventHandler) it.next();
                handler.onWarning(warn);
            }
            // Because the log follows the loop, it runs only after all handlers return, and an
            // exception thrown by a handler skips it.
            Log.d(TAG, "onWarning " + warn);
        }

    };



}
