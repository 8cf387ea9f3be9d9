/*
 * Lets the user turn account protection on or off and lists the user's bound devices, each of
 * which can be removed. onCreate sets the title, sets the switch from the profile's bind state,
 * attaches the list adapter, then requests the device list. A touch on the switch either sends the
 * enable request at once (state 1) or attaches the checked-change listener; unchecking then opens
 * a confirmation whose confirm button sends the disable request. Each request callback changes
 * local state only when the parser reports success, so failures leave settings and list untouched.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ContextMenuDialog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.request.LongIntRequest;
import com.galmeto.meshow.room.request.SimpleListRequest;
import com.galmeto.meshow.room.request.TextKeyRequest;
import com.galmeto.meshow.room.sns.httpparser.DeviceListParser;
import com.galmeto.meshow.room.struct.GuardDevice;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class BindGuardActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Holds the builder of the most recent unbind dialog so that onDestroy can dismiss it.
     */
    private KkDialog.KkDialogBuilder guardDialog;
    private SwitchButton guardSwitch;
    private ListView deviceList;
    private GuardEquipmentAdapter deviceAdapter;

    @Override
    public void onBackPressed() {
        // Reports the exit event before the superclass finishes the screen.
        StatisticsReporter.insertNormalPage(this, "77", "97");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BindGuardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_count_bind_guard);
        initTitleAndSwitch();
        initDeviceList();
        // Must follow initDeviceList, because the load callback dereferences deviceAdapter.
        loadDevices();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and clears the adapter before super.onDestroy, so neither outlives
        // the activity.
        if (guardDialog != null) {
            guardDialog.dismiss();
            guardDialog = null;
        }
        if (null != deviceAdapter) {
            deviceAdapter.clear();
            deviceAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the user id and i to the server: 0 turns protection on and any other value turns it
     * off. On success it updates the AppSettings flag, shows a toast or resyncs the switch,
     * reports 7701 or 7702, and stores i as the profile's bind state.
     */
    private void setGuardState(final int i) {
        ResultCallback2<TagCodeParser> callback = new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) {
                if (parser.isSuccess()) {
                    if (i == 0) {
                        AppSettings.getInstance().setAccountProtect(true);
                        AppUtils.showToastCompat(BindGuardActivity.this, R.string.kk_count_bind_guard_safe_toast);
                        StatisticsReporter.insertNormalPage(BindGuardActivity.this, "77", "7701");
                    } else {
                        AppSettings.getInstance().setAccountProtect(false);
                        // Resyncs the switch with the stored flag, which is now false.
                        guardSwitch.setChecked(AppSettings.getInstance().isAccountProtect());
                        StatisticsReporter.insertNormalPage(BindGuardActivity.this, "77", "7702");
                    }
                    // Storing i changes how onTouch behaves later: after disabling, the state is
                    // 1, so the next touch sends setGuardState(0) directly.
                    AppSettings.getInstance().getProfile().setBindGuardState(i);
                }
            }
        };
        TaskDispatcher.getInstance().submit(new LongIntRequest(callback, AppSettings.getInstance().getUserId(), i));
    }

    /**
     * 加载设备列表
     */
    private void loadDevices() {
        ResultCallback2<DeviceListParser> callback = new ResultCallback2<DeviceListParser>() {
            @Override
            public void onResult(DeviceListParser parser) throws Exception {
                if (parser.isSuccess()) {
                    deviceAdapter.addItems(parser.devices, true);
                    deviceAdapter.notifyDataSetChanged();
                    // The device tip is shown only when at least one device is present after
                    // loading.
                    if (deviceAdapter.getItems().size() > 0) {
                        findViewById(R.id.kk_bind_guard_device_tip).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        TaskDispatcher.getInstance().submit(new SimpleListRequest(this, callback));
    }

    /**
     * 初始化设备列表
     */
    private void initDeviceList() {
        deviceList = findViewById(R.id.kk_count_bind_guard_equipment_lv);
        deviceAdapter = new GuardEquipmentAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(this);
    }

    /**
     * 初始化title和开关
     */
    private void initTitleAndSwitch() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_count_bind_guard);

        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                BindGuardActivity.this.finish();
                // Finishing here skips onBackPressed, so the left button reports "98" and never
                // "97".
                StatisticsReporter.insertNormalPage(BindGuardActivity.this, "77", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The switch starts checked only when getBindGuardState() returns 0. This runs before any
        // checked-change listener exists, so it cannot open the unbind dialog.
        guardSwitch = (SwitchButton) findViewById(R.id.kk_bind_guard_switchbtn);
        if (AppSettings.getInstance().getProfile().getBindGuardState() == 0) {
            guardSwitch.setChecked(true);
        } else {
            guardSwitch.setChecked(false);
        }
        // Only the touch listener is set up here; the checked-change listener is attached later in
        // onTouch.
        guardSwitch.setOnTouchListener(this);
    }

    /**
     * 关闭账号保护确认弹窗
     */
    private void showUnbindDialog(Context context, int messageResId, int confirmResId, int cancelResId) {
        // Each call builds a new dialog and replaces the field, so onDestroy only sees the latest
        // one.
        guardDialog = new KkDialog.KkDialogBuilder(context);
        guardDialog.setMessageRes(messageResId);
        guardDialog.setPositiveButtonRes(confirmResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setGuardState(1);
            }
        });
        guardDialog.setNegativeButtonRes(cancelResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling restores the switch to the stored flag, which is still true, so the
                // switch goes back to checked.
                guardSwitch.setChecked(AppSettings.getInstance().isAccountProtect());
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must press one of the two buttons, and each one either sends
        // the request or resyncs the switch.
        guardDialog.setCancelable(false);
        guardDialog.build().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BindGuardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BindGuardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BindGuardActivity.class.getName());
        super.onResume();
        StatisticsReporter.insertNormalPage(this, "77", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BindGuardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BindGuardActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off only opens the confirmation. Turning it on just writes true
        // locally and sends no request.
        if (!isChecked) {
            showUnbindDialog(this, R.string.kk_count_bind_guard_safe, R.string.kk_count_bind_guard_confirm, R.string.kk_count_bind_guard_donfirm);
        } else {
            AppSettings.getInstance().setAccountProtect(isChecked);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.kk_bind_guard_switchbtn) {
            // When getBindGuardState() returns 1, a touch sends the enable request directly instead of
            // going through the checked-change listener.
            if (AppSettings.getInstance().getProfile().getBindGuardState() == 1) {
                setGuardState(0);
            } else {
                // Each touch in this branch sets the same listener again, which has no further
                // effect.
                guardSwitch.setOnCheckedChangeListener(this);
            }
        }
        // Returning false lets the switch still handle the touch and toggle itself.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Guards against an empty list, because position indexes the items directly.
        if (deviceAdapter.getItems() != null && deviceAdapter.getItems().size() > 0) {
            final GuardDevice device = (GuardDevice) deviceAdapter.getItems().get(position);
            final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
            contextMenuDialog.addItem(R.string.kk_guard_equipment_menu_del, R.color.kk_color_ff3434, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The device is captured at click time. Its id is used here and later to
                    // find and remove the row.
                    String deviceid = device.deviceUId;
                    // The position is passed along, but the callback finds the row by device id.
                    removeDevice(deviceid, position);
                    contextMenuDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            contextMenuDialog.show();
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * 移除设备
     */
    private void removeDevice(final String guardCode, final int position) {
        ResultCallback2<TagCodeParser> callback = new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    // A linear search by deviceUId removes the first match and stops; if no row
                    // matches, nothing is removed but the list is still refreshed.
                    for (int k = 0; k < deviceAdapter.getItems().size(); k++) {
                        if (TextUtils.equals(guardCode, ((GuardDevice) deviceAdapter.getItems().get(k)).deviceUId)) {
                            deviceAdapter.getItems().remove(k);
                            break;
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();
                    // Hides the tip once the last device is gone, the reverse of the check after
                    // loading.
                    if (deviceAdapter.getItems().size() == 0) {
                        findViewById(R.id.kk_bind_guard_device_tip).setVisibility(View.GONE);
                    }
                }
            }
        };
        // The device id is the key of the removal request.
        TaskDispatcher.getInstance().submit(new TextKeyRequest(this, callback, guardCode));
    }
}
