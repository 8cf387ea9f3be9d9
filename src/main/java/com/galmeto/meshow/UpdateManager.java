/*
 * Runs the app's self-update flow. A lazily created shared instance asks the server for the latest
 * version through HttpManager2, and handleVersionResult takes the parsed reply and may show an
 * update dialog whose button opens the app store. checkVersion and onCheckComplete share the
 * checkState field, so a new check is ignored while one is in flight. A separate path follows a
 * DownloadManager id kept in AppSettings: resumePendingDownload looks up its status and, while the
 * download is pending or running, registers a receiver that finds the finished file and launches
 * the package installer. The static manualCheck flag decides whether failures and "already newest"
 * results are shown to the user as toasts.
 */
package com.galmeto.meshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.AppVersionParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;

@SuppressLint("ResourceAsColor")
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * Dismissed, if it is showing, before the installer is launched.
     */
    private ProgressDialog progressDialog;
    private KkDialog updateDialog;
    /**
     * Static, so isManualCheck and setManualCheck read and write it without an instance. It is
     * overwritten at the start of each check and cleared after a failed manual check has been
     * reported.
     */
    private static boolean manualCheck;
    /**
     * Path of the downloaded package. If it is still empty when the download completes, it is
     * filled from DownloadManager's URI for that id; installDownloadedApk does nothing while it is
     * empty.
     */
    private String apkPath;
    /**
     * Read on the first check and cached; null here and 0 in versionCode mean "not read yet".
     */
    private String versionName;
    private int versionCode;
    /**
     * Sent with each version request, together with the version name and code.
     */
    private final int sdkVersion = Build.VERSION.SDK_INT;
    // state of the version check; 0: idle, 2: checking in progress
    private int checkState = 0;
    /**
     * Non-null exactly while registered, which is how registerDownloadReceiver avoids registering
     * twice.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * isSameVersion returns false while this is null.
     */
    private String ignoredVersion;
    /**
     * Set by the close button just before cancel(), so the cancel listener can tell that close
     * from a back-key or outside-touch cancel. It is reset after each dialog is shown.
     */
    private boolean userDismissedUpdate;

    public static boolean isManualCheck() {
        return manualCheck;
    }


    /**
     * Time in milliseconds of the last back press counted on a forced-update dialog. It starts at
     * 0, so the first press always counts as a first press.
     */
    private long lastBackPressTime = 0;

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        // Stays "" if getPackageInfo throws, so callers get "" both on failure and when no version
        // name is set.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if (null != version && version.length() > 0) {
                return version;
            } else {
                return "";
            }
        } catch (Exception e) {
            DebugLog.debug("VersionInfo", "Exception");
        }
        return version;
    }

    /**
     * Does nothing when a receiver is already registered, so repeated resume calls do not stack
     * receivers.
     */
    private void registerDownloadReceiver(final Context context) {
        if (downloadReceiver != null) {
            return;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DebugLog.info("UpdateManager", "download complete ID = " + id);
                // The broadcast arrives for every completed download, so anything whose id differs
                // from the stored reference is ignored.
                if (AppSettings.getInstance().getAppUpdateReference() == id) {
                    if (TextUtils.isEmpty(apkPath)) {
                        DownloadManager downloadManager = (DownloadManager) context
                                .getSystemService(Context.DOWNLOAD_SERVICE);
                        // This is null when the download cannot be resolved; apkPath then stays
                        // null and installDownloadedApk only logs.
                        android.net.Uri uri = downloadManager.getUriForDownloadedFile(id);
                        apkPath = uri != null ? uri.getPath() : null;
                    }
                    installDownloadedApk(context);
                    // Clearing the reference and unregistering right after the install attempt
                    // means the same id is not handled a second time.
                    AppSettings.getInstance().setAppUpdateReference(0);
                    unregisterDownloadReceiver(context);
                }
            }
        };
        // register receiver
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Nulling the field allows a later registerDownloadReceiver to register again; when nothing is
     * registered, the call does nothing.
     */
    private void unregisterDownloadReceiver(final Context context) {
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private static UpdateManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static UpdateManager getInstance() {
        if (instance == null)
            instance = new UpdateManager();
        return instance;
    }

    public void release(final Context context) {
        unregisterDownloadReceiver(context);
    }

    /**
     * Closes both dialogs first, so nothing is left over the installer. Auto-play is paused, and
     * switched back on if the file turns out to be missing.
     */
    public void installDownloadedApk(Context context) {
        DebugLog.info(TAG, ">>onApkDownloadComplete");
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (TextUtils.isEmpty(apkPath)) {
            DebugLog.debug(TAG, "???!!! apkPath = " + apkPath);
            return;
        }

        AppSettings.getInstance().setAutoPlay(false);//暂停自动播放

        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            // checkState is reset only on the path that actually starts the installer.
            checkState = 0;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI with the package-archive MIME type lets ACTION_VIEW open the system
            // installer. NEW_TASK is needed because the context may be the receiver's, not an
            // Activity.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            DebugLog.debug(TAG, "we need install apk but cann't find apkFile??->" + apkPath);
            AppSettings.getInstance().setAutoPlay(true);//继续自动播放
        }
    }

    public void onCheckComplete() {
        DebugLog.info(TAG, "onCheckComplete");
        checkState = 0;
    }

    public void checkVersion(boolean manualCheck, Context context) {
        // Both 2 and 3 count as busy; only state 0 lets a new check start.
        if (checkState == 3 || checkState == 2) {
            DebugLog.debug(TAG, "the versionChecking is already in..." + checkState);
            return;
        }
        DebugLog.info(TAG, "checkVersion-" + manualCheck);
        checkState = 2;

        // Stored statically so that handleVersionResult, which runs when the reply arrives, knows
        // whether to report to the user.
        UpdateManager.manualCheck = manualCheck;

        if (versionName == null) {
            versionName = getVersionName(context);
        }
        if (versionCode == 0) {
            versionCode = AppUtils.getVersionCode();
        }

        // Only sends the request. checkState stays 2 until onCheckComplete runs, which
        // handleVersionResult does as its first step.
        HttpManager2.getInstance().checkVersion(versionName, versionCode, sdkVersion);
    }

    /**
     * A non-zero tag is an error code. A manual check shows a toast with its message and clears
     * the manual flag; a background check fails silently. On success, the check result decides
     * between "up to date" and the update dialog.
     */
    public void handleVersionResult(Context context, long tag, AppVersionParser versionParser) {
        getInstance().onCheckComplete();

        if (tag != 0 && isManualCheck()) {
            setManualCheck(false);
            DebugLog.info(TAG, "check version error");
            AppUtils.showShortToastCompat(context,context.getString(R.string.soft_check_failed)
                    + "," + ErrorCodes.getErrorMessage(tag));
            return;
        }
        if (tag != 0) {
            DebugLog.info(TAG, "check version error in background");
            return;
        }

        // if success, clear relogin flag
        AppSettings.getInstance().setNeedsRelogin(false);

        int version = versionParser.getLatestVersionCode();
        String newVersionName = versionParser.getLatestVersionName();
        String desc = versionParser.getLatestVersionDesc();
        String url = versionParser.getLatestVersionUrl();
        int updateFalg = versionParser.getCheckResult();

        // A result of 1 means no newer version exists. Any other result with a non-empty URL shows
        // the dialog, and 3 makes it a forced update.
        if (updateFalg == 1) {
            AppSettings.getInstance().setAutoPlay(false);
            if (isManualCheck()) {
                AppUtils.showToastCompat(context, R.string.soft_check_newest);
            }
        } else {
            DebugLog.info(TAG, "-----------version info-------------");
            DebugLog.info(TAG, "newVersionName = " + newVersionName);
            DebugLog.info(TAG, "desc = " + desc);
            DebugLog.info(TAG, "url = " + url);
            DebugLog.info(TAG, "updateFlag = " + updateFalg);
            if (!TextUtils.isEmpty(url)) {
                // Skips the dialog when the Activity is already finishing, so no window is
                // attached to a closing screen.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                getInstance().showUpdateDialog(context, newVersionName, version, desc, url, updateFalg);
            } else if (isManualCheck()) {
                AppUtils.showShortToastCompat(context, context.getString(R.string.soft_check_failed));
            }
        }
    }

    /**
     * Returns a DownloadManager status constant, or 0 for a non-positive id, a null cursor or no
     * matching row. 0 falls to the default branch in handleDownloadStatus. The finally block
     * closes the cursor on every return path.
     */
    private int queryDownloadStatus(Context context, long id) {
        if (id <= 0) {
            return 0;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor == null) {
                return 0;
            } else {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);

                } else {
                    return 0;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void setManualCheck(boolean manualCheck) {
        UpdateManager.manualCheck = manualCheck;
    }

    public void showUpdateDialog(final Context context, String newVerName, int newVerCode,
                                 String desc, final String url, int updateFalg) {
        // The new version name is saved as the custom tag even when the dialog is then skipped
        // because the context is not the top Activity.
        AppSettings.getInstance().setAutoPlay(true);
        AppSettings.getInstance().setCustomTag(newVerName);
        if (context instanceof Activity && !AppUtils.isTopActivity((Activity) context)) {
            DebugLog.info(TAG, "showUpdateDialog getCurrentoContext is not top acty");
            return;
        }
        DebugLog.info(TAG, "showUpdateDialog");

        // In a forced update the dialog cannot be cancelled, the close icon is hidden, and back
        // presses go to the exit handling below.
        final boolean forceUpdate = updateFalg == 3;
        final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(forceUpdate ? false : true);
        dialog.setCancelable(forceUpdate ? false : true);
        View layout = LayoutInflater.from(context).inflate(R.layout.kk_update_dialog_new, null);
        ((TextView) layout.findViewById(R.id.kk_update_dialog_version)).setText("(" + newVerName + ")");
        ((TextView) layout.findViewById(R.id.kk_update_dialog_content)).setText(String.valueOf(Html.fromHtml(desc)));
        View imgCloseBtn = layout.findViewById(R.id.kk_update_dialog_close);
        imgCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                userDismissedUpdate = true;
                dialog.cancel();
                checkState = 0;
                StatisticsReporter.insertNormalPage(context, "56", "7201");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imgCloseBtn.setVisibility(
                forceUpdate ? View.INVISIBLE : View.VISIBLE);
        if (forceUpdate) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                long nowTime = System.currentTimeMillis();

                                // Example: a press at t shows the toast and stores t. A press at
                                // t+1500 is under 2000 ms, so every activity is finished and the
                                // process is killed. A press at t+2500 shows the toast again.
                                if (nowTime - lastBackPressTime >= 2000) {
                                    AppUtils.showShortToast(context.getString(R.string.quit_again_toast));

                                    lastBackPressTime = nowTime;
                                    // Returning true consumes the back key, so the dialog does not
                                    // handle it too.
                                    result = true;
                                } else {
                                    KKCommonApplication.getInstance().finishAll();
                                    int pid = android.os.Process.myPid();
                                    android.os.Process.killProcess(pid);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    return result;
                }
            });
        }

        Button btnUpdate = (Button) layout.findViewById(R.id.kk_update_dialog_btn);
        btnUpdate.setOnClickListener(v -> {
            // In a forced update the dialog stays up after the store opens, so the user returns to
            // it.
            if (updateFalg != 3) {
                dialog.dismiss();
            }
            AppUtils.openAppStore();
            StatisticsReporter.insertNormalPage(context, "56", "5602");
        });
        // Fires for back-key and outside-touch cancels as well as the close icon; the flag keeps
        // the close icon from also being reported as event 97.
        dialog.setOnCancelListener(dialog1 -> {
            if (!userDismissedUpdate) {
                StatisticsReporter.insertNormalPage(context, "56", "97");
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        userDismissedUpdate = false;
        StatisticsReporter.insertNormalPage(context, "56", "99");
    }

    public void resumePendingDownload(final Context context) {
        long id = AppSettings.getInstance().getAppUpdateReference();
        if (id > 0) {
            handleDownloadStatus(context, id);
        }
    }

    /**
     * Returns true only when the download is still pending or running, after its receiver is
     * registered. Paused downloads are removed; successful or failed ones only have their stored
     * reference cleared, with nothing installed here.
     */
    private boolean handleDownloadStatus(final Context context, long id) {
        int status = queryDownloadStatus(context, id);
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                registerDownloadReceiver(context);
                return true;
            case DownloadManager.STATUS_PAUSED:
                DownloadManager downloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.remove(id);
                AppSettings.getInstance().setAppUpdateReference(0);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                AppSettings.getInstance().setAppUpdateReference(0);
                break;
            case DownloadManager.STATUS_FAILED:
                AppSettings.getInstance().setAppUpdateReference(0);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Compares against ignoredVersion with equals, so a null argument or a null field gives false.
     */
    public boolean isSameVersion(String version) {
        return ignoredVersion != null && ignoredVersion.equals(version);
    }
}
