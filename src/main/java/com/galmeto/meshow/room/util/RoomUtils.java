/*
 * Static helpers for live-room screens. They open other screens by intent, build drawables and
 * dialogs, format times, counts and durations, and map levels, ranks and codes to sizes or
 * resources. They also send one-to-one IM messages. Many target activities are looked up with
 * Class.forName, so when a class is absent the exception is printed and nothing opens. The main
 * branching path is showForceExitDialog: it reads a server Bundle, swaps in a local message by
 * exit tag, then routes to showDialogAndExit, a login or buy-VIP prompt built with showDialogFull,
 * or showCommonExitDialog. User and server state is read from the AppSettings and CommonSetting
 * singletons, and the class itself holds only a log tag.
 */
package com.galmeto.meshow.room.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.message.http.FollowTask;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.rest.ApiRestfulManager;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.SharePopup;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.im.ImKeyboardPopup;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.request.ServerListRequest;
import com.galmeto.meshow.room.luckcashbag.LuckCashBagSendDialog;
import com.galmeto.meshow.room.sns.httpparser.PostersParser;
import com.galmeto.meshow.room.struct.PlayItem;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.noober.background.drawable.DrawableCreator;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends AppUtils so its inherited static helpers (toasts, dp conversion, showDialogAndExit,
 * activity checks) can be called unqualified. Unqualified calls to showDialogFull resolve to the
 * version declared here.
 */
@NBSInstrumented
public class RoomUtils extends AppUtils {
    /**
     * Log tag for most DebugLog calls here; a few calls pass their own literal tag instead.
     */
    private static final String TAG = "f";

