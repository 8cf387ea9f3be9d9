/*
 * Binds a list of image URL strings to a fixed head-image item layout, loading each one into the
 * item's ImageView through GlideImageUtil with a placeholder drawable shown until the image is
 * ready.
 */
package com.galmeto.meshow.main.freshdesk.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class FeedbackHeadImgAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public FeedbackHeadImgAdapter(int layoutResId) {
        super(R.layout.kk_item_feedback_details_head_img);
    }

    //将对应每个item需要展示的数据绑定到layout的代码块
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView view = helper.getView(R.id.kk_feedback_details_head_img);
        GlideImageUtil.loadImageWithPlaceholder(mContext,item,R.drawable.kk_image_placeholder_bg,view);
    }
}
