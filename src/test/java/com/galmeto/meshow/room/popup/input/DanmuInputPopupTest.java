package com.galmeto.meshow.room.popup.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.meshow.room.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class DanmuInputPopupTest {

    /** The room's input popup, shown as the horizontal room shows it, sends a typed line as a chat message. */
    @Test
    public void sendsTrimmedLineAsChatMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<String> sent = new ArrayList<>();
        DanmuInputPopup popup = new DanmuInputPopup(activity,
                value -> sent.add(SnsMessageBuilder.buildChatMessage(0, -1L, value, 0, 0)));
        new PopupHelper(anchor).show(popup);

        View view = popup.getView();
        EditText input = view.findViewById(R.id.edit_content);
        View send = view.findViewById(R.id.btn_send_top);
        input.setText("   ");
        send.performClick();
        assertTrue(sent.isEmpty());

        input.setText("  hello room  ");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(1, sent.size());
        assertEquals("hello room", new JSONObject(sent.get(0)).getString("content"));
    }
}
