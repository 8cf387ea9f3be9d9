/*
 * Application subclass that keeps process-wide state for the app's screens. It holds a list of
 * live activities, a stack of page names, a map of extras, the current room id and flags for room
 * mode, mic and floating window. onCreate stores the instance in sInstance, so any code can reach
 * it through getInstance(). initCommon starts analytics and sets sReady; releaseCommon flushes
 * analytics and resets session state, and exitApp finishes each tracked activity. Activities
 * change only through addActivity and removeActivity, and pages only through pushPage and
 * removePage, so callers must pair these calls for the stacks to stay accurate.
 */
package com.galmeto.kkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.galmeto.analytics.KKAgent;
import com.galmeto.analytics.UploadMode;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.config.StatisticsSwitch;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

public class KKCommonApplication extends Application {

    /**
     * Set by initCommon and cleared by releaseCommon.
     */
    public static boolean sReady;
    public static boolean sDebugMode = true;
    /** Cleared when a deep link sends the user to sign in by hand. */
    public static boolean autoLoginEnabled = true;
    /**
     * Null until onCreate runs, so getInstance() returns null before then.
     */
    static KKCommonApplication sInstance;
    /**
     * The initial value comes from TypeCodeMapper.encodeFirst(1), and hasNetwork() reads it back
     * through TypeCodeMapper.hasFlagTwo.
     */
    int mNetworkType = TypeCodeMapper.encodeFirst(1);
    /**
     * Activities in the order added; the last entry is treated as the top activity.
     */
    LinkedList<Activity> mActivityStack = new LinkedList<>();
    /**
     * Page class names with the newest on top; read by peekPage, isTopPage, isTopRoom, hasRoomPage
     * and relaunchTopPage.
     */
    Stack<String> mPageStack = new Stack<>();

    private boolean mPaused;
    private boolean mAllowBack;
    boolean mInRoomMode = false;
    /**
     * 0 means no room; see hasRoomId and checkRoomId.
     */
    private long mRoomId;
    private boolean mOnMic;
    private boolean mFloatWindowDisabled;

    /**
     * Untyped key-value store read back through getExtra and getIntExtra; cleared by
     * releaseCommon.
     */
    HashMap<String, Object> mExtras = new HashMap<>();

