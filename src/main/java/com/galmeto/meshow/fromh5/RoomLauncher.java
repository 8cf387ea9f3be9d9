/*
 * Routes an incoming link or intent to a live room, a "dynamic" item, an in-app page or an OAuth
 * authorization, then closes itself. Each value comes from intent extras first and falls back to
 * the data URI's query parameters. When the main screen is not active (and, for rooms and OAuth,
 * also when a login prompt is pending), the target is stored in the application under
 * LauncherSource.launcherFromLink and the loading screen is started to handle it later. Otherwise
 * it acts at once, entering the room or posting an EventBus message. Room beats dynamic, which
 * beats the page link; OAuth is handled separately and may be followed by one of them.
 */
package com.galmeto.meshow.fromh5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.PlatformMapper;
import com.galmeto.kkcommon.TypeUtils;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.oauth.OAuthLauncher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.MainActivity;

import java.util.HashMap;

public class RoomLauncher extends Activity{
    private static final String TAG = RoomLauncher.class.getSimpleName();
    /**
     * The loading screen is looked up by class name; if that class is absent, the error is printed
     * and nothing starts.
     */
    private void launchLoadingScreen() {
        try {
            Intent intent = new Intent();
            intent.setClass(this, Class.forName("com.galmeto.meshow.main.LoadingNew"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DebugLog.verbose(TAG,"intent data = "+ intent.getDataString());
        if (KKCommonApplication.getInstance() != null && KKCommonApplication.getInstance() instanceof MeshowApp && !((MeshowApp)KKCommonApplication.getInstance()).isInitialized()) {
            ((MeshowApp)KKCommonApplication.getInstance()).initApp(KKCommonApplication.getInstance());
        }
        // Defaults when extras are absent: no room or dynamic (-1), roomSource 9, screenType 2.
        long roomId = intent.getLongExtra("roomId", -1);
        int roomSource = intent.getIntExtra("roomSource", 9);
        int screenType = intent.getIntExtra("screenType", 2);
        long dynamicId = intent.getLongExtra("dynamicId",-1);
        String ur = intent.getStringExtra("ur");
        DebugLog.verbose(TAG, "room id = " + roomId);
        Uri uri = getIntent().getData();
        if (uri != null) {
            DebugLog.verbose(TAG, "Uri ==> " + uri.toString());
        }

        // Path match ignores case, so "/OAuth" also triggers authorization.
        if (uri != null && uri.getPath() != null && uri.getPath().equalsIgnoreCase("/oauth")) {
            String appID = uri.getQueryParameter("oAuthAppId");
            if (!TextUtils.isEmpty(appID)) {
                if (!MainActivity.isActive || CommonSetting.getInstance().needsLoginPrompt()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("oAuthAppId", appID);
                    // MainActivity.handleLaunchLink asks for the authorization (link type 3)
                    map.put("launcherFromLinkUri", uri);
                    map.put("launcherFromLinkType", 3);
                    KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, map);
                    launchLoadingScreen();
                }else {
                    DebugLog.warn(TAG, ">>>>>>>>>oauth id = " + appID);
                    OAuthLauncher.requestAuthorization(this, appID);
                }
            }
        }
        // Query parameters are read only when the extra gave no positive room id. One try covers
        // all three parses: for roomId=5&roomSource=x, roomId becomes 5, roomSource throws, and
        // screenType keeps its default even if present.
        if (roomId <= 0 && uri != null) {
            String roomIdStr = uri.getQueryParameter("roomId");
            String roomSourceStr = uri.getQueryParameter("roomSource");
            String screenTypeStr = uri.getQueryParameter("screenType");
            DebugLog.warn(TAG,">>>roomId = " + roomIdStr);
            try {
                if (!TextUtils.isEmpty(roomIdStr)) {
                    roomId = Long.parseLong(roomIdStr);
                }
                if (!TextUtils.isEmpty(roomSourceStr)) {
                    roomSource = Integer.parseInt(roomSourceStr);
                }
                if (!TextUtils.isEmpty(screenTypeStr)) {
                    screenType = Integer.parseInt(screenTypeStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same fallback for dynamicId; an unparsable value leaves -1, so the dynamic branch is
        // skipped.
        if (dynamicId<= 0 && uri != null) {
            String dynamicIdStr = uri.getQueryParameter("dynamicId");
            try {
                if (!TextUtils.isEmpty(dynamicIdStr)) {
                    dynamicId = Long.parseLong(dynamicIdStr);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty "ur" extra is replaced by the query's "ur" only when that is non-empty.
        if (TextUtils.isEmpty(ur) && uri != null) {
            String urStr = uri.getQueryParameter("ur");
            try {
                if (!TextUtils.isEmpty(urStr)) {
                    ur = urStr;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only one target is opened: a positive room id wins over dynamicId and ur.
        if (roomId > 0) {
            if (!MainActivity.isActive || CommonSetting.getInstance().needsLoginPrompt()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("roomId", roomId);
                map.put("roomSource", roomSource);
                map.put("screenType", screenType);
                // MainActivity.handleLaunchLink routes it (link type 4) to the room's route
                map.put("launcherFromLinkUri", Uri.parse("/KKCommon/room?roomId=" + roomId + "&roomSource=" + roomSource
                        + "&screenType=" + screenType));
                map.put("launcherFromLinkType", 4);
                KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, map);
                launchLoadingScreen();
            } else {
                DebugLog.warn(TAG, ">>>>>>>>>roomId openRoom = " + roomId);
                // Room source and screen type are converted through TypeUtils and PlatformMapper
                // before entering.
                AppUtils.enterRoomSimple(this, roomId, roomId, TypeUtils.normalizeType(roomSource), PlatformMapper.toPlatformCode(screenType));
                StatisticsSwitch.setStatisticsPaused(false);
            }
        } else if (dynamicId > 0) {
            // Unlike rooms and OAuth, a pending login prompt does not defer this case.
            if (!MainActivity.isActive){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("dynamicId", dynamicId);
                // MainActivity.handleLaunchLink opens the dynamic of the link's dynamicId (link type 7)
                map.put("launcherFromLinkUri", Uri.parse("/KKMeshow/Main?dynamicId=" + dynamicId));
                map.put("launcherFromLinkType", 7);
                KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, map);
                launchLoadingScreen();
            } else {
                // With the main screen running, the id goes over EventBus instead of through the
                // loading screen.
                EventBus.post(new EventMessage(dynamicId, -65279));
            }
        } else if (ur != null && !ur.isEmpty()){
            if (!MainActivity.isActive){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ur", ur);
                // MainActivity.handleLaunchLink opens the page in the app (link type 6)
                map.put("launcherFromLinkUri", Uri.parse(ur));
                map.put("launcherFromLinkType", 6);
                KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, map);
                launchLoadingScreen();
            } else {
                EventBus.post(new EventMessage(ur, -65278));
            }
        }
        // Runs in every case, including when nothing matched, closing this activity after
        // dispatch.
        onBackPressed();

    }
}
