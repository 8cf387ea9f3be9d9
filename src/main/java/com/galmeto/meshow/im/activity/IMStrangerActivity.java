package com.galmeto.meshow.im.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.message.http.UnfollowTask;
import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.frame.model.ConversationItem;
import com.galmeto.bangim.frame.model.ConversationTag;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.TopPrivateSessionList;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.TryCatchLinearLayoutManager;
import com.galmeto.meshow.im.ImKeyboardPopup;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.im.bean.IMConversationBean;
import com.galmeto.meshow.im.group.ConversationListAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@NBSInstrumented
public class IMStrangerActivity extends BaseActivity implements Observer {

    private List<com.galmeto.meshow.im.bean.ConversationItem> conversations;
    private SwipeRefreshLayout refreshLayout;
    private ConversationListAdapter adapter;
    private RecyclerView recyclerView;
    private AnimProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(IMStrangerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_message_stranger);
        // The observer added here is removed in onDestroy; without that the singleton observable
        // would keep a reference to a destroyed activity.
        MessageObservable.getInstance().addObserver(this);
        setupViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageObservable.getInstance().deleteObserver(this);
    }

    private void setupViews() {
        initTitleBar(getString(R.string.kk_message_stranger_title));
        conversations = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.kk_msg_stranger_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        // The pull gesture is disabled, so loads come from onResume, incoming messages and the
        // retry button.
        refreshLayout.setEnabled(false);

        loadingBar = new AnimProgressBar(IMStrangerActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.kk_msg_stranger_rv);
        recyclerView.setLayoutManager(new TryCatchLinearLayoutManager(IMStrangerActivity.this));
        adapter = new ConversationListAdapter((conversations));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(loadingBar);

        loadingBar.setRetryClickListener(v -> {
            refreshLayout.setRefreshing(true);
            loadingBar.showLoading();

            loadConversations();
        });

        refreshLayout.setOnRefreshListener(this::loadConversations);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            com.galmeto.meshow.im.bean.ConversationItem item = adapter.getItem(position);
            if (item == null) {
                return;
            }

            IMConversationBean bean = item.getConversation();
            if (bean == null) {
                return;
            }

            MeshowIMDetailActivity.startC2cConversation(IMStrangerActivity.this, bean.identify, ImKeyboardPopup.ImPageMode.NEWS, false);
            // The unread count is zeroed locally so the badge clears at once; the next onResume
            // reload takes fresh counts from the IM SDK.
            bean.unReadNum = 0L;
            baseAdapter.notifyItemChanged(position);
        });

        adapter.setOnItemLongClickListener((baseAdapter, view, position) -> {
            com.galmeto.meshow.im.bean.ConversationItem item = adapter.getItem(position);
            if (item == null) {
                return false;
            }

            IMConversationBean bean = item.getConversation();
            if (bean == null) {
                return false;
            }
            confirmRemove(bean.identify, position);

            return false;
        });

    }

    private void loadConversations() {
        ApiManager.getInstance().getTopPrivateSessionList(new ApiCallback<TopPrivateSessionList>() {
            @Override
            public void onSuccess(TopPrivateSessionList response) {
                List<ConversationTag> list = new ArrayList<>();
                // Only the stranger session list is read, so every tag built here is in the
                // Stranger category.
                List<Long> strangerList = response.strangerSessionList;
                if (strangerList != null && !strangerList.isEmpty()) {
                    for (Long id : strangerList) {
                        // Server ids go through ImUtils.bangId to become IM conversation ids, the
                        // same form used by the SDK and UnreadStore.
                        list.add(new ConversationTag(ImUtils.bangId(id.longValue()), ConversationTag.ConversationCategory.Stranger));
                    }
                    ImLogger.debug(TAG, "loadConversation strangerList size == " + strangerList.size());
                }
                // A null list, an empty list and a list that yields no tags all end in the empty
                // state.
                if (list.isEmpty()) {
                    showEmptyState();
                    ImLogger.debug(TAG, "loadConversation list isEmpty ");
                    return;
                }

                int count = list.size();
                List<ConversationItem> items = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ConversationTag conversationId = list.get(i);
                    ConversationItem conversation = buildConversation(conversationId);
                    items.add(conversation);
                }
                showConversations(items);
            }

            @Override
            public void onError(long code, String message) {
                // On failure the current list stays and only the bar changes, to its network error
                // state.
                loadingBar.showNetworkError();
            }
        });
    }

    private void showEmptyState() {
        ObjectUtils.ifNotEmpty(refreshLayout, layout -> refreshLayout.setRefreshing(false));
        ObjectUtils.ifNotEmpty(adapter, listAdapter -> adapter.setNewData(null));
        ObjectUtils.ifNotEmpty(loadingBar, bar -> loadingBar.showError());
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IMStrangerActivity.class.getName());
        super.onResume();
        // Reloading on every resume picks up read and deleted conversations after returning from a
        // detail screen.
        loadConversations();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Any non-null message from MessageObservable triggers a full reload, not an in-place
        // update.
        if (!(observable instanceof MessageObservable)) return;
        TIMMessage message = (TIMMessage) obj;
        if (message == null) return;
        loadConversations();
    }

    private void confirmRemove(String identify, int position) {
        if (!AppUtils.isActivityAlive(IMStrangerActivity.this)) {
            return;
        }

        AppUtils.buildMaterialDialog(IMStrangerActivity.this, null, getString(R.string.kk_remove_from_list_sure),
                getString(R.string.kk_confirm),
                (dialog, which) -> {
                    // The removal callback may arrive off the main thread, so the adapter change
                    // is posted to the UI thread.
                    deleteConversation(identify, () -> runOnUiThread(() -> {
                        if (adapter.getItem(position) == null) return;
                        adapter.remove(position);
                        if (adapter.getItemCount() == 1)
                            ObjectUtils.ifNotEmpty(loadingBar, bar -> loadingBar.showError());
                    }));
                },
                getString(R.string.kk_cancel),
                (dialog, which) -> dialog.dismiss(), true, false).show();
    }

    /**
     * The callback runs only when the unfollow task succeeds, and it runs before the local unread
     * entry and IM history are removed. On failure, list and local data stay as they are.
     */
    public void deleteConversation(String identify, final VoidCallback callback) {
        TaskDispatcher.getInstance().submit(new UnfollowTask(ImUtils.parseBangId(identify), (value) -> {
            if (value.isSuccess()) {
                if (callback != null) {
                    callback.run();
                }
                UnreadStore.getInstance().removeConversation(identify);
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, identify);
            }
        }));
    }

    private void showConversations(List<ConversationItem> list) {
        if (list == null || list.isEmpty()) {
            showEmptyState();
            return;
        }
        // The list instance is reused, not replaced, because the adapter was built on this same
        // list in setupViews.
        conversations.clear();
        for (ConversationItem item : list) {
            if (item == null) {
                continue;
            }

            IMConversationBean bean = new IMConversationBean(item.getIdentify(), item.isGroup(),
                    item.getLastMessageSummary().toString(), item.getLastMessageTime() * 1000L,
                    item.getUnreadCount(), false);
            com.galmeto.meshow.im.bean.ConversationItem conversation = new com.galmeto.meshow.im.bean.ConversationItem(1, 0xFFFFFFFF, bean);

            conversations.add(conversation);
        }
        try {
            if (!conversations.isEmpty()) {
                // newest conversation first
                Collections.sort(conversations, (o1, o2) -> {
                    long t1 = o1.getConversation().lastMessageTime;
                    long t2 = o2.getConversation().lastMessageTime;
                    // This sorts in descending order: for times 5 and 9, the item with 9 comes
                    // first. Equal times return 0.
                    return t1 == t2 ? 0 : (t1 < t2 ? 1 : -1);
                });
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        adapter.setNewData(conversations);
    }

    private ConversationItem buildConversation(ConversationTag tag) {
        String id = tag.conversationId;

        TIMConversation c = null;
        ConversationTag.ConversationCategory type = tag.category;
        if (type == ConversationTag.ConversationCategory.Group) {
            c = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
        } else {
            c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        }
        // The unread count always comes from the SDK's local conversation and is written to
        // UnreadStore as a total and per category before the item is built.
        long unreadCount = c.getUnreadMessageNum();
        UnreadStore.getInstance().setUnreadCount(id, unreadCount);
        if (type == ConversationTag.ConversationCategory.Stranger) UnreadStore.getInstance().setStrangerUnread(id, unreadCount);
        if (type == ConversationTag.ConversationCategory.Group) UnreadStore.getInstance().setGroupUnread(id, unreadCount);

        ConversationItem conversation;
        TIMMessage lastMsg = c.getLastMsg();
        if (lastMsg != null) {
            BaseMessage msg = MessageFactory.create(lastMsg);
            conversation = new ConversationItem(lastMsg.getConversation());
            conversation.setCategory(type);
            conversation.setLastMessage(msg);
            // The count is cast to int for the item; UnreadStore keeps the long value.
            conversation.setUnreadCount((int) unreadCount);
        } else {
            // With no last message, the item carries only the conversation id and category.
            conversation = new ConversationItem(tag.conversationId);
            conversation.setCategory(type);
        }
        return conversation;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, IMStrangerActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IMStrangerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IMStrangerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IMStrangerActivity.class.getName());
        super.onStop();
    }
}