    public static KKCommonApplication getInstance() {
        return KKCommonApplication.sInstance;
    }

    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate runs.
        MultiDex.install(this);
    }

    public void removeActivity(Activity activity){
        mActivityStack.remove(activity);
    }

    public Activity getTopActivity() {
        if (mActivityStack.size() == 0) {
            return null;
        } else {
            // Returns the most recently added activity that has not been removed.
            return mActivityStack.getLast();
        }
    }

    public void pushPage(String getClass) {
        // A room page is moved to the top rather than stacked twice. Example: with [Main, Room,
        // Profile], pushing Room pops Profile, removes Room, then pushes it, leaving [Main, Room].
        if (getClass.contains("KKRoomActivity")) {
            if (mPageStack.contains(getClass)) {
                // The loop ends because contains() has already confirmed the page is in the stack
                // before popping starts.
                while (!mPageStack.peek().equals(getClass)) {
                    mPageStack.pop();
                }
            }
            // When the page was not in the stack, this removal changes nothing.
            removePage(getClass);
        }
        DebugLog.verbose("jdoe", "215 fromwhere push" + getClass);
        mPageStack.push(getClass);
    }

    public void removePage(String getClass) {
        DebugLog.verbose("jdoe", "215 fromwhere remove" + getClass);
        mPageStack.remove(getClass);
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** The stealth identity the current user has in the room: its user id and nickname. */
    private long mysteryId;
    private String mysteryNickName;

    public long getMysteryId() {
        return mysteryId;
    }

    public void setMysteryId(long mysteryId) {
        this.mysteryId = mysteryId;
    }

    public String getMysteryNickName() {
        return mysteryNickName;
    }

    public void setMysteryNickName(String mysteryNickName) {
        this.mysteryNickName = mysteryNickName;
    }

    public boolean isAllowBack() {
        return mAllowBack;
    }

    public boolean isInRoomMode() {
        return mInRoomMode;
    }

    public boolean hasRoomPage() {
        // Matches only an entry equal to the exact string, unlike the substring tests in pushPage
        // and isTopRoom.
        return mPageStack.contains("KKRoomActivity");
    }

    public boolean isTopRoom() {
        // On an empty stack peekPage returns an empty string, so this gives false instead of
        // throwing.
        return peekPage().contains("KKRoomActivity");
    }

    public boolean hasNetwork() {
        return !TypeCodeMapper.hasFlagTwo(mNetworkType);
    }

    public void resume() {
        this.mPaused = false;
    }

    public void pause() {
        this.mPaused = true;
    }

    public String peekPage() {
        try {
            return mPageStack.peek();
        } catch (EmptyStackException ex) {
            return "";
        }
    }

    /** The common base is set up: screens waiting for the app (WaitingActivity) may open. */
    public void initCommon() {
        // Analytics start before sReady is set, so code that checks sReady finds analytics already
        // running.
        initAnalytics();
        sReady = true;
    }

    /** Forgets the session's state of the common base when the app exits. */
    public void releaseCommon() {
        releaseAnalytics();
        sReady = false;
        // Activities are not finished here; exitApp does that.
        mExtras.clear();
        mPageStack.clear();
        clearRoomId();
        mInRoomMode = false;
        mOnMic = false;
    }

    /** Closes every screen; subclasses then tear their parts down. */
    public void exitApp() {
        finishAll();
    }

    /** Whether the user is on a mic in the current room (no screen recording then). */
    public boolean isOnMic() {
        return mOnMic;
    }

    public void setOnMic(boolean onMic) {
        mOnMic = onMic;
    }

    /** Whether rooms may be minimised to a floating window. */
    public boolean isFloatWindowDisabled() {
        return mFloatWindowDisabled;
    }

    public void setFloatWindowDisabled(boolean disabled) {
        mFloatWindowDisabled = disabled;
    }

    public void clearRoomId() {
        mRoomId = 0L;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }


    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void setInRoomMode(boolean enter) {
        this.mInRoomMode = enter;
    }

    public Object removeExtra(String key) {
        return mExtras.remove(key);
    }

    /**
     * The varargs parameter lets callers pass no callback. The callback runs only when exactly one
     * is given, and the method returns the top activity either way, or null when none is tracked.
     */
    public Activity withTopActivity(ValueCallback<Activity>... onTopActivity) {
        if (mActivityStack == null || mActivityStack.isEmpty()) {
            return null;
        }
        Activity topActivity = mActivityStack.getLast();
        if (onTopActivity != null && onTopActivity.length == 1) {
            onTopActivity[0].accept(topActivity);
        }
        return topActivity;
    }

    public void releaseAnalytics() {
        // Pending data is sent only when the agent was initialised, while onDestroy runs in both
        // cases.
        if (KKAgent.isInit()){
            KKAgent.sendAllData();
        }
        KKAgent.onDestroy();
    }

    public boolean isTopPage(String pageName) {
        if (mPageStack.isEmpty()) {
            return false;
        }
        // pageName must not be null, since equals is called on it.
        return pageName.equals(peekPage());
    }

    public boolean hasRoomId() {
        return mRoomId != 0;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void finishAll() {
        if (mActivityStack.size() > 0) {
            // finish() does not remove entries; the list shrinks only through removeActivity.
            for (Activity activity : mActivityStack) {
                activity.finish();
            }
        }
    }

    /**
     * 获取额外数据
     *
     * @param key 键
     */
    public Object getExtra(String key) {
        return mExtras.get(key);
    }

    /**
     * 初始化统计
     */
    public void initAnalytics() {
        // Returns early so that repeated calls keep the first setup; the server URL is set before
        // init so the agent starts with it.
        if (KKAgent.isInit()) return;
        KKAgent.setServerUrl(ServerUrl.KK_ANALYTICS_URL.getUrl());
        KKAgent.init(getApplicationContext(), UploadMode.constantly);
        KKAgent.setDebugOn(StatisticsSwitch.isPreview);
    }

    public void relaunchTopPage(Context context) {
        try {
            Activity stopPage;
            // peek() throws on an empty stack; the outer catch handles it by opening the main
            // activity.
            String getClass = mPageStack.peek();
            stopPage = null;
            // There is no break, so when several activities share the class name, the last one in
            // the list wins.
            for (int i = 0; i < mActivityStack.size(); i++) {
                Activity activity = mActivityStack.get(i);
                if (activity.getClass().getName().equals(getClass)) {
                    stopPage = activity;
                }
            }
            if (stopPage == null) {
                try {
                    // The main activity class is looked up by name; if it is absent, nothing is
                    // started.
                    Class cl = Class.forName("com.galmeto.meshow.main.MainActivity");
                    Intent intent = new Intent(context, cl);
                    context.startActivity(intent);
                }catch (ClassNotFoundException ex){

                }
            } else {
                // Restarts the page with its original intent, then finishes the old instance.
                context.startActivity(stopPage.getIntent());
                stopPage.finish();
            }
        } catch (Exception e) {
            try {
                Class cl = Class.forName("com.galmeto.meshow.main.MainActivity");
                Intent intent = new Intent(context, cl);
                context.startActivity(intent);
            }catch (ClassNotFoundException ex){

            }

        }
    }

    public boolean checkRoomId(long roomId) {
        // Example: stored 5 with argument 7 clears the stored id and returns false; stored 5 with
        // argument 5 returns true; a 0 on either side returns false without clearing.
        if (mRoomId == 0 || roomId == 0)
            return false;
        else if (mRoomId != roomId) {
            mRoomId = 0;
            return false;
        }
        return true;
    }

    public void setAllowBack(boolean mAllowBack) {
        this.mAllowBack = mAllowBack;
    }

    /**
     * 存取数据。
     */
    public void putExtra(String key, Object value) {
        mExtras.put(key, value);
    }

    public void putIntExtra(String key, Integer value){putExtra(key, value);}

    public Integer getIntExtra(String key)
    {
        Object value = getExtra(key);
        if(value != null)
        {
            if (value instanceof Integer)
                return  (Integer)value;
        }
        // Missing keys and non-Integer values both give 0, so callers cannot tell them apart from
        // a stored 0.
        return 0;
    }
}
