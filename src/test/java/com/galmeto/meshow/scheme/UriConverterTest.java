package com.galmeto.meshow.scheme;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An app link to a room, as a shared link carries it, becomes the room's route. */
@RunWith(RobolectricTestRunner.class)
public class UriConverterTest {
    @Test
    public void aSharedRoomLinkBecomesTheRoomRoute() {
        Uri room = new UriConverter().convert(Uri.parse("https://m.stream.example/?roomFrom=10002"));
        assertEquals("https://m.stream.example/KKCommon/room?roomId=10002", room.toString());
    }
}
