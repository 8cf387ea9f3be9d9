/*
 * City channel page: BaseChannelFragment driven by ChannelCityModel, with an onActivityResult
 * override that only defers to super.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.content.Intent;

import com.galmeto.meshow.main.homeFrag.m.ChannelCityModel;

public class CityChannelFragment extends BaseChannelFragment<ChannelCityModel> {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
