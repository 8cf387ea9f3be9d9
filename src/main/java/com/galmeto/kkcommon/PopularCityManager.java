/*
 * Keeps a JSON list of PopularCityBean entries in CommonSetting and tracks the city id stored
 * under the current popular-city key. addCurrentCity adds an entry for that key, using a flag
 * derived from the setting's city id, and only if no entry for the key exists yet. updateCityId
 * overwrites the id of an existing entry, and getCurrentCityId reads it back. Every lookup builds
 * a bean from the key alone and finds it with contains or indexOf, so matching follows
 * PopularCityBean.equals. Each change re-serializes the whole list and writes it back to the
 * setting.
 */
package com.galmeto.kkcommon;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.okhttp.bean.PopularCityBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class PopularCityManager {

    private volatile static PopularCityManager instance;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully built
     * instance, and the second null check stops two threads that both passed the first check from
     * creating two instances.
     */
    public static PopularCityManager getInstance() {
        if (instance == null) {
            synchronized (PopularCityManager.class) {
                if (instance == null) {
                    instance = new PopularCityManager();
                }
            }
        }
        return instance;
    }

    private int getCityFlag() {
        // The sign of the stored id is ignored, so -1096 and 1096 give the same flag. 1096 becomes
        // 0 when the config hides the city, 1159 is kept as is, and any other id gives 0.
        switch (Math.abs(CommonSetting.getInstance().getCityId())){
            case 1096:
                return ConfigManager.getInstance().getConfig().isCityHidden() ? 0 : 1096;
            case 1159:
                return 1159;
            default:
                return 0;
        }
    }

    private List<PopularCityBean> loadCityList(){
        // Returns null for a missing or empty setting, so callers must check for null before using
        // the list.
        if (TextUtils.isEmpty(CommonSetting.getInstance().getPopularCities())) return null;
        return GsonUtil.fromJsonType(CommonSetting.getInstance().getPopularCities()
                , new TypeToken<List<PopularCityBean>>() {
                }.getType());
    }

    public void updateCityId(int cityId){
        List<PopularCityBean> cityList = loadCityList();
        if (cityList == null) return;
        // A bean built from only the key is the search value. If no entry matches, nothing is
        // written, so this method never adds entries; it only replaces one.
        int index = cityList.indexOf(new PopularCityBean(CommonSetting.getInstance().getPopularCityKey()));
        if (index >= 0) {
            cityList.set(index, new PopularCityBean(CommonSetting.getInstance().getPopularCityKey(), cityId));
            CommonSetting.getInstance().setPopularCities(GsonUtil.toJson(cityList));
        }
    }

    public void addCurrentCity() {
        if (CommonSetting.getInstance().isPopularCityDisabled()) {
            return;
        }

        // The flag is computed before the list is read, so even an entry that is never added pays
        // for one config lookup.
        PopularCityBean cityBean = new PopularCityBean(CommonSetting.getInstance().getPopularCityKey(), getCityFlag());
        String popularCityJson = CommonSetting.getInstance().getPopularCities();
        if (TextUtils.isEmpty(popularCityJson)) {
            List<PopularCityBean> cityBeans = new ArrayList<>();
            cityBeans.add(cityBean);
            CommonSetting.getInstance().setPopularCities(GsonUtil.toJson(cityBeans));
        } else {
            List<PopularCityBean> cityBeans = GsonUtil.fromJsonType(popularCityJson, new TypeToken<List<PopularCityBean>>() {
            }.getType());
            // An existing entry for the key is left untouched, so repeated calls neither add
            // duplicates nor refresh an id that is already stored.
            if (!cityBeans.contains(new PopularCityBean(CommonSetting.getInstance().getPopularCityKey()))) {
                cityBeans.add(cityBean);
                CommonSetting.getInstance().setPopularCities(GsonUtil.toJson(cityBeans));
            }
        }
    }

    public int getCurrentCityId(){
        if (TextUtils.isEmpty(CommonSetting.getInstance().getPopularCities())) {
            return 0;
        }

        // Disabled or empty storage both report 0, the same value returned for a missing entry or
        // an entry whose flag was 0.
        if (CommonSetting.getInstance().isPopularCityDisabled()) return 0;
        List<PopularCityBean> cityList = loadCityList();
        if (cityList == null || cityList.isEmpty()) return 0;
        int index = cityList.indexOf(new PopularCityBean(CommonSetting.getInstance().getPopularCityKey()));
        return  index >= 0 ? cityList.get(index).cityId : 0;
    }

}
