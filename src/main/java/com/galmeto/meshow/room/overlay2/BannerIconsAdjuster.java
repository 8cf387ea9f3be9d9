/*
 * Moves the top banner icon row by setting its bottom margin. The margin is 315dp while the banner
 * web view is visible or the user holds mic position 2, and 128dp otherwise. While in that mic
 * position, banner visibility changes are ignored so the raised margin stays; a room switch clears
 * that lock.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import android.util.Log;

public class BannerIconsAdjuster extends BasePanel {

  private View iconsLayout;

  /**
   * Starts at 133dp but is only applied once one of the change methods calls applyBottomMargin.
   */
  private int bottomMarginPx = AppUtils.dpToPxApp(133); // 133dp to px

  private static final String TAG = "ba";
  private boolean inMic = false;

  public BannerIconsAdjuster(View rootView) {
    try {
      iconsLayout = rootView.findViewById(R.id.room_banner_top_icons_ll);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void applyBottomMargin() {
    if (iconsLayout == null) return;

    // The cast assumes the icon row's parent is a RelativeLayout.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconsLayout.getLayoutParams();
    layoutParams.bottomMargin = bottomMarginPx;
    iconsLayout.setLayoutParams(layoutParams);
    iconsLayout.requestLayout();
  }

  @Override
  public void onRoomSwitched(RoomInfo3 roomInfo) {
    super.onRoomSwitched(roomInfo);
    inMic = false;
  }

  public void onBannerWebVisibleChanged(boolean currentVisible) {
    Log.d(TAG, "onBannerWebVisible visible = " + currentVisible + " mIsInMic = " + inMic);
    if (inMic) return;
    bottomMarginPx = AppUtils.dpToPxApp(currentVisible ? 315 : 128);
    applyBottomMargin();
  }

  public void onMicPosChanged(int selfPos, boolean flag) {
    Log.d(TAG, "onReqMicPosChange micPosSize = " + selfPos);
    // Positions 0, 1 and any other value behave the same; only 2 raises the margin and locks it.
    switch (selfPos) {
    case 0:
    case 1:
      inMic = false;
      bottomMarginPx = AppUtils.dpToPxApp(128);
      break;
    case 2:
      inMic = true;
      bottomMarginPx = AppUtils.dpToPxApp(315);
      break;
    default:
      inMic = false;
      bottomMarginPx = AppUtils.dpToPxApp(128);
      break;
    }
    applyBottomMargin();
  }
}
