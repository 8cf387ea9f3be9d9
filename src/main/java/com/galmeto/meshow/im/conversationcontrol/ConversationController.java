package com.galmeto.meshow.im.conversationcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.chat.view.ConversationListView;
import com.galmeto.bangim.frame.model.ConversationTag;
import com.galmeto.bangim.sdk.conversation.ConversationManager;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.im.ImKeyboardPopup;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.im.activity.IMAssistantActivity;
import com.galmeto.meshow.im.activity.IMStrangerActivity;
import com.galmeto.meshow.im.bean.ConversationItem;
import com.galmeto.meshow.im.bean.IMConversationBean;
import com.galmeto.meshow.im.group.MessageListAdapter;
import com.galmeto.meshow.im.group3.MessageListHelper;
import com.galmeto.meshow.main.friends.FriendsListActivity;
import com.galmeto.meshow.main.more.ImSettingActivity;
import com.galmeto.meshow.news.MessageNotification;
import com.galmeto.meshow.room.request.UserMessageListRequest;
import com.galmeto.meshow.room.struct.UserMessageListBean;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The messages tab: loads the IM conversations (ConversationManager) into the list of
 * MessageListHelper as rows of MessageListAdapter (0 private chat, 1 the strangers' folder,
 * 8 the group) with the notification rows of the summary (UserMessageListRequest), and opens the
 * chat, strangers, assistant, notifications, friends or settings screen a row or button asks for.
 * Any incoming message reloads the list, and so does the IM sign-in (MainActivity's -65451).
 */
public class ConversationController implements MessageListHelper.MessageListener, Observer {
    private final Context context;
    private final MessageListHelper helper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The adapter's row type for each message type of the summary, titled as the screens they open. */
    private static final int[][] NOTICE_ROWS = {{10, 2}, {11, 3}, {12, 4}, {6, 5}, {3, 6}, {9, 7}};
    private List<ConversationItem> chatRows = new ArrayList<>(), noticeRows = new ArrayList<>();
    // Kept here: the callback registry holds callbacks weakly.
    private final ResultCallback2<GenericParser<UserMessageListBean>> summaryCallback = parser -> {
        UserMessageListBean summary = parser.getValue();
        if (!parser.isSuccess() || summary == null || summary.messageList == null) {
            return;
        }
        List<ConversationItem> rows = new ArrayList<>();
        for (UserMessageListBean.MessageListBean m : summary.messageList) {
            for (int[] row : NOTICE_ROWS) {
                if (row[0] == m.msgType) {
                    rows.add(new ConversationItem(row[1], -row[0], new IMConversationBean(String.valueOf(m.msgType),
                            false, m.message, m.msgtime, m.count, false)));
                }
            }
        }
        handler.post(() -> {
            noticeRows = rows;
            showRows();
        });
    };

    public ConversationController(View rootView, Context context) {
        this.context = context;
        helper = new MessageListHelper(context, rootView);
        helper.setListener(this);
        MessageObservable.getInstance().addObserver(this);
        EventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.type == -65451) {
            loadConversations();
        }
    }

    public void postRefreshEvent() {
        loadConversations();
    }

    public void refreshOnShow() {
        helper.showNotificationTip();
        loadConversations();
    }

    private void loadConversations() {
        // buildUrl sends the request's "type" as the page size and its size as the highest type
        TaskDispatcher.getInstance().submit(new UserMessageListRequest(context, summaryCallback, 20, 1, 12));
        ConversationManager.getInstance().loadConversations(new ConversationListView() {
            @Override
            public void onUserLoaded(long userId, String name) {
            }

            @Override
            public void onEmpty() {
                handler.post(() -> {
                    chatRows = new ArrayList<>();
                    showRows();
                });
            }

            @Override
            public void showConversations(List<com.galmeto.bangim.frame.model.ConversationItem> conversations) {
                List<ConversationItem> rows = toRows(conversations);
                handler.post(() -> {
                    chatRows = rows;
                    showRows();
                });
            }
        });
    }

    private void showRows() {
        List<ConversationItem> rows = new ArrayList<>(noticeRows);
        rows.addAll(chatRows);
        helper.setMessages(rows);
    }

    /**
     * Strangers fold into one row carrying the newest stranger conversation.
     */
    static List<ConversationItem> toRows(List<com.galmeto.bangim.frame.model.ConversationItem> conversations) {
        List<ConversationItem> rows = new ArrayList<>();
        IMConversationBean stranger = null;
        int key = 0;
        for (com.galmeto.bangim.frame.model.ConversationItem item : conversations) {
            IMConversationBean bean = new IMConversationBean(item.getPeer(), item.isSendFail(),
                    String.valueOf(item.getLastMessageSummary()), item.getLastMessageTime() * 1000L,
                    item.getUnreadCount(), item.getCategory() == ConversationTag.ConversationCategory.Topping);
            if (item.getCategory() == ConversationTag.ConversationCategory.Stranger) {
                if (stranger == null || bean.lastMessageTime > stranger.lastMessageTime) {
                    stranger = bean;
                }
            } else if (item.getCategory() == ConversationTag.ConversationCategory.Group) {
                rows.add(new ConversationItem(8, ++key, bean));
            } else {
                rows.add(new ConversationItem(0, ++key, bean));
            }
        }
        if (stranger != null) {
            rows.add(new ConversationItem(1, ++key, stranger));
        }
        return rows;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            handler.post(this::loadConversations);
        }
    }

    @Override
    public void onRefreshRequested() {
        loadConversations();
    }

    @Override
    public void onConversationClick(MessageListAdapter adapter, View v, int position) {
        ConversationItem item = adapter.getItem(position);
        if (item == null || item.getConversation() == null) {
            return;
        }
        IMConversationBean bean = item.getConversation();
        switch (item.getItemType()) {
            case 1:
                context.startActivity(new Intent(context, IMStrangerActivity.class));
                break;
            case 3:
            case 4:
                context.startActivity(new Intent(context, IMAssistantActivity.class).putExtra("type", Integer.parseInt(bean.identify)));
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                context.startActivity(new Intent(context, MessageNotification.class).putExtra("msgType", Integer.parseInt(bean.identify)));
                break;
            case 8:
                MeshowIMDetailActivity.startConversation(context, bean.identify, TIMConversationType.Group,
                        ImKeyboardPopup.ImPageMode.NEWS, false);
                break;
            default:
                MeshowIMDetailActivity.startC2cConversation(context, bean.identify, ImKeyboardPopup.ImPageMode.NEWS, false);
                break;
        }
        // The badge clears at once; the next load takes the counts from the IM SDK.
        bean.unReadNum = 0;
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    @Override
    public void onConversationLongClick(MessageListAdapter adapter, View v, int position) {
        ConversationItem item = adapter.getItem(position);
        if (item == null || item.getConversation() == null || item.getItemType() != 0) {
            return;
        }
        String identify = item.getConversation().identify;
        AppUtils.showDialogFull(context, null, context.getString(R.string.kk_remove_from_list_sure),
                context.getString(R.string.kk_confirm),
                (dialog, which) -> ConversationManager.getInstance().deleteFriendConversation(context, identify,
                        () -> handler.post(() -> helper.removeItem(position))),
                context.getString(R.string.kk_cancel),
                (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onSettingsClick() {
        context.startActivity(new Intent(context, ImSettingActivity.class));
    }

    @Override
    public void onFriendsClick() {
        context.startActivity(new Intent(context, FriendsListActivity.class));
    }

    /**
     * A chat closed elsewhere (event -65431) or a changed setting comes back here: reload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadConversations();
    }

    public void onDestroy() {
        MessageObservable.getInstance().deleteObserver(this);
        EventBus.unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
}
