/*
 * Binds quick-entry tiles from QuickEntryBean items, each made of a name and an icon. Type 0 is
 * the location tile, named after the current city; every other type takes its name from the item's
 * language pack for the device locales, falling back to des. Icons for other types load from
 * icon_url together with one shared rounded background drawable.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.sns.h.pair.StringPair;
import com.galmeto.kkcommon.struct.QuickEntryBean;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.util.LocationIconUtil;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;
import java.util.Locale;

/**
 * 快捷入口Adapter
 */
public class QuickEntryAdapter extends BaseQuickAdapter<QuickEntryBean, BaseViewHolder> {
    /**
     * One rounded 10dp drawable with a light solid fill, shared by every icon load of this adapter
     * instance.
     */
    private Drawable itemBackground = new DrawableCreator.Builder()
            .setCornersRadius(AppUtils.dpToPxApp(10f))
            .setSolidColor(ResUtil.getColor2(R.color.kk_F0F1F5))
            .build();

    QuickEntryAdapter() {
        super(R.layout.kk_item_quick_entry);
    }

    @Override
    protected void convert(BaseViewHolder holder, QuickEntryBean item) {
        // The city id comes from AppSettings' area id when needsLoginPrompt is true, and otherwise
        // from PopularCityManager's current city. An unknown id leaves the name as des, and the
        // icon is always the location drawable.
        if (item.type == 0) {
            // 所在位置
            City maCity = City.getCityById(CommonSetting.getInstance().needsLoginPrompt() ? AppSettings.getInstance().getAreaId() : PopularCityManager.getInstance().getCurrentCityId());
            if (maCity != null) {
                holder.setText(R.id.kk_item_quick_entry_name, maCity.name);
            } else {
                holder.setText(R.id.kk_item_quick_entry_name, item.des);
            }
            holder.setImageDrawable(R.id.kk_item_quick_entry_avatar, LocationIconUtil.getLocationIcon());
        } else {
            List<StringPair> languagePack = item.languagePack;
            if(languagePack != null && !languagePack.isEmpty()){
                String pickedLocalizedName = pickLocalizedName(languagePack);
                holder.setText(R.id.kk_item_quick_entry_name,
                        TextUtils.isEmpty(pickedLocalizedName) ? item.des : pickedLocalizedName);
            } else {
                holder.setText(R.id.kk_item_quick_entry_name, item.des);
            }
            GlideImageUtil.loadImageWithDrawable(mContext, item.icon_url, itemBackground,
                    (ImageView) holder.getView(R.id.kk_item_quick_entry_avatar));
        }
    }

    /**
     * Walks the locales in preference order and, for each, scans the pairs. A name like
     * language_country must match both parts, while a bare language matches on language alone, and
     * the first hit wins. For example, locales [fr_FR, en_US] with pairs [en, fr_FR] give the
     * fr_FR value, because French is checked first. Returns null when nothing matches, and also
     * stops at the first null pair or empty name, even if later pairs would match.
     */
    public String pickLocalizedName(List<StringPair> list){
        // Resources.getSystem() gives the device's system locales, not any locale set on the app's
        // own resources.
        LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        for (int i = 0; i < localeListCompat.size(); i++){
            Locale l = localeListCompat.get(i);
            for(int j = 0; j < list.size(); j++){
                StringPair stringPair = list.get(j);
                if(stringPair == null){
                    return null;
                }
                String name = stringPair.name;
                if(TextUtils.isEmpty(name)){
                    return null;
                }
                String[] languageAndCountry = name.split("_");
                // Only the first two parts are compared, so a name like zh_CN_x is checked as zh
                // and CN.
                if(languageAndCountry.length >= 2){
                    if(l.getCountry().equals(languageAndCountry[1]) && l.getLanguage().equals(languageAndCountry[0])){
                        return stringPair.value;
                    }
                } else {
                    if(l.getLanguage().equals(languageAndCountry[0])){
                        return stringPair.value;
                    }
                }
            }
        }
        return null;
    }

}
