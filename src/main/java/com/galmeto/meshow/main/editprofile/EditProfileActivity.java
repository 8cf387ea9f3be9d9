/*
 * Lets the signed-in user view and edit their own profile. It loads the profile through the
 * presenter and fills the rows in showProfile. Edits to name, gender, country and introduction
 * stay in the on-screen text views until Save sends them all at once through saveProfile. Avatar
 * changes take a separate path: pick, compress, size-check and upload, and onEvent, registered
 * with EventBus2, handles the code 206 upload result. Name and avatar edits first pass a server
 * permission check in sendRequest, clicks are ignored until a profile has loaded, and both Save
 * and Back require validateProfile to pass.
 */
package com.galmeto.meshow.main.editprofile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.upload2.UploadCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.mynamecard.CountrySetterActivity;
import com.galmeto.meshow.main.vip.BuyVipActivity;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;

@PresenterBinding
@NBSInstrumented
public class EditProfileActivity extends BaseMvpActivity<EditProfileView, EditProfilePresenter> implements View.OnClickListener, EventBus2.CountryListener, EditProfileView{

    private View nameRow, genderRow, cityRow, introRow, idRow, wealthLayout;
    private TextView nameText, genderText, cityText, introText, avatarText, idText, luckIdText;
    private CircleImageView avatarImage;
    private MaterialDialog genderDialog, editDialog;
    private KkProgressDialog uploadDialog, loadingDialog;
    /**
     * Country id that is sent on save and checked by validateProfile. It starts from AppSettings
     * and changes only when the country picker returns a result, not when showProfile fills
     * cityText from the loaded profile.
     */
    private int cityId = AppSettings.getInstance().getCityId();
    /**
     * Registration id from EventBus2, needed to unregister in onDestroy. It stays null when
     * onCreate finishes early for login.
     */
    private String callbackId;

    /**
     * Loaded profile. It stays null until showProfile gets a successful parser, and onClick uses
     * that null as a gate.
     */
    private UserDetail userInfo;
    private View buyVipLayout;

