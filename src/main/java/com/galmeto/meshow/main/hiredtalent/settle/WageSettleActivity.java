/*
 * Edits and saves the user's payment settings. initViews creates SettlePaymentForm, whose
 * constructor already starts loading the supported types and the consignors. The form's onRetry
 * then triggers loadAccount, which shows the save button and fills the form. Any load failure puts
 * the progress bar into its error state, with a retry that restarts the whole chain. The bank
 * photo goes through pick, compress and upload, and its URL is handed back to the form.
 * onSaveClick validates by method and payment type, sends only the relevant fields, and on success
 * returns RESULT_OK and leaves, so the info screen reloads.
 */
package com.galmeto.meshow.main.hiredtalent.settle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentAccount;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentResponse;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class WageSettleActivity extends BaseActivity {
    private SettlePaymentForm settleForm;
    /**
     * Created on first use and then reused by every show and hide call during compression, upload
     * and save.
     */
    private KkProgressDialog loadingDialog;
    private Button saveButton;
    private AnimProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_wage_settle);
        initViews();
    }

    private void initViews() {
        initTitleBar(R.string.kk_Payment_Settings);
        this.saveButton = this.findViewById(R.id.kk_wage_settle_main_save);
        this.progressBar = this.findViewById(R.id.kk_wage_settle_main_progress);
        // The form starts loading in its constructor, before setListener below; its callbacks read
        // the listener when they arrive.
        settleForm = new SettlePaymentForm(this, this.findViewById(R.id.kk_wage_settle_main_view));
        settleForm.setListener(new SettlePaymentForm.FormListener() {
            @Override
            public void onLoadFailed(String msg) {
                showLoadError(msg);
            }

            @Override
            public void onRetry() {
                loadAccount();
            }

            @Override
            public void onPhotoClick() {
                trackClick("bank_photo_click");
                pickBankPhoto();
            }
        });
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void trackClick(String key) {
        StatisticsReporter.insertNormalPage("172", key);
    }

    private void loadAccount() {
        ApiManager.getInstance().getUserCurrentPaymentAccount(new ApiCallback<UserCurrentPaymentAccount>() {
            @Override
            public void onSuccess(UserCurrentPaymentAccount account) {
                // The save button follows the last account load: shown on success, hidden on
                // error.
                ObjectUtils.ifNotEmpty(saveButton, view -> saveButton.setVisibility(View.VISIBLE));
                ObjectUtils.ifNotEmpty(settleForm, form -> settleForm.showAccount(account));
                hideProgress();
            }

            @Override
            public void onError(long code, String msg) {
                ObjectUtils.ifNotEmpty(saveButton, view -> saveButton.setVisibility(View.GONE));
                showLoadError(msg);
            }
        });
    }

    private void onSaveClick(View v) {
        trackClick("save_click");
        // All values are read up front, whatever the chosen method; the flags below decide which
        // are checked and sent.
        int paymentMethodType = settleForm.getPaymentMethodType();
        int paymentType = settleForm.getPaymentType();
        String ifsc = settleForm.getIfscCode();
        String bankNumber = settleForm.getCardNumber();
        String bankAccount = settleForm.getCardHolderName();
        String bankName = settleForm.getBankName();
        String bankUrl = settleForm.getBankPictureUrl();
        long consignorId = settleForm.getConsignorId();
        String otherAccount = settleForm.getOtherAccount();

        // Example: method 0 with type 0 is a bank account (isBank). Method 0 with type 99 sets
        // neither isBank nor isOther, so no field is checked and only the two codes are sent.
        // Method 1 sets no flag, so it passes every check.
        boolean isSelf = paymentMethodType == 0;
        boolean isBank = paymentType == 0;
        boolean isOther = paymentType != 0 && paymentType != 99;
        boolean isParty = paymentMethodType == 2;

        if (isSelf) {
            if (isBank) {
                // Bank fields are checked in a fixed order: photo, bank name, holder name, card
                // number. The first empty one shows its toast and stops the save; IFSC is not
                // checked here.
                if (TextUtils.isEmpty(bankUrl)) {
                    AppUtils.showShortToastById(R.string.kk_bank_url_toast);
                    return;
                }
                if (TextUtils.isEmpty(bankName)) {
                    AppUtils.showShortToastById(R.string.kk_bank_name_toast);
                    return;
                }
                if (TextUtils.isEmpty(bankAccount)) {
                    AppUtils.showShortToastById(R.string.kk_card_name_toast);
                    return;
                }
                if (TextUtils.isEmpty(bankNumber)) {
                    AppUtils.showShortToastById(R.string.kk_card_num_toast);
                    return;
                }
            }
            if (isOther && TextUtils.isEmpty(otherAccount)) {
                AppUtils.showShortToastById(R.string.kk_other_account_toast);
                return;
            }
        }

        // getConsignorId returns 0 when nothing is picked, so a trusted-party save needs a
        // selection.
        if (isParty && consignorId == 0) {
            AppUtils.showShortToastById(R.string.kk_select_trusted_toast);
            return;
        }

        // Only the chosen method's fields are set; the others are left untouched on the request,
        // so switching from bank to another method sends no bank data.
        UpdateUserPaymentAccount account = new UpdateUserPaymentAccount();
        account.paymentMethodType = paymentMethodType;
        if (isSelf) {
            account.paymentType = paymentType;
            if (isBank) {
                account.ifsc = ifsc;
                account.bankCardName = bankAccount;
                account.bankCardNum = bankNumber;
                account.bankName = bankName;
                account.bankCardPictureFont = bankUrl;
            }
            if (isOther) {
                account.paymentAccount = otherAccount;
            }
        }
        if (isParty) {
            account.consignorUserId = consignorId;
        }

        // The dialog used for the photo upload also serves as the save spinner.
        showUploadDialog();
        ApiManager.getInstance().updateUserPaymentAccount(account, new ApiCallback<UpdateUserPaymentResponse>() {
            @Override
            public void onSuccess(UpdateUserPaymentResponse updateUserPaymentResponse) {
                // A non-empty server notice replaces the default success text.
                AppUtils.showShortToast(TextUtils.isEmpty(updateUserPaymentResponse.notice) ? getString(R.string.kk_Upload_Successful) : updateUserPaymentResponse.notice);
                hideUploadDialog();
                // The result must be set before leaving, because SettleInfoActivity reloads only
                // on RESULT_OK for its request.
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            public void onError(long code, String msg) {
                // On failure only the dialog closes; the form stays filled for another attempt and
                // this callback shows no message.
                hideUploadDialog();
            }
        });
    }

    /**
     * 显示上传进度框
     */

    private void showUploadDialog() {
        // Posting to the UI thread lets compression and upload callbacks call this. The isShowing
        // check makes repeated calls, such as each onProgress, do nothing once the dialog is
        // visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = AppUtils.createNetworkDialog(WageSettleActivity.this, getResources().getString(R.string.kk_uploading));
                }
                if (loadingDialog != null
                        && AppUtils.isActivityAlive(WageSettleActivity.this)
                        && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }


    /**
     * 拉起图片选择
     */

    private void pickBankPhoto() {
        ImagePickHelper picker = ImagePickHelper.create(this);
        // Crop mode is on, and only the single-image callback is handled; the others are left
        // empty.
        picker.setCropMode(true);
        picker.showPickerChooser(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem item) {
                String path = item.getImageFilterPath();
                compressImage(path);

            }

            @Override
            public void onError(String message) {
                AppUtils.showShortToast(message);
            }

            @Override
            public void onOptionSelected(int pos) {

            }

            @Override
            public void onImagesSelected(List<ImageItem> list) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 移除加载进度
     */
    private void hideProgress() {
        if (progressBar != null) {
            // showContent clears the loading state before the bar is hidden.
            progressBar.showContent();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败
     *
     * @param msg 失败信息
     */
    private void showLoadError(String msg) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setLoadingView(msg);
            // The retry restarts from loadSupportedAccounts, not loadAccount, so both lists reload
            // before onRetry fetches the account again.
            progressBar.setRetryClickListener(v -> {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showLoading();
                ObjectUtils.ifNotEmpty(settleForm, form -> settleForm.loadSupportedAccounts());
            });
        }
    }

    /**
     * 关闭上传效果
     */

    public void hideUploadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null
                        && AppUtils.isActivityAlive(WageSettleActivity.this)
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * 图片压缩
     *
     * @param filePath 图片路径
     */
    private void compressImage(String filePath) {
        ImagePickHelper picker = ImagePickHelper.create(this);
        picker.compressImage(filePath, new CompressCallback() {
            @Override
            public void onSuccess(File file) {
                // When the size check returns false, the compressed file is uploaded; otherwise
                // the dialog is closed and nothing is uploaded.
                if (!AppUtils.checkFileSizeLimitFile(file, 5)) {
                    uploadImage(file.getPath());
                } else {
                    hideUploadDialog();
                }
            }

            @Override
            public void onStart() {
                // The dialog appears as soon as compression starts and stays up through the
                // upload.
                showUploadDialog();
            }

            @Override
            public void onError(Throwable e) {
                // If compression fails, the original file goes through the same size check and is
                // uploaded as it is.
                if (!AppUtils.checkFileSizeLimit(filePath, 5)) {
                    uploadImage(filePath);
                } else {
                    hideUploadDialog();
                }
            }
        });
    }

    /**
     * 图片上传
     *
     * @param filePath 本地地址
     */
    private void uploadImage(String filePath) {
        showUploadDialog();
        // The path captured here, compressed or original, is the one passed back to the form with
        // the URL.
        UploadTask task = new UploadTask(this, 1000, filePath, new UploadListener() {
            @Override
            public void onProgress(int loaded, int total, JSONObject extra) {
                // This runs many times during an upload; showUploadDialog does nothing while the
                // dialog is already visible.
                showUploadDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideUploadDialog();
                if (result != null) {
                    // When the result has no "url" key, optString returns an empty string rather
                    // than null.
                    String url = result.optString("url");
                    setBankPicture(url, filePath);
                } else {
                    AppUtils.showShortToastById(R.string.kk_Upload_Failed);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject result) {
                AppUtils.showShortToastById(R.string.kk_Upload_Failed);
                hideUploadDialog();
            }
        });
        UploadManager2.getInstance().upload(task);
    }


    /**
     * 设置银行卡照片
     *
     * @param url      路径
     * @param filePath 路径
     */
    private void setBankPicture(String url, String filePath) {
        // Upload callbacks may arrive off the main thread, so the form update is posted to the UI
        // thread.
        this.runOnUiThread(() -> {
            settleForm.setBankPicture(url, filePath);
        });
    }
}
