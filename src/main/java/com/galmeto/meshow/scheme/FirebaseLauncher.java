/*
 * Resolves a Firebase Dynamic Link from the launch intent and routes its target into the app, with
 * a loading dialog covering the asynchronous lookup. On success, the link's query parameters
 * choose one target in priority order: room, then news item, then the link itself as a web page.
 * Inviter and sharing platform values are saved to CommonSetting along the way. Each target either
 * goes straight to the running main screen, through EventBus or a room entry, or is stored as an
 * application extra and handed to the LoadingNew screen. The activity closes itself through
 * onBackPressed, which for a plain Activity finishes it, or goes through returnOrOpenLoading when
 * there is no usable link.
 */
package com.galmeto.meshow.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.PlatformMapper;
import com.galmeto.kkcommon.TypeUtils;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;
import com.galmeto.sktv.R;

import java.util.HashMap;

public class FirebaseLauncher  extends Activity{

    private KkProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initApp();

        Intent intent = getIntent();
        if (intent != null){
            Uri appLink = intent.getData();
            if (appLink != null){
                // Logging only; the intent, null or not, is still passed to getDynamicLink below.
                DebugLog.verbose("TAGFirebaseLauncher", "appLink URI ==> " + appLink.toString());
            }
        }

        showLoading();

