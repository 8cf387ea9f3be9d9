/*
 * Resolves an IM identity to a display record, kept in an LRU cache of up to 2000 entries. Group
 * identities with an existing conversation return the group name directly. On a cache miss an
 * ImUserInfoTask is submitted, and its UserInfoCallback caches the results and posts delivery
 * runnables to a main-thread handler. init must be called before any task result arrives, because
 * that handler is null until then.
 */
package com.galmeto.bangim.cache;

import android.content.Context;
import android.os.Handler;

import com.galmeto.bangim.message.http.ImUserInfoTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.cache.LruCache;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

public class IdentityCache {

    public static final String TAG = "h";
    private static IdentityCache instance;

    LruCache<String, MessageRecord> cache;
    Handler handler;

    private IdentityCache() {
        cache = new LruCache<>(2000);
    }

    public void init(Context app) {
        this.handler = new Handler(app.getMainLooper());
    }

    public static IdentityCache getInstance() {
        if (instance == null) {
            instance = new IdentityCache();
        }
        return instance;
    }

    /**
     * Always returns a record at once: the group name, the cached record, or a placeholder holding
     * the identity. On a cache hit the callback runs synchronously on the caller's thread, and on
     * a miss it runs later through the handler. For a group with a conversation it is never
     * called.
     */
    public MessageRecord cacheInfo(String identity, final InfoCallback infoCallback) {

        if (identity.contains("group_")) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, identity);
            if (conversation != null) {
                MessageRecord messageRecord = new MessageRecord();
                messageRecord.setContent(conversation.getGroupName());
                return messageRecord;
            }
        }

        MessageRecord messageRecord = getCachedInfo(identity);
        if (messageRecord == null) {
            messageRecord = new MessageRecord();
            messageRecord.setContent(identity);
            if (null != infoCallback) {
                ImUserInfoTask task = new ImUserInfoTask(ImUtils.parseBangId(identity), new UserInfoCallback(this, identity, infoCallback));
                TaskDispatcher.getInstance().submit(task);
            }

        } else {
            if (null != infoCallback) {
                infoCallback.onInfoLoaded(messageRecord);
            }
        }
        return messageRecord;
    }




    /**
     * put replaces any entry for the same identity, so when several users come back for one
     * identity, the last one stays cached.
     */
    synchronized void fetchInfo(String identity, MessageRecord messageRecord) {
        DebugLog.verbose(TAG, "add identify = " + identity + " info = " + messageRecord.getContent());
        cache.put(identity, messageRecord);
    }

    private synchronized MessageRecord getCachedInfo(String identity) {
        return cache.get(identity);
    }


    public interface InfoCallback {
        void onInfoLoaded(MessageRecord messageRecord);
    }
}
