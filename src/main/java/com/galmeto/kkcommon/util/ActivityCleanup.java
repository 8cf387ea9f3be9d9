package com.galmeto.kkcommon.util;

/** What a destroyed screen leaves behind: the decoded images' memory and the dialog AppUtils keeps of it. */
public class ActivityCleanup {
    public static void release() {
        ResourceReleaser.release();
    }

    public static void clear() {
        AppUtils.forgetClosedDialog();
    }
}
