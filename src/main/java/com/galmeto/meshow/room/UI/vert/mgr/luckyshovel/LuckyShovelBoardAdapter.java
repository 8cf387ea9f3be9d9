/*
 * Binds each lucky-win record to one row of the board list. A row shows the winner's avatar, VIP
 * level icon and nickname, then the prize icon, its count and its worth. The quick-adapter base
 * inflates the row layout given to the constructor and calls convert for each item it binds.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class LuckyShovelBoardAdapter extends BaseQuickAdapter<LuckyWinInfo, BaseViewHolder> {

    public LuckyShovelBoardAdapter() {
        super(R.layout.kk_lucky_shovel_board_item);
    }

    /**
     * The avatar loads at 24dp and the prize icon at 30dp square. A null or empty nickname shows
     * as blank text instead of "null". The count gets an "x" prefix, so 3 shows as "x3".
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, LuckyWinInfo item) {
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), item.gender, AppUtils.dpToPxApp(24),
                item.portrait, (ImageView) helper.getView(R.id.lucky_board_item_head_img));
        helper.setImageResource(R.id.lucky_board_item_lv_img, ResUtil.getVipLevelIconId(item.level))
                .setText(R.id.lucky_board_item_nick_name_tv, TextUtils.isEmpty(item.nickname) ? "" : item.nickname);
        GlideImageUtil.loadImageSize(AppUtils.getAppContext(), item.rewardIcon, AppUtils.dpToPxApp(30),
                AppUtils.dpToPxApp(30), (ImageView) helper.getView(R.id.lucky_board_item_gift_icon));
        helper.setText(R.id.lucky_board_item_gift_count_tv, "x" + item.count)
        .setText(R.id.lucky_board_item_beans_tv, AppUtils.formatCount(item.rewardWorth));
    }
}
