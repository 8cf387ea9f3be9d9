package com.galmeto.meshow.account;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.sktv.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import server.BackendServer;

/** The sign-in and recovery tests: wait for the next screen, or for a value, as the main looper runs. */
public final class ScreenFlow {
    private ScreenFlow() {
    }

    /** Taps the view as a user can: only while it is shown and enabled. */
    public static void tap(View view) {
        assertTrue(view + " is shown", view.isShown());
        assertTrue(view + " is enabled", view.isEnabled());
        view.performClick();
    }

    /**
     * Phone sign-in as the user does it on the phone screen (its country code already picked):
     * types the number, taps send, types the code the backend sent to countryCode + number and taps
     * sign-in; returns the screen the app opens next.
     */
    public static Intent phoneSignIn(BackendServer server, PhoneLoginActivity phone, String countryCode, String number) {
        // the country code shows once the screen's location lookup answered (or the user picked it)
        TextView country = phone.findViewById(R.id.kk_phone_login_area);
        assertNotNull("the country code shows", await(() -> country.getText().toString().contains(countryCode) ? country : null));
        ((EditText) phone.findViewById(R.id.kk_phone_login_num_edit)).setText(number);
        tap(phone.findViewById(R.id.kk_phone_login_send_msg));
        String code = await(() -> server.state.smsCode(countryCode + number));
        assertNotNull("the backend sent a code", code);
        ((EditText) phone.findViewById(R.id.kk_phone_login_code_edit)).setText(code);
        tap(phone.findViewById(R.id.kk_phone_login_btn));
        return next(phone);
    }

    public static Intent next(Activity screen) {
        return await(() -> shadowOf(screen).getNextStartedActivity());
    }

    public static <T> T await(Supplier<T> value) {
        T v = null;
        for (int i = 0; i < 600 && v == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            v = value.get();
            if (v == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return v;
    }
}
