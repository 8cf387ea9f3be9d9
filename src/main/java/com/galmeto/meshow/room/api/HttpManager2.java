/*
 * Runs the app's account, login and profile HTTP calls through one lazily created singleton. Each
 * public request builds a ServerTask with a fixed operation code and gets a URL from
 * RoomUrlBuilder. It then calls OkHttpManager.downloadStream, whose callback parses the reply with
 * SnsResponseParser.parseResult (0 means success), updates AppSettings or CommonSetting, and posts
 * a MessageEvent on EventBus2 under that operation code so listeners can match replies. The login
 * paths share a success sequence: they store the user, token and push ids, chain the emoticon-list
 * and message-count requests, then set up FCM. The instance also registers with CallbackRegistry,
 * so login JSON handed to onResult runs that same sequence.
 */
package com.galmeto.meshow.room.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.OkHttpManager;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.sns.parser.AppVersionParser;
import com.galmeto.kkcommon.sns.parser.BoundAccountParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.MoneyParser;
import com.galmeto.kkcommon.sns.parser.PackageListParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.struct.BaseUser;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.api.session.SessionInterceptors;
import com.galmeto.meshow.room.mode.TransferManager;
import com.galmeto.meshow.room.sns.httpparser.FacePackParser;
import com.galmeto.meshow.room.sns.httpparser.GameListParser;
import com.galmeto.meshow.room.sns.httpparser.GuardParser;
import com.galmeto.meshow.room.sns.httpparser.GuestUserParser;
import com.galmeto.meshow.room.sns.httpparser.KasOrderInfoParser;
import com.galmeto.meshow.room.sns.httpparser.LoginParser2;
import com.galmeto.meshow.room.sns.httpparser.LoginResultParser;
import com.galmeto.meshow.room.sns.httpparser.MessageListParser;
import com.galmeto.meshow.room.sns.httpparser.NewsDetailParser;
import com.galmeto.meshow.room.sns.httpparser.NewsIdParser;
import com.galmeto.meshow.room.sns.httpparser.NewsRemindParser;
import com.galmeto.meshow.room.sns.httpparser.SmsLoginParser;
import com.galmeto.meshow.room.sns.httpparser.UnreadCountParser;
import com.galmeto.meshow.room.sns.httpparser.UserReportRecordParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatLoginParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatUserInfoParser;
import com.galmeto.meshow.room.sns.httpparser.WhetherRechargeParser;
import com.galmeto.meshow.room.struct.EmoticonEntry;
import com.galmeto.meshow.room.struct.IntPair;
import com.galmeto.meshow.room.struct.RibbonInfo;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.MediaInfo2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.fcm.FcmTopics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HttpManager2 implements ResultCallback2 {
    private static final String TAG = "HttpManager";
    private static final String TAG_FCM = "FCM";
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile HttpManager2 instance;

    /**
     * The constructor is private and getInstance calls it once, so the registration under
     * "MeshowHttpManager" happens once; that registration is what routes parsers into onResult.
     */
    private HttpManager2() {
        CallbackRegistry.getInstance().registerWithTag(this, "MeshowHttpManager");
    }

    /**
     * Reads the login request from the task. The name is the account, the description the
     * password, the url the token, the data the avatar (only when it is a String), the status the
     * login mode, and a type of 0 marks the password as encrypted. No event is posted from this
     * method itself; the result arrives later on EventBus2 under the task's operation code.
     */
    private void loginEx(ServerTask task) {
        // Clears the stored session token before anything else, so a failed login does not leave
        // the previous account's token in place.
        AppSettings.getInstance().setToken(null);
        String account = task.getName();
        String password = task.getDescription();
        String token = task.getUrl();
        final String headImg;
        if (task.getData() != null && task.getData() instanceof String)
            headImg = (String) task.getData();
        else
            headImg = null;

        final int loginMode = task.getStatus();
        final boolean encrypted = task.getType() == 0;

        DebugLog.info(TAG, "loginEx=>" + account + ",type=" + loginMode
                + ",unionid=" + token);
        // Modes 20 and 45 need a token. Without one, no request is sent: the saved entry is reset
        // to (null, null, -1) and a result of -1 is posted at once with the mode, account and
        // password.
        if (20 == loginMode && TextUtils.isEmpty(token)) {
            AppSettings.getInstance().addEntry(null, null, -1);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), -1, loginMode, account, password, null));
            return;
        }

        if (45 == loginMode && TextUtils.isEmpty(token)) {
            AppSettings.getInstance().addEntry(null, null, -1);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), -1, loginMode, account, password, null));
            return;
        }

        // The token, avatar and encryption flag all go into the URL; the statistics remark that
        // follows records the login mode before the request starts.
        String url = RoomUrlBuilder.getLoginUrl(token, account, headImg, password,
                loginMode, encrypted);
        StatisticsReporter.insertRemark("1000", "100001", new
                String[]{"loginType", String.valueOf(loginMode)});
        DebugLog.info(TAG, "===051818 loginEx url=" + url);
        // Runs when the reply arrives. The task's operation code is also the value passed to
        // downloadStream, which is what cancel uses.
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            final String email = account;
            LoginParser2 parser = new LoginParser2();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            // A 0 result starts the shared success sequence: detect a user change, push the client
            // key, record the server FCM id, save profile and token, then fire the follow-up
            // requests.
            if (ret == 0) {

                // change user
                if (parser.profile.userInfo.getUserId() != AppSettings.getInstance().getUserId())
                    AppSettings.getInstance().setDeviceInfoSent(false);
                // Sends the stored user key, not parser.gtClientId, whenever the server's key is
                // empty or differs. sendClientId does nothing if the stored user id is 0 or the
                // key is empty.
                if (TextUtils.isEmpty(parser.gtClientId) || !TextUtils.equals(AppSettings.getInstance().getUserKey(), parser.gtClientId))
                    sendClientId(AppSettings.getInstance().getUserKey());
                // The remote FCM id is stored as the user id followed by the server's token; for
                // example, user 123 and token "abc" give "123abc". initFcm builds the same string
                // from the device token and sends only when the two differ. An empty server token
                // clears the stored id, so the next initFcm sends.
                if (!TextUtils.isEmpty(parser.fcmToken)){
                    DebugLog.verbose(TAG_FCM, "fcm remote token = " + parser.fcmToken);
                    AppSettings.getInstance().setFcmRemoteTokenId(parser.profile.userInfo.getUserId() + parser.fcmToken);
                } else {
                    DebugLog.verbose(TAG_FCM, "fcm http return remote token empty");
                    AppSettings.getInstance().setFcmRemoteTokenId(null);
                }
                // Profile and token are saved before getMucEmoListEx and getNewMessageCountEx,
                // because those requests and their guards read AppSettings.
                AppSettings.getInstance().saveUserDetail(parser.profile.userInfo);
                AppSettings.getInstance().setToken(parser.token);
                // The login mode is kept through setTimeout; the SMS path stores -3 and the
                // register path -4 the same way.
                AppSettings.getInstance().setTimeout(loginMode);
                getMucEmoListEx();
                // Modes -4, -3 and -2 save credentials. With encryption, the email setting holds
                // AppUtils.buildMagicParams(account, password); otherwise it holds the plain
                // account. setTheme keeps the account in both cases.
                if (loginMode == -4
                        ||
                        loginMode == -3
                        ||
                        loginMode == -2) {
                    String passwordToSave = email;
                    if (encrypted) {
                        passwordToSave = AppUtils.buildMagicParams(email, password);
                    }
                    AppSettings.getInstance().setEmail(passwordToSave);
                    AppSettings.getInstance().setTheme(account);
                } else if (loginMode == 1 || loginMode == 2 || loginMode == 23) {
                    AppSettings.getInstance().addEntry(account, headImg, loginMode);
                } else if (loginMode == 45) {
                    AppSettings.getInstance().addEntry(account, headImg, loginMode);
                    AppSettings.getInstance().setAccessToken(token);
                } else if (loginMode == 61) {
                    AppSettings.getInstance().addEntry(account, headImg, loginMode);
                    CommonSetting.getInstance().setSessionId(password);
                } else {
                    switch (loginMode) {
                        case 48:
                        case 49:
                        case 50:
                            AppSettings.getInstance().addEntry(account, headImg, loginMode);
                            break;
                        default:
                            // Any other mode saves no entry and only logs; the rest of the success
                            // sequence still runs.
                            DebugLog.debug(TAG, "on error...lost login type");
                            break;
                    }
                }
                getNewMessageCountEx(false);
                // The second argument is true when beginTime is 1, which every public login
                // overload sets.
                StatisticsReporter.reportUser(AppSettings.getInstance().getUserId(), task.getBeginTime() == 1);
                AppSettings.getInstance().setNewRewardTaskFirstHint(false);
                // FCM setup runs last, after the remote token id above has been stored, so its
                // comparison sees this login's value.
                initFcm();
            } else if (ret == 1130108
                    || ret == 1130104
            ) {
                // Codes 1130108 and 1130104 open AppUtils.showLoginBlackDialog with the server's
                // blackDesc instead of logging out.
                AppUtils.showLoginBlackDialog(parser.blackDesc);
            } else {
                // Any other failure logs the common session out.
                CommonSetting.getInstance().logout();
            }

            DebugLog.info(TAG, "====loginEx MessageDump");

            // The login handler is told whether the login succeeded. If it intercepts, the result
            // event, the LoginCallback, the 2011 event and parser.release are all skipped.
            if (SessionInterceptors.getInstance().getLoginHandler().intercept(ret == 0)) {
                return;
            }

            // Listeners get the result code, the login mode, the account and the password in the
            // event's int and string slots.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(),
                    ret, loginMode, account, password, null));
            CallbackRegistry.getInstance().submitRequest(new LoginCallback(this));

            // When the parser sets needNotify, a separate event with operation 2011 and no payload
            // follows the login result; the other login and register paths do the same.
            if (parser.needNotify)
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));

            parser.release();
        });

    }

    /**
     * Double-checked locking: the unsynchronized read avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static HttpManager2 getInstance() {
        if (instance == null) {
            synchronized (HttpManager2.class) {
                if (instance == null) {
                    instance = new HttpManager2();
                }
            }
        }
        return instance;
    }

    /**
     * google play 服务
     */
    private void initFcm() {
        // Guests never register for FCM. Devices where Google Play services do not report SUCCESS
        // are skipped as well.
        if (AppSettings.getInstance().isGuest()) {
            return;
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KKCommonApplication.getInstance()) != ConnectionResult.SUCCESS) {
            return;
        }

        // The instance-id lookup starts on the thread pool, and its completion listener does all
        // the remaining work.
        ThreadPool.getInstance().execute(() -> {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                try {
                    // A failed task or an empty token ends here with only an error log, so no
                    // topic or stored id changes.
                    String token = task.isSuccessful() && task.getResult() != null ? task.getResult().getToken() : null;
                    if (!task.isSuccessful() || TextUtils.isEmpty(token)) {
                        DebugLog.error(TAG, "getInstanceId failed" + task.getException());
                        return;
                    }
                    DebugLog.verbose(TAG_FCM, "fcm token: " + token);
                    // Built as user id plus token, for example 42 and "t9" give "42t9", to match
                    // the format login stores as the remote id.
                    final String currTokenId = AppSettings.getInstance().getUserId() + token;
                    final String remoteId = AppSettings.getInstance().getFcmRemoteTokenId();
                    //fcm token
                    DebugLog.verbose(TAG_FCM, "subscribeTopic");
                    // Topics are read as one comma-separated string from AppSettings.getFile(),
                    // subscribed, and then FcmTopics.resetTopics runs. This happens on every
                    // successful lookup, whether or not the token changed.
                    FcmTopics.subscribe(AppSettings.getInstance().getFile().split(","));
                    FcmTopics.resetTopics();
                    // The token goes to the server only when the combined id differs from the
                    // stored remote id. Both the combined id and the bare token are then saved, so
                    // a later call with the same user and token sends nothing.
                    if (!TextUtils.isEmpty(token) && !currTokenId.equals(remoteId)) {
                        FcmTopics.sendTokenToServer(token);
                        //未绑定本地存储
                        AppSettings.getInstance().setFcmRemoteTokenId(AppSettings.getInstance().getUserId() + token);
                        AppSettings.getInstance().setFcmTokenId(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * A null task is ignored. Otherwise every call tagged with the task's operation code is
     * cancelled, so two pending requests of the same kind (for example two searchRoom calls) are
     * both cancelled.
     */
    public void cancel(ServerTask task) {
        if (task == null)
            return;

        OkHttpManager.getInstance().cancelByTag(Integer.valueOf(task.getOperation()));
    }


    /**
     * Signs in with a phone number and SMS code. The phone goes in the task name and the code in
     * the description, and the result is posted under operation 40000010.
     */
    public ServerTask verifyCodeEx(final String phone, final String verifyCode) {
        final ServerTask task = new ServerTask(40000010);
        task.setName(phone);
        task.setDescription(verifyCode);

        String url = RoomUrlBuilder.getVerifyCodeUrl(phone, verifyCode);
        DebugLog.info(TAG, "verifyCodeEx url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            SmsLoginParser parser = new SmsLoginParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            if (ret == 0) {
                AppSettings.getInstance().saveUserDetail(parser.getProfile().userInfo);
                // the session of the code's sign-in, as the other sign-ins keep theirs
                AppSettings.getInstance().setToken(parser.sessionToken);
                // -3 is the same mode value that loginEx treats as an account login when saving
                // credentials.
                AppSettings.getInstance().setTimeout(-3);
                getNewMessageCountEx(false);
                // The theme setting holds the new user id as a string, read back after
                // saveUserDetail has stored it.
                AppSettings.getInstance().setTheme(String.valueOf(AppSettings.getInstance().getUserId()));
                getMucEmoListEx();

            }
            // Unlike loginEx, the VerifyCodeCallback is submitted before the event, no login
            // interceptor is consulted, and failures neither log out nor show a dialog.
            CallbackRegistry.getInstance().submitRequest(new VerifyCodeCallback(this));
            // The event carries the parsed user id as a string and the session token, whatever the
            // result code.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0
                    , "" + parser.userId, parser.sessionToken, null));

            if (parser.needNotify)
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));

            parser.release();
        });
        return task;
    }

    /**
     * Fetches the emoticon list under operation 20000006. Every successful login and register path
     * calls it.
     */
    public void getMucEmoListEx() {
        ServerTask task = new ServerTask(20000006);

        String url = RoomUrlBuilder.getUserTokenUrl();
        DebugLog.info(TAG, "getMucEmoListEx url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            FacePackParser parser = new FacePackParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            if (ret == 0) {
                AppSettings.getInstance().setRoomList(parser.emoList);
                // Runs only after a successful reply, so the new list is stored before stale
                // cached configs are removed against it.
                clearStaleEmoCache(parser.emoList);
            }

            // The event is posted on every reply, success or not, with the parser's list as data.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0,
                    null, null, parser.emoList));
        });
    }

    /**
     * Takes no argument. A 0 result flips the local CommonSetting stealth flag, so the local value
     * changes once per successful call; on failure it stays as it was.
     */
    public ServerTask setStealth() {
        ServerTask task = new ServerTask(10005057);
        String url = RoomUrlBuilder.getCheckUserUrl();
        DebugLog.info(TAG, "setStealth url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            if (ret == 0) {
                boolean isStealth = CommonSetting.getInstance().isStealth();
                CommonSetting.getInstance().setStealth(!isStealth);
            }
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, -1, null, null, null));
            parser.reset();
        });
        return task;
    }

    /**
     * 获取微信用户信息
     *
     * @param accessToken
     * @param openId
     * @return
     */
    public ServerTask weChatUserinfo(final String accessToken, final String openId) {
        // The access token travels as the task name and the open id as the description; the
        // request goes straight to the WeChat user-info endpoint rather than through
        // RoomUrlBuilder.
        final ServerTask task = new ServerTask(2109);
        task.setName(accessToken);
        task.setDescription(openId);
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + task.getName()
                + "&openid=" + openId;
        // Logs only the part before '?', keeping the access token and open id out of the log.
        DebugLog.info(TAG, "weChatUserinfo url==" + url.substring(0, url.indexOf('?')));
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            WeChatUserInfoParser parser = new WeChatUserInfoParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            // The parsed user info is posted as event data whatever the result code.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0, null, null, parser.userInfo));
            parser.release();
        });
        return task;
    }

    /**
     * 主播-首充任务-判断当前时间用户首充信息
     */
    public ServerTask getUserFirstRechargePackageInfo() {
        // Reads the first-recharge package state under operation 20010013; the event itself
        // carries only the result code.
        final ServerTask task = new ServerTask(20010013);
        String url = RoomUrlBuilder.getUserIdUrl();
        DebugLog.info(TAG, "getUserFirstRechargePackageInfo url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            KasOrderInfoParser kasOrderInfoParser = new KasOrderInfoParser();
            long ret = SnsResponseParser.parseResult(inputStream, kasOrderInfoParser);
            //拿到套餐id以及首充状态
            IntPair stringIntPair = kasOrderInfoParser.packageInfo;
            // The package info is stored whenever the parser filled it, regardless of the result
            // code; first is the package id and second the status.
            if (stringIntPair != null) {
                int packageId = stringIntPair.first;
                int status = stringIntPair.second;
                AppSettings.getInstance().setFirstRechargePackageId(packageId);
                AppSettings.getInstance().setFirstRechargeStatus(status);
            }
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, -1, null, null, null));
            kasOrderInfoParser.release();
        });
        return task;
    }

    public ServerTask getDynAndMatchCount() {
        // Guests and users with an empty cover setting get null, and no request or event.
        if (AppSettings.getInstance().isGuest() || TextUtils.isEmpty(AppSettings.getInstance().getCover())) {
            return null;
        }

        ServerTask task = new ServerTask(10002046);

        String url = RoomUrlBuilder.getUserBalanceUrl();
        DebugLog.info(TAG, "getDynAndMatchCount url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            NewsRemindParser parser = new NewsRemindParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            // The remind count travels in the event's int slot.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                    parser.newsRemindCount, null, null, null));
            parser.reset();
        });

        return task;
    }

    public ServerTask getMobileGuestUser() {
        // Requests a guest identity; there is no login-token handling here, only statistics and
        // the event.
        ServerTask task = new ServerTask(40000016);

        String url = RoomUrlBuilder.getDeviceBindUrl();
        DebugLog.info(TAG, "getMobileGuestUser url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            GuestUserParser parser = new GuestUserParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            if (ret == 0) {
                // Only a successful reply reports the guest user id and records the first page
                // view.
                StatisticsReporter.reportUser(parser.userId, true);
                StatisticsReporter.insertNormalPage((Context) null, "1", "01");
            }

            // The user id and guest code are posted as strings, with guestInfo as data, even on
            // failure.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0,
                    ""+ parser.userId, String.valueOf(parser.guestCode), parser.guestInfo));

            if (parser.needNotify)
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));

            parser.release();
        });
        return task;
    }

    public ServerTask getLotteryList() {
        // The reply is parsed with WhetherRechargeParser, so this request updates recharge state
        // under operation 10005036.
        ServerTask task = new ServerTask(10005036);

        String url = RoomUrlBuilder.getUserMedalsUrl();
        DebugLog.info(TAG, "get Lottery list url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "",
                inputStream -> {
                    WhetherRechargeParser parser = new WhetherRechargeParser();
                    long ret = SnsResponseParser.parseResult(inputStream, parser);
                    if (ret == 0) {
                        // An isRecharged value of 1 turns off the first-recharge guide; any value
                        // is stored in CommonSetting.
                        if (parser.isRecharged == 1) {
                            AppSettings.getInstance().setFirstRechargeGuide(false);
                        }
                        CommonSetting.getInstance().setWhetherRecharged(parser.isRecharged);
                    }

                    EventBus2.getInstance().post(new MessageEvent(task.getOperation(),
                            ret, 0, null, null, null));
                    parser.reset();
                });
        return task;
    }

    /**
     * Confirms an email registration code and, on success, signs the new user in much as the login
     * paths do.
     */
    public ServerTask verifyRegisterCode(String email, String code) {
        ServerTask task = new ServerTask(40001011);
        task.setName(email);
        task.setDescription(code);

        String url = RoomUrlBuilder.getRegisterUrl(email, task.getDescription());
        DebugLog.info(TAG, "verifyRegisterCode url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            LoginResultParser parser = new LoginResultParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            // On success the email becomes the theme, the new-reward hint is set to true, and the
            // profile is saved before the token.
            if (ret == 0) {
                AppSettings.getInstance().setTheme(email);
                AppSettings.getInstance().setNewRewardTaskFirstHint(true);
                AppSettings.getInstance().saveUserDetail(parser.userInfo);
                // The event gets its own copy of the emoticon list, taken before parser.clear()
                // at the end of the callback.
                ArrayList<EmoticonEntry> giftEmoticonList = new ArrayList<>(parser.emoList);
                AppSettings.getInstance().setToken(parser.loginInfo);
                AppUtils.maskAllButLast2(email);
                // -4 is the mode value that loginEx treats as an account login when saving
                // credentials.
                AppSettings.getInstance().setTimeout(-4);
                getMucEmoListEx();
                // The callback is submitted before the event. The event carries isNew, the result
                // text, the email and the copied emoticon list.
                CallbackRegistry.getInstance().submitRequest(new RegisterVerifyCallback(this));
                EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                        parser.isNew, parser.resultText, email, giftEmoticonList));
                //注册上报
                StatisticsReporter.reportUser(AppSettings.getInstance().getUserId(), true);
                StatisticsReporter.insertNormalPage((Context) null, "25", "2410");

            } else {
                // Failures post -1 in the int slot; codes 1130108 and 1130104 first show the
                // dialog.
                if (ret == 1130108
                        || ret == 1130104
                ) {
                    AppUtils.showLoginBlackDialog(parser.blackDesc);
                }
                EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                        -1, null, null, null));
            }
            // Clears the parser on both paths, which is why the success event uses a copied list.
            parser.clear();
        });
        return task;
    }

    /**
     * Called through the CallbackRegistry registration made in the constructor; it ignores
     * anything that is not a ParseResultHolder.
     */
    @Override
    public void onResult(JsonParser parser) {
        if (parser != null && parser instanceof ParseResultHolder) {
            // Only type -65515 is handled; its label carries the raw login JSON.
            if (parser.getType() == -65515) {
                String jsonStr = ((ParseResultHolder) parser).getLabel();
                DebugLog.verbose(TAG, "=========> jsonStr received");
                handleLoginJson(jsonStr);
            }
        }
    }

    /**
     * Applies a login reply that arrived as a JSON string. It does what loginEx does on success,
     * except that no login mode is stored and no credentials or saved entries change. A null
     * string is ignored.
     */
    private void handleLoginJson(String jsonStr) {
        if (jsonStr == null) {
            return;
        }

        LoginParser2 loginParser = new LoginParser2();
        long parseRet = loginParser.parse(jsonStr);
        // Failure codes other than 1130108 and 1130104 post nothing and do not log out.
        if (parseRet == 0) {
            // change user
            if (loginParser.profile.userInfo.getUserId() != AppSettings.getInstance().getUserId()) {
                AppSettings.getInstance().setDeviceInfoSent(false);
            }
            if (TextUtils.isEmpty(loginParser.gtClientId)
                    || !TextUtils.equals(AppSettings.getInstance().getUserKey(), loginParser.gtClientId)) {
                sendClientId(AppSettings.getInstance().getUserKey());
            }
            if (!TextUtils.isEmpty(loginParser.fcmToken)) {
                DebugLog.verbose(TAG_FCM, "fcm remote token = " + loginParser.fcmToken);
                AppSettings.getInstance().setFcmRemoteTokenId(loginParser.profile.userInfo.getUserId() + loginParser.fcmToken);
            } else {
                DebugLog.verbose(TAG_FCM, "fcm http return remote token empty");
                AppSettings.getInstance().setFcmRemoteTokenId(null);
            }
            // 保存用户信息
            AppSettings.getInstance().saveUserDetail(loginParser.profile.userInfo);
            // 设置topic
            AppSettings.getInstance().setToken(loginParser.token);
            DebugLog.verbose("token","login parser set token");

            getMucEmoListEx();
            getNewMessageCountEx(false);
            StatisticsReporter.reportUser(AppSettings.getInstance().getUserId(), true);
            AppSettings.getInstance().setNewRewardTaskFirstHint(false);

            DebugLog.info(TAG, "====loginEx MessageDump");

            // When the login handler intercepts, every later step is skipped, including parser
            // release and FCM setup.
            if (SessionInterceptors.getInstance().getLoginHandler().intercept(parseRet == 0)) {
                return;
            }

            // A negative stored login type takes the alternate account name; zero or positive
            // takes the alternate phone.
            String account = null;
            if (AppSettings.getInstance().getLoginType() < 0) {
                account = AppSettings.getInstance().getAccountNameAlt();
            } else {
                account = AppSettings.getInstance().getAccountPhoneAlt();
            }

            // Posted under 10001013, the code login uses, so login listeners also see this result
            // along with the stored login type.
            EventBus2.getInstance().post(new MessageEvent(10001013, parseRet,
                AppSettings.getInstance().getLoginType(), account, null, null));
            // An extra event 4003 with no payload follows, and a BaseRequest with id -65501 is
            // submitted instead of the LoginCallback that loginEx uses.
            EventBus2.getInstance().post(new MessageEvent(4003, 0, 0, null, null, null));
            CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
                @Override
                public int getRequestId() {
                    return -65501;
                }
            });

            if (loginParser.needNotify) {
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));
            }
            loginParser.release();
            // FCM setup runs after the events here, whereas loginEx runs it before its event.
            initFcm();
        } else if (parseRet == 1130108 ||
            parseRet == 1130104) {
            AppUtils.showLoginBlackDialog(loginParser.blackDesc);
        }
    }

    /**
     * 使用微信code获取access_token
     *
     * @param code
     * @return
     */
    public ServerTask weChatLogin(String code) {
        // Exchanges a WeChat authorization code for an access token directly with WeChat's OAuth
        // endpoint; the code is kept as the task name.
        final ServerTask task = new ServerTask(2108);
        task.setName(code);
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code
                + "&grant_type=authorization_code";
        // Logs only the part before '?', so the code and the app parameters in the query are not
        // logged.
        DebugLog.info(TAG, "===051818 weChatLogin url==" + url.substring(0, url.indexOf('?')));
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            WeChatLoginParser parser = new WeChatLoginParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            // The parsed user info is posted as data whatever the result code; the caller then
            // passes it on to the user-info request.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0, null, null,
                    parser.userInfo));
            parser.release();
        });
        return task;
    }


    public ServerTask guestLogin() {
        // Sends the request under operation 10007006 and posts only its result code.
        final ServerTask task = new ServerTask(10007006);
        final String url = RoomUrlBuilder.getChannelUrl();
        DebugLog.info(TAG, "get QuestLogin url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "",
                (inputStream) -> {
                    TagCodeParser parser = new TagCodeParser();
                    long ret = SnsResponseParser.parseResult(inputStream, parser);

                    EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                            0, null, null, null));
                    parser.reset();
                });

        return task;
    }


    /**
     * Password login for the -4, -3 and -2 modes. The name is the email, the description the
     * password, the status the mode, and type 0 means the password is encrypted. Result 402101 is
     * handed back as an AbnormalLoginParam for loginViaVerify.
     */
    private void doLoginViaPass(ServerTask task) {
        // Clears the old token first, as loginEx does.
        AppSettings.getInstance().setToken(null);
        final String email = task.getName();
        final String magicParams = task.getDescription();
        final int loginMode = task.getStatus();
        final boolean isMagicParams = task.getType() == 0;

        DebugLog.info(TAG, "loginViaPass=>" + email + ",type=" + loginMode);
        // The URL gets an empty token and no avatar, because only account, password, mode and
        // encryption apply here.
        String url = RoomUrlBuilder.getLoginUrl("", email, null, magicParams,
                loginMode, isMagicParams);

        DebugLog.info(TAG, "===051818 loginViaPass url=" + url);
        StatisticsReporter.insertRemark("1000", "100001", new
                String[]{"loginType", String.valueOf(loginMode)});
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            LoginParser2 parser = new LoginParser2();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            AbnormalLoginParam loginParam = null;
            if (ret == 0) {
                // On success the common uid record is reset to (null, null, -1) before the new
                // user is stored.
                CommonSetting.getInstance().setUid(null, null, -1);
                // change user
                if (parser.profile.userInfo.getUserId() != AppSettings.getInstance().getUserId())
                    AppSettings.getInstance().setDeviceInfoSent(false);
                if (TextUtils.isEmpty(parser.gtClientId) || !TextUtils.equals(AppSettings.getInstance().getUserKey(), parser.gtClientId))
                    sendClientId(AppSettings.getInstance().getUserKey());
                if (!TextUtils.isEmpty(parser.fcmToken)){
                    DebugLog.verbose(TAG_FCM, "fcm remote token = " + parser.fcmToken);
                    AppSettings.getInstance().setFcmRemoteTokenId(parser.profile.userInfo.getUserId() + parser.fcmToken);
                } else {
                    DebugLog.verbose(TAG_FCM, "fcm http return remote token empty");
                    AppSettings.getInstance().setFcmRemoteTokenId(null);
                }

                // 保存用户信息
                AppSettings.getInstance().saveUserDetail(parser.profile.userInfo);
                // 设置topic
                AppSettings.getInstance().setToken(parser.token);
                AppSettings.getInstance().setTimeout(loginMode);

                getMucEmoListEx();
                // Modes -4, -3 and -2 save credentials exactly as loginEx does.
                if (loginMode == -4
                        ||
                        loginMode == -3
                        ||
                        loginMode == -2) {
                    String passwordToSave = email;
                    if (isMagicParams) {
                        passwordToSave = AppUtils.buildMagicParams(email, magicParams);
                    }
                    AppSettings.getInstance().setEmail(passwordToSave);
                    AppSettings.getInstance().setTheme(email);
                } else {
                    // Any other mode saves no credentials, and no saved entry is added, unlike
                    // loginEx.
                    DebugLog.debug(TAG, "on error...lost login type");
                }
                getNewMessageCountEx(false);
                // The flag is true when beginTime is 1, which loginViaPass sets when isMagicParams
                // is true.
                StatisticsReporter.reportUser(AppSettings.getInstance().getUserId(), task.getBeginTime() == 1);
                AppSettings.getInstance().setNewRewardTaskFirstHint(false);

                DebugLog.info(TAG, "====loginEx MessageDump");

                // On success the login handler is asked here, before initFcm. If it intercepts,
                // FCM setup, the event and the callback are all skipped.
                if (SessionInterceptors.getInstance().getLoginHandler().intercept(ret == 0)) {
                    return;
                }
                // google play 服务
                initFcm();
            }

            // This result builds an AbnormalLoginParam holding the submitted credentials and the
            // server's verify hint, key, user id and phone. It becomes the event's data, in the form that
            // loginViaVerify accepts.
            if (ret == 402101) {
                DebugLog.info(TAG, "===051818 loginViaPass ret LOGIN_ABNORMAL_LOGIN");
                loginParam = new AbnormalLoginParam();
                loginParam.account = email;
                loginParam.password = magicParams;
                loginParam.loginType = loginMode;
                loginParam.encrypted = isMagicParams;
                loginParam.verifyHint = parser.verifyHint;
                loginParam.verifyKey = parser.verifyKey;
                loginParam.userId = parser.userId;
                loginParam.phoneNum = parser.phoneNum;

            } else if (ret == 0) {
                DebugLog.info(TAG, "===051818 loginViaPass ret OK");
            } else if (ret == 1130108
                    || ret == 1130104
            ) {
                AppUtils.showLoginBlackDialog(parser.blackDesc);
            }

            DebugLog.info(TAG, "====loginEx MessageDump");

            // Reached on failure, or on success when the first check did not intercept; the
            // handler is asked again with the same flag before the event is posted.
            if (SessionInterceptors.getInstance().getLoginHandler().intercept(ret == 0)) {
                return;
            }

            // loginParam is non-null only for 402101, so a listener can pass it straight to
            // loginViaVerify.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(),
                    ret, loginMode, email, magicParams, loginParam));
            CallbackRegistry.getInstance().submitRequest(new LoginViaPassCallback(this));

            if (parser.needNotify)
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));

            parser.release();
        });

    }

    public ServerTask verifyResetCode(String phone, String verifyCode) {
        // Checks a password-reset SMS code under operation 10001042; the phone is echoed in the
        // event's string slot.
        final ServerTask task = new ServerTask(10001042);
        task.setName(phone);
        task.setDescription(verifyCode);

        String url = RoomUrlBuilder.getSmsVerifyUrl(task.getName(), task.getDescription());

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                    -1, task.getName(), null, null));
            parser.reset();
        });

        return task;
    }

    public ServerTask getGuardInfos() {
        // Fetches guard info under operation 20031001.
        final ServerTask task = new ServerTask(20031001);
        String url = RoomUrlBuilder.getGuardUrl();
        DebugLog.info(TAG, "getGuardInfos url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            final GuardParser parser = new GuardParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            // The event gets a new list built from guardInfos, because parser.clear runs right
            // after the post.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                    0, null, null, new ArrayList<>(parser.guardInfos)));
            parser.clear();
        });

        return task;
    }

    public ServerTask setPassword(final String password) {
        // The new password is passed to RoomUrlBuilder.getPortraitUploadUrl and echoed back in the
        // event's first string slot.
        ServerTask task = new ServerTask(40000012);
        task.setName(password);
        String url = RoomUrlBuilder.getPortraitUploadUrl(password);
        DebugLog.info(TAG, "set psw url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                    -1, password, null, null));
            parser.reset();
        });
        return task;
    }

    /**
     * Binds a push client key to the current user. It returns null without a request when the user
     * id is 0 or the key is empty, and no event is ever posted.
     */
    public ServerTask sendClientId(final String clientId) {
        if (AppSettings.getInstance().getUserId() == 0 || TextUtils.isEmpty(clientId))
            return null;

        ServerTask task = new ServerTask(10005035);
        task.setName(clientId);

        String url = RoomUrlBuilder.getPushBindUrl(task.getName());
        DebugLog.info(TAG, "send client url==" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "",
                inputStream -> {
                    TagCodeParser parser = new TagCodeParser();
                    long ret = SnsResponseParser.parseResult(inputStream, parser);
                    parser.reset();

                    // Only success records the state, storing the key and user id joined by "_";
                    // for example, key "k1" and user 42 give "k1_42".
                    if (ret == 0) {
                        AppSettings.getInstance().setSendClientIdState(true);
                        AppSettings.getInstance().setSendClientIdData(task.getName() + "_" + AppSettings.getInstance().getUserId());
                    }
                });

        return task;
    }

    public ServerTask changeCarIn(long carId) {
        // The car id travels as the task's beginTime and is echoed as a string in the event.
        ServerTask task = new ServerTask(10005033);
        task.setBeginTime(carId);
        final long carIn = task.getBeginTime();
        DebugLog.info(TAG, "changeCarIn->" + carIn);
        String url = RoomUrlBuilder.getUserAlbumDeleteUrl(carIn);
        DebugLog.info(TAG, "changeCarIn url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0,
                    String.valueOf(carIn), null, null));
            parser.reset();
        });
        return task;
    }

    public ServerTask resetPassword(String email, String magicParams) {
        // The task keeps the password in its name and the email in its description, the reverse of
        // the login tasks.
        ServerTask task = new ServerTask(10001005);
        task.setName(magicParams);
        task.setDescription(email);

        String url = RoomUrlBuilder.buildResetPasswordUrl(email, magicParams);
        DebugLog.info(TAG, "reset psw url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            // Echoes the password and email; the data is the current user id boxed as a value.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                    -1, magicParams, email, AppSettings.getInstance().getUserId()));
            parser.reset();
        });
        return task;
    }

    public ServerTask getBindAccountEx() {
        // Reloads which external accounts are bound. On success every bound flag is reset first,
        // so any account missing from the reply ends up unbound.
        final ServerTask task = new ServerTask(10001043);
        String url = RoomUrlBuilder.getUserRelationUrl();
        DebugLog.info(TAG, "getBindAccountEx url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            final BoundAccountParser parser = new BoundAccountParser();
            final long result = SnsResponseParser.parseResult(inputStream, parser);
            SparseArray<String> accounts = parser.accounts;

            if (result == 0) {
                AppSettings.getInstance().setMuteAll(false);
                AppSettings.getInstance().setGoogleBound(false);
                AppSettings.getInstance().setFacebookBound(false);
                AppSettings.getInstance().setTwitterBound(false);
                AppSettings.getInstance().setInstagramBound(false);
                CommonSetting.getInstance().setBindReset(false);
                // Walks the keys of the sparse array: 48, 49 and 50 need a non-null value, 45
                // counts even when its value is null, and -4 only stores an id. For example, {45:
                // "a@x", 49: null} sets Google bound with "a@x" and leaves Twitter unbound.
                for (int j = 0; j < accounts.size(); j++) {
                    int k = accounts.keyAt(j);
                    if (k == 48 && accounts.get(k) != null) {
                        AppSettings.getInstance().setFacebookBound(true);
                        AppSettings.getInstance().setFacebookEmail(accounts.get(48));
                    }

                    if (k == 49 && accounts.get(k) != null) {
                        AppSettings.getInstance().setTwitterBound(true);
                        AppSettings.getInstance().setTwitterUid(accounts.get(49));
                    }

                    if (k == 50 && accounts.get(k) != null) {
                        AppSettings.getInstance().setInstagramBound(true);
                        AppSettings.getInstance().setInstagramUid(accounts.get(50));
                    }

                    if (k == 45) {
                        AppSettings.getInstance().setGoogleBound(true);
                        AppSettings.getInstance().setGoogleEmail(accounts.get(45));

                    }

                    if ((k == -4
                            && accounts.get(k) != null)) {
                        AppSettings.getInstance().setAppleId(accounts.get(-4));
                    }
                }
            }
            // Posted on every reply; on failure the bound flags keep their old values.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result, -1, null, null, null));
            parser.reset();
        });
        return task;
    }

    public ServerTask bindAccountAll(String account, int userType) {

        // The account and account type go into the task and are echoed in the event's string and
        // int slots.
        final ServerTask task = new ServerTask(10001009);
        task.setName(account);
        task.setType(userType);
        String url = RoomUrlBuilder.getBindAccountUrl(task.getName(), task.getType());
        DebugLog.info(TAG, "bindAccountAll url = " + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            TagCodeParser parser = new TagCodeParser();
            final long result = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result, task.getType(), task.getName(), null, null));
            parser.reset();
        });

        return task;
    }

    /**
     * Asks for the new message count. Guests and users with an empty cover get null and no
     * request. msgOnly is not used in the URL; it is carried through the task name as "true" or
     * "false" and returned in the event.
     */
    public ServerTask getNewMessageCountEx(boolean msgOnly) {
        if (AppSettings.getInstance().isGuest() || TextUtils.isEmpty(AppSettings.getInstance().getCover())) {
            return null;
        }

        final ServerTask task = new ServerTask(50006102);
        task.setName(String.valueOf(msgOnly));
        String url = RoomUrlBuilder.getCommentStateUrl();
        DebugLog.info(TAG, "getNewMessageCountEx url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            // A null stream ends the callback with no event.
            if (inputStream == null)
                return;
            UnreadCountParser parser = new UnreadCountParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);
            // The guest state is read again when the reply lands. A user who became a guest in the
            // meantime gets the store total and setMaxRetry reset to 0, and a count of 0 in the
            // event.
            boolean isGuest = AppSettings.getInstance().isGuest();
            if (isGuest) {
                UnreadStore.getInstance().setTotal(0L);
                AppSettings.getInstance().setMaxRetry(0);
            } else {
                // The same parsed count feeds setMaxRetry, the UnreadStore total and the event's
                // int slot.
                AppSettings.getInstance().setMaxRetry(parser.count);
                UnreadStore.getInstance().setTotal(parser.count);
            }
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret,
                    isGuest ? 0 : parser.count, task.getName(), null, null));

            parser.release();

            // This callback closes the stream itself after parsing; a close failure is only
            // printed.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });

        return task;
    }

    public ServerTask getReportResult(final int startIndex, final int size) {
        // The start index travels as beginTime and the page size as status, both read back into
        // the URL.
        ServerTask task = new ServerTask(20000009);
        task.setBeginTime(startIndex);
        task.setStatus(size);

        String url = RoomUrlBuilder.getRecentMsgUrl(task.getBeginTime(), task.getStatus());
        DebugLog.info(TAG, "getReportResult url==" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            UserReportRecordParser parser = new UserReportRecordParser();
            long res = SnsResponseParser.parseResult(inputStream, parser);
            parser.release();
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), res,
                    -1, null,null, parser.records));

        });
        return task;
    }

    /**
     * Deletes cached emoticon configs whose id and version are not in the cached id list. It does
     * nothing when either list is null or empty.
     */
    private void clearStaleEmoCache(List<EmoticonEntry> data) {
        if (data == null || data.size() <= 0)
            return;
        //获取缓存中的所有贴
        List<String> emoIds = RoomUtils.getCachedEmoIds();
        if (emoIds == null || emoIds.size() <= 0) return;
        for (int i = 0; i < data.size(); i++) {
            // Path is the cache dir, the entry id, then "/emo.cfg". An entry with id 7 and version
            // 3 is kept only if "7_3" is in the list; a list holding only "7_2" gets the file
            // deleted.
            String filePath = CommonConfig.emoCacheDir + data.get(i).getId() + "/emo.cfg";
            if (new File(filePath).exists() && !emoIds.contains(data.get(i).getId() + "_" + data.get(i).getVersion())) {
                new File(filePath).delete();
            }
        }
    }

    /**
     * 获取用户包裹列表
     */
    public ServerTask getUserPackageListEx(long userId) {
        // Only the signed-in user's own package list is fetched; any other id returns null with no
        // request.
        if (userId != AppSettings.getInstance().getUserId()) {
            return null;
        }
        ServerTask task = new ServerTask(50010014);
        task.setBeginTime(userId);
        String url = RoomUrlBuilder.getMyRoomUrl();
        DebugLog.info(TAG, "getUserPackageListEx url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            final PackageListParser parser = new PackageListParser();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            if (ret == 0) {
                // The coupon list is stored only on success, while the event is always posted with
                // no payload.
                CommonSetting.getInstance().setCouponList(parser.value);
            }
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0, null, null, null));
            parser.clear();
        });
        return task;
    }


    public ServerTask checkVersion(String ipAddr, final int partnerId, int fromType) {
        // The partner id, the client address and the source type travel as type, name and status.
        ServerTask task = new ServerTask(10007002);
        task.setType(partnerId);
        task.setStatus(fromType);
        task.setName(ipAddr);
        String url = RoomUrlBuilder.getVersionUrl(task.getType(), task.getName(), task.getStatus());
        DebugLog.info(TAG, "check version url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            AppVersionParser parser = new AppVersionParser();
            long res = SnsResponseParser.parseResult(inputStream, parser);
            DebugLog.info(TAG, "dispatch message version check...");
            // A non-empty notice stores the notice, its link (through setAccessToken) and its
            // extra value; an empty notice leaves the old ones in place.
            if (!TextUtils.isEmpty(parser.getNotice())) {
                AppSettings.getInstance().setSource(parser.getNotice());
                AppSettings.getInstance().setAccessToken(parser.getNoticeLink());
                AppSettings.getInstance().setOffset(parser.getNoticeExtra());
            }
            // The whole parser goes out as event data, and it is not released here.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), res, -1, null,
                    null, parser));
        });
        return task;
    }

    /**
     * Account-only login under 10001013. There is no password or token, so loginEx's mode 20 and
     * 45 checks post -1 without a request.
     */
    public ServerTask login(final int loginMode, String name) {
        ServerTask task = new ServerTask(10001013);
        task.setName(name);
        task.setStatus(loginMode);
        task.setBeginTime(1);
        loginEx(task);
        return task;
    }

    /**
     * The second string is put in the description, which loginEx reads as the password.
     */
    public ServerTask login(final int loginMode, String name, String accessToken) {
        ServerTask task = new ServerTask(10001013);
        task.setName(name);
        task.setDescription(accessToken);
        task.setStatus(loginMode);
        task.setBeginTime(1);
        loginEx(task);
        return task;
    }

    /**
     * The union id goes into the url slot that loginEx uses as the token. The avatar is attached
     * only when the name is not empty, so an empty name also drops the avatar.
     */
    public ServerTask login(final int loginMode, String name, String headImg, String unionId) {
        final ServerTask task = new ServerTask(10001013);
        task.setName(name);
        task.setStatus(loginMode);
        task.setUrl(unionId);
        task.setBeginTime(1);
        if (!TextUtils.isEmpty(name)) {
            task.setData(headImg);
        }
        loginEx(task);
        return task;
    }

    public ServerTask updateMyProfileEx(final UserInfo userInfo) {
        // The profile object is stored on the task and echoed back as event data.
        ServerTask task = new ServerTask(10005002);
        task.setData(userInfo);
        String url = RoomUrlBuilder.getModifyUserInfoUrl(userInfo);
        DebugLog.info(TAG, "updateMyProfileEx url= " + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long error = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), error, -1,
                    null, null, userInfo));
            parser.reset();
        });


        return task;
    }

    /**
     * Buys a rank for some months. Price and cost are kept as strings in the task; the price is
     * parsed back into the URL, and the cost is subtracted from the local balance on success.
     */
    public ServerTask buyVip(int rank, int month, final long price, final long cost) {

        ServerTask task = new ServerTask(10005010);
        task.setType(rank);
        task.setStatus(month);
        task.setName("" + price);
        task.setDescription("" + cost);

        final String url = RoomUrlBuilder.getPropUrl(rank, month, task.getName() != null ? Long.parseLong(task.getName()) : -1);
        DebugLog.info(TAG, "buy vip url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "",
                inputStream -> {
                    long res = SnsResponseParser.parseResult(inputStream, new TagCodeParser());
                    if (res == 0) {
                        DebugLog.info(TAG, "buy vip success ");
                        if (task.getDescription() != null) {
                            // The new balance is the stored balance minus the cost, floored at 0;
                            // for example, 100 minus 150 gives -50, which becomes 0.
                            long newBalance = AppSettings.getInstance().getBalance() - cost;
                            if (newBalance < 0) {
                                DebugLog.debug(TAG, "buy vip but not enough money???");
                                newBalance = 0;
                            }
                            // The clamped balance is written through setLastSeen, and the bought
                            // rank is stored as the user's rank.
                            AppSettings.getInstance().setLastSeen(newBalance);
                            AppSettings.getInstance().setRank(rank);

                        } else {
                            DebugLog.debug(TAG, " buy vip for free ?");
                        }
                    } else {
                        DebugLog.debug(TAG, "buy vip failed " + res);
                    }

                    EventBus2.getInstance().post(new MessageEvent(task.getOperation(),
                            res, -1, null, null, null));
                });
        return task;
    }

    public ServerTask searchRoom(String key) {
        // The search key is kept in the task name and passed to the fuzzy-search URL.
        ServerTask task = new ServerTask(10002008);
        task.setName(key);
        String url = RoomUrlBuilder.getFuzzySearchUrl(task.getName());
        DebugLog.info(TAG, "get searchroom url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            RoomParser parser = new RoomParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);

            // The rooms are copied before parser.release, and the room total travels in the
            // event's int slot.
            ArrayList mRooms = new ArrayList<>(parser.getRooms());
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    parser.getRoomTotal(), null, null, mRooms));
            parser.release();

        });

        return task;
    }

    public ServerTask sendSMSEx(String phone, int requestId) {
        // The request id chooses the SMS purpose and goes into the URL with a fixed 0; the phone
        // is echoed back in the event.
        ServerTask task = new ServerTask(10001022);
        task.setName(phone);
        task.setType(requestId);

        String url = RoomUrlBuilder.getSmsCodeUrl(phone, requestId, 0);

        DebugLog.info(TAG, "sendSMSEx url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);
            parser.reset();

            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result, 0, phone, null, null));
        });

        return task;
    }

    /**
     * Explicit password login. The type is always 0, so doLoginViaPass treats the password as
     * encrypted, while isMagicParams only sets beginTime, the flag passed to reportUser.
     */
    public ServerTask loginViaPass(final String mailAddr, final String magicParams, final int loginType, final boolean isMagicParams) {

        final ServerTask task = new ServerTask(40000021);
        task.setName(mailAddr);
        task.setDescription(magicParams);
        task.setType(0);
        task.setStatus(loginType);
        task.setBeginTime(isMagicParams ? 1 : 0);

        doLoginViaPass(task);
        return task;
    }

    public ServerTask loginViaPass(String email, final boolean isMagicParams) {
        // A null argument rebuilds the value from the saved account and password with
        // AppUtils.buildMagicParams; a non-null one is used as is.
        final String password = (email == null ?
                AppUtils.buildMagicParams(AppSettings.getInstance().getSavedAccount(),
                        AppSettings.getInstance().getSavedPassword()) : email);
        final ServerTask task = new ServerTask(40000021);
        task.setName(password);
        // Type 1 makes doLoginViaPass treat the value as not encrypted. The description is never
        // set, so the password slot stays at the task's default.
        task.setType(1);
        task.setStatus(AppSettings.getInstance().getLoginType());
        task.setBeginTime(isMagicParams ? 1 : 0);
        int loginType = AppSettings.getInstance().getLoginType();
        if (AppSettings.getInstance().getLoginType() != 0) {
            task.setStatus(AppSettings.getInstance().getLoginType());
        } else {
            task.setStatus(loginType);
        }
        doLoginViaPass(task);
        return task;
    }

    public ServerTask loginViaVerify(AbnormalLoginParam info) {
        // Completes a login that loginViaPass answered with 402101, using the AbnormalLoginParam
        // it posted. The old token is cleared first.
        AppSettings.getInstance().setToken(null);
        ServerTask task = new ServerTask(40000022);
        task.setData(info);
        DebugLog.info(TAG, "loginViaVerify=>" + info);

        String url = RoomUrlBuilder.getDeviceRegisterUrl(info);
        DebugLog.info(TAG, "===051818 loginViaVerify url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            LoginParser2 parser = new LoginParser2();
            long ret = SnsResponseParser.parseResult(inputStream, parser);

            if (ret == 0) {
                // change user
                if (parser.profile.userInfo.getUserId() != AppSettings.getInstance().getUserId())
                    AppSettings.getInstance().setDeviceInfoSent(false);
                if (TextUtils.isEmpty(parser.gtClientId) || !TextUtils.equals(AppSettings.getInstance().getUserKey(), parser.gtClientId))
                    sendClientId(AppSettings.getInstance().getUserKey());
                if (!TextUtils.isEmpty(parser.fcmToken)){
                    DebugLog.verbose(TAG_FCM, "fcm remote token = " + parser.fcmToken);
                    AppSettings.getInstance().setFcmRemoteTokenId(parser.profile.userInfo.getUserId() + parser.fcmToken);
                } else {
                    DebugLog.verbose(TAG_FCM, "fcm http return remote token empty");
                    AppSettings.getInstance().setFcmRemoteTokenId(null);
                }

                AppSettings.getInstance().saveUserDetail(parser.profile.userInfo);
                AppSettings.getInstance().setToken(parser.token);
                getMucEmoListEx();

                // The encrypted flag from the first attempt decides whether the email setting gets
                // the magic params or the plain account.
                if (info.encrypted) {
                    String passwordToSave = AppUtils.buildMagicParams(info.account, info.password);
                    AppSettings.getInstance().setEmail(passwordToSave);
                } else {
                    AppSettings.getInstance().setEmail(info.account);
                }
                AppSettings.getInstance().setTheme(info.account);

                getNewMessageCountEx(false);
                StatisticsReporter.reportUser(AppSettings.getInstance().getUserId(), task.getBeginTime() == 1);
                AppSettings.getInstance().setNewRewardTaskFirstHint(false);

                DebugLog.info(TAG, "====loginEx MessageDump");

                // As in doLoginViaPass, on success the handler is asked before initFcm and again
                // before the event.
                if (SessionInterceptors.getInstance().getLoginHandler().intercept(ret == 0)) {
                    return;
                }
                // google play 服务
                initFcm();
            } else if (ret == 1130108
                    || ret == 1130104
            ) {
                AppUtils.showLoginBlackDialog(parser.blackDesc);
            }
            DebugLog.info(TAG, "====loginEx MessageDump");

            if (SessionInterceptors.getInstance().getLoginHandler().intercept(ret == 0)) {
                return;
            }

            // The event carries only the result code, with no account or payload.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), ret, 0
                    , null, null, null));
            CallbackRegistry.getInstance().submitRequest(new LoginVerifyCallback(this));

            if (parser.needNotify)
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));

            parser.release();
        });

        return task;
    }

    /**
     * 退出登录
     *
     * @return
     */
    public ServerTask logout() {
        // Signs out. All local session state is cleared when the reply arrives, whatever the
        // result, and event -65516 goes out on the older EventBus as soon as the request is sent.
        DebugLog.debug(TAG, "============= logout");
        ServerTask task = new ServerTask(10001025);
        final String url = RoomUrlBuilder.getCheckoutUrl();
        DebugLog.info(TAG, "logout url==" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);
            parser.reset();
            // The cleanup does not depend on the result code, so a failed server logout still
            // resets the local session.
            AppSettings.getInstance().setMaxRetry(0);
            AppSettings.getInstance().setIndexFlag(0, false);
            AppSettings.getInstance().setPlaceholderFlag(false);
            DebugLog.verbose(TAG, "==============logout_111111");
            // Pending transfers are cancelled before the manager is cleared, and both happen
            // before the settings reset.
            TransferManager.getInstance().cancelAll();
            TransferManager.getInstance().clear();
            AppSettings.getInstance().clearSession();
            AppSettings.getInstance().reset();

            // The logout handler gets whether the server call succeeded; if it intercepts, neither
            // the event nor the LogoutCallback follows.
            if (SessionInterceptors.getInstance().getLogoutHandler().intercept(result == 0)) {
                return;
            }

            // The posted result is always 0, even when the server call failed.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), 0, 0, null,
                    null, null));

            LogoutCallback logoutCallback = new LogoutCallback(this);

            CallbackRegistry.getInstance().submitRequest(logoutCallback);
        });

        // Posted right after the request is sent, before the reply and before the local state is
        // cleared.
        EventBus.post(new EventMessage(-65516));

        return task;
    }

    public ServerTask getUserDynamicById(final long userId, final int newsId,
                                  final String newsCode, final String sex) {
        // The user id, news id, news code and sex are stored in the task and passed to the URL
        // builder.
        final ServerTask task = new ServerTask(10006012);
        task.setBeginTime(userId);
        task.setStatus(newsId);
        task.setName(newsCode);
        task.setDescription(sex);

        final String url = RoomUrlBuilder.getNewsTaskUrl(userId, newsId, newsCode, sex);
        DebugLog.info(TAG, "getUserDynamicById url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            NewsDetailParser parser = new NewsDetailParser();
            final long result = SnsResponseParser.parseResult(inputStream, parser);

            // The event holds the parser's detail object, and clearDetail is called only after the
            // post.
            final MediaInfo2 mediaInfo = parser.detail;
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    0, null, null, mediaInfo));
            parser.clearDetail();
        });
        return task;
    }

    public ServerTask getUserDynamicNews(final int starId, final int position,
                                  final long targetId, final String searchWord,
                                  final String sex, final long lastIndex,
                                  final String yearLast) {
        // The star id, position and last index are kept in type, status and beginTime.
        final ServerTask task = new ServerTask(10006002);
        task.setType(starId);
        task.setStatus(position);
        task.setBeginTime(lastIndex);
        // The filter order is search word, sex, year, then target id as a string; the same array
        // is stored on the task and passed to the URL.
        final String[] filter = new String[]{searchWord, sex, yearLast, String.valueOf(targetId)};
        task.setData(filter);
        final String url = RoomUrlBuilder.getMediaPublishUrl(starId, position, lastIndex, filter);
        DebugLog.info(TAG, "userDynamicNews url==" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            final NewsIdParser parser = new NewsIdParser(targetId);
            final long result = SnsResponseParser.parseResult(inputStream, parser);

            MessageEvent event = new MessageEvent(task.getOperation(), result,
                    parser.newsId, String.valueOf(lastIndex), null, null);
            // TransferManager gets the event before it is posted, so its task state is updated
            // before any listener sees the result.
            TransferManager.getInstance().updateTask(event);
            EventBus2.getInstance().post(event);
            parser.reset();
        });

        return task;
    }

    public ServerTask userMessageBoxDetailed(final int msgType, final int pageIndex,
                                       final int pageSize,
                                       final long userId,
                                       final long msgId,
                                       final long answerId) {
        // The message type and page index are kept as type and status, and the page size as a
        // decimal string.
        final ServerTask task = new ServerTask(10006104);
        // Holds user id, message id and answer id in that order as the task data.
        final ArrayList<Long> filter = new ArrayList<>();
        task.setType(msgType);
        task.setStatus(pageIndex);
        task.setDescription(Integer.toString(pageSize));
        filter.add(userId);
        filter.add(msgId);
        filter.add(answerId);
        task.setData(filter);
        final String url = RoomUrlBuilder.getChatMsgUrl(userId, pageSize, pageIndex, msgType, msgId, answerId);
        DebugLog.info(TAG, "userMessageBoxDetailed url==" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            MessageListParser parser = new MessageListParser(userId, msgType);
            final long result = SnsResponseParser.parseResult(inputStream, parser);

            // The event carries the total, the page index and the last read time as strings, and a
            // copy of the messages, because clearMessages runs next.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result, parser.total,
                    Integer.toString(pageIndex), Long.toString(parser.lastReadTime.longValue()),
                    new ArrayList<>(parser.messages)));
            parser.clearMessages();
        });

        return task;
    }

    public ServerTask changeLuckId(RibbonInfo ribbonInfo) {
        ServerTask task = new ServerTask(10005046);
        task.setData(ribbonInfo);
        // The ribbon's shape becomes the luck id and its weight the luck type; the ribbon itself
        // is echoed as event data.
        final int luckId = ribbonInfo.shape;
        final int luckType = ribbonInfo.weight;
        DebugLog.info(TAG, "changeLuckId->" + luckId);
        String url = RoomUrlBuilder.getLuckyUrl((long) luckId, luckType);
        DebugLog.info(TAG, "changeLuckId url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result, 0, null, null, ribbonInfo));
            parser.reset();
        });
        return task;
    }

    public ServerTask getRankListEx(int type, int pageIndex) {
        ServerTask task = new ServerTask(10002004);
        task.setType(type);
        task.setStatus(pageIndex);
        String url;
        // Types 4 and 5 use the web rank URL; every other type uses the plain rank URL.
        if (type == 5 || type == 4) {
            url = RoomUrlBuilder.getRankWebUrl(type, pageIndex);
        } else {
            url = RoomUrlBuilder.getRankUrl(type, pageIndex);

        }
        DebugLog.info(TAG, "getRankListEx url=" + url);
        // The type is passed as a string in downloadStream's third argument, where most requests
        // here pass an empty string.
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), String.valueOf(type), inputStream -> {
            RoomParser parser = new RoomParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);

            // The rooms are copied before release; the page index and type are echoed in the
            // event.
            ArrayList mRichest = new ArrayList<>();
            mRichest.addAll(parser.getRooms());
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    pageIndex, String.valueOf(type), null, mRichest));

            parser.release();
        });

        return task;
    }

    /**
     * Registers through an external platform user. On success it stores entries and tokens as
     * loginEx does for platform modes, then signs the new user in.
     */
    public ServerTask platformRegister(BaseUser u) {
        final ServerTask task = new ServerTask(10001006);
        task.setData(u);
        final String url = RoomUrlBuilder.getRegisterUrlOrNull(u);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            final LoginResultParser parser = new LoginResultParser();
            final long result = SnsResponseParser.parseResult(inputStream, parser);
            if (result == 0) {
                AppSettings.getInstance().setNewRewardTaskFirstHint(true);
                AppSettings.getInstance().saveUserDetail(parser.userInfo);
                // The emoticon list is copied before parser.clear at the end of the callback.
                ArrayList<EmoticonEntry> entries = new ArrayList<>(parser.emoList);
                // The saved entry uses the user's uid, avatar and type. Type 45 keeps the token as
                // access token and type 61 as session id, matching loginEx.
                AppSettings.getInstance().addEntry(u.uid, u.avatar, u.getUserType());
                if (u.getUserType() == 45)
                    AppSettings.getInstance().setAccessToken(u.token);
                if (u.getUserType() == 61)
                    CommonSetting.getInstance().setSessionId(u.token);

                AppSettings.getInstance().setToken(parser.loginInfo);

                getMucEmoListEx();

                // The event carries isNew and the copied list; statistics are reported after it,
                // using the parsed user id.
                EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result, parser.isNew,
                        null, null, entries));
                StatisticsReporter.reportUser(parser.userInfo.getUserId(), true);
                StatisticsReporter.insertPlatformRegisterRemark(null,
                        "25", "2411", u.getUserType());
            } else {
                if (result == 1130108
                        || result == 1130104
                ) {
                    AppUtils.showLoginBlackDialog(parser.blackDesc);
                }
                EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                        -1, null, null, null));
            }
            if (parser.needNotify)
                EventBus2.getInstance().post(new MessageEvent(2011, 0, 0, null, null, null));

            parser.clear();
        });
        return task;
    }


    public ServerTask feedback(String type, String content, int imgcount, DeviceInfo deviceInfo) {
        // Type, content, image count and device info are stored on the task and read back from it
        // to build the URL.
        final ServerTask task = new ServerTask(10007001);
        task.setName(type);
        task.setDescription(content);
        task.setType(imgcount);
        task.setData(deviceInfo);
        final String url = RoomUrlBuilder.getFeedbackUrl(type, task.getDescription(), task.getType(), (DeviceInfo) task.getData());
        DebugLog.info(TAG, "feedback url=" + url);
        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    -1, null, null, null));
            parser.reset();
        });
        return task;
    }

    /**
     * Uploads device details. It changes the caller's DeviceInfo: carrier is set from getPhone and
     * osVersion from getUserName, with the AppsFlyer UID as a fallback.
     */
    public ServerTask sendDeviceInfo(DeviceInfo info) {

        DebugLog.info(TAG, "sendDeviceInfo->" + info);

        ServerTask task = new ServerTask(10007003);
        info.carrier = AppSettings.getInstance().getPhone();
        info.osVersion = AppSettings.getInstance().getUserName();

        // A missing stored value is reported once, and the SDK's id is tried instead.
        if (TextUtils.isEmpty(info.osVersion)) {
            StatisticsReporter.insertNormalRemarkRaw("http_error", "no appsFlyerId setting");
            info.osVersion = AppsFlyerLib.getInstance().getAppsFlyerUID(AppUtils.getContext());
        }
        // If the SDK also returns nothing, a second remark is reported, and the request is still
        // sent.
        if (TextUtils.isEmpty(info.osVersion)) {
            StatisticsReporter.insertNormalRemarkRaw("http_error", "no appsFlyerId sdk");
        }
        task.setData(info);

        String url = RoomUrlBuilder.getDeviceInfoUrl(info);
        DebugLog.info(TAG, "send devices info url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {

            long ret = SnsResponseParser.parseResult(inputStream, new TagCodeParser());

            // Success sets the device-info-sent flag that the login paths clear when the user
            // changes, and stores the sent ipSource and versionName. No event is posted either
            // way.
            if (ret == 0) {
                DebugLog.info(TAG, "sendDevicesInfoEx success,rc=" + ret);
                AppSettings.getInstance().setDeviceInfoSent(true);
                AppSettings.getInstance().setCustomTag(info.ipSource);
                AppSettings.getInstance().setSignature(info.versionName);
            } else {
                DebugLog.debug(TAG, "sendDevicesInfoEx failed,rc=" + ret);
            }
        });
        return task;
    }

    public ServerTask unBindAccountAll(int type) {
        // The account type to unbind is kept as the task type and echoed in the event.
        final ServerTask task = new ServerTask(10001010);
        task.setType(type);
        String url = RoomUrlBuilder.getOpenPlatformLoginUrl(task.getType());
        DebugLog.info(TAG, "unBindAccountAll url = " + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            final long result = SnsResponseParser.parseResult(inputStream, parser);

            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    task.getType(), null, null, null));
            parser.reset();
        });

        return task;
    }

    /**
     * The phone and code go into the task and the URL. On success the phone is stored as the bound
     * phone after the event is posted.
     */
    public ServerTask bindPhone(String phone, String verifyCode) {

        final ServerTask task = new ServerTask(40000025);
        task.setName(phone);
        task.setDescription(verifyCode);
        String url = RoomUrlBuilder.getPhoneVerifyUrl(task.getName(), task.getDescription());

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            TagCodeParser parser = new TagCodeParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);

            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    -1, task.getName(), null, null));
            parser.reset();
            if (result == 0) {
                AppSettings.getInstance().setBoundPhone(task.getName());
            }
        });
        return task;
    }

    public ServerTask purchaseGuard(final long userId, final int guardId, final int expire) {
        // The user id, guard id and expiry travel as beginTime, type and status; the guard id is
        // widened to long for the URL.
        final ServerTask task = new ServerTask(20031002);
        task.setBeginTime(userId);
        task.setType(guardId);
        task.setStatus(expire);
        final String url = RoomUrlBuilder.getGuardPurchaseUrl(task.getBeginTime(), (long) task.getType(), task.getStatus());
        DebugLog.info(TAG, "purchaseGuard url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            MoneyParser parser = new MoneyParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);

            // The parsed showMoney is boxed as event data before parser.clear runs.
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    0, null, null, Long.valueOf(parser.showMoney)));
            parser.clear();
        });

        return task;
    }

    public ServerTask getRoomGameList(final long userId) {
        // The user id is kept as beginTime but not passed to the URL; the parser's game list is
        // posted as data, and the parser is not released.
        ServerTask task = new ServerTask(80001001);
        task.setBeginTime(userId);
        String url = RoomUrlBuilder.getConfigUrl();
        DebugLog.info(TAG, "getRoomGameList url=" + url);

        OkHttpManager.getInstance().downloadStream(url, task.getOperation(), "", inputStream -> {
            GameListParser parser = new GameListParser();
            long result = SnsResponseParser.parseResult(inputStream, parser);
            EventBus2.getInstance().post(new MessageEvent(task.getOperation(), result,
                    0, null, null, parser.gameList));
        });

        return task;
    }

}
