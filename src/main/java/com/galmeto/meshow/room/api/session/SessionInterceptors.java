package com.galmeto.meshow.room.api.session;

/**
 * Hooks that may take over the end of a login or logout answer: a handler that returns true from
 * intercept has handled it, and HttpManager2 then posts no events for it. No part of the app installs
 * one, so every answer goes on as usual.
 */
public class SessionInterceptors {

    public interface Handler {
        /**
         * @param success whether the server accepted the request
         * @return true when this handler has taken the answer over
         */
        boolean intercept(boolean success);
    }

    private static final Handler NONE = success -> false;
    private static SessionInterceptors instance;

    private final Handler loginHandler = NONE;
    private final Handler logoutHandler = NONE;

    public static synchronized SessionInterceptors getInstance() {
        if (instance == null) {
            instance = new SessionInterceptors();
        }
        return instance;
    }

    public Handler getLoginHandler() {
        return loginHandler;
    }

    public Handler getLogoutHandler() {
        return logoutHandler;
    }
}
