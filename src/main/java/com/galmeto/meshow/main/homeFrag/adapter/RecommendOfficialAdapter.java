/*
 * Binds RoomNode entries into official-room cards showing a thumbnail, the room name, a compact
 * viewer count, an optional actor label image, and a live badge. The badge has a frame animation
 * that runs only while playState is non-zero. One live background drawable is fetched in the
 * constructor and set on every card's badge.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

public class RecommendOfficialAdapter extends BaseQuickAdapter<RoomNode, BaseViewHolder> {
    private Drawable liveBackground;
    public RecommendOfficialAdapter() {
        super(R.layout.kk_item_recommend_official);
        liveBackground = DrawableUtil.getLiveBackground();
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomNode item) {
        GlideImageUtil.loadImage(mContext, item.roomThumb_small,
                (ImageView) helper.getView(R.id.kk_recommend_official_image));
        // setGone here shows the view when the flag is true. The label appears only when
        // actorLabelUrl is non-empty, and the live badge only when playState is not 0.
        helper.setText(R.id.kk_recommend_official_name, item.roomName)
                .setGone(R.id.kk_recommend_official_label, !TextUtils.isEmpty(item.actorLabelUrl))
                .setText(R.id.kk_recommend_official_count, AppUtils.formatCompactNumber((long) item.curMembers))
                .setGone(R.id.kk_recommend_official_live, item.playState != 0);
        helper.getView(R.id.kk_recommend_official_live).setBackground(liveBackground);
        GlideImageUtil.loadImage(mContext, item.actorLabelUrl,
                (ImageView) helper.getView(R.id.kk_recommend_official_label));

        // The play icon's drawable must be an AnimationDrawable or the cast throws. Rows are
        // recycled, so the animation is stopped explicitly for idle rooms, and the isRunning
        // checks keep a running animation from restarting on every rebind.
        AnimationDrawable liveAnim = (AnimationDrawable) ((ImageView) helper.getView(R.id.kk_recommend_official_play)).getDrawable();
        if (item.playState == 0) {
            if (liveAnim.isRunning()) {
                liveAnim.stop();
            }
        } else {
            if (!liveAnim.isRunning()) {
                liveAnim.start();
            }
        }
    }
}
