/*
 * Fills each row of a cash bag detail list from one claim entry. The avatar is loaded at 36 dp
 * with the entry's gender passed along, and the nickname and amount are written as text. Only the
 * row at layout position 0 shows the avatar background, which sets the first entry apart from the
 * rest.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

public class CashBagDetailAdapter extends BaseQuickAdapter<CashBagDetailBean.GetListBean, BaseViewHolder> {
    public CashBagDetailAdapter() {
        super(R.layout.kk_dialog_coins_bag_details_list_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashBagDetailBean.GetListBean item) {
        // A null entry leaves the recycled row with its old contents.
        if (item != null) {
            if (helper.getLayoutPosition() == 0) {
                helper.setVisible(R.id.kk_item_coins_bag_details_list_avatar_bg, true);
            } else {
                helper.setVisible(R.id.kk_item_coins_bag_details_list_avatar_bg, false);
            }
            GlideImageUtil.loadAvatarWithSize(mContext, item.gender, AppUtils.dpToPxApp(36.0F), item.portrait_path_128, (ImageView) helper.getView(R.id.kk_item_coins_bag_details_list_avatar));
            helper.setText(R.id.kk_item_coins_bag_details_list_name, item.nickName);
            helper.setText(R.id.kk_item_coins_bag_details_list_value, String.valueOf(item.amount));
        }
    }
}
