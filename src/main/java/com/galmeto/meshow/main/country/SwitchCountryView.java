/*
 * Callbacks that CountryPresenter uses to deliver the area list, a failure result code, or an
 * empty result.
 */
package com.galmeto.meshow.main.country;

import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.struct.RecordInfo;

import java.util.ArrayList;

public interface SwitchCountryView extends MvpView {
    void showCountries(ArrayList<RecordInfo> countries);

    void showError(long errorCode);

    void hideLoading();
}
