/*
 * Shows each skill type as one image tile, loading the type's imgUrl into the item layout with
 * GlideImageUtil. Click handling is attached by the caller, as the status adapter does for its
 * nested grids.
 */
package com.galmeto.meshow.main.skill.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class SkillTypeAdapter extends BaseQuickAdapter<StarTalentApplyParameter.StarTypeList, BaseViewHolder> {

    public SkillTypeAdapter() {
        super(R.layout.kk_item_skill_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, StarTalentApplyParameter.StarTypeList item) {
        GlideImageUtil.loadImage(mContext, item.imgUrl, (ImageView) helper.getView(R.id.kk_skill_type_image));
    }
}
