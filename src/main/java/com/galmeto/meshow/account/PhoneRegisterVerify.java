/*
 * Verification-code screen for the phone number passed in the launching intent. The user types a
 * six-digit code that the next button sends with verifyRegisterCode, and the get-code button asks
 * for a new SMS with sendSMSEx. Both requests open a progress dialog and are kept in
 * requestHelper, and their replies come back later through EventBus2 into onEvent, which closes
 * the dialog and either opens SetPassword or reports the error. A one-second Timer drives a
 * countdown on the get-code button, posting to countdownHandler so the button is changed on the
 * main thread, and onDestroy undoes the EventBus2 registration and the timer that onCreate sets
 * up.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.more.SetPassword;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
@NBSInstrumented
public class PhoneRegisterVerify extends BaseActivity implements EventBus2.CountryListener {
	private static final String TAG = PhoneRegisterVerify.class.getSimpleName();
	private Button nextButton;
	private Button getCodeButton;
	private View deleteButton;
	private EditText codeInput;
	private EditInputLayout verifyCodeLayout;
	private KkProgressDialog loadingDialog;
	private String phoneNumber;
	/**
	 * Keeps the ServerTask of each request sent from this screen; onDestroy clears it.
	 */
	private ResetRequestHolder requestHelper = new ResetRequestHolder();
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Id returned by EventBus2.register, needed by onDestroy to unregister this listener.
	 */
	private String msgListenerId;
	/**
	 * Seconds left in the countdown; startCountdown sets it on the main thread and the timer task
	 * lowers it on the timer thread.
	 */
	private int countdown;
	/**
	 * Both flags come from the launching intent, pick which statistics codes are reported and are
	 * passed on to SetPassword; if both are true, both reports are sent.
	 */
	private boolean fromForget;
	private boolean fromRegist;
	/**
	 * Built on the first 1220009 reply and reused after that.
	 */
	private Dialog limitDialog;

	@SuppressLint("WrongViewCast")
	private void initViews() {

		TextView title = findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_register_verify_code_title);

		ImageView backBtn = findViewById(R.id.left_bt);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				AppUtils.hideSoftInput(PhoneRegisterVerify.this, PhoneRegisterVerify.this.codeInput);
				PhoneRegisterVerify.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// INVISIBLE hides the title-bar button but keeps its space in the layout.
		final View nextBtn = findViewById(R.id.right_bt);
		nextBtn.setVisibility(View.INVISIBLE);

		nextButton = findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				submitRegister();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		codeInput = findViewById(R.id.edt_input);
		// Digits only and capped at six characters by the LengthFilter below, so six is the
		// longest text the watcher can see.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setHint(R.string.verify_code6);
		codeInput.setFilters(new InputFilter[]{new InputFilter.
				LengthFilter(6)});
		deleteButton = findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				codeInput.setText("");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only at exactly six characters; the statistics event is reported
				// each time the text reaches six, so deleting a digit and retyping it reports
				// again.
				if (s.length() == 6) {
					nextButton.setEnabled(true);
					if (fromRegist) {
						StatisticsReporter.report((Context) null, "25", "2504");
					}
					if (fromForget) {
						StatisticsReporter.report((Context) null, "26", "2604");
					}
				} else {
					nextButton.setEnabled(false);
				}
			}
		});

		getCodeButton = findViewById(R.id.get_code_button);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				requestVerifyCode();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// Focus goes to the code field so typing can start at once.
		verifyCodeLayout = findViewById(R.id.verify_code_in);
		verifyCodeLayout.setFocusable(true);
		codeInput.setFocusable(true);
		codeInput.requestFocus();
	}

	/**
	 * Nulling the field turns repeated calls into no-ops; an exception thrown by dismiss is
	 * printed and swallowed.
	 */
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
		NBSTraceEngine.startTracing(PhoneRegisterVerify.class.getName());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_register_phone_number_verify);
		// Registered before any button can send a request, since the replies reach this screen
		// only through onEvent.
		msgListenerId = EventBus2.getInstance().register(PhoneRegisterVerify.this);
		initViews();
		// May be null if the extra is absent; it is passed unchanged to both requests.
		phoneNumber = getIntent().getStringExtra(
				"com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber");
		fromForget = getIntent().getBooleanExtra("is_from_forget", false);
		fromRegist = getIntent().getBooleanExtra("is_from_regist", false);
		// The get-code button starts locked, counting down from 60 before it can be pressed.
		startCountdown(60);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops further events from reaching onEvent after the views are gone.
		if (null != msgListenerId) {
			EventBus2.getInstance().unregister(msgListenerId);
			msgListenerId = null;
		}
		// Cancelling the timer stops new ticks; nulling countdownHandler makes a tick that is
		// already running return early, because each run copies the field into a local and checks
		// it for null.
		if (null != countdownTimer) {
			countdownTimer.cancel();
		}
		if (null != countdownTask) {
			countdownTask = null;
		}
		if (null != countdownHandler) {
			countdownHandler = null;
		}
		if (limitDialog != null && limitDialog.isShowing()) {
			limitDialog.dismiss();
			limitDialog = null;
		}
		requestHelper.clear();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(PhoneRegisterVerify.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * 启动倒计时
	 */
	private void startCountdown(int second) {
		// Worked example: with 60 the task runs at once and then every 1000 ms; the first tick
		// lowers countdown to 59 and shows 59, and the sixtieth tick reaches 0 and restores the
		// button about 59 seconds after the call.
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
	 * Built in a field initializer with the no-argument constructor, so it is bound to the main
	 * looper and can touch the views; what 1 ends the countdown, and what 2 carries the seconds
	 * left as a String in obj.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = (String) msg.obj;
			switch (msg.what) {
				case 1:
					getCodeButton
							.setText(getString(R.string.get_verify_code_ret));
					getCodeButton.setEnabled(true);
					// Cancelled on the main thread after the tick that reached 0.
					countdownTimer.cancel();
					break;
				case 2:
					// Shows the label followed by the seconds in brackets, such as label(42).
					getCodeButton.setText(getString(R.string.again_verify_code) + "(" + strMsg + ")");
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
				// The local copy keeps a concurrent null from onDestroy from landing between the
				// check and the send.
				Handler handler = countdownHandler;
				if (null == handler) {
					return;
				}
				countdown--;
				if (countdown == 0) {
					handler.sendEmptyMessage(1);
					return;
				}
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = countdown
						+ "";
				handler.sendMessage(message);
			}
		};
		return countdownTask;
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		// This dialog is closed by dismissLoading when onEvent receives the reply.
		loadingDialog = AppUtils.showProgressDialog(PhoneRegisterVerify.this, null,
				getString(R.string.kk_phone_registering), false, true);
		ServerTask task = HttpManager2.getInstance()
				.verifyRegisterCode(phoneNumber, codeInput.getText().toString());
		// A null task is simply not tracked.
		if (null != task) {
			requestHelper.add(task);
		}
		AppUtils.hideSoftInput(this, codeInput);
		if (fromRegist) {
			StatisticsReporter.report((Context) null, "25", "2505");
		}
		if (fromForget) {
			StatisticsReporter.report((Context) null, "26", "2605");
		}
	}

	private void requestVerifyCode() {
		// The countdown is not restarted here; onEvent restarts it only when the reply has rc 0.
		loadingDialog = AppUtils.showProgressDialog(PhoneRegisterVerify.this, null,
				getString(R.string.kk_phone_registering), false, true);
		ServerTask task = HttpManager2.getInstance()
				.sendSMSEx(phoneNumber, 8);
		if (null != task) {
			requestHelper.add(task);
		}
		if (fromRegist) {
			StatisticsReporter.report((Context) null, "25", "2506");
		}
		if (fromForget) {
			StatisticsReporter.report((Context) null, "26", "2606");
		}
	}

	/**
	 * 消息响应
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onEvent(MessageEvent event) {
		// Event types not matched below are ignored.
		DebugLog.info(TAG, "onmsg type=" + event.getType() + ",rc=" + event.getRc());
		switch (event.getType()) {
			// The progress dialog is closed first in every case; rc 0 locks the button for 60
			// seconds, 1220009 shows the limit dialog, 1220012 and 1220014 show their own toasts,
			// and any other code shows kk_register_failed_other.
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
						text.setText(R.string.kk_register_failed_limit_count);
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
				} else if (1220012 == event.getRc()) {
					AppUtils.showToast(this, R.string.kk_register_failed_used);
				} else if (1220014 == event.getRc()) {
					AppUtils.showToast(this, R.string.kk_phone_verify_minute_error);
				} else {
					AppUtils.showToast(this, R.string.kk_register_failed_other);
				}
				break;
			case 40001011:
				dismissLoading();
				// On success SetPassword receives the two flags, a copy of the room list, and the
				// event's param, text and extra text.
				if (event.getRc() == 0) {
					Intent intent = new Intent(this, SetPassword.class);
					intent.putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
					intent.putExtra("is_from_forget", fromForget);
					intent.putExtra("is_from_regist", fromRegist);
					if (null != event.getObject()) {
						// The entries are copied before the event's own list is cleared, so the
						// intent keeps them; clearing first would pass an empty list.
						ArrayList<Object> roomList = new ArrayList<Object>();
						ArrayList<?> tempList = (ArrayList<?>) event.getObject();
						roomList.addAll(tempList);
						DebugLog.info(TAG, "roomList->" + roomList.size());
						intent.putExtra("rooms", roomList);
						((ArrayList<?>) (event.getObject())).clear();
					}
					intent.putExtra("canInvite", event.getParam());
					intent.putExtra("RegisterSuccess.udpd", event.getText());
					intent.putExtra("phoneNum", event.getExtraText());

					String backClass = getIntent().getStringExtra("backClass");
					// getLongExtra falls back to -1, so backClass and roomId are forwarded only
					// when the launching intent carried a roomId other than -1.
					if (getIntent().getLongExtra("roomId", -1) != -1) {
						intent.putExtra("backClass", backClass);
						intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
					}
					startActivity(intent);
					// Finishing after startActivity takes this screen off the back stack, so back
					// from SetPassword skips it.
					finish();
				} else if (event.getRc() == 1310108) {
					AppUtils.showMessage((Context) this, (CharSequence) ErrorCodes.getErrorMessage(event.getRc()));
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
		NBSActionInstrumentation.onKeyDownAction(keyCode, PhoneRegisterVerify.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PhoneRegisterVerify.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PhoneRegisterVerify.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(PhoneRegisterVerify.class.getName());
		super.onStop();
	}
}
