/*
 * Binds each RecordInfo in the region list to one row, showing a flag, a name, an optional count,
 * a divider and a radio button that marks the region currently chosen. convert runs for each row
 * as it is bound, and a tap on the row view goes to whatever item-child click listener the host
 * screen registers.
 */
package com.galmeto.meshow.main.country;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.struct.RecordInfo;
import com.galmeto.sktv.R;

public class CountryListAdapter extends BaseQuickAdapter<RecordInfo, BaseViewHolder> {

    public CountryListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordInfo item) {
        // The detail field holds the ISO code that CountryPresenter fills in, and an empty detail
        // leaves the flag image as it is.
        if (!TextUtils.isEmpty(item.getDetail())) {
            helper.setImageResource(R.id.kk_item_switch_country_image, AppUtils.getFlagResId(mContext, item.getDetail()));
        }
        helper.setText(R.id.kk_item_switch_country_name, item.getName());
        // A zero count leaves the count text unchanged.
        if (item.getCount() != 0) {
            helper.setText(R.id.kk_item_switch_country_count, mContext.getString(R.string.kk_talents, String.valueOf(item.getCount())));
        }

        // Only the last row hides its divider, so with 5 items the row at position 4 has no
        // divider.
        helper.getView(R.id.kk_item_switch_country_line).setVisibility(helper.getLayoutPosition() == mData.size() - 1 ? View.GONE : View.VISIBLE);
        //是否需要提示登录
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            ((RadioButton) helper.getView(R.id.kk_item_switch_country_box)).setChecked(item.getType() == AppSettings.getInstance().getAreaId());
        } else {
            ((RadioButton) helper.getView(R.id.kk_item_switch_country_box)).setChecked(item.getType() == PopularCityManager.getInstance().getCurrentCityId());
        }
        // This makes the row view a child click target, so the activity's item-child listener
        // receives the tap.
        helper.addOnClickListener(R.id.kk_item_switch_country_view);
    }
}
