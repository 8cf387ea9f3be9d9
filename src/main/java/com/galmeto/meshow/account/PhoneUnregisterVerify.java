/*
 * Screen that shows the phone number from the launching intent and lets the user request an SMS
 * code with sendSMSEx. Each request opens a progress dialog and is tracked in requestHelper, and
 * onEvent closes the dialog when the reply arrives. A one-second Timer posts to countdownHandler
 * to lock the get-code button while a countdown runs. onCreate registers with EventBus2 and starts
 * a one-second countdown, and onDestroy unregisters, stops the timer and drops pending handler
 * messages.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that verifies a code sent to phoneNumber and then calls verifyResetCode. It finishes
 * on success. Replies arrive through EventBus2 in onMsg.
 */
@NBSInstrumented
public class PhoneUnregisterVerify extends BaseActivity implements EventBus2.CountryListener {
	private static final String TAG = PhoneUnregisterVerify.class.getSimpleName();
	private Button nextButton;
	private Button getCodeButton;
	private EditText codeInput;
	private KkProgressDialog loadingDialog;
	private String phoneNumber;
	/**
	 * Keeps the ServerTask of each request; onDestroy clears it.
	 */
	private ResetRequestHolder requestHelper = new ResetRequestHolder();
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Id from EventBus2.register, used by onDestroy to unregister.
	 */
	private String msgListenerId;
	/**
	 * Seconds left; the timer thread lowers it on each tick.
	 */
	private int countdown;
	/**
	 * Built on the first 1220009 reply and reused after that.
	 */
	private Dialog limitDialog;

	@SuppressLint("WrongViewCast")
	private void initViews() {

		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.not_bind_phone_title2);

