package com.galmeto.meshow.account.phone.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PhoneCountryActivityTest {

    /** The phone sign-in's country picker: a search narrows the list, a tap returns the code. */
    @Test
    public void searchAndPickReturnTheCallingCode() {
        PhoneCountryActivity activity = Robolectric.buildActivity(PhoneCountryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.kk_phone_country_list);
        assertTrue(list.getAdapter().getItemCount() > 50);

        ((EditText) activity.findViewById(R.id.kk_phone_country_edit)).setText("Pakis");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("92", shadow.getResultIntent().getStringExtra("phoneNum"));
    }
}
