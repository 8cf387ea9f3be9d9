/*
 * Shows a full-screen PK ranking popup whose content view is driven by a PKRankPageController,
 * which receives the inflated layout and a user id. Clicks on a ranked user are forwarded to the
 * OnSelectListener, and the controller's close request dismisses the window. The window follows
 * the host's pause and resume calls: on pause it drops its animation, and on resume it restores
 * the fade animation after a 400 ms delay. The lazily created Handler holds that delayed restore,
 * and dismiss clears it and tells the controller to tear down.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.pkrank.PKRankPageController;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

/**
 * PK排行弹框
 */
public class BattleSituationPopup extends KKPopupWindow implements RoomCallbacks.LifecycleListener {

    private View contentView;
    private Handler handler;
    private PKRankPageController rankPresenter;
    private Context context;
    private OnSelectListener listener;

    public BattleSituationPopup(Context context, long userId) {
        // The popup fills the parent in both dimensions and is focusable, and getContentView()
        // then returns this inflated layout for the controller to bind.
        super(LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_battle_situation_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.contentView = getContentView();

        rankPresenter = new PKRankPageController(context, contentView, userId, new PKRankPageController.PKRankPageListener() {
            @Override
            public void onUserClick(long uid) {
                if (listener != null) {
                    listener.onSelect(uid);
                }
            }

            @Override
            public void onClose() {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The handler exists only after the first onResume, so it is null-checked. Removing its
        // callbacks stops a pending animation restore from running on a dismissed window.
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (rankPresenter != null) {
            rankPresenter.onActivityDestroy();
        }
    }

    @Override
    public void onPause() {
        // Applying style 0 through update() makes the window change with no animation while the
        // host is paused.
        setAnimationStyle(0);
        update();
        if (rankPresenter != null) {
            rankPresenter.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        if (handler == null) {
            handler = new Handler();
        }
        // Clearing first keeps at most one pending restore, even when onResume is called several
        // times within 400 ms.
        handler.removeCallbacksAndMessages(null);
        // 恢复后延迟重新设置动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnimationStyle(com.galmeto.kkcommon.R.style.AnimationRightFade);
                update();
            }
        }, 400);
        if (rankPresenter != null) {
            rankPresenter.onActivityResume();
        }
    }


    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show(View parent, long masterId) {
        // The rank user is set before the window appears, and the fade style is applied only after
        // showAtLocation through update().
        updateRank(masterId);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setAnimationStyle(com.galmeto.kkcommon.R.style.AnimationRightFade);
        update();
    }


    public void updateRank(long masterId) {
        if (rankPresenter != null) {
            rankPresenter.setUserId(masterId);
        }
    }

    public interface OnSelectListener {
        void onSelect(long uid);
    }
}
