/*
 * Static helpers shared by the IM code. The identity helpers define the "group_<id>" and
 * "bang_<id>" strings that IdentityCache and ConversationDbHelper parse back into numeric ids, and
 * isInDoNotDisturb reads its quiet-window settings from CommonSetting.
 */
package com.galmeto.bangim.cache;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class ImUtils {

    public static String groupId(long id) {
        return "group_" + id;
    }

    /**
     * replaceAll removes every "group_" occurrence, so "group_42" gives 42. A remainder that is
     * not a long, such as "bang_42", prints a stack trace and returns -1.
     */
    public static long parseGroupId(String identify) {
        long id = -1;
        try {
            id = Long.parseLong(identify.replaceAll("group_", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }


    public static String bangId(long id) {
        return "bang_" + id;
    }

    /**
     * Uses the same scheme with "bang_": "bang_7" gives 7, while "group_7" gives -1.
     */
    public static long parseBangId(String identify) {
        long id = -1;
        try {
            id = Long.parseLong(identify.replaceAll("bang_", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("simple text", text));
    }

    // 隐藏输入法
    public static void hideKeyboard(Context context, EditText et) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && et != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes seconds. A timestamp of 0 yields an empty string, and so does a null result from
     * formatTimeAgo.
     */
    public static String formatTime(Context context, long timestamp) {
        if (timestamp == 0)
            return "";
        // 秒转毫秒，并减去 13 秒
        timestamp *= 1000;
        timestamp -= 13000;
        String result = AppUtils.formatTimeAgo(context, timestamp);
        return null == result ? "" : result;
    }

    /**
     * 判断是否在消息免打扰的时间段
     */
    public static boolean isInDoNotDisturb() {

        // Receiving notifications means never in the quiet period. Turned off without a time limit
        // means always in it.
        if (!CommonSetting.getInstance().isNotifyState()) {

            if (CommonSetting.getInstance().isNoDisturbTimeLimited()) {


                // Compares the hour and minute of the device's local time against the configured
                // start and end.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                int stHour = CommonSetting.getInstance().getNoDisturbStartHour();
                int stMin = CommonSetting.getInstance().getNoDisturbStartMinute();
                int endHour = CommonSetting.getInstance().getNoDisturbEndHour();
                int endMin = CommonSetting.getInstance().getNoDisturbEndMinute();

                // An equal start and end is treated as an empty window and returns false.
                if (stHour == endHour && stMin == endMin) {
                    return false;
                }

                // Start is earlier in the day than end, and the result is true when now lies
                // outside start..end, both ends inclusive. With 08:30–17:00, the times 08:00 and
                // 17:05 give true, while 12:00, 08:30 and 17:00 give false.
                if (stHour < endHour || (stHour == endHour && stMin < endMin)) {
                    return (hour < stHour
                            || (hour == stHour && min < stMin)
                            || hour > endHour
                            || (hour == endHour && min > endMin));
                } else if (stHour == endHour) {

                    // Same hour, with the start minute after the end minute. Only minutes strictly
                    // between them give true. With 10:40–10:20, the time 10:30 is true, and 10:20
                    // and 11:00 are false.
                    return (hour == stHour && min > endMin && min < stMin);
                } else {


                    // Start hour is after end hour. True means strictly between end and start:
                    // with 22:00–07:00, the times 07:01 and 21:59 are true, while 22:00, 23:30 and
                    // 07:00 are false.
                    return (hour == stHour && min < stMin)
                            || (hour == endHour && min > endMin)
                            || (hour > endHour && hour < stHour);
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public static Drawable getUnreadBackground(boolean twoLine) {
        if (twoLine) {
            return ResUtil.getDrawable2(R.drawable.kk_shape_un_read_num_round);
        } else {
            return ResUtil.getDrawable2(R.drawable.kk_shape_un_read_num_oval);
        }
    }
}
