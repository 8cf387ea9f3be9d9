package com.galmeto.meshow.room;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.BackendServer;

/** A voice party sitter's emoji: picked from the bottom bar's emoji popup, it plays on the sitter's seat (61000066). */
@RunWith(RobolectricTestRunner.class)
public class RoomVoicePartyEmojiTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aSittersEmojiPlaysOnItsSeat() throws Exception {
        put("/files/wave.svga");
        server.state.configs.put("multiInteractRoomEmojiConfig", JsonParser.parseString(
                "[{\"id\":1,\"type\":2,\"icon\":\"\",\"animation\":\"" + server.baseUrl + "/files/wave.svga\"}]"));
        server.state.seatRoom(10001, 8, 10002); // the viewer sits on the first seat
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001, 31);
        RecyclerView grid = RoomVoicePartyIncomeTest.seats(fragment);

        fragment.getView().findViewById(R.id.btn_voice_party_emoj).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.kk_voice_party_emoj_rcv).stream()
                .anyMatch(v -> v.isShown() && ((RecyclerView) v).getAdapter().getItemCount() == 1));
        RecyclerView emojis = (RecyclerView) RoomEnterTest.windowView(R.id.kk_voice_party_emoj_rcv);
        RoomVoicePartyIncomeTest.layout(emojis);
        emojis.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the room hears it, and the sitter's seat plays the emoji's animation (type 2: twice)
        SVGAImageView seatEmoji = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emoj_svga_v);
        RoomEnterTest.await(() -> seatEmoji.getLoops() == 2 && seatEmoji.getCallback() != null);
    }

    /** Stores a two-frame SVGA movie on the backend at that path. */
    private static void put(String path) throws Exception {
        ByteArrayOutputStream movie = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(movie)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":10,\"height\":10},\"fps\":20,\"frames\":2},\"images\":{},\"sprites\":[]}".getBytes("UTF-8"));
        }
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl + path).openConnection();
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/octet-stream");
        put.getOutputStream().write(movie.toByteArray());
        put.getResponseCode();
    }
}