    /**
     * Toggles ServerUrls.flag between the two server setups after confirmation. setDebugStatus
     * receives the flag, so true means debug, and the button text names the mode a tap switches
     * to.
     */
    public static void showChangeServerDialog(final Context context) {
        showDialogFull(context,
                null, "Change Server?", ServerUrls.flag ? "release" : "debug", (dialog, which) -> {
                    dialog.dismiss();
                    // Logs out before the flag flips, so the session is dropped under the settings
                    // it was created with.
                    CommonSetting.getInstance().logout();
                    ServerUrls.flag = !ServerUrls.flag;
                    CommonSetting.getInstance().setDebugStatus(ServerUrls.flag);
                    StatisticsSwitch.updateStatisticsUrls();
                    AppUtils.showShortToast("DEBUG = " + ServerUrls.flag);
                    // Cancels pending requests on both HTTP managers before the guest-user request
                    // below goes to the newly selected server.
                    ApiManager.getInstance().cancelAll();
                    ApiRestfulManager.getInstance().cancelAll();
                    HttpManager2.getInstance().getMobileGuestUser();
                }, AppUtils.getStringRes(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(),
                false);
    }

    /**
     * Fetches the posters list and chooses the screen from the result. A successful non-empty list
     * starts the push room for the current user; a successful empty or null list shows a dialog
     * that offers the posters list instead. An unsuccessful result does nothing.
     */
    private static void openPushRoomOrPosters(final Context context) {
        if (context == null) {
            DebugLog.error(TAG, "Context == null");
            return;
        }
        // The callback runs when the dispatcher finishes the request submitted at the end of this
        // method. It captures context, so the context must still be usable at that time.
        ServerListRequest request = new ServerListRequest(context, new ResultCallback2<PostersParser>() {
            @Override
            public void onResult(PostersParser result) throws Exception {
                if (result.isSuccess()) {
                    ArrayList<PlayItem> playItems = result.posters;
                    if (playItems != null && !playItems.isEmpty()) {
                        try {
                            Intent intent = new Intent(context,
                                    Class.forName("com.galmeto.kkpush.activity.KKPushRoomActivity"));
                            // The room id is the logged-in user's own id, so the push room opens
                            // as that user's own room.
                            intent.putExtra("roomId", AppSettings.getInstance().getUserId());
                            intent.putExtra("screenType", BitFlags.secondFlagTypeOne);
                            // Constant room-source code passed to the push room, together with the
                            // screen-type flag from BitFlags.
                            intent.putExtra("roomSource", 9);
                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The explicit AppUtils.showDialogFull is used here. The dialog can be
                        // cancelled, and the cancel button only dismisses it.
                        AppUtils.showDialogFull(context,
                                null,
                                context.getString(R.string.kk_check_kaibo_tip),
                                context.getString(R.string.kk_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int i) {
                                        try {
                                            Intent intent = new Intent(context,
                                                    Class.forName("com.galmeto.meshow.main" +
                                                            ".PostersListActivity"));
                                            context.startActivity(intent);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, context.getString(R.string.kk_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int i) {
                                        dialogInterface.dismiss();
                                    }
                                }, true);
                    }
                }
            }
        });
        // The request only runs once it is submitted; building it above sends nothing.
        TaskDispatcher.getInstance().submit(request);
    }

    /**
     * Reads the user's group as JSON from CommonSetting. An empty string or JSON that fails to
     * parse returns silently, with no chat opened.
     */
    public static void openCurrentGroupChat(final Context context) {
        String groupInfoStr = CommonSetting.getInstance().getUserGroupInfo();
        if (TextUtils.isEmpty(groupInfoStr))
            return;
        GroupInfo groupInfo = GsonUtil.fromJson(groupInfoStr, GroupInfo.class);
        if (groupInfo == null)
            return;
        // The raw group id is converted by ImUtils.groupId into the IM group identifier that
        // openGroupChat expects.
        openGroupChat(context, ImUtils.groupId(groupInfo.id));
    }


    /**
     * Entry point for starting a broadcast. Below API 19 it shows a toast; with network type code
     * 0 (no connection) it shows an error dialog; otherwise it runs openPushRoomOrPosters.
     */
    public static void checkAndOpenPushRoom(final Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            AppUtils.showToastCompat(context, R.string.kk_system_too_old_tip);
        } else if (AppUtils.getNetworkTypeCode(context) == 0) {
            AppUtils.showRoomErrorDialog(context, R.string.kk_error_no_network);
        } else {
            openPushRoomOrPosters(context);
        }
    }

    /**
     * Reads the asset kktv/rule.dat as UTF-8 text. Any exception is printed and an empty string is
     * returned.
     */
    public static String readRuleText(Context context) {
        StringBuilder rule = new StringBuilder();
        try {
            InputStream inputStream = context.getResources().getAssets().open("kktv/rule.dat");
            // available() is taken as the whole file size, and a single read fills a buffer of
            // that length.
            final int available = inputStream.available();
            byte[] btye = new byte[available];

            inputStream.read(btye);

            inputStream.close();

            rule.append(new String(btye, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule.toString();
    }

    public static void openTreasureActivity(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, Class.forName(
                    "com.galmeto.meshow.treasure.view.TreasureActivity"));
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //返回空心背景
    public static Drawable createOutlineDrawable() {
        // Corner radius 22dp, fill color 0 (fully transparent) and a 1dp grey stroke, so only the
        // outline is drawn.
        return new DrawableCreator.Builder()
                .setCornersRadius(dpToPxApp(22)).setSolidColor(0)
                .setStrokeColor(ResUtil.getColor2(R.color.kk_D4D5D6))
                .setStrokeWidth(dpToPxApp(1))
                .build();
    }

    /**
     * Pill shape with the same 22dp corners as the outline drawable, a pink-to-magenta gradient
     * and a 30% black ripple on touch.
     */
    public static Drawable createGradientDrawable() {
        return new DrawableCreator.Builder()
                .setCornersRadius(dpToPxApp(22))
                .setGradientColor(ResUtil.getColor2(R.color.kk_EE53BF),
                        ResUtil.getColor2(R.color.kk_d9298b))
                .setGradientAngle(360)
                .setRipple(true, ResUtil.getColor2(R.color.kk_black_30))
                .build();
    }

    /**
     * Splits the stored comma-separated MD5 string into a list and skips empty items, so "a,,b"
     * gives [a, b]. An empty or null setting gives an empty list, never null.
     */
    public static List<String> getConfigStringList() {
        List<String> list = new ArrayList<>();
        String emo = AppSettings.getInstance().getEmoMd5String();
        if (!TextUtils.isEmpty(emo)) {
            String[] upMd5 = emo.split(",");
            for (int i = 0; i < upMd5.length; i++) {
                String str = upMd5[i];
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
        }
        return list;
    }

    /**
     * True only when the current room id parses to an int from 40000 through 40999 inclusive. For
     * example, 40999 gives true and 41000 gives false.
     */
    public static boolean isSpecialRoomId() {
        String roomId = AppSettings.getInstance().getRoomIdString();
        try {
            // A null or non-numeric id throws NumberFormatException, which the empty catch absorbs
            // so the method falls through to false.
            int rId = Integer.parseInt(roomId);
            if (rId >= 40000 && rId < 41000) {
                return true;
            }
        } catch (NumberFormatException e) {

        }


        return false;
    }

    public static boolean isUnknownDevice() {
        // Compares Build.SERIAL with the literal "unknown" and nothing else; any other serial
        // counts as a known device.
        if (Build.SERIAL.equals("unknown")) {
            return true;
        }
        return false;
    }

    /**
     * Starts the report screen by class name. The target user's id and nickname go in extras whose
     * keys carry the room package prefix.
     */
    public static void openUserReport(Context context, long playerId, String nickName) {
        try {
            Intent intent = new Intent(context, Class.forName(
                    "com.galmeto.meshow.userreport.UserReport"));
            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", playerId);
            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Solid red-pink rectangle with 6dp corners.
     */
    public static Drawable createRedRoundDrawable() {
        return  new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(6))
                .setSolidColor(ResUtil.getColor2(R.color.kk_FF4F60))
                .build();
    }

    /**
     * Maps a level to its icon width in pixels by scaling a dp width with CommonConfig.density.
     * Levels 0–10 get 26, 11–21 get 38, 22–27 get 40, 28 gets 50 and 29 or more get 55. Negative
     * levels return 0. For example, level 15 at density 2.0 gives (int)(38 × 2.0) = 76.
     */
    public static int getLevelIconWidth(int level) {
        if (level >= 0 && level <= 10)
            return (int) (26 * CommonConfig.density);
        else if (level >= 11 && level <= 21)
            return (int) (38 * CommonConfig.density);
        else if (level >= 22 && level <= 27)
            return (int) (40 * CommonConfig.density);
        else if (level == 28)
            return (int) (50 * CommonConfig.density);
        else if (level >= 29)
            return (int) (55 * CommonConfig.density);
        return 0;
    }

    /**
     * Subtracts 5 from the level when the app locale's language is "en", otherwise 2; for example,
     * level 12 becomes 7 in English and 10 elsewhere.
     */
    public static int getLevelOffset(Context mContext, int level) {
        String lan = mContext.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        if (lan.equals("en")) {
            return level - 5;
        } else {
            return level - 2;
        }
    }

    /**
     * 获取多久前的字符串描述
     */
    public static String getTimeAgoText(final Context context, final long publishTime) {
        // A publishTime of 0 means no time and returns null. Any other value is compared with now
        // in milliseconds, in either direction.
        long current = System.currentTimeMillis();
        if (publishTime == 0) {
            return null;
        }
        long elapse = current - publishTime;
        boolean past = true;
        // A future time sets past to false and keeps the absolute gap, so the same field split
        // below serves both the "ago" and the "after" strings.
        if (elapse < 0) {
            past = false;
            elapse = -elapse;
        }
        // Hours are whole hours of the gap, days come from hours, and minutes are what is left
        // after the whole hours. For example, 90 minutes gives hours 1 and minutes 30; 50 hours
        // gives days 2, and the days branch below wins.
        int hours = (int) (elapse / (1000 * 60 * 60));
        int days = hours / 24;
        int minutes = (int) ((elapse % (1000 * 60 * 60)) / (1000 * 60));
        // A gap under one minute is raised to one minute. In the past branch this hits the "right
        // ago" string; in the future branch it gives "1" with the minutes-after string.
        if (minutes == 0 && hours == 0) {
            minutes = 1;
        }

        StringBuilder dateString = new StringBuilder();

        if (past) {
            // Branches are checked in order: days, then hours with minutes, then minutes only,
            // then whole hours. Each result uses exactly one localized format.
            if (days > 0) {
                dateString.append(context.getString(R.string.kk_play_days_ago, String.valueOf(days)));
            } else if (hours > 0 && minutes > 0) {
                dateString.append(context.getString(R.string.kk_play_hours_min_ago, String.valueOf(hours), String.valueOf(minutes)));
            } else if (hours == 0 && minutes > 0) {
                if (minutes == 1) {
                    dateString.append(context.getString(R.string.kk_play_right_ago));
                } else {
                    dateString.append(context.getString(R.string.kk_play_min_ago, String.valueOf(minutes)));
                }
            } else if (hours > 0 && minutes == 0) {
                dateString.append(context.getString(R.string.kk_play_hours_ago, String.valueOf(hours)));
            }
        } else {
            if (days > 0) {
                dateString.append(context.getString(R.string.kk_play_days_after, String.valueOf(days)));
            } else if (hours > 0 && minutes > 0) {
                dateString.append(context.getString(R.string.kk_play_hours_min_after, String.valueOf(hours), String.valueOf(minutes)));
            } else if (hours == 0 && minutes > 0) {
                dateString.append(context.getString(R.string.kk_play_min_after, String.valueOf(minutes)));
            } else if (hours > 0 && minutes == 0) {
                dateString.append(context.getString(R.string.kk_play_hours_after, String.valueOf(hours)));
            }
        }
        return dateString.toString();
    }

    /**
     * Shortens large counts to one decimal with a localized suffix. 1,234,567 gives count × 10 /
     * 1,000,000 = 12.35, rounded to 12, divided by 10 = 1.2, plus the million suffix. 15,678 gives
     * 156.78, rounded to 157, = 15.7, plus the thousands suffix. Counts under 1000 are printed as
     * they are.
     */
    public static String formatCount(Context context, long count) {
        String value;
        if (count / 1000000 >= 1) {
            // The cast to double before the division keeps the fraction, so Math.round works on
            // tenths; the final / 10 restores the scale.
            double v = (double) (Math.round(count * 10 / (double) 1000000)) / 10;
            value = v + context.getString(R.string.kk_rank_million);
        } else if (count / 1000 >= 1) {
            double v = (double) (Math.round(count * 10 / (double) 1000)) / 10;
            value = v + context.getString(R.string.kk_rank_ten_thousand);
        } else {
            value = String.valueOf(count);
        }

        return value;
    }

    // 格式化动态时间
    public static String formatDynamicTime(Context context, long publishTime) {
        // Returns null for a zero time and for any time later than now; past times get a label
        // based on calendar fields in the default time zone.
        long current = System.currentTimeMillis();
        if (publishTime == 0) {
            return null;
        }
        long elapse = current - publishTime;
        if (elapse < 0) {
            return null;
        }
        int toYear, toMonth, toDay, toHours, toMinutes, pYear, pMonth, pDay;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(current));
        toYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to both month values; only equality and
        // same-month day differences are used below.
        toMonth = calendar.get(Calendar.MONTH) + 1;
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(new Date(publishTime));
        pYear = calendar.get(Calendar.YEAR);
        pMonth = calendar.get(Calendar.MONTH) + 1;
        pDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 1000*60*60*24 = 86,400,000 still fits in an int, so the whole-day count and the
        // remainder use int constants against the long gap.
        int days = (int) (elapse / (1000 * 60 * 60 * 24));
        long overflow = elapse % (1000 * 60 * 60 * 24);
        toHours = (int) (overflow / (1000 * 60 * 60));
        toMinutes = (int) ((overflow % (1000 * 60 * 60)) / (1000 * 60));

        StringBuilder dateString = new StringBuilder();
        // A time from an earlier calendar year always shows a full yyyy/MM/dd date. Within the
        // same year, the elapsed-day count decides between a relative label and MM/dd.
        if (toYear == pYear) {
            if (days > 0) {
                // Yesterday and "N days ago" both use the calendar day difference, and only inside
                // the same month. A gap across a month boundary falls to MM/dd even if it is only
                // two days.
                if (toMonth == pMonth && (toDay - pDay == 1))
                    dateString.append(context.getString(R.string.kk_dynamic_yesterday));
                else if (toMonth == pMonth && (toDay - pDay <= 7)) {
                    dateString.append((toDay - pDay) + context.getString(R.string.kk_dynamic_days_ago));
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
                    dateString.append(simpleDateFormat.format(new Date(publishTime)));
                }
            } else {
                // A gap under 24 hours is shown as whole hours, then whole minutes, then "now",
                // even when the time is on the previous calendar day.
                if (toHours > 0) {
                    dateString.append(toHours + " " + context.getString(R.string.kk_dynamic_hour));
                } else if (toMinutes > 0) {
                    dateString.append(toMinutes + " " + context.getString(R.string.kk_dynamic_minute));
                } else {
                    dateString.append(context.getString(R.string.kk_dynamic_now));
                }
            }
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            dateString.append(simpleDateFormat.format(new Date(publishTime)));
        }

        return dateString.toString();
    }

    /*
    时间转换方法
     */
    public static String formatDurationMinutes(long d) {
        // The value is scaled to milliseconds and split back into hours and minutes. A negative
        // input gives negative parts and no padding.
        long baseTime = d * 60 * 1000;
        long hours = baseTime / 3600000;
        long minute = (baseTime - hours * 3600000) / (60 * 1000);
        String hourString, minuteString;
        if (hours < 10) {
            hourString = "0" + hours;
        } else {
            hourString = "" + hours;
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }
        if (hours > 0) {
            return hourString + ":" + minuteString;
        } else {
            return "00:" + minuteString;
        }
    }

    /**
     * Position 0 maps to the first rank badge, position 19 to the twentieth, and any other value,
     * negative ones included, also to the twentieth.
     */
    public static int getRankIconRes(int position) {
        int res = 0;

        int pos = position;
        switch (pos) {
            case 0:
                res = R.drawable.kk_new_rank_1;
                break;
            case 1:
                res = R.drawable.kk_new_rank_2;
                break;
            case 2:
                res = R.drawable.kk_new_rank_3;
                break;
            case 3:
                res = R.drawable.kk_rank4;
                break;
            case 4:
                res = R.drawable.kk_rank5;
                break;
            case 5:
                res = R.drawable.kk_rank6;
                break;
            case 6:
                res = R.drawable.kk_rank7;
                break;
            case 7:
                res = R.drawable.kk_rank8;
                break;
            case 8:
                res = R.drawable.kk_rank9;
                break;
            case 9:
                res = R.drawable.kk_rank10;
                break;
            case 10:
                res = R.drawable.kk_rank11;
                break;
            case 11:
                res = R.drawable.kk_rank12;
                break;
            case 12:
                res = R.drawable.kk_rank13;
                break;
            case 13:
                res = R.drawable.kk_rank14;
                break;
            case 14:
                res = R.drawable.kk_rank15;
                break;
            case 15:
                res = R.drawable.kk_rank16;
                break;
            case 16:
                res = R.drawable.kk_rank17;
                break;
            case 17:
                res = R.drawable.kk_rank18;
                break;
            case 18:
                res = R.drawable.kk_rank19;
                break;
            case 19:
                res = R.drawable.kk_rank20;
                break;
            default:
                res = R.drawable.kk_rank20;
                break;

        }
        return res;
    }

    /**
     * Only ranks 0, 1 and 2 have a season badge; any other rank returns null, which callers must
     * handle.
     */
    public static Drawable getPkSeasonRankDrawable(int rank) {
        switch (rank) {
            case 0:
                return ResUtil.getDrawable2(R.drawable.kk_pk_season_rank_num_1);
            case 1:
                return ResUtil.getDrawable2(R.drawable.kk_pk_season_rank_num_2);
            case 2:
                return ResUtil.getDrawable2(R.drawable.kk_pk_season_rank_num_3);
            default:
                return null;
        }
    }

    /**
     * Room types 4, 7, 8 and 9 share the official badge; 5 gets the agency badge and 11 the
     * agency-assistant badge. Every other type returns 0, meaning no icon.
     */
    public static int getRoomOfficialIcon(int roomType) {
        int resId = 0;
        switch (roomType) {
            case 4:
                resId = R.drawable.kk_room_offical_icon;
                break;
            case 5:
                resId = R.drawable.kk_room_agency_icon;
                break;
            case 7:
                resId = R.drawable.kk_room_offical_icon;
                break;
            case 8:
                resId = R.drawable.kk_room_offical_icon;
                break;
            case 9:
                resId = R.drawable.kk_room_offical_icon;
                break;
            case 11:
                resId = R.drawable.kk_agency_assistant_icon;
                break;
        }
        return resId;
    }

    /**
     * Decides from the current user's settings whether a gift with this restriction code is
     * blocked. Code 0 is never blocked and unknown codes are always blocked. The codes 4, 5 and 6
     * are the same ones whose explanations showGiftLimitDialog shows.
     */
    public static boolean isGiftRestricted(int giftId) {
        if (giftId == 0) {
            return false;
        } else {
            switch (giftId) {
                case 4:
                    // Code 4 is blocked below rich level 11; level 10 is blocked and 11 is
                    // allowed.
                    return (AppSettings.getInstance().getRichLevel()) < 11;
                case 5:
                    int nobleId = AppSettings.getInstance().getPrettyId();
                    // Code 5 is allowed only for a positive pretty id of at most five digits. For
                    // example, 12345 passes and 123456 or 0 is blocked.
                    if (nobleId <= 0 ||
                            String.valueOf(nobleId).length() > 5) {
                        return true;
                    } else {
                        return false;
                    }

                case 6:
                    int magic = AppSettings.getInstance().getPrettyId();
                    // Code 6 is stricter at four digits: 1234 passes, while 12345 is blocked here
                    // even though it passes code 5.
                    if (magic <= 0 ||
                            String.valueOf(magic).length() > 4) {
                        return true;
                    } else {
                        return false;
                    }

                default:
                    return true;
            }
        }
    }

    /**
     * Parses a "yyyy.MM" string into epoch milliseconds for the start of that month in the default
     * time zone, returned as a decimal string. A parse failure is printed and returns null.
     */
    public static String parseYearMonthTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
        String dateTime = null;
        try {
            dateTime = String.valueOf(formatter.parse(time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Same as openWebView but also sends the titleBg int extra. An empty or null url opens
     * nothing.
     */
    public static void openWebViewWithBg(Context context, String title, String url,
                                         int titleBg) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ActionWebview.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("titleBg", titleBg);
        context.startActivity(intent);
    }

    /** Opens the Lucky Paisa guide page, as the play center's entry does. */
    public static void openLuckyPaisa(Context context) {
        // The domain of the configured URL is rewritten by AppUtils.replaceDomain before the web
        // view opens it.
        openWebView(context, context.getString(R.string.kk_Lucky_Paisa),
                AppUtils.replaceDomain(ServerUrl.LUCK_PAISA_URL.getUrl()));
    }

    /**
     * Starts ActionWebview with title and url extras, unless the url is empty or null.
     */
    public static void openWebView(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ActionWebview.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Passes the value straight to formatDynamicTime, which treats it as epoch milliseconds, not
     * seconds.
     */
    public static String getRelativeTimeLabel(Context c, long unixTimestamp) {
        return formatDynamicTime(c, unixTimestamp);
    }

    /**
     * 格式化动态时间
     */
    public static String getRelativeTimeText(Context c, long time) {
        // Same delegation as getRelativeTimeLabel; the two methods return identical results.
        return formatDynamicTime(c, time);
    }

    /**
     * Opens the shop in the action web view, with the room id appended as the fromRoom query
     * value. Type 0 selects the VIP purchase page and every other type the car page. The result is
     * requested with request code 1, so the calling activity's onActivityResult sees code 1.
     */
    private static void openShopWebView(Activity activity, long roomId, int type) {
        if (activity == null || !(activity instanceof Activity)) {
            return;
        }
        Intent intent = AppUtils.getActionWebviewIntent(activity);
        // getActionWebviewIntent can return null, in which case nothing opens.
        if (intent == null)
            return;
        if (type == 0)
            intent.putExtra("url", ServerUrl.KK_SHOP_BUY_VIP_GO.getUrl() + "?fromRoom=" + roomId);
        else
            intent.putExtra("url", ServerUrl.KK_SHOP_CAR_URL.getUrl() + "?fromRoom=" + roomId);
        intent.putExtra("title", activity.getString(R.string.kk_kktv_shop_title));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Shows the dialog for a server-forced exit, driven by the Bundle keys read below. data must
     * not be null. The first switch may replace the message, and the second switch chooses the
     * dialog type. Returns the dialog shown, or whatever the chosen helper returns.
     */
    public static Dialog showForceExitDialog(final BaseRoomFragment fragment, final long roomId, Bundle data) {
        DebugLog.warn("TAG", "showForceExitDialog");
        int forceExitTag = data.getInt("forceTag");
        CharSequence title = data.getCharSequence("forceTitle");
        CharSequence msgStr = data.getCharSequence("forceMsg");
        CharSequence forcePositiveStr = data.getCharSequence("forcePositiveStr");
        CharSequence forcePositiveUrl = data.getCharSequence("forcePositiveUrl");
        CharSequence forceCancelStr = data.getCharSequence("forceCancelStr");
        CharSequence forceCancelUrl = data.getCharSequence("forceCancelUrl");

        DebugLog.info(TAG, "tag = " + forceExitTag);
        DebugLog.info(TAG, "title = " + title);
        DebugLog.info(TAG, "msg = " + msgStr);
        DebugLog.info(TAG, "forcePositiveStr = " + forcePositiveStr);
        DebugLog.info(TAG, "forcePositiveUrl = " + forcePositiveUrl);
        DebugLog.info(TAG, "forceCancelStr = " + forceCancelStr);
        DebugLog.info(TAG, "forceCancelUrl = " + forceCancelUrl);

        // Most tags replace the server message with a fixed local string. Tags with no case here,
        // such as 13, 18, 19 or 24, keep the server's forceMsg.
        switch (forceExitTag) {
            case 1:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_1);
                break;
            case 2:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_2);
                break;
            case 3:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_3);
                break;
            case 4:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_4);
                break;
            case 5:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_5);
                break;
            case 6:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_6);
                break;
            case 7:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_7);
                break;
            case 8:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_8);
                break;
            case 9:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_9);
                break;
            case 10:
                // Tag 10 uses its own text only when the user's level is 1 and the user is this
                // room's owner (current user id equals roomId); otherwise it falls back to the tag
                // 8 text. For example, a level-1 user in their own room sees the tag 10 message.
                if (CommonSetting.getInstance().getLevel() == 1 &&
                        CommonSetting.getInstance().getCurrentUserId() == roomId) {
                    msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_10);
                } else {
                    msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_8);
                }
                break;
            case 11:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_11);
                break;
            case 12:
                if (CommonSetting.getInstance().getLevel() == 1 &&
                        CommonSetting.getInstance().getCurrentUserId() == roomId) {
                    msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_12);
                } else {
                    msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_8);
                }
                break;
            case 14:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_14);
                break;
            case 15:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_15);
                break;
            case 16:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_16);
                break;
            case 17:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_17);
                // Besides setting the text, tag 17 clears the logged-in state through
                // onLogoutCleanup before the dialog is shown.
                AppUtils.onLogoutCleanup();
                break;
            case 20:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_20);
                break;
            case 21:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_21);
                break;
            case 22:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_22);
                break;
            case 23:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_23);
                break;
            case 25:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_25);
                break;
            case 26:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_26);
                break;
            case 28:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_28);
                break;
            case 29:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_29);
                break;
            case 30:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_30);
                break;
            case 32:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_32);
                break;
            case 33:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_33);
                break;
            case 34:
                msgStr = fragment.getRoomView().getString(R.string.kk_room_force_exit_34);
                // Tag 34 first dismisses any open login dialog on the room activity, then clears
                // the logged-in state like tag 17.
                AppUtils.dismissLoginDialog((Context) fragment.getRoomView());
                AppUtils.onLogoutCleanup();
                break;
            case 100:
                msgStr = fragment.getRoomView().getString(R.string.kk_error_timeout);
                break;
        }

        DebugLog.warn(TAG, "msgStr = " + msgStr);
        // Routing by tag: plain exit dialogs; tags 4 and 6 offer login; tags 5, 7 and 22 offer VIP
        // purchase; tag 8 drops the token and shows the login-invalid dialog. Every tag not listed
        // goes to showCommonExitDialog with the server-provided buttons.
        switch (forceExitTag) {
            case 1:
            case 2:
            case 3:
            case 9:
            case 10:
            case 11:
            case 12:
            case 25:
            case 26:
            case 34:
            case 100:
                return AppUtils.showDialogAndExit(fragment.getRoomView(), msgStr);
            case 4:
            case 6:
                // A missing server title is replaced by the app name.
                if (title == null) {
                    title = ResUtil.getAppName();
                }

                DialogInterface.OnClickListener mOkButtonListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent LoginRegIntent;
                        try {
                            // The login screen is found by class name. On failure, the click only
                            // prints the stack trace and the room stays open.
                            LoginRegIntent = new Intent(fragment.getRoomView(), Class.forName
                                    ("com.galmeto.meshow.account.UserLogin"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // backClass and roomId tell the login screen where to return after it
                        // finishes.
                        LoginRegIntent.putExtra("backClass", CommonConfig.gameChatroomName);
                        DebugLog.info("onClick", "mRoomId->" + roomId);
                        LoginRegIntent.putExtra("roomId", roomId);
                        fragment.getRoomView().startActivity(LoginRegIntent);
                    }

                };
                DialogInterface.OnClickListener mCancelButtonListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fragment.getRoomView() != null &&
                                fragment.getRoomView() instanceof Activity) {
                            fragment.getRoomView().finish();
                        }
                    }
                };
                return showDialogFull(fragment.getRoomView(), title, msgStr, fragment.getRoomView().getString(
                        R.string.kk_room_force_exit_dialog_login), mOkButtonListener, fragment.getRoomView().getString
                        (R
                                .string.kk_cancel), mCancelButtonListener, false);
            case 5:
            case 7:
            case 22:
                String appName = ResUtil.getAppName();
                DialogInterface.OnClickListener mBuyVipListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Room id 0 and type 0 open the VIP page with fromRoom=0. The room
                        // activity is then finished right away.
                        openShopWebView(fragment.getRoomView(), 0, 0);
                        fragment.getRoomView().finish();
                    }
                };

                DialogInterface.OnClickListener mOtherButtonListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fragment.getRoomView() != null &&
                                fragment.getRoomView() instanceof Activity) {
                            fragment.getRoomView().finish();
                        }
                    }
                };

                return showDialogFull(fragment.getRoomView(), appName, msgStr,
                        fragment.getRoomView().getString(R.string.kk_room_force_exit_dialog_buy_vip),
                        mBuyVipListener,
                        fragment.getRoomView().getString(R.string.kk_cancel), mOtherButtonListener, false);
            case 8:
                // The token is cleared before the dialog is shown, so later requests from this
                // session no longer send it.
                CommonSetting.getInstance().setToken(null);
                return AppUtils.showLoginInvalidDialogInRoom(fragment, ResUtil.getAppName(), String.valueOf(msgStr), true);
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 23:
            case 28:
            case 29:
            case 30:
                return AppUtils.showDialogAndExit(fragment.getRoomView(), msgStr);
            default:
                return showCommonExitDialog(fragment.getRoomView(), forceExitTag, roomId, title, msgStr,
                        forcePositiveStr, forcePositiveUrl, forceCancelStr, forceCancelUrl);
        }
    }

    public static void openGroupChat(Context context, String groupId) {
        MeshowIMDetailActivity.startConversation(context, groupId, TIMConversationType.Group, ImKeyboardPopup.ImPageMode.NEWS, false);
    }

    public static String wrapWithHash(String topic) {
        return "#" + topic + "#";
    }

    public static String parseDateTimeMillis(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String pstm = null;
        try {
            long msTime = formatter.parse(time).getTime();
            pstm = String.valueOf(msTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return pstm;
    }

    /**
     * Builds the generic exit dialog from the server's text and buttons. It returns null when the
     * context is not a live activity. Both click handlers and the cancel listener cast the context
     * to Activity.
     */
    @SuppressLint("InflateParams")
    private static Dialog showCommonExitDialog(final Context context, final int reason, final long roomid,
                                               CharSequence title, CharSequence msg, CharSequence positiveText,
                                               final CharSequence positiveUrl, CharSequence negativeText,
                                               final CharSequence negativeUrl) {
        if (!AppUtils.isActivityAlive(context)) {
            return null;
        }
        DebugLog.warn(TAG, "showCommonExitDialog");
        final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
        // Touching outside does nothing, but the back key cancels the dialog and the cancel
        // listener finishes the room.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DebugLog.warn(TAG, "onCancel");
                ((Activity) context).finish();
            }
        });
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.kk_room_tips_dialog, null);

        TextView titleView = dialogContent.findViewById(R.id.title);
        TextView msgView = dialogContent.findViewById(R.id.msg);
        Button nextBtn = dialogContent.findViewById(R.id.next_btn);
        Button cancelBtn = dialogContent.findViewById(R.id.cancel_btn);
        final View middleLine = dialogContent.findViewById(R.id.middle_line);
        // The divider is hidden first and shown again below only when a cancel button is present.
        middleLine.setVisibility(View.GONE);

        titleView.setText(title == null ? ResUtil.getAppName() : title);
        // A String message is parsed as HTML markup; any other CharSequence, such as the localized
        // strings set by showForceExitDialog, is shown as is.
        if (msg instanceof String) {
            msgView.setText(Html.fromHtml((String) msg));
        } else {
            msgView.setText(msg);
        }

        // A null positive text falls back to the localized exit-room label.
        nextBtn.setText(positiveText == null ? context.getString(R.string.kk_s_exit_room) : positiveText);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Activity room = ((Activity) context);
                // The activity is finished only when positiveUrl is empty; with a url the click
                // just dismisses. Reason 19 also starts the login screen for this room before
                // finishing.
                if (TextUtils.isEmpty(positiveUrl)) {
                    if (reason == 19) {
                        try {
                            Class<?> forName = Class.forName("com.galmeto.meshow.account.UserLogin");
                            Intent intent = new Intent(context, forName);
                            intent.putExtra("backClass", CommonConfig.gameChatroomName);
                            intent.putExtra("roomId", roomid);
                            room.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        room.finish();
                    } else {
                        room.finish();
                    }
                }
            }
        });

        // An empty or null negative text hides both the cancel button and its divider.
        if (TextUtils.isEmpty(negativeText)) {
            cancelBtn.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.VISIBLE);
            cancelBtn.setText(negativeText);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Activity room = ((Activity) context);
                    // The cancel click finishes the room only when negativeUrl is non-empty;
                    // otherwise it just closes the dialog.
                    if (!TextUtils.isEmpty(negativeUrl)) {
                        room.finish();
                    }
                }
            });
        }
        dialog.setContentView(dialogContent);
        dialog.show();
        return dialog;
    }

    /**
     * "id_version" of every emoticon pack cached on disk: each folder under the emoticon cache
     * with an emo.cfg, whose JSON gives the version (0 when absent or unreadable).
     */
    public static List<String> getCachedEmoIds() {
        List<String> ids = new ArrayList<>();
        // listFiles returns null when the cache directory is missing or unreadable, and the method
        // then returns an empty list.
        java.io.File[] dirs = new java.io.File(CommonConfig.emoCacheDir).listFiles();
        if (dirs == null) {
            return ids;
        }
        for (java.io.File dir : dirs) {
            java.io.File cfg = new java.io.File(dir, "emo.cfg");
            // Entries without a readable emo.cfg file, plain files included, are skipped.
            if (!cfg.isFile()) {
                continue;
            }
            int version = 0;
            try {
                byte[] data = java.nio.file.Files.readAllBytes(cfg.toPath());
                version = new org.json.JSONObject(new String(data, "UTF-8")).optInt("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A pack whose config cannot be read or parsed is still listed, with version 0; folder
            // "12" with version 3 yields "12_3".
            ids.add(dir.getName() + "_" + version);
        }
        return ids;
    }

    /** A duration in milliseconds as "hh:mm" (whole minutes), as formatDurationMinutes shows it. */
    public static String formatDuration(long ms) {
        // Integer division drops the leftover seconds: 150,000 ms gives 2 minutes and "00:02", and
        // 59,999 ms gives "00:00".
        return formatDurationMinutes(ms / (60 * 1000));
    }

    /** Epoch millis of 00:00:00 on the first day of a "yyyy-MM" month, in the default time zone. */
    public static long getMonthStartMillis(String dateTime) {
        // clear() zeroes all fields, so the result is midnight with 0 milliseconds rather than the
        // current time of day.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Characters 0–3 are read as the year and everything from index 5 as the month, so input
        // must have one separator at index 4. Other shapes throw NumberFormatException or
        // StringIndexOutOfBoundsException.
        cal.set(Integer.parseInt(dateTime.substring(0, 4)), Integer.parseInt(dateTime.substring(5)) - 1, 1);
        return cal.getTimeInMillis();
    }

    /** Epoch millis of 23:59:59 on the last day of a "yyyy-MM" month (formatYearMonthLast). */
    public static long getMonthEndMillis(String dateTime) {
        // Long.parseLong throws NumberFormatException if formatYearMonthLast returns null after a
        // failed parse.
        return Long.parseLong(formatYearMonthLast(dateTime));
    }

    /**
     * Returns the epoch milliseconds of 23:59:59 on the last day of a "yyyy-MM" month, as a
     * string. The month part is read from index 5 to the end.
     */
    public static String formatYearMonthLast(String dateTime) {
        Integer year = Integer.valueOf(dateTime.substring(0, 4));
        Integer month = Integer.valueOf(dateTime.substring(5, dateTime.length()));
        Calendar cal = Calendar.getInstance();
        if (year == null) {
            year = cal.get(Calendar.YEAR);//获取年份
        }
        if (month == null) {
            month = cal.get(Calendar.MONTH);//获取月份
        }
        // The day is set to 1 before the month changes. This stops the lenient calendar from
        // rolling over when today's day of month is greater than the target month's length, for
        // example the 31st moved into a 30-day month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum gives the real month length, including 29 for a leap-year February.
        final int lastDay = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // Formatting to seconds and parsing back through parseDateTimeMillis drops the current
        // milliseconds left in the calendar, so the result ends in 000.
        SimpleDateFormat timeformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endTime = timeformatter.format(cal.getTime());

        String stimestamp = parseDateTimeMillis(endTime);
        return stimestamp;
    }

    /**
     * Shows a KkDialog and returns it, or returns null without showing anything when the context
     * is not a live activity. A null button text leaves that button out.
     */
    public static Dialog showDialogFull(Context context, CharSequence title, CharSequence msg, CharSequence
            positiveText,
                                        DialogInterface.OnClickListener positiveListener, CharSequence negativeText,
                                        DialogInterface.OnClickListener negativeListener, boolean isCancelable) {
        if (!AppUtils.isActivityAlive(context)) {
            return null;
        }
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);

        builder.setTitle(title);
        builder.setMessage(msg);
        if (null != positiveText) {
            builder.setPositiveButton(String.valueOf(positiveText), positiveListener);
        }
        if (null != negativeText) {
            builder.setNegativeButton(String.valueOf(negativeText), negativeListener);
        }
        // When only one button is present, that button is colored pink.
        if (null == positiveText && null != negativeText) {
            builder.setNegativeColor(R.color.kk_standard_pink);
        }
        if (null == negativeText && null != positiveText) {
            builder.setPositiveColor(R.color.kk_standard_pink);
        }
        builder.setCancelable(isCancelable);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Explains why a gift cannot be sent, using the restriction codes of isGiftRestricted, and
     * offers a page about it in the action web view. Codes 4, 5 and 6 each set a message, a button
     * label and the page to open. Returns null when no web view intent can be built.
     */
    public static Dialog showGiftLimitDialog(Context context, int reqCode, long roomId) {
        DebugLog.warn(TAG, "isGiftLimited:" + reqCode);
        Intent intent;
        Dialog dialog = null;
        String msg = null;
        String btn = null;

        intent = AppUtils.getActionWebviewIntent(context);
        if (intent == null)
            return dialog;
        switch (reqCode) {
            case 4://财富等级不足
                msg = context.getString(R.string.kk_room_gift_belong_lv11);
                btn = context.getString(R.string.kk_room_gift_belong_btn_lv_instructions);
                intent.putExtra("title", context.getString(R.string.kk_room_gift_belong_btn_lv_instructions));
                intent.putExtra("url", "http://www.liveroom.example/m/help/rich_level.html");
                dialog = showGiftBelongsDialog(context, msg, btn, intent, 0);
                break;
            case 5:
                msg = context.getString(R.string.kk_room_gift_belong_pretty5);
                btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                intent.putExtra("title", context.getString(R.string.kk_room_gift_belong_pretty_title));
                // Codes 5 and 6 both open the pretty-number shop with this room as fromRoom; only
                // the message text differs.
                intent.putExtra("url", ServerUrl.KK_SHOP_PRETTY_URL.getUrl() + "?fromRoom=" + roomId);
                dialog = showGiftBelongsDialog(context, msg, btn, intent, 0);
                break;
            case 6://靓号等级不足
                msg = context.getString(R.string.kk_room_gift_belong_pretty4);
                btn = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                intent.putExtra("title", context.getString(R.string.kk_room_gift_belong_pretty_title));
                intent.putExtra("url", ServerUrl.KK_SHOP_PRETTY_URL.getUrl() + "?fromRoom=" + roomId);
                dialog = showGiftBelongsDialog(context, msg, btn, intent, 0);
                break;
            default:
                // Unknown codes show a generic message with an OK button and a null intent, so OK
                // only dismisses the dialog.
                dialog = showGiftBelongsDialog(context, context.getString(R.string.kk_room_gift_belong_else),
                        context.getString(R.string.kk_ok), null, 0);
                break;
        }

        return dialog;
    }

    /**
     * Gift-restriction dialog that closes on an outside touch. Its action button starts okIntent
     * for a result with requestCode, which needs the context to be an Activity. A null okIntent
     * makes the button only dismiss.
     */
    @SuppressLint("InflateParams")
    private static Dialog showGiftBelongsDialog(Context context, String msg, String otherBtn, final Intent okIntent,
                                                final int requestCode) {
        DebugLog.warn(TAG, "showGiftBelongsDialog:" + msg + "  " + otherBtn + "  " + requestCode);
        final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(true);
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.kk_game_room_gift_belong_dialog, null);

        TextView msgView = dialogContent.findViewById(R.id.msg);
        msgView.setText(msg);

        Button nextBtn = dialogContent.findViewById(R.id.ok_btn);
        nextBtn.setText(otherBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DebugLog.warn(TAG, "okIntent:" + okIntent);
                DebugLog.warn(TAG, "reqCode:" + requestCode);
                if (okIntent != null) {
                    ((Activity) context).startActivityForResult(okIntent, requestCode);
                }
            }
        });

        dialogContent.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogContent);

        dialog.show();

        return dialog;
    }

    /**
     * Handles links tapped inside a room by comparing the url with fixed addresses. The pay and
     * buy-prop links require a non-visitor user with a token and otherwise show login. Login and
     * register links show login, and the share link records a statistic and shares. Every path
     * returns false.
     */
    public static boolean handleRoomUrl(BaseRoomFragment fragment, String url, long roomId) {
        if ("http://www.liveroom.example/payFromRoom".equals(url)) {
            if (AppSettings.getInstance().isVisitor() || AppSettings.getInstance().getToken() == null) {
                fragment.getPresenter().showLogin();
                return false;
            } else {
                AppUtils.openPayments(fragment.getRoomView(), roomId);
                StatisticsReporter.insertNormalPage(fragment.getRoomView(), "300", "813");
            }
        } else if ("http://www.liveroom.example/loginFromRoom".equals(url)) {
            fragment.getPresenter().showLogin();
        } else if ("http://www.liveroom.example/registerFromRoom".equals(url)) {
            fragment.getPresenter().showLogin();
        } else if ("http://www.liveroom.example/buyPropFromRoom".equals(url)) {
            if (AppSettings.getInstance().isVisitor() || AppSettings.getInstance().getToken() == null) {
                fragment.getPresenter().showLogin();
                return false;
            } else {
                openShopWebView(fragment.getRoomView(), roomId, 0);
            }
        } else if ("http://www.liveroom.example/share".equals(url)) {
            StatisticsReporter.insertNormalPage(fragment.getRoomView(), "300", "814");
            fragment.getPresenter().share(0, null);
        } else if (!ServerUrl.BUY_TICKET_URL.getUrl().equals(url) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(fragment.getRoomView(), ActionWebview.class);
            intent.putExtra("url", url);
            intent.putExtra("title", fragment.getRoomView().getString(R.string.activity_notify));
            fragment.getRoomView().startActivity(intent);
        }
        return false;
    }

    /**
     * decode a scaled-down bitmap and center-crop it to width x height
     */
    public static Bitmap decodeThumbnail(String videoPath, final int width, final int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass only reads the image's dimensions into outWidth and outHeight and
            // allocates no pixels.
            opts.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(videoPath, opts);
            opts.inJustDecodeBounds = false;
            final int rate;
            final int widthRate = opts.outWidth / width;
            final int heightRate = opts.outHeight / height;
            // The smaller of the two size ratios is used, so both sides stay at least as large as
            // the target before cropping. For example, a 4000×3000 image with a 400×400 target
            // gives ratios 10 and 7, so the sample size is 7.
            rate = widthRate < heightRate ? widthRate : heightRate;
            // Images smaller than the target give a ratio of 0, which is raised to 1 (full size).
            opts.inSampleSize = (rate > 0) ? rate : 1;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(videoPath, opts);
            // 按目标宽高居中裁剪
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Fills the given popup helper with a share panel that reuses the helper's popup window and
     * shows it anchored at the bottom; the panel's cancel action dismisses the helper.
     */
    public static void showPopupMenu(Context context, final PopupHelper popupHelper, String weburl, String shareTitle, String shareDesc, String imgUrl) {
        SharePopup sharePopup = new SharePopup(context, weburl, shareTitle, shareDesc, imgUrl);
        sharePopup.setPopupWindow(popupHelper.getPopupWindow());
        sharePopup.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.dismiss();
            }
        });
        popupHelper.setContent(sharePopup);
        popupHelper.show(Gravity.BOTTOM);
    }

    /**
     * Starts the video player screen by class name with duration, media url and cover url extras;
     * if the class cannot be found, only a stack trace is printed.
     */
    public static void openNewsVideoPlayer(Context context, int duration, String videoPath, String videoCover) {
        try {
            Intent intent = new Intent(context, Class.forName(
                    "com.galmeto.meshow.dynamic.NewsVideoPlayerActivity"));
            intent.putExtra("mediaDur", duration);
            intent.putExtra("mediaUrl", videoPath);
            intent.putExtra("imgUrl", videoCover);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showLuckCashBag(Context context, long roomId, int source) {
        // Builds the send dialog for this room and opens it through openDelayDialog; the source
        // argument is not passed on.
        LuckCashBagSendDialog dialog = new LuckCashBagSendDialog(context, roomId);
        dialog.openDelayDialog();
    }

    /**
     * Starts the safe-login screen with the abnormal-login details as the "param" extra.
     */
    public static void openSafeLogin(Activity activity, AbnormalLoginParam abnormalLoginParam) {
        try {
            Intent intent = new Intent(activity, Class.forName(
                    "com.galmeto.meshow.main.more.SafeLoginActivity"));
            intent.putExtra("param", abnormalLoginParam);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes enterFrom into every node of the given list, in place, and returns the same list. A
     * null or empty list, or an empty enterFrom, leaves the list as it was.
     */
    public static ArrayList<RoomNode> setEnterFrom(ArrayList<RoomNode> roomNodes, String enterFrom) {
        if (roomNodes == null || roomNodes.size() == 0 || TextUtils.isEmpty(enterFrom)) {
            return roomNodes;
        }
        int size = roomNodes.size();
        for (int i = 0; i < size; i++) {
            roomNodes.get(i).enterFrom = enterFrom;
        }
        return roomNodes;
    }

    /**
     * Sends a one-to-one IM message to the peer id derived from userId through ImUtils.bangId.
     */
    public static void sendPrivateMessage(long userId, final TIMMessage msg) {
        TIMConversation mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImUtils.bangId(userId));
        mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int code, String desc) {
                DebugLog.info("TIMConversation", "onError");
            }

            @Override
            public void onSuccess(TIMMessage sentMessage) {
                DebugLog.info("TIMConversation", "onSuccess");
                // On success, observers are notified with null, the conversation list is refreshed
                // with a FollowTask for the peer, and a MessageEvent goes out on EventBus2. On
                // error, the failure is only logged.
                MessageObservable.getInstance().dispatchMessage(null);
                // 刷新会话列表
                TaskDispatcher.getInstance().submit(new FollowTask(ImUtils.parseBangId(sentMessage.getConversation().getPeer()),
                        result -> DebugLog.info(TAG, "refreshPrivateSession onResponse")));

                MessageEvent event = new MessageEvent(-65471, 0L, 0, "", "", null);
                EventBus2.getInstance().post(event);
            }

        });
        // Observers are notified with the outgoing message right after sendMessage is called,
        // before the send result arrives.
        MessageObservable.getInstance().dispatchMessage(msg);
    }
}
