/*
 * Room screen opened through the router path /KKCommon/room. The router fills the room id, source,
 * screen type and entry fields, and the activity supplies layout ids, status-bar settings and
 * vertical room fragments to its BaseKKRoom parent. The fragment provider is built by reflection
 * from a class loaded by name, so this module needs no compile-time reference to that class.
 * Lifecycle methods wrap the parent calls in tracing instrumentation, update the application's
 * page stack and report page statistics. On destroy the activity clears Glide's memory, cancels
 * pending OkHttp requests and releases the provider.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.VertFragmentProvider;
import com.galmeto.kkcommon.okhttp.OkHttpManager;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Constructor;

@Route(path = "/KKCommon/room")
@NBSInstrumented
public class KKRoomActivity extends BaseKKRoom {
    @Autowired(name = "roomId")
    public long roomId;
    @Autowired(name = "enterFrom")
    public String enterFrom;
    @Autowired(name = "fromType")
    public int fromType;
    VertFragmentProvider fragmentFactory;
    /**
     * The defaults 9 and 2 are the values these fields hold before injection runs.
     */
    @Autowired(name = "roomSource")
    public int roomSource = 9;
    @Autowired(name = "screenType")
    public int screenType = 2;

    @Override
    public int getFragmentContainerId() {
        return R.id.frag_layout;
    }

    @Override
    protected int getMainViewId() {
        return R.id.main_view;
    }

    /**
     * Relies on onCreate having set fragmentFactory before the parent asks for a fragment.
     */
    @Override
    public BaseRoomFragment createVertFragment(int roomsource, int screentype) {
        return fragmentFactory.newVertFragment(roomsource, screentype);
    }

    /**
     * Loads the provider class by name and calls the first constructor that getConstructors()
     * returns, passing this activity. Any failure, such as a missing class, a wrong constructor
     * signature or a failed cast, is printed and leads to a null return.
     */
    public VertFragmentProvider createFragmentFactory() {
        Constructor constructor = null;
        VertFragmentProvider factory = null;
        try {
            Class clazz = Class.forName("com.galmeto.meshow.FragmentFactory");
            constructor = clazz.getConstructors()[0];
            factory = (VertFragmentProvider) constructor.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The window flag, injection, content view and provider are all set up before super.onCreate,
     * so the parent's onCreate already sees the injected fields, the inflated layout and the
     * provider.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KKRoomActivity.class.getName());
        // Prevent the screen off
        int roomSource = getIntent().getIntExtra("roomSource", 1);
        // This check reads the raw extra with a default of 1, not the injected field whose default
        // is 9, because injection has not run yet. For example, an intent without the extra yields
        // 1, and the keep-screen-on flag is not set.
        if (roomSource == 17
                || roomSource == 23
                || roomSource == 24
                || roomSource == 31
                || roomSource == 27){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_room_activity);
        DebugLog.info("hsw", "0104==>KKRoomActivity oncreate()");
        fragmentFactory = createFragmentFactory();

        super.onCreate(savedInstanceState);

        // this.roomSource is the injected field, which can differ from the local value read above:
        // with no extra, the log shows 9 while the flag check used 1.
        DebugLog.verbose("KKRoomActivity", "room intent roomId=" + roomId + ",roomSource=" + this.roomSource + ",screenType=" + screenType + ", mEnterFrom = " + enterFrom + ", mFromType = " + fromType);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        DebugLog.info("hsw", "0104==>KKRoomActivity ondestroy()");
        // Glide cleanup and request cancellation run after the parent's teardown has finished.
        super.onDestroy();
        // Glide failures are printed and ignored so that the request cancellation and the provider
        // release below still run.
        try {
            com.bumptech.glide.Glide.get((Context) this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Destroy all request when activity is destroyed.
        OkHttpManager.getInstance().cancelAll();
        // The provider is null here when reflection failed in createFragmentFactory.
        if (fragmentFactory != null)
            fragmentFactory.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KKRoomActivity.class.getName());
        // The current room fragment gets the key first. Default handling runs only if there is no
        // manager, no current fragment, or the fragment returns false.
        if (RoomFragmentManager.getInstance() != null && RoomFragmentManager.getInstance().getCurrentFragment() != null
                && RoomFragmentManager.getInstance().getCurrentFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KKRoomActivity.class.getName());
        String name = KKRoomActivity.class.getSimpleName();
        // The name is removed before it is pushed again, so each resume pushes it anew instead of
        // leaving an earlier entry in place.
        if (KKCommonApplication.getInstance().isTopRoom()) {
            KKCommonApplication.getInstance().removePage(name);
            KKCommonApplication.getInstance().pushPage(name);
        }
        // Only a positive currentRoomId, which comes from the parent, triggers the page report.
        if (currentRoomId > 0) {
            StatisticsReporter.insertNormalPage(this, "300", "99");
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public int getVideoViewId() {
        return R.id.video_view;
    }

    /**
     * A non-zero color such as black makes DefaultActivityListener.applyStatusBarColor set the
     * color rather than clear it, and the false from isLightMode sends it to the non-light branch.
     */
    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }



    @Override
    public boolean isLightMode() {
      return false; 
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KKRoomActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop notify the monitor before the parent calls run, and both use the class
        // name as the key.
        NBSApplicationStateMonitor.getInstance().activityStarted(KKRoomActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KKRoomActivity.class.getName());
        super.onStop();
    }
}
