/*
 * Holds one process-wide ExtendedStats record for the current sponsor in a static field, where
 * null means there is none. It answers id, name, seat and remaining-time queries from that record.
 */
package com.galmeto.meshow.room.dateseat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class SponsorHelper {
    private static ExtendedStats sponsor;

    public static void setSponsor(ExtendedStats sponsor) {
        SponsorHelper.sponsor = sponsor;
    }

    public static ExtendedStats getSponsor() {
        return sponsor;
    }

    public static long getSponsorId() {
        return sponsor != null ? sponsor.getUserId() : 0;
    }

    public static String getSponsorName() {
        return sponsor != null ? sponsor.getNickName() : "";
    }

    public static boolean hasSponsor() {
        return sponsor != null;
    }

    /**
     * Unlike hasSponsor, this also treats a record whose user id is 0 or below as empty.
     */
    public static boolean isSponsorEmpty() {
        return sponsor == null || sponsor.getUserId() <= 0;
    }

    public static void clearSponsor() {
        sponsor = null;
    }

    public static boolean isSelfSponsor() {
        return isSponsor(CommonSetting.getInstance().getCurrentUserId());
    }

    public static boolean isSponsor(long targetId) {
        return sponsor != null && targetId == sponsor.getUserId();
    }

    public static String getLeftTimeText() {
        if (sponsor != null) {
            long currentTime = System.currentTimeMillis();
            // yearTotal is read as a start time in milliseconds and allTotal as a length in
            // seconds. With allTotal 7200 and 1800 s elapsed, leftTime is 5400.
            long usedTime = (currentTime - sponsor.yearTotal) / 1000;
            double leftTime = sponsor.allTotal - usedTime;
            return formatLeftTime(leftTime);
        } else {
            // Returns a bare "0" with no unit text when no sponsor is set.
            return "0";
        }
    }

    /**
     * Days round down, while hours and minutes round up. For example, 90000 s gives 1 day, 5400 s
     * gives 2 hours, 61 s gives 2 minutes, and 0 or below reads as the less-than prefix plus 1
     * minute.
     */
    public static String formatLeftTime(double leftTime) {
        String result;
        if (leftTime <= 0) {
            result = AppUtils.getStringRes(R.string.kk_date_sponsor_left_less) + "1" + AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_minute);
        } else if (leftTime >= 60 * 60 * 24) {
            result = AppUtils.getStringRes(R.string.kk_date_sponsor_left) + (long) (leftTime / (60 * 60 * 24)) + AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_one_day);
        } else if (leftTime >= 60 * 60) {
            result = AppUtils.getStringRes(R.string.kk_date_sponsor_left_less) + (long) Math.ceil(leftTime / (60 * 60)) + AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_hour);
        } else {
            result = AppUtils.getStringRes(R.string.kk_date_sponsor_left_less) + (long) Math.ceil(leftTime / 60) + AppUtils.getStringRes(com.galmeto.kkcommon.R.string.kk_minute);
        }
        return result;
    }

    public static boolean isSponsorSeat(int pos) {
        return sponsor != null && sponsor.seatNo == pos;
    }
}
