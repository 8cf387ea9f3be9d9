/*
 * Opened through the router with a level-up picture, level and time, this screen renders an
 * UpgradeLevelView, captures it as a bitmap and shows that bitmap in a PhotoView with a save
 * button. The message is built either from the three injected fields or from a "picture" extra
 * that holds a JSON UserLevelUpdateMsg. The capture runs one second after the view reports that
 * its main image has loaded. Saving writes a JPEG into the picture cache directory and reports the
 * outcome after a fixed one-second loading dialog. Tapping the root view closes the screen.
 */
package com.galmeto.meshow.room.upgrade;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.kkcommon.util.imageviewer.PhotoView;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.UserLevelUpdateMsg;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Route(path = "/meshowFragment/upgradeLevel")
@NBSInstrumented
public class UpgradeLevelPhotoActivity extends BaseActivity {
    /**
     * Built in onCreate. It stays null when no picture is available or when parsing yields null,
     * and initViews and loadLevelView then do nothing.
     */
    private UserLevelUpdateMsg levelMsg;
    @Autowired(name = "picture")
    public String picture;
    @Autowired(name = "upgradeLevel")
    public int upgradeLevel;
    @Autowired(name = "dtime")
    public long dtime;

    private View rootView;
    private UpgradeLevelView levelView;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private ImageView saveButton;
    private Handler handler;
    private KkProgressDialog loadingDialog;
    /**
     * Set only by a successful capture; savePhoto writes nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * Fixed once in initViews as the cache directory plus the current time in milliseconds plus
     * ".jpg", so every save from this screen writes the same file.
     */
    private String savePath;
    /**
     * Result of the most recent save. It starts false, and a save with no bitmap leaves the
     * earlier value in place.
     */
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UpgradeLevelPhotoActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Injection has to run before the picture field is checked below.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_activity_upgrade_level_photo);
        handler = new Handler();
        // An empty picture field, or one holding a JSON object, means the message was not passed
        // as separate fields. The "picture" extra is then read again and, if present, parsed as a
        // JSON UserLevelUpdateMsg.
        if (TextUtils.isEmpty(picture) || picture.trim().startsWith("{")) {
            picture = getIntent().getStringExtra("picture");
            if (TextUtils.isEmpty(picture)) {
                // Without a picture, the screen shows an error dialog whose button goes back, and
                // it skips view setup.
                AppUtils.showConfirmDialogRes(this, R.string.kk_error_unknow, (dialogInterface, i) -> onBackPressed());
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            } else {
                levelMsg = GsonUtil.fromJson(picture, UserLevelUpdateMsg.class);
            }
        } else {
            // The plain fields are wrapped into a message, so both paths feed the same binding.
            levelMsg = new UserLevelUpdateMsg();
            levelMsg.picture = picture;
            levelMsg.upgradeLevel = upgradeLevel;
            levelMsg.dtime = dtime;
        }
        initViews();
        loadLevelView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending dialog dismissal and toast posted by savePhoto.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        if (levelMsg == null) {
            return;
        }
        rootView = findViewById(R.id.kk_upgrade_level_root);
        progressBar = findViewById(R.id.kk_ul_photo_progress);
        levelView = findViewById(R.id.kk_ul_photo_view);
        photoView = findViewById(R.id.kk_ul_photo_photo_view);
        saveButton = findViewById(R.id.kk_ul_photo_save);
        saveButton.setOnClickListener(view -> {
            savePhoto();
        });
        rootView.setOnClickListener(view -> onBackPressed());
        savePath = CommonConfig.pictureCacheDir + System.currentTimeMillis() + ".jpg";
    }

    private void loadLevelView() {
        if (levelMsg == null) {
            return;
        }
        levelView.bind(levelMsg, () -> {
            // The capture waits for the image-ready callback plus another 1000 ms. A null capture
            // keeps the progress bar and leaves the save button as it was.
            levelView.postDelayed(() -> {
                bitmap = BitmapUtil.captureView(levelView);
                if (bitmap != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoView.setImageBitmap(bitmap);
                }
            }, 1000);
        });
    }

    private void savePhoto() {
        if (bitmap != null) {
            saved = AppUtils.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG, 100);
        }
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        // The write above runs synchronously first, so the loading dialog then stays up for about
        // one second no matter how long the write took.
        if (!loadingDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            loadingDialog.show();
        }
        handler.postDelayed(() -> {
            if (AppUtils.isActivityAlive(this)) {
                loadingDialog.dismiss();
            }
            // The dismissal is skipped when the activity is no longer alive, but the toast still
            // shows: the success string plus the path, or the failure string.
            AppUtils.showLongToast(saved ? getString(R.string.kk_save_img_path) + savePath : getString(R.string.kk_failed_save_image));
        }, 1000);
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UpgradeLevelPhotoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the superclass calls with tracing begin and end
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(UpgradeLevelPhotoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UpgradeLevelPhotoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UpgradeLevelPhotoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UpgradeLevelPhotoActivity.class.getName());
        super.onStop();
    }
}
