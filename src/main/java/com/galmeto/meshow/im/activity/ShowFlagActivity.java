/*
 * Lets the user view a group's flag image, replace it with an edited one, and save the group to
 * the server. onCreate parses the group from the "data" JSON extra, and loadFlagImage fetches its
 * mark with Glide, enabling Save only once the image shows. Change opens EditFlagActivity with
 * request code 22, and the returned bitmap bytes are written to a PNG in the picture cache, whose
 * path is kept in flagPath. Save uploads that file first when there is one, copies the returned
 * url into group.mark, then posts the group; without an edit it posts the group as it is.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import org.json.JSONObject;

@NBSInstrumented
public class ShowFlagActivity extends BaseActivity {
    private static final String TAG = ShowFlagActivity.class.getSimpleName();
    private Button changeButton;
    private Button saveButton;
    private ProgressBar loadingBar;
    private ImageView flagImage;
    private KkProgressDialog progressDialog;
    /**
     * Local path of the last edited flag image that was written to the cache; while it is empty,
     * saving skips the upload step.
     */
    private String flagPath;
    /**
     * Whether the most recent edited bitmap was written to disk; it is reset before each attempt.
     */
    private boolean flagSaved;

    private String groupJson;
    private SaveGroupBean group;

    private void initViews() {
        initTitleBar(R.string.kk_Modify_Data);
        loadingBar = (ProgressBar) findViewById(R.id.kk_group_show_flag_loading);
        flagImage = (ImageView) findViewById(R.id.kk_group_show_flag_image);
        changeButton = (Button) findViewById(R.id.kk_group_show_flag_change);
        saveButton = (Button) findViewById(R.id.kk_group_show_flag_save);
        changeButton.setBackground(RoomUtils.createGradientDrawable());
        saveButton.setBackground(RoomUtils.createOutlineDrawable());
        saveButton.setOnClickListener(view -> saveFlag());
        // The editor gets the current group as JSON so it starts from the existing data, and its
        // result comes back through onActivityResult under the same code 22.
        changeButton.setOnClickListener(view -> {
            Intent imSend = new Intent(this, EditFlagActivity.class);
            imSend.putExtra("data", GsonUtil.toJson(group));
            startActivityForResult(imSend, 22);
        });
    }

    private void loadFlagImage() {
        SaveGroupBean tempGroup = this.group;
        // Without a group there is nothing to show or save, so Save is disabled and no image
        // request is made.
        if (tempGroup == null) {
            this.saveButton.setEnabled(false);
            return;
        }
        GlideImageUtil.loadImageWithListener(this, tempGroup.mark, flagImage, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (null != e) DebugLog.v(TAG, "Flag Glide onLoadFailed == " + e.getMessage());
                // On failure the progress bar stays visible, the image is hidden, and Save remains
                // disabled until an edited image is saved in onActivityResult; returning false
                // lets Glide continue its default handling.
                loadingBar.setVisibility(View.VISIBLE);
                flagImage.setVisibility(View.GONE);
                saveButton.setEnabled(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                DebugLog.v(TAG, "Flag Glide onResourceReady");
                loadingBar.setVisibility(View.GONE);
                flagImage.setVisibility(View.VISIBLE);
                saveButton.setEnabled(true);
                return false;
            }
        });
    }

    private void submitGroup() {
        // showLoading does nothing while the dialog is already showing, so the earlier call from
        // saveFlag plus this one display it only once.
        showLoading();
        ApiManager.getInstance().saveGroup(this.group, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                AppUtils.showShortToastById(R.string.kk_Modified_successfully);
                dismissLoading();
                // The result is set before closing so the launching screen receives RESULT_OK.
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            public void onError(long errorCode, String message) {
                // The activity stays open after a failed post, so the user can press Save again.
                dismissLoading();
                AppUtils.showShortToastById(R.string.kk_Modified_failed);
            }
        });
    }

    private void saveFlag() {
        showLoading();
        // With no edited image, the group is posted with its current mark and no upload is made.
        if (TextUtils.isEmpty(flagPath)) {
            submitGroup();
            return;
        }
        // Upload the new flag image first, then save the group with its url
        UploadTask uploadTask = new UploadTask(ShowFlagActivity.this,
                1002, flagPath, new UploadListener() {
            @Override
            public void onProgress(int totalSize, int restSize, JSONObject extValue) {
            }

            @Override
            public void onFailure(Throwable exception, JSONObject extValue) {
                dismissLoading();
                AppUtils.showShortToast(getString(R.string.kk_upload_failed));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only a result that carries a url updates group.mark; any other success payload
                // is handled like a failed upload.
                if (null != result && result.has("url")) {
                    group.mark = result.optString("url");
                    submitGroup();
                } else {
                    dismissLoading();
                    AppUtils.showShortToast(getString(R.string.kk_upload_failed));
                }
            }
        });
        UploadManager2.getInstance().upload(uploadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 22) {
                flagSaved = false;
                byte[] bitMapByte = data.getByteArrayExtra("bitmap");
                // The bitmap is shown right away, even if writing it to disk below then fails.
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bitMapByte, 0, bitMapByte.length);
                flagImage.setImageBitmap(bitmap);
                // The millisecond timestamp gives each edit its own file name in the cache
                // directory.
                String imageFilePath = CommonConfig.pictureCacheDir + System.currentTimeMillis() + ".png";
                flagSaved = AppUtils.saveBitmap(bitmap, imageFilePath, Bitmap.CompressFormat.PNG, 100);
                // If the write fails, flagPath keeps any earlier edit and the Save button keeps
                // its previous state.
                if (flagSaved) {
                    flagPath = imageFilePath;
                    saveButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(com.galmeto.meshow.im.activity.ShowFlagActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_show_flag);
        this.groupJson = getIntent().getStringExtra("data");
        this.group = GsonUtil.fromJson(this.groupJson, SaveGroupBean.class);
        initViews();
        loadFlagImage();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void dismissLoading() {
        if (this.progressDialog != null && this.progressDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            this.progressDialog.dismiss();
        }
    }

    public void showLoading() {
        if (this.progressDialog == null) {
            // The dialog is created lazily on first use and reused by every later save.
            this.progressDialog = AppUtils.createNetworkDialog(this, this.getString(R.string.kk_uploading));
        }
        if (this.progressDialog != null && !this.progressDialog.isShowing()
                && AppUtils.isActivityAlive(this)) {
            this.progressDialog.show();
        }
    }

    /**
     * This method and the lifecycle overrides below only wrap the super call with NBS tracing
     * calls keyed by the class name.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, com.galmeto.meshow.im.activity.ShowFlagActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(com.galmeto.meshow.im.activity.ShowFlagActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(com.galmeto.meshow.im.activity.ShowFlagActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(com.galmeto.meshow.im.activity.ShowFlagActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(com.galmeto.meshow.im.activity.ShowFlagActivity.class.getName());
        super.onStop();
    }

}
