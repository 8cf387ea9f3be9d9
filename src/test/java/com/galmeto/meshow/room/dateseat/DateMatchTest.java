package com.galmeto.meshow.room.dateseat;

import static com.galmeto.meshow.room.RoomEnterTest.await;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.BackendServer;

/**
 * A date as a viewer: the actor's video shows the date seats, the viewer taps one and the actor lets
 * him on; when the actor's live ends, two who sat then and pick each other (61100006) are a match:
 * the room hears the pair (61100000) and plays the date success (DateSuccessControl) for them. Its
 * own class, as SeatSelectTest: a second date room opened after a date closed in the same class
 * does not connect.
 */
@RunWith(RobolectricTestRunner.class)
public class DateMatchTest {

    @Test
    public void aViewerSeatedByTheActorAndASitterWhoPickEachOtherWhenTheLiveEndsPlayTheDateSuccess() throws Exception {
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
            CommonSetting.getInstance().setPhoneNumWithCode("13800000000"); // dates need a bound phone
            // the actor's phone: on the air in its room, and in the date's RTC channel (of the room's type, 25) sending its video
            List<String> heard = new CopyOnWriteArrayList<>();
            WebSocketClient actor = RoomEnterTest.viewer(server, 10001, 10001, heard::add);
            actor.send("{\"MsgTag\":10010210,\"screenType\":1,\"roomSource\":14}");
            await(() -> heard.stream().anyMatch(m -> m.contains("\"MsgTag\":10010250") && m.contains("\"a\":1")));
            URI channel = URI.create(server.baseUrl + "/rtc/" + Backend.rtcChannel(10001, 25) + "?uid=10001&video=1");
            HttpClient.newHttpClient().send(HttpRequest.newBuilder(channel).build(), HttpResponse.BodyHandlers.ofString());
            GridView seats = DateRoomTest.open(server, 10003); // Zoe sits on the first seat
            WebSocketClient zoe = RoomEnterTest.viewer(server, 10001, 10003);

            // the actor's video arrives: the seats show, and the viewer taps the empty one next to Zoe's
            await(() -> seats.isShown() && seats.getChildCount() > 1);
            seats.getChildAt(1).findViewById(R.id.avatar).performClick();
            await(() -> server.state.micRequested(10001, 10002));
            actor.send("{\"MsgTag\":61000007,\"userId\":10002}");
            await(() -> "Leo".equals(((TextView) seats.getAdapter().getView(1, null, seats).findViewById(R.id.guest_name)).getText().toString()));
            actor.closeBlocking(); // the date's host ends the live: the date room closes

            await(() -> RoomEnterTest.windowView(R.id.ok_btn) != null);
            zoe.send("{\"MsgTag\":61100006,\"userId\":10002}"); // Zoe picks the viewer
            View pop = RoomEnterTest.windowView(R.id.ok_btn).getRootView();
            GridView grid = pop.findViewById(R.id.grid_view);
            grid.getAdapter().getView(0, null, grid).performClick(); // the viewer picks Zoe (the first seat) back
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
