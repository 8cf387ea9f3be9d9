/*
 * Binds honor-wall gift records, each pairing a sender and a receiver around a gift combo. The
 * gift id picks a colour theme that is shared by the flag, the gift texts and the star icons. A
 * row missing either nickname switches to a placeholder view. Avatar taps are registered as child
 * clicks for the adapter's listener, and formatTime renders the send time.
 */
package com.galmeto.meshow.honorwall.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.struct.GetHonorWallListV2;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftRecordAdapter extends BaseQuickAdapter<GetHonorWallListV2.HonorWallListBean, BaseViewHolder> {
    /**
     * Every row inflates the same layout.
     */
    public GiftRecordAdapter(int type) {
        super(R.layout.kk_item_honor_wall_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetHonorWallListV2.HonorWallListBean item) {
        int bgColor, starLeftRes, starRightRes;
        // Three gift ids get their own blue, yellow or red theme. 10000037 and any id not listed
        // share the pink theme, so a new gift id needs its own case here to get other colours.
        switch (item.giftId) {
            case 40001114:
                bgColor = ResUtil.getColor2(R.color.kk_4ccfff);
                starLeftRes = R.drawable.kk_record_star_blue_left;
                starRightRes = R.drawable.kk_record_star_blue_right;
                break;
            case 40001144:
                bgColor = ResUtil.getColor2(R.color.kk_ff8000);
                starLeftRes = R.drawable.kk_record_star_yellow_left;
                starRightRes = R.drawable.kk_record_star_yellow_right;
                break;
            case 40001147:
                bgColor = ResUtil.getColor2(R.color.kk_e01919);
                starLeftRes = R.drawable.kk_record_star_red_left;
                starRightRes = R.drawable.kk_record_star_red_right;
                break;
            case 10000037:
            default:
                bgColor = ResUtil.getColor2(R.color.kk_D9298B);
                starLeftRes = R.drawable.kk_record_star_pink_left;
                starRightRes = R.drawable.kk_record_star_pink_right;
                break;
        }
        helper.getView(R.id.kk_item_hwt_flag).setBackgroundColor(bgColor);
        helper.setTextColor(R.id.kk_item_hwt_gift_name, bgColor)
                .setTextColor(R.id.kk_item_hwt_gift_num, bgColor)
                .setImageResource(R.id.kk_item_hwt_star_left, starLeftRes)
                .setImageResource(R.id.kk_item_hwt_star_right, starRightRes)
                .setText(R.id.kk_item_hwt_time, formatTime(item.sendTime))
                .setText(R.id.kk_item_hwt_user_name_s, item.sNickname)
                .setText(R.id.kk_item_hwt_user_name_d, item.dNickname)
                .setText(R.id.kk_item_hwt_gift_name, mContext.getString(R.string.kk_x_combo, item.giftName))
                .setText(R.id.kk_item_hwt_gift_num, mContext.getString(R.string.kk_X_x, String.valueOf(item.totalCount)))
                .setImageResource(R.id.kk_item_hwt_user_lv_s, AppUtils.getResString(item.sRichLevel))
                .setImageResource(R.id.kk_item_hwt_user_lv_d, AppUtils.getIntRes(item.dActorLevel))
                .addOnClickListener(R.id.kk_item_hwt_user_avatar_s)
                .addOnClickListener(R.id.kk_item_hwt_user_avatar_d);
        // A full row needs both nicknames; otherwise the user block and the time are removed, and
        // the count is hidden but keeps its space. Each branch sets all four views because holders
        // are recycled, so a reused row would otherwise keep the other branch's visibility.
        if (TextUtils.isEmpty(item.sNickname) || TextUtils.isEmpty(item.dNickname)){
            helper.getView(R.id.kk_item_hwt_user_info).setVisibility(View.GONE);
            helper.getView(R.id.kk_item_hwt_user_empty).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_hwt_gift_num).setVisibility(View.INVISIBLE);
            helper.getView(R.id.kk_item_hwt_time).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.kk_item_hwt_user_info).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_hwt_user_empty).setVisibility(View.GONE);
            helper.getView(R.id.kk_item_hwt_gift_num).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_hwt_time).setVisibility(View.VISIBLE);
        }
        GlideImageUtil.loadAvatarWithSize(mContext, item.sGender, 0, item.sPortrait, helper.getView(R.id.kk_item_hwt_user_avatar_s));
        GlideImageUtil.loadAvatarWithSize(mContext, item.dGender, 0, item.dPortrait, helper.getView(R.id.kk_item_hwt_user_avatar_d));
    }

    /**
     * sendTime is taken as milliseconds since the epoch and printed as yyyy-MM-dd HH:mm in the
     * device's default time zone. A new formatter per call means no SimpleDateFormat instance,
     * which is not thread-safe, is shared.
     */
    static String formatTime(Long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(new Date(timeStamp));
    }
}
