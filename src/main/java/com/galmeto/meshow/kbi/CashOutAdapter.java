/*
 * Binds each CashOutBean to a kk_item_cash_out row, showing its zero-padded coin count with a bean
 * icon and its diamond cost with a gem icon. Affordability is recomputed on every bind from the
 * cached kbi in CommonSetting and drives both the cost colour and the button background, so rows
 * change only when rebound, for example after setNewData.
 */
package com.galmeto.meshow.kbi;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.struct.CashOutBean;
import com.galmeto.sktv.R;

/**
 * 提现列表的adapter.
 */
public class CashOutAdapter extends BaseQuickAdapter<CashOutBean, BaseViewHolder> {

    private Drawable diamondIcon;
    private Drawable coinIcon;
    private int textColor;

    /**
     * Icons are loaded and sized once here and shared by every row; the coin icon is a fixed 15sp
     * square converted to pixels while the gem icon keeps its own minimum size.
     */
    public CashOutAdapter() {

        super(R.layout.kk_item_cash_out);
        diamondIcon = ResUtil.getDrawable2(R.drawable.kk_gem_icon_28_24);
        diamondIcon.setBounds(0, 0, diamondIcon.getMinimumWidth(), diamondIcon.getMinimumHeight());
        coinIcon = ResUtil.getDrawable2(R.drawable.kk_beans_icon_56);
        coinIcon.setBounds(0, 0, AppUtils.spToPxApp(15.0F), AppUtils.spToPxApp(15.0F));
    }

    @Override
    protected void convert(BaseViewHolder helper, CashOutBean item) {

        // The test is strictly greater: with a cached kbi of 100, a 100-diamond tier gets the
        // white text and the plain background.
        textColor = CommonSetting.getInstance().getUserInfoBean().getKbi() > item.diamonds ? ResUtil.getColor2(R.color.kk_FF1A79) : ResUtil.getColor2(R.color.kk_white);
        helper.setText(R.id.kk_item_cash_out_coins, AppUtils.padZeroInt(item.coins))
                .setText(R.id.kk_item_cash_out_diamond_tv, AppUtils.formatCount(item.diamonds))
                .setTextColor(R.id.kk_item_cash_out_diamond_tv, textColor);
        TextView coinTxtView = helper.getView(R.id.kk_item_cash_out_coins);
        coinTxtView.setCompoundDrawables(null, null, coinIcon, null);

        TextView diamondTxtView = helper.getView(R.id.kk_item_cash_out_diamond_tv);
        diamondTxtView.setCompoundDrawables(null, null, diamondIcon, null);

        helper.getView(R.id.kk_item_cash_out_diamond).setBackground(
                CommonSetting.getInstance().getUserInfoBean().getKbi() > item.diamonds ?
                        ResUtil.getDrawable2(R.drawable.kk_selector_cash_out_btn) : ResUtil.getDrawable2(R.drawable.kk_button_new_shape_e));
    }
}
