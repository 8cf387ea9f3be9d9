/*
 * Shows a live room's chat stream and the text and horn input bar under it. Most add methods wrap
 * incoming room data in a ChatItemBinder row and pass it to addMessage, which builds the stub
 * views on first use and hands the row to ChatAdapter.addItem. Pull-to-refresh asks roomSender for
 * earlier lines, which come back through addHistory and are kept only while a refresh is pending.
 * messageHandler is shared by the panel, InputBar and adapter for guide timers, the refresh
 * timeout and the history check. onRoomLoaded sets the room, owner and enter time and restarts the
 * guide timers, and clearPending wipes everything on a room change.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.pk.PkPlayingItem;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.sns.parser2.GiftMessageParser;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.socket.GiftWinMessage;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.parser2.ActorLevelParser;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.sns.parser2.LocalizedContentParser;
import com.galmeto.kkcommon.sns.parser2.RoomMessageParser;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.sns.parser2.UserPropMessage;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.ActivityStateDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.FadingListView;
import com.galmeto.kkcommon.widget.KKChatEditText;
import com.galmeto.kkcommon.widget.PullToRefreshForList;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.CashBagItem;
import com.galmeto.meshow.room.chat.ChatMessageItem;
import com.galmeto.meshow.room.chat.CongratsMessage;
import com.galmeto.meshow.room.chat.EnterMessage;
import com.galmeto.meshow.room.chat.FollowSuccessItem;
import com.galmeto.meshow.room.chat.GiftMessageItem;
import com.galmeto.meshow.room.chat.GuardExpireMessage;
import com.galmeto.meshow.room.chat.GuideChatMessage;
import com.galmeto.meshow.room.chat.GuideFollowMessage;
import com.galmeto.meshow.room.chat.HornMessage;
import com.galmeto.meshow.room.chat.LevelUpBroadcastMessage;
import com.galmeto.meshow.room.chat.LevelUpMessage;
import com.galmeto.meshow.room.chat.LevelUpTipMessage;
import com.galmeto.meshow.room.chat.ModerationMessage;
import com.galmeto.meshow.room.chat.NamedMessageChatItem;
import com.galmeto.meshow.room.chat.NoticeChatItem;
import com.galmeto.meshow.room.chat.PayLinkMessage;
import com.galmeto.meshow.room.chat.PkMessage;
import com.galmeto.meshow.room.chat.PrizeMessageItem;
import com.galmeto.meshow.room.chat.PunishmentChatItem;
import com.galmeto.meshow.room.chat.RichTextChatItem;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.chat.SendMessageItem;
import com.galmeto.meshow.room.chat.ShareChestChatItem;

import com.galmeto.meshow.room.chat.UserInMessage;
import com.galmeto.meshow.room.chat.VipIconChatItem;
import com.galmeto.meshow.room.message.RoomInfoParser2;
import com.galmeto.meshow.room.message.UserStateParser;
import com.galmeto.meshow.room.request.ContentRequest;
import com.galmeto.meshow.room.request.RoomInfoRequest;
import com.galmeto.meshow.room.request.SendBarrageRequest;
import com.galmeto.meshow.room.notice.RoomNotice;
import com.galmeto.meshow.room.sns.httpparser.GiftTicketParser;
import com.galmeto.meshow.room.sns.httpparser.TicketUsageParser;
import com.galmeto.meshow.room.struct.SendBarrage;
import com.galmeto.meshow.room.struct.TimedValue;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.meshow.room.widget.UserInQueueManager;
import com.galmeto.meshow.struct.UserInfoBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPanel extends BasePanel
		implements RoomCallbacks.GiftListener, RoomCallbacks.PanelVisibilityListener,
		ActivityStateDispatcher.ActivityStateListener {
	private static final String TAG = "la";
	protected Context context;
	/**
	 * Kept current by the list's scroll listener: true while the last row is visible. addItem and
	 * addUserIn only scroll to new rows while it is true, or for the user's own message.
	 */
	public boolean atBottom;
	protected RoomInfo3 room;

	private RoomCallback roomSender;
	private ChatAdapter chatAdapter;
	private UserInQueueManager userInPresenter;
	private PullToRefreshForList refreshView;
	private FadingListView chatList;
	private UserInLayout userInLayout;

	/**
	 * When true, addRoomMessage and addGiftChatMessage drop their messages.
	 */
	private boolean chatDisabled = false;
	/**
	 * Becomes true only when row 0 is visible with its top edge exactly at the list top.
	 */
	private boolean listAtTop = false;
	private InputBar inputBar;

	/**
	 * Set when a history request goes out. addHistoryItems accepts history only while it is set
	 * and clears it, and onRoomLoaded and removeUserMessages also clear it.
	 */
	private AtomicBoolean refreshing = new AtomicBoolean(false);
	/**
	 * Taken in onRoomLoaded with System.currentTimeMillis() and sent with each history request.
	 */
	private long enterTime = 0;

	/** 聊天界面高度 */
	private int chatHeight = AppUtils.dpToPxApp(225);
	private View rootView;
	private long roomOwnerId;
	private boolean isOwnRoom;
	private ChatPanelCallback chatListener;
	/**
	 * Weak, so trimming the list can drop the follow guide row without this field keeping it
	 * alive; onTimer checks get() before use.
	 */
	protected WeakReference<GuideFollowMessage> followGuide;

	/** 初始值为true */
	private boolean keyboardShown = true;
	private View realChatView;

	/**
	 * Uses the same formula initChatViews applies to the default chatHeight. The 9 * 6 - 4 term is
	 * 50 dp.
	 */
	public static final int maxChatHeight = CommonConfig.fallbackScreenHeight - AppUtils.dpToPxApp(83)
			- CommonConfig.minScreenHeight * 3 / 4
			- AppUtils.dpToPxApp(9 * 6 - 4)
			- CommonConfig.extraHeight;

	View chatListLayout;
	/**
	 * The three guide Runnables are created once so that removeCallbacks can cancel them by
	 * identity in onRoomLoaded and cancelGuide.
	 */
	Runnable guideChatTask = createChatGuideTask();
	Runnable guideFollowTask = createFollowGuideTask();
	Runnable guideShareTask = createShareGuideTask();

	/**
	 * Set by setFilterUser. addHistoryItems removes this user's lines from history that arrives
	 * later.
	 */
	private long filterUserId;
	private static final int EVENT_HISTORY = 0;
	private static final int EVENT_REFRESH_TIMEOUT = 1;
	/**
	 * EVENT_HISTORY runs checkBarrageGuide and is posted 240 s after a room loads.
	 * EVENT_REFRESH_TIMEOUT closes the refresh header 5 s after a history request if no answer
	 * came. The handler is bound to the looper of the thread that builds the panel.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case EVENT_HISTORY:
					checkBarrageGuide();
					break;
				case EVENT_REFRESH_TIMEOUT:
					refreshView.finishRefresh(null);
					refreshView.disableTouch();
					break;
			}
		}

	};
	/**
	 * Receives row taps. It is also given to event rows, follow guides and follow-success rows.
	 */
	ChatItemBinder.ChatEventListener chatCallback;

	/**
	 * Appends the chat guide row and reports that it was shown, together with the open room id.
	 */
	private void showChatGuide() {
		addMessage(new GuideChatMessage(context));
		StatisticsReporter.insertRemark("300", "guide_chat_show",
				new String[]{"roomId",
						"" + CommonConfig.openRoomId});
	}

	/**
	 * Idempotent: realChatView is set early, and its presence makes every later call return at
	 * once. Callers that may run before the views exist call this first (addMessage, addHistory,
	 * addUserIn, onRoomLoaded). The InputBar, adapter and refresh view all depend on views that
	 * only exist after the stub is inflated.
	 */
	private void initChatViews() {
		if (isChatViewReady()) {
			return;
		}
		// Once inflated, the stub is replaced in the hierarchy, so this lookup can return null and
		// the view is then found directly.
		ViewStub stub = rootView.findViewById(R.id.stub_chat);
		if (stub != null) {
			stub.inflate();
		}
		realChatView = rootView.findViewById(R.id.real_chat_view);
		userInLayout = rootView.findViewById(R.id.user_in);
		userInLayout.setReachBottomListener(new UserInLayout.ReachBottomListener() {
			@Override
			public void onReachTop() {
			}

			@Override
			public void onReachBottom() {
			}
		});

		// Entering-user banners are queued through this manager, which drives userInLayout.
		userInPresenter = new UserInQueueManager(userInLayout);

		// The InputBar shares messageHandler. Its clearAfterSend posts onto this handler.
		inputBar = new InputBar(this, rootView, messageHandler);
		// A listener given to setChatListener before the views existed is passed on here.
		if (chatListener != null) {
			inputBar.setChatListener(chatListener);
		}
		chatListLayout = rootView.findViewById(R.id.chat_list_layout);

		chatList = rootView.findViewById(R.id.chat_list);
		chatAdapter = new ChatAdapter(context, chatList);
		chatList.setAdapter(chatAdapter);
		chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (listAtTop) {
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// If row 0 is visible but scrolled partly out, listAtTop keeps its previous value.
				if (firstVisibleItem == 0) {
					View childAt = chatList.getChildAt(0);
					if (childAt != null && childAt.getTop() == 0) {
						listAtTop = true;
					}
				} else {
					listAtTop = false;
				}
				// Example: 10 rows, first visible 3, 5 visible gives 3 + 5 = 8 < 10, so the view
				// is not at the bottom and the user-in banner hides. First visible 7 with 3
				// visible reaches 10, so atBottom becomes true.
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					hideUserIn();
					atBottom = false;
				} else {
					atBottom = true;
				}
			}
		});

		refreshView = rootView.findViewById(R.id.refresh_root);
		refreshView.setUpdateHandle(new PullToRefreshForList.RefreshListener() {
			@Override
			public void onStart() {
				ImLogger.debug(TAG, "llll refreshView onStart()");
			}

			@Override
			public void onRefresh() {
				refreshChatList();
			}

			@Override
			public void onClosed() {
				ImLogger.debug(TAG, "llll refreshView onEnd()");
			}
		});

		// Replaces only the 225 dp default. A height already given through setChatHeight is kept.
		if (chatHeight == AppUtils.dpToPxApp(225f)) {
			chatHeight = CommonConfig.fallbackScreenHeight - AppUtils.dpToPxApp(83)
					- CommonConfig.minScreenHeight * 3 / 4
					- AppUtils.dpToPxApp(9 * 6 - 4)
					- CommonConfig.extraHeight;
		}

		// Posts the height to realChatView on the main thread.
		updateChatHeight();
	}

	/**
	 * Registers with ActivityStateDispatcher and EventBus; destroy undoes both. The chatListener
	 * parameter is a ChatEventListener stored as chatCallback and is separate from the
	 * chatListener field, which is a ChatPanelCallback set through setChatListener.
	 */
	public ChatPanel(Context context, RoomCallback sender, View root,
					 ChatItemBinder.ChatEventListener chatListener) {
		this.chatCallback = chatListener;
		this.context = context;
		roomSender = sender;
		// messageHandler is already set by its field initializer, so getHandler returns that same
		// handler.
		messageHandler = getHandler();
		ActivityStateDispatcher.addListener(this);
		rootView = root;
		// Views are built now only when isAllowBack is set. Otherwise they are built lazily by
		// addMessage, addHistory, addUserIn or onRoomLoaded.
		if (KKCommonApplication.getInstance().isAllowBack()) {
			initChatViews();
		}
		EventBus.register(this);
	}

	/**
	 * Starts a history fetch for the pull-to-refresh gesture. The answer arrives later through
	 * addHistory, and the timeout message closes the header if it doesn't.
	 */
	private void refreshChatList() {
		if (!isChatViewReady()) {
			return;
		}
		ImLogger.debug(TAG, "llll refreshList() isRefreshing = " + refreshing.get());
		// If a refresh is already running, the flag simply stays true.
		refreshing.compareAndSet(false, true);
		// Past 40 rows no request is sent. addMessage stops refreshing at the same threshold, so
		// keep the two values in step.
		if (chatAdapter.getCount() > 40) { // 已经存满了 不再从服务器取数据, 刷新结束
			refreshView.finishRefresh(null);
			refreshView.disableTouch();
			return;
		}
		if (messageHandler != null) {
			// 刷新超时保护
			messageHandler.sendEmptyMessageDelayed(EVENT_REFRESH_TIMEOUT, 5000);
		}
		StatisticsReporter.insertNormalPage((Context) null, "300", "30027");
		// Asks for 50 minus the rows already shown. Example: with 12 rows, 38 are requested.
		// Because the request is only sent at 40 rows or fewer, at least 10 are asked for.
		roomSender.sendRequest(SnsMessageBuilder.buildUserIdCountRequest(enterTime, 50 - chatAdapter.getCount()));
	}

	/**
	 * Runs from EVENT_HISTORY. It acts only for a logged-in user who has a session token, and
	 * shows the pay-link guide when any current PK entry has state 0.
	 */
	private void checkBarrageGuide() {
		if (!AppSettings.getInstance().isLoggedOut() && AppSettings.getInstance().getSessionToken() != null) {
			boolean found = false;
			for (PkPlayingItem pkEntry : CommonSetting.getInstance().getCurrentPlayingPkList()) {
				if (pkEntry.state == 0) {
					found = true;
					break;
				}
			}
			if (found) {
				showGuideMessage();
			}
		}
	}

	private void showShareGuide() {
		addMessage(new ShareChestChatItem(context));
		StatisticsReporter.insertRemark("300", "guide_share_show",
				new String[]{"roomId",
						"" + CommonConfig.openRoomId});
	}

	/**
	 * Queues the chat guide 30 s ahead, unless a login prompt is needed or the user owns the room.
	 */
	private void scheduleChatGuide() {
		if (CommonSetting.getInstance().needsLoginPrompt()) {
			return;
		}
		if (isOwnRoom)
			return;
		ObjectUtils.ifNotEmpty(messageHandler, handler -> handler.postDelayed(guideChatTask, 30 * 1000));
	}

	public void showRealChat() {
		if (null != realChatView && realChatView.getVisibility() != View.VISIBLE) {
			realChatView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops every pending handler message (guide timers, refresh timeout, history check), destroys
	 * and removes all rows, then clears the user-in queue. Runs on room switch and on clearRoomId.
	 */
	protected void clearPending() {
		ObjectUtils.ifNotEmpty(messageHandler, handler -> handler.removeCallbacksAndMessages(null));
		ObjectUtils.ifNotEmpty(chatAdapter, adapter -> {
			chatAdapter.clearItems();
			chatAdapter.notifyDataSetChanged();
		});
		ObjectUtils.ifNotEmpty(userInPresenter, presenter -> {
			userInPresenter.clear();
		});
	}

	/**
	 * Only the share guide is cancelled here; pending chat and follow guides still fire.
	 */
	public void cancelGuide() {
		if (null != messageHandler) {
			messageHandler.removeCallbacks(guideShareTask);
		}
	}

	/**
	 * Does nothing until initChatViews has run, then applies chatHeight on the main thread.
	 */
	public void updateChatHeight() {
		if (!isChatViewReady()) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = realChatView.getLayoutParams();
				lp.height = chatHeight;
				realChatView.setLayoutParams(lp);
			}
		});
	}

	public int getChatHeight() {
		return chatHeight;
	}

	/**
	 * Lazily creates the handler if none exists. This version checks refreshView for null before
	 * closing the refresh header.
	 */
	public Handler getHandler() {
		if (messageHandler == null) {
			messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case EVENT_HISTORY:
							checkBarrageGuide();
							break;
						case EVENT_REFRESH_TIMEOUT:
							if (refreshView != null) {
								refreshView.finishRefresh(null);
								refreshView.disableTouch();
							}
							break;
					}
				}
			};
		}
		return messageHandler;
	}

	public InputBar getInputBar() {
		return inputBar;
	}

	public void hideChatList() {
		if (chatListLayout != null)
			chatListLayout.setVisibility(View.GONE);
	}

	public void hideInput() {
		if (inputBar != null)
			inputBar.hideInput();
	}

	/**
	 * Focuses the edit text first, then asks the input method to show the keyboard for it.
	 */
	public void showInputKeyboard() {
		if (inputBar != null) {
			inputBar.getEditText().requestFocus();
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(inputBar.getEditText(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 发送一句hi打招呼
	 */
	public void sendHiGreeting() {
		// Builds the localized greeting with the same builder arguments as typed text and hands it
		// to the input bar's listener, as if the user had typed it.
		ObjectUtils.ifNotEmpty(getInputBar().chatListener, listner -> {
			String hello = AppUtils.getStringRes(R.string.kk_Hi_);
			final String msg = SnsMessageBuilder.buildChatMessage(0, -1L, hello, 0, 0);
			getInputBar().chatListener.onTextInput(msg);
		});
	}

	/**
	 * Each guide task shows its row once and then removes any further posts of itself still
	 * queued. The factories are protected so a subclass can supply other tasks.
	 */
	@NonNull
	protected Runnable createChatGuideTask() {
		return new Runnable() {
			@Override
			public void run() {
				showChatGuide();
				if (null != messageHandler) {
					messageHandler.removeCallbacks(this);
				}
			}
		};
	}

	@NonNull
	protected Runnable createFollowGuideTask() {
		return new Runnable() {
			@Override
			public void run() {
				showFollowGuide();
				if (null != messageHandler) {
					messageHandler.removeCallbacks(this);
				}
			}
		};
	}

	@NonNull
	protected Runnable createShareGuideTask() {
		return new Runnable() {
			@Override
			public void run() {
				showShareGuide();
				if (null != messageHandler) {
					messageHandler.removeCallbacks(this);
				}
			}
		};
	}

	public void showChatList() {
		if (chatListLayout != null) {
			chatListLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showInput() {
		if (inputBar != null) {
			inputBar.showInput();
		}
	}

	/**
	 * Follow guide fires 60 s after scheduling. It is skipped when a login prompt is needed, for
	 * the owner's own room, or when isFollowing is true.
	 */
	protected void scheduleFollowGuide() {
		if (CommonSetting.getInstance().needsLoginPrompt()) {
			return;
		}
		// The follow guide is skipped when isFollowing returns true for this owner.
		if (CommonSetting.getInstance().isFollowing(roomOwnerId)) {
			return;
		}
		if (isOwnRoom)
			return;
		ObjectUtils.ifNotEmpty(messageHandler, handler -> handler.postDelayed(guideFollowTask, 60 * 1000));
	}

	/**
	 * Share guide fires 120 s after scheduling, with the same login and own-room checks as the
	 * other guides.
	 */
	protected void scheduleShareGuide() {
		if (CommonSetting.getInstance().needsLoginPrompt()) {
			return;
		}
		if (isOwnRoom)
			return;
		ObjectUtils.ifNotEmpty(messageHandler, handler -> handler.postDelayed(guideShareTask, 120 * 1000));
	}

	/**
	 * Unregisters from both dispatchers first so no event reaches views being torn down. It then
	 * destroys the row binders, stops the user-in queue and drops all pending handler work.
	 */
	@Override
	public void destroy() {
		super.destroy();
		EventBus.unregister(this);
		ActivityStateDispatcher.removeListener(this);
		if (chatAdapter != null) {
			chatAdapter.reset();
			ResourceReleaser.release();
		}
		// userInLayout and userInPresenter are created together in initChatViews, so one check
		// covers both.
		if (null != userInLayout) {
			userInLayout.cancelPending();
			userInPresenter.quit();
		}
		ObjectUtils.ifNotEmpty(inputBar, InputBar::detachTextWatcher);
		if (null != messageHandler) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (null != inputBar) {
			inputBar.detachTextWatcher();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For events with this code, a non-empty string payload is shown as a single rich-text post on
	 * channel 0 with white text, marked as the user's own.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event) {
		if (event.code == -65402) {
			String sendRoomMsg = (String) event.data;
			if (!TextUtils.isEmpty(sendRoomMsg)) {
				ArrayList<RoomPost> messages = new ArrayList<>();
				RoomPost msg = new RoomPost();
				msg.setContent(sendRoomMsg);
				msg.setColor("#ffffff");
				msg.setTag("#C28900E5");
				messages.add(msg);
				addBulkMessage(0, messages, true);
			}
		}
	}

	/**
	 * Keeps a weak reference to the follow guide row so onTimer can reach it for as long as the
	 * list still holds it.
	 */
	public void showFollowGuide() {

		long emitterId = AppSettings.getInstance().getUserId();
		GuideFollowMessage message = new GuideFollowMessage(context, emitterId, roomOwnerId, chatCallback);
		followGuide = new WeakReference<>(message);
		addMessage(message);
		StatisticsReporter.insertRemark("300", "guide_follow_show",
				new String[]{"roomId",
						"" + CommonConfig.openRoomId});

	}

	/**
	 * Sends the share tip text through chatListener as an ordinary chat message, with the same
	 * builder arguments as typed text.
	 */
	public void showShareTip() {
		String msgText = context.getString(R.string.room_chat_share_tip);
		String msg = SnsMessageBuilder.buildChatMessage(0, -1L, msgText,
				0, 0);
		if (chatListener != null) {
			chatListener.onTextInput(msg);
		}
	}

	/**
	 * Calls onEmojiToggle(false) and adds the pay-link row only when that call returns false or no
	 * listener is set.
	 */
	public void showGuideMessage() {
		boolean dotLrisShowing = false;
		if (getInputBar().chatListener != null) {
			dotLrisShowing = getInputBar().chatListener.onEmojiToggle(false);
		}
		if (!dotLrisShowing)
			addMessage(new PayLinkMessage(context));
	}

	/**
	 * Input bar for plain chat, horn (paid bullet) messages and a paste mode that hands text to
	 * onSend with a type. It keeps a back-reference to the panel for its context, roomOwnerId and
	 * chatListLayout.
	 */
	public static class InputBar {
		private final TextView sendButton;
		private final KKChatEditText editText;
		private final View emotionButton;
		private final View inputLayout;

		private final CheckBox hornCheck;
		/**
		 * Package-visible because ChatPanel reads it directly in several places.
		 */
		ChatPanelCallback chatListener;
		/**
		 * Also written by ChatPanel.onKeyboardShow, which closes the emoji state while the
		 * keyboard is up.
		 */
		private boolean emotionOpen = false;

		private boolean hornOn = false;
		private Handler handler;
		/**
		 * Set by a quick-chat tap so that the next clearAfterSend leaves the typed text in place;
		 * it is reset to false after one use.
		 */
		private boolean keepText;
		private boolean pasteMode = false;
		private int pasteType = 0;
		/**
		 * True once a non-zero horn count hint has been shown. While it is true, showHornTip
		 * leaves the hint alone.
		 */
		private boolean hornCountShown = false;
		private ChatPanel chatPanel;
		/**
		 * Last horn hint built. setHornEnabled reuses it when horn mode is switched on later.
		 */
		private Spanned hintText;
		private int hornCount = 0;

		/**
		 * The trailing updateEmotionIcon and setHornEnabled calls set the plain hint and button
		 * state. chatListener is still null here, so neither call notifies a listener.
		 */
		public InputBar(ChatPanel chatPanel, View rootView, Handler handler) {
			this.chatPanel = chatPanel;
			inputLayout = rootView.findViewById(R.id.input_layout);

			editText = rootView.findViewById(R.id.chat_edit);
			editText.addTextChangedListener(textWatcher);

			hornCheck = rootView.findViewById(R.id.horn_check);
			hornCheck.setButtonDrawable(R.drawable.kk_horn_selector);
			// CompoundButton toggles its checked state before calling the click listener, so this
			// listener can undo a fresh check when onEmojiToggle(true) returns true.
			hornCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatListener != null) {
						boolean closed = chatListener.onEmojiToggle(true);
						if (closed) {
							hornCheck.setChecked(false);
						}
					}
				}
			});
			hornCheck.setOnCheckedChangeListener(hornCheckListener);

			emotionButton = rootView.findViewById(R.id.emotion_btn);
			emotionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the emoji panel state and reports only when the panel opens.
					if (chatListener != null) {
						if (emotionOpen) {
							emotionOpen = false;
						} else {
							emotionOpen = true;
							StatisticsReporter.insertNormalPage(chatPanel.context, "308", "30802");
						}
						updateEmotionIcon(emotionOpen);
						chatListener.onEmojiToggle(emotionOpen);
					}
				}
			});

			sendButton = rootView.findViewById(R.id.send_btn);
			sendButton.setOnClickListener(view -> sendMessage());

			// The keyboard's send action does the same as tapping the send button.
			editText.setOnEditorActionListener((view, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendMessage();
					return true;
				}
				return false;
			});

			updateEmotionIcon(emotionOpen);
			setHornEnabled(hornOn);

			LinearLayout quickChatLine = rootView.findViewById(R.id.quick_chat_line);
			this.handler = handler;

		}

		/**
		 * 退出粘贴模式
		 */
		private void exitPasteMode() {
			// Does nothing outside paste mode. Otherwise it restores the horn checkbox, the send
			// label and the default hint, and clears the text.
			if (!pasteMode) {
				return;
			}
			pasteMode = false;
			pasteType = 0;
			ObjectUtils.ifNotEmpty(hornCheck, _hornCheck -> _hornCheck.setVisibility(View.VISIBLE));
			ObjectUtils.ifNotEmpty(emotionButton, _emotionButton -> _emotionButton.setVisibility(View.GONE));
			ObjectUtils.ifNotEmpty(sendButton, _sendButton -> _sendButton.setText(AppUtils.getStringRes(R.string.kk_send)));
			ObjectUtils.ifNotEmpty(editText, _editText -> {
				_editText.setHint(R.string.kk_room_edit_hint_together);
				_editText.setText("");
			});

			updateEmotionIcon(emotionOpen);
			setHornEnabled(hornOn);

		}

		/**
		 * Gates run in order: onEmojiToggle(true) returning true aborts, allowAction false aborts,
		 * paste mode goes to onSend and stops, horn mode checks balance and length, and everything
		 * else goes out as plain chat.
		 */
		private void sendMessage() {
			if (chatListener != null) {
				boolean closed = chatListener.onEmojiToggle(true);
				if (closed) {
					return;
				}
			}
			if (!AppUtils.allowAction()) {
				return;
			}
			String content = editText.getText().toString();
			// In paste mode, empty text is ignored and nothing else runs.
			if (pasteMode) {
				if (content != null && !content.equals("")) {
					ObjectUtils.ifNotEmpty(chatListener, _listener -> _listener.onSend(pasteType, content));
				}
				return;
			}

			// Horn needs a known room owner, a balance of at least 200 and at most 30 characters.
			// Example: 31 characters shows a toast and nothing is sent; a balance of 150 opens a
			// dialog offering payment.
			if (hornOn && !TextUtils.isEmpty(content) && chatPanel.roomOwnerId > 0) {
				long balance = AppSettings.getInstance().getBalance();
				if (balance >= 200) {
					if (content.length() <= 30) {
						StatisticsReporter.insertNormalPage(chatPanel.context, "308", "30804");
						sendHorn(chatPanel.roomOwnerId, content);
					} else {
						AppUtils.showShortToast(chatPanel.context.getString(R.string.kk_horn_max_danmu_len));
						return;
					}
				} else {
					AppUtils.showDialogFull(chatPanel.context, null, chatPanel.context.getString(R.string.kk_send_horn_funds_not),
							chatPanel.context.getString(R.string.kk_room_guard_fill_money), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									AppUtils.openPaymentNoRoom(chatPanel.context);
								}
							}, chatPanel.context.getString(R.string.kk_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, false);
					return;
				}
			}
			// After sendHorn the method carries on, so the same text also goes out below as a
			// plain chat message.
			editText.setEnabled(true);

			if (content == null || content.equals("")) {
				return;
			}
			// 隐藏的调试开关
			if ("whosyourdaddy".equals(content) && StatisticsSwitch.isPreview) {
				KKAppInitializer.debugEnabled = true;
				return;
			}
			final String msg = SnsMessageBuilder.buildChatMessage(0, -1L, content,
					0, 0);
			if (chatListener != null) {
				StatisticsReporter.insertNormalPage(chatPanel.context, "308", "30804");
				chatListener.onTextInput(msg);
			}
		}

		/**
		 * Right padding widens from 10 to 34 dp while the emotion button is shown; the other sides
		 * stay at 10 and 3 dp.
		 */
		private void updatePadding() {
			if (editText == null || chatPanel.context == null) {
				return;
			}
			int left = AppUtils.dpToPx(chatPanel.context, 10);
			int top = AppUtils.dpToPx(chatPanel.context, 3);
			int right = AppUtils.dpToPx(chatPanel.context, 10);
			if (emotionButton.isShown()) {
				right = AppUtils.dpToPx(chatPanel.context, 34);
			}
			int bottom = AppUtils.dpToPx(chatPanel.context, 3);
			editText.setPadding(left, top, right, bottom);
		}

		/**
		 * Posted so it runs after pending layout. It takes focus but hides the soft keyboard.
		 */
		public void focusEditText() {
			if (editText == null) {
				return;
			}
			editText.post(() -> {
				editText.requestFocus();
				AppUtils.hideSoftKeyboard(KKCommonApplication.getInstance());
			});
		}

		/**
		 * setChecked(hornOn) re-syncs the checkbox. The change listener fires only if the shown
		 * state differs.
		 */
		public void resetEmotion() {
			emotionOpen = false;
			updateEmotionIcon(emotionOpen);
			hornCheck.setChecked(hornOn);
		}

		/**
		 * Builds the price tip with "200", the same figure sendMessage uses as its balance
		 * threshold. The hint is applied at once only in horn mode; otherwise it is stored for
		 * setHornEnabled.
		 */
		protected void showHornTip() {
			if (hornCountShown) {
				return;
			}
			hintText = Html.fromHtml(chatPanel.context.getResources().getString(R.string.kk_horn_tip, "200"));
			if (hornOn && editText != null) {
				editText.post(new Runnable() {
					@Override
					public void run() {
						if (hintText != null) {
							editText.setHint(hintText);
						} else {
							editText.setHint(R.string.kk_horn_hint);
						}
						updatePadding();
					}
				});
			}
		}

		/**
		 * The chat list's bottom margin becomes 5 dp while input shows. The cast requires
		 * chatListLayout to sit in a RelativeLayout.
		 */
		public void showInput() {
			inputLayout.setVisibility(View.VISIBLE);
			editText.requestFocus();
			ViewGroup.LayoutParams lp = chatPanel.chatListLayout.getLayoutParams();
			RelativeLayout.LayoutParams tframeparams = (RelativeLayout.LayoutParams) lp;
			tframeparams.setMargins(0, 0, 0, AppUtils.dpToPx(chatPanel.context, 5));
		}

		public boolean isHornChecked() {
			return hornCheck != null && hornCheck.isChecked();
		}

		/**
		 * Fetches ticket counts and keeps the count of the entry whose value matches the requested
		 * id, with the last match winning. If no entry matches, hornCount keeps its previous
		 * value. The task tag depends on isAllowBack.
		 */
		public void requestHornCount() {
			if (CommonSetting.getInstance().needsLoginPrompt()) {
				return;
			}
			String tag = KKCommonApplication.getInstance().isAllowBack() ? "BaseKKPushRoom" : "BaseKKRoom";
			TaskDispatcher.getInstance().submitWithTag(new ContentRequest(chatPanel.context, "100001",
					new ResultCallback2<GiftTicketParser>() {
						@Override
						public void onResult(GiftTicketParser obj) throws Exception {
							if (obj.isSuccess()) {
								ArrayList<TimedValue> list = obj.tickets;
								if (list != null && list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i) != null &&
												"100001".equals(String.valueOf(list.get(i).value))) {
											hornCount = list.get(i).count;
										}
									}
								}
								setHornCount(hornCount);
							}
						}
					}), tag);

		}

		public KKChatEditText getEditText() {
			return editText;
		}

		/**
		 * Paste mode is left first, which also clears the text. The input is then hidden, emoji
		 * state reset and the list margin set back to 0.
		 */
		public void hideInput() {
			exitPasteMode();
			inputLayout.setVisibility(View.GONE);
			editText.clearFocus();
			resetEmotion();

			ViewGroup.LayoutParams lp = chatPanel.chatListLayout.getLayoutParams();
			RelativeLayout.LayoutParams tframeparams = (RelativeLayout.LayoutParams) lp;
			tframeparams.setMargins(0, 0, 0, 0);
		}

		public boolean isEmotionOpen() {
			return emotionOpen;
		}

		/**
		 * Posted on the shared handler so it runs after the current event. The text is cleared
		 * unless keepText was set, and keepText is reset either way.
		 */
		public void clearAfterSend() {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!keepText) {
							editText.setText("");
						}
						keepText = false;
						if (sendButton != null) {
							sendButton.setEnabled(true);
						}
					}
				});
			}
		}

		/**
		 * Re-adds the watcher and also clears the editor action listener, so the keyboard send
		 * action no longer sends after this call.
		 */
		public void attachTextWatcher() {
			ObjectUtils.ifNotEmpty(editText, _editText -> {
				_editText.addTextChangedListener(textWatcher);
				_editText.setOnEditorActionListener(null);
			});
		}

		public void setChatListener(ChatPanelCallback chatListener) {
			this.chatListener = chatListener;
		}

		private void detachTextWatcher() {
			ObjectUtils.ifNotEmpty(editText, _editText -> {
				_editText.removeTextChangedListener(textWatcher);
				_editText.setOnEditorActionListener(null);
			});
		}

		/**
		 * Text and hint are replaced only for non-empty content; otherwise the previous text and
		 * hint stay.
		 */
		private void enterPasteMode(int type, final String content) {
			pasteMode = true;
			pasteType = type;

			ObjectUtils.ifNotEmpty(hornCheck, _hornCheck -> _hornCheck.setVisibility(View.GONE));
			ObjectUtils.ifNotEmpty(emotionButton, _emotionButton -> _emotionButton.setVisibility(View.GONE));
			ObjectUtils.ifNotEmpty(sendButton, _sendButton -> _sendButton.setText(AppUtils.getStringRes(R.string.kk_ok)));
			if (!TextUtils.isEmpty(content)) {
				ObjectUtils.ifNotEmpty(editText, _editText -> {
					_editText.setHint(R.string.kk_room_edit_paster_input_hint);
					_editText.setText(content);
					_editText.setSelection(content.length());
				});
			}

		}

		public void startPaste(int type, String content) {
			enterPasteMode(type, content);
			focusEditText();
		}

		/**
		 * The parameter shadows the field. Opening calls onToolbarOpen and closing calls
		 * onPanelClose. emotionButton must be an ImageView.
		 */
		public void updateEmotionIcon(boolean emotionOpen) {
			if (emotionOpen) {
				if (chatListener != null) {
					chatListener.onToolbarOpen();
				}
				((ImageView) emotionButton).setImageResource(R.drawable.kk_emo_pressed);
			} else {
				if (chatListener != null) {
					chatListener.onPanelClose();
				}
				((ImageView) emotionButton).setImageResource(R.drawable.kk_emo_btn);
			}
		}

		/**
		 * Both branches hide the emotion button. Turning horn on applies the stored hint, disables
		 * the button, hides the keyboard if emoji was open and calls onPanelClose. Turning it off
		 * clears the text and restores the default hint.
		 */
		protected void setHornEnabled(boolean enable) {
			hornOn = enable;
			if (hornOn) {
				emotionButton.setVisibility(View.GONE);
				if (editText != null) {
					if (hintText != null) {
						editText.setHint(hintText);
					} else {
						editText.setHint(R.string.kk_horn_hint);
					}
					updatePadding();
				}
				emotionButton.setEnabled(false);
				if (chatListener != null) {
					if (emotionOpen) {
						AppUtils.hideSoftKeyboard(chatPanel.context);
					}
					chatListener.onPanelClose();
				}
			} else {
				emotionButton.setVisibility(View.GONE);
				if (editText != null) {
					editText.setText("");
					editText.setHint(R.string.kk_room_edit_hint_together);
					updatePadding();
				}
				emotionButton.setEnabled(true);
			}
		}

		/**
		 * The send button uses its colour state list while text is present and grey when the field
		 * is empty.
		 */
		private TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (sendButton != null) {
					if (s != null && s.length() > 0) {
						sendButton.setTextColor(chatPanel.context.getResources().getColorStateList(R.color.kk_new_room_sendbtn_txt_color));
					} else {
						sendButton.setTextColor(chatPanel.context.getResources().getColor(R.color.kk_666666));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		public void showBubble(String what, long who) {
			this.editText.showBubble(what, who);
		}

		/**
		 * 送出弹幕
		 *
		 * @param userId
		 * @param content
		 */
		private void sendHorn(long userId, String content) {
			// On success the returned money becomes the stored balance, so the next horn check
			// uses it.
			TaskDispatcher.getInstance().submit(new SendBarrageRequest(chatPanel.context,
					new ResultCallback2<GenericParser<SendBarrage>>() {
						@Override
						public void onResult(GenericParser<SendBarrage> result) throws Exception {
							if (result.isSuccess()) {
								SendBarrage sendbarrage = result.getValue();
								AppSettings.getInstance().setBalance(sendbarrage.money);
								StatisticsReporter.insertNormalPage(chatPanel.context, "308", "30806");
							}
						}
					}, userId, content));
		}


		/**
		 * A zero count clears hornCountShown and falls back to the price tip. A non-zero count
		 * shows the count hint, applied at once only in horn mode.
		 */
		public void setHornCount(int hornCount) {
			if (hornCount == 0) {
				hornCountShown = false;
				showHornTip();
			} else {
				hornCountShown = true;
				hintText = Html.fromHtml(chatPanel.context.getResources().getString(R.string.kk_horn_num, String.valueOf(hornCount)));
				if (hornOn && editText != null) {
					editText.post(new Runnable() {
						@Override
						public void run() {
							if (hintText != null) {
								editText.setHint(hintText);
							} else {
								editText.setHint(R.string.kk_horn_hint);
							}
							updatePadding();
						}
					});
				}
			}
		}


		protected void refreshHornState(long count, long total, long money, long price) {
			showHornTip();
		}

		public void loadHornInfo() {
			// Runs only when getUserSex returns this code. A result code of 0 passes the usage
			// figures on; any other result passes fixed values.
			if (CommonSetting.getInstance().getUserSex() == 100004) {
				TaskDispatcher.getInstance().submit(new RoomInfoRequest(new ResultCallback2<TicketUsageParser>() {
					@Override
					public void onResult(TicketUsageParser r) {
						if (r.getResultCode() == 0) {
							long price = r.usedCount < r.totalCount ? r.nowPrice : r.originalPrice;
							refreshHornState(r.usedCount, r.totalCount, r.originalPrice, r.nowPrice);
						} else {
							refreshHornState(4, 0, 10000, 0);
						}
					}
				}));
			}
		}

		/**
		 * While a login prompt is needed the change is ignored, so hornOn keeps its value even
		 * though the checkbox shows the new state.
		 */
		private CompoundButton.OnCheckedChangeListener hornCheckListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				if (CommonSetting.getInstance().needsLoginPrompt()) {
					return;
				}
				if (checked) {
					StatisticsReporter.insertNormalPage(chatPanel.context, "308", "30807");
				}
				setHornEnabled(checked);
			}
		};

		/**
		 * Sends the tapped view's tag, which must be a String, as chat. keepText stops
		 * clearAfterSend from wiping what the user had typed.
		 */
		private View.OnClickListener quickChatListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keepText = true;

				final String msg = SnsMessageBuilder.buildChatMessage(0, -1L, (String) v.getTag(),
						0, 0);
				if (chatListener != null) {
					StatisticsReporter.insertNormalPage(chatPanel.context, "308", "30805");
					chatListener.onTextInput(msg);
				}
			}
		};

		// 处理表情和贴图选项
		public void handleEmoji(int pos, String emoTag, DataHolder holder) {
			// Exceptions are printed and swallowed, so a failed insert leaves the field as it was.
			try {
				// pos <= 0 means an emoji or the delete key. Delete is sent to the field as a
				// backspace key-down.
				if (pos <= 0) {//处理普通表情选项
					if (TextUtils.equals("emo_delete", emoTag)) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					} else {
						String text = editText.getText().toString();
						int cursor = editText.getSelectionStart();
						// Inserts at the cursor. Example: text "ab" with the cursor at 1 becomes
						// "a" + emoji tag + "b". The insert is refused when the total would pass
						// 256 characters, and the cursor moves to the end afterwards.
						String leftText = text.substring(0, cursor);
						String rightText = text.substring(cursor, text.length());
						EmoManager emoMgr = EmoManager.getStatic(chatPanel.context);
						String emoText = emoMgr.toEmoTag(emoTag);


						if (emoText.toString().length() + text.length() > 256) {
							return;
						}
						editText.setText(emoMgr.buildEditText(editText.getHeight(), leftText + emoText + rightText));
						editText.setSelection(editText.getText().toString().length());
					}
				} else {//处理贴图选项
					// Stickers are sent at once as their own message carrying the holder's code,
					// and only for users with this sex code.
					if (CommonSetting.getInstance().getUserSex() != 100004) {
						return;
					}
					if (null != holder) {
						String sticker = SnsMessageBuilder.buildChatMessage(0, -1L, "",
								1, holder.getCode());
						if (chatListener != null) {
							chatListener.onTextInput(sticker);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Inner class so it can use the panel's handler, chatCallback and refresh state. getItem and
	 * getItemId are not used for lookup.
	 */
	public class ChatAdapter extends BaseAdapter {
		private Context context;

		/**
		 * Guards list edits made from Runnables posted by addItem and addHistoryItems.
		 */
		private Object lock = new Object();

		ChatAdapter(Context context, ListView listView) {
			// In normal transcript mode the list follows new rows only when the last row is
			// already visible.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			this.context = context;
		}

		private ArrayList<ChatItemBinder> messages = new ArrayList<ChatItemBinder>();


		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItemViewHolder holder = null;
			View view = null;
			// New views get a holder stored in the tag. Recycled views first lose the click
			// listeners, because listeners are only set again for some row kinds.
			if (convertView == null) {
				holder = new ChatItemViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.kk_room_chat_list_item, parent, false);
				holder.bgView = view.findViewById(R.id.content_view);
				holder.iconView = (CircleImageView) view.findViewById(R.id.head);
				holder.contentView = (ChatItemView) view.findViewById(R.id.content);
				holder.avatarView = (ImageView) view.findViewById(R.id.vip_emo);
				holder.badgeView = view.findViewById(R.id.king);
				holder.statusView = view.findViewById(R.id.coin);
				holder.textView = (TextView) view.findViewById(R.id.second_btn);

				holder.iconView.setDrawBackground(false);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ChatItemViewHolder) view.getTag();
				holder.contentView.setOnClickListener(null);
				holder.bgView.setOnClickListener(null);
			}
			holder.reset(R.drawable.kk_chat_room_item_bg);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Row 0 gets a 5 dp top margin and every other row 3 dp, with the same 5 dp right and
			// 2 dp bottom margins.
			if (position == 0) {
				params.setMargins(0, AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 2));
				((RelativeLayout) view).getChildAt(0).setLayoutParams(params);
			} else {
				params.setMargins(0, AppUtils.dpToPx(context, 3), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 2));
				((RelativeLayout) view).getChildAt(0).setLayoutParams(params);
			}

			if (position < messages.size()) {
				ChatItemBinder item = messages.get(position);
				holder.contentView.setTask(item);
				// The icon starts hidden for each bind; item.bind may show it.
				holder.iconView.setVisibility(View.GONE);
				item.bind(holder);
				// Gift, emoji and text message rows react to taps on the second button. Other
				// message rows react anywhere on the content or background. All message rows turn
				// off link handling in the text.
				if (item instanceof ChatItemBinder.ChatMessageMarker) {
					if (item instanceof ChatItemBinder.ChatGiftItemMarker) {
						holder.textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chatCallback.onItemTap(item);
							}
						});
					} else if (item instanceof ChatItemBinder.ChatEmojiItemMarker) {
						holder.textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chatCallback.onItemTap(item);
							}
						});
					} else if (item instanceof ChatItemBinder.ChatTextItemMarker) {
						holder.textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chatCallback.onItemTap(item);
							}
						});
					} else {
						holder.contentView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (chatCallback != null) {
									chatCallback.onItemTap(item);
								}
							}
						});
						holder.bgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (chatCallback != null) {
									chatCallback.onItemTap(item);
								}
							}
						});
					}

					holder.contentView.setClickable(false);
					holder.contentView.setMovementMethod(null);
				} else if (item instanceof ChatItemBinder.ChatEventMarker) {
					// Rows with an event marker must also implement ChatItemCallbackHolder. They
					// get the tap callback, and their text handles link taps.
					ChatItemBinder.ChatItemCallbackHolder event = (ChatItemBinder.ChatItemCallbackHolder) item;
					event.setCallback(chatCallback);
					holder.contentView.setClickable(false);
					holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
				}

			}


			return view;
		}

		/**
		 * Posted to messageHandler so list edits happen on its thread. At 60 rows the 30 oldest
		 * are destroyed before the add; for example 60 rows become 30 and then 31. The list
		 * scrolls to the end 100 ms later for the user's own message or when already at the
		 * bottom.
		 */
		void addItem(final ChatItemBinder item) {
			if (messageHandler != null) {
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							if (item == null || !(item instanceof ChatItemBinder)) {
								return;
							}

							if (getCount() >= 60) {
								int count = 30;
								for (int i = 0; i < count; i++) {
									ChatItemBinder expire = messages.remove(0);
									expire.destroy();
								}
							}

							messages.add(item);
							notifyDataSetChanged();
							boolean isSelf = ((item instanceof ChatMessageItem) && ((ChatMessageItem) item).message.getUserId() == AppSettings.getInstance().getUserId());
							if ((isSelf || atBottom) && messageHandler != null) {
								messageHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										chatList.setSelection(chatList.getCount());
									}
								}, 100);
							}
						}
					}
				});
			}
		}

		/**
		 * Only runs when rows exist. It also ends any refresh, then removes chat rows from this
		 * user on the main thread.
		 */
		void removeUserMessages(final long userId) {
			if (messages != null && messages.size() > 0 && refreshing != null && refreshView != null) {
				refreshing.set(false);
				refreshView.finishRefresh(null);
				refreshView.disableTouch();
				runOnMainThread(() -> {
					for (Iterator<ChatItemBinder> iterator = messages.iterator(); iterator.hasNext(); ) {
						ChatItemBinder item = iterator.next();
						if (item instanceof ChatMessageItem) {
							if (((ChatMessageItem) item).message.getUserId() == userId) {
								iterator.remove();
							}
						}
					}
					notifyDataSetChanged();
				});
			}
		}

		/**
		 * Accepted only while a refresh is pending and the history belongs to the room owner. The
		 * refresh ends even when no items arrived.
		 */
		void addHistoryItems(final ArrayList<ChatItemBinder> items, long userId) {
			if (!refreshing.get() || userId != roomOwnerId) { // 非刷新消息不需要处理
				return;
			}
			refreshing.set(false);
			refreshView.finishRefresh(null);
			refreshView.disableTouch();
			if (items == null || items.size() == 0) {
				return;
			}

			if (messageHandler != null) {
				if (messageHandler != null) {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (lock) {
								// Trace with items [A, B, C]: C goes to index 0, B to 1 and A to
								// 2, so the top of the list reads C, B, A before the older rows.
								for (int i = 0; i < items.size(); i++) {
									ChatItemBinder item = items.get(items.size() - i - 1);
									messages.add(i, item);
								}
								notifyDataSetChanged();
								// Selecting the last inserted index keeps the view at the boundary
								// between new history and the existing rows.
								chatList.setSelection(items.size() - 1);
							}
						}
					});
				}
				if (filterUserId != 0) {
					removeUserMessages(filterUserId);
				}

			}
		}

		void reset() {
			clearItems();
		}

		/**
		 * Each binder is destroyed before the list is dropped. There is no notify here;
		 * clearPending notifies after calling this.
		 */
		public void clearItems() {
			for (ChatItemBinder item : messages) {
				item.destroy();
			}
			messages.clear();
		}
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}

	/**
	 * 系统消息：中奖等
	 *
	 * @param message
	 */
	public void addSystemMessage(final GiftWinMessage message, boolean send) {
		// Prize rows are shown only when the winner is the current user.
		RoomMember sender = new RoomMember(message.getUserId(), message.getNickname());
		if (sender.getUserId() != AppSettings.getInstance().getUserId()) {
			return;
		}
		sender.setUserMedals(message.userMedals);
		sender.setRichLevel(message.getRichLevel());
		sender.setMys(message.isMys());
		addMessage(new PrizeMessageItem(context, sender, message.getGiftName(), message.getWinType(),
				message.getTotalMoney(), message.giftId, message.hitId, message.hitTimes, send));

	}

	public void addRoomMessage(RoomMessageParser message, boolean sendByMe) {
		if (chatDisabled) {
			return;
		}
		addMessage(new HornMessage(context, message.getMessage(), sendByMe));
	}

	public void addLevelUpMessage(ActorLevelParser message) {
		addMessage(new LevelUpMessage(context, message.userId,
				message.nickname, message.nextActorLevel, message.needAmount,
				message.propCount));
	}

	/**
	 * Null or empty post lists add nothing.
	 */
	public void addBulkMessage(int channel, ArrayList<RoomPost> post, boolean mine) {
		if (post != null && post.size() != 0) {
			addMessage(new RichTextChatItem(context, post, channel, null, mine));
		}
	}

	/**
	 * The keyboard hide is posted so it runs after the bubble is shown.
	 */
	public void showHornBubble(String nickname, long amount) {
		if (inputBar != null) {
			inputBar.showBubble(nickname, amount);
			inputBar.getEditText().post(new Runnable() {
				@Override
				public void run() {
					AppUtils.hideSoftKeyboard(context);
				}
			});
		}
	}


	public void addTextMessage(String comment) {
		addMessage(new VipIconChatItem(context, comment));
	}

	public void addAnnounceMessage(LocalizedContentParser result) {
		addMessage(new VipIconChatItem(context, result.getLocalizedContent()));
	}

	public void addGiftMessage(GiftTransactionParser message) {
		addMessage(new GiftMessageItem(context, message.getSender(), message.getReceiver(),
				message.getGiftId(), message.getGiftCount(), message.getUnit(),
				message.getGiftName(), message.getHitTimes(), message.getRoomId()));
	}

	public void addFollowSuccessMessage(UserStateParser msg) {
		// Inactive or VIP users are skipped, as are follows of anyone but this room's owner. room
		// must already be set by onRoomLoaded.
		if (!msg.isActive || msg.getUserInfo().isVip()) {
			return;
		}
		if (msg.followedId != room.getUserId()) {
			return;
		}

		addMessage(new FollowSuccessItem(msg, chatCallback));
	}

	public void addCashBagMessage(CashBagDetailBean item, CashBagCallback callback) {
		addMessage(new CashBagItem(context, item, callback));
	}

	public void addModerationMessage(RoomMember user, RoomMember host, String giftName, int giftCount, int hitTimes) {
		// Both members are required; otherwise an error is logged and nothing is shown.
		if (user == null || host == null) {
			ImLogger.error(TAG, "addLimitedMessage msg send from who?");
			return;
		}

		addMessage(new ModerationMessage(context, user, host, giftName, giftCount, hitTimes));
	}

	public void addCongratsMessage(RoomInfoParser2 msg) {
		addMessage(new CongratsMessage(context, msg));
	}

	public void addGuardExpireMessage(UserInfoBean msg) {
		// Gender 2 maps to 1 and any other gender to 0.
		addMessage(new GuardExpireMessage(context, null, msg.getGender() == 2 ? 1 : 0));
	}

	public void addHistory(ArrayList<ChatItemBinder> messages, long userId) {
		initChatViews();
		// Trims the front of the caller's list so history plus shown rows stays at 60. Example: 25
		// shown and 50 incoming gives an overflow of 15, so 35 are passed on.
		int overflow = messages.size() + chatAdapter.getCount() - 60;

		if (overflow > 0) {
			for (int i = 0; i < overflow; i++) {
				messages.remove(0);
			}
		}

		chatAdapter.addHistoryItems(messages, userId);
	}

	public void addUserMessage(long userId, String nickName, com.galmeto.kkcommon.struct.PkProp online, boolean atMe, boolean atAll,
							   boolean cohost) {
		addMessage(new PkMessage(context, userId, nickName, online, atMe, atAll, cohost));
	}

	public void addLuckMessage(UserPropMessage msg) {
		addMessage(new NamedMessageChatItem(context, (int) msg.userId,
				msg.nickName, msg.richLevel, msg.props, msg.content));
	}

	public void addPrivateTextMessage(ChatMessageParser msg) {
		RoomMember sender = msg.getSender();
		RoomMember receiver = msg.getReceiver() != null ? msg.getReceiver() : null;
		long myId = AppSettings.getInstance().getUserId();
		boolean senderIsMe = sender != null && sender.getUserId() == myId;
		boolean involvesMe = (receiver == null || receiver.getUserId() != myId) ? senderIsMe : true;
		int color = Color.parseColor("#474747");
		if (involvesMe) {
			color = ChatMessageItem.CHAT_COLOR_ORANGE;
		}
		if (!TextUtils.isEmpty(msg.getContent())) {
			// Line breaks become spaces so each message stays on one row.
			msg.setContent(msg.getContent().replace("\n", " "));
			msg.setContent(msg.getContent().replace("\r", " "));
		}
		CharSequence text = EmoManager.getAnimated(context).buildSpannable(msg.getContent(), color);
		addMessage(new ChatMessageItem(context, sender, receiver, text, false, 0));
	}

	public void addChatMessage(ChatMessageParser msg) {
		RoomMember sender = msg.getSender();
		RoomMember receiver = msg.getReceiver() != null ? msg.getReceiver() : null;
		long myId = AppSettings.getInstance().getUserId();
		boolean senderIsMe = sender != null && sender.getUserId() == myId;
		boolean involvesMe = (receiver != null && receiver.getUserId() == myId) ? true : senderIsMe;
		int color = Color.BLACK;
		if (involvesMe && 2 != msg.getChatType()) {
			color = ChatMessageItem.CHAT_COLOR_ORANGE;
		}
		if (!TextUtils.isEmpty(msg.getContent())) {
			msg.setContent(msg.getContent().replace("\n", " "));
			msg.setContent(msg.getContent().replace("\r", " "));
		}
		CharSequence text = EmoManager.getAnimated(context).buildSpannable(msg.getContent(), color);
		boolean hasBubble = msg.isSvipEmotion();
		int bubbleId = hasBubble ? msg.getEmotionId() : 0;
		int chatType = msg.getChatType();
		// Only chat types 0 and 1 are added; any other type is formatted and then dropped.
		if (chatType == 0 || chatType == 1) {
			addMessage(new ChatMessageItem(context, sender, receiver, text, hasBubble, bubbleId, msg.getReplaceMap()));
		}
	}

	/** A chat line sent with a gift: the sender's words to the receiver. */
	public void addGiftChatMessage(GiftMessageParser msg) {
		// Empty gift text or disabled chat adds nothing.
		if (chatDisabled || TextUtils.isEmpty(msg.getContent())) {
			return;
		}
		addMessage(new ChatMessageItem(context, msg.getSender(), msg.getReceiver(),
				EmoManager.getAnimated(context).buildSpannable(msg.getContent(), Color.BLACK), false, 0));
	}

	public void addRoomNotice(RoomNotice notice) {
		addMessage(new NoticeChatItem(context, notice));
	}

	public void addUserIn(RoomMemberParser msg, ChatItemBinder.ChatEventListener listener) {
		// Every entering user is queued for the banner. A chat line is added only when the member
		// arrives with a named car.
		initChatViews();
		UserInMessage userIn = new UserInMessage(context, msg.getMember(), msg.getCar(), msg.hasMedal(), msg.getFrom());
		userIn.setCallback(listener);
		userInPresenter.add(userIn);
		if (msg.getCar() != null && !TextUtils.isEmpty(msg.getCar().name)) {
			EnterMessage chatItem = new EnterMessage(context, msg.getMember(), msg.getCar());
			chatItem.setCallback(listener);
			addMessage(chatItem);
		}
		if (atBottom) {
			ListView list = chatList;
			list.smoothScrollToPosition(list.getCount());
		}
	}

	@Override
	public void onKeyboardHide() {
		// Restores chatHeight twice: once through updateChatHeight on the main thread, and once
		// with a posted setLayoutParams. The panel is reset unless emoji is open.
		super.onKeyboardHide();
		if (!isChatViewReady()) {
			return;
		}
		updateChatHeight();
		applyChatHeight();
		if (!getInputBar().emotionOpen) {
			if (getInputBar().chatListener != null) {
				getInputBar().chatListener.onPanelReset();
			}
		}
	}

	public void hideRealChat() {
		if (null != realChatView && realChatView.getVisibility() != View.INVISIBLE) {
			realChatView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Height is written into the params now, and setLayoutParams is posted so the layout update
	 * runs on the view's queue.
	 */
	private void applyChatHeight() {
		if (realChatView == null) {
			return;
		}
		final ViewGroup.LayoutParams lp = realChatView.getLayoutParams();
		lp.height = chatHeight;
		realChatView.post(new Runnable() {
			@Override
			public void run() {
				realChatView.setLayoutParams(lp);
			}
		});
	}

	@Override
	public void onKeyboardShow(int keyboardHeight) {
		// Closes the emoji state while the keyboard is up. Height is screen height minus keyboard,
		// 83 dp and extraHeight. Example: 2000 px screen, 800 px keyboard, 249 px for 83 dp at
		// density 3 and no extra gives 951 px.
		super.onKeyboardShow(keyboardHeight);
		if (!isChatViewReady()) {
			return;
		}
		getInputBar().emotionOpen = false;
		getInputBar().updateEmotionIcon(getInputBar().emotionOpen);
		final ViewGroup.LayoutParams lp = realChatView.getLayoutParams();
		lp.height = CommonConfig.getScreenHeight() - keyboardHeight - AppUtils.dpToPxApp(83) - CommonConfig.extraHeight;
		realChatView.setLayoutParams(lp);
	}

	@Override
	public boolean handleBackPressed(boolean isDoubleClick) {
		// Back is consumed only when the emoji panel is open and a listener exists to reset it.
		if (inputBar != null && getInputBar().emotionOpen) {
			if (getInputBar().chatListener != null) {
				getInputBar().chatListener.onPanelReset();
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes by equality on the main thread; an absent or empty adapter means nothing is done.
	 */
	public void removeMessage(ChatItemBinder msg) {
		if (ObjectUtils.isNull(chatAdapter) || chatAdapter.isEmpty()) {
			return;
		}
		runOnMainThread(() -> {
			chatAdapter.messages.remove(msg);
			chatAdapter.notifyDataSetChanged();
		});
	}

	public void showNoticeMessage(boolean dark) {
		addMessage(new PunishmentChatItem(context, dark));
	}

	@Override
	public void onPanelShown() {
		// On large screens, shown and hidden subtract and add the same offset. chatHeight stays
		// balanced only while calls alternate.
		keyboardShown = true;
		if (CommonConfig.isLargeScreen()) {
			chatHeight -= CommonConfig.navBarHeightOffset;
		}
		updateChatHeight();
	}

	public void setChatHeight(int value) {
		// Zero is ignored. On large screens the offset is subtracted while keyboardShown is true,
		// as onPanelShown would have done.
		if (value == 0) {
			return;
		}
		chatHeight = value;
		if (CommonConfig.isLargeScreen() && keyboardShown) {
			chatHeight -= CommonConfig.navBarHeightOffset;
		}
		updateChatHeight();
	}

	public void setFilterUser(long id) {
		// Stores the id only when rows exist, and removes that user's lines now. Later history is
		// filtered by the stored id.
		if (chatAdapter != null && chatAdapter.getCount() > 0) {
			filterUserId = id;
			chatAdapter.removeUserMessages(id);
		}
	}

	public void sendWelcomeMessage(String welcomeMsg) {
		// Only while active. Empty text falls back to the default welcome string.
		if (!isActive()) {
			return;
		}

		if (TextUtils.isEmpty(welcomeMsg)) {
			welcomeMsg = ResUtil.getString(R.string.kk_room_welcome_msg_def);
		}
		final String content = welcomeMsg;
		RoomMember host = new RoomMember(CommonSetting.getInstance().getCurrentUserId(),
				CommonSetting.getInstance().getNickname());
		final RoomMember member = new RoomMember();
		member.setMys(false);
		member.richLevel = 3;
		// The line is shown as coming from the room's owner, with rich level 3, and addressed to
		// the current user. Nothing is added when room is null.
		ObjectUtils.ifNotEmpty(room, member_ -> {
			UserInfo profile = room;
			member.setNickName(profile.getNickName());
			member.setHometown(profile.getHometown());
			member.setRoomRank(room.getRoomRank());
			member.setUserId(room.getUserId());
			addMessage(new ChatMessageItem(context, member, host, content, false, 0));
		});
	}


	@Override
	public void clearRoomId() {
		super.clearRoomId();
		clearPending();
	}

	public void addMessage(final ChatItemBinder msg) {
		// Posted on mainHandler, so callers on any thread are served. addItem then posts again
		// onto messageHandler. Past 40 rows the refresh header is closed, matching
		// refreshChatList.
		mainHandler.post(() -> {
			initChatViews();
			hideUserIn();
			ImLogger.debug("hsw", "0105 addMessage()");
			if (chatAdapter.getCount() > 40) { // 超过40条时结束刷新
				refreshView.finishRefresh(null);
				refreshView.disableTouch();
			}
			chatAdapter.addItem(msg);
		});

	}

	public void adjustChatHeight(int offset) {
		// A zero offset or unbuilt views are ignored. Negative chatHeight gives height 0.
		// Otherwise chatHeight plus the offset is applied without changing chatHeight.
		if (offset == 0) {
			return;
		}
		if (realChatView == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = realChatView.getLayoutParams();
				if (chatHeight < 0) {
					lp.height = 0;
				} else {
					lp.height = chatHeight + offset;
				}
				realChatView.setLayoutParams(lp);
			}
		});
	}

	private boolean isChatViewReady() {
		return realChatView != null;
	}

	/**
	 * Needs userInLayout, so callers run only after initChatViews.
	 */
	private void hideUserIn() {
		if (userInLayout.isShown()) {
			userInLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPanelHidden() {
		keyboardShown = false;
		if (CommonConfig.isLargeScreen()) {
			chatHeight += CommonConfig.navBarHeightOffset;
		}
		updateChatHeight();
	}

	public void addLevelUpBroadcastMessage(ActorLevelParser m) {
		addMessage(new LevelUpBroadcastMessage(context, m.userId, m.nickname,
				m.richLevel, m.propCount));
	}

	public void setChatListener(ChatPanelCallback listener) {
		// Stored as well, so initChatViews can pass it to an InputBar built later.
		chatListener = listener;
		if (inputBar != null) {
			inputBar.setChatListener(listener);
		}
	}

	public void addLevelUpTipMessage(ActorLevelParser message) {
		addMessage(new LevelUpTipMessage(context, message.userId,
				message.nickname, message.actorLevel,
				message.propCount));
	}

	@Override
	public void onRoomLoaded(RoomInfo3 info) {
		// Resets refresh state and re-enables pulling, records enterTime and loads horn data. The
		// history check is scheduled 240000 ms (4 min) ahead.
		ImLogger.debug("hsw", "0105 onNewRoom()");
		this.room = info;
		initChatViews();
		refreshing.set(false);
		refreshView.finishRefresh(null);
		refreshView.disableTouch();
		refreshView.enableTouch();
		enterTime = System.currentTimeMillis();
		getInputBar().clearAfterSend();

		getInputBar().requestHornCount();
		getInputBar().loadHornInfo();
		if (room != null) {
			// Owner and own-room flags are set before scheduling, because the guide checks read
			// them.
			roomOwnerId = room.getUserId();
			isOwnRoom = roomOwnerId == CommonSetting.getInstance().getCurrentUserId();
		}

		if (null != messageHandler) {
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(EVENT_HISTORY), 240000L);
			// Pending guides are cancelled first so a second room load doesn't queue duplicates.
			messageHandler.removeCallbacks(guideChatTask);
			messageHandler.removeCallbacks(guideFollowTask);
			messageHandler.removeCallbacks(guideShareTask);
		}
		scheduleChatGuide();
		scheduleFollowGuide();
		scheduleShareGuide();

		if (inputBar != null) {
			if (inputBar.hornCheck != null) {
				// Unchecking fires the change listener, which turns horn mode off unless a login
				// prompt is needed.
				inputBar.hornCheck.setChecked(false);
			}
		}
	}

	@Override
	public void onRoomSwitched(RoomInfo3 newRoom) {
		// Rows and pending work from the old room are cleared before the new one loads.
		super.onRoomSwitched(newRoom);
		ImLogger.debug("hsw", "0105 beforeNewRoom()");
		clearPending();
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onRoomResume() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onTimer(boolean fromPending, long userId) {
		// Acts only while the follow guide row still exists, the event is pending and it concerns
		// the room owner.
		if (followGuide != null && followGuide.get() != null && fromPending && userId == roomOwnerId) {
			followGuide.get().noOp();
		}
	}

	/** Whether a panel (keyboard or input) is up over the chat: set by onPanelShown/onPanelHidden. */
	public boolean isPanelShown() {
		return keyboardShown;
	}

	/** The public chat list gives way while the room's private chat popup is open. */
	public void onPrivateChatOpen() {
		hideChatList();
	}

	public void onPrivateChatClose() {
		showChatList();
	}

	/** Opens the input addressed to a user: "@nickname " with the cursor after it. */
	public void atUser(String nickName, long userId) {
		showInput();
		if (inputBar != null && inputBar.getEditText() != null) {
			KKChatEditText text = inputBar.getEditText();
			text.setText("@" + nickName + " ");
			text.setSelection(text.length());
		}
	}

	/** A follow/share guide line leaves the list once its action has been taken. */
	public void removeGuide(com.galmeto.kkcommon.room.chat.ChatMessage item) {
		if (item instanceof ChatItemBinder) {
			removeMessage((ChatItemBinder) item);
		}
	}

	/** After the user's state changed (login, level, tickets) the horn count is asked again. */
	public void refreshUserState() {
		if (inputBar != null) {
			inputBar.requestHornCount();
		}
	}

	/** Rows are rebound so that they show the user's new state. */
	public void refreshView() {
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
	}
}
