/*
 * Form for submitting a skill application for one skill type, whose id and name arrive as the "id"
 * and "name" intent extras. SkillImageUploader and SkillVideoUploader handle the media, and two
 * text fields take a description and contact details. Removals, successful uploads and text edits
 * all call updateSubmitState to enable or disable the submit button. submitApply sends the
 * collected values through ApiManager; on success a dialog appears whose dismissal returns
 * RESULT_OK and closes the page. Upload or submit failures show the same dialog object in its
 * failed state.
 */
package com.galmeto.meshow.main.skill;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ApplyStarTalent;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.ScrollEditText;
import com.galmeto.meshow.main.skill.upload.SkillImageUploader;
import com.galmeto.meshow.main.skill.upload.SkillVideoUploader;
import com.galmeto.meshow.main.skill.upload2.UploadProgressDialog;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class SkillUploadActivity extends BaseActivity {

    /**
     * Root layout, handed to the video uploader.
     */
    private View rootView;
    private TextView descCount;
    private ScrollEditText descEdit;
    private RecyclerView imageRecycler;
    private SkillImageUploader imageUploader;
    private TextView contactCount;
    private ScrollEditText contactEdit;
    /**
     * One dialog shared by the failure and success paths, created on first need.
     */
    private UploadProgressDialog uploadDialog;
    private SkillVideoUploader videoUploader;
    private String typeName;
    private Button submitButton;
    private KkProgressDialog progressDialog;
    /**
     * Skill type chosen on the previous screen; 0 when the "id" extra is missing.
     */
    private int starTypeId;

    private void initViews() {
        initTitleBar(getString(R.string.kk_skill_upload_title));
        rootView = findViewById(R.id.kk_skill_upload_root);

        // 技能名称
        TextView skillTypeText = findViewById(R.id.kk_skill_upload_type_name);
        // kk_Selected_ is a format string filled with the type name from the intent, which may be
        // null.
        skillTypeText.setText(getString(R.string.kk_Selected_, typeName));

        // 图片上传
        imageRecycler = findViewById(R.id.kk_skill_upload_image_rv);
        imageUploader = new SkillImageUploader(imageRecycler, this);
        // Removing the last image or finishing an upload can change whether submitting is allowed,
        // so both re-check the button.
        imageUploader.setCallback(new SkillImageUploader.SkillUploadCallback() {
            @Override
            public void onAllRemoved() {
                updateSubmitState();
            }

            @Override
            public void onSuccess() {
                updateSubmitState();
            }

            @Override
            public void onUploadFailed() {
                // The failure dialog is posted to the UI thread here, while the video callback
                // below shows it directly.
                runOnUiThread(() -> showUploadDialog());
            }
        });

        // 视频上传
        videoUploader = new SkillVideoUploader(rootView, this);
        videoUploader.setCallback(new SkillVideoUploader.VideoUploadCallback() {
            @Override
            public void onVideoRemoved() {
                updateSubmitState();
            }

            @Override
            public void onSuccess() {
                updateSubmitState();
            }

            @Override
            public void onUploadFailed() {
                showUploadDialog();
            }
        });

        // 介绍
        final int DESC_MAX_LIMIT = 800;
        // The length filter and the counter share this limit, so typed input stops at 800
        // characters and the counter at 800/800.
        descEdit = findViewById(R.id.kk_skill_upload_desc_edit);
        descCount = findViewById(R.id.kk_skill_upload_desc_count);
        updateCountText(descCount, 0, DESC_MAX_LIMIT);
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DESC_MAX_LIMIT) {
        }});
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // sequence is the whole current text, so its length is the full character count,
                // not just the changed part.
                updateCountText(descCount, sequence.length(), DESC_MAX_LIMIT);
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 联系方式
        final int CONTACT_LIMIT = 150;
        // Same pattern as the description: a 150-character cap with a live counter.
        contactEdit = findViewById(R.id.kk_skill_upload_contact_edit);
        contactCount = findViewById(R.id.kk_skill_upload_contact_count);
        updateCountText(contactCount, 0, CONTACT_LIMIT);
        contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CONTACT_LIMIT) {
        }});
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                updateCountText(contactCount, sequence.length(), CONTACT_LIMIT);
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 提交按钮
        submitButton = findViewById(R.id.kk_skill_upload_commit_btn);
        submitButton.setOnClickListener(v -> {
            trackEvent("submit_click");
            submitApply();
        });
    }

    /**
     * The button is enabled only when three things hold: a video key exists, the description or
     * the image URL string is non-empty, and the contact is non-empty. For example, with a video
     * uploaded and a description typed but no contact yet, the button stays disabled until one
     * contact character is entered.
     */
    private void updateSubmitState() {
        boolean canSubmit;

        String videoKey = videoUploader.getVideoKey();
        canSubmit = !TextUtils.isEmpty(videoKey);
        // getText may be null; the null is then treated as empty by TextUtils.isEmpty.
        String desc = descEdit.getText() == null ? null : descEdit.getText().toString();
        String imageUrls = imageUploader.getImageUrls();
        canSubmit = canSubmit && (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(imageUrls)); //视频&&（文字||图片）
        String contact = contactEdit.getText() == null ? null : contactEdit.getText().toString();
        canSubmit = canSubmit && !TextUtils.isEmpty(contact); //视频&&（文字||图片）&&联系方式

        if (canSubmit) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Reads the current field and uploader values at click time rather than values stored earlier.
     */
    private void submitApply() {
        ApplyStarTalent apply = new ApplyStarTalent();
        apply.starTypeId = starTypeId;
        apply.videoUrl = videoUploader.getVideoKey();
        // Contact is always sent. The description and image URLs are set only when non-empty, so
        // empty ones keep the default values of ApplyStarTalent.
        apply.contactWay = contactEdit.getText() == null ? null : contactEdit.getText().toString();

        String desc = descEdit.getText() == null ? null : descEdit.getText().toString();
        if (!TextUtils.isEmpty(desc)) {
            apply.selfIntroduction = desc;
        }
        String imageUrls = imageUploader.getImageUrls();
        if (!TextUtils.isEmpty(imageUrls)) {
            apply.pictureUrls = imageUrls;
        }

        // Both callbacks close this progress dialog before any result dialog is shown.
        showProgress();
        ApiManager.getInstance().applyForStarTalent(apply, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgress();
                // Closing waits until the success dialog is dismissed, then returns RESULT_OK so
                // SkillStatusActivity loads the status again.
                showDialogWithDismiss(() -> {
                    setResult(RESULT_OK);
                    onBackPressed();
                });
            }

            @Override
            public void onError(long errCode, String msg) {
                dismissProgress();
                showUploadDialog();
            }
        });
    }

    /**
     * Switches the shared dialog to its failed state before showing it; the same instance is
     * reused on every failure.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(this);
        }

        uploadDialog.showFailed();
        uploadDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request or result code, is handed to both uploaders when they
        // exist; super.onActivityResult is not called.
        ObjectUtils.ifNotEmpty(imageUploader, it -> it.onActivityResult(requestCode, resultCode, data));
        ObjectUtils.ifNotEmpty(videoUploader, it -> it.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        // While a video upload is running, leaving needs confirmation: confirm cancels the upload
        // and then leaves, while cancel only closes the prompt.
        if (videoUploader != null && videoUploader.isUploading()) {
            AppUtils.showDialogFull(this, null, getString(R.string.kk_upload_video_tip)
                    , getString(R.string.kk_confirm), (dialog, which) -> {
                        dialog.dismiss();
                        videoUploader.cancelUpload();
                        // super is called directly so the uploading check is not run a second
                        // time.
                        super.onBackPressed();
                    }
                    , getString(R.string.kk_cancel), (dialog, which) -> {
                        dialog.dismiss();
                    }, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SkillUploadActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_skill_upload);

        // Both extras must be read before initViews, which uses typeName for the header text.
        starTypeId = getIntent().getIntExtra("id", 0);
        typeName = getIntent().getStringExtra("name");

        initViews();
        trackEvent("99");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // 关闭进度条对话框
    public void dismissProgress() {
        // Dismisses only a dialog that is showing, and only while the activity is still alive.
        if (progressDialog != null && progressDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // The network dialog is created once and reused on later submits.
        if (progressDialog == null) {
            progressDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_uploading));
        }
        // The null check also covers createNetworkDialog returning null.
        if (progressDialog != null && !progressDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            progressDialog.show();
        }
    }

    /**
     * Renders the counter as the count followed by "/total". With count 0 and total 800 it shows
     * 0/800 entirely in kk_C0C2CC; with count 12 the 12 takes kk_333333 and /800 stays kk_C0C2CC.
     */
    private void updateCountText(TextView textView, int count, int total) {
        SpanUtils utils = SpanUtils.with(textView);
        utils.append(String.valueOf(count));
        if (count == 0) {
            utils.setForegroundColor(ResUtil.getColor2(R.color.kk_C0C2CC));
        } else {
            utils.setForegroundColor(ResUtil.getColor2(R.color.kk_333333));
        }
        utils.append("/" + total);
        utils.setForegroundColor(ResUtil.getColor2(R.color.kk_C0C2CC));
        utils.create();
    }

    private void trackEvent(String eventId) {
        StatisticsReporter.insertNormalPage("skill_upload_page", eventId);
    }

    /**
     * Shows the shared dialog in its success state and runs onDimiss when it is dismissed; the
     * listener is attached after show is called.
     */
    private void showDialogWithDismiss(VoidCallback onDimiss) {
        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(this);
        }

        uploadDialog.showSuccess();
        uploadDialog.show();
        uploadDialog.setOnDismissListener(dialogInterface -> {
            if (onDimiss != null) onDimiss.run();
        });
    }

    /**
     * This override and the lifecycle overrides below only wrap the super call with NBS
     * instrumentation hooks.
     */
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SkillUploadActivity.class.getName());
        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SkillUploadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SkillUploadActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SkillUploadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SkillUploadActivity.class.getName());
        super.onStop();
    }
}
