package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import server.BackendServer;

/**
 * A bullet: sent with the input bar's horn on (whose hint names the sender's horn tickets), it
 * costs the sender coins and flies over the room (10040002).
 */
@RunWith(RobolectricTestRunner.class)
public class BulletTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aBulletFliesOverTheRoom() throws Exception {
        server.state.hornTickets.put(10003L, 3);
        View room = RoomEnterTest.enter(server, 10003, 10001).getView();
        // another viewer's bullet
        server.state.user(10004).money = 1000;
        String bullet = "{\"FuncTag\":51010802,\"userId\":10004,\"roomId\":10001,\"content\":\"Hi all\",\"token\":\""
                + server.state.signIn(10004) + "\"}";
        new URL(server.baseUrl + "/?parameter=" + URLEncoder.encode(bullet, "UTF-8")).openStream().close();
        RoomEnterTest.await(() -> items(room).size() == 1);

        // this viewer's own, sent with the input bar's horn on
        server.state.user(10003).money = 1000;
        CommonSetting.getInstance().setMoney(1000); // the balance the sign-in brought
        ((CheckBox) room.findViewById(R.id.horn_check)).performClick();
        // the horn's hint names the viewer's horn tickets (10006060)
        EditText edit = room.findViewById(R.id.chat_edit);
        String tickets = Html.fromHtml(room.getContext().getString(R.string.kk_horn_num, "3")).toString();
        RoomEnterTest.await(() -> edit.getHint() != null && edit.getHint().toString().equals(tickets));
        assertEquals(tickets, edit.getHint().toString());
        edit.setText("Go Mia");
        MainBackend.awaitTapThrottle();
        room.findViewById(R.id.send_btn).performClick();
        // the room hears the bullet before its answer (the balance) lands
        RoomEnterTest.await(() -> items(room).size() == 2 && CommonSetting.getInstance().getMoney() == 800);
        assertEquals(800, server.state.user(10003).money);
        assertEquals(800, CommonSetting.getInstance().getMoney());

        room.findViewById(R.id.kk_vert_danmakuview).draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        BaseDanmaku first = items(room).get(0), mine = items(room).get(1);
        assertTrue(first.shown);
        assertEquals(10004, first.userId);
        assertTrue(first.text.toString(), first.text.toString().contains("Hi all"));
        assertEquals(10003, mine.userId);
        assertTrue(mine.text.toString(), mine.text.toString().contains("Go Mia"));
    }

    /** The bullets on the room's flying layer. */
    private static List<BaseDanmaku> items(View room) {
        View layer = room.findViewById(R.id.kk_vert_danmakuview);
        return layer == null ? java.util.Collections.emptyList() : ReflectionHelpers.getField(layer, "items");
    }
}
