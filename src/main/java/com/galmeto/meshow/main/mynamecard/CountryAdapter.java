/*
 * Binds a list of City rows for a country picker through the BaseQuickAdapter library: each row
 * shows a flag chosen by the city's ISO code, its name, and a radio button that is checked for the
 * city currently stored in CommonSetting.
 */
package com.galmeto.meshow.main.mynamecard;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

public class CountryAdapter extends BaseQuickAdapter<City,BaseViewHolder>{

    public CountryAdapter(int layout) {
        super(R.layout.kk_item_country_setter);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setImageResource(R.id.kk_item_country_icon, AppUtils.getFlagResId(mContext, item.iso))
                .setText(R.id.kk_item_country_name, item.name);

        RadioButton radioButton = helper.getView(R.id.kk_item_country_rb);
        // Compares the absolute stored id, so a stored -12 and a stored 12 both check the row
        // whose id is 12.
        radioButton.setChecked(Math.abs(CommonSetting.getInstance().getCityId()) == item.id);
    }
}
