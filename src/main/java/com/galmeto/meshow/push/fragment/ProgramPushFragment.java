/*
 * Sets up the push screen for program rooms. It swaps in an ActCountdownHolder top bar, a
 * ProgramRankPopup pop layout and a RoomInfoPresenter for top-bar actions, and adds a
 * ProgListPanel of upcoming acts. programUpcomingListener sends act data to the top bar and to the
 * end countdown of the current user's act. The actor message handler updates the rank popup, the
 * rank text, gifts and member entries. Loading views are looked up in onViewCreated, shown in
 * onRoomLoading and hidden in onRoomReady.
 */
package com.galmeto.meshow.push.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.ActorInfoParser;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.bar.PushBottomBar;
import com.galmeto.meshow.push.panel.ActCountdownHolder;
import com.galmeto.meshow.push.panel.DismissCallback;
import com.galmeto.meshow.push.panel.PresenterDelegate;
import com.galmeto.meshow.push.panel.RoomInfoHolder;
import com.galmeto.meshow.push.panel.RoomInfoPresenter;
import com.galmeto.meshow.push.panel.TopBarPanel;
import com.galmeto.meshow.room.chat.GiftComboMessage;
import com.galmeto.meshow.room.chat.GiftWinChatItem;
import com.galmeto.meshow.room.dispatch.RoomActorHandler;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;
import com.galmeto.meshow.room.struct.TradeRecord;
import com.galmeto.meshow.room.overlay2.GiftEffectController;
import com.galmeto.meshow.room.overlay2.ImRoomController;
import com.galmeto.meshow.room.overlay2.RoomImControl;
import com.galmeto.meshow.room.overlay2.ProgListPanel;
import com.galmeto.meshow.room.overlay2.ProgramRankPopup;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomProfileListener;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.SuperHotView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProgramPushFragment extends BaseMeshowVertPushFragment {
	private final static String TAG = ProgramPushFragment.class.getSimpleName();

	/**
	 * Created in initHelpers. The room info click and onActorCleared use it, so they assume
	 * initHelpers has already run.
	 */
	private ProgListPanel programPresenter;
	/**
	 * Both are looked up in onViewCreated. hideLoadingViews and showLoadingView expect them to be
	 * set; setRoomVisible accepts a null loadingInfoView.
	 */
	private View loadingToProgramView;
	private View loadingInfoView;

	/**
	 * Handed to the ProgListPanel in initHelpers. It receives act data and list actions from that
	 * panel.
	 */
	private RoomProfileListener programUpcomingListener = new RoomProfileListener() {

		@Override
		public void onProfileShown(long roomId, String baseImageUrl, String baseMoreImageUrl,
								   String roomImageUrl, String actListImageUrl, String followButtonImageUrl, List<ExtendedRoomInfo> dataList, long systemTime) {
			// Logs everything it receives, then passes it to the top bar. userStateHolder must be
			// the ActCountdownHolder type for the cast below to hold.
			ImLogger.debug(TAG, "onRefreshData roomId = " + roomId + " baseImageUrl = " + baseImageUrl +
					" baseMoreImageUrl = " + baseMoreImageUrl + " roomImageUrl = " + roomImageUrl +
					" actListImageUrl = " + actListImageUrl + " followButtonImageUrl = " + followButtonImageUrl + " systemTime = " + systemTime + " dataList = " + dataList);

			((ActCountdownHolder) userStateHolder).refreshActData(roomId, baseImageUrl, baseMoreImageUrl, roomImageUrl,
					actListImageUrl, followButtonImageUrl, dataList, systemTime);

			// Only the first entry whose actor is the logged-in user goes to endCountdownPanel with
			// systemTime. dataList must be non-null, and an empty list updates nothing.
			for (int i = 0; i < dataList.size(); i++) {
				ExtendedRoomInfo extendedRoomInfo = dataList.get(i);
				if (extendedRoomInfo.getActorId() == AppSettings.getInstance().getUserId()) {
					endCountdownPanel.scheduleNextAct(extendedRoomInfo, systemTime);
					break;
				}
			}
		}


		@Override
		public void onClose() {
			roomDialogManager.closeDialogs();
		}


		@Override
		public void onItemSelected(ExtendedRoomInfo info) {
			// Opens the actor in chat first, then records a statistics remark.
			notifyChatUser(info.getActorId());

			// Keys and values sit in alternating slots, and a missing roomInfo becomes an empty
			// string. Example: room user 10, actor 20, sequence 3 gives roomId=10, actor_id=20,
			// status=3.
			String[] items = new String[6];
			items[0] = "roomId";
			items[1] = roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "";
			items[2] = "actor_id";
			items[3] = info != null ? String.valueOf(info.getActorId()) : "";
			items[4] = "status";
			items[5] = info != null ? String.valueOf(info.sequence) : "";
			StatisticsReporter.insertRemark("page_push_program_upcoming", "program_upcoming_actor_click", items);
		}
	};

	/**
	 * Runs only while attached and posts to the main thread. This method hides both loading views;
	 * showLoadingView shows only the program loading view.
	 */
	private void hideLoadingViews() {
		if (isAttached()) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					loadingToProgramView.setVisibility(View.GONE);
					loadingInfoView.setVisibility(View.GONE);
				}
			});
		}
	}

	private void showLoadingView() {
		if (isAttached()) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					loadingToProgramView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	protected PushBottomBar createBottomBar() {
		return PushBottomBar.createMultiAudioBar(getHostActivity(), rootView2,
				createBottomBarActions(), popWindow);
	}

	@NonNull
	@Override
	protected TopBarPanel<RoomInfoPresenter> createPushConfig() {
		// The cast holds because createTopBarActions here returns a RoomInfoPresenter.
		return new RoomInfoHolder(rootView2, (RoomInfoPresenter) createTopBarActions());
	}

	@Override
	public void onRoomReady() {
		super.onRoomReady();
		// The loading views are hidden once the base has finished readying the room.
		hideLoadingViews();
	}

	@NonNull
	@Override
	protected PresenterDelegate createTopBarActions() {
		return new RoomInfoPresenter(super.createTopBarActions()) {
			@Override
			protected void onRoomInfoClick() {
				// Opens the program list popup and dismisses the other room dialogs. Then it
				// records a remark with the room's user id, or an empty string when roomInfo is
				// null.
				programPresenter.showPopup();
				roomDialogManager.dismissAll();

				String[] items = new String[2];
				items[0] = "roomId";
				items[1] = roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "";
				StatisticsReporter.insertRemark("page_push_program_room", "program_room_info_click", items);
			}
		};
	}

	@Override
	protected RoomImControl createImControl() {
		return new ImRoomController(getHostActivity(), rootView2, micRequestListener);
	}

	@Override
	protected RoomPopLayout createPopLayout() {
		return new ProgramRankPopup(rootView2, getHostActivity(), fansListener, null, this);
	}

	@Override
	public int getFragmentType() {
		return BitFlags.secondFlagTypeTwo;
	}

	@Override
	public MessageListener createMessageListener() {
		// Wraps the base listener. Total and actor-info updates are ignored. Rank changes go to
		// the ProgramRankPopup, clear and down events drive the program list and the room, and
		// gifts and member entries feed the chat.
		return new RoomActorHandler(super.createMessageListener()) {
			@Override
			public boolean onUnknownTag(int tag, JSONObject jsonObject) {
				if (super.onUnknownTag(tag, jsonObject)) {
					return true;
				}
				return false;
			}

			@Override
			public void onTotalUpdated(long fansCount, long contribution) {}

			@Override
			public void onActorLoaded(ActorInfoParser actorInfo) { }


			// popLayout must be the ProgramRankPopup built by createPopLayout for the casts in
			// these two handlers to hold.
			@Override
			public void onActorsAdded(ArrayList<TradeRecord> records, int startIndex) {
				((ProgramRankPopup) popLayout).updateRankList(records, startIndex);
			}

			@Override
			public void onActorAdded(TradeRecord record, int index) {
				((ProgramRankPopup) popLayout).updateRankItem(record, index);
				// Only the entry at index 1 can change the rank text, and only when
				// record.orderAmount equals the current user id. In that case orderTime goes to
				// the top panel on the main thread.
				if (index == 1 && record != null && AppSettings.getInstance().getUserId() == record.orderAmount) {
					runOnMainThread(() -> taskManager.setRoomRankText(record.orderTime));
				}
			}

			@Override
			public void onActorChanged(long roomId, long startTime) {
				// Skipped when no top panel exists. Otherwise startTime updates the rank text on
				// the main thread.
				if (taskManager != null) {
					runOnMainThread(() -> {
						taskManager.setRoomRankText(startTime);
					});

				}
			}

			@Override
			public void onActorCleared() {
				// A cleared actor list reloads the program list.
				programPresenter.refreshProgList();
			}

			@Override
			public void onActorDown(long actorId) {
				// actorId is only logged. The push room leaves the program (the next actor goes on), on
				// the main thread.
				ImLogger.info(TAG, "downProgramActor nextActorId = " + actorId);
				runOnMainThread(() -> getRoomView().leaveProgram());
			}

			@Override
			public void onGiftSend(GiftSendMessage message) {
				// Super-hot info is only updated when that view exists.
				SuperHotView superHotView = superPopularManager;
				if (superHotView != null) {
					superHotView.setSuperHotInfo(message);
				}

				// Combo level changes from this chat item go to giftPanel.
				GiftComboMessage.ComboCallback comboCallback = new GiftComboMessage.ComboCallback() {
					@Override
					public void onLevelChanged(int sentTotal, int currentLevel) {
						giftPanel.setComboProgress(sentTotal, currentLevel);
					}
				};
				// Copies the gift's fields from the message into one chat item. setListener runs
				// before the item is posted, so the panel gets a complete item on the main thread.
				GiftWinChatItem chatItem = new GiftWinChatItem(getHostActivity(),
						comboCallback,
						message.getRoomId(),
						message.getSenderInfo(),
						message.getReceiverInfo(),
						message.getGiftCount(),
						message.getSendPrice(),
						message.getUnit(),
						message.getGiftName(),
						message.getGiftImage(),
						message.hitId,
						message.hitTimes,
						message.getGiftId());
				chatItem.setListener(chatMessageListener);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						giftPanel.onReceiveGift(chatItem);
					}
				});

				PushBottomBar controller = pushBottomBar;
				if (controller != null) {
					// The gift is also recorded in the bottom bar, on the calling thread, when a
					// bar exists.
					controller.addGiftRecord(message);
				}
			}

			@Override
			public void onRoomMemberInfo(RoomMemberParser parser) {
				// The user count is pushed to the top bar for every entry.
				userStateHolder.pushValue(parser.getUserCount());

				RoomMember member = parser.getMember();
				// A member's entry is announced when any one of these holds: a rank, a charm
				// value, seatNum above 1, a car, identity above 1, a medal, or a room of at most
				// 5000 users. Example: a plain member is not announced in a 6000-user room but is
				// announced in a 4000-user room.
				boolean autoJoin = member.getRoomRank() > 0 || member.getCharmValue() > 0 ||
						member.seatNum > 1 || parser.getCar() != null || member.identity > 1 ||
						parser.hasMedal() || parser.getUserCount() <= 5000;

				if (autoJoin) {
					runOnMainThread(() -> roomMessageManager.addUserIn(parser, chatMessageListener));
				}

				if (member.getUserId() == AppSettings.getInstance().getUserId()) {
					// Only the current user's own entry updates userLevel.
					userLevel = member.identity;
				}

				// userListManager gets every entry, whether or not it was announced.
				userListManager.onNobleEnter(parser);
			}
		};
	}

	@Override
	protected int getMicMode() {
		return 0;
	}

	@Override
	public void markPkPending() {}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up in rootView2 after the base has created the view. The loading helpers rely on
		// these two views.
		loadingToProgramView = rootView2.findViewById(R.id.loading_to_program);
		loadingInfoView = rootView2.findViewById(R.id.loading_info);
	}

	@Override
	public void onRoomLoading() {
		super.onRoomLoading();
		showLoadingView();
	}

	@Override
	protected void initHelpers() {
		super.initHelpers();

		// The panel adds one rule to the base: when it is deactivated, the base setActive runs
		// first and then dismissPopup is posted to mainHandler.
		programPresenter = addPanel(new ProgListPanel(getHostActivity(), rootView2, programUpcomingListener) {
			@Override
			public void setActive(boolean isShow) {
				super.setActive(isShow);
				if (!isShow) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissPopup();
						}
					});
				}
			}
		});
		// Turns the rank popup on with mode false, turns off gift effects and puts the top panel
		// in program mode. Each step is skipped when that helper was not created.
		RoomPopLayout rankManager = popLayout;
		if (rankManager != null) {
			rankManager.onStateChanged(true);
			rankManager.onModeChanged(false);
		}
		GiftEffectController giftEffectManager = this.giftEffectManager;
		if (giftEffectManager != null) {
			giftEffectManager.setEffectsEnabled(false);
		}

		RoomTopPanel topBanner = taskManager;
		if (topBanner != null) {
			topBanner.setProgramMode(true);
		}
	}

	@Override
	public void setRoomVisible(boolean visible) {
		super.setRoomVisible(visible);
		// Hiding the room shows the info loading view again. hideLoadingViews hides it on the next
		// onRoomReady.
		if (!visible) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (loadingInfoView != null) {
						loadingInfoView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kk_meshow_program_push_fragment, container, false);
	}

	@Override
	protected ActCountdownHolder createTopBar(View root, DismissCallback pkDialog, Context context) {
		// The top bar is an ActCountdownHolder, the type that programUpcomingListener casts
		// userStateHolder to.
		return new ActCountdownHolder(root, pkDialog, context);
	}

	@Override
	public void onPageChanged(int status) {
		super.onPageChanged(status);
	}
}
