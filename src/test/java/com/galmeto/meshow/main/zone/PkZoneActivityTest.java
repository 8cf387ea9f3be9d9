package com.galmeto.meshow.main.zone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.main.zone.pkitem.PkZoneItem;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** PK zone: the official matches, the one to come first and the one on now shown live. */
@RunWith(RobolectricTestRunner.class)
public class PkZoneActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void listsTheMatchesOnNowAndToCome() throws Exception {
        long now = System.currentTimeMillis();
        server.state.schedulePk(10001, 10002, now - 300000, now + 300000);
        server.state.schedulePk(10003, 10004, now + 3600000, now + 4200000);
        MainBackend.signIn(server, 10001);
        // as the popular tab's PK quick entry opens it
        PkZoneActivity screen = Robolectric.buildActivity(PkZoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PkZoneActivity.class)).setup().get();
        MainBackend.await(() -> screen.findViewById(R.id.kk_pk_zone_rv) != null);
        BaseQuickAdapter<?, ?> matches = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) screen.findViewById(R.id.kk_pk_zone_rv)).getAdapter();
        MainBackend.await(() -> matches.getData().size() == 2);

        PkZoneItem next = (PkZoneItem) matches.getData().get(0), onNow = (PkZoneItem) matches.getData().get(1);
        assertEquals("Zoe", next.notices.leftActorInfo.nickname);
        assertEquals(1, next.getItemType());
        assertEquals("Mia", onNow.notices.leftActorInfo.nickname);
        assertEquals(0, onNow.getItemType());
    }
}
