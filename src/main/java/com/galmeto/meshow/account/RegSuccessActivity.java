/*
 * Collects a newly registered user's nickname, gender and city. On first load it also asks an
 * IP-based city lookup whether to offer an English or Hindi language choice. onCreate binds the
 * views, wires their listeners and starts that lookup. updateEnterButton re-runs after every name
 * edit, gender change or region pick, and enables submission only when all three inputs pass.
 * Submitting sends a profile update through HttpManager2, and the reply arrives later as a
 * MessageEvent in onEvent. onEvent stores the returned profile, may save the chosen locale, and
 * then opens the recommendation screen. The event bus registration made in onCreate is released in
 * onDestroy.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.bangim.cache.ImManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CityByIpTask;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.GetCityByIp;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.locale.Language;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.mynamecard.CountrySetterActivity;
import com.galmeto.meshow.main.recommend.RecommendFollowsActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;
import java.util.Locale;

/**
 * Implements EventBus2.CountryListener so that EventBus2 delivers profile-update replies to
 * onEvent. The key returned by register is kept so that onDestroy can unregister.
 */
@NBSInstrumented
public class RegSuccessActivity extends FromWhereActivity implements EventBus2.CountryListener {

    private Button enterButton;
    private View languageLayout;

    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    private RadioButton englishButton;
    private RadioButton hindiButton;

    private TextView userIdView;
    private TextView regionView;
    private EditText nameInput;
    private KkProgressDialog loadingDialog;

    /**
     * The first entry of City.getCities(). onActivityResult falls back to its id when the picker
     * returns no city.
     */
    private City currentCity;
    /**
     * City id sent with the profile. It stays 0 when no cities are listed, and updateEnterButton
     * requires it to be above 0.
     */
    private int cityId;
    private String listenerKey;
    /**
     * Set only by detectCity's callback. onEvent reads it to decide whether to save the chosen
     * locale and whether to include the language in the tracking call.
     */
    private boolean showLanguageLayout;

    /**
     * Only the trimmed emptiness check is done here. Length and gender are not checked again
     * because both callers run only while enterButton is enabled: its click listener, and
     * onBackPressed's isEnabled guard.
     */
    private void submit() {
        String nickname = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            AppUtils.showShortToast(getString(R.string.kk_edit_name_hint));
            return;
        }

