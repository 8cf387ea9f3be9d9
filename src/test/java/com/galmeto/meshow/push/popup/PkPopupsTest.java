package com.galmeto.meshow.push.popup;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The PK button of a broadcast: the PK popup, its invite dialog searching an opponent by id, then the wait for the answer. */
@RunWith(RobolectricTestRunner.class)
public class PkPopupsTest {
    @Test
    public void invitesAnOpponentFoundById() throws Exception {
        Activity room = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(room, R.id.btn_pk);
        click(room, R.id.pk_invite_btn);

        EditText search = (EditText) inWindow(room, R.id.search_edit);
        search.setText("10001");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView found = (TextView) inWindow(room, R.id.name);
        for (int i = 0; i < 200 && found.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Mia", found.getText().toString());

        // Inviting her: the PK button now shows the invite waiting for its answer.
        click(room, R.id.invite_btn);
        click(room, R.id.btn_pk);
        assertNotNull(inWindow(room, R.id.cancel_pk_match_btn));
    }
}
