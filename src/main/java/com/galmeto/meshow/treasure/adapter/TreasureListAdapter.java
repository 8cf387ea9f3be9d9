/*
 * Binds each reward in a treasure list to one row layout: its image, name, join count, a countdown
 * or draw result, and a join button whose look follows joinState. convert first stores the row's
 * views in fields and then fills them; those fields and the DynamicConfig.Builder are shared by
 * every row, so each call overwrites what the previous one left. Rows that are still counting down
 * go through startCountdown, which sizes the display to the time left and notifies the
 * OnCountdownFinishListener when the countdown ends. Taps on the row root are reported through the
 * base adapter's item-child click callback.
 */
package com.galmeto.meshow.treasure.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.DynamicConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.MyCountdownView;
import com.galmeto.meshow.room.struct.RewardListBean;
import com.galmeto.sktv.R;

import java.util.Calendar;

public class TreasureListAdapter extends BaseQuickAdapter<RewardListBean.RewardInfoBean, BaseViewHolder> {

    /**
     * May be null; it is checked only when a countdown ends, and the call carries no row
     * information, so the receiver cannot tell which reward finished.
     */
    private OnCountdownFinishListener listener;

    public void setListener(OnCountdownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * A single builder is shared by all rows; startCountdown sets its day, hour and minute flags
     * again on each call, so one row's day setting does not carry over to the next.
     */
    private DynamicConfig.Builder counter = new DynamicConfig.Builder();

    /**
     * These hold the views of the row being bound; convert reassigns all of them before using
     * them, so after it returns they point at the last bound row.
     */
    private MyCountdownView countDownView;
    private CircleImageView avatarView;
    private TextView winMsgView;
    private View winLayout;
    private TextView timeStatusView;
    private View timeStatusLayout;

    @SuppressLint("SimpleDateFormat")
    public TreasureListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardListBean.RewardInfoBean item) {
        countDownView = helper.getView(R.id.kk_item_treasure_time_count_down);
        avatarView = helper.getView(R.id.kk_item_treasure_win_avatar);
        avatarView.setDrawBackground(false);
        winMsgView = helper.getView(R.id.kk_item_treasure_win_msg);
        winLayout = helper.getView(R.id.kk_item_treasure_win_layout);
        timeStatusView = helper.getView(R.id.kk_item_treasure_time_status);
        timeStatusLayout = helper.getView(R.id.kk_item_treasure_time_status_layout);

        helper.addOnClickListener(R.id.kk_item_treasure_rootview);

        GlideImageUtil.loadImage(mContext, item.rewardPath, (ImageView) helper.getView(R.id.kk_item_treasure_img));
        // The join count is formatted as a long through AppUtils.formatNumber.
        helper.setText(R.id.kk_item_treasure_name, item.rewardName)
                .setText(R.id.kk_item_treasure_count, AppUtils.formatNumber((long) item.joinCount));


        // 默认是礼包图片还是礼包中奖图片
        helper.getView(R.id.kk_item_treasure_tag).setVisibility(
                item.rewardState == 0
                        ? View.GONE
                        : View.VISIBLE);

        // 默认是礼包倒计时还是礼包已开奖
        helper.getView(R.id.kk_item_treasure_time_state_layout).setVisibility(
                item.rewardState == 0
                        ? View.VISIBLE
                        : View.GONE);

        // 显示倒计时状态
        switch (item.rewardState) {
            // 倒计时中
            case 0: {
                // Still counting down: the winner strip and the opening indicator both stay hidden
                // while the countdown runs.
                startCountdown(item.endTime, countDownView);
                winLayout.setVisibility(View.GONE);
                helper.getView(R.id.kk_item_treasure_opening).setVisibility(View.GONE);
            }
            break;

            // 开奖结束
            case 1: {
                // The countdown is stopped because a recycled row view may still be running one
                // from an earlier binding in state 0.
                countDownView.stop();
                // If there are participants but no known winner yet (an empty winnerName, or a
                // winnerId of 0 or less), the opening indicator shows instead of the winner strip.
                // If there is a winner, the strip shows. If there are no participants, both stay
                // hidden.
                if (item.joinCount > 0) {
                    if (TextUtils.isEmpty(item.winnerName) || item.winnerId <= 0) {
                        winLayout.setVisibility(View.GONE);
                        helper.getView(R.id.kk_item_treasure_opening).setVisibility(View.VISIBLE);
                    } else {
                        winLayout.setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_treasure_opening).setVisibility(View.GONE);

                        // Comparing winnerId with CommonSetting's current user id chooses both the
                        // background and the message string, one pair for the user's own win and
                        // another for someone else's.
                        winLayout.setBackgroundResource(
                                item.winnerId == CommonSetting.getInstance().getCurrentUserId()
                                        ? R.drawable.kk_item_treasure_win
                                        : R.drawable.kk_item_treasure_win_other);
                        // The avatar is loaded at 26 dp, and winner names are shortened with a
                        // limit of 8 before formatting.
                        GlideImageUtil.loadAvatarWithSize(mContext, item.gender, AppUtils.dp2px(26f), item.userPortrait, avatarView);
                        winMsgView.setText(item.winnerId == CommonSetting.getInstance().getCurrentUserId()
                                ? mContext.getString(R.string.kk_item_treasure_won_me, AppUtils.truncate(item.winnerName, 8))
                                : mContext.getString(R.string.kk_item_treasure_won_other, AppUtils.truncate(item.winnerName, 8)));
                    }
                } else {
                    winLayout.setVisibility(View.GONE);
                    helper.getView(R.id.kk_item_treasure_opening).setVisibility(View.GONE);
                }
            }
        }

