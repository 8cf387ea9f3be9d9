/*
 * Binds the photo wall list with two kinds of rows: type 0 uses the add-photo layout, and type 1
 * loads item.photoUrl into an image through Glide with a placeholder. Clicks are raised through
 * the adapter's child listeners: the add button on type 0, and both click and long click on the
 * image of type 1, which the owner of the adapter must handle.
 */
package com.galmeto.meshow.main.profile;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

import java.util.List;

public class ProfileMomentsAdapter extends BaseMultiItemQuickAdapter<ProfileTypeItem, BaseViewHolder> {


    public ProfileMomentsAdapter(List<ProfileTypeItem> data) {
        super(data);
        addItemType(0, R.layout.kk_item_profile_moments_add);
        addItemType(1, R.layout.kk_item_me_profile_moments);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileTypeItem item) {
        // Any view type other than 0 or 1 falls to default and binds nothing.
        switch (helper.getItemViewType()) {

            case 0:
                helper.addOnClickListener(R.id.kk_add_img);
                break;
            case 1:
                GlideImageUtil.loadImageWithPlaceholder(this.mContext, item.photoUrl, R.drawable.kk_image_placeholder_bg, (ImageView) helper.getView(R.id.kk_item_me_profile_moments_img));
                helper.addOnClickListener(R.id.kk_item_me_profile_moments_img)
                        .addOnLongClickListener(R.id.kk_item_me_profile_moments_img);
                break;
            default:
                break;
        }
    }
}
