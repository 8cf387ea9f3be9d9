package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkfillmoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class EasyPaisaInstructionsActivityTest {

    @Test
    public void theInstructionsShowAndBackCloses() {
        EasyPaisaInstructionsActivity screen = Robolectric.buildActivity(EasyPaisaInstructionsActivity.class).setup().get();
        assertEquals(screen.getString(R.string.kk_top_up_instructions),
                ((TextView) screen.findViewById(R.id.kk_title_text)).getText().toString());
        screen.findViewById(R.id.left_bt).performClick();
        assertTrue(screen.isFinishing());
    }
}
