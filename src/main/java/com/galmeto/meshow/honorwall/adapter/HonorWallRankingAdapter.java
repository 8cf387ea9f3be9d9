/*
 * Binds honor-wall ranking rows into a recycler list. Each row uses one of two layouts chosen by
 * the item's type, and is styled by its list position. convert reads the nested ranking bean for
 * names, avatars, level icons and send time, derives the rank label from the layout position, and
 * applies one of four position styles. The static helpers turn the send time into the date and
 * time strings each layout shows. Only position 0 shows the gift icon, and taps on either avatar
 * go through the adapter's child-click listener.
 */
package com.galmeto.meshow.honorwall.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.honorwall.ranking.HonorWallRankingItem;
import com.galmeto.meshow.room.struct.GetHonorWallRankingListBean;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HonorWallRankingAdapter extends BaseMultiItemQuickAdapter<HonorWallRankingItem, BaseViewHolder> {

    public HonorWallRankingAdapter(List<HonorWallRankingItem> data) {
        super(data);
        // Items must report type 1 or 2 so the library can inflate one of these layouts. Both
        // types read the same bean field and differ only in view ids and in how the send time is
        // shown.
        addItemType(1, R.layout.kk_item_sk_record_details);
        addItemType(2, R.layout.kk_item_sk_record_details_recent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HonorWallRankingItem item) {
        // Switches on the holder's view type, so the ids used below always belong to the inflated
        // layout. Any other type binds nothing here.
        switch (helper.getItemViewType()) {
            case 1:
                GetHonorWallRankingListBean.HonorWallRankingListBean bean1 = item.mWallRankingListBean;
                // Visibility is set on every bind, not only at position 0, because a recycled
                // holder may still carry the visible state of the first row. The image is loaded
                // only when it will be shown.
                helper.getView(R.id.kk_item_skrd_combo_gift_img).setVisibility(helper.getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                if (helper.getLayoutPosition() == 0) {
                    GlideImageUtil.loadPlaceholderImage(mContext, item.giftIcon, (ImageView) helper.getView(R.id.kk_item_skrd_combo_gift_img));
                }
                // Rank is the layout position plus one. Positions 0 to 2 pass that number into
                // kk_Top_x, so position 1 gives argument "2". Later positions show the bare
                // number, so position 7 shows "8".
                helper.setText(R.id.kk_item_skrd_combo_top_text, helper.getLayoutPosition() < 3 ? mContext.getString(R.string.kk_Top_x, String.valueOf(helper.getLayoutPosition() + 1)) : String.valueOf(helper.getLayoutPosition() + 1));
                // The avatar target size is 68dp converted to pixels for the current screen.
                GlideImageUtil.loadAvatarWithSize(mContext, bean1.sGender, AppUtils.dpToPxApp(68.0F), bean1.sPortrait, (ImageView) helper.getView(R.id.kk_item_skrd_combo_avatar_s));
                helper.setText(R.id.kk_item_skrd_combo_name_s, bean1.sNickname);
                helper.setImageResource(R.id.kk_item_skrd_combo_rlv_s, AppUtils.getResString(bean1.sRichLevel));
                GlideImageUtil.loadAvatarWithSize(mContext, bean1.dGender, AppUtils.dpToPxApp(68.0F), bean1.dPortrait, (ImageView) helper.getView(R.id.kk_item_skrd_combo_avatar_d));
                helper.setText(R.id.kk_item_skrd_combo_name_d, bean1.dNickname);
                // The two level icons come from different AppUtils lookups: sRichLevel through
                // getResString and dActorLevel through getIntRes. Both results go straight into
                // setImageResource.
                helper.setImageResource(R.id.kk_item_skrd_combo_rlv_d, AppUtils.getIntRes(bean1.dActorLevel));
                // The count gets a trailing space before it is placed in kk_X_x. Type 1 rows show
                // the full year-to-minute send time.
                helper.setText(R.id.kk_item_skrd_combo_gift_count, mContext.getString(R.string.kk_X_x, String.valueOf(bean1.totalCount) + " "))
                        .setText(R.id.kk_item_skrd_combo_time, formatDateTime(bean1.sendTime));
                // Registering both avatars as child-click views lets the host tell the two users
                // apart by view id in its child-click callback.
                helper.addOnClickListener(R.id.kk_item_skrd_combo_avatar_s)
                        .addOnClickListener(R.id.kk_item_skrd_combo_avatar_d);
                // Every branch sets padding, text size, both icon visibilities, text color and
                // avatar ring background. This way a recycled holder never keeps the styling of a
                // different rank. Leaving one out of a branch would let styling leak between rows.
                switch (helper.getLayoutPosition()) {
                    case 0:
                        // The first three ranks use zero padding and 18sp text with both rank
                        // icons visible. Each rank gets its own kk_skr_top drawable in both icon
                        // views, plus a matching text color and avatar ring.
                        helper.getView(R.id.kk_item_skrd_combo_top_text).setPadding(0, 0, 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_combo_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        helper.getView(R.id.kk_item_skrd_combo_user_top_icon).setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_skrd_combo_top_img).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.kk_item_skrd_combo_top_img, R.drawable.kk_skr_top1);
                        helper.setImageResource(R.id.kk_item_skrd_combo_user_top_icon, R.drawable.kk_skr_top1);
                        helper.setTextColor(R.id.kk_item_skrd_combo_top_text, mContext.getResources().getColor(R.color.kk_ffc605));
                        helper.setBackgroundRes(R.id.kk_item_skrd_combo_avatar_bg, R.drawable.kk_shape_hollow_circle_ffaa00);
                        break;
                    case 1:
                        helper.getView(R.id.kk_item_skrd_combo_top_text).setPadding(0, 0, 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_combo_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        helper.getView(R.id.kk_item_skrd_combo_user_top_icon).setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_skrd_combo_top_img).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.kk_item_skrd_combo_user_top_icon, R.drawable.kk_skr_top2);
                        helper.setImageResource(R.id.kk_item_skrd_combo_top_img, R.drawable.kk_skr_top2);
                        helper.setTextColor(R.id.kk_item_skrd_combo_top_text, mContext.getResources().getColor(R.color.kk_c0c0c0));
                        helper.setBackgroundRes(R.id.kk_item_skrd_combo_avatar_bg, R.drawable.kk_shape_hollow_circle_d0d0d0);
                        break;
                    case 2:
                        helper.getView(R.id.kk_item_skrd_combo_top_text).setPadding(0, 0, 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_combo_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        helper.getView(R.id.kk_item_skrd_combo_user_top_icon).setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_skrd_combo_top_img).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.kk_item_skrd_combo_user_top_icon, R.drawable.kk_skr_top3);
                        helper.setImageResource(R.id.kk_item_skrd_combo_top_img, R.drawable.kk_skr_top3);
                        helper.setTextColor(R.id.kk_item_skrd_combo_top_text, mContext.getResources().getColor(R.color.kk_cd7f32));
                        helper.setBackgroundRes(R.id.kk_item_skrd_combo_avatar_bg, R.drawable.kk_shape_hollow_circle_cd7f32);
                        break;
                    default:
                        // From position 3 on, the number is drawn at 44sp with a 10dp left inset
                        // and a negative 10dp top padding that pulls it upward. The user icon is
                        // INVISIBLE, so it still takes up space, while the top image is GONE and
                        // collapses.
                        helper.getView(R.id.kk_item_skrd_combo_top_text).setPadding(AppUtils.dpToPxApp(10.0F), AppUtils.dpToPxApp(-10.0F), 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_combo_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 44f);
                        helper.getView(R.id.kk_item_skrd_combo_user_top_icon).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.kk_item_skrd_combo_top_img).setVisibility(View.GONE);
                        helper.setTextColor(R.id.kk_item_skrd_combo_top_text, mContext.getResources().getColor(R.color.kk_636363));
                        helper.setBackgroundRes(R.id.kk_item_skrd_combo_avatar_bg, R.drawable.kk_shape_hollow_circle_636363);
                        break;
                }
                break;
            // Type 2 repeats the type 1 binding with the recent-layout ids, except for the two
            // text fields filled from sendTime.
            case 2:
                GetHonorWallRankingListBean.HonorWallRankingListBean bean2 = item.mWallRankingListBean;
                helper.getView(R.id.kk_item_skrd_recent_gift_img).setVisibility(helper.getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                if (helper.getLayoutPosition() == 0) {
                    GlideImageUtil.loadPlaceholderImage(mContext, item.giftIcon, (ImageView) helper.getView(R.id.kk_item_skrd_recent_gift_img));
                }
                helper.setText(R.id.kk_item_skrd_recent_top_text, helper.getLayoutPosition() < 3 ? mContext.getString(R.string.kk_Top_x, String.valueOf(helper.getLayoutPosition() + 1)) : String.valueOf(helper.getLayoutPosition() + 1));
                GlideImageUtil.loadAvatarWithSize(mContext, bean2.sGender, AppUtils.dpToPxApp(68.0F), bean2.sPortrait, (ImageView) helper.getView(R.id.kk_item_skrd_recent_avatar_s));
                helper.setText(R.id.kk_item_skrd_recent_name_s, bean2.sNickname);
                helper.setImageResource(R.id.kk_item_skrd_recent_rlv_s, AppUtils.getResString(bean2.sRichLevel));
                GlideImageUtil.loadAvatarWithSize(mContext, bean2.dGender, AppUtils.dpToPxApp(68.0F), bean2.dPortrait, (ImageView) helper.getView(R.id.kk_item_skrd_recent_avatar_d));
                helper.setText(R.id.kk_item_skrd_recent_name_d, bean2.dNickname);
                helper.setImageResource(R.id.kk_item_skrd_recent_rlv_d, AppUtils.getIntRes(bean2.dActorLevel));
                // The gift-count view here receives the month and day of sendTime. The time view
                // receives the hour and minute wrapped in kk_at_x, so a 21:05 send time is passed
                // as argument "21:05".
                helper.setText(R.id.kk_item_skrd_recent_gift_count, formatMonthDay(bean2.sendTime))
                        .setText(R.id.kk_item_skrd_recent_time, mContext.getString(R.string.kk_at_x, formatTime(bean2.sendTime)));
                helper.addOnClickListener(R.id.kk_item_skrd_recent_avatar_s)
                        .addOnClickListener(R.id.kk_item_skrd_recent_avatar_d);
                // Same position styling as the type 1 switch, so a change to rank colors or sizes
                // has to be made in both.
                switch (helper.getLayoutPosition()) {
                    case 0:
                        helper.getView(R.id.kk_item_skrd_recent_top_text).setPadding(0, 0, 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_recent_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        helper.getView(R.id.kk_item_skrd_recent_user_top_icon).setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_skrd_recent_top_img).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.kk_item_skrd_recent_top_img, R.drawable.kk_skr_top1);
                        helper.setImageResource(R.id.kk_item_skrd_recent_user_top_icon, R.drawable.kk_skr_top1);
                        helper.setTextColor(R.id.kk_item_skrd_recent_top_text, mContext.getResources().getColor(R.color.kk_ffc605));
                        helper.setBackgroundRes(R.id.kk_item_skrd_recent_avatar_bg, R.drawable.kk_shape_hollow_circle_ffaa00);
                        break;
                    case 1:
                        helper.getView(R.id.kk_item_skrd_recent_top_text).setPadding(0, 0, 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_recent_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        helper.getView(R.id.kk_item_skrd_recent_user_top_icon).setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_skrd_recent_top_img).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.kk_item_skrd_recent_user_top_icon, R.drawable.kk_skr_top2);
                        helper.setImageResource(R.id.kk_item_skrd_recent_top_img, R.drawable.kk_skr_top2);
                        helper.setTextColor(R.id.kk_item_skrd_recent_top_text, mContext.getResources().getColor(R.color.kk_c0c0c0));
                        helper.setBackgroundRes(R.id.kk_item_skrd_recent_avatar_bg, R.drawable.kk_shape_hollow_circle_d0d0d0);
                        break;
                    case 2:
                        helper.getView(R.id.kk_item_skrd_recent_top_text).setPadding(0, 0, 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_recent_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        helper.getView(R.id.kk_item_skrd_recent_user_top_icon).setVisibility(View.VISIBLE);
                        helper.getView(R.id.kk_item_skrd_recent_top_img).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.kk_item_skrd_recent_user_top_icon, R.drawable.kk_skr_top3);
                        helper.setImageResource(R.id.kk_item_skrd_recent_top_img, R.drawable.kk_skr_top3);
                        helper.setTextColor(R.id.kk_item_skrd_recent_top_text, mContext.getResources().getColor(R.color.kk_cd7f32));
                        helper.setBackgroundRes(R.id.kk_item_skrd_recent_avatar_bg, R.drawable.kk_shape_hollow_circle_cd7f32);
                        break;
                    default:
                        helper.getView(R.id.kk_item_skrd_recent_top_text).setPadding(AppUtils.dpToPxApp(10.0F), AppUtils.dpToPxApp(-10.0F), 0, 0);
                        ((TextView) helper.getView(R.id.kk_item_skrd_recent_top_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 44f);
                        helper.getView(R.id.kk_item_skrd_recent_user_top_icon).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.kk_item_skrd_recent_top_img).setVisibility(View.GONE);
                        helper.setTextColor(R.id.kk_item_skrd_recent_top_text, mContext.getResources().getColor(R.color.kk_636363));
                        helper.setBackgroundRes(R.id.kk_item_skrd_recent_avatar_bg, R.drawable.kk_shape_hollow_circle_636363);
                        break;
                }
                break;
        }
    }


    /**
     * Gives two-digit month and day using the default locale and time zone. A new SimpleDateFormat
     * is built per call, so no instance is shared between callers. A null Long throws
     * NullPointerException when it is unboxed.
     */
    static String formatMonthDay(Long millis) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(new Date(millis));
    }

    /**
     * Uses the 24-hour HH pattern, so a send time at 9:05 in the evening gives "21:05".
     */
    static String formatTime(Long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(millis));
    }

    /**
     * Combines year, month, day, hour and minute for the type 1 rows. It uses the same default
     * locale, time zone and null handling as the other two helpers.
     */
    static String formatDateTime(Long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(millis));
    }
}
