package com.galmeto.meshow.room.multiple;

import static com.galmeto.meshow.room.multiple.MultipleVideoSeatsTest.await;

import android.Manifest;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MultipleVideoCameraTest {

    /** A viewer seated on a multi-video seat joins the room's RTC channel when its live starts: his camera shows on his seat. */
    @Test
    public void aSeatedViewerPublishesHisCameraOnHisSeat() throws Exception {
        BackendServer server = com.galmeto.meshow.room.RoomEnterTest.server();
        server.state.seatRoom(10001, 6, 10001, 10002); // the host's seat, then the viewer
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        RecyclerView grid = MultipleVideoSeatsTest.open(server);
        await(() -> hasSurface((ViewGroup) grid.findViewHolderForAdapterPosition(1).itemView));
    }

    private static boolean hasSurface(ViewGroup seat) {
        for (int i = 0; i < seat.getChildCount(); i++) {
            if (seat.getChildAt(i) instanceof SurfaceView) {
                return true;
            }
        }
        return false;
    }
}
