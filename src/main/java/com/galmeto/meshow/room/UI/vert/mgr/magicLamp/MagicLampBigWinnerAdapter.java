/*
 * Binds reward entries to a compact item with a 30dp icon and an x-prefixed count. Every row's
 * background image is set to one rounded drawable that is built when the adapter is constructed.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class MagicLampBigWinnerAdapter extends BaseQuickAdapter<MagicLampRewardGiftInfo, BaseViewHolder> {
    private Drawable background;

    public MagicLampBigWinnerAdapter() {
        super(R.layout.kk_magiclamg_bigwinner_gift_item);
        initBackground();
    }

    /**
     * Builds a solid background with 15dp corners in the color from getBackgroundColor. It runs
     * from the constructor, so a subclass override is called before that subclass's own fields are
     * initialised and must not depend on them.
     */
    private void initBackground() {
        background = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(15f))
                .setSolidColor(getBackgroundColor())
                .build();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MagicLampRewardGiftInfo item) {
        // The same drawable instance is set on every row.
        if (background != null) helper.setImageDrawable(R.id.big_winner_gift_item_bg, background);
        GlideImageUtil.loadImageSize(AppUtils.getAppContext(), item.rewardIcon,
                AppUtils.dpToPxApp(30f), AppUtils.dpToPxApp(30f),
                (ImageView) helper.getView(R.id.big_winner_gift_item_icon));
        helper.setText(R.id.big_winner_gift_item_count, "x" + item.count);
    }

    /**
     * 背景颜色,子类可以复写
     */
    protected int getBackgroundColor() {
        return AppUtils.getColorRes(R.color.kk_white_14);
    }
}
