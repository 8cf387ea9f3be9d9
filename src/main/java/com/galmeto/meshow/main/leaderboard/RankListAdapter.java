/*
 * Binds RoomNode rows of a ranking list. Each row shows a medal or numeric rank from its layout
 * position, the avatar, name and a level icon chosen by rankType, a live badge, and a follow icon.
 * Clicks on the row root and the follow icon are registered as child clicks for the owner to
 * handle.
 */
package com.galmeto.meshow.main.leaderboard;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;

public class RankListAdapter extends BaseQuickAdapter<RoomNode, BaseViewHolder> {

    /**
     * 1 selects rich-level icons; any other value selects actor-level icons.
     */
    private int rankType = -1;

    public RankListAdapter(int layoutResId, int Type) {
        super(layoutResId);
        rankType = Type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomNode item) {
        // The layout position drives the rank: position 1 shows the silver medal and 2 the bronze.
        // Every other position shows position plus one, so 0 shows "1" and 5 shows "6". Each
        // branch sets the visibility of both the medal and the number, because a recycled holder
        // keeps the previous row's state.
        if (helper.getLayoutPosition() == 1) {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.GONE);
            helper.setImageResource(R.id.kk_item_top_top, R.drawable.kk_rank_silvermedal_icon);
        } else if (helper.getLayoutPosition() == 2) {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.GONE);
            helper.setImageResource(R.id.kk_item_top_top, R.drawable.kk_rank_bronzemedal_icon);
        } else {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.GONE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.VISIBLE);
            helper.setText(R.id.kk_item_top_top_num, String.valueOf(helper.getLayoutPosition() + 1));
        }
        GlideImageUtil.loadAvatarWithSize(mContext, item.sex, AppUtils.dp2px(54f), item.avatar, (ImageView) helper.getView(R.id.kk_item_top_avatar));
        helper.setText(R.id.kk_item_top_name, item.roomName);
        if (rankType == 1) {
            helper.setImageResource(R.id.kk_item_top_lv, AppUtils.getRichLevelIcon(item.richLevel));
        } else {
            helper.setImageResource(R.id.kk_item_top_lv, AppUtils.getActorLevelIcon(item.actorLevel));
        }
        // The live badge is only shown for actorTag 1 while playing. The cast requires the play image's
        // drawable to be an AnimationDrawable.
        if (item.actorTag == 1) {
            if (item.playState != 0) {
                helper.getView(R.id.kk_item_top_isLive).setVisibility(View.VISIBLE);
                AnimationDrawable anim = (AnimationDrawable) ((ImageView) helper.getView(R.id.kk_item_top_play_img)).getDrawable();
                anim.start();
            } else {
                helper.getView(R.id.kk_item_top_isLive).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.kk_item_top_isLive).setVisibility(View.GONE);
        }
        // The follow icon is hidden on the signed-in user's own row. On other rows it shows
        // followed or not-followed according to AppSettings.
        if (item.userId != CommonSetting.getInstance().getUserId()) {
            helper.getView(R.id.kk_item_top_follow).setVisibility(View.VISIBLE);
            if (AppSettings.getInstance().isFollowing(item.userId)) {
                helper.setImageResource(R.id.kk_item_top_follow, R.drawable.kk_rank_head_followed_icon);
            } else {
                helper.setImageResource(R.id.kk_item_top_follow, R.drawable.kk_rank_head_follow_icon);
            }
        } else {
            helper.getView(R.id.kk_item_top_follow).setVisibility(View.GONE);
        }
        // Child clicks are registered on every bind, so recycled holders still report taps on the
        // row root and the follow icon.
        helper.addOnClickListener(R.id.kk_item_top_top_rootview).addOnClickListener(R.id.kk_item_top_follow);
    }
}
