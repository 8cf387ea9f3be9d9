/*
 * Fetches the area list in the background, tags each area with its city's ISO code for the flag,
 * and passes the list to the view. A failure reports the result code, and an empty list only hides
 * loading.
 */
package com.galmeto.meshow.main.country;

import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.IntPairRequest;

public class CountryPresenter extends BasePresenter<SwitchCountryView> {

    public void loadCountries() {
        TaskDispatcher.getInstance().submit(new IntPairRequest(context, response -> {
            if (!response.isSuccess()) {
                getView().showError(response.getResultCode());
                return;
            }

            if (response.areas.isEmpty()) {
                getView().hideLoading();
                return;
            }

            // Areas are matched to known cities by id, and if several cities share an id, the last
            // city's ISO code wins.
            for (int i = 0; i < City.getCities().size(); i++) {
                for (int j=0; j < response.areas.size(); j++) {
                    if ((City.getCities().get(i).id) == (response.areas.get(j).getType())) {
                        response.areas.get(j).setDetail(City.getCities().get(i).iso);
                    }
                }
            }
            getView().showCountries(response.areas);
        }));
    }
}
