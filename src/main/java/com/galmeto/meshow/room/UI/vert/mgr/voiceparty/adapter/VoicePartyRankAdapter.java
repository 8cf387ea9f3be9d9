/*
 * Binds income-rank entries to list rows, showing avatar, nickname, level icon, formatted score
 * and a rank badge. Ranks 1 to 3 also get a hollow ring around the avatar from getRankDrawable,
 * and the badge is either an image from RoomUtils or the row's position as text.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.VoicePartyInComeInfo;

public class VoicePartyRankAdapter extends BaseQuickAdapter<VoicePartyInComeInfo, BaseViewHolder> {

    private String avatarPrefix;

    public VoicePartyRankAdapter() {
        super(R.layout.kk_item_voice_party_in_come_rank);
    }

    public void setAvatarPrefix(String avatarPrefix) {
        this.avatarPrefix = avatarPrefix;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VoicePartyInComeInfo item) {
        // setAvatarPrefix should be called before rows bind, since a null prefix is concatenated
        // as the text "null".
        GlideImageUtil.loadUrlAvatar(mContext, item.gender, avatarPrefix + item.portrait, (ImageView) helper.getView(R.id.kk_rank_avatar));
        Drawable rankCircle = getRankDrawable(item.rank);
        helper.setGone(R.id.kk_rank_circle, rankCircle != null).setImageDrawable(R.id.kk_rank_circle, rankCircle);

        // The season drawable takes a zero-based index (rank 1 becomes 0); when it is null the
        // text fallback shows getLayoutPosition() + 1, the list position rather than item.rank.
        Drawable rankDrawable = RoomUtils.getPkSeasonRankDrawable(item.rank - 1);
        helper.setGone(R.id.kk_rank_image, rankDrawable != null)
                .setGone(R.id.kk_rank_text, rankDrawable == null)
                .setImageDrawable(R.id.kk_rank_image, rankDrawable)
                .setText(R.id.kk_rank_text, String.valueOf(helper.getLayoutPosition() + 1))
                .setText(R.id.kk_rank_name, item.nickname)
                .setImageResource(R.id.kk_rank_lv, AppUtils.getResString(item.level))
                .setText(R.id.kk_rank_gems, AppUtils.formatCount((long) item.score));
    }

    /**
     * Returns null for any rank outside 1 to 3, which convert uses to hide the ring view.
     */
    private Drawable getRankDrawable(int rank) {
        switch (rank) {
            case 1:
                return ResUtil.getDrawable2(R.drawable.kk_rank_hollow_avatar_1);
            case 2:
                return ResUtil.getDrawable2(R.drawable.kk_rank_hollow_avatar_2);
            case 3:
                return ResUtil.getDrawable2(R.drawable.kk_rank_hollow_avatar_3);
            default:
                break;
        }
        return null;
    }
}
