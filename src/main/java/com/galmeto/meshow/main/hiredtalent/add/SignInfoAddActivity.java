/*
 * Collects an actor's registration details and an identity photo, then submits them through
 * ApiManager. The photo goes pickIdImage → compressImage → uploadImage → setIdImage, which stores
 * the returned server URL in identityPictureUrl. submitInfo will not send anything until that URL
 * is set. The country is picked in CountrySetterActivity under request code 38. A successful
 * submit opens SignInfoStatusActivity under code 40, and its OK result makes this screen close
 * itself. One lazily created loading dialog is shared by the compress, upload and submit steps.
 */
package com.galmeto.meshow.main.hiredtalent.add;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ApplyActorInfo;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.mynamecard.CountrySetterActivity;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 合作演员信息登记页面
 */
@NBSInstrumented
public class SignInfoAddActivity extends com.galmeto.kkcommon.activity.BaseActivity {
    private android.widget.TextView countryText;
    private TextInputEditText nameEdit;
    private TextInputEditText phoneEdit;
    private TextInputEditText addressEdit;
    private TextInputEditText emailEdit;
    private TextInputEditText identityEdit;
    private android.widget.Button applyButton;
    private TextInputLayout nameInput;
    private TextInputLayout phoneInput;
    private TextInputLayout emailInput;
    private TextInputLayout identityInput;
    private Animation shakeAnimation;
    private java.util.List<TextInputEditText> editTexts;
    private androidx.core.widget.NestedScrollView scrollView;
    /**
     * Sent as countryId. initViews stores the absolute value of the saved city id, but the picker
     * result is stored unchanged, so updateCityView takes the absolute value again before
     * comparing.
     */
    private int cityId;
    private android.view.View uploadIdView;
    private com.galmeto.kkcommon.widget.RoundImageView uploadIdImage;
    private android.view.View idImgView;
    private android.view.View idImgPk;
    private android.view.View idImgIndia;
    /**
     * Server URL of the uploaded identity image. It stays null until an upload returns a non-empty
     * url, and submitInfo stops while it is empty.
     */
    private String identityPictureUrl;
    /**
     * Created on the first showLoading call and reused by every later show and dismiss.
     */
    private KkProgressDialog loadingDialog;

