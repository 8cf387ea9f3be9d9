/*
 * Keeps one shared dispatcher and lets callers open and close numbered listener groups on it.
 * initGroup makes sure group g has a callback list and marks it as the current group; uninitGroup
 * tears a group down only when releaseGroup agrees.
 */
package com.galmeto.meshow.room.overlay;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.meshow.room.date.RoomEventDispatcher;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import java.util.ArrayList;
import java.util.List;

public class HoriGroupManager extends RoomEventDispatcher {

    static HoriGroupManager instance;
    public static HoriGroupManager getInstance() {
        if (instance == null) {
            instance = new HoriGroupManager();
        }
        return instance;
    }
    /**
     * Reads the static instance directly, so getInstance must have been called first.
     */
    public static void initGroup(int g) {
        ImLogger.debug("hsw", "fatherClass hori init group=" + g);
        if (instance.listeners.get(g) == null) {
            instance.listeners.put(g, new ArrayList<RoomCallbacks>());
        }
        instance.group = g;
    }
    public static void uninitGroup(int g) {
        ImLogger.debug("hsw", "fatherClass hori uninit group=" + g);
        List<RoomCallbacks> list = instance.listeners.get(g);
        if (list != null) {
            if (instance.releaseGroup(g)) {
                instance.destroyGroup(g);
                instance.listeners.get(g).clear();
            }
        }
    }

}
