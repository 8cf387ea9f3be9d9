package com.galmeto.bangim.cache;

import android.text.TextUtils;

import com.galmeto.bangim.BangImConfig;
import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.bootstrap.ImInitializer;
import com.galmeto.bangim.message.http.SignedTagResponse;
import com.galmeto.bangim.message.http.UserTokenTask;
import com.galmeto.bangim.sdk.conversation.ConversationManager;
import com.galmeto.bangim.sdk.login.LoginHelper;
import com.galmeto.bangim.sdk.business.login.LoginInitializer;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that fetches an IM signature over HTTP and then logs in. Token failures and login
 * failures share one retry budget.
 */
public class ImManager {

    private final String TAG = ImManager.class.getSimpleName();

    private static ImManager instance;


    /**
     * Runs once, on the first getInstance(). It registers the status, connection, group and
     * refresh listeners and enables read receipts.
     */
    private ImManager() {
        //初始化im sdk
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(
                        new TIMUserStatusListener() {
                            @Override
                            public void onForceOffline() {
                                DebugLog.verbose(TAG, "receive force offline message onForceOffline");
                                loggedIn = false;
                                // The list is iterated directly, so a listener that calls
                                // removeListener from inside this callback causes a
                                // ConcurrentModificationException.
                                for (ImLoginListener listener : listeners) {
                                    listener.onForceOffline();
                                }
                            }

                            @Override
                            public void onUserSigExpired() {
                                DebugLog.verbose(TAG, "receive force offline message onUserSigExpired");
                                loggedIn = false;
                                for (ImLoginListener listener : listeners) {
                                    listener.onForceOffline();
                                }
                            }
                        }
                )
                .setConnectionListener(
                        new TIMConnListener() {
                            @Override
                            public void onConnected() {
                                DebugLog.info(TAG, "onConnected");
                            }

                            @Override
                            public void onDisconnected(int code, String desc) {
                                DebugLog.info(TAG, "onDisconnected");
                            }

                            @Override
                            public void onWifiNeedAuth(String name) {
                                DebugLog.info(TAG, "onWifiNeedAuth");
                            }
                        }
                )
                .setGroupEventListener(
                        new TIMGroupEventListener() {
                            @Override
                            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                                //系统消息提示处理
                                DebugLog.info(TAG, "onGroupTipsEvent, type: " + elem.getTipsType());
                            }
                        }
                )
                .setRefreshListener(
                        new TIMRefreshListener() {
                            @Override
                            public void onRefresh() {
                                DebugLog.info(TAG, "onRefresh");
                            }

                            @Override
                            public void onRefreshConversation(List<TIMConversation> conversations) {
                                DebugLog.info(TAG, "onRefreshConversation, conversation size: " + conversations.size());
                            }
                        }
                )
        ;

        //将用户配置与通讯管理器进行绑定
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig);
        ext.enableReadReceipt(true);
        TIMManager.getInstance().setUserConfig(ext);
    }

    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }


    /**
     * Re-run before every IM login attempt, after a signature has been obtained.
     */
    private void initSdkModules() {
        MessageObservable.getInstance();
        LoginInitializer.init(BangImSdk.getAppContext(), BangImConfig.logLevel);
        ImInitializer.init(BangImSdk.getAppContext());
    }


    private int retryCount;
    private ArrayList<ImLoginListener> listeners = new ArrayList<>();

    private boolean loggedIn;

    private void postOnlineEvent() {
        EventMessage event = new EventMessage(-65452);
        EventBus.post(event);
    }

    public interface ImLoginListener {

        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * 登录失败
         */
        void onLoginFailed();

        /**
         * 被踢掉线
         */
        void onForceOffline();
    }


    /**
     * retryCount counts token requests since the last login() or success. For example, attempts 1,
     * 2 and 3 raise it to 1, 2 and 3, and the next call returns without requesting.
     */
    private void retryLogin(final long userId) {
        if (retryCount >= 3) {
            return;
        }
        DebugLog.warn(TAG, "reTryLogin " + userId);
        UserTokenTask userTokenTask = new UserTokenTask(userId, new ResultCallback2<SignedTagResponse>() {
            @Override
            public void onResult(SignedTagResponse result) {
                // Result code 0 means a signature was issued. Any other code spends another
                // attempt.
                if (result.getResultCode() == 0L) {
                    String userSig = result.getSig();
                    DebugLog.warn(TAG, "GetImSigTask HTTP_OK");
                    DebugLog.warn(TAG, "loginIm , try " + retryCount);
                    initSdkModules();
                    loginIm(userId, userSig);
                } else {
                    DebugLog.debug(TAG, "GetImSigTask failed : " + result.getResultCode());
                    retryLogin(userId);
                }
            }

        }, CommonSetting.getInstance().getToken());

        TaskDispatcher.getInstance().submit(userTokenTask);
        // Incremented after submit, so the "try" value logged in the callback already includes
        // this attempt.
        retryCount++;
    }


    public void removeListener(ImLoginListener imLoginListener) {
        listeners.remove(imLoginListener);
    }

    /**
     * 登录im
     *
     * @param userId
     */
    public void login(final long userId) {
        DebugLog.warn(TAG, "login " + userId);
        // Resetting here gives each explicit login() a fresh budget of three attempts.
        retryCount = 0;
        retryLogin(userId);
    }

    private void loginIm(final long userId, String userSig) {
        LoginHelper.login(ImUtils.bangId(userId), userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Listeners get onLoginFailed on every failed attempt, including attempts that
                // will still be retried.
                loggedIn = false;
                DebugLog.verbose(TAG, "login error msg = " + desc + " code = " + code);
                // The failure code is toasted only when getAppsFlyerUid() equals "108".
                if (TextUtils.equals(CommonSetting.getInstance().getAppsFlyerUid(), "108")) {
                    AppUtils.showShortToast("IM login failed:" + code);
                }
                for (ImLoginListener listener : listeners) {
                    listener.onLoginFailed();
                }
                retryLogin(userId);
            }

            @Override
            public void onSuccess() {
                DebugLog.warn(TAG, "  LoginBusiness.loginIm onSuccess");
                loggedIn = true;
                // The online event is posted before listeners are told. The budget resets only
                // after they have all run.
                postOnlineEvent();
                for (ImLoginListener listener : listeners) {
                    DebugLog.verbose(TAG, listener.toString());
                    listener.onLoginSuccess();
                }
                retryCount = 0;
            }
        });

    }

    /**
     * 登出im
     */
    public void logout() {
        // Message and conversation state are released only when logout succeeds. The retry budget
        // resets immediately regardless.
        LoginHelper.logout(new TIMCallBack() {

            @Override
            public void onSuccess() {
                DebugLog.warn(TAG, "  LoginBusiness.logout onSuccess");
                MessageObservable.getInstance().reset();
                ConversationManager.getInstance().release();
            }

            @Override
            public void onError(int code, String msg) {
                DebugLog.debug(TAG, "LoginBusiness.logout onError " + code + " , " + msg);
            }
        });
        retryCount = 0;
    }
}
