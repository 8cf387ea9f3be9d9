package com.galmeto.kkcommon.util.permission;

import android.Manifest;

/** Groups of permissions asked for together. */
public class Permission {
    public static class Group {
        /** What the app needs from the start: storage for its caches and downloads. */
        public static final String[] NECESSARY = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
