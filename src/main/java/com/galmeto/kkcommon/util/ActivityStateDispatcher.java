/*
 * Fans resume and pause callbacks out to the listeners held by one lazily made instance, and also
 * keeps a screen height. Listeners registered before init wait in pendingListeners and move into
 * the instance when init runs. Notifications sent before init reach no one. clearAll returns
 * everything to the uninitialized state.
 */
package com.galmeto.kkcommon.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例，把恢复/暂停回调分发给已注册的监听者
 */
public class ActivityStateDispatcher {
    /**
     * 通知所有监听者暂停；实例未初始化时不做处理
     */
    public static void notifyPaused() {
        // Listeners still waiting in pendingListeners are not notified here; the call is dropped,
        // not queued for later.
        if (instance == null) {
            return;
        }
        for (int i = 0; i < instance.listeners.size(); i++) {
            instance.listeners.get(i).onPaused();
        }
    }

    /**
     * 通知所有监听者恢复；实例未初始化时不做处理
     */
    public static void notifyResumed() {
        if (instance == null) {
            return;
        }
        for (int i = 0; i < instance.listeners.size(); i++) {
            instance.listeners.get(i).onResumed();
        }
    }

    public interface ActivityStateListener {
        void onResumed();

        void onPaused();
    }

    private static ActivityStateDispatcher instance = null;

    /**
     * 在init之前注册的监听者先放在这个数组里面，一旦调用init初始化实例，就把缓存的监听者注册到真正的实例里面去
     * 
     * 如果还没有调用init方法，那么收到的回调也不做处理
     */
    static List<ActivityStateListener> pendingListeners = new ArrayList<ActivityStateListener>();

    /**
     * Keeps registration order and allows duplicates, so a listener added twice is called twice
     * and removeListener drops one copy.
     */
    List<ActivityStateListener> listeners = new ArrayList<ActivityStateListener>();

    public static void clearAll() {
        pendingListeners.clear();
        if (instance == null) {
            return;
        }
        instance.listeners.clear();
        instance = null;
    }

    /**
     * 外部调用这个方法注册Listener
     */
    public static void registerListener(ActivityStateListener obj) {
        if (instance == null) {
            pendingListeners.add(obj);
        } else {
            addListener(obj);
        }
    }

    /**
     * 初始化实例，并接管之前缓存的监听者
     */
    public static void init() {
        // Calling init again replaces the instance with an empty one, so listeners of the earlier
        // instance stop being notified.
        instance = new ActivityStateDispatcher();
        if (pendingListeners.size() > 0) {
            // 把之前已经缓存的注册到这个实例里面
            instance.listeners.addAll(pendingListeners);
            pendingListeners.clear();
        }
    }

    static int screenHeight = 0;

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Unlike registerListener, this does not queue: a listener added before init is discarded.
     */
    public static void addListener(ActivityStateListener obj) {
        if (instance == null) {
            return;
        }
        instance.listeners.add(obj);
    }

    public static void removeListener(ActivityStateListener obj) {
        if (instance == null) {
            pendingListeners.remove(obj);
            return;
        }
        instance.listeners.remove(obj);
    }

    public static void setScreenHeight(int h) {
        // Changes of ten pixels or less are ignored. With 1920 stored, 1915 is dropped and 1800 is
        // stored; from the initial 0, any height above 10 is accepted.
        if (Math.abs(h - screenHeight) > 10) {
            screenHeight = h;
            DebugLog.verbose("hsw", "real screen height = " + screenHeight);
        }
    }
}
