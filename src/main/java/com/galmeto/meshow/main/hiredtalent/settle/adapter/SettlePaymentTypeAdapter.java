/*
 * Shows payment type names as radio buttons and checks the one at the stored position. Selection
 * starts at the first row, and changing it redraws all rows so only one button stays checked.
 */
package com.galmeto.meshow.main.hiredtalent.settle.adapter;

import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.SupportPaymentAccountList;
import com.galmeto.sktv.R;

public class SettlePaymentTypeAdapter extends BaseQuickAdapter<SupportPaymentAccountList.TypeList, BaseViewHolder> {

    private int selectedPosition = 0;

    public SettlePaymentTypeAdapter() {
        super(R.layout.kk_item_settle_self_payment_type);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SupportPaymentAccountList.TypeList typeList) {
        final RadioButton view = holder.getView(R.id.kk_settle_self_type);
        view.setText(typeList.paymentName);
        // The checked state is recomputed from selectedPosition on every bind, so a recycled view
        // does not keep an old check.
        view.setChecked(selectedPosition == holder.getLayoutPosition());
    }

    public void setSelectedPosition(int selectedPosition) {
        // An unchanged index returns early and skips the full refresh.
        if (selectedPosition == this.selectedPosition) {
            return;
        }

        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
