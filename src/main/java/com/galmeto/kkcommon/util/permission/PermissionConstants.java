package com.galmeto.kkcommon.util.permission;

import android.Manifest;

/** The runtime permissions the app asks for. */
public class PermissionConstants {
    public static class PermissionType {
        public static final String CAMERA = Manifest.permission.CAMERA;
        public static final String MICROPHONE = Manifest.permission.RECORD_AUDIO;
        public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
        public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
