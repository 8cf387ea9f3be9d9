package com.galmeto.kkcommon.util.permission;

import java.util.List;

/** The answer to a permission request. */
public interface PermissionCallback {
    /** The permissions granted; all tells whether every asked one was. */
    void onGranted(List<String> granted, boolean all);

    /** The permissions refused. */
    void onDenied(List<String> denied);
}
