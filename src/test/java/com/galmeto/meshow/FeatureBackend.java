package com.galmeto.meshow;

import com.galmeto.meshow.main.MainBackend;

import org.junit.BeforeClass;

import server.BackendServer;

/** Tests on the backend (the feature screens, app start, links, room requests, ...): the backend for the class (its JVM ends with it) and a signed-in user. */
public abstract class FeatureBackend {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    /** The user signed in, as the launch and sign-in screens leave the app. */
    protected static void signIn(long userId) {
        AppLaunch.done();
        MainBackend.signIn(server, userId);
    }
}
