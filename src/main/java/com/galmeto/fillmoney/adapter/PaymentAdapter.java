/*
 * Binds payment method entries to list rows: each row shows the entry's tip and icon, a bonus
 * badge when the mode is -2 or a rate adjustment is set, and the app-wide currency code as a label
 * only for mode 65.
 */
package com.galmeto.fillmoney.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.fillmoney.widget.PayBonusView;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkfillmoney.R;

public class PaymentAdapter extends BaseQuickAdapter<ConfigEntry, BaseViewHolder> {

    /**
     * Read once when the adapter is built, so later config changes do not reach rows already bound
     * by this adapter.
     */
    private String currencyCode = ConfigManager.getInstance().getConfig().getCurrencyCode();

    public PaymentAdapter() {
        super(R.layout.kk_payment_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfigEntry item) {
        helper.setText(R.id.payment_tip, item.tip);
        GlideImageUtil.loadResImage(mContext, item.iconResId, (ImageView) helper.getView(R.id.payment_icon));
        PayBonusView payBonusView = helper.getView(R.id.payment_bonus_view);
        payBonusView.setVisibility(item.paymentMode == -2 || item.showRateAdjust != 0 ? View.VISIBLE : View.GONE);
        payBonusView.setText(mContext.getString(item.paymentMode == -2 ? R.string.kk_Extra_Reward : R.string.kk_money_reward));
        // setGone shows the label when the condition holds and hides it otherwise; its text is set
        // in either case.
        helper.setGone(R.id.payment_discount, item.paymentMode == 65 && !TextUtils.isEmpty(currencyCode));
        helper.setText(R.id.payment_discount, currencyCode);
    }
}
