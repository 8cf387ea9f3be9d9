package com.galmeto.kkcommon.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions: those already granted are answered at once, the others are asked
 * through a headless fragment of the activity, and the callback gets what was granted and refused.
 * Refused permissions can be explained (a toast) and, when asked for, the app's settings page is
 * offered.
 */
public class PermissionRequest {
    private static final String FRAGMENT_TAG = "kk_permission_request";
    private static final int REQUEST_CODE = 0x4b4b;

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();
    private boolean explainDenied;
    private boolean openSettingsWhenDenied;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment.getActivity());
    }

    public static PermissionRequest create(Activity activity) {
        return with(activity);
    }

    public static PermissionRequest from(Activity activity) {
        return with(activity);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionRequest addPermission(String... permission) {
        permissions.addAll(Arrays.asList(permission));
        return this;
    }

    public PermissionRequest add(String... permission) {
        return addPermission(permission);
    }

    public PermissionRequest permission(String... permission) {
        return addPermission(permission);
    }

    public PermissionRequest addPermissionGroup(String[] group) {
        return addPermission(group);
    }

    /** explainDenied: say why when refused; openSettings: offer the settings page when refused. */
    public PermissionRequest setOptions(boolean explainDenied, boolean openSettings) {
        this.explainDenied = explainDenied;
        this.openSettingsWhenDenied = openSettings;
        return this;
    }

    public PermissionRequest setFlags(boolean explainDenied, boolean openSettings) {
        return setOptions(explainDenied, openSettings);
    }

    public PermissionRequest configure(boolean explainDenied, boolean openSettings) {
        return setOptions(explainDenied, openSettings);
    }

    public PermissionRequest setShowRationale(boolean explainDenied, boolean openSettings) {
        return setOptions(explainDenied, openSettings);
    }

    public PermissionRequest setShowTips(boolean explainDenied, boolean openSettings) {
        return setOptions(explainDenied, openSettings);
    }

    public PermissionRequest setRequestFlags(boolean explainDenied, boolean openSettings) {
        return setOptions(explainDenied, openSettings);
    }

    /** Starts the request; the callback gets the answer. */
    public void setCallback(PermissionCallback callback) {
        request(callback);
    }

    public void request(PermissionCallback callback) {
        if (activity == null || !AppUtils.isActivityAlive(activity)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            // The answer can only be received through a fragment; without one the missing
            // permissions are asked for and reported refused.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            deliver(callback, granted, missing);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.callback = callback;
        fragment.granted = granted;
        fragment.asked = missing;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void deliver(PermissionCallback callback, List<String> granted, List<String> denied) {
        if (!denied.isEmpty()) {
            if (explainDenied) {
                AppUtils.showShortToastById(R.string.kk_permission_denied);
            }
            if (openSettingsWhenDenied) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                try {
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                    // No settings screen on this device.
                }
            }
            callback.onDenied(denied);
        }
        if (!granted.isEmpty() || denied.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
    }

    /** Receives the system's answer and hands it to the request. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        PermissionCallback callback;
        List<String> granted;
        List<String> asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            if (perms.length == 0) {
                denied.addAll(asked);
            }
            for (int i = 0; i < perms.length; i++) {
                (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[i]);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.deliver(callback, granted, denied);
        }
    }
}
