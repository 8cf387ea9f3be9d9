package com.galmeto.kkcommon.util.manager;

/**
 * Process-wide holder of the callback the room managers report to; a room sets or clears it when
 * it builds its managers.
 */
public class ManagerHolder {
    private static ManagerHolder instance;
    private Object callback;

    public static synchronized ManagerHolder getInstance() {
        if (instance == null) {
            instance = new ManagerHolder();
        }
        return instance;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }
}
