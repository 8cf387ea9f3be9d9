/*
 * Shows the consent screen for an OAuth request. It reads the authorization code bean and the app
 * id that OAuthLauncher put into its intent, then fills the logo, product name and tip texts from
 * the bean and waits for the user. Confirming sends the code back to the calling app through
 * OAuthLauncher.redirectToApp. The close button and the back key send the same redirect with no
 * code, so every exit path reaches the caller through its custom scheme.
 */
package com.galmeto.kkcommon.oauth;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.bean.OauthCodeBean;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.WebLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class OAuthActivity extends BaseActivity {

	public static final String TAG = OAuthActivity.class.getSimpleName();

	/**
	 * Set from the intent in onCreate before initViews runs. initViews reads its data field, so
	 * the extra must be present.
	 */
	private OauthCodeBean oauthCode;
	/**
	 * App id of the requesting app; it names the redirect scheme on every exit path.
	 */
	private String appId;

	private Button confirmButton;

	private void initViews() {
		View rightBt = findViewById(R.id.right_bt);
		// Closing the screen reports a refusal: a null bean makes redirectToApp send a URI with
		// empty data.
		rightBt.setOnClickListener(v -> {
			OAuthLauncher.redirectToApp(appId, null);
			finish();
		});
		findViewById(R.id.left_bt).setVisibility(View.GONE);
		TextView titleText = findViewById(R.id.kk_title_text);
		titleText.setText(R.string.oauth_title);
		ImageView appImageView = findViewById(R.id.app_icon);
		GlideImageUtil.loadObjectImage(this, oauthCode.data.logo, appImageView);
		TextView appNameText = findViewById(R.id.app_name);
		appNameText.setText(oauthCode.data.productName);
		TextView oauthTip1 = findViewById(R.id.oauth_tip_1);
		// The tip string is a format pattern whose placeholder takes the product name.
		String tip1 = String.format(getString(R.string.oauth_tip1), oauthCode.data.productName);
		oauthTip1.setText(tip1);
		TextView oauthTip3 = findViewById(R.id.oauth_tip_3);

		SpanUtils spanUtils = SpanUtils.with(oauthTip3);
		spanUtils.append(getString(R.string.oauth_tip3_head));
		spanUtils.appendSpace(AppUtils.dpToPxApp(5.0F));
		spanUtils.append(getString(R.string.oauth_tip3_content));
		spanUtils.setBold();
		spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_FF1A79));
		// Tapping the highlighted part opens the licensing page in a web view and leaves this
		// screen open underneath.
		spanUtils.setClickSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				NBSActionInstrumentation.onClickEventEnter(widget, this);
				WebLauncher webLauncher = new WebLauncher();
				webLauncher.setContext(OAuthActivity.this);
				webLauncher.setUrl(ServerUrl.OAUTH_LICENSING.getUrl());
				webLauncher.open();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// create() finishes the span chain, so it must run after every part and style has been
		// added.
		spanUtils.create();
		confirmButton = findViewById(R.id.oauth_btn);
		confirmButton.setOnClickListener(v -> {
			// Only this path passes the bean, so only confirming puts the authorization code into
			// the redirect URI.
			OAuthLauncher.redirectToApp(appId, oauthCode);
			finish();
		});
	}

	@Override
	public void onBackPressed() {
		// Back is treated like the close button, and the redirect fires before super finishes the
		// activity.
		OAuthLauncher.redirectToApp(appId, null);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(OAuthActivity.class.getName());
		super.onCreate(savedInstanceState);
		// These extra keys must match the ones written in OAuthLauncher.requestAuthorization.
		oauthCode = (OauthCodeBean) getIntent().getSerializableExtra("OauthCodeBean");
		appId = getIntent().getStringExtra("appId");
		DebugLog.verbose(TAG, "on create " + getIntent().getDataString());
		setContentView(R.layout.activity_oauth);
		// initViews needs both the content view and the extras, so it runs last.
		initViews();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This override and the remaining lifecycle overrides only wrap the super call with
		// tracing hooks and add no behavior.
		NBSActionInstrumentation.onKeyDownAction(keyCode, OAuthActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(OAuthActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(OAuthActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(OAuthActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(OAuthActivity.class.getName());
		super.onStop();
	}
}
