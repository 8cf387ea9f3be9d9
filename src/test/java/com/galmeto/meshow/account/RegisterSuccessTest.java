package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.FeatureBackend;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registration page (RegisterSuccess): it opens for the signed-in user, and a name with a gender enables its login button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSuccessTest extends FeatureBackend {
    @Test
    public void aNameAndAGenderEnableLogin() {
        signIn(10001);
        RegisterSuccess page = Robolectric.buildActivity(RegisterSuccess.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterSuccess.class)).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("10001", ((TextView) page.findViewById(R.id.user_id)).getText().toString());

        ((EditText) page.findViewById(R.id.username_edit)).setText("Mira");
        assertFalse(page.findViewById(R.id.login).isEnabled());
        assertTrue(page.findViewById(R.id.woman_choice).isShown());
        page.findViewById(R.id.woman_choice).performClick();
        assertTrue(page.findViewById(R.id.login).isEnabled());
    }
}
