/*
 * Renders each account-binding row: the name, an icon picked by bound state, and a status label
 * whose text color, text and background switch between bound and unbound looks. For a bound phone
 * account the status label is hidden and the formatted phone number from the shared settings is
 * shown in its place.
 */
package com.galmeto.meshow.main.accountbind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

public class AccountBindAdapter extends BaseQuickAdapter<AccountBindItem, BaseViewHolder> {

    public AccountBindAdapter() {
        super(R.layout.kk_item_account_bind);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountBindItem item) {
        helper.setText(R.id.kk_item_account_bind_name, item.name)
                .setImageResource(R.id.kk_item_account_bind_icon, item.bound ? item.boundIcon : item.unboundIcon)
                .setTextColor(R.id.kk_item_account_bind_status, ResUtil.getColor(item.bound ? R.color.kk_df2a8b : R.color.kk_ffffff))
                .setText(R.id.kk_item_account_bind_status, item.bound ? ResUtil.getString(R.string.kk_count_bind_bind_is) : ResUtil.getString(R.string.kk_count_bind_bind))
                .setBackgroundRes(R.id.kk_item_account_bind_status, item.bound ? R.drawable.kk_account_bind_hollow_bg : R.drawable.kk_btn_circle_d9298b_selector);
        // type -4 marks the phone account; a bound phone shows its number instead of the status button
        boolean boundPhone = item.bound && item.type == -4;
        // Both views are set on every bind, so exactly one of them is visible; a recycled holder
        // would otherwise keep the previous row's visibility.
        helper.setGone(R.id.kk_item_account_bind_status, !boundPhone)
                .setGone(R.id.kk_item_account_bind_phone, boundPhone);
        if (boundPhone) {
            helper.setText(R.id.kk_item_account_bind_phone, AppUtils.formatPhoneNumber(CommonSetting.getInstance().getPhoneNumber()));
        }
    }

}
