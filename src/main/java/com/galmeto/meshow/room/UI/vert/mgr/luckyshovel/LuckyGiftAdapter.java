/*
 * Binds the gifts of one win record to small tiles, each with a shared rounded background, a gift
 * icon and an optional count label.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.TopLuckyGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class LuckyGiftAdapter extends BaseQuickAdapter<TopLuckyGiftInfo, BaseViewHolder> {
    private Drawable background;

    public LuckyGiftAdapter() {
        super(R.layout.kk_lucky_shovel_my_record_gift_item);
        initBackground();
    }

    /**
     * Built once per adapter and given to every row. getBackgroundColor is called from the
     * constructor, so an override runs before any subclass fields are set.
     */
    private void initBackground() {
        background = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(15.0F))
                .setSolidColor(getBackgroundColor())
                .build();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TopLuckyGiftInfo giftInfo) {
        // 配置背景样式
        if (background != null) {
            helper.setImageDrawable(R.id.my_won_item_gift_bg, background);
        }

        // 配置礼物图标
        ImageView giftIcon = helper.getView(R.id.my_won_item_gift_icon);
        // Rows without an icon hide the view, so a recycled row does not keep the previous gift's
        // image.
        if (!TextUtils.isEmpty(giftInfo.icon)) {
            giftIcon.setVisibility(View.VISIBLE);
            // The image is requested at 30 by 30 dp.
            GlideImageUtil.loadImageSize(AppUtils.getAppContext(), giftInfo.icon, AppUtils.dpToPxApp(30.0F), AppUtils.dpToPxApp(30.0F), giftIcon);
        } else {
            giftIcon.setVisibility(View.GONE);
        }

        // 配置礼物数量（有数量时显示）
        if (giftInfo.count > 0) {
            // A count of 3 shows as x3; zero or negative counts hide the label.
            helper.setText(R.id.my_won_item_gift_count_tv, "x" + giftInfo.count)
                    .setVisible(R.id.my_won_item_gift_count_tv, true);
        } else {
            helper.setVisible(R.id.my_won_item_gift_count_tv, false);
        }
    }

    /**
     * 获取背景色
     */
    protected int getBackgroundColor() {
        return AppUtils.getColorRes(R.color.kk_white_14);
    }
}
