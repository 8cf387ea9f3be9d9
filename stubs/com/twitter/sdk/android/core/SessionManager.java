// Stand-in for Twitter Kit (no Twitter service here): holds the active session; there is none
// unless one is set, since sign-in always fails here.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T active;

    public synchronized T getActiveSession() {
        return active;
    }

    public synchronized void setActiveSession(T session) {
        active = session;
    }

    public synchronized void clearActiveSession() {
        active = null;
    }
}
