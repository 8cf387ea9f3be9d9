/*
 * Binds each ImageWithIndex to a kk_item_dynamic_image row: the container height is set from the
 * item, then the image is loaded into it with a placeholder through GlideImageUtil.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.struct.ImageInfo;
import com.galmeto.meshow.struct.ImageWithIndex;
import com.galmeto.sktv.R;

public class DynamicImageAdapter extends BaseQuickAdapter<ImageWithIndex, BaseViewHolder> {

    public DynamicImageAdapter() {
        super(R.layout.kk_item_dynamic_image);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageWithIndex imageWithIndex) {
        View view = helper.getView(R.id.kk_dynamic_image_view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The index field is used directly as the container height in pixels, so the caller must
        // store a pixel height there.
        layoutParams.height = imageWithIndex.index;
        view.setLayoutParams(layoutParams);

        ImageView imageView = helper.getView(R.id.kk_dynamic_image_iv);
        ImageInfo imageInfo = imageWithIndex.image;
        GlideImageUtil.loadPlaceholderImage(mContext, imageInfo.getUrl(), imageView);

    }
}
