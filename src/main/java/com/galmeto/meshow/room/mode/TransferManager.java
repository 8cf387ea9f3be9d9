/*
 * Keeps one shared list of chat messages in transfer. It routes upload progress, success and
 * failure to each message whose time equals the payload's "dateTime" value. Stored messages are
 * loaded through ChatMessageStore, which calls onMessagesLoaded to append them. The store is built
 * once, with whatever context setContext() has set by the first loadStoredMessages() call.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferManager implements UploadListener, ChatMessageStore.LoadListener {
    private static TransferManager instance;
    private Context context;

    private ArrayList<ChatMessage> tasks = new ArrayList<>();

    private ChatMessageStore downloader;

    private TransferManager() {
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    public void removeTask(ChatMessage chatMessage) {
        if (tasks == null) {
            return;
        }
        tasks.remove(chatMessage);
    }

    public void loadStoredMessages() {
        if (downloader == null)
            downloader = new ChatMessageStore(context, AppSettings.getInstance().getUserId());
        // Loading is skipped while any task is already held, so repeated calls do not add the
        // stored messages twice.
        if (tasks == null || tasks.size() > 0) {
            return;
        }
        downloader.loadLocalMessages(this);
    }

    public void cancelAll() {
        if (tasks == null) return;
        for (int i = 0; i < tasks.size(); i++) {
            // Only messages in state 2 are saved before the list is replaced; all others are
            // dropped without saving.
            if (tasks.get(i).getState() == 2) {
                if (downloader != null)
                    downloader.saveMessage(tasks.get(i));
            }
        }
        tasks = new ArrayList<ChatMessage>();
    }

    public void updateTask(MessageEvent event) {
        if (tasks == null) return;
        for (int i = 0; i < tasks.size(); i++) {
            try {
                // A task matches when its time equals the event's date-time parsed with
                // Long.valueOf. A matching task is given the result, saved, and taken off the
                // list.
                if (tasks.get(i).getTime() == Long.valueOf(event.getDateTime())) {
                    tasks.get(i).handleResult(event);
                    if (downloader != null)
                        downloader.saveMessage(tasks.get(i));
                    removeTask(tasks.get(i));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onSuccess(JSONObject json) {
        try {
            if (tasks == null) return;
            // A payload without a numeric "dateTime" throws JSONException, so no task is told of
            // the result.
            long timeDate = json.getLong("dateTime");
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getTime() == timeDate) {
                    tasks.get(i).onSuccess(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(int progress, int max, JSONObject json) {
        try {
            DebugLog.verbose("onProgress", "----------->>" + progress + "===" + max);
            if (tasks == null) return;
            long timeDate = json.getLong("dateTime");
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getTime() == timeDate) {
                    tasks.get(i).onProgress(progress, max, json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, JSONObject json) {
        try {
            if (tasks == null) return;
            long timeDate = json.getLong("dateTime");
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getTime() == timeDate) {
                    tasks.get(i).onFailure(error, json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMessagesLoaded(List<ChatMessage> messages) {
        tasks.addAll(messages);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Unlike cancelAll(), nothing is saved here: the store's messages and the in-memory list are
     * both cleared.
     */
    public void clear() {
        if (downloader != null)
            downloader.clearMessages();
        if (tasks != null)
            tasks.clear();
    }
}
