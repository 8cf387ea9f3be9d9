/*
 * Shows a room's super hot status in a ViewStub that is inflated on first need. It holds a rank
 * strip, whose flipper alternates a member view and a gift view, and a brand view with the sender
 * and receiver from the stored super hot message. Each room load requests the state from
 * ApiManager. A complete state fills the views, slides the strip in and starts a countdown; an
 * error, an incomplete state or a finished countdown hides the strip again. EventBus messages show
 * or hide the brand only while the room is in the VIP list and the panel is shown. A click on the
 * strip opens a details popup through the shared PopupHelper.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.CountdownTimer;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.SwitchViewFlipper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.SuperHotDetailsPop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Super Hot status controller
 */
public class SuperHotView extends BasePanel implements
    RoomCallbacks.PanelVisibilityListener {

  private static final String TAG = "af";

  private CircleImageView userAvatar;
  private CircleImageView talentAvatar;
  private CircleImageView memberUserAvatar;
  private CircleImageView memberTalentAvatar;
  private TextView userName;
  private TextView talentName;
  private TextView timeText;
  private TextView giftCountText;
  private ImageView giftImage;

  private View brandView;
  private View rankView;
  private View memberView;
  private View giftView;

  private SuperHotDetailsPop superPopularPopup;
  private SwitchViewFlipper flipper;
  private TranslateAnimation slideAnimation;
  private CountdownTimer countdownTimer;
  /**
   * Reused list handed to the flipper, rebuilt with the member view then the gift view for each
   * complete state and emptied on reset.
   */
  private List<View> views;

  private Context context;
  private View anchorView;
  private View rootView;
  private PopularStateListener listener;
  /**
   * Set from outside through setSuperHotInfo; showSuperHotInfo does nothing until it is set.
   */
  private GiftSendMessage superHotInfo;
  private RoomInfo3 roomInfo;
  private PopupHelper popupManager;

  /**
   * Set by onPanelShown and onPanelHidden, and forced true when the loaded room belongs to the
   * current user; brand events are ignored while it is false.
   */
  private boolean isResumed;
  /**
   * Whole seconds left, recomputed on every tick.
   */
  private int countdownSeconds;

  public SuperHotView(Context context, View viewContainer, PopupHelper manager,
      PopularStateListener listener) {
    this.context = context;
    this.anchorView = viewContainer;
    this.popupManager = manager;
    this.listener = listener;
    // destroy unregisters, so the bus stops delivering events once the panel is destroyed.
    EventBus.register(this);
  }

  /**
   * Inflate view if needed
   *
   * @return True if inflated or already inflated, false if can't be inflated
   */
  private boolean inflateViews() {
    // rootView doubles as the already-inflated flag. Once inflated, the stub is replaced in the
    // hierarchy and can't be found again, so a second lookup would return null and report failure.
    if (rootView == null) {
      ViewStub stub = anchorView.findViewById(R.id.kk_room_super_hot);
      if (stub == null) {
        return false;
      }
      stub.inflate();
      rootView = anchorView.findViewById(R.id.kk_room_super_hot_root);
      rankView = rootView.findViewById(R.id.kk_room_super_hot_rank_view);
      brandView = rootView.findViewById(R.id.kk_room_super_hot_brand_view);
      talentAvatar = rootView.findViewById(R.id.kk_room_super_hot_talent_avatar);
      userAvatar = rootView.findViewById(R.id.kk_room_super_hot_user_avatar);
      talentName = rootView.findViewById(R.id.kk_room_super_hot_talent_name);
      userName = rootView.findViewById(R.id.kk_room_super_hot_user_name);
      timeText = rootView.findViewById(R.id.kk_room_super_hot_time);

      flipper = rankView.findViewById(R.id.kk_room_super_hot_flipper);
      // The flipper swaps between the member and gift views every 6000 ms.
      flipper.setInterval(6000);

      // Member and gift views are inflated without a parent and join the layout only when
      // flipper.setViews receives them.
      memberView = LayoutInflater.from(context)
          .inflate(R.layout.kk_view_room_super_hot_member, null);
      memberTalentAvatar = memberView.findViewById(R.id.kk_room_super_hot_member_talent);
      memberUserAvatar = memberView.findViewById(R.id.kk_room_super_hot_member_user);

      giftView = LayoutInflater.from(context)
          .inflate(R.layout.kk_view_room_super_hot_gift, null);
      giftImage = giftView.findViewById(R.id.kk_room_super_hot_gift_image);
      giftCountText = giftView.findViewById(R.id.kk_room_super_hot_gift_count);

      rankView.setOnClickListener(v -> showPopup());
    }
    return true;
  }

  private void hideAllViews() {
    // Cancelling the timer stops pending ticks and the onFinish that would otherwise call
    // showState(null) later.
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    if (rankView != null) {
      rankView.setVisibility(View.GONE);
    }
    if (brandView != null) {
      brandView.setVisibility(View.GONE);
    }
  }

  private void hideBrandView() {
    if (brandView != null) {
      brandView.setVisibility(View.GONE);
    }
  }

  private void resetViews() {
    // Unlike hideAllViews, this empties the view list and leaves the brand view as it is.
    ObjectUtils.ifNotEmpty(views, list -> views.clear());
    ObjectUtils.ifNotEmpty(countdownTimer, timer -> timer.cancel());
    ObjectUtils.ifNotEmpty(rankView, view -> rankView.setVisibility(View.GONE));
  }

  private void showPopup() {
    if (popupManager == null) {
      return;
    }
    // Any other popup the helper is showing is dismissed first, so only the details popup is on
    // screen.
    if (popupManager.isShowing()) {
      popupManager.dismiss();
    }
    // The popup and its listener are built once and reused for later clicks.
    if (superPopularPopup == null) {
      superPopularPopup = new SuperHotDetailsPop(context);
      superPopularPopup.setListener(new SuperHotDetailsPop.SuperHotDetailsListener() {
        @Override
        public void onDismiss() {
          popupManager.dismiss();
        }

        @Override
        public void onVisitClick(RoomSuperPopularStateV2 state) {
          ObjectUtils.ifNotEmpty(listener, stateListener -> listener.onPopularStateUpdate(state));
        }

        @Override
        public void onRankClick() {
          ObjectUtils.ifNotEmpty(listener, stateListener -> listener.onPopularStateHidden());
        }
      });
    }
    popupManager.show(superPopularPopup);
    popupManager.showAtGravity(Gravity.CENTER);
    // With no room loaded yet, the popup is asked for room id 0.
    superPopularPopup.requestState(roomInfo == null ? 0L : roomInfo.getUserId());
  }

  /**
   * Check if the super hot view can be shown.
   *
   * @param roomId room id carried by the event
   * @return True if can be shown, false if not
   */
  private boolean canShowSuperHot(long roomId) {
    // Both conditions must hold: the event's room is in the VIP list and the panel is shown.
    return AppUtils.isInVipList(roomId) && isResumed;
  }

  private void requestSuperHotState(long roomId) {
    // State is requested only when the views exist or can be inflated, so the callbacks always
    // have views to fill. An error is treated like an empty state and hides the strip.
    if (inflateViews()) {
      ApiManager.getInstance()
          .getRoomSuperPopularState(roomId, new ApiCallback<RoomSuperPopularStateV2>() {
            @Override
            public void onSuccess(RoomSuperPopularStateV2 state) {
              showState(state);
            }

            @Override
            public void onError(long errCode, String errMsg) {
              showState(null);
            }
          });
    }
  }

  private void startCountdown(long milliseconds) {
    if (countdownTimer == null) {
      countdownTimer = new CountdownTimer();
    }
    DebugLog.verbose(TAG, "millisInFuture == " + milliseconds);
    // The same timer is reused. Any earlier countdown is cancelled before the new length and
    // listener are set, so only the latest state's countdown runs.
    countdownTimer.cancel();
    countdownTimer.setMillisInFuture(milliseconds);
    countdownTimer.setCountdownInterval(1000);
    countdownTimer.setListener(new CountdownTimer.TimerListener() {
      @Override
      public void onTick(long millisUntilFinished) {
        // Worked example: 5400 ms left gives 5400 / 1000 = 5 in long division before rounding, so
        // the text shows 5.
        countdownSeconds = Math.round(millisUntilFinished / 1000);
        // A negative value ends the countdown at once through onFinish, which clears the state.
        if (countdownSeconds < 0) {
          onFinish();
          return;
        }
        DebugLog.verbose(TAG, "onTick == " + countdownSeconds);
        timeText.setText(context.getString(R.string.kk_super_hot_time_, String.valueOf(countdownSeconds)));
      }

      @Override
      public void onFinish() {
        showState(null);
      }
    });
    countdownTimer.start();
  }

  @Override
  public void destroy() {
    super.destroy();
    // Views are hidden and the timer cancelled before unregistering from the bus.
    hideAllViews();
    EventBus.unregister(this);
  }

  @Override
  public void onPanelHidden() {
    isResumed = false;
  }

  @Override
  public void onPanelShown() {
    isResumed = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventMessage event) {
    int type = event.type;
    DebugLog.info(TAG, "onMessageEvent event.type = " + type);

    switch (type) {
    // show the super hot brand
    case -65417:
      // event.data is read as the room id to check; the brand is then refilled from the stored
      // super hot message.
      if (canShowSuperHot((int) event.data)) {
        showSuperHotInfo();
      }
      break;

    // hide the super hot brand
    case -65416:
      // Hiding is gated by the same check as showing, so a hide event for a room outside the VIP
      // list, or while the panel is hidden, leaves the brand visible.
      if (canShowSuperHot((int) event.data)) {
        hideBrandView();
      }
      break;

    default:
      break;
    }
  }

  public void showSuperHotInfo() {
    if (superHotInfo == null) {
      return;
    }
    runOnMainThread((Runnable) () -> {
      if (!inflateViews() || brandView == null) {
        return;
      }

      brandView.setVisibility(View.VISIBLE);
      // The receiver fills the talent side and the sender fills the user side; the text shown
      // under each avatar is getHometown().
      UserInfo talent = superHotInfo.getReceiverInfo();
      UserInfo user = superHotInfo.getSenderInfo();
      if (talent != null) {
        GlideImageUtil.loadAvatarWithSize(context, talent.getVersion(), 0, talent.getName(), talentAvatar);
        talentName.setText(talent.getHometown());
      }
      if (user != null) {
        GlideImageUtil.loadAvatarWithSize(context, user.getVersion(), 0, user.getName(), userAvatar);
        userName.setText(user.getHometown());
      }
      // An appearance event is reported every time the brand is filled, including repeats for the
      // same message.
      StatisticsReporter.insertNormalPage("room_super_hot_animate",
          "room_super_hot_animate_appear");
    });
  }

  @Override
  public void onRoomLoaded(RoomInfo3 roomInfo) {
    if (roomInfo != null) {
      this.roomInfo = roomInfo;
      // The owner viewing their own room counts as resumed, even if onPanelShown hasn't been
      // called.
      if (this.roomInfo.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
        isResumed = true;
      }
      // A new state request is made on every load, so reloading the same room refreshes the strip.
      requestSuperHotState(roomInfo.getUserId());
    }
  }

  @Override
  public void clearRoomId() {
    hideAllViews();
  }

  @Override
  public void onRoomSwitched(RoomInfo3 roomInfo) {
    hideAllViews();
  }

  public void showState(RoomSuperPopularStateV2 state) {
    runOnMainThread((Runnable) () -> {
      if (!inflateViews()) {
        return;
      }

      // A null state comes from an API error or a finished countdown; either way the strip is
      // hidden and the list emptied.
      if (state == null) {
        resetViews();
        return;
      }

      if (state.actorInfo == null || state.userInfo == null) {
        // ActorInfo or UserInfo is required field
        resetViews();
        return;
      }

      // The list is reused across states, and clearing it here keeps the member and gift views
      // from being added twice.
      if (views == null) {
        views = new ArrayList<>();
      } else {
        views.clear();
      }

      if (state.actorInfo != null) {
        GlideImageUtil.loadAvatarWithSize(context, state.actorInfo.gender, 0,
            state.actorInfo.portrait, memberTalentAvatar);
      }
      if (state.userInfo != null) {
        GlideImageUtil
            .loadAvatarWithSize(context, state.userInfo.gender, 0, state.userInfo.portrait, memberUserAvatar);
      }

      // Show gift sent by user
      Gift gift = GiftManager.getInstance().getGiftById(state.giftId);
      // An unknown gift id leaves the gift image showing whatever it had before, while the combo
      // count is still updated.
      if (gift != null) {
        String url = GiftManager.getInstance().getGiftIconUrl(gift.getId());
        DebugLog.verbose(TAG, "gift url == " + url);
        GlideImageUtil.loadImageWithPlaceholder(context, url,
            R.drawable.kk_combo_default_gift, giftImage);
      }
      giftCountText.setText(context.getString(R.string.kk_x_, String.valueOf(state.comboNumber)));

      // The add order sets the flip order: member first, then gift.
      views.add(memberView);
      views.add(giftView);

      // The flipper receives the views only after the slide-in animation ends. The countdown that
      // follows starts at once, with state.remainTime taken as milliseconds.
      animateIn(() -> flipper.setViews(views));

      // Show count down
      startCountdown(state.remainTime);
    });

  }

  private void animateIn(VoidCallback callback) {
    if (slideAnimation == null) {
      // The animation and its end listener are built on first use and reused after that.
      slideAnimation = AnimationFactory.createTranslateAnimation(500, 1000, 0, 0, 0);
      slideAnimation.setRepeatMode(Animation.REVERSE);
      slideAnimation.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          ObjectUtils.ifNotEmpty(callback, voidCallback -> voidCallback.run());
        }
      });
    }
    // Visibility is set right after the animation starts, so the strip appears as it slides in.
    rankView.startAnimation(slideAnimation);
    rankView.setVisibility(View.VISIBLE);
  }

  public void setSuperHotInfo(GiftSendMessage superHotInfo) {
    // Only stores the message; the brand is refreshed when the next show event arrives or
    // showSuperHotInfo is called.
    this.superHotInfo = superHotInfo;
  }

}
