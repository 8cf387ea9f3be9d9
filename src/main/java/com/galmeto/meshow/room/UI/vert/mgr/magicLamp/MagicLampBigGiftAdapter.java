/*
 * Binds reward entries to a gift grid item showing icon, name and count, and overlays an edge
 * animation that is decoded once, from an asset file, when the adapter is built. The decode runs
 * asynchronously and its result is shared by all rows. Rows bound before it completes show no
 * animation until they are bound again. If decoding fails, the entity stays null and no row
 * animates.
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
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class MagicLampBigGiftAdapter extends BaseQuickAdapter<MagicLampRewardGiftInfo, BaseViewHolder> {
    private SVGAVideoEntity svgaEntity;
    private SVGAParser svgaParser;

    public MagicLampBigGiftAdapter() {
        super(R.layout.kk_magiclamg_big_gift_item);
        svgaParser = new SVGAParser(AppUtils.getAppContext());
        // On success the decoded entity is stored for convert to use. The error callback leaves it
        // null.
        svgaParser.decodeFromAssets("kktv/kk_magiclamp_win_gift_edge.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaEntity = videoItem;
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MagicLampRewardGiftInfo item) {
        GlideImageUtil.loadImage(AppUtils.getAppContext(), item.rewardIcon, (ImageView) helper.getView(R.id.big_gift_icon_img));
        // A null or empty name shows as an empty string, and a count of 3 shows as x3.
        helper.setText(R.id.big_gift_name_tv, TextUtils.isEmpty(item.name) ? "" : item.name)
                .setText(R.id.big_gift_count_tv, "x" + item.count);
        SVGAImageView imageView = helper.getView(R.id.big_gift_icon_svga);
        if (svgaEntity != null) {
            // Each bind wraps the one shared entity in a new drawable and starts playback on that
            // row's view.
            SVGADrawable drawable = new SVGADrawable(svgaEntity);
            imageView.setImageDrawable(drawable);
            imageView.startAnimation();
        }
    }
}
