package com.galmeto.meshow.main.liveroom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Room search: a keyword lists the rooms on air whose actor it names; an unknown one says none was found. */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    private static void search(RoomSearch screen, String keyword) {
        ((EditText) screen.findViewById(R.id.search_edit)).setText(keyword);
        screen.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void findsTheActorsRoomAndSaysWhenNoneMatches() throws Exception {
        MainBackend.signIn(server, 10001);
        RoomSearch screen = Robolectric.buildActivity(RoomSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomSearch.class)).setup().get();
        TextView error = screen.findViewById(R.id.error_info);
        String none = RuntimeEnvironment.getApplication().getString(R.string.no_room_finded);
        search(screen, "nobody");
        MainBackend.await(() -> none.equals(error.getText().toString()));
        assertEquals(none, error.getText().toString());

        search(screen, "zoe");
        ListView list = screen.getListView();
        MainBackend.await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(10003, ((RoomNode) list.getAdapter().getItem(0)).userId);
    }
}