        // 显示本地的报名状态
        switch (item.joinState) {
            // Not joined: an enabled button with white text, labelled by rewardType, where 3 and 4
            // have their own labels and every other type uses the generic join label.
            case 0: {
                timeStatusView.setTextColor(mContext.getResources().getColor(R.color.kk_ffffff));
                switch (item.rewardType) {
                    case 3: {
                        timeStatusView.setText(mContext.getString(R.string.kk_Join_Free));
                    }
                    break;
                    case 4: {
                        timeStatusView.setText(mContext.getString(R.string.kk_Share_and_Win));
                    }
                    break;
                    default: {
                        timeStatusView.setText(mContext.getString(R.string.kk_Join));
                    }
                }
                timeStatusLayout.setBackgroundResource(R.drawable.kk_shape_button_enabled);
                timeStatusLayout.setEnabled(true);
            }
            break;
            // Joined and payment-pending both disable the button; joined uses the outlined
            // background with accent text, and pending uses the disabled shape with white text.
            case 2: {
                timeStatusView.setTextColor(mContext.getResources().getColor(R.color.kk_D9298B));
                timeStatusView.setText(mContext.getString(R.string.kk_Joined));
                timeStatusLayout.setBackgroundResource(R.drawable.kk_button_circle_frame_30_normal);
                timeStatusLayout.setEnabled(false);
            }
            break;
            case 1: {
                timeStatusView.setTextColor(mContext.getResources().getColor(R.color.kk_ffffff));
                timeStatusView.setText(mContext.getString(R.string.kk_Payment_Pending));
                timeStatusLayout.setBackgroundResource(R.drawable.kk_shape_button_un_enabled);
                timeStatusLayout.setEnabled(false);
            }
            break;
        }

    }


    // 开启倒计时
    private void startCountdown(long endTime, MyCountdownView countDownView) {
        // endMillis holds seconds left, because endTime and the current time here are both in
        // seconds.
        long endMillis = endTime - (Calendar.getInstance().getTimeInMillis() / 1000);
        final int minute = 60;
        final int hour = minute * 60;

        // The two factors of 1000 cancel, so hourNum is seconds left divided by 3600. For 90000
        // seconds it is 25, which is over 24, so days are shown; for 3600 seconds it is 1, so the
        // day field is hidden.
        double hourNum = (double) endMillis * 1.0 / (hour * 1000) * 1000;


        // 剩余时间是否超过24小时
        if (hourNum > 24) {
            counter.setShowDay(true);
        } else {
            counter.setShowDay(false);
        }
        counter.setShowHour(true);
        counter.setShowMinute(true);

        countDownView.dynamicShow(counter.build());
        // start takes milliseconds, hence the factor of 1000: 90000 seconds become 90,000,000 ms.
        countDownView.start(endMillis * 1000);
        // The end listener is set again on every bind of a counting-down row.
        countDownView.setOnCountdownEndListener(cv -> {
            if (listener != null) {
                listener.onCountdownFinish();
            }
        });
    }

    /**
     * Called when a row's countdown reaches its end; it takes no arguments.
     */
    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }
}
