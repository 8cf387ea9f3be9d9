package com.galmeto.meshow;

import com.galmeto.kkcommon.KKCommonApplication;

import org.robolectric.RuntimeEnvironment;

/**
 * The app as its launch screen leaves it for the screens after it: set up (initApp) once the
 * permissions are allowed, and marked as not restored by the system.
 */
public final class AppLaunch {
    private AppLaunch() {
    }

    public static MeshowApp done() {
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.initApp(app);
        KKCommonApplication.sDebugMode = false;
        return app;
    }
}
