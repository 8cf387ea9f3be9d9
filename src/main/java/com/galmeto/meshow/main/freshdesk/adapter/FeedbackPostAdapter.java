/*
 * Shows the attachment grid of the feedback form with two item kinds, chosen by each
 * FeedbackPostItem's type. Type 0 is the add tile, which only registers a click target. Type 1 is
 * a picked image, loaded from the item's extra field, with separate delete and image click
 * targets. These child clicks go to the child-click listener that the caller sets on the adapter.
 */
package com.galmeto.meshow.main.freshdesk.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

import java.util.List;

public class FeedbackPostAdapter extends BaseMultiItemQuickAdapter<FeedbackPostItem, BaseViewHolder> {
    public FeedbackPostAdapter(List<FeedbackPostItem> data) {
        super(data);
        addItemType(0, R.layout.kk_item_feedback_post_add);
        addItemType(1, R.layout.kk_item_feedback_post_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackPostItem item) {
        // Any view type other than 0 or 1 binds nothing.
        switch (helper.getItemViewType()) {
            case 0:
                helper.addOnClickListener(R.id.kk_item_feedback_post_add);
                break;
            case 1:
                GlideImageUtil.loadObjectImage(mContext, item.extra, (ImageView) helper.getView(R.id.kk_item_feedback_post_image));
                helper.addOnClickListener(R.id.kk_item_feedback_post_del)
                        .addOnClickListener(R.id.kk_item_feedback_post_image);
                break;
            default:
                break;
        }

    }
}
