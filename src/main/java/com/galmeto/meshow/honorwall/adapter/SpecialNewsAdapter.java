/*
 * Binds special-news items into a single-layout recycler list, filling the title, a relative time
 * label, the description and a picture for each row.
 */
package com.galmeto.meshow.honorwall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.struct.GetSpecialNewsBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

public class SpecialNewsAdapter extends BaseQuickAdapter<GetSpecialNewsBean.NewsBean, BaseViewHolder> {
    public SpecialNewsAdapter(int dataCount) {
        super(R.layout.kk_item_special);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSpecialNewsBean.NewsBean item) {
        // The time text is whatever RoomUtils.getRelativeTimeLabel returns for the item's raw time
        // value and the context.
        helper.setText(R.id.kk_item_special_title, item.title)
                .setText(R.id.kk_item_special_time, RoomUtils.getRelativeTimeLabel(mContext,item.time))
                .setText(R.id.kk_item_special_desc, item.content);

        // The picture is loaded on every bind, so a recycled row requests the image of its current
        // item.
        GlideImageUtil.loadPlaceholderImage(mContext, item.imgUrl, (ImageView) helper.getView(R.id.kk_item_special_img));

    }
}
