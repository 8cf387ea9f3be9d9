package com.galmeto.meshow.room.dateseat;

import static com.galmeto.meshow.room.RoomEnterTest.await;

import android.view.View;
import android.widget.GridView;

import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * When a date room closes, two sitters who pick each other (61100006) are a match: the room hears
 * the pair (61100000) and plays the date success (DateSuccessControl) for them. Its own class, as
 * SeatSelectTest: a second date room opened after a date closed in the same class does not connect.
 */
@RunWith(RobolectricTestRunner.class)
public class DateMatchTest {

    @Test
    public void twoSittersWhoPickEachOtherPlayTheDateSuccess() throws Exception {
        BackendServer server = RoomEnterTest.server();
        // the date success's picture: one friend-room decoration for any number of picks
        server.state.configs.put("newFriendRoomMakeFriend", com.google.gson.JsonParser.parseString(
                "[{\"id\":1,\"name\":\"hands\",\"resource\":\"http://127.0.0.1/hands.png\",\"minCoin\":0,\"maxCoin\":-1,\"version\":1}]"));
        // the picture is on the device already (as if downloaded before), so the room downloads nothing
        DecorItem hands = new DecorItem();
        hands.decorType = "newFriendRoomMakeFriend";
        hands.resourceId = 1;
        hands.imageName = "hands";
        hands.version = 1;
        File picture = new File(hands.resolveImagePath());
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), Base64.getDecoder().decode(ONE_PIXEL_PNG));
        try {
            GridView seats = DateRoomTest.open(server, 10002, 10003); // the viewer and Zoe sit
            WebSocketClient zoe = RoomEnterTest.viewer(server, 10001, 10003);
            WebSocketClient actor = RoomEnterTest.viewer(server, 10001, 10001);
            actor.closeBlocking(); // the date's host leaves: the date room closes

            await(() -> RoomEnterTest.windowView(R.id.ok_btn) != null);
            zoe.send("{\"MsgTag\":61100006,\"userId\":10002}"); // Zoe picks the viewer
            View pop = RoomEnterTest.windowView(R.id.ok_btn).getRootView();
            GridView grid = pop.findViewById(R.id.grid_view);
            grid.getAdapter().getView(1, null, grid).performClick(); // the viewer picks Zoe back
            pop.findViewById(R.id.ok_btn).performClick();

            // they picked each other: the room plays the date success for the pair
            await(() -> seats.getRootView().findViewById(R.id.text_anim_root) != null);
            zoe.closeBlocking();
        } finally {
            picture.delete();
            server.state.configs.put("newFriendRoomMakeFriend", new com.google.gson.JsonArray());
        }
    }

    /** A 1x1 PNG. */
    private static final String ONE_PIXEL_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

}
