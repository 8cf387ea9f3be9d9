/*
 * Binds each reward record to a ranking row. A row shows the winner's 24dp avatar loaded with
 * their gender, a VIP level icon chosen from their level, the nickname, a 30dp reward icon, the
 * count and the reward worth.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class MagicLampRecordAdapter extends BaseQuickAdapter<MagicLampRewardGiftInfo, BaseViewHolder> {

    public MagicLampRecordAdapter() {
        super(R.layout.kk_lucky_shovel_board_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MagicLampRewardGiftInfo item) {
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), item.gender, AppUtils.dpToPxApp(24f),
                item.portrait, (ImageView) helper.getView(R.id.lucky_board_item_head_img));
        // A null or empty nickname is shown as an empty string.
        helper.setImageResource(R.id.lucky_board_item_lv_img, ResUtil.getVipLevelIconId(item.level))
                .setText(R.id.lucky_board_item_nick_name_tv, TextUtils.isEmpty(item.nickname) ? "" : item.nickname);

        GlideImageUtil.loadImageSize(AppUtils.getAppContext(), item.rewardIcon, AppUtils.dpToPxApp(30f),
                AppUtils.dpToPxApp(30f), (ImageView) helper.getView(R.id.lucky_board_item_gift_icon));
        // A count of 5 shows as x5, and the worth goes through the app's count formatter before
        // display.
        helper.setText(R.id.lucky_board_item_gift_count_tv, "x" + item.count)
                .setText(R.id.lucky_board_item_beans_tv, AppUtils.formatCount(item.rewardWorth));
    }
}
