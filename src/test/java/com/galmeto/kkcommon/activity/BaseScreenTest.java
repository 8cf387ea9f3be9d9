package com.galmeto.kkcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Base screens: the app's activity stack, MVP presenters and permission requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BaseScreenTest {

    public static class Presenter extends BasePresenter<Screen> {
    }

    @PresenterBinding
    public static class Screen extends BaseMvpActivity<Screen, Presenter> implements MvpView {
    }

    @Before
    public void startedThroughTheLoadingScreen() {
        KKCommonApplication.sDebugMode = false;
    }

    @Test
    public void screenOfARecycledProcessFinishesOnResume() {
        KKCommonApplication.sDebugMode = true;
        assertTrue(Robolectric.buildActivity(FromWhereActivity.class).setup().get().isFinishing());
    }

    @Test
    public void mvpScreenGetsItsPresenterAndLeavesTheStackWhenDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, KKCommonApplication.getInstance().getTopActivity());
        assertSame(screen, screen.mPresenter.getView());

        controller.pause().stop().destroy();
        assertTrue(!screen.mPresenter.isViewAttached());
        assertNull(KKCommonApplication.getInstance().getTopActivity());
    }

    @Test
    public void permissionRequestReportsGrantedAndRefused() {
        FromWhereActivity activity = Robolectric.buildActivity(FromWhereActivity.class).setup().get();
        List<String> result = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                result.add("granted " + granted + " " + all);
            }

            @Override
            public void onDenied(List<String> denied) {
                result.add("denied " + denied);
            }
        };
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequest.with(activity).addPermission(Manifest.permission.CAMERA).request(callback);
        assertEquals("granted [" + Manifest.permission.CAMERA + "] true", result.get(0));

        // A missing permission is asked through the request fragment, which hands on the answer.
        PermissionRequest.with(activity).addPermission(Manifest.permission.RECORD_AUDIO).request(callback);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("kk_permission_request");
        fragment.onRequestPermissionsResult(0x4b4b, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied [" + Manifest.permission.RECORD_AUDIO + "]", result.get(1));
    }

    @Test
    public void interruptedPermissionRequestReportsTheAskedOnesRefused() {
        FromWhereActivity activity = Robolectric.buildActivity(FromWhereActivity.class).setup().get();
        List<String> result = new ArrayList<>();
        PermissionRequest.with(activity).addPermission(Manifest.permission.RECORD_AUDIO).request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                result.add("granted " + granted + " " + all);
            }

            @Override
            public void onDenied(List<String> denied) {
                result.add("denied " + denied);
            }
        });
        // The system answers an interrupted request with empty arrays.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("kk_permission_request");
        fragment.onRequestPermissionsResult(0x4b4b, new String[0], new int[0]);
        assertEquals("[denied [" + Manifest.permission.RECORD_AUDIO + "]]", result.toString());
    }
}
