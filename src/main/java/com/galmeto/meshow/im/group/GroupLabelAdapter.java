/*
 * Renders a horizontal strip of group label chips, each a rounded background coloured by the
 * label, plus its name. Ids -1 and 0 are reserved for chips that GroupRankAdapter builds from
 * member count and rank, and only those chips carry an icon.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

/**
 * 群标签列表
 */
public class GroupLabelAdapter extends BaseQuickAdapter<GroupLabelBean, BaseViewHolder> {

    public GroupLabelAdapter(int layoutResId) {
        super(R.layout.kk_item_group_label);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupLabelBean item) {
        // setGone keeps the icon visible only for the reserved ids -1 and 0.
        helper.setGone(R.id.kk_item_group_label_icon, item.id == -1 || item.id == 0);

        // Id 0 gets the rank icon and any other id gets the member-count icon. The choice only
        // matters for -1, since the icon is hidden for every other id.
        helper.setImageResource(R.id.kk_item_group_label_icon, item.id == 0 ?
                R.drawable.kk_group_label_rank_icon : R.drawable.kk_group_label_member_num_icon);
        helper.getView(R.id.kk_item_group_label_view).setBackground(createLabelBackground(item));
        helper.setText(R.id.kk_item_group_label_name, item.name);


    }

    private Drawable createLabelBackground(GroupLabelBean item) {
        return new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(10.0F))
                .setSolidColor(item.getSolidColor())
                .build();
    }

}
