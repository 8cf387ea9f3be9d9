/*
 * Binds a horizontal strip of skill images with two row kinds: type 0 is an add tile and type 1
 * shows a photo loaded through GlideImageUtil from the item's extra field. Taps are only
 * registered as child clicks, so whoever owns the adapter decides what add, delete and image taps
 * do.
 */
package com.galmeto.meshow.main.skill.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.main.skill.model.SkillImageItem;
import com.galmeto.sktv.R;

import java.util.List;

public class SkillImageAdapter extends BaseMultiItemQuickAdapter<SkillImageItem, BaseViewHolder> {
    public SkillImageAdapter(List<SkillImageItem> data) {
        super(data);
        // These type numbers must match what SkillImageItem.getItemType returns; only 0 and 1 are
        // registered.
        addItemType(0, R.layout.kk_item_skill_image_add);
        addItemType(1, R.layout.kk_item_skill_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillImageItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Only the add button inside the tile reports a child click.
                helper.addOnClickListener(R.id.kk_skill_upload_image_add);
                break;
            case 1:
                GlideImageUtil.loadImage(mContext, item.extra, (ImageView) helper.getView(R.id.kk_skill_upload_image));
                helper.addOnClickListener(R.id.kk_skill_upload_del)
                        .addOnClickListener(R.id.kk_skill_upload_image);
                break;
        }
    }
}
