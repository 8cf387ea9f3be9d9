/*
 * Binds VipItemEntity rows into the purchase grid and tracks the single selected position. Both
 * item types share one layout. Built-in items show their name. Subscriptions show a fixed
 * subscription label plus a trial tag when the introductory price is set and differs from the
 * regular price. Selection is marked by setting the selected state on the name view.
 */
package com.galmeto.meshow.main.vip;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

import java.util.List;

public class VipItemAdapter extends BaseMultiItemQuickAdapter<VipItemEntity, BaseViewHolder> {
    /**
     * Starts at 0 so the first entry counts as selected before any tap. It is changed only through
     * selectPosition.
     */
    private int selectedPosition = 0;
    /**
     * Chooses the wording of the trial tag: 1 gives one string and any other value gives the
     * other.
     */
    private int trialType = 1;

    public VipItemAdapter(List<VipItemEntity> data) {
        super(data);
        addItemType(0, R.layout.kk_normal_vip_item);
        addItemType(1, R.layout.kk_normal_vip_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, VipItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                if (item.vipItem != null) {
                    helper.setText(R.id.item_vip_name, item.vipItem.getNameStr());
                }
                helper.setVisible(R.id.item_first_free_tag_tv, false);
                break;
            case 1:
                if(item.subscriptionDetails != null) {
                    helper.setText(R.id.item_vip_name, AppUtils.getStringRes(R.string.kk_vip_recurring_subscription));
                    if (!TextUtils.isEmpty(item.subscriptionDetails.getIntroductoryPrice()) && !item.subscriptionDetails.getPrice().equals(item.subscriptionDetails.getIntroductoryPrice())) {
                        // This uses the same introductory-versus-regular price test as
                        // VipBuyPop.selectItem, so the tag and the price area agree.
                        helper.setText(R.id.item_first_free_tag_tv, trialType == 1 ? AppUtils.getStringRes(R.string.kk_vip_first_free_tag_30_str) : AppUtils.getStringRes(R.string.kk_vip_first_free_tag_str))
                                .setVisible(R.id.item_first_free_tag_tv, true);
                    } else {
                        helper.setVisible(R.id.item_first_free_tag_tv, false);
                    }
                } else {
                    helper.setVisible(R.id.item_first_free_tag_tv, false);
                }
                break;
        }
        try {
            // Selection is matched by the item's index in the data; indexOf returns the first
            // equal entry.
            if (getData().indexOf(item) == selectedPosition) {
                helper.getView(R.id.item_vip_name).setSelected(true);
            } else {
                helper.getView(R.id.item_vip_name).setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Out-of-range positions are ignored. Every row is rebound so that the old selection is
     * cleared too.
     */
    public void selectPosition(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }
    }

    public void setTrialType(int trialType) {
        this.trialType = trialType;
    }

    /**
     * Returns null when the list is empty or the stored position no longer fits the current data.
     */
    public VipItemEntity getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return getItem(selectedPosition);
        }

        return null;
    }
}
