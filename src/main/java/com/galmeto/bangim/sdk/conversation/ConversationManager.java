package com.galmeto.bangim.sdk.conversation;

import android.content.Context;

import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.chat.view.ConversationListView;
import com.galmeto.bangim.frame.model.ConversationItem;
import com.galmeto.bangim.frame.model.ConversationTag.ConversationCategory;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.message.http.UnfollowTask;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.TopPrivateSessionList;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会话管理: builds the message list from the IM SDK's conversations and the server's session lists
 * (55010003): pinned sessions, friends (familiar and general) and strangers; a chat the server
 * does not list is a stranger's, groups come from the SDK. Each item carries its last message and
 * unread count, which also go to UnreadStore; local pins are kept by ConversationDbHelper.
 */
public class ConversationManager {

    private static ConversationManager instance;

    private final Set<Long> strangerIds = new HashSet<>();

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /** The views whose load was dropped while an identical request was in flight. */
    private final List<ConversationListView> waiting = new ArrayList<>();

    public void loadConversations(final ConversationListView view) {
        load(Collections.singletonList(view));
    }

    private void load(final List<ConversationListView> views) {
        Call<?> call = ApiManager.getInstance().getTopPrivateSessionList(new ApiCallback<TopPrivateSessionList>() {
            @Override
            public void onSuccess(TopPrivateSessionList response) {
                answer(response, views);
            }

            @Override
            public void onError(long err, String msg) {
                answer(null, views);
            }
        });
        // RetrofitManager drops a request, unanswered, while an identical one is in flight: these
        // views load again once that one is answered.
        if (!call.isExecuted()) {
            synchronized (waiting) {
                waiting.addAll(views);
            }
        }
    }

    /** Shows the sessions to the views that asked, then loads those that waited meanwhile. */
    private void answer(TopPrivateSessionList sessions, List<ConversationListView> asked) {
        for (ConversationListView view : asked) {
            showConversations(sessions, view);
        }
        List<ConversationListView> views;
        synchronized (waiting) {
            if (waiting.isEmpty()) {
                return;
            }
            views = new ArrayList<>(waiting);
            waiting.clear();
        }
        load(views);
    }

    private void showConversations(TopPrivateSessionList sessions, ConversationListView view) {
        Set<Long> top = ids(sessions == null ? null : sessions.sessionList);
        Set<Long> friends = ids(sessions == null ? null : sessions.familiarSessionList);
        friends.addAll(ids(sessions == null ? null : sessions.generalSessionList));
        Set<Long> strangers = ids(sessions == null ? null : sessions.strangerSessionList);
        List<ConversationItem> list = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        // A chat that is a friend's now no longer counts on the strangers' row.
        UnreadStore.getInstance().clearStrangers();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            TIMMessage last = c.getLastMsg();
            if (last == null || (c.getType() != TIMConversationType.C2C && c.getType() != TIMConversationType.Group)) {
                continue;
            }
            ConversationCategory category;
            if (c.getType() == TIMConversationType.Group) {
                category = ConversationCategory.Group;
            } else {
                long id = ImUtils.parseBangId(c.getPeer());
                if (top.contains(id) || DatabaseHolder.getDatabase().isConversationTop(c.getPeer())) {
                    category = ConversationCategory.Topping;
                } else if (friends.contains(id)) {
                    category = ConversationCategory.Friends;
                } else {
                    category = ConversationCategory.Stranger;
                    strangers.add(id);
                }
            }
            listed.add(c.getPeer());
            list.add(build(c, category));
        }
        // Pinned sessions stay listed even before their first message.
        for (Long id : top) {
            String peer = ImUtils.bangId(id);
            if (!listed.contains(peer)) {
                list.add(build(TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer), ConversationCategory.Topping));
            }
        }
        synchronized (this) {
            strangerIds.clear();
            strangerIds.addAll(strangers);
        }
        if (list.isEmpty()) {
            view.onEmpty();
        } else {
            view.showConversations(list);
        }
    }

    private ConversationItem build(TIMConversation c, ConversationCategory category) {
        long unread = c.getUnreadMessageNum();
        UnreadStore.getInstance().setUnreadCount(c.getPeer(), unread);
        if (category == ConversationCategory.Stranger) {
            UnreadStore.getInstance().setStrangerUnread(c.getPeer(), unread);
        } else if (category == ConversationCategory.Group) {
            UnreadStore.getInstance().setGroupUnread(c.getPeer(), unread);
        }
        ConversationItem item = new ConversationItem(c);
        item.setCategory(category);
        item.setLastMessage(MessageFactory.create(c.getLastMsg()));
        item.setUnreadCount((int) unread);
        return item;
    }

    private static Set<Long> ids(List<Long> list) {
        Set<Long> set = new HashSet<>();
        if (list != null) {
            set.addAll(list);
        }
        return set;
    }

    /**
     * Users of the stranger category at the last load.
     */
    public synchronized Set<Long> getStrangerIds() {
        return new HashSet<>(strangerIds);
    }

    /**
     * Unfollows the user; once the server agrees, the callback runs and the conversation with its
     * local messages and unread count is removed.
     */
    public void deleteFriendConversation(Context context, final String identify, final VoidCallback callback) {
        TaskDispatcher.getInstance().submit(new UnfollowTask(ImUtils.parseBangId(identify), result -> {
            if (result.isSuccess()) {
                if (callback != null) {
                    callback.run();
                }
                UnreadStore.getInstance().removeConversation(identify);
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, identify);
                synchronized (ConversationManager.this) {
                    strangerIds.remove(ImUtils.parseBangId(identify));
                }
            }
        }));
    }

    public synchronized void release() {
        strangerIds.clear();
    }
}
