/*
 * A deprecated variant of the post-registration profile screen that uses two image views for
 * gender instead of radio buttons. initViews binds the views, fills in the user id and city, and
 * wires the listeners. The gender field starts at -1, and updateLoginButton requires it to be set
 * along with a name and a country. submitName opens a progress dialog and sends the profile
 * through HttpManager2. onEvent handles the replies for two message types: on success it copies
 * fields into AppSettings, then dismisses the dialog and either navigates on or shows an error.
 * The event bus registration made in onCreate is undone in onDestroy.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.mynamecard.CountrySetterActivity;
import com.galmeto.meshow.main.recommend.RecommendFollowsActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.bangim.cache.ImManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.regex.Pattern;

@Deprecated
@NBSInstrumented
public class RegisterSuccess extends FromWhereActivity implements EventBus2.CountryListener {

	/**
	 * Log tag used by DebugLog in the city click handler and in onEvent.
	 */
	private static final String TAG = RegisterSuccess.class.getSimpleName();

	/**
	 * Request code passed with the city picker and matched in onActivityResult.
	 */
	private final static int RSLTCODE_T_CITY = 1;

	private String listenerKey;
	private ArrayList<RoomNode> roomNodes;
	private ProgressDialog loadingDialog;

	private TextView countryNameView;
	private EditText usernameEdit;
	private Button loginButton;
	private TextView userIdView;

	private ImageView manChoice, womanChoice;

	private int cityId;

	/**
	 * -1 means no gender chosen yet, 1 is set by selectMan and 0 by selectWoman. submitName sends
	 * nothing while it is negative.
	 */
	private int gender = -1;
	private KkProgressDialog updateDialog;

	/**
	 * Submits a request with a fixed id through CallbackRegistry, then moves straight on to the
	 * recommendation screen.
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

	private void initViews() {

		initTitleBar(getString(R.string.register_success_title));

		loginButton = findViewById(R.id.login);

		userIdView = (TextView) findViewById(R.id.user_id);
		manChoice =  findViewById(R.id.man_choice);
		womanChoice =  findViewById(R.id.woman_choice);

		usernameEdit =  findViewById(R.id.username_edit);
		// Limits raw input to 20 characters. No other upper bound on the name is checked.
		usernameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		buildReservedNamePattern();

		manChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				selectMan();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		womanChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				selectWoman();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the clear icon and disables the button. A trimmed name
				// shorter than 3 characters also disables it; for example, "ab " trims to 2
				// characters. Only names of 3 or more characters reach updateLoginButton.
				if (usernameEdit.getText().length() == 0) {
					findViewById(R.id.username_clear).setVisibility(View.GONE);
					loginButton.setEnabled(false);
				} else {
					findViewById(R.id.username_clear).setVisibility(View.VISIBLE);
					if (usernameEdit.getText().toString().trim().length() >= 3) {
						updateLoginButton();
					} else {
						loginButton.setEnabled(false);
					}
				}
			}
		});

		userIdView.setText(String.valueOf(AppSettings.getInstance().getUserId()));

		countryNameView = (TextView) findViewById(R.id.country_name);

		// If the stored city id has no name, the first listed city is used instead. This branch
		// expects City.getCities() to be non-null and non-empty.
		if (TextUtils.isEmpty(City.getCityName(AppSettings.getInstance().getCityId(), true))) {
			cityId = City.getCities().get(0).id;
			countryNameView.setText(City.getCityName(City.getCities().get(0).id, false));
		} else {
			cityId = AppSettings.getInstance().getCityId();
			countryNameView.setText(City.getCityName(AppSettings.getInstance().getCityId(), false));
		}

		findViewById(R.id.your_country_root).setOnClickListener(view -> {
			DebugLog.info(TAG, "onCityClick");
			Intent i = new Intent(RegisterSuccess.this, CountrySetterActivity.class);
			i.putExtra("cityId", cityId);
			startActivityForResult(i, RSLTCODE_T_CITY);
			StatisticsReporter.insertNormalPage(RegisterSuccess.this, "registration_page", "area");
		});

	}

	private void updateLoginButton() {
		// Checks only for a non-empty name, non-empty country text and gender > -1. The
		// 3-character minimum is applied by the text watcher before it calls here.
		if (!TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(countryNameView.getText().toString()) && gender > -1) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * Clearing the reference makes repeated calls do nothing. Any exception thrown by dismiss is
	 * printed and otherwise ignored.
	 */
	private void dismissUpdateDialog() {
		try {
			if (updateDialog != null) {
				updateDialog.dismiss();
				updateDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Splits the comma-separated list and appends each word followed by "|". The last "|" is then
	 * replaced with ")", which gives an alternation such as "(a|b|c)".
	 */
	private void buildReservedNamePattern() {

		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (String s : "KK唱响,官方,运营,代理,客服,米秀,小米,巡管,管理,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk唱响".split(",")) {
			sb.append(s + "|");
		}
		sb.replace(sb.length() - 1, sb.length(), ")");
		Pattern.compile(sb.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;

		// Applies only to a RESULT_OK reply that carries data. A missing cityId extra falls back
		// to the first listed city's id.
		if (requestCode == RSLTCODE_T_CITY && data != null) {
			cityId = data.getIntExtra("cityId", City.getCities().get(0).id);
			countryNameView.setText(City.getCityName(cityId, true));
		}

	}

	/**
	 * Back always attempts submission instead of leaving. An empty name only shows the hint toast,
	 * and without a gender nothing is sent.
	 */
	@Override
	public void onBackPressed() {
		submitName();
	}

	private void goToRecommend() {
		AppUtils.showShortToastById(R.string.kk_room_http_login_success);
		Intent intent = new Intent(RegisterSuccess.this, RecommendFollowsActivity.class);
		RegisterSuccess.this.startActivity(intent);
		finish();
	}

	/**
	 * The emptiness check uses the trimmed name, but the untrimmed text is sent, so surrounding
	 * spaces reach the profile update.
	 */
	private void submitName() {
		String nickname = usernameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			AppUtils.showShortToast(getString(R.string.kk_edit_name_hint));
			return;
		}
		if (gender < 0) {
			return;
		}
		updateDialog = AppUtils.showProgressDialog(RegisterSuccess.this, null, getString(R.string.kk_quick_register_update_userinfo), false, false);
		sendUserInfo(gender, usernameEdit.getText().toString());
	}

	/**
	 * Public with a View parameter, the signature Android uses for layout onClick handlers.
	 * Clearing the text triggers the watcher, which hides the clear icon and disables the button.
	 */
	public void clearNameEdit(View view) {
		usernameEdit.setText(null);
	}
	/**
	 * Reports "confirm" after every tap, even when submitName returned early.
	 */
	public void onCompleteClick(View view) {
		submitName();
		StatisticsReporter.insertNormalPage("registration_page", "confirm");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// Sets the page id and session flags before the layout is inflated and the views are
		// initialised.
		DefaultActivityListener.pageId = "registration_page";
		AppSettings.getInstance().setHasPendingNotice(true);
		CommonSetting.getInstance().setFirstInRoom(false);
		setContentView(R.layout.kk_user_register_success);

		// Registration comes before initViews, so a reply cannot arrive before the listener is in
		// place.
		listenerKey = EventBus2.getInstance().register(this);
		getIntent().getStringExtra("phoneNum");

		initViews();

		// log in im
		ImManager.getInstance().login(CommonSetting.getInstance().getCurrentUserId());
		AppUtils.requestAssetRefresh(this, 10000027L);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with no check for an empty key, then releases the dialog, the list and the
		// view references.
		EventBus2.getInstance().unregister(listenerKey);
		listenerKey = null;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		if (roomNodes != null) {
			roomNodes.clear();
		}
		roomNodes = null;
		userIdView = null;
		manChoice = null;
		womanChoice = null;
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * 点击头像选择男
	 */
	protected void selectMan() {
		manChoice.setImageResource(R.drawable.kk_select_sex_man_pressed);
		womanChoice.setImageResource(R.drawable.kk_select_sex_woman_normal);
		gender = 1;
		StatisticsReporter.insertNormalPage("registration_page", "female");
		updateLoginButton();
	}

	/**
	 * 点击头像选择女
	 */
	protected void selectWoman() {
		womanChoice.setImageResource(R.drawable.kk_select_sex_woman_pressed);
		manChoice.setImageResource(R.drawable.kk_select_sex_man_normal);
		gender = 0;
		StatisticsReporter.insertNormalPage("registration_page", "male");
		updateLoginButton();
	}

	/**
	 * Sends the gender, nickname and current cityId. The reply comes back through EventBus2 to
	 * onEvent.
	 */
	private void sendUserInfo(int gender, String nickName) {
		UserInfo myProfile = new UserInfo();
		myProfile.setGender(gender);
		myProfile.setNickname(nickName);
		myProfile.setCityId(cityId);
		HttpManager2.getInstance().updateMyProfileEx(myProfile);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onEvent(MessageEvent msg) {
		int msgCode = msg.getMsgType();
		DebugLog.info(TAG, "onMsg->" + msgCode);
		switch (msgCode) {
			case 10005002:
			case 10001008:
				if (msgCode == 10005002 && msg.getResultCode() == 0) {
					UserInfo myProfile = (UserInfo) msg.getData();
					// The nickname stored here is read from the edit text, not from the returned
					// profile.
					AppSettings.getInstance().setNickname(usernameEdit.getText().toString());
					AppSettings.getInstance().setInviterId(myProfile.getVersion());

					int gender = myProfile.getGender();
					// A returned gender of 0 leaves the stored gender unchanged.
					if (gender != 0) {
						AppSettings.getInstance().setGender(gender);
					}
				}

				dismissUpdateDialog();
				if (msg.getResultCode() == 0) {
					finishRegistration();
				} else {
					AppUtils.showShortToast(ErrorCodes.getErrorMessage(msg.getResultCode()));
				}
				break;
		}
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
