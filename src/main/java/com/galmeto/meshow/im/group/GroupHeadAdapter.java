/*
 * Binds group members into head items. Each row loads the member's avatar, with an optional shared
 * portrait prefix, and registers the avatar as a child click target. It then shows or hides an
 * identity label by the member's identity code. The prefix is read on every bind, so
 * setPortraitPrefix should run before data is shown or be followed by a refresh.
 */
package com.galmeto.meshow.im.group;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class GroupHeadAdapter extends BaseQuickAdapter<GroupMemberInfo, BaseViewHolder> {

    private String portraitPrefix = "";
    public GroupHeadAdapter() {
        super(R.layout.kk_group_member_head_layout);
    }

    public void setPortraitPrefix(String portraitPrefix) {
        this.portraitPrefix = portraitPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberInfo member) {
        // An empty or null prefix leaves smallPortrait unchanged; otherwise the two are joined,
        // e.g. prefix "p/" and "a.jpg" give "p/a.jpg". A size of 0 is passed, unlike the 50dp used
        // in GroupMemberAdapter.
        GlideImageUtil.loadAvatarWithSize(mContext, member.gender, 0, TextUtils.isEmpty(portraitPrefix) ? member.smallPortrait : portraitPrefix + member.smallPortrait,
                (ImageView) helper.getView(R.id.member_head_cimg));
        helper.addOnClickListener(R.id.member_head_cimg);
        // Every branch sets the label's visibility because a recycled holder keeps the previous
        // row's label state.
        if (member.identity == 2) {
            helper.setTextColor(R.id.member_identity_label, ResUtil.getColor2(R.color.kk_743a00))
                    .setText(R.id.member_identity_label, AppUtils.getStringRes(R.string.kk_group_member_ceo))
                    .setVisible(R.id.member_identity_label, true);
        } else if (member.identity == 1) {
            helper.setTextColor(R.id.member_identity_label, ResUtil.getColor2(R.color.kk_064737))
                    .setText(R.id.member_identity_label, AppUtils.getStringRes(R.string.kk_group_member_vp))
                    .setVisible(R.id.member_identity_label, true);
        } else {
            helper.setVisible(R.id.member_identity_label, false);
        }
    }
}
