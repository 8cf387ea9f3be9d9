/*
 * Hosts a live push room screen, opened through the ARouter path and fed its room settings by
 * field injection. onCreate sets up the window, loads the host app's fragment factory, injects the
 * fields and only then runs the base room's onCreate, which uses them. The factory builds each
 * room fragment on request and is released in onDestroy. NBS calls around the lifecycle methods
 * report timings and key presses to the monitoring agent.
 */
package com.galmeto.kkpush.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.room.PushFragmentFactory;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Constructor;

@Route(path = "/kkpush/pushRoom")
@NBSInstrumented
public class KKPushRoomActivity extends BaseKKPushRoom {
	/**
	 * Each injected field keeps its initial value unless the route carries an extra of that name,
	 * so roomSource2 stays 9 and pushType stays 1 when the caller leaves them out.
	 */
	@Autowired(name = "roomId")
	public long roomId3;

	@Autowired(name = "roomSource")
	public int roomSource2 = 9;

	@Autowired(name = "screenType")
	public int screenType = BitFlags.secondFlagTypeOne;

	@Autowired(name = "push_type")
	public int pushType = 1;

	@Autowired(name = "isSign")
	public boolean isSign;

	/**
	 * Set once in onCreate and stays null if reflection fails; createFragment and onDestroy read
	 * it.
	 */
	PushFragmentFactory fragmentFactory;

	@Override
	public int getFragmentContainerId() {
		return R.id.push_frag_layout;
	}

	@Override
	protected int getRootViewId() {
		return R.id.push_main_view;
	}

	@Override
	public int getSurfaceContainerId() {
		return R.id.push_surface_layout;
	}

	@Override
	public BaseKKPushFragment createFragment(int selIdx) {
		// Throws NullPointerException when loadFragmentFactory returned null.
		return fragmentFactory.newFragment(selIdx);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void protectApp() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(KKPushRoomActivity.class.getName());
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.kk_push_room_activity);
		// Runs before injection and before super.onCreate, so the factory exists when the base
		// class first asks for a fragment.
		fragmentFactory = loadFragmentFactory();
		ARouter.getInstance().inject(this);

		// This log and the one after super.onCreate show the field values before and after the
		// base class runs.
		DebugLog.info("KKPushRoomActivity", "onCreate Autowired mUserId = " + roomId3 + " mRoomSource = " + roomSource2
				+ " mRequestScreenType = " + screenType + " mRequestPushType = " + pushType
				+ " mIsSignedActor = " + isSign);
		super.onCreate(savedInstanceState);

		DebugLog.info("KKPushRoomActivity", "onCreate after Autowired mUserId = " + roomId3 + " mRoomSource = " + roomSource2
				+ " mRequestScreenType = " + screenType + " mRequestPushType = " + pushType
				+ " mIsSignedActor = " + isSign);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		// The factory is released after the base class has torn down, and only if loading it
		// succeeded.
		super.onDestroy();
		if (fragmentFactory != null) {
			fragmentFactory.release();
		}
	}

	@Override
	public int getStatusBarColor() {
		return Color.BLACK;
	}

	@Override
	public boolean isLightMode() {
		return false;
	}

	// The concrete factory lives in the host app and is loaded by reflection
	public PushFragmentFactory loadFragmentFactory() {
		Class<?> pushFragmentFactoryClass;
		try {
			pushFragmentFactoryClass = Class.forName("com.galmeto.meshow.PushFragmentFactory");
			Constructor<?>[] con = pushFragmentFactoryClass.getConstructors();
			return (PushFragmentFactory) con[0].newInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, KKPushRoomActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(KKPushRoomActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(KKPushRoomActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(KKPushRoomActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(KKPushRoomActivity.class.getName());
		super.onStop();
	}
}
