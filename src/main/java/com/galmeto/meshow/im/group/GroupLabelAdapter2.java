/*
 * Renders member tags as rounded coloured chips. Gender tags show only an icon, and every other
 * tag shows only its text. Each chip gets a freshly built background coloured from the tag.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.im.bean.MemberTag;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

/*
 * Group member label Adapter
 */
public class GroupLabelAdapter2 extends BaseQuickAdapter<MemberTag, BaseViewHolder> {

    public GroupLabelAdapter2(int layoutResId) {
        // Any non-positive id falls back to kk_item_group_member_label, which is why
        // GroupRankAdapter2 can pass 0.
        super(layoutResId <= 0 ? R.layout.kk_item_group_member_label : layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberTag tag) {
        // A new drawable is built on every bind, with a 10dp corner radius and the tag's own
        // colour.
        helper.getView(R.id.member_label_bg)
                .setBackground(createLabelBackground(tag));
        // A null type falls through to the text branch. Both branches set both views' visibility
        // because holders are recycled.
        if (tag.type != null && tag.type == MemberTag.TagType.gender) {
            helper.setGone(R.id.member_label_icon_img, true)
                    .setImageResource(R.id.member_label_icon_img, labelIconRes(tag.value))
                    .setGone(R.id.member_label_content_tv, false);
        } else {
            helper.setGone(R.id.member_label_icon_img, false)
                    .setText(R.id.member_label_content_tv, tag.text)
                    .setGone(R.id.member_label_content_tv, true);
        }
    }

    private Drawable createLabelBackground(MemberTag tag) {
        return new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(10))
                .setSolidColor(tag.getColor())
                .build();
    }

    private @DrawableRes
    int labelIconRes(int gender) {
        // Only 0 maps to the woman icon; any other value, including unexpected ones, gets the man
        // icon.
        return gender == 0 ? R.drawable.kk_group_woman : R.drawable.kk_group_man;
    }
}
