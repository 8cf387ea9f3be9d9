/*
 * Hosts a one-to-one room screen whose work is delegated to a presenter created only after camera
 * and microphone permission is granted. Once the microphone check passes, initViews builds the
 * RoomNode, either from the user's own profile for an actor or from the intent otherwise. It
 * finishes the activity on a missing node or a non-positive userId, and otherwise inflates the
 * actor or guest stub and creates the matching presenter. Lifecycle, keyboard, back-press and
 * activity-result events are forwarded to that presenter, each behind a null check because it
 * stays null until initViews succeeds.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionConstants;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@NBSInstrumented
public class One2OneRoom extends BaseActivity implements BaseActivity.KeyboardListener{

    /**
     * Null until initViews completes; stays null if permission is not fully granted or the room
     * node is invalid.
     */
    private One2OneRoomBase presenter;
    /**
     * From the key_role extra, defaulting to 0; isActor treats 1 as actor.
     */
    private int role;
    private RoomNode roomNode;
    private View rootView;

    private void initViews() {
        rootView = findViewById(R.id.one_2_one_root);

        Intent intent = getIntent();
        role = intent.getIntExtra("key_role", 0);
        // isActor tests role == 1 while the branch below tests role == 0, so a role of 2 takes its
        // node from the intent yet gets the actor view.
        if (isActor()) {
            UserInfo userInfo = AppSettings.getInstance().getProfile();

            roomNode = new RoomNode();
            roomNode.userId = userInfo.getUserId();
            roomNode.nickName = userInfo.getNickName();
            roomNode.avatar = userInfo.getPortraitUrl();
            roomNode.cityName = City.getCityName(userInfo.getCityId(), false);
            // Set only for actors; onDestroy resets it to false for every role.
            KKCommonApplication.getInstance().setAllowBack(true);
        } else {
            roomNode = (RoomNode) intent.getSerializableExtra("key_room_info");
        }

        // finish does not end this method, so the return prevents inflating a stub with no node.
        if (roomNode == null || roomNode.userId <= 0) {
            finish();
            return;
        }

        // 0: guest, otherwise actor
        if (role == 0) {
            initGuestView();
        } else {
            initActorView();
        }

        // Registered last, only once a presenter exists; onDestroy removes it unconditionally.
        addKeyboardListener(rootView, this);
    }

    private void initActorView() {
        ViewStub vsActor = (ViewStub) findViewById(R.id.stub_actor);
        View view = vsActor.inflate();
        presenter = new One2OneActorRoom(this, view, roomNode);
    }

    private void initGuestView() {
        ViewStub vsGuest = (ViewStub) findViewById(R.id.stub_guest);
        View view = vsGuest.inflate();
        presenter = new One2OneRoomPresenter(this, view, roomNode);
    }

    private boolean isActor() {
        return this.role == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(One2OneRoom.class.getName());
        super.onCreate(savedInstanceState);
        if (AppUtils.canUseFeatureBrand()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.kk_one_to_one_activity);

        // Views are not set up here; initViews runs only from the permission callback.
        requestPermissionAndInit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void requestPermissionAndInit() {
        DebugLog.d(TAG, "requestPermissionAndInit");
        PermissionRequest request = PermissionRequest.with(this);
        request.configure(true, true);
        request.add(PermissionConstants.PermissionType.CAMERA);
        request.add(PermissionConstants.PermissionType.MICROPHONE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean isAll) {
                DebugLog.d(TAG, "hasPermission granted = " + granted + " isAll = " + isAll);
                // Partial grants do nothing; with all granted, a failed microphone check shows the
                // rationale instead of building the room.
                if (isAll) {
                    if (!AppUtils.checkMicPermission()) {
                        AppUtils.showPermissionRationale(PermissionConstants.PermissionType.MICROPHONE, true);
                    } else {
                        initViews();
                    }
                }
            }

            @Override
            public void onDenied(List<String> denied) {
            }
        });
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        if (presenter != null) {
            // The presenter receives the keyboard height; hiding the keyboard calls clearInputFlag
            // instead.
            presenter.setInputEnabled(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHide() {
        if (presenter != null) {
            presenter.clearInputFlag();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(One2OneRoom.class.getName());
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving is up to the presenter, and back does
        // nothing while presenter is null.
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag set for actors in initViews, before the presenter is destroyed.
        KKCommonApplication.getInstance().setAllowBack(false);

        if (presenter != null) {
            presenter.onDestroy();
        }
        removeKeyboardListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key for tracing, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode,One2OneRoom.class.getName());
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(One2OneRoom.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(One2OneRoom.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(One2OneRoom.class.getName());
        super.onStop();
    }
}
