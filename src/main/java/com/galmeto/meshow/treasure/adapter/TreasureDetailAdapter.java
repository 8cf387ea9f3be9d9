/*
 * Binds the rows of a reward detail list, where each TreasureRewardItem's item type picks one of
 * four layouts registered in the constructor: a header, an ongoing-draw panel and two winner
 * panels. convert switches on the holder's view type and fills that layout from the item's
 * rewardInfo. The ongoing panel starts a countdown to endTime and, when it runs out, hands the
 * countdown view to the OnStatusEndListener given to setListener. Child views passed to
 * addOnClickListener report their taps through the base adapter's item-child click callback.
 */
package com.galmeto.meshow.treasure.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.MyCountdownView;
import com.galmeto.meshow.treasure.TreasureRewardItem;
import com.galmeto.sktv.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TreasureDetailAdapter extends BaseMultiItemQuickAdapter<TreasureRewardItem, BaseViewHolder> {

    /**
     * Callback for the ongoing panel's countdown reaching zero; it receives the countdown view
     * that finished.
     */
    public interface OnStatusEndListener {
        void onStatusEnd(CountdownView countdownView);
    }

    /**
     * May stay null; the countdown end handler checks it before calling, so a countdown that ends
     * with no listener set is ignored.
     */
    private OnStatusEndListener listener;

    public void setListener(OnStatusEndListener listener) {
        this.listener = listener;
    }

    /**
     * The numbers 0 to 3 must match the itemType values given to TreasureRewardItem, since the
     * base adapter uses them to pick the layout and convert switches on the same values.
     */
    public TreasureDetailAdapter(List<TreasureRewardItem> data) {
        super(data);
        addItemType(0, R.layout.kk_activity_treasure_detail_head);
        addItemType(1, R.layout.kk_treasure_detail_status_ing);
        addItemType(2, R.layout.kk_treasure_detail_status_won);
        addItemType(3, R.layout.kk_treasure_detail_status_win);
    }


    @Override
    protected void convert(BaseViewHolder helper, TreasureRewardItem item) {
        switch (helper.getItemViewType()) {
            case 0: {
                // Header row. When rewardValue is empty, the value text is set to an empty string
                // and its view is hidden, so no blank value line shows.
                helper.setText(R.id.kk_treasure_detail_name, item.rewardInfo.rewardName)
                        .setText(R.id.kk_treasure_detail_count, String.valueOf(item.rewardInfo.joinCount))
                        .setText(R.id.kk_treasure_detail_value, TextUtils.isEmpty(item.rewardInfo.rewardValue) ? "" : String.valueOf(item.rewardInfo.rewardValue));

                helper.getView(R.id.kk_treasure_detail_value).setVisibility(TextUtils.isEmpty(item.rewardInfo.rewardValue) ? View.GONE : View.VISIBLE);
                // 奖池状态标签
                helper.getView(R.id.kk_treasure_detail_tag).setVisibility(item.rewardInfo.rewardState == 0
                        ? View.GONE
                        : View.VISIBLE);


                GlideImageUtil.loadImage(mContext, item.rewardInfo.rewardPath, (ImageView) helper.getView(R.id.kk_treasure_detail_img));

                // The end date appears together with the tag, and only once rewardState is no
                // longer 0.
                helper.getView(R.id.kk_treasure_detail_won_end_time).setVisibility(item.rewardInfo.rewardState == 0
                        ? View.GONE
                        : View.VISIBLE);
                // endTime is in seconds; multiplying by 1000L turns it into milliseconds in long
                // arithmetic before formatDate prints the day.
                helper.setText(R.id.kk_treasure_detail_won_end_time, mContext.getString(R.string.kk_treasure_end_time, formatDate(item.rewardInfo.endTime * 1000L)));
            }
            break;

            // Ongoing draw. The countdown length is the seconds left until endTime, converted to
            // milliseconds: with endTime 90 seconds after now, start receives 90000.
            case 1: {
                // 活动结束时间
                helper.setText(R.id.kk_status_ing_end_time, mContext.getString(R.string.kk_treasure_end_time, AppUtils.formatDateTime(item.rewardInfo.endTime * 1000L)));

                // 倒计时
                long nowMillis = Calendar.getInstance().getTimeInMillis() / 1000;
                ((MyCountdownView) helper.getView(R.id.kk_status_ing_count_down)).start((item.rewardInfo.endTime - nowMillis) * 1000L);
                ((MyCountdownView) helper.getView(R.id.kk_status_ing_count_down)).setOnCountdownEndListener(cd -> {
                    // The listener field is read when the countdown ends, not when the row is
                    // bound, so a listener set after binding still gets the call.
                    if (listener != null) {
                        listener.onStatusEnd(cd);
                    }
                });

                // joinState 2 shows the banner in place of the note; any other join state shows
                // the note, whose text the rewardType switch below sets.
                helper.getView(R.id.kk_status_ing_banner).setVisibility(item.rewardInfo.joinState == 2 ? View.VISIBLE : View.GONE);
                helper.getView(R.id.kk_status_ing_note).setVisibility(item.rewardInfo.joinState == 2 ? View.GONE : View.VISIBLE);

                // Taps on the banner go to the adapter's item-child click listener.
                helper.addOnClickListener(R.id.kk_status_ing_banner);


                switch (item.rewardInfo.rewardType) {
                    // 充值购买
                    case 3: {
                        helper.setText(R.id.kk_status_ing_note, mContext.getString(R.string.kk_treasure_detail_bottom_top_up, String.valueOf(item.rewardInfo.rewardPrice)));
                    }
                    break;

                    // 分享
                    case 4: {
                        helper.setText(R.id.kk_status_ing_note, mContext.getString(R.string.kk_treasure_detail_bottom_share));
                    }
                    break;

                    // 其他类型：报名费退还说明
                    default: {
                        // With a refund, the note lists the price, then the currency label, then
                        // the refund amount; without one, a different string takes the currency
                        // label first and then the price. rewardType 1 uses the coins label, and
                        // every other type in this branch uses the other currency label.
                        if (item.rewardInfo.refundCoins > 0) {
                            helper.setText(R.id.kk_status_ing_note
                                    , mContext.getString(R.string.kk_treasure_detail_bottom_re
                                            , AppUtils.formatNumber(item.rewardInfo.rewardPrice)
                                            , item.rewardInfo.rewardType == 1 ? mContext.getString(R.string.kk_coins_big) : mContext.getString(R.string.kk_PKR)
                                            , AppUtils.formatNumber((long) item.rewardInfo.refundCoins)));
                        } else {
                            helper.setText(R.id.kk_status_ing_note
                                    , mContext.getString(R.string.kk_treasure_detail_bottom_re_not
                                            , item.rewardInfo.rewardType == 1 ? mContext.getString(R.string.kk_coins_big) : mContext.getString(R.string.kk_PKR)
                                            , AppUtils.formatNumber(item.rewardInfo.rewardPrice)));
                        }
                    }
                }
            }
            break;

            case 2: {
                // Winner panel: the avatar gets a border of width 10 in a fixed color and is
                // loaded at a size of 100 dp, chosen by gender.
                CircleImageView avatarView = helper.getView(R.id.kk_status_won_avatar);
                avatarView.setBorderWidth(10);
                helper.setText(R.id.kk_status_won_name, item.rewardInfo.winnerName);

                avatarView.setBorderColor(mContext.getResources().getColor(R.color.kk_ffb600));
                GlideImageUtil.loadAvatarWithSize(mContext, item.rewardInfo.gender, AppUtils.dp2px(100f), item.rewardInfo.userPortrait, avatarView);
                // The winner's name is shortened by AppUtils.truncate with a limit of 10 before it
                // goes into the message.
                helper.setText(R.id.kk_status_won_msg, mContext.getString(R.string.kk_item_treasure_won_other, AppUtils.truncate(item.rewardInfo.winnerName, 10)));
                // Share and avatar taps are both reported through the item-child click listener,
                // which tells them apart by view id.
                helper.addOnClickListener(R.id.kk_status_won_share);
                helper.addOnClickListener(R.id.kk_status_won_avatar);
            }
            break;


            // Second winner panel, with its own avatar and share views; it fills the avatar the
            // same way as type 2 but uses the kk_You_Won string and sets no separate name view.
            case 3: {
                CircleImageView avatarView = helper.getView(R.id.kk_status_win_avatar);
                avatarView.setBorderWidth(10);
                avatarView.setBorderColor(mContext.getResources().getColor(R.color.kk_ffb600));
                GlideImageUtil.loadAvatarWithSize(mContext, item.rewardInfo.gender, AppUtils.dp2px(100f), item.rewardInfo.userPortrait, avatarView);
                helper.setText(R.id.kk_status_won_msg, mContext.getString(R.string.kk_You_Won, AppUtils.truncate(item.rewardInfo.winnerName, 10)));
                helper.addOnClickListener(R.id.kk_status_win_share);
                helper.addOnClickListener(R.id.kk_status_win_avatar);
            }
            break;
        }
    }

    /**
     * 毫秒数被格式化成yyyy.MM.dd格式
     */
    private String formatDate(long millis) {
        // A new formatter is built on each call, using the default locale and time zone.
        DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(new Date(millis));
    }

}
