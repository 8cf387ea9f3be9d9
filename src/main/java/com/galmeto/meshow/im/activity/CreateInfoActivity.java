/*
 * Collects a squad's avatar, name and description, then hands the group on to the flag step.
 * onCreate parses the "data" extra into groupBean, builds the views, pre-fills them from the bean
 * and sets the Next button state. A picked image is compressed, size-checked and uploaded, and its
 * remote URL is kept in avatarUrl. Next runs the name and then the description through the
 * sensitive-word filter; only if both come back unchanged does saveAndNext copy the values into
 * groupBean and open ShowFlagActivity or CreateFlagActivity with request code 20. A RESULT_OK from
 * that page is passed back to this page's caller.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FilterSensitiveWords;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.MaxBytesTextWatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class CreateInfoActivity extends BaseActivity {

    private View rootView;
    private CircleImageView avatarView;
    private EditText nameEdit;
    private EditText descEdit;
    private Button nextButton;
    /**
     * Outline background for a disabled Next button; enabledBackground holds the gradient used
     * when it is enabled.
     */
    private Drawable disabledBackground;
    private Drawable enabledBackground;
    /**
     * Right-hand title bar text showing the skip label; initViews makes it visible only when the
     * bean already has both a name and a description.
     */
    private TextView skipButton;
    private String groupJson;
    /**
     * Parsed from the "data" extra; fillForm returns early when it is null, and initViews checks
     * it before reading the name.
     */
    private SaveGroupBean groupBean;
    private KkProgressDialog loadingDialog;
    /**
     * Remote URL of the uploaded avatar, or the bean's portrait after fillForm; Next stays
     * disabled while this is empty.
     */
    private String avatarUrl;
    /**
     * Shared by both text fields through MaxBytesTextWatcher; only afterTextChanged acts, and it
     * re-evaluates the Next button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshNextButton();
        }
    };

    /**
     * Opens the picker chooser. Only a single selection is handled: it is turned into a file path
     * and passed to handlePickedImage. Errors show the picker's message, while the multi-select,
     * cancel and option callbacks do nothing.
     */
    private void pickImage() {
        ImagePickHelper.create(this)
                .showPickerChooser(new ImagePickHelper.Callback() {
                    @Override
                    public void onImageSelected(ImageItem imageItem) {
                        String path = ImagePickHelper.getImagePath(CreateInfoActivity.this, imageItem);
                        handlePickedImage(path);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppUtils.showShortToast(errorMessage);
                    }

                    @Override
                    public void onImagesSelected(List<ImageItem> imageItems) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOptionSelected(int optionId) {

                    }
                });
    }

    /**
     * Next is enabled only when avatarUrl is non-empty and both trimmed fields are non-empty. For
     * example, an uploaded avatar with the name "  " leaves it disabled. The background and the
     * text color (white or kk_a8aab3) follow the same flag.
     */
    private void refreshNextButton() {
        boolean enabled = false;
        if (!TextUtils.isEmpty(avatarUrl)) {
            enabled = true;
        }
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            enabled = false;
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            enabled = false;
        }
        nextButton.setEnabled(enabled);
        nextButton.setBackground(enabled ? enabledBackground : disabledBackground);
        nextButton.setTextColor(enabled ? ResUtil.getColor2(R.color.kk_white) : ResUtil.getColor2(R.color.kk_a8aab3));
    }

    private void initViews() {
        skipButton = findViewById(R.id.right_bt_text);
        skipButton.setText(getString(R.string.kk_skip));

        // A bean with both name and desc set gives the "Modify Data" title with skip shown;
        // otherwise the create title is used and skip is hidden.
        SaveGroupBean saveGroupBean = groupBean;
        if (saveGroupBean != null && !TextUtils.isEmpty(saveGroupBean.name)
                && !TextUtils.isEmpty(groupBean.desc)) {
            initTitleBar(getString(R.string.kk_Modify_Data));
            skipButton.setVisibility(View.VISIBLE);
        } else {
            initTitleBar(getString(R.string.kk_Create_Squad));
            skipButton.setVisibility(View.GONE);
        }

        disabledBackground = RoomUtils.createOutlineDrawable();
        enabledBackground = RoomUtils.createGradientDrawable();

        avatarView = findViewById(R.id.kk_create_info_avatar);
        avatarView.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_group_create_name_add_img_icon));
        nameEdit = findViewById(R.id.kk_create_info_name);
        descEdit = findViewById(R.id.kk_create_info_desc);
        nextButton = findViewById(R.id.kk_create_info_next);

        // The name and description fields get the values 30 and 150 through MaxBytesTextWatcher,
        // and each is also given textWatcher.
        nameEdit.addTextChangedListener(new MaxBytesTextWatcher(nameEdit, textWatcher, 30));
        descEdit.addTextChangedListener(new MaxBytesTextWatcher(descEdit, textWatcher, 150));

        avatarView.setOnClickListener(v -> pickImage());
        // Next starts validation with the trimmed values; the button is clickable only after
        // refreshNextButton has enabled it.
        nextButton.setOnClickListener(v -> {
            checkName(this.nameEdit.getText().toString().trim(), descEdit.getText().toString().trim());
        });
        // Skip goes straight to the flag step, with no filter check and without copying the field
        // values into groupBean.
        skipButton.setOnClickListener(v -> {
            openFlagPage();
        });

        //点击空白隐藏键盘
        rootView = findViewById(R.id.kk_create_info_root);
        rootView.setOnClickListener(v -> {
            AppUtils.hideKeyboardForText(this, descEdit);
            AppUtils.hideKeyboardForText(this, nameEdit);
        });
    }

    /**
     * Picks the flag page: when smallMark, bigMark and mark are all non-empty, the bean goes to
     * ShowFlagActivity, and otherwise it goes to CreateFlagActivity. Both receive the bean as JSON
     * in "data" and use request code 20, which onActivityResult checks.
     */
    private void openFlagPage() {
        if (!TextUtils.isEmpty(groupBean.smallMark)
                && !TextUtils.isEmpty(groupBean.bigMark)
                && !TextUtils.isEmpty(groupBean.mark)) {
            Intent intent = new Intent(CreateInfoActivity.this, ShowFlagActivity.class);
            intent.putExtra("data", GsonUtil.toJson(groupBean));
            startActivityForResult(intent, 20);
        } else {
            Intent intent = new Intent(CreateInfoActivity.this, CreateFlagActivity.class);
            intent.putExtra("data", GsonUtil.toJson(groupBean));
            startActivityForResult(intent, 20);
        }
    }

    /**
     * Copies portrait, name and description from the bean into the form, and loads the avatar only
     * when a portrait URL is present. A null bean leaves the form empty.
     */
    private void fillForm() {
        if (groupBean == null) {
            return;
        }
        // Called from onCreate on the main thread, so this block runs at once, before onCreate
        // calls refreshNextButton; a fully filled bean therefore enables Next straight away.
        runOnUiThread(() -> {
            avatarUrl = groupBean.portrait;
            nameEdit.setText(groupBean.name);
            descEdit.setText(groupBean.desc);
            if (!TextUtils.isEmpty(avatarUrl)) {
                GlideImageUtil.loadGroupAvatar(this, avatarUrl, avatarView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 20 reports RESULT_OK and goes back, so a finished flag step
        // closes this page too; any other result leaves the form open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20) {
                setResult(RESULT_OK);
                onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_create_info);
        // The bean travels in the "data" extra as JSON, the same format that openFlagPage sends on
        // to the flag pages.
        groupJson = getIntent().getStringExtra("data");
        groupBean = GsonUtil.fromJson(groupJson, SaveGroupBean.class);
        initViews();
        // Order matters: initViews finds the views that fillForm writes to and that
        // refreshNextButton reads.
        fillForm();
        refreshNextButton();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void dismissLoading() {
        // Dismisses only when the dialog exists, is showing and the activity is alive, so every
        // callback path can call this without checks of its own.
        if (loadingDialog != null && loadingDialog.isShowing() && AppUtils.isActivityAlive(CreateInfoActivity.this)) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // The dialog is created once with the uploading text and reused; it is shown only if it is
        // not already visible and the activity is alive.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this,
                    getString(R.string.kk_uploading));
        }
        if (loadingDialog != null && !loadingDialog.isShowing()
                && AppUtils.isActivityAlive(CreateInfoActivity.this)) {
            loadingDialog.show();
        }
    }

    /**
     * Uploads a local file, passing 1002 to UploadTask; an empty path shows the "file not found"
     * toast and returns. On a response with "url", the remote URL becomes avatarUrl, while the
     * avatar view shows the local file through a file URI; the dialog dismissal, button refresh
     * and toast run on the UI thread. A response without "url", or a failure, only dismisses the
     * dialog and shows a toast, and avatarUrl keeps its previous value.
     */
    private void uploadAvatar(final String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            AppUtils.showShortToastById(R.string.kk_error_file_not_found);
            return;
        }
        UploadTask uploadTask = new UploadTask(this, 1002, filepath, new UploadListener() {
            @Override
            public void onProgress(int i, int i1, JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.has("url")) {
                    avatarUrl = jsonObject.optString("url");
                    logEvent("camera_click", "url", avatarUrl);
                    runOnUiThread(() -> {
                        dismissLoading();
                        String fileUri = AppUtils.toFileUriString(filepath);
                        GlideImageUtil.loadGroupAvatar(CreateInfoActivity.this, fileUri, avatarView);
                        refreshNextButton();
                        AppUtils.showShortToast(getString(R.string.kk_upload_success));
                    });
                } else {
                    dismissLoading();
                    AppUtils.showShortToast(getString(R.string.kk_upload_failed));
                }

            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                dismissLoading();
                AppUtils.showShortToast(getString(R.string.kk_upload_failed));
            }
        });
        UploadManager2.getInstance().upload(uploadTask);
    }

    /**
     * First filter step; it shows the loading dialog. The filtered text is written back into the
     * name field in every success case. If it equals the input, for example "abc" returned as
     * "abc", checkDescription runs with the dialog still showing; otherwise the dialog closes and
     * the "violates" toast appears. An error only closes the dialog.
     */
    public void checkName(String name, String description) {
        showLoading();
        ApiManager.getInstance().getFilterSensitiveWords(name, new ApiCallback<FilterSensitiveWords>() {
            @Override
            public void onSuccess(FilterSensitiveWords bean) {
                String textAfterFilter = bean.textAfterFilter;
                nameEdit.setText(textAfterFilter);
                nameEdit.setSelection(textAfterFilter.length());
                if (name.equals(textAfterFilter)) {
                    checkDescription(textAfterFilter, description);
                } else {
                    dismissLoading();
                    AppUtils.showShortToast(getString(R.string.kk_group_words_violates));
                }
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * Logs the name, description and next click, copies avatarUrl, name and description into
     * groupBean, then opens the flag page with the updated bean.
     */
    private void saveAndNext(String name, String description) {
        logEvent("name_click", "name", name);
        logEvent("desc_click", "desc", description);
        logClick("next_click");

        groupBean.setPortrait(avatarUrl);
        groupBean.setName(name);
        groupBean.setDesc(description);
        openFlagPage();
    }

    private void logClick(String clickName) {
        StatisticsReporter.insertNormalPage("create_info_page", clickName);
    }


    /**
     * Second filter step. It closes the dialog first, writes the filtered description back and
     * continues to saveAndNext only if the result matches the input; a changed result shows the
     * "violates" toast. The name passed in has already come back unchanged from checkName.
     */
    public void checkDescription(String name, String description) {
        ApiManager.getInstance().getFilterSensitiveWords(description, new ApiCallback<FilterSensitiveWords>() {
            @Override
            public void onSuccess(FilterSensitiveWords bean) {
                dismissLoading();
                String textAfterFilter = bean.textAfterFilter;
                descEdit.setText(textAfterFilter);
                descEdit.setSelection(textAfterFilter.length());
                if (description.equals(textAfterFilter)) {
                    saveAndNext(name, textAfterFilter);
                } else {
                    AppUtils.showShortToast(getString(R.string.kk_group_words_violates));
                }
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * Records event e with the key/value pairs in content under this page name.
     */
    private void logEvent(String e, String... content) {
        StatisticsReporter.insertRemark("create_info_page", e, content);
    }

    /**
     * Compresses the picked image and shows the dialog when compression starts. On success, the
     * compressed file is uploaded if checkFileSizeLimitFile with 5 returns false. On a compression
     * error, the original path is checked the same way with checkFileSizeLimit and uploaded
     * instead. A check that returns true only closes the dialog.
     */
    private void handlePickedImage(String path) {
        ImagePickHelper.create(this).compressImage(path, new CompressCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(File file) {
                if (!AppUtils.checkFileSizeLimitFile(file, 5)) {
                    uploadAvatar(file.getPath());
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!AppUtils.checkFileSizeLimit(path, 5)) {
                    uploadAvatar(path);
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * This override and the lifecycle overrides below only wrap the super calls with NBS
     * instrumentation hooks: begin and start hooks run before super, and end hooks run after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateInfoActivity.class.getName());
        super.onStop();
    }
}
