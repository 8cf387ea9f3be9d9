package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.room.struct.PlayItem;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Posters: the actor's posters show with their review state; an approved one becomes the room's cover. */
@RunWith(RobolectricTestRunner.class)
public class PostersListActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    private static ListView menu(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = menu(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void approvedPosterBecomesTheCover() throws Exception {
        server.state.addPoster(10001, "/files/p1.jpg", 4);
        long approved = server.state.addPoster(10001, "/files/p2.jpg", 2);
        server.state.addPoster(10001, "/files/p3.jpg", 1);
        MainBackend.signIn(server, 10001);
        // as the room manager's poster entry opens it
        PostersListActivity screen = Robolectric.buildActivity(PostersListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostersListActivity.class)).setup().get();
        GridView grid = screen.findViewById(R.id.posters_list);
        View second = grid.getAdapter().getView(1, null, grid);
        MainBackend.await(() -> ((PlayItem) grid.getAdapter().getView(1, second, grid).findViewById(R.id.poster_layout).getTag()) != null);
        View posterLayout = second.findViewById(R.id.poster_layout);
        assertEquals(approved, ((PlayItem) posterLayout.getTag()).roomId);

        posterLayout.performClick();
        ListView actions = menu(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // "Set as cover"
        View setCover = actions.getAdapter().getView(0, null, actions);
        (setCover instanceof TextView ? setCover : ((ViewGroup) setCover).getChildAt(0)).performClick();
        MainBackend.await(() -> server.state.posters.get(10001L).get(1).get("state").getAsInt() == 4);

        assertEquals(4, server.state.posters.get(10001L).get(1).get("state").getAsInt());
        assertEquals(2, server.state.posters.get(10001L).get(0).get("state").getAsInt());
        MainBackend.await(() -> ((PlayItem) posterLayout.getTag()).count == 4);
        assertEquals(screen.getString(R.string.kk_cover_poster),
                ((TextView) grid.getAdapter().getView(1, second, grid).findViewById(R.id.state)).getText().toString());
    }
}