        showLoading();
        // The loading dialog opened here is dismissed in onEvent when the reply arrives.
        sendRegisterInfo(getGender(), nickname);
    }

    private void detectCity() {
        showLoading();
        // If the lookup fails or returns no value, the callback returns early. languageLayout is
        // then left as it is and showLanguageLayout stays false.
        TaskDispatcher.getInstance().submit(new CityByIpTask(this, result -> {
            dismissLoading();
            if (!result.isSuccess()) {
                return;
            }
            GetCityByIp getCityByIp = result.getValue();
            if (getCityByIp == null) {
                return;
            }

            // 根据城市决定是否展示语言选择
            if (Math.abs(getCityByIp.city) == 1096 && !LocaleUtils.isLocaleSet()) {
                languageLayout.setVisibility(View.VISIBLE);
                showLanguageLayout = true;
                // Records whether the choice was shown: "1" for shown, "0" for hidden.
                trackEvent("99", "showLanguageSelection", String.valueOf(1));
            }else {
                languageLayout.setVisibility(View.GONE);
                showLanguageLayout = false;
                trackEvent("99", "showLanguageSelection", String.valueOf(0));
            }
        }));
    }

    /**
     * The dialog is created lazily once and reused. The isShowing check stops a second show when
     * the city lookup and a submission overlap.
     */
    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Submits a request with a fixed id through CallbackRegistry, then navigates away right away
     * without waiting for any result.
     */
    private void finishRegistration() {
        CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
            @Override
            public int getRequestId() {
                return -65495;
            }
        });

        goToRecommend();
    }

    /**
     * The name must be 3 to 20 characters after trimming. For example, "  ab  " trims to 2
     * characters and fails, while "abc" passes. regionOK already includes nameOK, so stateOK is
     * true only when the name, the region text, cityId > 0 and one gender button all pass.
     */
    private void updateEnterButton() {
        String nameText = nameInput.getText().toString().trim();
        boolean nameOK = !TextUtils.isEmpty(nameText);
        if (!TextUtils.isEmpty(nameText)) {
            int nameLength = nameText.length();
            if (nameLength < 3 || nameLength > 20) {
                nameOK = false;
            }
        }

        boolean regionOK = !TextUtils.isEmpty(regionView.getText()) && cityId > 0 && nameOK;

        boolean stateOK;
        if (maleButton.isChecked() || femaleButton.isChecked()) {
            stateOK = regionOK;
        }else {
            stateOK = false;
        }

        enterButton.setEnabled(stateOK);
    }

    /**
     * Dismisses only a dialog that is actually showing, and does nothing once the activity is no
     * longer alive.
     */
    private void dismissLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns 1 for male and 0 otherwise. Because submission requires one button to be checked, 0
     * means female on that path.
     */
    private int getGender() {
        if (maleButton.isChecked()) {
            return 1;
        }
        return 0;
    }

    /**
     * Falls back to Hindi whenever English is not checked, including when neither button is
     * checked.
     */
    private Locale getSelectedLocale() {
        if (englishButton.isChecked()) {
            return Language.ENGLISH.getLocale();
        }
        return Language.HINDI.getLocale();
    }

    /**
     * Runs once from onCreate and needs bindViews to have run first. It sets the session flags,
     * logs in to IM, labels the language buttons, fills in the user id and initial region, and
     * attaches all listeners.
     */
    private void setupViews() {

        AppSettings.getInstance().setHasPendingNotice(true);
        CommonSetting.getInstance().setFirstInRoom(false);

        // log in im
        ImManager.getInstance().login(CommonSetting.getInstance().getCurrentUserId());
        AppUtils.requestAssetRefresh(this, 10000027L);

        // 设置印度语，英语语言
        englishButton.setText(ResUtil.getString3(R.string.kk_language_en));
        hindiButton.setText(ResUtil.getString3(R.string.kk_language_hi_IN));

        userIdView.setText(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));

        // 地区初始显示用户所在城市，没有则显示列表中的第一个
        City userCity = City.getCityById(CommonSetting.getInstance().getCityId());
        List<City> cities = City.getCities();

        // The region shows the user's stored city if City.getCityById finds it, and otherwise the
        // first listed city. With a null or empty list, cityId stays 0 and the region stays blank,
        // so the enter button cannot be enabled.
        if (cities != null && !cities.isEmpty()) {

            currentCity = cities.get(0);
            cityId = userCity == null ? currentCity.id : userCity.id;

            regionView.setText((userCity == null ? currentCity : userCity).name);
        }

        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent i = new Intent(RegSuccessActivity.this, CountrySetterActivity.class);
                i.putExtra("cityId", cityId);
                // Request code 41 is the one onActivityResult matches to apply the picked city.
                startActivityForResult(i, 41);
                reportEvent("area");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnterButton();
            }
        });

        // Reports the selected gender before re-checking the enter button, so the button reflects
        // the new choice.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == maleButton.getId()) {
                reportEvent("male");
            }
            if (checkedId == femaleButton.getId()) {
                reportEvent("female");
            }
            updateEnterButton();
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Must run before setupViews and detectCity, because both use these fields directly.
     */
    private void bindViews() {
        initTitleBar(getString(R.string.register_success_title));

        userIdView = (TextView) findViewById(R.id.kk_reg_success_id);
        nameInput = (EditText) findViewById(R.id.kk_reg_success_name);
        // The 20-character cap applies to the raw text, spaces included, so the trimmed name can
        // never exceed the maximum that updateEnterButton checks.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        regionView = (TextView) findViewById(R.id.kk_reg_success_region);

        genderGroup = (RadioGroup) findViewById(R.id.kk_reg_success_gender);
        maleButton = (RadioButton) findViewById(R.id.kk_reg_success_male);
        femaleButton = (RadioButton) findViewById(R.id.kk_reg_success_female);
        englishButton = (RadioButton) findViewById(R.id.kk_reg_success_eng);
        hindiButton = (RadioButton) findViewById(R.id.kk_reg_success_ind);

        enterButton = (Button) findViewById(R.id.kk_reg_success_enter);

        languageLayout = findViewById(R.id.kk_language_layout);
    }

    /**
     * finish() removes this screen, so pressing back on the recommendation screen does not return
     * here.
     */
    private void goToRecommend() {
        AppUtils.showShortToastById(R.string.kk_room_http_login_success);

        Intent intent = new Intent(this, RecommendFollowsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only RESULT_OK with request 41 changes the region, so a cancelled picker keeps the previous
     * city. A missing extra falls back to the first listed city's id, or keeps the current id
     * when no city was listed.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 41) {
            cityId = data.getIntExtra("cityId", currentCity != null ? currentCity.id : cityId);
            // Re-checks the button because a pick can move cityId from 0 to a valid id.
            regionView.setText(City.getCityName(cityId, true));
            updateEnterButton();
        }
    }

    /**
     * Back never leaves this screen. It submits when the form is valid and is ignored otherwise.
     */
    @Override
    public void onBackPressed() {
        if (enterButton != null && enterButton.isEnabled()) {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_reg_success);

        // Registration happens before any request is sent, so the reply to a profile update cannot
        // arrive before a listener exists.
        listenerKey = EventBus2.getInstance().register(this);
        // Static field shared by reportEvent and trackEvent, which send it as the page name.
        DefaultActivityListener.pageId = "registration_page";

        bindViews();
        setupViews();
        detectCity();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against an empty key before unregistering.
        if (!TextUtils.isEmpty(listenerKey)) {
            EventBus2.getInstance().unregister(listenerKey);
        }
    }

    private void reportEvent(String name) {
        StatisticsReporter.insertNormalPage(DefaultActivityListener.pageId, name);
    }

    /**
     * Only message type 10005002 is acted on. A result code of 0 goes down the success path; any
     * other code shows the message from ErrorCodes.
     */
    @Override
    public void onEvent(MessageEvent msg) {
        if (msg == null) {
            return;
        }
        int msgCode = msg.getMsgType();
        long resultCode = msg.getResultCode();
        switch (msgCode) {
            case 10005002:
                dismissLoading();
                if (resultCode == 0) {
                    if (showLanguageLayout) {
                        // Gender is tracked as "0" for female and "1" otherwise. The language code
                        // is added only when the choice was shown.
                        trackEvent("enter_click", "gender", femaleButton.isChecked() ? String.valueOf(0) : String.valueOf(1), "language", getSelectedLocale().getLanguage());
                    }else {
                        trackEvent("enter_click", "gender", femaleButton.isChecked() ? String.valueOf(0) : String.valueOf(1));
                    }

                    // The returned UserInfo, not the local inputs, supplies the nickname and
                    // gender stored in CommonSetting.
                    UserInfo myProfile = (UserInfo) msg.getData();
                    CommonSetting.getInstance().setNickName(myProfile.getNickname());
                    CommonSetting.getInstance().setSex(myProfile.getGender());

                    // 先应用修改的性别或城市
                    int city = myProfile.getCityId();
                    // 0 leaves the stored city untouched.
                    if (city != 0) {
                        CommonSetting.getInstance().setCityId(city);
                    }

                    // The locale is saved and the app data cleared only when the language choice
                    // was offered, and both happen before navigating on.
                    if (showLanguageLayout) {
                        // 保存注册时选择的语言
                        LocaleUtils.saveLocale(this, getSelectedLocale());
                        ((MeshowApp) KKCommonApplication.getInstance()).clearAppData();
                    }

                    finishRegistration();

                } else {
                    AppUtils.showShortToast(ErrorCodes.getErrorMessage(resultCode));
                }

                break;
        }
    }

    /**
     * Builds the profile from the given arguments and the current cityId. The result is reported
     * through EventBus2 to onEvent, not returned.
     */
    private void sendRegisterInfo(int gender, String nickname) {
        UserInfo userInfo = new UserInfo();
        userInfo.setGender(gender);
        userInfo.setNickname(nickname);
        userInfo.setCityId(cityId);

        HttpManager2.getInstance().updateMyProfileEx(userInfo);
    }

    /**
     * Forwards the id and any number of extra strings to insertRemark under the shared pageId.
     */
    private void trackEvent(String id, String... params) {
        StatisticsReporter.insertRemark(DefaultActivityListener.pageId, id, params);
    }

    /**
     * This override and the lifecycle overrides below only surround the super calls with NBS
     * instrumentation hooks; they add no other behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
