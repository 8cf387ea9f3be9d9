package com.galmeto.kkcommon.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.livecore.LiveBridge;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's shared helpers: units and resources, toasts and dialogs, network state, files,
 * formatting, and the intents that open the app's main screens (rooms, profile, login, payments).
 * Screens of the app module are opened by class name, since this module sits below it.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /** Intent keys that tell the login screen which sign-in to start right away. */
    public static final String moreLoginType = "moreLoginType";
    public static final String wechatLoginType = "wechatLoginType";
    public static final String qqLoginType = "qqLoginType";
    public static final String facebookLoginType = "facebookLoginType";
    public static final String googleLoginType = "googleLoginType";
    public static final String twitterLoginType = "twitterLoginType";
    public static final String instagramLoginType = "instagramLoginType";

    static final String LOGIN_ACTIVITY = "com.galmeto.meshow.account.UserLogin";
    static final String PROFILE_ACTIVITY = "com.galmeto.meshow.main.userprofile.UserProfileActivity";
    static final String WEB_ACTIVITY = "com.galmeto.meshow.ActionWebview";
    static final String PAYMENTS_ACTIVITY = "com.galmeto.fillmoney.PaymentsActivity";
    static final String ROOM_ACTIVITY = "com.galmeto.kkcommon.activity.KKRoomActivity";
    static final String ONE2ONE_ACTIVITY = "com.galmeto.meshow.room.one.room.One2OneRoom";
    static final String PUBLISH_ACTIVITY = "com.galmeto.meshow.main.publish.PublishActivity";
    static final String GROUP_SETTING_ACTIVITY = "com.galmeto.meshow.im.activity.IMGroupSettingActivity";
    static final String SET_PASSWORD_ACTIVITY = "com.galmeto.meshow.main.more.SetPassword";
    static final String UPDATE_ACTIVITY = "com.galmeto.meshow.main.MainActivity";

    /** Clicked in a retry dialog. */
    public interface RetryListener extends DialogInterface.OnClickListener {
    }

    /** Clicked in a one-button dialog. */
    public interface DialogClickListener extends DialogInterface.OnClickListener {
    }

    /** Gets the advertising id, or a failure when there is none. */
    public interface GaidCallback {
        void onSuccess(String gaId);

        void onFailure();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long lastClickTime;
    private static Dialog shownDialog;
    private static boolean loginBlackShowing;
    private static Dialog loginDialog;

    // ---------------------------------------------------------------- context and resources

    public static Context getAppContext() {
        return KKCommonApplication.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static String getStringRes(int resId) {
        return getAppContext().getString(resId);
    }

    public static String getString(int resId) {
        return getStringRes(resId);
    }

    public static String getStringFormatted(int resId, Object... args) {
        return getAppContext().getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getStringFormatted(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getStringFormatted(resId, args);
    }

    public static int getColorRes(int colorRes) {
        return getAppContext().getResources().getColor(colorRes);
    }

    public static int getColor(int colorRes) {
        return getColorRes(colorRes);
    }

    /** A dimension of the app's resources in pixels. */
    public static int getDimenPx(int dimenRes) {
        return getAppContext().getResources().getDimensionPixelSize(dimenRes);
    }

    private static int drawableId(String name) {
        Context c = getAppContext();
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    /** The wealth level badge, kk_user_rich_level_N (0 when the level has none). */
    public static int getResString(int richLevel) {
        return drawableId("kk_user_rich_level_" + richLevel);
    }

    public static int getRichLevelRes(int richLevel) {
        return getResString(richLevel);
    }

    public static int getAppIconId(int richLevel) {
        return getResString(richLevel);
    }

    /** The talent (actor) level badge, kk_actor_level_N. */
    public static int getIntRes(int actorLevel) {
        return drawableId("kk_actor_level_" + actorLevel);
    }

    public static int getActorLevelRes(int actorLevel) {
        return getIntRes(actorLevel);
    }

    /** The PK rank icon of a rank (division) and star, kk_pk_rank_R_S. */
    public static int getPkRankIcon(int rank, int star) {
        return drawableId("kk_pk_rank_" + rank + "_" + star);
    }

    /** The flag of a country by ISO code, kk_flag_xx. */
    public static int getFlagResId(Context context, String iso) {
        if (TextUtils.isEmpty(iso)) {
            return 0;
        }
        return context.getResources().getIdentifier("kk_flag_" + iso.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }

    public static Bitmap decodeResourceBitmap(int resId) {
        return BitmapFactory.decodeResource(getAppContext().getResources(), resId);
    }

    /** Shows the official badge of the given score (0: none). */
    public static void setOfficialIcon(ImageView view, int score) {
        if (view == null) {
            return;
        }
        int id = score > 0 ? drawableId("kk_official_icon_" + score) : 0;
        if (id == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(id);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Sets text on the view when it is a TextView: talents (who earn gems) get the first text. */
    public static void setTextIfView(View view, String gemText, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(CommonSetting.getInstance().getActorTag() > 0 ? gemText : text);
        }
    }

    public static int getActorLevelIcon(int actorLevel) {
        return getIntRes(actorLevel);
    }

    public static int getRichLevelIcon(int richLevel) {
        return getResString(richLevel);
    }

    /** What enter-from keys start with before their channel; this app's keys carry no prefix. */
    public static String getAppPackagePrefix() {
        return "";
    }

    // ---------------------------------------------------------------- units

    private static float density() {
        float d = getAppContext().getResources().getDisplayMetrics().density;
        return d > 0 ? d : (CommonConfig.density > 0 ? CommonConfig.density : 1f);
    }

    public static int dpToPxApp(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPxApp(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPxApp(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPxApp(dp);
    }

    public static int spToPxApp(float sp) {
        return spToPx(getAppContext(), sp);
    }

    public static int sp2px(float sp) {
        return spToPxApp(sp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The full height of the display, system bars included. */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The status bar height of the activity's window, from its visible frame when laid out. */
    public static int getStatusBarHeightOf(Activity activity) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
    }

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return getNavigationBarHeightReflect(context);
    }

    public static int getNavigationBarHeightReflect(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Meizu's smart bar: only on Meizu devices. */
    public static boolean hasSmartBar() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The display width of a string: CJK and other wide characters count 2, others 1. */
    public static int getDisplayWidth(String s) {
        if (s == null) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += s.charAt(i) > 0xff ? 2 : 1;
        }
        return w;
    }

    // ---------------------------------------------------------------- toasts

    private static void toast(final Context context, final CharSequence text, final int length) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context c = context != null ? context.getApplicationContext() : getAppContext();
        if (isMainThread()) {
            Toast.makeText(c, text, length).show();
        } else {
            MAIN.post(() -> Toast.makeText(c, text, length).show());
        }
    }

    public static void showShortToast(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(String text) {
        showShortToast(text);
    }

    public static void showToastMessage(String text) {
        showShortToast(text);
    }

    public static void showToast(String text) {
        showShortToast(text);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToastCompat(context, resId);
    }

    public static void showToastWithContext(Context context, int resId) {
        showToastCompat(context, resId);
    }

    public static void showToastText(String text) {
        showShortToast(text);
    }

    public static void showToastText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastCompat(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastById(int resId) {
        showShortToast(getStringRes(resId));
    }

    public static void showToastById(int resId) {
        showShortToastById(resId);
    }

    public static void showToastRes(int resId) {
        showShortToastById(resId);
    }

    public static void showToastCompat(Context context, int resId) {
        if (resId != 0) {
            toast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(String text) {
        toast(null, text, Toast.LENGTH_LONG);
    }

    public static void showLongToastById(int resId) {
        showLongToast(getStringRes(resId));
    }

    // ---------------------------------------------------------------- dialogs

    private static boolean canShow(Context context) {
        return context != null && isActivityAlive(context);
    }

    private static KkDialog track(KkDialog dialog) {
        shownDialog = dialog;
        return dialog;
    }

    /** A dialog with a title (may be null), a message and one button that just closes it. */
    public static KkDialog showInfoDialog(Context context, String message) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(message)
                .setPositiveButton(context.getString(R.string.kk_confirm), null).show());
    }

    public static KkDialog showNoticeDialog(Context context, CharSequence message) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(message)
                .setPositiveButton(context.getString(R.string.kk_confirm), null).show());
    }

    public static KkDialog showSimpleDialog(Context context, CharSequence message) {
        return showNoticeDialog(context, message);
    }

    public static KkDialog showMessage(Context context, CharSequence message) {
        return showNoticeDialog(context, message);
    }

    public static KkDialog showDialogRes(Context context, int messageRes) {
        return canShow(context) ? showNoticeDialog(context, context.getString(messageRes)) : null;
    }

    public static KkDialog showMessageDialog(Context context, String title, CharSequence message) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.kk_confirm), null).show());
    }

    /** A dialog whose only button runs the listener. */
    public static KkDialog showDialogWithListener(Context context, String message, DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(message)
                .setPositiveButton(context.getString(R.string.kk_confirm), listener).show());
    }

    public static KkDialog showConfirmDialogRes(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        return canShow(context) ? showDialogWithListener(context, context.getString(messageRes), listener) : null;
    }

    /** A dialog without title whose button runs the listener; cancelable as given. */
    public static KkDialog showDialogNoTitle(Context context, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(context.getString(R.string.kk_confirm), listener).show());
    }

    /** title may be null; positive runs the listener, negative (when given) only closes. */
    public static KkDialog showDialogFull(Context context, String title, CharSequence message, String positive,
                                          DialogInterface.OnClickListener listener, String negative,
                                          DialogInterface.OnClickListener negativeListener) {
        if (!canShow(context)) {
            return null;
        }
        KkDialog.KkDialogBuilder b = new KkDialog.KkDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener);
        if (negative != null) {
            b.setNegativeButton(negative, negativeListener);
        }
        return track(b.show());
    }

    /** The full dialog: negative button with its listener (when given); cancelable as given. */
    public static KkDialog showDialogFull(Context context, String title, CharSequence message, String positive,
                                          DialogInterface.OnClickListener listener, String negative,
                                          DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        KkDialog d = buildDialog(context, title, message, positive, listener, negative, negativeListener, cancelable, cancelable);
        d.show();
        return track(d);
    }

    public static KkDialog showConfirmDialog(Context context, String title, CharSequence message, String positive,
                                             DialogInterface.OnClickListener listener, String negative,
                                             DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return showDialogFull(context, title, message, positive, listener, negative, negativeListener, cancelable);
    }

    public static KkDialog showInfoDialog(Context context, String title, CharSequence message, String positive,
                                          DialogInterface.OnClickListener listener, String negative,
                                          DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return showDialogFull(context, title, message, positive, listener, negative, negativeListener, cancelable);
    }

    /** Builds (without showing) a dialog; the negative button only when its text is given. */
    public static KkDialog buildDialog(Context context, String title, CharSequence message, String positive,
                                       DialogInterface.OnClickListener listener, String negative,
                                       DialogInterface.OnClickListener negativeListener, boolean cancelable,
                                       boolean cancelOnTouchOutside) {
        KkDialog.KkDialogBuilder b = new KkDialog.KkDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (negative != null) {
            b.setNegativeButton(negative, negativeListener);
        }
        return b.build();
    }

    public static KkDialog buildMaterialDialog(Context context, String title, CharSequence message, String positive,
                                               DialogInterface.OnClickListener listener, String negative,
                                               DialogInterface.OnClickListener negativeListener, boolean cancelable,
                                               boolean cancelOnTouchOutside) {
        return buildDialog(context, title, message, positive, listener, negative, negativeListener, cancelable,
                cancelOnTouchOutside);
    }

    public static KkDialog createConfirmDialog(Context context, String title, CharSequence message, String positive,
                                               DialogInterface.OnClickListener listener, String negative,
                                               DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return buildDialog(context, title, message, positive, listener, negative, negativeListener, cancelable, cancelable);
    }

    public static KkDialog showTwoButtonDialog(Context context, String title, CharSequence message, String positive,
                                               DialogInterface.OnClickListener listener, String negative,
                                               DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return showDialogFull(context, title, message, positive, listener, negative, negativeListener, cancelable);
    }

    /** A message dialog with the title and one closing button; cancelable as given. */
    public static KkDialog showMessageDialog(Context context, String title, CharSequence message, boolean cancelable) {
        return showDialogFull(context, title, message, context.getString(R.string.kk_confirm), null, null, null, cancelable);
    }

    public static KkDialog showAlertDialog(Context context, String title, CharSequence message, boolean cancelable) {
        return showMessageDialog(context, title, message, cancelable);
    }

    public static KkDialog showDialogFull(Context context, String title, CharSequence message, String positive,
                                          DialogInterface.OnClickListener listener) {
        return showDialogFull(context, title, message, positive, listener, null, null);
    }

    public static KkDialog showDialogFull(Context context, String title, CharSequence message, String positive,
                                          DialogInterface.OnClickListener listener, String negative) {
        return showDialogFull(context, title, message, positive, listener, negative, null);
    }

    public static KkDialog showConfirmDialog(Context context, String title, CharSequence message, String positive,
                                             DialogInterface.OnClickListener listener) {
        return showDialogFull(context, title, message, positive, listener,
                context.getString(R.string.kk_cancel), null);
    }

    public static KkDialog showConfirmDialog(Context context, String title, CharSequence message, String positive,
                                             DialogInterface.OnClickListener listener, String negative) {
        return showDialogFull(context, title, message, positive, listener, negative, null);
    }

    public static KkDialog showTwoButtonDialog(Context context, String title, CharSequence message, String positive,
                                               DialogInterface.OnClickListener listener, String negative,
                                               DialogInterface.OnClickListener negativeListener) {
        return showDialogFull(context, title, message, positive, listener, negative, negativeListener);
    }

    /** Builds (without showing) a dialog with a positive button and a cancel button. */
    public static KkDialog buildDialog(Context context, String title, CharSequence message, String positive,
                                       DialogInterface.OnClickListener listener) {
        return new KkDialog.KkDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(context.getString(R.string.kk_cancel), null).build();
    }

    public static KkDialog buildMaterialDialog(Context context, String title, CharSequence message, String positive,
                                               DialogInterface.OnClickListener listener) {
        return buildDialog(context, title, message, positive, listener);
    }

    public static KkDialog createConfirmDialog(Context context, String title, CharSequence message, String positive,
                                               DialogInterface.OnClickListener listener) {
        return buildDialog(context, title, message, positive, listener);
    }

    /** Shows the message and closes the activity when the dialog's button is pressed. */
    public static KkDialog showDialogAndExit(final Context context, CharSequence message) {
        if (!canShow(context)) {
            return null;
        }
        KkDialog dialog = new KkDialog.KkDialogBuilder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.kk_confirm), (d, which) -> {
                    Activity a = findActivity(context);
                    if (a != null) {
                        a.finish();
                    }
                }).show();
        return track(dialog);
    }

    /** Shows the message; when finish is set the activity closes with the dialog. */
    public static KkDialog showDialogAndFinish(final Context context, CharSequence message, boolean finish) {
        if (!finish) {
            return showNoticeDialog(context, message);
        }
        return showDialogAndExit(context, message);
    }

    public static KkDialog showRoomErrorDialog(Context context, int messageRes) {
        return showDialogAndExit(context, context.getString(messageRes));
    }

    /** The network error dialog of a live screen: retry runs the listener, cancel closes. */
    public static KkDialog showNetErrorDialog(Context context, String message, RetryListener retry) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.kk_retry), retry)
                .setNegativeButton(context.getString(R.string.kk_cancel), null).show());
    }

    /** The network error dialog of a push screen: retry (retryText) runs retry, leave runs leaveListener. */
    public static KkDialog showNetErrorDialog(Context context, String message, String retryText, String leaveText,
                                              DialogInterface.OnClickListener leaveListener, RetryListener retry) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(retryText, retry)
                .setNegativeButton(leaveText, leaveListener).show());
    }

    public static KkDialog showNetErrorDialog(Context context, String message, String leaveText,
                                              DialogInterface.OnClickListener leaveListener, RetryListener retry) {
        return showNetErrorDialog(context, message, context.getString(R.string.kk_retry), leaveText, leaveListener, retry);
    }

    public static KkDialog showRetryDialog(Context context, String message, String title, String cancel,
                                           RetryListener retry) {
        if (!canShow(context)) {
            return null;
        }
        KkDialog.KkDialogBuilder b = new KkDialog.KkDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.kk_retry), retry);
        b.setNegativeButton(cancel != null ? cancel : context.getString(R.string.kk_cancel), null);
        return track(b.show());
    }

    /** An error dialog whose only button retries. */
    public static KkDialog showRetryOnlyDialog(Activity activity, String message, DialogInterface.OnClickListener retry) {
        if (!canShow(activity)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(activity).setMessage(message)
                .setPositiveButton(activity.getString(R.string.kk_retry), retry).show());
    }

    /** An unknown server error: shows the message with its code. */
    public static KkDialog showUnknownErrorDialog(Activity activity, String message, int code) {
        return showInfoDialog(activity, message + " (" + code + ")");
    }

    /** The client is too old for the server: offers the store. */
    public static KkDialog showUpdateDialog(Activity activity) {
        if (!canShow(activity)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(activity).setMessage(activity.getString(R.string.more_setting_new_version))
                .setPositiveButton(activity.getString(R.string.kk_confirm), (d, w) -> openAppStore())
                .setNegativeButton(activity.getString(R.string.kk_cancel), null).show());
    }

    /** The login has expired: logs out and offers the login screen. */
    public static KkDialog showLoginInvalidDialog(final Activity activity, String title, String message, boolean finish) {
        if (!canShow(activity)) {
            return null;
        }
        onLogoutCleanup();
        loginDialog = new KkDialog.KkDialogBuilder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.kk_confirm), (d, w) -> {
                    openLogin(activity);
                    if (finish) {
                        activity.finish();
                    }
                }).show();
        return track((KkDialog) loginDialog);
    }

    public static KkDialog showLoginInvalidDialogInRoom(BaseRoomFragment fragment, String title, String message, boolean finish) {
        Activity activity = fragment.getActivity();
        return activity == null ? null : showLoginInvalidDialog(activity, title, message, finish);
    }

    public static void dismissLoginDialog(Context context) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
    }

    /** Another device signed in with this account. */
    public static KkDialog showKickedDialog(Activity activity) {
        return showLoginInvalidDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.kk_error_http_invalid_token), false);
    }

    public static void setLoginBlackShowing(boolean showing) {
        loginBlackShowing = showing;
    }

    /** The account is locked: shows the lock reason once at a time on the top screen. */
    public static KkDialog showLoginBlackDialog(LoginBlackDesc desc) {
        Activity top = KKCommonApplication.getInstance().getTopActivity();
        if (desc == null || loginBlackShowing || !canShow(top)) {
            return null;
        }
        loginBlackShowing = true;
        StringBuilder msg = new StringBuilder();
        for (String s : new String[]{desc.lockDesc, desc.violationNote, desc.note}) {
            if (!TextUtils.isEmpty(s)) {
                if (msg.length() > 0) {
                    msg.append('\n');
                }
                msg.append(s);
            }
        }
        KkDialog d = new KkDialog.KkDialogBuilder(top).setTitle(desc.lockTip).setMessage(msg)
                .setPositiveButton(top.getString(R.string.kk_confirm), null)
                .setOnDismissListener(di -> loginBlackShowing = false).show();
        return track(d);
    }

    /** Asks a visitor to bind a phone before the action. */
    public static KkDialog showBindPhoneDialog(Context context, int messageRes) {
        return showNoticeDialog(context, context.getString(messageRes));
    }

    public static boolean isDialogShowing() {
        return shownDialog != null && shownDialog.isShowing();
    }

    /** Forgets the last dialog when its screen has closed (it would keep the activity alive). */
    static void forgetClosedDialog() {
        if (shownDialog != null && !isActivityAlive(shownDialog.getContext())) {
            shownDialog = null;
        }
    }

    public static KkProgressDialog createNetworkDialog(Context context, String message) {
        KkProgressDialog d = new KkProgressDialog(context);
        d.setMessage(message);
        d.setCancelable(true);
        return d;
    }

    public static KkProgressDialog createProgressDialog(Context context, String message) {
        return createNetworkDialog(context, message);
    }

    public static KkProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        KkProgressDialog d = createNetworkDialog(context, message);
        d.setCancelable(cancelable);
        return d;
    }

    public static KkProgressDialog createLoadingDialog(Context context, String message) {
        return createNetworkDialog(context, message);
    }

    /** Shows a progress dialog (title may be null). */
    public static KkProgressDialog showProgressDialog(Context context, String title, String message) {
        KkProgressDialog d = createNetworkDialog(context, message);
        if (title != null) {
            d.setTitle(title);
        }
        if (canShow(context)) {
            d.show();
        }
        return d;
    }

    /** As ProgressDialog.show: the dialog is always indeterminate here. */
    public static KkProgressDialog showProgressDialog(Context context, String title, String message,
                                                      boolean indeterminate, boolean cancelable) {
        return showProgressDialog(context, title, message, cancelable);
    }

    public static KkProgressDialog createProgressDialog(Context context, String title, String message,
                                                        boolean indeterminate, boolean cancelable) {
        KkProgressDialog d = createNetworkDialog(context, message);
        if (title != null) {
            d.setTitle(title);
        }
        d.setCancelable(cancelable);
        return d;
    }

    public static KkProgressDialog showProgressDialog(Context context, String title, String message, boolean cancelable) {
        KkProgressDialog d = showProgressDialog(context, title, message);
        d.setCancelable(cancelable);
        return d;
    }

    // ---------------------------------------------------------------- activities and threads

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The activity behind a context (walking ContextWrappers), or null. */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivityFromView(View view) {
        Activity activity = view == null ? null : findActivity(view.getContext());
        // a window's decor view has the application's context; the content inside it the activity's
        View content = activity == null && view != null ? view.findViewById(android.R.id.content) : null;
        return content != null && content != view ? findActivity(content.getContext()) : activity;
    }

    /** False for a null context and for an activity that is finishing or destroyed. */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return !(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != null;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    /** True when the activity is the one on top of the app's activity stack. */
    public static boolean isTopActivity(Activity activity) {
        return activity != null && activity == KKCommonApplication.getInstance().getTopActivity();
    }

    /** True when one of the app's processes is in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** True for the first click and then at most once per 500 ms. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= 500;
        if (allowed) {
            lastClickTime = now;
        }
        return allowed;
    }

    /** Throttles repeated user actions: false when the last one was under a second ago. */
    public static boolean allowAction() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void startActivityByName(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResultByName(Context context, String className, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Dims (alpha below 1) or restores the activity's window. */
    public static void setWindowAlpha(Context context, float alpha) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    // ---------------------------------------------------------------- keyboard

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboardForText(Context context, EditText editText) {
        if (context != null && editText != null) {
            imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        hideKeyboardForText(context, editText);
    }

    /** Hides the keyboard from the focused view of the activity behind the context. */
    public static void hideSoftKeyboard(Context context) {
        Activity activity = findActivity(context);
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            imm(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context) {
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showSoftKeyboard(Context context) {
        showSoftInput(context);
    }

    public static void toggleSoftKeyboard(Context context) {
        imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 0: no network, 1: wifi, 2: mobile, 3: other. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    public static int getNetworkType() {
        return getNetworkType(getAppContext());
    }

    public static int getNetworkTypeCode(Context context) {
        return getNetworkType(context);
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isConnected() {
        return getNetworkType() != 0;
    }

    public static boolean isMobileNetwork() {
        return getNetworkType() == 2;
    }

    /** Tells the user there is no network. */
    public static void handleNoNetwork(Context context) {
        showToastCompat(context, R.string.kk_error_no_network);
    }

    /** The first IPv4 address of a network interface that is up, or "". */
    public static String getLocalIpv4() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.warn(TAG, "getLocalIpv4 " + e);
        }
        return "";
    }

    /** 4 when the device has an IPv4 address, 6 otherwise. */
    public static int getIpVersion() {
        return TextUtils.isEmpty(getLocalIpv4()) ? 6 : 4;
    }

    /** Where the client address comes from: the IP version and the network type. */
    public static String generateIpSource() {
        return "ipv" + getIpVersion() + "_" + getNetworkType();
    }

    public static String getWifiMacAddress() {
        try {
            WifiManager wm = (WifiManager) getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Checks that the API server answers; logs the outcome. */
    public static void pingTestServer() {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(ServerUrl.DOMAIN_SERVER.getUrl()).openConnection();
                conn.setConnectTimeout(5000);
                DebugLog.info(TAG, "pingTestServer " + conn.getResponseCode());
            } catch (Exception e) {
                DebugLog.warn(TAG, "pingTestServer failed " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    // ---------------------------------------------------------------- device and app

    public static int getVersionCode() {
        try {
            Context c = getAppContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The channel the apk was published on (meta-data "CHANNEL" of the application), or "". */
    public static String getApkSource() {
        try {
            Context c = getAppContext();
            android.os.Bundle meta = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object v = meta == null ? null : meta.get("CHANNEL");
            return v == null ? "" : String.valueOf(v);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The Android id of the device. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A device id that stays the same for this install: kept in the settings once made. */
    public static String getDeviceUniqueId(Context context) {
        String id = CommonSetting.getInstance().getDeviceUuid();
        if (TextUtils.isEmpty(id)) {
            String android = getDeviceId();
            id = TextUtils.isEmpty(android) ? UUID.randomUUID().toString() : md5Hex(android + Build.SERIAL);
            CommonSetting.getInstance().setDeviceUuid(id);
        }
        return id;
    }

    public static String getDeviceUid(Context context) {
        return getDeviceUniqueId(context);
    }

    /** The current time in milliseconds as text (a visitor's device id). */
    public static String getTimestampString() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The platform the user signed in with (0 for a visitor). */
    public static int getLoginPlatform() {
        return CommonSetting.getInstance().getOpenPlatform();
    }

    /** 1 when a user is signed in, 0 for a visitor. */
    public static int loginStateCode() {
        return CommonSetting.getInstance().getCurrentUserId() > 0 ? 1 : 0;
    }

    public static boolean isDefaultUserState() {
        return CommonSetting.getInstance().getCurrentUserId() <= 0;
    }

    /** Gets the advertising id in the background: the one kept in the settings, else a failure. */
    public static void fetchAdvertisingId(Context context, final GaidCallback callback) {
        new Thread(() -> {
            final String gaid = CommonSetting.getInstance().getGaid();
            MAIN.post(() -> {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(gaid)) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(gaid);
                }
            });
        }).start();
    }

    /** Whether a package is installed. */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, "com.instagram.android");
    }

    public static boolean checkWeChatInstalled(Context context) {
        boolean installed = isInstalled(context, "com.tencent.mm");
        if (!installed) {
            showToastCompat(context, R.string.wechat_update_install);
        }
        return installed;
    }

    /** Whether the device's carrier is one that the app treats specially (China Mobile). */
    public static boolean isSpecialCarrier() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op != null && (op.equals("46000") || op.equals("46002") || op.equals("46007"));
    }

    /** Whether the microphone can be opened now. */
    public static boolean isRecordAudioAvailable() {
        AudioRecord record = null;
        try {
            int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    record.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean checkMicPermission() {
        return getAppContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, 0);
        }
    }

    public static boolean isAudioEnabled() {
        android.media.AudioManager am = (android.media.AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 0;
    }

    /** Videos in lists play by themselves on wifi only. */
    public static boolean canAutoPlay() {
        return getNetworkType() == 1;
    }

    public static boolean canAutoPlayVideo() {
        return canAutoPlay();
    }

    public static boolean isScrollTrackingEnabled() {
        return !StatisticsSwitch.statisticsPaused;
    }

    /** Debug features, on in debug and test builds. */
    public static boolean isFeatureEnabled() {
        return StatisticsSwitch.isDebug || StatisticsSwitch.isTest;
    }

    /** Brand features of rooms, on for a signed-in user. */
    public static boolean canUseFeatureBrand() {
        return CommonSetting.getInstance().getCurrentUserId() > 0;
    }

    // ---------------------------------------------------------------- files

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDir(child);
                }
            }
        }
        if (!file.delete()) {
            DebugLog.warn(TAG, "could not delete " + file);
        }
    }

    /** The number of files in a folder (0 when it does not exist). */
    public static int getFileCount(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        return files == null ? 0 : files.length;
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** True when the file is over maxMb megabytes: the callers then refuse it. */
    public static boolean checkFileSizeLimitFile(File file, int maxMb) {
        return file != null && file.length() > maxMb * 1024L * 1024L;
    }

    public static boolean checkFileSizeLimit(String path, int maxMb) {
        return path != null && checkFileSizeLimitFile(new File(path), maxMb);
    }

    public static boolean isFileOverSize(File file, int maxMb) {
        return checkFileSizeLimitFile(file, maxMb);
    }

    public static boolean isPathOverSize(String path, int maxMb) {
        return checkFileSizeLimit(path, maxMb);
    }

    private static long dirSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += dirSize(c);
            }
        }
        return total;
    }

    /** The size of the app's caches, formatted. */
    public static String getCacheSize(Context context) {
        long size = dirSize(context.getCacheDir());
        if (CommonConfig.cacheDir != null) {
            size += dirSize(new File(CommonConfig.cacheDir));
        }
        return formatFileSize((double) size);
    }

    /** Empties the app's caches; false when something could not be removed. */
    public static boolean clearCache(Context context) {
        File[] roots = {context.getCacheDir(), CommonConfig.cacheDir == null ? null : new File(CommonConfig.cacheDir)};
        for (File root : roots) {
            File[] children = root == null ? null : root.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteFileOrDir(c);
                }
            }
        }
        return dirSize(context.getCacheDir()) == 0;
    }

    /** "file://" + path. */
    public static String toFileUriString(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public static String readTextFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            DebugLog.warn(TAG, "readTextFile " + e);
            return "";
        }
    }

    /** Reads dir/name as text; null when missing. */
    public static String readStringObject(String dir, String name) {
        File f = new File(dir, name);
        return f.exists() ? readTextFile(f.getPath()) : null;
    }

    /** Writes text to dir/name, appending or replacing. */
    public static boolean writeStringObject(String text, String dir, String name, boolean append) {
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(d, name), append)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            DebugLog.warn(TAG, "writeStringObject " + e);
            return false;
        }
    }

    public static String md5Hex(String text) {
        return md5Hex((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(bytes));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The MD5 of a file's bytes, "" when it cannot be read. */
    public static String readFileMd5(File file) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** Downloads a URL into a file; returns the bytes written, 0 on failure. */
    public static long downloadFile(String url, String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0L;
            }
            File out = new File(path);
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = 0;
            try (InputStream in = conn.getInputStream(); OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    total += n;
                }
            }
            return total;
        } catch (Exception e) {
            DebugLog.warn(TAG, "downloadFile " + url + " " + e);
            return 0L;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Downloads a URL into a file in the background. */
    public static void downloadFileAsync(final String url, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        new Thread(() -> downloadFile(url, path)).start();
    }

    /** Unpacks a zip into a folder, then runs onDone, or onFail when it cannot. */
    public static void unzipFile(String zipPath, String destDir, Runnable onDone, Runnable onFail) {
        File dest = new File(destDir);
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            String root = dest.getCanonicalPath() + File.separator;
            while ((e = zin.getNextEntry()) != null) {
                File f = new File(dest, e.getName());
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(f)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException ex) {
            DebugLog.warn(TAG, "unzipFile " + ex);
            if (onFail != null) {
                onFail.run();
            }
            return;
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /** The path of a picked content Uri, or the Uri's own path. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            DebugLog.warn(TAG, "getRealPathFromUri " + e);
        }
        return uri.getPath();
    }

    /** Makes (once) and returns a thumbnail of the video under the thumbnails folder. */
    public static String getVideoThumbnailPath(Context context, String videoPath) {
        String path = CommonConfig.thumbnailsDir + md5Hex(videoPath) + ".jpg";
        if (!new File(path).exists()) {
            return saveVideoThumbnail(videoPath, path);
        }
        return path;
    }

    /** Saves the first frame of a video as a JPEG; returns its path, or null. */
    public static String saveVideoThumbnail(String videoPath, String outPath) {
        Bitmap b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (b == null) {
            return null;
        }
        return saveBitmap(b, outPath, Bitmap.CompressFormat.JPEG, 90) ? outPath : null;
    }

    /** Lists the music files of the device's media store for the callback, on the main thread. */
    public static void scanMusic(final ValueCallback<List<Music>> callback) {
        new Thread(() -> {
            final List<Music> list = new ArrayList<>();
            String[] cols = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DURATION};
            try (Cursor c = getAppContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null)) {
                while (c != null && c.moveToNext()) {
                    Music m = new Music();
                    m.id = c.getInt(0);
                    m.name = c.getString(1);
                    m.path = c.getString(2);
                    m.size = c.getLong(3);
                    m.album = c.getString(4);
                    m.artist = c.getString(5);
                    m.duration = c.getLong(6);
                    list.add(m);
                }
            } catch (Exception e) {
                DebugLog.warn(TAG, "scanMusic " + e);
            }
            MAIN.post(() -> callback.accept(list));
        }).start();
    }

    // ---------------------------------------------------------------- bitmaps and drawables

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            DebugLog.warn(TAG, "saveBitmap " + e);
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return b;
    }

    /** A round crop of the bitmap's centre. */
    public static Bitmap toCircleBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap fitBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        float scale = Math.min(width / (float) src.getWidth(), height / (float) src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }

    /** Makes the drawable grey (for items that are not owned or not active). */
    public static void applyGrayFilter(Drawable drawable) {
        if (drawable != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            drawable.mutate().setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }

    /** The first drawable with the second laid over it. */
    public static LayerDrawable overlayDrawable(Drawable bottom, Drawable top) {
        return new LayerDrawable(new Drawable[]{bottom, top});
    }

    /** Sets the icon's bounds to those of the reference drawable (or its own size). */
    public static Drawable pickDrawable(Drawable reference, Drawable icon) {
        if (icon == null) {
            return reference;
        }
        if (reference != null) {
            icon.setBounds(reference.getBounds());
        } else {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        return icon;
    }

    /**
     * Turns the front view away and the back view in, around the vertical axis. Returns the
     * running animation so that a caller can cancel it.
     */
    public static android.animation.AnimatorSet flipViewX(final View front, final View back, final long duration, final Runnable onEnd) {
        android.animation.ObjectAnimator out = android.animation.ObjectAnimator.ofFloat(front, View.ROTATION_Y, 0f, 90f);
        out.setDuration(duration / 2);
        out.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                front.setVisibility(View.GONE);
                front.setRotationY(0f);
                back.setVisibility(View.VISIBLE);
            }
        });
        android.animation.ObjectAnimator in = android.animation.ObjectAnimator.ofFloat(back, View.ROTATION_Y, -90f, 0f);
        in.setDuration(duration / 2);
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playSequentially(out, in);
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (onEnd != null && !cancelled) {
                    onEnd.run();
                }
            }
        });
        set.start();
        return set;
    }

    /** A seat region of the video: the slot, its box in fractions of the frame, and its index. */
    public static Region2 createSimpleRegion(int uid, float x, float y, float w, float h, int index) {
        Region2 r = new Region2();
        r.uid = uid;
        r.x = x;
        r.y = y;
        r.w = w;
        r.h = h;
        r.index = index;
        return r;
    }

    // ---------------------------------------------------------------- numbers

    private static String grouped(long n) {
        return new DecimalFormat("#,##0").format(n);
    }

    /** 1234567 -> "1,234,567". */
    public static String formatCount(long n) {
        return grouped(n);
    }

    public static String formatNumber(long n) {
        return grouped(n);
    }

    public static String formatMoney(long n) {
        return grouped(n);
    }

    public static String formatMoney(double n) {
        return new DecimalFormat("#,##0.##").format(n);
    }

    /** 999 -> "999", 1500 -> "1.5K", 2300000 -> "2.3M", 4100000000 -> "4.1B". */
    public static String formatCompactNumber(long n) {
        long abs = Math.abs(n);
        DecimalFormat f = new DecimalFormat("0.#");
        if (abs >= 1_000_000_000L) {
            return f.format(n / 1_000_000_000d) + "B";
        } else if (abs >= 1_000_000L) {
            return f.format(n / 1_000_000d) + "M";
        } else if (abs >= 1_000L) {
            return f.format(n / 1_000d) + "K";
        }
        return String.valueOf(n);
    }

    public static String formatCountShort(long n) {
        return formatCompactNumber(n);
    }

    /** One decimal at most: 2.50 -> "2.5". */
    public static String formatCountDouble(float n) {
        return new DecimalFormat("0.#").format(n);
    }

    /** 0 -> "0B", 1536 -> "1.5KB", 3 MB -> "3MB". */
    public static String formatFileSize(double bytes) {
        DecimalFormat f = new DecimalFormat("0.#");
        if (bytes >= 1024d * 1024d * 1024d) {
            return f.format(bytes / (1024d * 1024d * 1024d)) + "GB";
        } else if (bytes >= 1024d * 1024d) {
            return f.format(bytes / (1024d * 1024d)) + "MB";
        } else if (bytes >= 1024d) {
            return f.format(bytes / 1024d) + "KB";
        }
        return f.format(bytes) + "B";
    }

    /** Two digits at least: 5 -> "05". */
    public static String padZeroInt(long n) {
        return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
    }

    public static String formatTimeNumber(int n) {
        return padZeroInt(n);
    }

    // ---------------------------------------------------------------- dates and durations

    private static String date(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDateDmy(long ms) {
        return date("dd/MM/yyyy", ms);
    }

    public static String formatDateDot(long ms) {
        return date("yyyy.MM.dd", ms);
    }

    public static String formatDateSlash(long ms) {
        return date("yyyy/MM/dd", ms);
    }

    public static String formatDateTime(long ms) {
        return date("yyyy-MM-dd HH:mm", ms);
    }

    public static String formatDateTimeFull(long ms) {
        return date("yyyy-MM-dd HH:mm:ss", ms);
    }

    public static String formatDateTimeSeconds(long ms) {
        return formatDateTimeFull(ms);
    }

    public static String formatDateTimeMinute(long ms) {
        return date("MM-dd HH:mm", ms);
    }

    public static String formatDateTimeShort(long ms) {
        return date("MM/dd HH:mm", ms);
    }

    public static String formatMonthDay(long ms) {
        return date("MM-dd", ms);
    }

    public static String formatMonthDayShort(long ms) {
        return date("M/d", ms);
    }

    /** "HH:mm" in 24-hour form, else "hh:mm a". */
    public static String formatHourMinute(long ms, boolean h24) {
        return date(h24 ? "HH:mm" : "hh:mm a", ms);
    }

    public static String getWeekDayName(long ms) {
        return date("EEEE", ms);
    }

    /** Seconds as "mm:ss", or "H:mm:ss" from an hour on. */
    public static String formatClock(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? h + ":" + padZeroInt(m) + ":" + padZeroInt(s) : padZeroInt(m) + ":" + padZeroInt(s);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatDurationHms(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return padZeroInt(seconds / 3600) + ":" + padZeroInt(seconds % 3600 / 60) + ":" + padZeroInt(seconds % 60);
    }

    /** Milliseconds as "H:mm:ss". */
    public static String formatDurationShort(long ms) {
        long seconds = Math.max(0, ms / 1000);
        return seconds / 3600 + ":" + padZeroInt(seconds % 3600 / 60) + ":" + padZeroInt(seconds % 60);
    }

    /** Seconds as "mm:ss". */
    public static String formatDurationText(long seconds) {
        return padZeroInt(Math.max(0, seconds) / 60) + ":" + padZeroInt(Math.max(0, seconds) % 60);
    }

    /** "5 minutes ago" and the like, relative to now. */
    public static String formatTimeAgo(Context context, long ms) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(ms, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static boolean isSameDay(long ms) {
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(ms);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days between two times. */
    public static int getDaysBetween(long a, long b) {
        return (int) (Math.abs(a - b) / TimeUnit.DAYS.toMillis(1));
    }

    /** Days since the time, counting today as day 1. */
    public static int getDayCount(long since) {
        return getDaysBetween(System.currentTimeMillis(), since) + 1;
    }

    // ---------------------------------------------------------------- strings

    /** Keeps at most max characters; a longer text ends with "...". */
    public static String limitLength(String s, int max) {
        if (s == null) {
            return "";
        }
        return s.length() > max ? s.substring(0, max) + "..." : s;
    }

    public static String ellipsize(String s, int max) {
        return limitLength(s, max);
    }

    public static String cutString(String s, int max) {
        return limitLength(s, max);
    }

    public static String truncate(String s, int max) {
        return limitLength(s, max);
    }

    /** "#topic#". */
    public static String wrapTopic(String topic) {
        return "#" + (topic == null ? "" : topic) + "#";
    }

    /** A relative path on the prefix; a full URL or an empty path stays as it is. */
    public static String addPrefix(String prefix, String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http") || TextUtils.isEmpty(prefix)) {
            return path;
        }
        return prefix + path;
    }

    /** Where a room was entered from: the channel and the action joined with ".". */
    public static String buildChannelAction(String channel, String action) {
        if (TextUtils.isEmpty(channel)) {
            return action == null ? "" : action;
        }
        return TextUtils.isEmpty(action) ? channel : channel + "." + action;
    }

    public static String formatEnterFrom(String channel, String action) {
        return buildChannelAction(channel, action);
    }

    /** 13812345678 -> "138****5678". */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String maskString(String s) {
        return maskPhone(s);
    }

    /** Only the last two characters stay. */
    public static String maskAllButLast2(String s) {
        if (s == null || s.length() <= 2) {
            return s == null ? "" : s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - 2)).toString();
    }

    /** Digits in groups of 4 from the end: "9876543210" -> "98 7654 3210". */
    public static String formatPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(phone.replace(" ", ""));
        for (int i = sb.length() - 4; i > 0; i -= 4) {
            sb.insert(i, ' ');
        }
        return sb.toString();
    }

    public static String formatPhoneNum(String phone) {
        return formatPhoneNumber(phone);
    }

    public static String joinList(List<Long> list, String sep) {
        return list == null ? "" : TextUtils.join(sep, list);
    }

    public static String joinLongs(long[] values, String sep) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(sep);
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    /** "1,2,3" -> [1, 2, 3]; parts that are not numbers are skipped. */
    public static List<Long> parseLongList(String s) {
        List<Long> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            for (String part : s.split(",")) {
                try {
                    list.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list;
    }

    /** The prop ids of a prop list: numbers, or objects with "propId". */
    public static List<Integer> parsePropList(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                int id = o != null ? o.optInt("propId", o.optInt("id")) : array.optInt(i);
                if (id != 0) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    /** The highest prop id of a user's prop list (the badge that is shown); 0 when none. */
    public static int findErrorCode(JSONArray propList) {
        int best = 0;
        for (int id : parsePropList(propList)) {
            best = Math.max(best, id);
        }
        return best;
    }

    public static boolean isAllDigits(String s) {
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    public static boolean isAsciiChar(char c) {
        return c < 128;
    }

    /** Characters allowed in chat: not control characters (surrogate halves pass, a pair is not visible per char). */
    public static boolean isValidChar(char c) {
        return !Character.isISOControl(c) || c == '\n';
    }

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return isValidEmail(s);
    }

    public static boolean isWebUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /** A picture served by the app's resource servers (not a local or third-party one). */
    public static boolean isKkImageUrl(String url) {
        if (!isWebUrl(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String own = Uri.parse(ServerUrl.DOMAIN_SERVER.getUrl()).getHost();
        return host != null && (host.equals(own) || host.startsWith("rescdn.") || host.startsWith("img."));
    }

    /** A link that opens a room: the room route or a URL with a roomId parameter. */
    public static boolean isRoomLink(String url) {
        return parseRoomId(url) > 0;
    }

    /** The roomId parameter of a link, 0 when it has none. */
    public static long parseRoomId(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            String v = Uri.parse(url).getQueryParameter("roomId");
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String replaceFirst(String s, String target, String replacement) {
        if (s == null || target == null) {
            return s;
        }
        int i = s.indexOf(target);
        return i < 0 ? s : s.substring(0, i) + replacement + s.substring(i + target.length());
    }

    public static JSONObject parseJsonObject(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parseLoginToken(String s) {
        return parseJsonObject(s);
    }

    /** Puts the scheme and host of the current web server on a page URL. */
    public static String replaceDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri web = Uri.parse(ServerUrl.HTTP_SERVER_WEB.getUrl());
        Uri u = Uri.parse(url);
        if (web.getScheme() == null || web.getAuthority() == null) {
            return url;
        }
        return u.buildUpon().scheme(web.getScheme()).encodedAuthority(web.getEncodedAuthority()).build().toString();
    }

    /** A password is 6 to 16 letters or digits; otherwise tells the user and returns false. */
    public static boolean checkPasswordValid(String password, Context context) {
        boolean ok = password != null && password.matches("[A-Za-z0-9]{6,16}");
        if (!ok) {
            showToastCompat(context, R.string.kk_error_invalid_param);
        }
        return ok;
    }

    /** The account password as sent to the server: the MD5 of user id and password. */
    public static String encodePassword(String userId, String password) {
        return md5Hex(userId + password);
    }

    /** The "up" parameter: the value signed with the user's id. */
    public static String buildMagicParams(String userId, String value) {
        return com.galmeto.magic.Magic.sign(value, userId);
    }

    /** The sign of a room click: the two values sent with it, signed. */
    public static String buildRoomSign(long first, int second) {
        return com.galmeto.magic.Magic.sign(first + "" + second, String.valueOf(first));
    }

    /** The user id as a statistics parameter. */
    public static String buildUserIdParams() {
        return String.valueOf(CommonSetting.getInstance().getCurrentUserId());
    }

    /** A key of the current user: "id_userId". */
    public static String buildKeyWithUser(int id) {
        return id + "_" + CommonSetting.getInstance().getCurrentUserId();
    }

    /** The cache file of an animated emoticon. */
    public static String buildGiftCacheKey(int id) {
        return CommonConfig.emoCacheDir + id;
    }

    /** The folder of a gift's downloaded animation. */
    public static String getGiftAnimationPath(int giftId) {
        return CommonConfig.giftCacheDir + giftId + "/";
    }

    /** Marks a downloaded resource as current by touching its folder. */
    public static void updateVersionEntry(String name) {
        File f = new File(CommonConfig.apngCacheDir, name);
        if (f.exists()) {
            f.setLastModified(System.currentTimeMillis());
        }
    }

    /** Whether the socket address answer is for another room than the one asked for (the room moved). */
    public static boolean checkSocketExpect(long roomId, int roomSource, long gotRoomId, int gotRoomSource, String answer) {
        boolean other = roomId != gotRoomId;
        if (other) {
            DebugLog.warn(TAG, "socket answer for another room: expected " + roomId + "/" + roomSource + " got " + answer);
        }
        return other;
    }

    public static void logApiResult(boolean success, int requestId, long startTime) {
        DebugLog.info(TAG, "api " + requestId + (success ? " ok" : " failed") + " in "
                + (System.currentTimeMillis() - startTime) + "ms");
    }

    public static void logReqResult(boolean success, String path, long startTime) {
        DebugLog.info(TAG, "req " + path + (success ? " ok" : " failed") + " in "
                + (System.currentTimeMillis() - startTime) + "ms");
    }

    /** Copies plain text to the clipboard and says so. */
    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            showShortToastById(R.string.kk_copy_success);
        }
    }

    // ---------------------------------------------------------------- screens of the app

    private static Intent intentFor(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            DebugLog.warn(TAG, "no screen for " + intent);
        }
    }

    /** The login screen. */
    public static void openLogin(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        start(context, intentFor(context, LOGIN_ACTIVITY));
    }

    /** The login screen, from the top screen of the app. */
    public static void startLogin() {
        Activity top = KKCommonApplication.getInstance().getTopActivity();
        openLogin(top != null ? top : getAppContext());
    }

    /** Signed in: true. A visitor is sent to the login screen and gets false. */
    public static boolean checkLogin(Context context, long roomId) {
        if (CommonSetting.getInstance().getCurrentUserId() > 0 && !TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
            return true;
        }
        openLogin(context);
        return false;
    }

    /** A user without a bound phone may not chat or comment. */
    public static boolean needBindPhone() {
        return TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum());
    }

    /** Forgets the signed-in user and tells the app. */
    public static void onLogoutCleanup() {
        CommonSetting.getInstance().setToken(null);
        CommonSetting.getInstance().setLoggedOutState(true);
        EventBus2.getInstance().post(new MessageEvent(-65471, 0L, 0, "", "", null));
    }

    /** A user's profile page; fromPageId says where it was opened from. */
    public static void openUserProfile(Context context, long userId, String fromPageId) {
        if (userId <= 0) {
            return;
        }
        Intent intent = intentFor(context, PROFILE_ACTIVITY);
        intent.putExtra("userId", userId);
        intent.putExtra("fromPageId", fromPageId);
        start(context, intent);
    }

    public static void showUserProfile(Context context, long userId, String fromPageId) {
        openUserProfile(context, userId, fromPageId);
    }

    /** The room screen for a room. */
    public static Intent createRoomIntent(Context context, long userId, long roomId, int roomSource, int screenType,
                                          String enterFrom) throws ClassNotFoundException {
        Class.forName(ROOM_ACTIVITY);
        Intent intent = intentFor(context, ROOM_ACTIVITY);
        intent.putExtra("roomId", roomId > 0 ? roomId : userId);
        intent.putExtra("roomSource", roomSource);
        intent.putExtra("screenType", screenType);
        if (enterFrom != null) {
            intent.putExtra("enterFrom", enterFrom);
        }
        return intent;
    }

    /**
     * The startup loads the rooms need: the gift catalogue (from the cached list while the
     * catalogue is empty) and a fresh download of the app config.
     */
    public static void initStartupTasks() {
        GiftManager.getInstance().loadGiftList();
        ConfigManager.getInstance().loadConfig(null);
    }

    /** Opens a room intent (the app keeps one room screen; a new one replaces it). */
    public static void enterRoom(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        KKCommonApplication.getInstance().setInRoomMode(true);
        start(context, intent);
    }

    public static void enterRoomWithCallback(Context context, Intent intent, Runnable afterStart) {
        enterRoom(context, intent);
        if (afterStart != null) {
            afterStart.run();
        }
    }

    public static void joinRoomWithSource(Context context, long userId, long roomId, int roomSource, int screenType,
                                          String enterFrom) {
        try {
            enterRoom(context, createRoomIntent(context, userId, roomId, roomSource, screenType, enterFrom));
        } catch (ClassNotFoundException e) {
            DebugLog.warn(TAG, "no room screen");
        }
    }

    public static void enterRoom(Context context, long userId, long roomId, int roomSource, int screenType) {
        joinRoomWithSource(context, userId, roomId, roomSource, screenType, null);
    }

    public static void enterRoomSimple(Context context, long userId, long roomId, int roomSource, int screenType) {
        joinRoomWithSource(context, userId, roomId, roomSource, screenType, null);
    }

    public static void joinRoom(Context context, long userId, long roomId, int roomSource, int screenType) {
        joinRoomWithSource(context, userId, roomId, roomSource, screenType, null);
    }

    /** Enters a room from a message; the message time goes along as "timestamp". */
    public static void enterRoomWithTimestamp(Context context, long userId, long roomId, int roomSource, int screenType,
                                              String enterFrom, long timestamp) {
        try {
            Intent intent = createRoomIntent(context, userId, roomId, roomSource, screenType, enterFrom);
            intent.putExtra("timestamp", timestamp);
            enterRoom(context, intent);
        } catch (ClassNotFoundException e) {
            DebugLog.warn(TAG, "no room screen");
        }
    }

    /** Enters the room of a list item; the app's bridge takes the list it came from, for swiping to the next room. */
    public static void enterRoomNode(Context context, RoomNode node) {
        if (node == null) {
            return;
        }
        if (LiveBridge.getInstance() != null) {
            LiveBridge.getInstance().initFromNode(node);
        }
        joinRoomWithSource(context, node.userId, node.roomId, node.roomSource, node.streamType, null);
    }

    /** The one-to-one call room with the given actor, as a guest. */
    public static void openOne2OneRoom(Context context, RoomNode node) {
        Intent intent = intentFor(context, ONE2ONE_ACTIVITY);
        intent.putExtra("key_role", 0);
        intent.putExtra("key_room_info", node);
        start(context, intent);
    }

    /** The web page screen. */
    public static Intent getActionWebviewIntent(Context context) {
        return intentFor(context, WEB_ACTIVITY);
    }

    public static Intent getWebIntent(Context context) {
        return getActionWebviewIntent(context);
    }

    /** The top-up screen; roomId is the room it was opened from (0 or less: none). */
    public static boolean openPayments(Context context, long roomId) {
        if (CommonSetting.getInstance().getCurrentUserId() <= 0) {
            openLogin(context);
            return false;
        }
        Intent intent = intentFor(context, PAYMENTS_ACTIVITY);
        intent.putExtra("PaymentMethods.roomid", roomId);
        start(context, intent);
        return true;
    }

    public static boolean openRecharge(Context context, long roomId) {
        return openPayments(context, roomId);
    }

    public static void startRecharge(Context context, long roomId) {
        openPayments(context, roomId);
    }

    public static void openPaymentPage(Context context, Long roomId) {
        openPayments(context, roomId == null ? 0L : roomId);
    }

    public static void openPaymentNoRoom(Context context) {
        openPayments(context, 0L);
    }

    /** The top-up screen for a reward (0: none), for a result. */
    public static void startPaymentForResult(Context context, int rewardId) {
        Intent intent = intentFor(context, PAYMENTS_ACTIVITY);
        intent.putExtra("rewardId", rewardId);
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, 1);
        } else {
            start(context, intent);
        }
    }

    /** The VIP shop page. */
    public static void openBuyVip(Context context, String fromPage) {
        Intent intent = getActionWebviewIntent(context);
        intent.putExtra("url", ServerUrl.KK_SHOP_BUY_VIP_GO.getUrl());
        intent.putExtra("fromPage", fromPage);
        start(context, intent);
    }

    /** The app's page in the store. */
    public static void openAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrl.APP_STORE.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(getAppContext(), intent);
    }

    /** The app's Facebook page, in the Facebook app or the browser. */
    public static void openFacebookPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrl.FACKBOOK_PAGE_ID.getUrl()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    public static void openGroupSetting(Context context) {
        start(context, intentFor(context, GROUP_SETTING_ACTIVITY));
    }

    public static void openPasswordSetting(Context context) {
        start(context, intentFor(context, SET_PASSWORD_ACTIVITY));
    }

    /** The publish screen at a step (what is being published). */
    public static void openPublishActivity(Context context, int step) {
        Intent intent = intentFor(context, PUBLISH_ACTIVITY);
        intent.putExtra("step", step);
        start(context, intent);
    }

    /** The publish screen at a step, with a draft news item. */
    public static void openPublishWithNews(Context context, int step, UserNews news) {
        Intent intent = intentFor(context, PUBLISH_ACTIVITY);
        intent.putExtra("step", step);
        intent.putExtra("UserNews", news);
        start(context, intent);
    }

    /** A WhatsApp chat with the number, the greeting typed in. */
    public static void openWhatsApp(Context context, String number, String text) {
        Uri uri = Uri.parse("https://wa.me/" + (number == null ? "" : number)
                + (TextUtils.isEmpty(text) ? "" : "?text=" + Uri.encode(text)));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /** Shares text through WhatsApp (both texts, one per line). */
    public static void shareToWhatsApp(Context context, String text, String more) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(more) ? text : text + "\n" + more);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showShortToastById(R.string.kk_room_share_failed);
        }
    }

    private static String roomLink(long roomId) {
        return replaceDomain(ServerUrl.HTTP_SERVER_WEB.getUrl()) + "/" + roomId;
    }

    /** Shares the room's link through the system share sheet. */
    public static void shareRoom(Context context, long roomId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, roomLink(roomId));
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, chooser);
    }

    public static void shareRoomLink(Context context, long roomId) {
        copyToClipboard(roomLink(roomId));
    }

    public static void shareRoomPoster(Context context, long roomId) {
        shareRoom(context, roomId);
    }

    // ---------------------------------------------------------------- requests the app makes

    /** Asks the server for the progress of a task (share, check-in ...) so the app shows it. */
    public static void requestAssetRefresh(Context context, long taskId) {
        com.galmeto.kkcommon.sns.task.TaskDispatcher.getInstance()
                .submit(new com.galmeto.kkcommon.sns.httpnew.reqtask.FetchByIdTask(context, taskId));
    }

    /** Claims the reward of a finished task. */
    public static void reportTask(Context context, long taskId) {
        com.galmeto.kkcommon.sns.task.TaskDispatcher.getInstance()
                .submit(new com.galmeto.kkcommon.sns.httpnew.reqtask.UserDetailTask(context, taskId));
    }

    /** Loads the gift list (it fills the gift manager). */
    public static void loadGiftList() {
        com.galmeto.kkcommon.sns.task.TaskDispatcher.getInstance().submit(
                new com.galmeto.kkcommon.sns.httpnew.reqtask.ConfigSummaryTask(
                        parser -> DebugLog.info(TAG, "gift list loaded: " + parser.getResultCode())));
    }

    /** Remembers that this content was reported, so the same report is not sent twice. */
    public static void recordReport(Context context, String reportKey) {
        if (!TextUtils.isEmpty(reportKey)) {
            context.getSharedPreferences("report", Context.MODE_PRIVATE).edit()
                    .putLong(reportKey, System.currentTimeMillis()).apply();
        }
    }

    /** Records the status of a submitted report for statistics. */
    public static void onReportSubmitted(Context context, int status) {
        StatisticsReporter.insertRemark("report", "report_submit", new String[]{"status", String.valueOf(status)});
    }

    public static void logEventByCode(Context context, int status) {
        onReportSubmitted(context, status);
    }

    /** Keeps the user's group (null when the user left it) in the settings. */
    public static void saveGroupInfo(GroupInfo info) {
        CommonSetting.getInstance().setGroupInfo(info == null ? null : new Gson().toJson(info));
    }

    // ---------------------------------------------------------------- permissions and share popups

    /** The message of a needed permission; the button runs the listener. */
    public static KkDialog showPermissionDialog(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        return track(new KkDialog.KkDialogBuilder(context).setMessage(context.getString(messageRes)).setCancelable(false)
                .setPositiveButton(context.getString(R.string.kk_confirm), listener).show());
    }

    /**
     * Tells the user on the top screen that a permission is missing; with openSettings the button
     * opens the app's settings page to grant it.
     */
    public static KkDialog showPermissionDialogMessage(String permission, boolean openSettings) {
        final Activity top = KKCommonApplication.getInstance().getTopActivity();
        if (!canShow(top)) {
            return null;
        }
        DebugLog.info(TAG, "permission missing: " + permission);
        KkDialog.KkDialogBuilder b = new KkDialog.KkDialogBuilder(top)
                .setMessage(top.getString(R.string.kk_permission_denied));
        if (openSettings) {
            b.setPositiveButton(top.getString(R.string.kk_confirm), (d, w) -> start(top,
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", top.getPackageName(), null))))
                    .setNegativeButton(top.getString(R.string.kk_cancel), null);
        } else {
            b.setPositiveButton(top.getString(R.string.kk_confirm), null);
        }
        return track(b.show());
    }

    public static KkDialog showPermissionGuide(String permission, boolean openSettings) {
        return showPermissionDialogMessage(permission, openSettings);
    }

    public static KkDialog showPermissionRationale(String permission, boolean openSettings) {
        return showPermissionDialogMessage(permission, openSettings);
    }

    /** Shares a news post: the share popup for it, at the bottom. */
    public static void showNewsPopup(Context context, PopupHelper helper, UserNews news, int shareScene) {
        helper.show(new com.galmeto.kkcommon.pop.SharePopup(context, news, shareScene));
        helper.showAtGravity(android.view.Gravity.BOTTOM);
    }

    /** The share popup of an image screen: shares the "url" extra of the activity's intent. */
    public static PopupHelper showPopup(Activity activity) {
        String url = activity.getIntent().getStringExtra("url");
        PopupHelper helper = new PopupHelper(activity.getWindow().getDecorView());
        String title = activity.getTitle() == null ? null : activity.getTitle().toString();
        showPopupMenu(activity, helper, title, null, url, url);
        return helper;
    }

    /** Shares a web page (title may be null) with the share popup at the bottom. */
    public static void showPopupMenu(Context context, PopupHelper helper, String title, String content, String url, String image) {
        helper.show(new com.galmeto.kkcommon.pop.SharePopup(context, content, title, url, image));
        helper.showAtGravity(android.view.Gravity.BOTTOM);
    }

    /** The same, without the Facebook channel when hideFacebook is set. */
    public static void showPopupMenuWithFlag(Context context, PopupHelper helper, String title, String content, String url,
                                             String image, boolean hideFacebook) {
        helper.show(new com.galmeto.kkcommon.pop.SharePopup(context, content, title, url, image, hideFacebook));
        helper.showAtGravity(android.view.Gravity.BOTTOM);
    }

    /** The tip to turn notifications on, over the top screen; pageName names it in the statistics. */
    public static void showNoticeDialog(String pageName, String content) {
        Activity top = KKCommonApplication.getInstance().getTopActivity();
        if (canShow(top)) {
            new com.galmeto.kkcommon.widget.NotificationTipDialog(top, pageName, content).show();
        }
    }

    /**
     * True when id is among the super-popular gift ids that the gift list stored in CommonSetting
     * (a JSON array of longs).
     */
    public static boolean isInVipList(long id) {
        String ids = CommonSetting.getInstance().getPopularGiftIds();
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(ids);
            for (int i = 0; i < array.length(); i++) {
                if (array.optLong(i) == id) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
