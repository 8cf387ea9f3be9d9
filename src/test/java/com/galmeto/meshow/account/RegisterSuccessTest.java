package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

/** The registration page (RegisterSuccess): it opens for the signed-in user, a name with a gender enables its login button, which sends them. */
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
        ScreenFlow.tap(page.findViewById(R.id.woman_choice));
        // login sends the name, gender and region under the names the profile request reads
        ScreenFlow.tap(page.findViewById(R.id.login));
        ScreenFlow.await(() -> "Mira".equals(server.state.user(10001).nickname) ? true : null);
        assertEquals("Mira", server.state.user(10001).nickname);
        assertEquals(0, server.state.user(10001).gender);
    }

    @Test
    public void backWithoutAGenderSendsNothing() {
        signIn(10001);
        RegisterSuccess page = Robolectric.buildActivity(RegisterSuccess.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterSuccess.class)).setup().get();
        ((EditText) page.findViewById(R.id.username_edit)).setText("Mira");
        page.onBackPressed();
        int[] waits = {0};
        ScreenFlow.await(() -> page.isFinishing() || ++waits[0] > 20 ? true : null);
        assertFalse(page.isFinishing());
        assertNotEquals("Mira", server.state.user(10001).nickname);
    }
}
