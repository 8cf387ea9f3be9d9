package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** My dynamics: the signed-in user's published news, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void myPublishedNewsAreListedNewestFirst() throws Exception {
        server.state.publish(10001, 0, "First show tonight");
        server.state.publish(10002, 0, "Not mine");
        server.state.publish(10001, 0, "Thanks for the roses");
        TopicActivityTest.signIn(server, 10001);

        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        DynamicNewsAdapter list = (DynamicNewsAdapter) ((ListView) mine.findViewById(R.id.hot_dyna_listview)).getAdapter();
        assertEquals("[Thanks for the roses, First show tonight]", TopicActivityTest.texts(list, 2).toString());
    }
}
