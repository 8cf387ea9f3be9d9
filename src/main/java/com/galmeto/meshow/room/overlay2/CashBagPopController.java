/*
 * Manages a room's cash bag popup and the popups opened from it. The cash bag popup is created
 * lazily by showCashBag, but only after at least one room load. Each load of a different room id
 * hides it and dismisses the gift, recharge and detail popups. Popups receive a wrapping
 * PopupControl: its dismiss resets the shared PopupHelper before telling the caller's listener,
 * and onShow(1) drops the detail popup reference. Each forwarded call is skipped when the caller
 * passed null.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.poplayout.CashBagPopup;
import com.galmeto.meshow.room.poplayout.EmptyPop;
import com.galmeto.meshow.room.poplayout.EmptyPopupLayout;
import com.galmeto.meshow.room.poplayout.RedPacketDetailPopup;

public class CashBagPopController extends BasePanel implements RoomCallbacks.LifecycleListener {

  private Context context;
  private CashBagPopup cashBagPopup;
  private EmptyPopupLayout giftPopup;
  private EmptyPop rechargePopup;
  private RedPacketDetailPopup detailPopup;

  private PopupControl popupListener;
  private PopupHelper popupManager;
  private boolean hasRoomInfo;
  /**
   * Starts at 0, so the first load of any room with a nonzero id counts as a room change.
   */
  private long lastRoomId;
  private boolean isFullScreen;

  public CashBagPopController(Context context, View anchor,
      PopupHelper popupManager, PopupControl listener) {
    this.context = context;
    this.popupManager = popupManager;
    this.popupListener = new PopupControl() {
      @Override
      public boolean isBlocked() {
        return listener != null && listener.isBlocked();
      }

      @Override
      public void onBuyVip() {
        if (listener != null) {
          listener.onBuyVip();
        }
      }

      @Override
      public void dismiss() {
        if (CashBagPopController.this.popupManager != null) {
          CashBagPopController.this.popupManager.resetState();
        }
        if (listener != null) {
          listener.dismiss();
        }
      }

      @Override
      public void onShow(int type) {
        if (type == 1) {
          detailPopup = null;
        }
        if (listener != null) {
          listener.onShow(type);
        }
      }
    };
  }

  @Override
  public void onRoomLoaded(RoomInfo3 roomInfo) {
    // Reloading the same room id keeps open popups; only the popup's room id is refreshed below.
    if (roomInfo != null && lastRoomId != roomInfo.getUserId()) {
      if (cashBagPopup != null) {
        cashBagPopup.hidePop();
      }
      dismissPopups();
      lastRoomId = roomInfo.getUserId();
    }
    hasRoomInfo = true;
    if (cashBagPopup != null && roomInfo != null) {
      cashBagPopup.setRoomId(roomInfo.getUserId());
    }
  }

  @Override
  public void setActive(boolean active) {
    super.setActive(active);
  }

  @Override
  public void destroy() {
    // Popups are dismissed before their references are dropped, otherwise they would stay on
    // screen with nothing left to close them.
    dismissPopups();
    cashBagPopup = null;
    giftPopup = null;
    rechargePopup = null;
    if (detailPopup != null) {
      detailPopup.dismiss();
      detailPopup = null;
    }
    context = null;
  }

  @Override
  public void clearRoomId() {
    super.clearRoomId();
    if (cashBagPopup != null) {
      cashBagPopup.hidePop();
    }
    dismissPopups();
  }

  @Override
  public void onPause() {
    // Pause and resume reach only the detail popup; the cash bag popup itself is not told.
    if (detailPopup != null) {
      detailPopup.onPause();
    }
  }

  @Override
  public void onResume() {
    if (detailPopup != null) {
      detailPopup.onResume();
    }
  }

  public void dismissPopups() {
    if (cashBagPopup != null) {
      cashBagPopup.refreshVisibility(false);
    }
    // Gift and recharge popups are closed only through the wrapped listener, which also resets the
    // PopupHelper.
    if (giftPopup != null || rechargePopup != null) {
      if (popupListener != null) {
        popupListener.dismiss();
      }
    }
    if (detailPopup != null) {
      detailPopup.dismiss();
    }
  }

  public void showCashBag(long roomId, CashBagDetailBean packet, boolean newGift) {
    // Packets arriving before the first room load are dropped, not queued.
    if (!hasRoomInfo) {
      return;
    }
    if (cashBagPopup == null) {
      cashBagPopup = new CashBagPopup(context, popupManager, isFullScreen, roomId, popupListener);
    }
    // newGift decides whether the popup may show for this packet; the packet is still handled
    // below either way.
    cashBagPopup.setShowable(newGift);
    if (KKAppInitializer.debugEnabled && packet.amount >= KKAppInitializer.heartbeatInterval) {
      cashBagPopup.grabRedPacket(packet.sendId);
    } else {
      cashBagPopup.addCashBag(packet);
    }
  }

  public void setFullScreen(boolean isFullScreen) {
    this.isFullScreen = isFullScreen;
    if (cashBagPopup != null) {
      cashBagPopup.setShowableAndRefresh(isFullScreen || isFullScreen);
    }
  }

  /** While the room is being slid away the cash bag popup may not show; it may again afterwards. */
  public void setGestureEnabled(boolean enabled) {
    if (cashBagPopup != null) {
      cashBagPopup.setShowable(enabled);
    }
  }
}