		TextView desView = (TextView) findViewById(R.id.unbind_phone_msg);
		// Needs phoneNumber to be set before initViews runs; a null or empty number shows as an
		// empty string, otherwise the formatted number is put into not_bind_phone_msg, which is
		// then parsed as HTML.
		String phoneText = !TextUtils.isEmpty(phoneNumber) ?
				AppUtils.formatPhoneNumber(phoneNumber) : "";
		desView.setText(Html.fromHtml(getString(R.string.not_bind_phone_msg, phoneText)));

		ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				AppUtils.hideSoftInput(PhoneUnregisterVerify.this, PhoneUnregisterVerify.this.codeInput);
				PhoneUnregisterVerify.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		final View nextBtn = findViewById(R.id.right_bt);
		// INVISIBLE hides the title-bar button but keeps its space in the layout.
		nextBtn.setVisibility(View.INVISIBLE);

		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				submitUnregister();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		codeInput = (EditText) findViewById(R.id.edt_input);
		// Digits only, at most six characters because of the LengthFilter.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setHint(R.string.verify_code6);
		codeInput.setFilters(new InputFilter[]{new InputFilter.
				LengthFilter(6)});
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only at exactly six characters.
				if (s.length() == 6) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		});

		getCodeButton = (Button) findViewById(R.id.get_code_button);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				requestVerifyCode();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// Focus goes to the surrounding layout rather than the code field; onResume repeats this
		// each time the screen comes back.
		View editLayout = findViewById(R.id.edit_layout);
		editLayout.requestFocus();
	}

	private void dismissLoading() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(PhoneUnregisterVerify.class.getName());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_unregister_phone_number_verify);
		// Registered before any request can be sent, since replies reach this screen only through
		// onEvent.
		msgListenerId = EventBus2.getInstance().register(PhoneUnregisterVerify.this);
		// Read before initViews, which puts the number into the description text.
		phoneNumber = getIntent().getStringExtra(
				"com.galmeto.meshow.account.PhoneUnregisterVerify.phonenumber");
		initViews();
		// Worked example: with 1 the first tick runs at once, lowers countdown to 0 and sends what
		// 1, so the get-code button is enabled with its normal label right away.
		startCountdown(1);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching onEvent after the views are gone.
		if (null != msgListenerId) {
			EventBus2.getInstance().unregister(msgListenerId);
			msgListenerId = null;
		}
		// Cancelling the timer stops new ticks, and removeCallbacksAndMessages(null) drops every
		// queued what 1 or 2 message so handleMessage does not run after destroy.
		if (null != countdownTimer) {
			countdownTimer.cancel();
		}
		if (null != countdownTask) {
			countdownTask = null;
		}
		if (null != countdownHandler) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		if (limitDialog != null && limitDialog.isShowing()) {
			limitDialog.dismiss();
			limitDialog = null;
		}
		requestHelper.clear();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(PhoneUnregisterVerify.class.getName());
		super.onResume();
		// Focus is moved back to edit_layout on every resume.
		View editLayout = findViewById(R.id.edit_layout);
		editLayout.requestFocus();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * 启动倒计时
	 */
	private void startCountdown(int second) {
		// Worked example: with 60 the buttons show 59 down to 1, and the sixtieth tick restores
		// the get-code label about 59 seconds after the call.
		countdown = second;
		// Cancelling the old timer first keeps two timers from lowering the same countdown.
		if (null != countdownTimer) {
			countdownTimer.cancel();
		}
		// A daemon timer thread does not keep the JVM alive by itself.
		countdownTimer = new Timer(true);
		countdownTimer.schedule(createCountdownTask(), 0, 1000);
	}

	/**
	 * Bound to the main looper because it is built in a field initializer with the no-argument
	 * constructor; what 1 ends the countdown, and what 2 carries the seconds left as a String in
	 * obj.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = (String) msg.obj;
			switch (msg.what) {
				case 1:
					getCodeButton
							.setText(R.string.get_verify_code_ret);
					getCodeButton.setEnabled(true);
					// Cancelled on the main thread after the tick that reached 0.
					countdownTimer.cancel();
					break;
				case 2:
					// Puts the seconds before the label, such as 42 followed by again_verify_code.
					getCodeButton.setText(strMsg + getString(R.string.again_verify_code));
					getCodeButton.setEnabled(false);
					break;
			}
		}
	};

	private TimerTask createCountdownTask() {
		// Cancelling the previous task leaves only the newest one ticking.
		if (null != countdownTask) {
			countdownTask.cancel();
		}
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; only the posted message reaches the UI.
				countdown--;
				if (countdown == 0) {
					countdownHandler.sendEmptyMessage(1);
					return;
				}
				Message message = countdownHandler.obtainMessage();
				message.what = 2;
				message.obj = countdown
						+ "";
				countdownHandler.sendMessage(message);
			}
		};
		return countdownTask;
	}

	private void submitUnregister() {
		// This dialog is closed by dismissLoading when onEvent receives the reply.
		loadingDialog = AppUtils.showProgressDialog(PhoneUnregisterVerify.this, null,
				getString(R.string.kk_phone_registering), false, true);
		ServerTask task = HttpManager2.getInstance()
				.verifyResetCode(phoneNumber, codeInput.getText().toString());
		if (null != task) {
			requestHelper.add(task);
		}
		AppUtils.hideSoftInput(this, codeInput);
	}

	private void requestVerifyCode() {
		// The countdown is not started here; onEvent restarts it at 60 only when the reply has rc
		// 0.
		loadingDialog = AppUtils.showProgressDialog(PhoneUnregisterVerify.this, null,
				getString(R.string.kk_phone_registering), false, true);
		ServerTask task = HttpManager2.getInstance()
				.sendSMSEx(phoneNumber, 18);
		if (null != task) {
			requestHelper.add(task);
		}
	}

	/**
	 * 消息响应
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onEvent(MessageEvent event) {
		DebugLog.info(TAG, "onmsg type=" + event.getType() + ",rc=" + event.getRc());
		// Event types not matched below are ignored.
		switch (event.getType()) {
			// The progress dialog is closed first; rc 0 locks the button for 60 seconds, 1220009
			// shows the limit dialog, 1220014 shows kk_phone_verify_minute_error, and any other
			// code shows not_bind_phone_failed.
			case 10001022:
				dismissLoading();
				if (event.getRc() == 0) {
					startCountdown(60);
				} else if (1220009 == event.getRc()) {
					// The dialog is built only once; a later 1220009 shows it again only if it is
					// hidden.
					if (null == limitDialog) {
						limitDialog = new Dialog(this, R.style.Theme_KKDialog);
						limitDialog.setCanceledOnTouchOutside(false);
						View layout = LayoutInflater.from(this).inflate(R.layout.kk_layout_dialog, null);
						Button okBtn = (Button) layout.findViewById(R.id.dialog_button_ok);
						Button cancelBtn = (Button) layout.findViewById(R.id.dialog_button_cancel);
						okBtn.setText(R.string.kk_know);
						cancelBtn.setVisibility(View.GONE);
						// Both text views use ids from the com.facebook R class, so
						// kk_layout_dialog must declare those ids.
						TextView title = layout.findViewById(com.facebook.R.id.message);
						TextView text = layout.findViewById(com.facebook.R.id.text);
						title.setText(R.string.kk_register_failed_title);
						text.setText(R.string.not_bind_phone_failed_limit_count);
						limitDialog.setContentView(layout);
						limitDialog.show();
						// OK only dismisses, which leaves limitDialog in place for reuse.
						okBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSActionInstrumentation.onClickEventEnter(v, this);
								limitDialog.dismiss();
								NBSActionInstrumentation.onClickEventExit();
							}
						});
					} else if (!limitDialog.isShowing()) {
						limitDialog.show();
					}
				} else if (1220014 == event.getRc()) {
					AppUtils.showToast(this, R.string.kk_phone_verify_minute_error);
				} else {
					AppUtils.showToast(this, R.string.not_bind_phone_failed);
				}
				break;
			// On rc 0 the screen finishes; any other code shows a toast with the text from
			// ErrorCodes.
			case 10001042:
				dismissLoading();
				if (event.getRc() == 0) {
					this.finish();
				} else {
					AppUtils
							.showToast(this, ErrorCodes.getErrorMessage(event.getRc()));
				}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only instrumentation hooks wrap the call; the key is still handled by the superclass, as
		// in the lifecycle methods below.
		NBSActionInstrumentation.onKeyDownAction(keyCode, PhoneUnregisterVerify.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PhoneUnregisterVerify.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PhoneUnregisterVerify.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(PhoneUnregisterVerify.class.getName());
		super.onStop();
	}
}
