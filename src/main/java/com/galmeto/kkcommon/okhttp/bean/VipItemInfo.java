/*
 * One VIP purchase option holding a validity period, original and current prices, a date unit and
 * a prop id. getNameStr turns dateUnit and periodOfValidity into a localized label.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;

@Keep
public class VipItemInfo {
    /*	periodOfValidity	Int		有效时间
        originalPrice	Long		原价
        dateUnit	Int		时间单位
        propPrice	Long		价格
        propId*/
    public int periodOfValidity;
    public long originalPrice;
    public int dateUnit;
    public long propPrice;
    public int propId;

    public String getNameStr() {
        // A dateUnit of 1 uses the week string. A dateUnit of 2 picks the month or months string
        // by count, so a periodOfValidity of 3 gives the months string formatted with 3. Any other
        // unit returns an empty string.
        if (this.dateUnit == 1) {
            return AppUtils.getStringFormatted(R.string.kk_vip_week, periodOfValidity);
        } else if (this.dateUnit == 2) {
            if (this.periodOfValidity == 1) {
                return AppUtils.getStringFormatted(R.string.kk_vip_month, periodOfValidity);
            } else {
                return AppUtils.getStringFormatted(R.string.kk_vip_months, periodOfValidity);
            }
        } else {
            return "";
        }
    }
}