    /**
     * 展示加载中
     */
    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = AppUtils.createLoadingDialog(this, getString(com.galmeto.sktv.R.string.kk_loading));
        }
        // The dialog is only shown while AppUtils reports the activity alive, because this is also
        // reached from asynchronous compress, upload and API callbacks.
        if (null != loadingDialog && AppUtils.isActivityAlive(this)) {
            loadingDialog.show();
        }
    }

    /**
     * 滚动到指定view位置
     */
    private void scrollToView(final View view) {
        // Posted to the UI thread so validation can call it from anywhere; view.getTop() is
        // measured relative to the view's parent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });
    }

    /**
     * 更新国家view展示
     */
    private void updateCityView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field and drops the sign, so a stored -1159 is treated
                // like 1159 and shows idImgPk.
                int cityId = Math.abs(SignInfoAddActivity.this.cityId);
                countryText.setText(City.getCityName(cityId, true));
                // 仅这两个国家展示证件示例图
                if (cityId == 1019) {
                    idImgView.setVisibility(View.GONE);
                } else if (cityId == 1159 || cityId == 1096) {
                    idImgView.setVisibility(View.VISIBLE);
                    idImgPk.setVisibility(cityId == 1159 ? View.VISIBLE : View.GONE);
                    idImgIndia.setVisibility(cityId == 1159 ? View.GONE : View.VISIBLE);
                } else {
                    idImgView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 影藏加载中
     */
    private void dismissLoading() {
        // Does nothing if showLoading never ran, so it is safe to call from any failure branch.
        if (null != loadingDialog && AppUtils.isActivityAlive(this)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        initTitleBar(getString(com.galmeto.sktv.R.string.kk_sign_add_title));
        editTexts = new ArrayList<>();

        shakeAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.kk_anim_view_slight_shake);
        cityId = Math.abs(CommonSetting.getInstance().getCityId());

        scrollView = findViewById(R.id.kk_sign_scroll_view);
        nameEdit = findViewById(R.id.kk_sign_name_edit);
        nameInput = findViewById(R.id.kk_sign_name_input);
        phoneEdit = findViewById(R.id.kk_sign_phone_edit);
        phoneInput = findViewById(R.id.kk_sign_phone_input);
        addressEdit = findViewById(R.id.kk_sign_address_edit);
        emailEdit = findViewById(R.id.kk_sign_email_edit);
        emailInput = findViewById(R.id.kk_sign_email_input);
        identityEdit = findViewById(R.id.kk_sign_national_edit);
        identityInput = findViewById(R.id.kk_sign_national_input);
        countryText = findViewById(R.id.kk_sign_country_text);
        uploadIdView = findViewById(R.id.kk_sign_upload_id);
        uploadIdImage = findViewById(R.id.kk_sign_upload_id_image);
        // A 4dp corner radius, converted to pixels for the preview image.
        uploadIdImage.setRadius(AppUtils.dip2px(4.0F));
        idImgView = findViewById(R.id.kk_id_img_view);
        idImgPk = findViewById(R.id.kk_id_img_pk);
        idImgIndia = findViewById(R.id.kk_id_img_india);
        applyButton = findViewById(R.id.kk_sign_apply_btn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
        uploadIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickIdImage();
            }
        });
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent countryIntent = new Intent(SignInfoAddActivity.this, CountrySetterActivity.class);
                // Passes the current id so the picker can preselect it; the chosen id comes back
                // in onActivityResult under code 38.
                countryIntent.putExtra("cityId", cityId);
                startActivityForResult(countryIntent, 38);
            }
        });
        // Collects the five fields so a background tap can hide the soft keyboard for each of
        // them.
        editTexts.add(nameEdit);
        editTexts.add(phoneEdit);
        editTexts.add(addressEdit);
        editTexts.add(emailEdit);
        editTexts.add(identityEdit);
        findViewById(R.id.kk_sign_info_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TextInputEditText editText : editTexts) {
                    AppUtils.hideSoftInput(SignInfoAddActivity.this, editText);
                }
            }
        });
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        // Fields are checked in screen order and the first failure stops the submit, scrolls to
        // that field, focuses it and shakes it; the address is never checked and may be empty.
        String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            scrollToView(nameEdit);
            focusInput(nameInput);
            return;
        }
        String phone = phoneEdit.getText() == null ? "" : phoneEdit.getText().toString().trim();
        // After trimming, the phone needs at least 6 characters, so "12345" fails and shows a
        // toast; no other format check is made here.
        if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            scrollToView(phoneEdit);
            focusInput(phoneInput);
            AppUtils.showShortToast(getString(com.galmeto.sktv.R.string.kk_aht_edit_phone_must));
            return;
        }
        String email = emailEdit.getText() == null ? "" : emailEdit.getText().toString().trim();
        // The empty check runs first, so isEmail is only called with non-empty text.
        if (TextUtils.isEmpty(email) || !AppUtils.isEmail(email)) {
            scrollToView(emailEdit);
            focusInput(emailInput);
            AppUtils.showShortToast(getString(com.galmeto.sktv.R.string.kk_Wrong_Format));
            return;
        }
        String key = identityEdit.getText() == null ? "" : identityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            scrollToView(identityEdit);
            focusInput(identityInput);
            return;
        }

        // If no image has been uploaded yet, the upload area shakes without a toast.
        if (TextUtils.isEmpty(identityPictureUrl)) {
            scrollToView(uploadIdView);
            uploadIdView.startAnimation(shakeAnimation);
            return;
        }

        // The address is read here rather than validated, and the country is taken from the field,
        // possibly still negative if the picker returned one.
        ApplyActorInfo applyActorInfo = new ApplyActorInfo();
        applyActorInfo.realName = name;
        applyActorInfo.phoneNumber = phone;
        applyActorInfo.address = addressEdit.getText() == null ? "" : addressEdit.getText().toString().trim();
        applyActorInfo.email = email;
        applyActorInfo.identityNumber = key;
        applyActorInfo.identityPictureFont = identityPictureUrl;
        applyActorInfo.countryId = cityId;
        showLoading();
        ApiManager.getInstance().getApplyActorInfo(applyActorInfo, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dismissLoading();
                AppUtils.showShortToastById(com.galmeto.sktv.R.string.kk_submit_successfully);
                // Code 40 makes this screen close once the status page returns RESULT_OK.
                startActivityForResult(new Intent(SignInfoAddActivity.this, SignInfoStatusActivity.class), 40);
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                // On error the loading dialog is only dismissed, so the form keeps its input and
                // can be submitted again.
                dismissLoading();
            }
        });
    }

    /**
     * 选取身份证图片
     */
    private void pickIdImage() {
        ImagePickHelper imagePickHelper = ImagePickHelper.create(SignInfoAddActivity.this);
        // Crop mode is on, so onImageSelected receives a single cropped item; the multi-select,
        // option and cancel callbacks do nothing.
        imagePickHelper.setCropMode(true);
        imagePickHelper.showPickerChooser(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem item) {
                // The filtered path of the picked item is what gets compressed.
                String compressPath = item.getImageFilterPath();
                compressImage(compressPath);
            }

            @Override
            public void onImagesSelected(List<ImageItem> list) {

            }

            @Override
            public void onError(String errorMsg) {
                AppUtils.showShortToast(errorMsg);
            }

            @Override
            public void onOptionSelected(int option) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // A cancelled picker or status page changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 38:
                if (data != null) {
                    // The fallback is the stored city id without taking its absolute value, so it
                    // may be negative.
                    cityId = data.getIntExtra("cityId", CommonSetting.getInstance().getCityId());
                    updateCityView();
                }
                break;
            case 40:
                // SignInfoStatusActivity sets RESULT_OK in its onBackPressed, so leaving that page
                // closes this one too.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SignInfoAddActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.galmeto.sktv.R.layout.kk_activity_sign_info_add);
        initViews();
        // Must run after initViews, because it uses countryText and the sample-image views, and
        // needs cityId to be set.
        updateCityView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 压缩图片path
     */
    private void compressImage(final String path) {
        // onStart shows the loading dialog. If compression fails, the original path is checked and
        // uploaded instead. In both branches, when checkFileSizeLimit with 5 returns true, the
        // dialog is dismissed and nothing is uploaded.
        ImagePickHelper.create(SignInfoAddActivity.this).compressImage(path, new CompressCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(File file) {
                if (!AppUtils.checkFileSizeLimitFile(file, 5)) {
                    uploadImage(file.getPath());
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!AppUtils.checkFileSizeLimit(path, 5)) {
                    uploadImage(path);
                } else {
                    dismissLoading();
                }
            }
        });
    }

    private void uploadImage(final String path) {
        if (TextUtils.isEmpty(path)) return;
        showLoading();
        // The task goes to UploadManager2. A success only counts when the JSON result exists and
        // has a non-empty "url"; otherwise the upload-failed toast is shown.
        UploadTask task = new UploadTask(this, 1000, path, new UploadListener() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                if (result == null) {
                    AppUtils.showShortToastById(R.string.kk_upload_failed);
                    return;
                }
                String imgUrl = result.optString("url");
                if (TextUtils.isEmpty(imgUrl)) {
                    AppUtils.showShortToastById(R.string.kk_upload_failed);
                    return;
                }
                // The server URL is kept for the submit, and the local path is used for the
                // preview.
                setIdImage(imgUrl, path);
            }

            @Override
            public void onProgress(int progress, int max, JSONObject result) {
            }

            @Override
            public void onFailure(Throwable ex, JSONObject result) {
                dismissLoading();
                AppUtils.showShortToastById(R.string.kk_upload_failed);
            }
        });
        UploadManager2.getInstance().upload(task);
    }

    private void setIdImage(final String imgUrl, final String path) {
        // Runs on the UI thread because it is reached from the upload listener. The preview is
        // loaded from the local file, not the uploaded URL.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                identityPictureUrl = imgUrl;
                GlideImageUtil.loadImage(SignInfoAddActivity.this, path, uploadIdImage);
            }
        });
    }

    private void focusInput(TextInputLayout editLayout) {
        // A missing layout or one without an EditText is ignored.
        if (editLayout == null || editLayout.getEditText() == null) return;
        editLayout.getEditText().setFocusable(true);
        editLayout.getEditText().setFocusableInTouchMode(true);
        editLayout.getEditText().requestFocus();
        // The keyboard is requested in a post so it runs after the focus request has been handled.
        editLayout.getEditText().post(() -> {
            AppUtils.showSoftInput(this);
        });
        if (shakeAnimation != null) {
            editLayout.getEditText().startAnimation(shakeAnimation);
        }
    }

    /**
     * This and the lifecycle overrides below only report to the tracing instrumentation around the
     * default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SignInfoAddActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SignInfoAddActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SignInfoAddActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SignInfoAddActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SignInfoAddActivity.class.getName());
        super.onStop();
    }
}