    private ImageView wealthStarImage, wealthEndImage;
    private ProgressBar wealthProgress;
    private TextView wealthProgressText;
    private ImageView actorStarImage, actorEndImage;
    private ProgressBar actorProgress;
    private TextView actorProgressText;
    /**
     * Percent values computed in showProfile and pushed into the two progress bars.
     */
    private int actorProgressValue = 0;
    private int wealthProgressValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditProfileActivity.class.getName());//Instrumented
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_edit_profile);
        // When a login prompt is needed, the screen opens login and finishes at once. The early
        // return skips initViews and requestProfile, and the instrumentation end call is repeated
        // so the create trace is still closed.
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            AppUtils.openLogin(this);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();//Instrumented
            return;
        }
        initViews();
        requestProfile();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        initTitleBar(R.string.kk_namecard_edit_title);
        right(R.string.kk_save);
        rightListener(this);

        // Registers for EventBus2 callbacks so onEvent receives events. The returned id is kept
        // for onDestroy.
        callbackId = EventBus2.getInstance().register(this);
        nameRow = findViewById(R.id.kk_edit_profile_name);
        genderRow = findViewById(R.id.kk_edit_profile_gender);
        cityRow = findViewById(R.id.kk_edit_profile_city);
        introRow = findViewById(R.id.kk_edit_profile_duction);
        wealthLayout = findViewById(R.id.kk_wealth_layout);
        nameText = (TextView) findViewById(R.id.kk_edit_profile_name_text);
        genderText = (TextView) findViewById(R.id.kk_edit_profile_gender_text);
        cityText = (TextView) findViewById(R.id.kk_edit_profile_city_text);
        introText = (TextView) findViewById(R.id.kk_edit_profile_duction_text);
        avatarImage = (CircleImageView) findViewById(R.id.kk_edit_profile_avatar);
        avatarText = (TextView) findViewById(R.id.kk_edit_profile_avatar_text);
        // The tip row is hidden for users in room owner status.
        if (CommonSetting.getInstance().isCurrentRoomOwnerStatus()) {
            findViewById(R.id.kk_edit_profile_tip_rl).setVisibility(View.GONE);
        }
        buyVipLayout = findViewById(R.id.kk_edit_buy_vip_ll);
        idText = (TextView) findViewById(R.id.kk_edit_profile_id_text);
        luckIdText = (TextView) findViewById(R.id.kk_edit_profile_luck_id_text);
        wealthStarImage = findViewById(R.id.kk_edit_profile_wlv_star);
        wealthEndImage = findViewById(R.id.kk_edit_profile_wlv_end);
        wealthProgress = findViewById(R.id.rich_progress);
        wealthProgressText = findViewById(R.id.rich_progress_info);

        actorStarImage = findViewById(R.id.kk_edit_profile_alv_star);
        actorEndImage = findViewById(R.id.kk_edit_profile_alv_end);
        actorProgress = findViewById(R.id.actor_progress);
        actorProgressText = findViewById(R.id.actor_progress_info);

        idRow = findViewById(R.id.kk_edit_profile_id);
        idRow.setOnClickListener(this);
        avatarImage.setDrawBackground(false);
        avatarImage.setOnClickListener(this);
        avatarText.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        cityRow.setOnClickListener(this);
        introRow.setOnClickListener(this);
        wealthLayout.setOnClickListener(this);
        buyVipLayout.setOnClickListener(this);
        findViewById(R.id.kk_talent_layout).setOnClickListener(this);
    }


    private void requestProfile() {
        // The loading dialog is created once and reused, and it is shown only if not already
        // showing, so a repeated requestProfile does not stack dialogs. showProfile dismisses it.
        ObjectUtils.runIfEmpty(loadingDialog, () -> {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        });

        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (!dialog.isShowing()) {
                loadingDialog.show();
            }
        });

        // Always loads the current user's own profile; the reply comes back through
        // EditProfileView.showProfile.
        mPresenter.loadProfile(CommonSetting.getInstance().getCurrentUserId());
    }


    private void showUploadingDialog() {
        if (uploadDialog == null) {
            uploadDialog = AppUtils.createNetworkDialog(this, getResources().getString(R.string.kk_uploading));
        }
        // The dialog is shown only while the activity is alive, so a finishing screen never tries
        // to show it. The same instance is reused across the compress and upload steps and closed
        // by hideUploadingDialog.
        if ((uploadDialog != null && !uploadDialog.isShowing()) && AppUtils.isActivityAlive(this)) {
            uploadDialog.show();
        }
    }

    private void submitProfile() {
        if (validateProfile()) {
            showUploadingDialog();
            // Sends the trimmed name, and gender as "1" when genderText equals the Male string and
            // "0" otherwise. It also sends the absolute value of cityId (for example -12 becomes
            // "12") and the untrimmed introduction. validateProfile checks the signed cityId
            // before this runs.
            mPresenter.saveProfile(nameText.getText().toString().trim(), String.valueOf(genderText.getText().toString().equals(getString(R.string.kk_Male)) ? 1 : 0), String.valueOf(Math.abs(cityId)), introText.getText().toString());

        }
    }


    private void uploadAvatar(final String path) {
        ImagePickHelper.create(this).compressImage(path, new CompressCallback() {
            @Override
            public void onStart() {
                showUploadingDialog();
            }

            @Override
            public void onSuccess(File file) {
                // The size check gets the compressed file and the limit 5. Only a false result
                // uploads; a true result just closes the dialog with no message.
                if (!AppUtils.checkFileSizeLimitFile(file, 5)) {
                    uploadImage(file.getPath());
                } else {
                    hideUploadingDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                // If compression fails, the original path gets the same size check and is uploaded
                // uncompressed when it passes.
                if (!AppUtils.checkFileSizeLimit(path, 5)) {
                    uploadImage(path);
                } else {
                    hideUploadingDialog();
                }
            }
        });
    }


    private void uploadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            AppUtils.showShortToastById(R.string.kk_error_file_not_found);
            return;
        }
        // The request carries the upload dialog as its tag and this activity as context. Nothing
        // about the outcome comes back here; onEvent handles the code 206 result.
        DownloadRequest req = new DownloadRequest(path, 0);
        req.setContext(this);
        req.setTag(uploadDialog);
        UploadCallback uploadcallback = UploadCallback.create();
        uploadcallback.startUpload(req);
    }

    /**
     * The name must be non-blank after trimming, and cityId must resolve to a known City. Each
     * failure shows an info dialog and returns false, and both Save and Back depend on this check.
     */
    private boolean validateProfile() {
        if (TextUtils.isEmpty(nameText.getText().toString().trim())) {
            AppUtils.showInfoDialog(this, getString(R.string.kk_name_cant_null));
            return false;
        }
        if (City.getCityById(cityId) == null) {
            AppUtils.showInfoDialog(this, getString(R.string.kk_country_set));
            return false;
        }
        return true;
    }


    private void hideUploadingDialog() {
        if ((uploadDialog != null && uploadDialog.isShowing()) && AppUtils.isActivityAlive(this)) {
            uploadDialog.dismiss();
        }
    }


    private void pickAvatar() {
        // Three guards run in order, each with its own toast: mounted external storage, a
        // logged-in state, and a network type code other than 0.
        if (!AppUtils.isExternalStorageMounted()) {
            AppUtils.showShortToastById(R.string.kk_no_sdcard);
            return;
        }
        if (AppSettings.getInstance().isLoggedOut()) {
            AppUtils.showShortToastById(R.string.kk_login_not_yet);
            return;
        }
        if (AppUtils.getNetworkTypeCode(this) == 0) {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
            return;
        }
        ImagePickHelper helper = ImagePickHelper.create(this);
        // Crop mode is on, and only the single-image callback acts on a selection; it uploads from
        // the filtered image path.
        helper.setCropMode(true);
        helper.showPickerChooser(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(com.ypx.imagepicker.bean.ImageItem imageItem) {
                final String path = imageItem.getImageFilterPath();
                uploadAvatar(path);

            }


            @Override
            public void onOptionSelected(int id) {
            }

            @Override
            public void onImagesSelected(List<ImageItem> list) {
            }

            @Override
            public void onError(String msg) {
                AppUtils.showShortToast(msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 49 matches the one used when opening CountrySetterActivity from the city
        // row, and a missing extra falls back to the AppSettings city id. Only the local cityId
        // and its label change; nothing is sent until Save.
        switch (reqCode) {
            case 49:
                if (data != null) {
                    cityId = data.getIntExtra("cityId", AppSettings.getInstance().getCityId());
                    cityText.setText(City.getCityName(data.getIntExtra("cityId", AppSettings.getInstance().getCityId()), true));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused while validation fails, so the user cannot leave with an empty name or
        // an unknown country. The failing check shows its dialog on each attempt.
        if (!validateProfile()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);//Instrumented
        // Until showProfile succeeds, every click is ignored, Save included. The instrumentation
        // exit is still called so each enter stays paired.
        if (userInfo == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        switch (v.getId()) {
            case R.id.kk_edit_profile_name:
                // Name and avatar edits first ask the server for permission with type 1 or 2, and
                // the dialog or picker opens only on success. Gender, country and introduction
                // open directly.
                sendRequest(1, () -> showEditDialog(getString(R.string.kk_edit_name), getString(R.string.kk_edit_name_hint), nameText.getText().toString(), 0));
                StatisticsReporter.insertEvent("116", "edit_profile_name_click");
                break;
            case R.id.kk_edit_profile_gender:
                showGenderDialog();
                break;
            case R.id.kk_edit_profile_city:
                Intent cIntent = new Intent(this, CountrySetterActivity.class);
                cIntent.putExtra("cityId", cityId);
                startActivityForResult(cIntent, 49);
                StatisticsReporter.insertNormalPage(EditProfileActivity.this, "116", "11608");
                break;
            case R.id.kk_edit_profile_avatar:
            case R.id.kk_edit_profile_avatar_text:
                sendRequest(2, () -> pickAvatar());
                StatisticsReporter.insertEvent("116", "edit_profile_avatar_click");
                break;
            // Save button in the title bar, wired up by rightListener in initViews.
            case R.id.right_bt_text:
                submitProfile();
                break;
            case R.id.kk_edit_profile_duction:
                showEditDialog(getString(R.string.kk_edit_des), getString(R.string.kk_edit_des_hint), introText.getText().toString(), 1);
                break;
            case R.id.kk_edit_profile_id:
                // Copies the numeric user id, not the lucky id shown beside it.
                AppUtils.copyToClipboard(String.valueOf(userInfo.getUserId()));
                AppUtils.showShortToast(getString(R.string.kk_success));
                break;
            case R.id.kk_edit_buy_vip_ll:
                Intent intent = new Intent(this, BuyVipActivity.class);
                intent.putExtra("BuyVipFromPage", "116");
                startActivity(intent);
                StatisticsReporter.insertRemark("116", "edit_profile_buy_vip_click", new String[]{"vipType", getVipType()});
                break;
            case R.id.kk_wealth_layout: {
                WebLauncher launcher = new WebLauncher();
                launcher.setContext(EditProfileActivity.this);
                launcher.setShareContent(EditProfileActivity.this.getString(R.string.kk_wealth_level_Explanation));
                launcher.setUrl(AppUtils.replaceDomain(ServerUrl.USER_WEALTH_LEVEL_URL.getUrl()));
                launcher.open();
            }
            break;
            case R.id.kk_talent_layout: {
                WebLauncher launcher = new WebLauncher();
                launcher.setContext(EditProfileActivity.this);
                launcher.setShareContent(EditProfileActivity.this.getString(R.string.kk_Talent_level_Explanation));
                launcher.setUrl(AppUtils.replaceDomain(ServerUrl.Talent_level_Exp_URL.getUrl()));
                launcher.open();
            }
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Maps user type 100001 to "2", 100004 to "3" and any other to "1" for statistics remarks. The
     * limit toast in sendRequest branches on the same two values.
     */
    private String getVipType() {
        if (AppSettings.getInstance().getUserType() == 100001) {
            return "2";
        } else if (AppSettings.getInstance().getUserType() == 100004) {
            return "3";
        } else {
            return "1";
        }
    }

    /**
     * 修改权限校验
     *
     * @param type 1:昵称 2：头像
     */
    private void sendRequest(int type, VoidCallback action) {
        // The action runs only when the check succeeds. Errors never run it, so the edit dialog or
        // picker stays closed.
        ApiManager.getInstance().checkChangeProfilePermission(type, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ObjectUtils.ifNotEmpty(action, VoidCallback::run);
            }

            @Override
            public void onError(long code, String message) {
                // This code triggers the limit toast, chosen by user type with the same mapping as
                // getVipType. Other errors show a dialog only when ErrorCodes.needsDialog allows
                // it.
                if (code == 5101130501L) {
                    if (AppSettings.getInstance().getUserType() == 100001) {
                        AppUtils.showShortToastById(R.string.kk_change_permission_limit_vip);
                    } else if (AppSettings.getInstance().getUserType() == 100004) {
                        AppUtils.showShortToastById(R.string.kk_change_permission_limit_svip);
                    } else {
                        AppUtils.showShortToastById(R.string.kk_change_permission_limit_normal);
                    }
                    // The limit toast is also reported along with the mapped vip type.
                    StatisticsReporter.insertRemark("116", "edit_profile_limit_tip_show", new String[]{"vipType", getVipType()});
                } else if (ErrorCodes.needsDialog(code, ErrorCodes.getMessage(code))) {
                    AppUtils.showUnknownErrorDialog(EditProfileActivity.this, ErrorCodes.getMessage(code), 51011305);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // callbackId is empty when onCreate returned early for login, so unregistering is skipped
        // in that case.
        if (!TextUtils.isEmpty(callbackId)) {
            EventBus2.getInstance().unregister(callbackId);
        }
    }

    public void showGenderDialog() {
        // The dialog is built lazily with the current gender preselected. The dismiss listener
        // clears the field, so the next open rebuilds it with a fresh preselection instead of
        // reusing the old choice.
        if (genderDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.kk_namecard_info_gender_str));
            builder.items(new String[]{getString(R.string.kk_Male), getString(R.string.kk_Female)});
            // The callback fires on every tap, so choosing an item updates genderText and closes
            // the dialog right away, with no confirm button.
            builder.alwaysCallSingleChoiceCallback();
            boolean isMale = genderText.getText().toString().equals(getString(R.string.kk_Male));
            builder.itemsCallbackSingleChoice(isMale ? 0 : 1, (dialog, view, which, text) -> {
                genderText.setText(text.toString());
                dialog.dismiss();
                return true;
            });
            genderDialog = builder.build();
        }
        if (!genderDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            genderDialog.show();
        }
        // The listener is attached after show on every call, replacing any earlier one.
        genderDialog.setOnDismissListener(dialogInterface -> {
            dialogInterface.dismiss();
            genderDialog = null;
        });
        StatisticsReporter.insertNormalPage(EditProfileActivity.this, "116", "11606");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditProfileActivity.class.getName());//Instrumented
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onEvent(MessageEvent event) {
        // The upload dialog is closed for every event, before its code is checked.
        hideUploadingDialog();

        // 头像上传结果
        if (event.getCode() == 206) {
            // Status 0 with result 0 counts as success, and status 0 with any other result does
            // nothing more. A non-zero status shows the event data as a toast string.
            if (event.getStatus() == 0L) {
                if (event.getResult() == 0) {
                    DebugLog.info(BaseActivity.TAG, "upload success-");
                    Photo photo = (Photo) event.getData();
                    if (photo == null) {
                        AppUtils.showShortToastById(R.string.kk_upload_failed);
                        return;
                    }

                    // The avatar view is reloaded from a fixed image address at 96 dp rather than
                    // from photo, which is only checked for null.
                    GlideImageUtil.loadAvatarWithSize(this, AppSettings.getInstance().getGender(), AppUtils.dpToPxApp(96.0f), "http://img.example/portrait/offical/checkingportrait.jpg", avatarImage);
                    AppUtils.showShortToastById(R.string.kk_upload_success);
                }
            } else {
                AppUtils.showShortToast((String) event.getData());
            }
        }
    }

    @Override
    public void onUpdateResult(TagCodeParser result) {
        hideUploadingDialog();
        // On success, the saved name and cityId are copied into CommonSetting, RESULT_OK is set
        // and the screen closes. On failure, the screen stays open with the entered values.
        if (result.isSuccess()) {
            CommonSetting.getInstance().setNickName(nameText.getText().toString().trim());
            CommonSetting.getInstance().setCityId(cityId);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditProfileActivity.class.getName());//Instrumented
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {//Instrumented
        NBSAppInstrumentation.activityResumeBeginIns(EditProfileActivity.class.getName());//Instrumented
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditProfileActivity.class.getName());//Instrumented
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {//Instrumented
        NBSApplicationStateMonitor.getInstance().activityStopped(EditProfileActivity.class.getName());
        super.onStop();
    }





    private void showEditDialog(String title, String hint, String content, int type) {
        // Any open edit dialog is dismissed and dropped first, so only one exists at a time.
        if (editDialog != null && AppUtils.isActivityAlive(this)) {
            editDialog.dismiss();
            editDialog = null;
        }
        // A name (type 0) must be 3 to 20 characters long, and an introduction (type 1) 0 to 200.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(title)
                .inputRange(type == 0 ? 3 : 0, type == 0 ? 20 : 200)
                .negativeText(getString(R.string.kk_cancel))
                .negativeColor(getResources().getColor(R.color.kk_text_gray))
                .positiveText(getString(R.string.kk_save))
                .input(hint, content, (dialog, input) -> {
                    // The input only updates the row's text view; nothing is sent until Save.
                    switch (type) {
                        case 0: {// 昵称
                            nameText.setText(input.toString());
                        }
                        break;
                        case 1: {// 个人说明
                            introText.setText(input.toString());
                        }
                        break;
                    }
                }).canceledOnTouchOutside(false);

        editDialog = builder.build();
        if (editDialog != null && AppUtils.isActivityAlive(this)) {
            editDialog.show();
        }
    }

    @Override
    public void showProfile(UserProfileParser parser) {
        // The loading dialog is dismissed whether or not the load succeeded. On failure the rows
        // stay empty and userInfo stays null, which keeps onClick disabled.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (parser.isSuccess()) {
            int gender = parser.userInfo.getGender();
            userInfo = parser.userInfo;
            GlideImageUtil.loadAvatarWithSize(this, userInfo.getGender(), AppUtils.dpToPxApp(96.0F), userInfo.getAvatarUrl(), avatarImage);

            nameText.setText(userInfo.getNickname());
            idText.setText(String.valueOf(userInfo.getUserId()));
            // Gender 1 shows Male and any other value shows Female; submitProfile turns the label
            // back into "1" or "0".
            genderText.setText(userInfo.getGender() == 1 ? getString(R.string.kk_Male) : getString(R.string.kk_Female));

            cityText.setText(City.getCityName(userInfo.getCityId(), true));
            introText.setText(userInfo.getSignature());

            // A lucky id is shown only when it is positive; otherwise its view is hidden.
            if (userInfo.getLuckyId() > 0) {
                luckIdText.setVisibility(View.VISIBLE);
                int color = getResources().getColor(R.color.kk_da298b);
                Drawable drawable = null;
                // Only lucky id types 1, 3 and 4 get an icon, orange by default. Color types 1 to
                // 4 replace both icon and color, while other color types keep the orange icon with
                // the default color. Any other lucky id type shows the number with no icon and the
                // default color.
                if (userInfo.getLuckyIdType() == 1 || userInfo.getLuckyIdType() == 3 || userInfo.getLuckyIdType() == 4) {
                    drawable = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                    if (userInfo.getLuckyColorType() == 1) {
                        color = getResources().getColor(R.color.kk_343434);
                        drawable = getResources().getDrawable(R.drawable.kk_lucky_id_black);
                    } else if (userInfo.getLuckyColorType() == 2) {
                        color = getResources().getColor(R.color.kk_9d12ff);
                        drawable = getResources().getDrawable(R.drawable.kk_lucky_id_purple);
                    } else if (userInfo.getLuckyColorType() == 3) {
                        color = getResources().getColor(R.color.kk_ff2424);
                        drawable = getResources().getDrawable(R.drawable.kk_lucky_id_red);
                    } else if (userInfo.getLuckyColorType() == 4) {
                        color = getResources().getColor(R.color.kk_ff9600);
                        drawable = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                    }
                    // Bounds must be set because setCompoundDrawables draws with the drawable's
                    // own bounds, unlike the intrinsic-bounds variant.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }

                luckIdText.setCompoundDrawables(drawable, null, null, null);
                luckIdText.setCompoundDrawablePadding(AppUtils.dpToPxApp(5.0F));
                luckIdText.setTextColor(color);
                luckIdText.setText(String.valueOf(userInfo.getLuckyId()));
            } else {
                luckIdText.setVisibility(View.GONE);
            }

            // These three getters feed the actor formula below as the value, the start and the end
            // of the level span.
            Long levelNum = userInfo.getVisitTime();
            Long currentLevel = userInfo.getEndTime();
            Long nextLevel = userInfo.getStartTime();


            // The start and end icons show the current level and the level above it.
            wealthStarImage.setImageResource(AppUtils.getResString(userInfo.getWealthLevel()));
            wealthEndImage.setImageResource(AppUtils.getResString(userInfo.getWealthLevel() + 1));
            actorStarImage.setImageResource(AppUtils.getIntRes(userInfo.actorLevel));
            actorEndImage.setImageResource(AppUtils.getIntRes(userInfo.actorLevel + 1));


            // One percent of the level span. For example, start 1000, next 3000 and value 2000
            // give a step of 20 and progress 50. A span under 100 gives a zero step, so progress is
            // then taken from the span directly, or shown full when there is no span.
            long actorProgressNum = (nextLevel - currentLevel) / 100;
            actorProgressValue = actorProgressNum != 0 ? (int) ((levelNum - currentLevel) / actorProgressNum)
                    : spanProgress(levelNum, currentLevel, nextLevel);


            actorProgress.setProgress(actorProgressValue);

            // The label shows the amount still needed for the next level, nextLevel minus
            // levelNum.
            actorProgressText.setText(getString(R.string.kk_me_rich_next,
                    AppUtils.formatCount(nextLevel - levelNum)));




            // The same three variables are reused for the wealth bar with other getters; the
            // formula and the label match the actor bar.
            levelNum = userInfo.getPlayTime();
            currentLevel = userInfo.getIncome();
            nextLevel = userInfo.getRevenue();



            long wealthProgressNum = (nextLevel - currentLevel) / 100;
            wealthProgressValue = wealthProgressNum != 0 ? (int) ((levelNum - currentLevel) / wealthProgressNum)
                    : spanProgress(levelNum, currentLevel, nextLevel);
            wealthProgress.setProgress(wealthProgressValue);
            wealthProgressText.setText(getString(R.string.kk_me_rich_next,
                AppUtils.formatCount(nextLevel - levelNum)));
        }
    }

    /**
     * Gives the percent of the span from start to next that value has covered, and is used when
     * the span is under 100 so the one-percent step would be zero. For example, start 10, next 50
     * and value 30 give 20 × 100 / 40 = 50. An empty or reversed span gives 100.
     */
    private int spanProgress(long value, long start, long next) {
        if (next <= start) {
            return 100;
        }
        return (int) ((value - start) * 100 / (next - start));
    }


}
