/*
 * Binds sticker grid rows to three layouts: header rows show a localized title, while text and
 * picture rows load their sticker's image URL through Glide into a fixed-size slot. The base
 * multi-item adapter picks each row's layout by matching PasterItem.getItemType against the types
 * registered in the constructor.
 */
package com.galmeto.meshow.push.pk.paster;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.push.R;

import java.util.List;

public class PasterAdapter extends BaseMultiItemQuickAdapter<PasterItem, BaseViewHolder> {

    public PasterAdapter(List<PasterItem> data) {
        // Starts with no rows; PasterPopup passes null here and fills the list later through
        // setNewData.
        super(data);
        addItemType(PasterItem.TYPE_HEADER, R.layout.kk_pasters_pop_header_item);
        addItemType(PasterItem.TYPE_TEXT, R.layout.kk_pasters_pop_word_item);
        addItemType(PasterItem.TYPE_PICTURE, R.layout.kk_pasters_pop_pic_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, PasterItem item) {
        switch (holder.getItemViewType()) {
            case PasterItem.TYPE_TEXT:
                // Text and picture rows differ only in target view and decoded size, 100x26 dp for
                // text and 100x70 dp for pictures; a null paster still makes a request, with an
                // empty URL.
                GlideHelper.getGlideRequests(mContext)
                        .loadUrl(item.paster != null ? item.paster.url : "")
                        .override(AppUtils.dpToPxApp(100.0F), AppUtils.dpToPxApp(26.0F))
                        .into((ImageView) holder.getView(R.id.word_img));
                break;
            case PasterItem.TYPE_PICTURE:
                GlideHelper.getGlideRequests(mContext)
                        .loadUrl(item.paster != null ? item.paster.url : "")
                        .override(AppUtils.dpToPxApp(100.0F), AppUtils.dpToPxApp(70.0F))
                        .into((ImageView) holder.getView(R.id.picture_img));
                break;
            case PasterItem.TYPE_HEADER:
                // A titleRes of zero or less shows empty text instead of looking up a string.
                holder.setText(R.id.pasters_head_title_tv, item.titleRes > 0 ? AppUtils.getStringRes(item.titleRes) : "");
                break;
            default:
                break;
        }
    }
}
