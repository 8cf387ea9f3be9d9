/*
 * Pop-up content that hosts a gold task view and the presenter that feeds it. getView creates both
 * lazily: it inflates the layout once, links the view's reward claims to presenter.claimTask, and
 * forwards the presenter's task lists, claim results and coin counts to the view. It then requests
 * the task list and the coin balance. An event-bus subscription made in the constructor keeps the
 * shown coin count current, and release drops it. pause, resume and destroy pass lifecycle calls
 * to both objects and do nothing before getView has run.
 */
package com.galmeto.meshow.goldtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.util.List;

public class GoldTaskPop implements PopContent, EventBus2.CountryListener {
    private Context context;
    private View rootView;
    private String registerKey;
    private GoldFlyTopView taskView;
    private GoldTaskPresenter2 taskPresenter;

    /**
     * c must be an Activity because it is cast for the status bar height. The key returned by
     * register is what release later hands to unregister.
     */
    public GoldTaskPop(Context c) {
        context = c;
        registerKey = EventBus2.getInstance().register(this);

        int statusBarHeight = AppUtils.getStatusBarHeightOf((Activity) context);
        float density = CommonConfig.density;

    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPxApp(392.0F);
    }

    @Override
    public int getYOffset() {
        return CommonConfig.fallbackScreenHeight;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    /**
     * Releases the view and the presenter and clears rootView, so a later getView inflates a new
     * layout and sends new requests. It does not unregister from the event bus; release does that.
     */
    public void destroy() {
        if (null != taskView) {
            taskView.onActivityDestroy();
            taskView = null;
        }

        if (null != taskPresenter){
            taskPresenter.onActivityDestroy();
            taskPresenter = null;
        }
        rootView = null;
    }

    public void pause() {
        if (null != taskView) {
            taskView.onActivityPause();
        }

        if (null != taskPresenter){
            taskPresenter.onActivityPause();
        }
    }

    public void resume() {
        if (null != taskView) {
            taskView.onActivityResume();
        }

        if (null != taskPresenter){
            taskPresenter.onActivityResume();
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // The cached root is returned as it is, so the wiring and the two requests below happen
        // once per inflation.
        if (rootView != null) return rootView;
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_gold_task_pop, null);
        taskView = new GoldFlyTopView(context, rootView.findViewById(R.id.body), false);
        taskView.setRewardListener(new GoldTaskPanel.RewardListener() {
            @Override
            public void onRewardClaimed(long taskId) {
                // Claims made after destroy are dropped because taskPresenter is null by then.
                if (null != taskPresenter){
                    taskPresenter.claimTask(taskId);
                }

            }
        });

        taskPresenter = new GoldTaskPresenter2(context);
        taskPresenter.setListener(new GoldTaskPresenter2.GoldTaskCallback() {
            @Override
            public void onTaskListLoaded(List<RankedUser> tasks, IdGroup signIn, IdGroup unread) {
                if (null != taskView){
                    taskView.onTaskListLoaded(tasks, signIn, unread);
                }

            }

            @Override
            public void onTaskDataLoaded(long taskId, List<RankedUser> tasks, IdGroup signIn, IdGroup unread, long balance) {
                if (null != taskView){
                    taskView.onGoldClaimed(taskId, tasks, signIn, unread, balance);
                }
            }

            @Override
            public void onCoinsUpdated(long coins) {
                if (null != taskView){
                    taskView.updateGoldNum(coins);
                }
            }
        });
        if (null != taskPresenter){
            // Both requests are sent after setListener, so their results already have a receiver.
            taskPresenter.requestTaskList();
            taskPresenter.requestCoinBalance();
        }
        return rootView;
    }

    @Override
    public void release() {
        EventBus2.getInstance().unregister(registerKey);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    /**
     * Only type 257 is handled. Its content is parsed as a long coin count, and Long.valueOf
     * throws NumberFormatException if it is not a decimal number. Events that arrive before
     * getView or after destroy are ignored because taskView is null.
     */
    @Override
    public void onEvent(MessageEvent event) {
        if (event.getType() == 257) {
            if (null != taskView){
                taskView.updateGoldNum(Long.valueOf(event.getContent()));
            }
        }
    }
}
