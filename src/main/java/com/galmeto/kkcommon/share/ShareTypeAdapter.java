/*
 * Binds each ShareTypeBean to one row of the item layout, setting the icon resource and the name
 * text.
 */
package com.galmeto.kkcommon.share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.ShareTypeBean;

public class ShareTypeAdapter extends BaseQuickAdapter<ShareTypeBean, BaseViewHolder> {

    public ShareTypeAdapter(int screenType) {
        super(R.layout.kk_item_share_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareTypeBean item) {
        // item.icon must be a drawable resource id, since it is passed to setImageResource.
        helper.setImageResource(R.id.kk_item_share_type_icon, item.icon)
                .setText(R.id.kk_item_share_type_name, item.name);
    }
}
