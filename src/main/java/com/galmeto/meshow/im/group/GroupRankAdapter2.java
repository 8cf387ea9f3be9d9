/*
 * Shows a contribution ranking. Each row gets the avatar with a shared portrait prefix, the
 * nickname, the formatted contribution and a rank badge or number. It also gets a tag strip built
 * from the entry and a live indicator. The rank is derived from the row's layout position, so the
 * data must already be in rank order.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.ContributionRankBean;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.im.bean.MemberTag;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class GroupRankAdapter2 extends BaseQuickAdapter<ContributionRankBean.RankInfoBean,BaseViewHolder> {
    private String portraitPrefix = "";
    public GroupRankAdapter2(@LayoutRes int layoutResId) {
        super(R.layout.kk_item_group_mine_rank);
    }

    /**
     * This holds the animation of the row bound most recently; each bind overwrites it.
     */
    private AnimationDrawable rankPlayAnimation;
    public void setPortraitPrefix(String portraitPrefix) {
        this.portraitPrefix = portraitPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionRankBean.RankInfoBean item) {
        // The prefix is concatenated without an empty check; with the default "" the portrait is
        // used as it stands.
        GlideImageUtil.loadAvatarWithSize(mContext,item.gender,0,portraitPrefix + item.portrait,(ImageView) helper.getView(R.id.kk_item_group_mine_rank_avatar));

        helper.setText(R.id.kk_item_group_mine_rank_name,item.nickname)
                .setText(R.id.kk_item_group_mine_rank_value, AppUtils.formatCount(item.contribution));

        ImageView rankImgTv = helper.getView(R.id.kk_item_group_mine_rank_img);

        TextView rankText = helper.getView(R.id.kk_item_group_mine_rank_text);

        // Layout positions 0 to 2 show a badge drawable chosen by position, and later rows show
        // position + 1 as text, e.g. position 3 displays "4". Both views' visibility is set in
        // each branch for recycled holders.
        int position = helper.getLayoutPosition();
        switch (position) {
            case 0:
            case 1:
            case 2:
                rankImgTv.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankImgTv.setImageDrawable(RoomUtils.getPkSeasonRankDrawable(position));
                break;
            default:
                rankImgTv.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(position +1));
                break;
        }

        // The tags are rebuilt on every bind. An active tag is added only when active equals 1,
        // then a gender tag and a city tag always follow, and the strip shows them in that order.
        List<MemberTag> tags = new ArrayList<>();
        RecyclerView recyclerView = helper.getView(R.id.kk_item_group_mine_rank_label);
        // The layout manager and label adapter are created once per holder; passing 0 makes
        // GroupLabelAdapter2 use its default layout.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        }

        if(recyclerView.getAdapter() == null){
            recyclerView.setAdapter(new GroupLabelAdapter2(0));
        }

        if(item.active == 1 ){
            tags.add(new MemberTag(MemberTag.TagType.active,AppUtils.getStringRes(R.string.kk_group_label_active)));
        }

        tags.add(new MemberTag(MemberTag.TagType.gender,item.gender));
        tags.add(new MemberTag(MemberTag.TagType.city,City.getCityName(item.city ,true)));

        GroupLabelAdapter2 tagAdapter = (GroupLabelAdapter2) recyclerView.getAdapter();
        tagAdapter.setNewData(tags);
        helper.setGone(R.id.kk_item_group_mine_rank_live, item.liveType != 0);
        ImageView rankPlay = helper.getView(R.id.kk_item_group_mine_rank_play);
        // The drawable must be an AnimationDrawable. It is stopped for non-live rows because a
        // recycled view may still be animating.
        rankPlayAnimation = (AnimationDrawable) rankPlay.getDrawable();
        if(item.liveType !=0){
            rankPlayAnimation.start();
        }else {
            rankPlayAnimation.stop();
        }
    }
}
