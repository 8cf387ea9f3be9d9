/*
 * Keeps one process-wide audio focus for the room on the music stream. init takes the AudioManager
 * from a Context and builds the focus listener, requestFocus asks for lasting focus with that
 * listener, restore asks again only while the flag is down, and abandonFocus gives the focus back
 * and drops both objects. The hasFocus flag is shared by all of these: it skips init while focus
 * is held and decides whether restore asks again. init must run before requestFocus, and again
 * after abandonFocus, or requestFocus returns without asking. The notify methods send fixed codes
 * through CallbackRegistry and, for VideoLive, also post them on the EventBus.
 */
package com.galmeto.kkcommon.room.audio;

import android.content.Context;
import android.media.AudioManager;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.DebugLog;

public class AudioFocusManager {
    private static final String TAG = "a";
    /**
     * Created by the first getInstance call and then returned to every caller for the life of the
     * process.
     */
    private static AudioFocusManager instance;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean hasFocus = false;

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    /**
     * Works only when init has set both objects. Clearing them afterwards means a later
     * requestFocus does nothing until init runs again.
     */
    public void abandonFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
            audioManager = null;
            hasFocus = false;
        }
    }

    /**
     * Returns at once before init, or after abandonFocus has nulled the manager. The request
     * passes the listener built by init, so focus changes are reported to it.
     */
    public void requestFocus() {
        if (audioManager == null) {
            return;
        }

        // 请求音频焦点
        int ret = audioManager.requestAudioFocus(focusListener,
                // 音频类型为多媒体
                AudioManager.STREAM_MUSIC,
                // 音频焦点持续长时间
                AudioManager.AUDIOFOCUS_GAIN);

        DebugLog.verbose(TAG, "onAudioFocusChange listener==" + ret);
        // The flag is set only on a granted request and cleared by a permanent loss or abandonFocus().
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasFocus = true;
        }
    }

    public void notifyVideoLivePaused() {
        CallbackRegistry.getInstance().sendRequest("VideoLive", -65512);
        EventBus.post(new EventMessage(-65512));
    }

    public void notifyRoomResumed() {
        CallbackRegistry.getInstance().sendRequest("BaseKKRoom", -65511);
    }

    /**
     * Skipped while focus is held, so the listener attached to the granted request stays the one
     * that abandonFocus later passes back.
     */
    public void init(Context context) {
        if (hasFocus)
            return;

        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // 设置监听回调
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                DebugLog.verbose(TAG, "onAudioFocusChange==" + focusChange);
                switch (focusChange) {
                    // A transient loss leaves hasFocus set, so restore will not ask for focus
                    // again afterwards.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Clearing the flag on a permanent loss lets the next restore call request
                        // focus again.
                        hasFocus = false;
                        notifyRoomResumed();
                        break;
                }
            }
        };
    }

    /** Back in the room (onResume): asks for the focus again if it was lost meanwhile. */
    public void restore() {
        if (!hasFocus) {
            requestFocus();
        }
    }

    public void notifyVideoLiveResumed() {
        CallbackRegistry.getInstance().sendRequest("VideoLive", -65513);
        EventBus.post(new EventMessage(-65513));
    }
}
