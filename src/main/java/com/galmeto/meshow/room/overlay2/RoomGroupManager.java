/*
 * Lazily created shared RoomEventDispatcher whose listener lists are keyed by group id. initGroup
 * makes sure a group's list exists and enters that group. uninitGroup releases the group and, only
 * when the release reports true, destroys it and empties its list.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.meshow.room.date.RoomEventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class RoomGroupManager extends RoomEventDispatcher {
    static RoomGroupManager instance;

    public static RoomGroupManager getInstance() {
        if (instance == null) {
            instance = new RoomGroupManager();
        }
        return instance;
    }

    /**
     * Sets the group on the shared instance and returns it, so every other holder of the instance
     * sees the change.
     */
    public static RoomGroupManager withGroup(int group) {
        if (instance == null) {
            instance = new RoomGroupManager();
        }
        instance.group = group;
        return instance;
    }

    public static void initGroup(int group) {
        ImLogger.debug("hsw","fatherClass vert init group=" + group);
        // An existing list and its listeners are kept.
        if (getInstance().listeners.get(group) == null) {
            getInstance().listeners.put(group, new ArrayList<RoomCallbacks>());
        }
        getInstance().enterGroup(group);
    }

    public static void uninitGroup(int group) {
        ImLogger.debug("hsw","fatherClass vert uninit group=" + group);
        // Reads the instance field directly, so getInstance, withGroup or initGroup must have
        // created it first.
        List<RoomCallbacks> currentListener = instance.listeners.get(group);
        if (currentListener == null) {
            return;
        }
        if (instance.releaseGroup(group)) {
            instance.destroyGroup(group);
            currentListener.clear();
        }
    }

}