        // The success listener is not tied to the activity, while the failure listener is
        // registered with the activity and so is removed when the activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // Hidden here because openRoom shows it again for the room lookup.
                hideLoading();
                Uri deepLink = null;
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();
                }

                if (deepLink != null) {

                    DebugLog.verbose("TAGFirebaseLauncher", "getLink ==> " + deepLink.toString());
                    DebugLog.verbose("TAGFirebaseLauncher", "getQueryParameterNames ==> " + deepLink.getQueryParameterNames().toString());
                    DebugLog.verbose("TAGFirebaseLauncher", "getQuery ==> " + deepLink.getQuery());
                    DebugLog.verbose("TAGFirebaseLauncher", "getPath ==> " + deepLink.getPath());


                    long roomId = 0;
                    // getBooleanQueryParameter returns false when the parameter is missing or its
                    // value is false or 0, so roomFrom=0 never reaches parsing. roomFrom=123 is
                    // parsed to 123, and a non-numeric value such as abc throws, is caught, and
                    // leaves roomId at 0.
                    if (deepLink.getBooleanQueryParameter("roomFrom", false)) {
                        String roomIdStr = deepLink.getQueryParameter("roomFrom");
                        if (!TextUtils.isEmpty(roomIdStr)) {
                            try {
                                roomId = Long.parseLong(roomIdStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    long newsId = 0;
                    // Parsed the same way as the room id; a missing, zero or unparsable newsId
                    // stays 0.
                    if (deepLink.getBooleanQueryParameter("newsId", false)) {
                        String newsIdStr = deepLink.getQueryParameter("newsId");
                        if (!TextUtils.isEmpty(newsIdStr)) {
                            try {
                                newsId = Long.parseLong(newsIdStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Stored regardless of which target wins below; an inviterId of false or 0 is
                    // treated as absent and not saved.
                    if (deepLink.getBooleanQueryParameter("inviterId", false)) {
                        String inviterIdStr = deepLink.getQueryParameter("inviterId");
                        CommonSetting.getInstance().setInviterId(inviterIdStr);
                    }

                    if (deepLink.getBooleanQueryParameter("sharingPlatform", false)) {
                        String sharePlatform = deepLink.getQueryParameter("sharingPlatform");
                        CommonSetting.getInstance().setSharingPlatform(sharePlatform);
                    }

                    // Only one target runs: with roomFrom=123 and newsId=9, the room opens and the
                    // news id is ignored.
                    if (roomId > 0) {
                        DebugLog.verbose("TAGFirebaseLauncher", "roomId > 0");
                        openRoom(roomId);
                    } else if (newsId > 0) {
                        DebugLog.verbose("TAGFirebaseLauncher", "newsId > 0");

                        // A running main screen receives the id as an event; otherwise the id is
                        // stored under launcherInDynamic and LoadingNew is started.
                        if (MainActivity.isActive) {
                            EventBus.post(new EventMessage(newsId, -65279));
                        }else {
                            HashMap<String,Object> hashMap = new HashMap<>();
                            hashMap.put("dynamicId",newsId);
                            KKCommonApplication.getInstance().putExtra(LauncherSource.launcherInDynamic,hashMap);
                            openLoadingNew();
                        }
                        onBackPressed();
                    } else {
                        // With neither id set, the whole deep link string is the target, either
                        // posted to the main screen or stored under launcherInWeb.
                        String link = deepLink.toString();
                        DebugLog.verbose("TAGFirebaseLauncher", "webUrl ==> " + link);
                        if (MainActivity.isActive){
                            EventBus.post(new EventMessage(link, -65278));
                        }else{
                            HashMap<String,Object> hashMap = new HashMap<>();
                            hashMap.put("ur",link);
                            KKCommonApplication.getInstance().putExtra(LauncherSource.launcherInWeb,hashMap);
                            openLoadingNew();
                        }
                        onBackPressed();
                    }
                } else {
                    returnOrOpenLoading();
                }
            }
        }).addOnFailureListener(FirebaseLauncher.this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideLoading();
                returnOrOpenLoading();
                DebugLog.verbose("TAGFirebaseLauncher", "getDynamicLink:onFailure");
            }
        });
    }

    /**
     * With a login prompt pending, the loading screen is opened and this activity stays open;
     * otherwise the activity closes and opens nothing new.
     */
    private void returnOrOpenLoading() {
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            openLoadingNew();
        } else {
            onBackPressed();
        }
    }

    private void initApp() {
        //加载APP
        if (null != KKCommonApplication.getInstance() && KKCommonApplication.getInstance() instanceof MeshowApp) {
            MeshowApp MeshowApp = (MeshowApp) KKCommonApplication.getInstance();
            if (!MeshowApp.isInitialized()) {
                MeshowApp.initApp(KKCommonApplication.getInstance());
            }
        }
    }

    /**
     * Loads the class by name; if it cannot be found, the stack trace is printed and nothing is
     * started.
     */
    private void openLoadingNew(){
        try {
            Intent intent = new Intent();
            @SuppressWarnings("unchecked")
            Class clazz = Class.forName("com.galmeto.meshow.main.LoadingNew");
            intent.setClass(this, clazz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the target user for the room; the request's third argument is true only when no
     * login prompt is pending. The callback hides the dialog and, on an unsuccessful result, falls
     * back to returnOrOpenLoading.
     */
    private void openRoom(final long roomId) {
        showLoading();
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(this, roomId, !CommonSetting.getInstance().needsLoginPrompt(), new ResultCallback2<UserProfileParser>() {
            @Override
            public void onResult(UserProfileParser result) throws Exception {
                hideLoading();
                if (result.isSuccess()) {
                    // The room source and screen type from the lookup are needed both for entering
                    // the room directly and for the stored extra.
                    int roomSource = result.userInfo.getRoomSource();
                    int screenType = result.userInfo.getScreenType();
                    if (MainActivity.isActive && !CommonSetting.getInstance().needsLoginPrompt()) {
                        DebugLog.warn("TAGFirebaseLauncher", ">>>>>>>>>roomId openRoom = " + roomId);
                        // The room id is passed for both id arguments, the room source is
                        // normalized and the screen type is mapped to a platform code before
                        // entry, and statistics are resumed afterwards.
                        AppUtils.enterRoomSimple(FirebaseLauncher.this, roomId, roomId, TypeUtils.normalizeType(roomSource),
                                PlatformMapper.toPlatformCode(screenType));
                        StatisticsSwitch.setStatisticsPaused(false);
                        onBackPressed();
                    } else {
                        DebugLog.verbose("TAGFirebaseLauncher", "jumpLoading");
                            HashMap<String,Object> hashMap = new HashMap<>();
                            hashMap.put("roomId",roomId);
                            hashMap.put("roomSource",roomSource);
                            hashMap.put("screenType",screenType);
                            // Source and screen type are stored unconverted, unlike in the direct
                            // entry above, before LoadingNew is started and this activity closes.
                            KKCommonApplication.getInstance().putExtra(LauncherSource.launcherInRoom,hashMap);
                            openLoadingNew();
                        onBackPressed();
                    }
                } else {
                    returnOrOpenLoading();
                }
            }
        }));
    }

    private void hideLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it; both dialog helpers return early once the
     * activity is no longer alive.
     */
    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
