/*
 * Bottom popup content for buying a guard level and period in a room, built lazily in getView and
 * fed by EventBus2 events. Opening the view sends a guard-info request, and the 20031001 reply
 * fills the level grid, the selected level's periods, the bonus hint and the price line. The buy
 * button either hands off to the controller when the balance is short or sends purchaseGuard with
 * the room id, the level's gender and the period's X. The 20031002 reply ends in a toast, the
 * seat-full dialog or a delayed dismiss. The MessageHandler, controller and PopupWindow are shared
 * by these paths, and release unregisters from the bus and drops pending messages.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.overlay2.PopupListener;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.util.ErrorCodeMessages;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.PositionInfo;
import com.galmeto.meshow.struct.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoomGuardBuyPop implements PopContent, EventBus2.CountryListener, RoomCallbacks.LifecycleListener {

	private static final String TAG = "RoomGuardBuyPop";

	/**
	 * Index of the level selected on first show; the constructor clamps negative values to 0.
	 */
	private int initLevel;
	/**
	 * Token from the EventBus2 registration; once release sets it to null, onEvent and
	 * refreshPriceDisplay return without doing anything.
	 */
	private String messageToken;
	private View rootView;
	private Context context;
	/**
	 * Owner callbacks for dismissing the popup or switching flows; stays null until setController
	 * is called, so each use checks it first.
	 */
	private PopupListener controller;

	private GridView levelGrid;
	private LevelAdapter levelAdapter;

	private GridView periodGrid;
	private PeriodAdapter periodAdapter;

	/**
	 * Set by updatePriceDisplay when the balance is below the chosen price; while true, the buy
	 * button calls controller.onEnd instead of purchasing.
	 */
	private boolean needFillMoney;
	private TextView priceText;
	private TextView goldText;
	private TextView fillMoneyText;
	private TextView buyButton;
	private TextView periodExtraText;

	/**
	 * When true, the seat-full dialog and finishBuyFlow leave the popup open; release resets it to
	 * false.
	 */
	private boolean keepOpen;
	private long roomId = 0;
	/**
	 * When true, updatePriceDisplay keeps the buy button enabled even when the balance covers the
	 * price.
	 */
	private boolean ignoreBalance;
	private MessageHandler handler;

	/**
	 * Window hosting this content, set from outside; its animation is turned off before controller
	 * hand-offs and set back to AnimationRightFade 400 ms after onResume.
	 */
	private PopupWindow popupWindow;

	/**
	 * Registers on the bus before any view exists; events that arrive before getView inflates are
	 * dropped by the rootView check in onEvent.
	 */
	public RoomGuardBuyPop(Context c, long roomId, int initLevel, boolean ignoreBalance, boolean keepOpen) {
		context = c;
		this.keepOpen = keepOpen;
		this.initLevel = initLevel < 0 ? 0 : initLevel;
		this.roomId = roomId;
		this.ignoreBalance = ignoreBalance;
		messageToken = EventBus2.getInstance().register(this);
		handler = new MessageHandler(this);
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(R.color.transparent);
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	@Override
	public int getHeight() {
		// Fixed height of 440 dp, converted to pixels.
		return AppUtils.dpToPxApp(440.0F);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		// Inflates only once and returns the cached rootView on every later call.
		if (rootView != null) {
			return rootView;
		}
		// The guard-info request goes out before inflation; onEvent ignores its reply until
		// rootView is assigned below.
		refreshGuardData();
		DebugLog.info(TAG, "getView init");
		rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_guard_buy, null);
		rootView.setFocusable(true);

		DebugLog.info(TAG, "inflate ok");
		TextView title = (TextView) rootView.findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_room_guard_buy_title);
		rootView.findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (controller != null) {
					controller.dismiss();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Shared by the view-more link and five perk views: it turns the window animation off,
		// asks the controller to begin its flow and logs the click.
		View.OnClickListener vmClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (controller != null) {
					if (popupWindow != null) {
						popupWindow.setAnimationStyle(0);
						popupWindow.update();
					}
					controller.onBegin();
				}
				StatisticsReporter.insertNormalPage(context, "5", "30508");
				NBSActionInstrumentation.onClickEventExit();
			}
		};
		rootView.findViewById(R.id.guard_viewmore).setOnClickListener(vmClickListener);
		rootView.findViewById(R.id.medal).setOnClickListener(vmClickListener);
		rootView.findViewById(R.id.seat).setOnClickListener(vmClickListener);
		rootView.findViewById(R.id.car).setOnClickListener(vmClickListener);
		rootView.findViewById(R.id.magic).setOnClickListener(vmClickListener);
		rootView.findViewById(R.id.gold).setOnClickListener(vmClickListener);
		buyButton = (TextView) rootView.findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// With a short balance the purchase is skipped and control passes to
				// controller.onEnd, with the animation turned off first.
				if (needFillMoney) {
					if (controller != null) {
						if (popupWindow != null) {
							popupWindow.setAnimationStyle(0);
							popupWindow.update();
						}
						controller.onEnd();
					}
					StatisticsReporter.insertNormalPage(context, "305", "30509");
				}
				else {
					// getItem returns null while no level data is loaded, which leaves period null
					// and leads to the failure toast below.
					UserInfoBean levelInfo = (UserInfoBean) levelAdapter.getItem(levelAdapter.getSelected());
					PositionInfo period = null;
					if (levelInfo != null) {
						period = levelInfo.getPositions().get(periodAdapter.getSelected());
					}

					// Stealth mode is checked before the period, so it blocks the purchase with a
					// hint and closes the popup even when the data is valid.
					if (AppSettings.getInstance().isStealthMode()) {
						AppUtils.showToastCompat(context, R.string.kk_room_guard_buy_stealth_hint);
						if (controller != null) {
							controller.dismiss();
						}
					} else if (period != null) {
						// The result arrives later as event 20031002 in onEvent.
						HttpManager2.getInstance().purchaseGuard(roomId, levelInfo.getGender(), period.getX());
					}
					else {
						AppUtils.showToastCompat(context, R.string.kk_room_guard_buy_fail);
						if (controller != null) {
							controller.dismiss();
						}
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		periodExtraText = (TextView) rootView.findViewById(R.id.guard_peroid_extra);
		priceText = (TextView) rootView.findViewById(R.id.guard_price_txt);
		goldText = (TextView) rootView.findViewById(R.id.gold);
		fillMoneyText = (TextView) rootView.findViewById(R.id.warn_fill_money);
		fillMoneyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (controller != null) {
					if (popupWindow != null) {
						popupWindow.setAnimationStyle(0);
						popupWindow.update();
					}
					controller.onEnd();
				}
				StatisticsReporter.insertNormalPage(context, "305", "30507");
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		levelGrid = (GridView) rootView.findViewById(R.id.guard_level_grid);
		levelAdapter = new LevelAdapter(context);
		// The initial selection is set before any items exist; the 20031001 reply reads it to
		// choose which level's periods to load.
		levelAdapter.setSelected(initLevel);
		levelGrid.setAdapter(levelAdapter);
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Tapping the level that is already selected changes nothing, so the chosen period
				// is kept.
				if (levelAdapter.getSelected() == position) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// The period selection resets to the first entry before the new level's periods
				// are loaded, so the price below is computed for that first period.
				periodAdapter.setSelected(0);
				UserInfoBean info = (UserInfoBean) levelAdapter.getItem(position);
				periodAdapter.setItems(info != null ? info.getPositions() : null);
				levelAdapter.setSelected(position);
				updatePriceDisplay(position, periodAdapter.getSelected());
				// Tracking code 30501 for the first level and 30502 for any other level.
				StatisticsReporter.insertNormalPage(context, "305", position == 0 ? "30501" : "30502");
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		periodGrid = (GridView) rootView.findViewById(R.id.guard_peroid_grid);
		periodAdapter = new PeriodAdapter(context);
		periodGrid.setAdapter(periodAdapter);
		periodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if (periodAdapter.getSelected() == position) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				periodAdapter.setSelected(position);
				updatePriceDisplay(levelAdapter.getSelected(), position);
				StatisticsReporter.insertNormalPage(context, "305", getPeriodTrackCode(position));
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		// Before data arrives this has no effect, because getItem returns null and
		// updatePriceDisplay returns early.
		refreshPriceDisplay();

		return rootView;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupShareAnimation;
	}

	@Override
	public void onPause() {
		// Turns the window animation off while paused; onResume restores it later through message
		// 5.
		if (popupWindow != null) {
			popupWindow.setAnimationStyle(0);
			popupWindow.update();
		}
	}

	@Override
	public void onResume() {
		if (handler != null) {
			// Removing any pending message 5 first keeps repeated resumes from queuing several
			// restores, so the style returns 400 ms after the last resume.
			handler.removeMessages(5);
			handler.sendEmptyMessageDelayed(5, 400);
		}
	}

	@Override
	public void release() {
		// Clears keepOpen, drops every pending handler message and unregisters from the bus.
		// Because handler and messageToken are cleared together, the messageToken guard in onEvent
		// also keeps it from using a null handler.
		keepOpen = false;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (messageToken != null) {
			EventBus2.getInstance().unregister(messageToken);
			messageToken = null;
		}
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Shows the seat-full notice; confirming it or cancelling it, including a tap outside,
	 * dismisses the popup unless keepOpen is set.
	 */
	private void showSeatFullDialog() {
		final Dialog dialog = RoomUtils.showDialogFull(context, null, context.getString(R.string.kk_room_guard_seat_full), context.getString(R.string.kk_know), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (controller != null && !keepOpen) {
					controller.dismiss();
				}
			}
		}, null, null, true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (controller != null && !keepOpen) {
					controller.dismiss();
				}
			}
		});
	}

	private void refreshGuardData() {
		HttpManager2.getInstance().getGuardInfos();
	}

	/**
	 * Reports popup type 3 to the controller and, unless keepOpen is set, asks it to refresh.
	 */
	public void finishBuyFlow() {
		if (controller != null) {
			controller.onPopupType(3);
			if (!keepOpen) {
				controller.onRefresh();
			}
		}
	}

	public void refreshPriceDisplay() {
		// Does nothing after release; otherwise recomputes the price line for the current level
		// and period selections.
		if (messageToken == null) {
			return;
		}
		updatePriceDisplay(levelAdapter.getSelected(), periodAdapter.getSelected());
	}

	public void setController(PopupListener controller) {
		this.controller = controller;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Compares the gold balance with the price Z of the chosen period to set needFillMoney, the
	 * fill-money warning and the button label. Example: balance 500 and price 1000 give
	 * needFillMoney true, the warning shown and the fill-money label, while balance 2000 gives
	 * needFillMoney false and the buy label. The enabled state is decided separately and is false
	 * only when the balance covers the price and ignoreBalance is false.
	 */
	private void updatePriceDisplay(int level, int period) {
		long balance = AppSettings.getInstance().getGoldBalance();
		UserInfoBean levelInfo = (UserInfoBean) levelAdapter.getItem(level);
		PositionInfo periodInfo = null;
		if (levelInfo != null) {
			periodInfo = levelInfo.getPositions().get(period);
		}
		// With no period, for example before data loads, the previous display and needFillMoney
		// stay unchanged.
		if (periodInfo == null) {
			return;
		}

		// goldText is marked selected only for level index 1.
		goldText.setSelected((level == 1));
		long price = periodInfo.getZ();
		if (balance < price) {
			needFillMoney = true;
			fillMoneyText.setVisibility(View.VISIBLE);
			buyButton.setText(R.string.kk_room_guard_fill_money);
		} else {
			needFillMoney = false;
			fillMoneyText.setVisibility(View.GONE);
			buyButton.setText(R.string.kk_room_guard_buy_b);
		}
		if (balance >= price && !ignoreBalance) {
			buyButton.setEnabled(false);
		} else {
			buyButton.setEnabled(true);
		}
		priceText.setText(AppUtils.formatCount(price));
	}

	@Override
	public void onEvent(MessageEvent msg) {
		DebugLog.info(TAG, "onMsg->" + msg.getCode());
		if (rootView == null || messageToken == null) {
			return;
		}
		switch (msg.getCode()) {
			case 20031001:
				if (msg.getErrorCode() == 0) {
					if (msg.getData() != null) {
						// The selected level is read from the new list before setItems so the
						// period grid matches it; the price refresh runs last so that getItem sees
						// the new items.
						List<UserInfoBean> levels = (ArrayList<UserInfoBean>) msg.getData();
						UserInfoBean levelInfo = null;
						if (levels != null) {
							levelInfo = levels.get(levelAdapter.getSelected());
						}
						levelAdapter.setItems(levels);
						periodAdapter.setItems(levelInfo != null ? levelInfo.getPositions() : null);
						refreshPeriodExtra();
						refreshPriceDisplay();
					} else {
						AppUtils.showToastCompat(context, R.string.kk_room_guard_request_fail);
					}
				} else {
					AppUtils.showShortToastCompat(context, ErrorCodes.getErrorMessage(msg.getErrorCode()));
				}
				break;
			case 20031002:
				// Success and ordinary errors both dismiss through REFRESH after 200 ms, removing
				// any pending REFRESH first so only one dismiss is queued; error 8210014 shows the
				// seat-full dialog instead and leaves closing to that dialog.
				if (msg.getErrorCode() == 0) {
					if (controller != null) {
						controller.onPopupType(3);
					}
					AppUtils.showToastCompat(context, R.string.kk_room_guard_buy_success);
					handler.removeMessages(MessageHandler.REFRESH);
					handler.sendEmptyMessageDelayed(MessageHandler.REFRESH, 200);
				} else if (msg.getErrorCode() == 8210014) {
					showSeatFullDialog();

				} else {
					AppUtils.showToastCompat(context, ErrorCodeMessages.getErrorMessageRes((int) msg.getErrorCode()));
					handler.removeMessages(MessageHandler.REFRESH);
					handler.sendEmptyMessageDelayed(MessageHandler.REFRESH, 200);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the extra-period hint, then shows it for the first period with a positive Y. Levels
	 * are scanned in order and each level's periods from last to first, and the labeled break ends
	 * both loops at the first match. Example: if the first level's periods have Y values 0, 0 and
	 * 5, the hint shows the third period's X with 5.
	 */
	private void refreshPeriodExtra() {
		periodExtraText.setVisibility(View.GONE);
		int count = levelAdapter.getCount();
		loop:
		for (int i = 0; i < count; i++) {
			UserInfoBean userInfoBean = (UserInfoBean) levelAdapter.getItem(i);
			List<PositionInfo> lists = null;
			if (userInfoBean != null) {
				lists = userInfoBean.getPositions();
			}
			if (lists != null) {
				for (int j = lists.size() - 1; j >= 0; j--) {
					PositionInfo positionInfo = lists.get(j);
					int extra = positionInfo.getY();
					if (extra > 0) {
						periodExtraText.setText(context.getString(R.string.kk_room_guard_peroid_extra, positionInfo.getX(), extra));
						periodExtraText.setVisibility(View.VISIBLE);
						break loop;
					}
				}
			}
		}
	}

	/**
	 * Maps period positions 0 to 3 to codes 30503 to 30506; any other position gets 30503, the
	 * same as position 0.
	 */
	private String getPeriodTrackCode(int position) {
		String code = "30503";
		switch (position) {
			case 0:
				code = "30503";
				break;
			case 1:
				code = "30504";
				break;
			case 2:
				code = "30505";
				break;
			case 3:
				code = "30506";
				break;

		}
		return code;
	}

	/**
	 * Holds the popup through a WeakReference so queued messages do not keep it reachable, and
	 * drops messages once it has been collected. UPDATE refreshes the price, REFRESH dismisses
	 * through the controller and 5 restores the fade animation.
	 */
	private static class MessageHandler extends Handler {
		static final int UPDATE = 1;
		static final int REFRESH = 2;

		private WeakReference<RoomGuardBuyPop> roomGuardBuyPopWeakReference;

		public MessageHandler(RoomGuardBuyPop roomGuardBuyPop) {
			roomGuardBuyPopWeakReference = new WeakReference<RoomGuardBuyPop>(roomGuardBuyPop);
		}

		@Override
		public void dispatchMessage(Message msg) {
			RoomGuardBuyPop self = roomGuardBuyPopWeakReference.get();
			if (self == null) {
				return;
			}
			switch (msg.what) {

				case UPDATE:
					self.refreshPriceDisplay();
					break;
				case REFRESH:
					if (self.controller != null) {
						self.controller.dismiss();
					}
					break;

				case 5:
					if (self.popupWindow != null) {
						self.popupWindow.setAnimationStyle(R.style.AnimationRightFade);
						self.popupWindow.update();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Level list for the grid with one selected index; getItem returns null at or past count,
	 * which callers use to detect that no data is loaded yet.
	 */
	class LevelAdapter extends BaseAdapter {
		private Context context;

		private List<UserInfoBean> items = new ArrayList<>();
		private int count;
		private int selectedIndex;

		class LevelHolder {
			View root;
			TextView text;
			ImageView icon;
		}

		public LevelAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the items; count and the change notification are updated only when a non-null
		 * list arrives.
		 */
		public void setItems(List<UserInfoBean> in) {
			items.clear();
			if (in == null) {
				DebugLog.info(TAG, "append Price Data is null ");
				return;
			}
			items.addAll(in);
			count = items.size();
			notifyDataSetChanged();
		}

		/**
		 * Stores the index with no range check and redraws so the highlight moves.
		 */
		public void setSelected(int i) {
			selectedIndex = i;
			notifyDataSetChanged();
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			if (position < count) {
				return items.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the LevelHolder tag and gives the selected row the framed
		 * background and highlight color. The badge is loaded at 40 times CommonConfig.density
		 * pixels per side, so a density of 2 gives 80 px.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LevelHolder holder = null;
			if (convertView == null) {
				holder = new LevelHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_guard_level_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.level_txt);
				holder.icon = (ImageView) convertView.findViewById(R.id.level_icon);
				holder.root = convertView.findViewById(R.id.level_item_root);
				convertView.setTag(holder);
			} else {
				holder = (LevelHolder) convertView.getTag();
			}

			if (selectedIndex == position) {
				holder.root.setBackgroundResource(R.drawable.kk_button_rect_frame_45_normal_shape);
				holder.text.setTextColor(RoomGuardBuyPop.this.context.getResources().getColor(R.color.kk_D9298B));
			} else {
				holder.root.setBackgroundResource(R.drawable.kk_button_rect_frame_45_disable);
				holder.text.setTextColor(RoomGuardBuyPop.this.context.getResources().getColor(R.color.kk_dedede));
			}

			UserInfoBean info = items.get(position);
			holder.text.setText(info.getNickname());
			GlideHelper.getGlideRequests(context.getApplicationContext())
					.transformBitmap(info.getBadge()).override((int) (40 * CommonConfig.density), (int) (40 * CommonConfig.density)).into(holder.icon);

			return convertView;
		}

		public int getSelected() {
			return selectedIndex;
		}
	}

	/**
	 * Follows the same item, count and selection rules as LevelAdapter, applied to the chosen
	 * level's periods.
	 */
	class PeriodAdapter extends BaseAdapter {
		private Context context;

		private List<PositionInfo> items = new ArrayList<>();
		private int count;
		private int selectedIndex;

		class PeriodHolder {
			View root;
			TextView text;
		}

		public PeriodAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<PositionInfo> in) {
			items.clear();
			if (in == null) {
				DebugLog.info(TAG, "append Price Data is null ");
				return;
			}
			items.addAll(in);
			count = items.size();
			notifyDataSetChanged();
		}

		public void setSelected(int i) {
			selectedIndex = i;
			notifyDataSetChanged();
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			if (position < count) {
				return items.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows the period's X through the kk_room_guard_peroid format string and uses
		 * the same selected and unselected styling as the level rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			PeriodHolder holder = null;
			if (convertView == null) {
				holder = new PeriodHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_guard_peroid_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.guard_peroid);
				ImageView icon = (ImageView) convertView.findViewById(R.id.peroid_year_icon);

				holder.root = convertView.findViewById(R.id.peroid_item_root);
				convertView.setTag(holder);
			} else {
				holder = (PeriodHolder) convertView.getTag();
			}

			if (selectedIndex == position) {
				holder.text.setTextColor(context.getResources().getColor(R.color.kk_D9298B));
				holder.root.setBackgroundResource(R.drawable.kk_button_rect_frame_45_normal_shape);
			} else {
				holder.text.setTextColor(context.getResources().getColor(R.color.kk_dedede));
				holder.root.setBackgroundResource(R.drawable.kk_button_rect_frame_45_disable);
			}

			PositionInfo info = items.get(position);
			holder.text.setText(context.getString(R.string.kk_room_guard_peroid, info.getX()));

			return convertView;
		}

		public int getSelected() {
			return selectedIndex;
		}
	}

}
