/*
 * Hosts a chat screen built from MeshowChatPopup. The peer identify comes from the intent extra,
 * else from a positive userId, else from a userId query in the launch URI. For C2C chats the
 * peer's details then load in the background for the settings panel. Conversation type, page mode
 * and callbacks sit in static fields that the static start methods set, so every instance shares
 * them and they persist between launches. A new intent with a different identify rebuilds the chat
 * view in place.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.chat.adapter.PrivateChatSettingView;
import com.galmeto.bangim.chat.adapter.TopChangeListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.poplayout.PopupWindowHelper;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.imsdk.TIMConversationType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/meshowFragment/im")
@NBSInstrumented
public class MeshowIMDetailActivity extends BaseActivity implements TopChangeListener {
    private final String TAG = MeshowIMDetailActivity.class.getSimpleName();

    private MeshowChatPopup chatView;
    private static PrivateChatSettingView.StateListener settingCallback;
    private static TopChangeListener sharedListener;

    /**
     * These defaults hold until startConversation or startC2cConversation overwrites them, and
     * whatever those write stays for later launches.
     */
    private static ImKeyboardPopup.ImPageMode chatMode = ImKeyboardPopup.ImPageMode.NEWS;
    private static TIMConversationType conversationType = TIMConversationType.C2C;

    @Autowired(name = "identify")
    public String identify;
    @Autowired(name = "userId")
    public long userId;

    private UserDetail userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(MeshowIMDetailActivity.class.getName());

        super.onCreate(savedInstanceState);

        // Injection fills userId, which resolveIdentify reads next.
        ARouter.getInstance().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        resolveIdentify();

        // Both loadUserInfo and initViews read identify, so it must already be resolved. initViews
        // also sets the content view.
        loadUserInfo();
        initViews();
        EventBus.register(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // chatView is assigned in onCreate through initViews, and its presenter is released before
        // unregistering from events.
        chatView.release();

        EventBus.unregister(this);

        // Tells the shared listener that the chat is no longer on top, then clears both static
        // references so this activity does not keep them.
        if (sharedListener != null) {
            sharedListener.onTopChanged(false);
            sharedListener = null;
        }
        if (settingCallback != null) {
            settingCallback = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Only events of type -65431 close the screen; every other type is ignored.
        if (message.type == -65431) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String userIdentify = intent.getStringExtra("identify");
        DebugLog.warn(TAG, "onNewIntent : " + userIdentify);
        // Only a non-null identify that differs from the current one triggers a rebuild: the old
        // presenter is released, user info reloads and a new chat view replaces the content.
        if (userIdentify != null && !userIdentify.equals(identify)) {
            identify = userIdentify;
            chatView.release();
            loadUserInfo();
            initViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        chatView.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MeshowIMDetailActivity.class.getName());
        // On every resume the chat view's loadOlderMessages has the presenter run refreshList.
        ObjectUtils.ifNotEmpty(chatView, MeshowChatPopup::loadOlderMessages);

        // Records page id "190" on DefaultActivityListener each time the screen resumes.
        DefaultActivityListener.pageId = "190";

        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void resolveIdentify() {
        // Example: with no identify extra and userId 42, the identify becomes ImUtils.bangId(42).
        // With neither, a URI query userId=42 is handled the same way.
        if (getIntent().hasExtra("identify")) {
            identify = getIntent().getStringExtra("identify");
        } else if (userId > 0) {
            identify = ImUtils.bangId(userId);
        } else {
            Uri chatUri = getIntent().getData();
            long id = 0;
            try {
                // A missing URI gives 0. A missing or non-numeric query value makes parseLong
                // throw; the exception is caught and id stays 0, so identify keeps its injected
                // value.
                id = chatUri != null ? Long.parseLong(chatUri.getQueryParameter("userId")) : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (id > 0) {
                identify = ImUtils.bangId(id);
            }
        }
    }

    /**
     * startActivity only schedules the launch, so the new instance still sees the chatMode
     * assigned after it when called on the main thread. refresh adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startConversation(Context from, String identify, TIMConversationType conversationType, ImKeyboardPopup.ImPageMode pageMode, boolean refresh) {
        Intent chatIntent = new Intent(from, MeshowIMDetailActivity.class);
        chatIntent.putExtra("identify", identify);
        MeshowIMDetailActivity.conversationType = conversationType;
        if (refresh) {
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(chatIntent);
        MeshowIMDetailActivity.chatMode = pageMode;
    }

    private void initViews() {
        // A fresh popup is built on each call. The listener is set before setContentView calls
        // getView.
        chatView = new MeshowChatPopup(identify, this, conversationType);
        chatView.setListener(this);
        chatView.setMode(chatMode);
        chatView.setPresenterCallback(new ImDetailPopup.ImDetailActionListener() {
            @Override
            public void onC2cAction() {
                // The settings panel is built anew for each C2C action, anchored to the chat's
                // root view and shown from the bottom.
                final PopupWindowHelper helper = new PopupWindowHelper(chatView.getView());
                helper.setStatInfo(null, "191", MeshowIMDetailActivity.this);
                // userInfo is still null here if the background lookup has not returned or did not
                // succeed.
                PrivateChatSettingView settingView = new ChatSettingPopup(MeshowIMDetailActivity.this, identify, userInfo);
                settingView.setStateListener(settingCallback);
                // setWechatStyle is on for every mode except DEFAULT.
                settingView.setWechatStyle(chatMode != ImKeyboardPopup.ImPageMode.DEFAULT);
                chatView.onShow();
                settingView.setListener(new PrivateChatSettingView.SettingListener() {
                    @Override
                    public void onShieldChanged(boolean blocked) {
                        chatView.setLoading(blocked);
                    }

                    @Override
                    public void onHistoryCleared() {
                        chatView.onHide();
                    }

                    @Override
                    public void onClose() {
                        helper.dismiss();
                    }

                    @Override
                    public void onReport(UserDetail user) {
                        try {
                            // The report screen is looked up by class name; if the class is
                            // absent, the exception is only logged and nothing opens.
                            Intent reportIntent = new Intent(MeshowIMDetailActivity.this, Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            reportIntent.putExtra("com.galmeto.meshow.room.UserReport.reportTag", 4);
                            reportIntent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", user.getUserId());
                            reportIntent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", user.getNickName());
                            MeshowIMDetailActivity.this.startActivity(reportIntent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNameCardClick(Context from, UserDetail user) {
                        // In NAMECARD mode the tap just closes this screen; otherwise the profile
                        // opens with page id 190.
                        if (chatMode == ImKeyboardPopup.ImPageMode.NAMECARD) {
                            finish();
                        } else {
                            AppUtils.openUserProfile(from, user.getUserId(), "190");
                        }
                    }
                });
                helper.setContent(settingView);
                helper.showAtGravity(Gravity.BOTTOM);
            }

            @Override
            public void onGroupAction() {
                AppUtils.openGroupSetting(MeshowIMDetailActivity.this);
            }
        });
        // getView also hands the activity to the presenter as its gift callback before the root
        // view becomes the content.
        setContentView(chatView.getView());
    }

    private void loadUserInfo() {
        // Only C2C conversations fetch user details; other types leave userInfo unchanged.
        if (conversationType != null) {
            switch (conversationType) {
                case C2C:
                    if (!TextUtils.isEmpty(identify)) {
                        long chatId = ImUtils.parseBangId(identify);
                        // The request is submitted to TaskDispatcher and stores the user only on
                        // success; a failure keeps the previous value.
                        TargetRefreshRequest request = new TargetRefreshRequest(this, chatId, true,
                                result -> {
                                    if (result.isSuccess()) {
                                        userInfo = result.userInfo;
                                    }
                                });
                        TaskDispatcher.getInstance().submit(request);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void onTopChanged(boolean isTop) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatView != null) {
            chatView.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MeshowIMDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same as startConversation but always sets C2C, which then stays the static type for later
     * launches.
     */
    public static void startC2cConversation(Context from, String identify, ImKeyboardPopup.ImPageMode pageMode, boolean refresh) {
        Intent chatIntent = new Intent(from, MeshowIMDetailActivity.class);
        chatIntent.putExtra("identify", identify);
        conversationType = TIMConversationType.C2C;
        if (refresh) {
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(chatIntent);
        MeshowIMDetailActivity.chatMode = pageMode;
    }

    @Override
    protected void onRestart() {
        // The lifecycle hooks report to the monitoring agent around each super call, like the
        // start and end markers in onCreate and onResume.
        NBSAppInstrumentation.activityRestartBeginIns(MeshowIMDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MeshowIMDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MeshowIMDetailActivity.class.getName());
        super.onStop();
    }
}
