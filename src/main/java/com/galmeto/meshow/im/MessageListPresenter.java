/*
 * Builds and drives the in-room IM conversation list: it inflates the list layout, loads
 * conversations through ConversationManager, turns them into adapter items and opens a chat popup
 * when one is tapped. A header row above the list shows the C2C conversation with the current room
 * user whenever that user is not the logged-in user. Bus events, chat popup callbacks and setting
 * changes all lead to reloadConversations, whose results reach the adapter through posts to a
 * main-looper handler. Opening a chat hides the list after a short delay and closing it shows the
 * list again. release unregisters from the event bus and drops queued posts.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.chat.adapter.PrivateChatSettingView;
import com.galmeto.bangim.chat.adapter.TopChangeListener;
import com.galmeto.bangim.frame.model.Conversation;
import com.galmeto.bangim.frame.model.ConversationItem;
import com.galmeto.bangim.frame.model.ConversationTag;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.frame.model.MessageListAllBean;
import com.galmeto.bangim.sdk.conversation.ConversationManager;
import com.galmeto.bangim.chat.view.ConversationListView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.im.conversation.ConversationAdapter;
import com.galmeto.meshow.im.conversation.ConversationListItem;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.poplayout.PopupWindowHelper;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListPresenter {

    private ImDataObserver roomHelper;

    private Context context;
    /**
     * Stranger conversations from the last load; only the first one is used, to build the single
     * collapsed stranger entry in filterConversations.
     */
    private List<MessageListAllBean> strangerBeans;
    private PopupHelper popupMenu;
    private View headerView;
    private ImageView avatarView;
    private TextView titleView, contentView, countView;
    /**
     * Adapter items rebuilt by every updateList call; the list is cleared first, so entries never
     * pile up across loads.
     */
    private List<ConversationListItem> items;

    private RecyclerView messageList;
    private ConversationAdapter adapter;
    /**
     * Room user set through setCurrentUser; it drives the header row, the feedback button and
     * which conversation filterConversations drops.
     */
    private RoomInfo3 currentUser;
    /**
     * The chat popup now open, or null after a non-top close; message refresh events, floating
     * state and activity results reach it only while it is set.
     */
    private MeshowChatPopup chatWindow;
    private ImKeyboardPopup.ImPopupOptions options;
    private View feedbackView;
    private ImageView rightButton;
    private LinearLayout rootLayout;
    private TopChangeListener stateListener;
    private TopChangeListener chatCloseListener;
    private View anchorView;
    /**
     * Filled asynchronously by loadTargetUser; the settings popup gets whatever value is here when
     * it opens, which may still be null or the previous user.
     */
    private UserDetail targetUser;

    /**
     * Unread badge backgrounds, created with the header: this one for counts up to 9, the large
     * one for higher counts.
     */
    private Drawable badgeBackground;
    private Drawable badgeBackgroundLarge;
    /**
     * Main-looper handler; adapter updates and list visibility changes are posted through it, and
     * release clears its queue.
     */
    private Handler handler;

    /**
     * Wires the popup that will host chat windows to the anchor, registers for bus events and
     * builds the list views. The handler is created after initList, which is fine because only
     * later listeners and updateList use it.
     */
    public MessageListPresenter(Context context, View anchor, ImDataObserver.ImObserverCallback observerCallback, ImKeyboardPopup.ImPopupOptions options) {
        popupMenu = new PopupWindowHelper(anchor);
        popupMenu.setStatInfo(null, "190", context);
        popupMenu.setSoftInputMode(48);
        this.context = context;
        anchorView = anchor;
        // Must be stored before initList, because initTitleBar reads options.active.
        this.options = options;
        EventBus.register(this);
        initList();
        handler = new Handler(context.getMainLooper());

    }

    /**
     * Shows or updates the header row for the conversation with the room user. Nothing happens
     * when there is no room user, when the room user is the logged-in user, or when the adapter is
     * gone. The header view is inflated and added to the adapter only once; later calls just
     * rebind it with the current conversation state.
     */
    private void refreshHeader() {
        if (currentUser != null && currentUser.getUserId() != CommonSetting.getInstance().getCurrentUserId() && adapter != null ) {

            if (headerView == null) {
                headerView = LayoutInflater.from(context).inflate(R.layout.kk_item_room_msssage_list_custom, null);
                if (headerView == null) {
                    return;
                }
                badgeBackground = ImUtils.getUnreadBackground(true);
                badgeBackgroundLarge = ImUtils.getUnreadBackground(false);
                adapter.addHeaderView(headerView);
                avatarView = headerView.findViewById(R.id.kk_item_msg_list_custom_avatar);
                titleView = headerView.findViewById(R.id.kk_item_msg_list_custom_title);
                contentView = headerView.findViewById(R.id.kk_item_msg_list_custom_content);
                TextView timeView = headerView.findViewById(R.id.kk_item_msg_list_custom_time);
                countView = headerView.findViewById(R.id.kk_item_msg_list_custom_count);
                headerView.findViewById(R.id.kk_item_msg_list_custom_layout).setBackgroundColor(ResUtil.getColor2(R.color.kk_fffeec));
                contentView.setTextColor(ResUtil.getColor2(R.color.kk_ffffff));
                // Tapping the header opens a C2C chat with the room user and reports it with the
                // same codes as tapping a normal conversation row.
                headerView.setOnClickListener((view -> {
                    openChat(currentUser.getUserId(), new ImKeyboardPopup.ImInputOptions(), TIMConversationType.C2C);
                    StatisticsReporter.insertImDetail("192", "19202", ImUtils.bangId(currentUser.getUserId()));

                }));
            }
            // Looks up the C2C conversation by the room user's bang id; if the IM SDK returns
            // none, the header keeps what it showed before.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImUtils.bangId(currentUser.getUserId()));
            if (conversation != null) {
                TIMMessage lastMsg = conversation.getLastMsg();

                // null last message of selected conversation; display the conversation entrance by manual.
                if (lastMsg == null) {
                    // to actor custom item
                    ConversationItem conversationBean = new ConversationItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImUtils.bangId(currentUser.getUserId()))) {
                        @Override
                        public CharSequence getContentText() {
                            return ResUtil.getString3(R.string.kk_room_chat_to_actor);
                        }
                    };
                    conversationBean.setPeerId(ImUtils.bangId(currentUser.getUserId()));
                    bindHeader(conversationBean);
                } else {
                    // With a last message, the header shows that message and the SDK's unread
                    // count, cast from long to int.
                    ConversationItem conversationBean = new ConversationItem(lastMsg.getConversation());
                    conversationBean.setLastMessage(MessageFactory.create(lastMsg));
                    conversationBean.setUnreadCount((int) conversation.getUnreadMessageNum());
                    bindHeader(conversationBean);

                }
            }
        }
    }

    /**
     * Inflates the root layout and, only on the first call, creates the list, the adapter and both
     * item listeners. The header view is added later by refreshHeader.
     */
    private void initList() {
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kk_meshow_im, null);
        initTitleBar(rootLayout);
        if (messageList == null) {
            items = new ArrayList<>();
            strangerBeans = new ArrayList<>();
            messageList = rootLayout.findViewById(R.id.kk_room_im_rv);
            messageList.setLayoutManager(new LinearLayoutManager(context));
            adapter = new ConversationAdapter(null);
            adapter.setHeaderAndEmpty(true);
            messageList.setAdapter(adapter);
            ResUtil.getDrawable2(R.drawable.kk_base_im_send_fail);
            // Routes a tap by item type. Type 3 opens the stranger list activity, but only when
            // the room user is not the logged-in user. Type 4 opens a group chat with the group id
            // parsed from the peer. Every other type opens a C2C chat with the peer's bang id and
            // reports it.
            adapter.setOnItemClickListener((adapter1, view1, position) -> {
                if (adapter.getData().isEmpty()) {
                    return;
                }
                ConversationListItem item = adapter.getItem(position);
                //item 为空则返回
                if (item == null || item.conversation == null) return;

                int itemType = item.getItemType();
                long bangId = ImUtils.parseBangId(item.conversation.getPeer());
                switch (itemType) {
                    default:
                        openChat(bangId, new ImKeyboardPopup.ImInputOptions(), TIMConversationType.C2C);
                        StatisticsReporter.insertImDetail("192", "19202", ImUtils.bangId(bangId));
                        break;
                    case 3:
                        if (currentUser != null && currentUser.getUserId() != CommonSetting.getInstance().getCurrentUserId()) {
                            AppUtils.startActivityByName(context, "com.galmeto.meshow.im.activity.IMStrangerActivity");
                        }
                        break;
                    case 4:
                        if (item.conversation != null) {
                            openChat(ImUtils.parseGroupId(item.conversation.getPeer()), new ImKeyboardPopup.ImInputOptions(), TIMConversationType.Group);
                        }
                        break;
                }
            });
            // A long press on an item that has a conversation and is not type 3 asks whether to
            // remove that conversation. The listener returns false in every case.
            adapter.setOnItemLongClickListener((adapter1, view1, position) -> {
                if (adapter.getData().isEmpty()) {
                    return false;
                }
                ConversationListItem item = adapter.getItem(position);
                if (item == null) {
                    return false;
                }
                Conversation conversation = item.conversation;
                int itemViewType = item.getItemType();
                if (conversation != null && itemViewType != 3) {
                    confirmRemove(ImUtils.parseBangId(conversation.getPeer()), position);
                }
                return false;
            });

        }
    }

    /**
     * Refreshes the header at once, then asks ConversationManager for conversations. A loaded user
     * name and an empty result both call updateList with null, which clears the items and shows an
     * empty list. A real result goes through the full rebuild.
     */
    public void reloadConversations() {
        refreshHeader();
        ConversationManager.getInstance().loadConversations(new ConversationListView() {

            @Override
            public void onUserLoaded(long userId, String name) {
                updateList(null);
            }

            @Override
            public void onEmpty() {
                updateList(null);
            }

            @Override
            public void showConversations(List<ConversationItem> conversations) {
                updateList(conversations);
            }
        });
    }

    /**
     * Runs on the main thread and ignores every event once the hosting activity is no longer
     * alive. One event type reloads the list. One closes the open chat as a non-top close. One
     * makes the open chat load newer messages and redraw. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        switch (event.type) {
            case -65451:
                reloadConversations();
                break;
            case -65431:
                onChatClosed(false);
                break;
            case -65422:
                ObjectUtils.ifNotEmpty(chatWindow, value -> {
                    chatWindow.loadNewerMessages();
                    chatWindow.refreshMessages();
                });
                break;
            default:
                break;
        }
    }

    /**
     * Removes stranger items (type 3) and the conversation whose peer is the room user, then
     * appends one collapsed stranger entry and sorts. Items without a conversation are kept. While
     * no room user is set, every item is kept, so three stranger items stay and a fourth collapsed
     * entry is still added. The list is changed in place and returned.
     */
    private List<ConversationListItem> filterConversations(List<ConversationListItem> conversations) {
        Iterator<ConversationListItem> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            ConversationListItem conversation = iterator.next();
            if (conversation == null || conversation.conversation == null || currentUser == null) {
                continue;
            }
            if (conversation.getItemType() == 3) {
                iterator.remove();
            } else if (currentUser.getUserId() == ImUtils.parseBangId(conversation.conversation.getPeer())) {
                iterator.remove();
            }
        }
        if (null != strangerBeans && !strangerBeans.isEmpty()) {
            // The collapsed entry reuses the first stranger's conversation with value 1 and type
            // 3, so tapping it opens the stranger list.
            conversations.add(new ConversationListItem(strangerBeans.get(0).conversation, 1, 3));
        }
        sortList(conversations);
        return conversations;
    }

    /**
     * Rebuilds items from a load, mapping each category to a value and an item type: Topping to 0
     * and 2, Friends to 1 and 2, Stranger to 2 and 3, Group to 4 and 4. Any other category gets no
     * item. Strangers are also kept in strangerBeans for the collapsed entry. A null or empty load
     * skips filtering and shows the cleared, empty list.
     */
    private void updateList(List<ConversationItem> conversations) {
        if (items == null || adapter == null) {
            return;
        }
        ObjectUtils.ifNotEmpty(items, list -> items.clear());
        ObjectUtils.ifNotEmpty(strangerBeans, list -> strangerBeans.clear());
        if (conversations != null && !conversations.isEmpty()) {
            for (int i = 0; i < conversations.size(); i++) {
                ConversationTag.ConversationCategory category = conversations.get(i).getCategory();
                int value = 1;
                switch (category) {
                    case Stranger:
                        value = 2;
                        break;
                    case Topping:
                        value = 0;
                        break;
                    case Group:
                        value = 4;
                        break;
                }

                ConversationItem conversation = conversations.get(i);
                int finalValue = value;
                if (category == ConversationTag.ConversationCategory.Topping || category == ConversationTag.ConversationCategory.Friends) {
                    items.add(new ConversationListItem(conversation, finalValue, 2));
                } else if (category == ConversationTag.ConversationCategory.Stranger) {
                    strangerBeans.add(new MessageListAllBean(conversation, finalValue));
                    items.add(new ConversationListItem(conversation, finalValue, 3));
                } else if (category == ConversationTag.ConversationCategory.Group) {
                    items.add(new ConversationListItem(conversation, finalValue, 4));
                }
            }
            // Both filtering and setting the data run inside the posted task, so the adapter is
            // always updated on the main looper, whatever thread the callback ran on.
            handler.post(() -> adapter.setNewData(filterConversations(items)));
        } else {
            handler.post(() -> {
                adapter.setNewData(items);
            });
        }
    }

    /**
     * Told onTopChanged(true) when the chat popup's own close callback fires.
     */
    public void setChatCloseListener(TopChangeListener chatCloseListener) {
        this.chatCloseListener = chatCloseListener;
    }

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Notified first in onChatClosed, with the popup's top flag.
     */
    public void setStateListener(TopChangeListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Sorts in place with compareItems. An exception thrown during the sort is printed and
     * swallowed, and the list keeps whatever order it had reached.
     */
    public void sortList(List<ConversationListItem> conversations) {
        if (conversations == null) {
            return;
        }
        try {
            Collections.sort(conversations, (o1, o2) -> compareItems(o1, o2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
    }

    /**
     * Stores the room user and shows the feedback button only when that user is someone other than
     * the logged-in user.
     */
    public void setCurrentUser(RoomInfo3 userInfo) {
        currentUser = userInfo;
        if (roomHelper != null) {
            roomHelper.onConversationChanged(currentUser);
            throw null;
        }
        // feedbackView stays null when options.active made initTitleBar return early.
        if (feedbackView != null) {
            feedbackView.setVisibility(currentUser != null && currentUser.getUserId() != CommonSetting.getInstance().getCurrentUserId() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Submits a profile refresh for the user and, on success, keeps the result in targetUser for
     * the settings popup. A failed request leaves the earlier value in place.
     */
    private void loadTargetUser(long userId) {
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(context, userId,
                true, (result -> {
            if (result.isSuccess()) {
                targetUser = result.userInfo;
            }
        })));
    }

    /**
     * With options.active set, the title bar is left as inflated, and feedbackView and rightButton
     * stay null.
     */
    private void initTitleBar(View rootView) {
        if (options.active) {
            return;
        }
        View titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        TextView title = titleBar.findViewById(R.id.kk_title_text);
        title.setTextColor(context.getResources().getColor(R.color.kk_535353));
        title.setText(R.string.kk_im_msg);
        titleBar.findViewById(R.id.back_btn).setVisibility(View.GONE);
        feedbackView = rootView.findViewById(R.id.kk_room_im_feedback);
        feedbackView.setOnClickListener(view -> {
            AppUtils.startActivityByName(context, "com.galmeto.meshow.main.freshdesk.FreshdeskActivity");
        });
        // The menu button is hidden here; its click reports two statistics events.
        rightButton = titleBar.findViewById(R.id.right_bt);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClick();
                StatisticsReporter.insertNormalPage(context, "190", "19009");
                StatisticsReporter.insertNormalPage(context, "190", "19010");
            }
        });
    }

    private void onMenuClick() {
    }

    /**
     * Opens a chat popup for a C2C peer or a group. A C2C chat also refreshes the peer's profile
     * for the settings popup. The new popup replaces chatWindow and is shown at the bottom inside
     * the shared popupMenu.
     */
    public void openChat(long conversationId, ImKeyboardPopup.ImInputOptions options, TIMConversationType type) {
        if (type == TIMConversationType.C2C)
            loadTargetUser(conversationId);
        // The list is hidden 200 ms after the chat opens, not at once; release removes this post
        // if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null)
                    rootLayout.setVisibility(View.GONE);
            }
        }, 200);

        // A C2C conversationId becomes a bang id string; any other type becomes a group id string
        // with ImUtils.groupId.
        String targetId = type == TIMConversationType.C2C ? ImUtils.bangId(conversationId) : ImUtils.groupId(conversationId);
        // The popup's close callback tells chatCloseListener onTopChanged(true).
        chatWindow = new MeshowChatPopup(targetId, context, type, () -> {

            if (null != chatCloseListener) {
                chatCloseListener.onTopChanged(true);
            }
        });
        // options here is the ImInputOptions parameter, which shadows the presenter's
        // ImPopupOptions field; the focusable flag below also comes from it.
        chatWindow.setMode(options.mode);
        // A top change from the popup is handled as a chat close, with the popup's flag passed
        // through.
        chatWindow.setListener(new TopChangeListener() {
            @Override
            public void onTopChanged(boolean isTop) {
                onChatClosed(isTop);
            }
        });
        // Shield and top changes made in the popup's settings reload the conversation list;
        // clearing history does nothing here.
        chatWindow.setSettingCallback(new PrivateChatSettingView.StateListener() {
            @Override
            public void onShieldChanged(boolean isShield) {
                reloadConversations();
            }

            @Override
            public void onTopChanged(boolean isTop) {
                reloadConversations();
            }

            @Override
            public void onHistoryCleared() {
            }
        });
        chatWindow.setPresenterCallback(new ImDetailPopup.ImDetailActionListener() {
            @Override
            public void onC2cAction() {
                // Each C2C settings tap builds a new settings popup on the anchor view with
                // targetUser as it is right now, which may be null if the profile request has not
                // succeeded yet.
                PopupWindowHelper menu = new PopupWindowHelper(anchorView);
                menu.setStatInfo(null, "191", context);
                PrivateChatSettingView popView = new ChatSettingPopup(
                        context,
                        ImUtils.bangId(conversationId),
                        targetUser);
                popView.setWechatStyle(options.focusable);
                chatWindow.onShow();
                popView.setListener(new PrivateChatSettingView.SettingListener() {
                    @Override
                    public void onShieldChanged(boolean isShield) {
                        chatWindow.setLoading(isShield);
                    }

                    @Override
                    public void onClose() {
                        menu.dismiss();
                    }

                    @Override
                    public void onHistoryCleared() {
                        chatWindow.onHide();
                    }

                    @Override
                    public void onNameCardClick(Context context, UserDetail targetUser) {
                        AppUtils.openUserProfile(context, targetUser.getUserId(), "192");

                    }

                    @Override
                    public void onReport(UserDetail targetUser) {
                        // The report screen is found by class name; if that class is missing, the
                        // exception is printed and nothing opens.
                        try {
                            Intent reportIntent = new Intent(context, Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            reportIntent.putExtra("com.galmeto.meshow.room.UserReport.reportTag", 4);
                            reportIntent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", targetUser.getUserId());
                            reportIntent.putExtra("com.galmeto.meshow.room.UserReport.toUserName",
                                    targetUser.getNickName());
                            context.startActivity(reportIntent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                menu.show(popView);
                menu.showAtGravity(Gravity.BOTTOM);
            }


            @Override
            public void onGroupAction() {
                AppUtils.openGroupSetting(context);
            }
        });
        // isPopupShowing and onChatClosed both act on this same popupMenu.
        popupMenu.show(chatWindow);
        popupMenu.showAtGravity(Gravity.BOTTOM);


    }


    /**
     * Unregisters from the bus, empties and drops the adapter, and removes every queued post,
     * including the delayed hide and pending list updates. After this, updateList returns early
     * because adapter is null.
     */
    public void release() {
        EventBus.unregister(this);
        ObjectUtils.ifNotEmpty(adapter, value -> {
            adapter.setNewData(null);
            adapter = null;
        });
        ObjectUtils.ifNotEmpty(handler, value -> {
            value.removeCallbacksAndMessages(null);
        });
    }

    public boolean isPopupShowing() {
        return popupMenu.isShowing();
    }

    /**
     * Notifies stateListener and dismisses the popup in every case. A top close (true) stops there
     * and keeps chatWindow. Otherwise the list reloads, the handler makes it visible again, and
     * chatWindow is cleared.
     */
    public void onChatClosed(boolean isTop) {
        if (stateListener != null) {
            stateListener.onTopChanged(isTop);
        }
        popupMenu.dismiss();
        if (isTop) {
            return;
        }
        reloadConversations();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null)
                    rootLayout.setVisibility(View.VISIBLE);
            }
        });
        chatWindow = null;
    }

    /**
     * Asks for confirmation, then deletes the friend conversation for the bang id and removes the
     * row at position on the main looper. The position is the one captured at long-press time, and
     * removal is skipped when getItem returns null for it.
     */
    private void confirmRemove(long id, int position) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        AppUtils.buildDialog(context, null, context.getString(R.string.kk_remove_from_list_sure), context.getString(R.string.kk_confirm),
                                (dialog, which) -> {
                                    ConversationManager.getInstance().deleteFriendConversation(context, ImUtils.bangId(id), () -> {
                                        if (handler != null) {
                                            handler.post(() -> {
                                                if (adapter != null && adapter.getItem(position) != null) {
                                                    adapter.remove(position);
                                                }
                                            });
                                        }
                                    });
                                },
                context.getString(R.string.kk_cancel),
                (dialog, which) -> dialog.dismiss(), true, false).show();
    }


    //头部 绑定数据.
    private void bindHeader(ConversationItem bean) {
        // Binds the room user's avatar and name together with the conversation's text, text color
        // and unread count. Nothing is drawn before refreshHeader has created the header, or once
        // the activity is gone.
        if (headerView != null && bean != null && currentUser != null) {
            if (!AppUtils.isActivityAlive(context)) {
                return;
            }
            GlideImageUtil.loadImageSize(context, currentUser.getPortraitUrl(), 0, currentUser.getSex(), avatarView);
            titleView.setText(currentUser.getNickName());
            contentView.setText(bean.getContentText());
            contentView.setTextColor(bean.getContentColor());

            //unread message count
            int unreadMessageCount = bean.getUnreadCount();//消息未读数
            // Example: a count of 0 hides the badge; 5 uses the small background and shows "5"; 42
            // uses the large one; 150 uses the large one and shows "99+".
            countView.setVisibility((unreadMessageCount == 0) ? View.GONE : View.VISIBLE);
            countView.setBackground((unreadMessageCount > 9) ? badgeBackgroundLarge : badgeBackground);

            String count = String.valueOf(unreadMessageCount);
            if (unreadMessageCount > 99) {
                count = "99+";
            }
            countView.setText(count);
        }

    }

    /**
     * Puts pinned (isTop) conversations first and orders the rest by last message time, newest
     * first; for example, times 100 and 200 put the 200 item ahead. Two pinned items compare
     * equal, so the stable Collections.sort keeps their earlier order. An item without a
     * conversation compares equal to anything.
     */
    private static int compareItems(ConversationListItem o1, ConversationListItem o2) {
        if (o1.conversation == null || o2.conversation == null) {
            return 0;
        }

        if (o1.conversation.isTop() && o2.conversation.isTop()) {
            return 0;
        }
        if (o1.conversation.isTop() && !o2.conversation.isTop()) {
            return -1;
        }
        if (!o1.conversation.isTop() && o2.conversation.isTop()) {
            return 1;
        }
        if (o1.conversation.getLastMessageTime() == o2.conversation.getLastMessageTime()) {
            return 0;
        }
        if (o1.conversation.getLastMessageTime() < o2.conversation.getLastMessageTime()) {
            return 1;
        }
        return -1;
    }

    /**
     * Passes floating state to the open chat popup; it does nothing when no chat is open.
     */
    public void forwardChatState(boolean floatingFlag, int floatingStack) {
        if (null != chatWindow) {
            chatWindow.updateState(floatingFlag, floatingStack);
        }
    }

    /**
     * Hands activity results to the open chat popup only; with none open, they are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != chatWindow) {
            chatWindow.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
