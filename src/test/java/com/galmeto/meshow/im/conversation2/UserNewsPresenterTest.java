package com.galmeto.meshow.im.conversation2;

import static org.junit.Assert.assertEquals;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.im.groupview.DynamicListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/**
 * Group dynamics (GroupDynamicActivity's presenter): the group's news, newest first, page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class UserNewsPresenterTest {

    @Test
    public void pagesTheGroupsNewsNewestFirst() throws Exception {
        BackendServer server = RoomEnterTest.server();
        MainBackend.signIn(server, 10001);
        for (int i = 1; i <= 12; i++) {
            server.state.publish(10001 + i % 2, 7, "post " + i);
        }
        server.state.publish(10001, 8, "elsewhere");

        List<String> pages = new ArrayList<>();
        UserNewsPresenter presenter = new UserNewsPresenter();
        presenter.attachView(new DynamicListView() {
            @Override
            public void renderList(List<TaggedValue> data, boolean loadMore, boolean lastPage) {
                UserNews first = (UserNews) data.get(0).value;
                pages.add(data.size() + " from '" + first.content + "' by " + first.nickname
                        + (loadMore ? " more" : "") + (lastPage ? " last" : ""));
            }

            @Override
            public void showError(String msg) {
                pages.add("error " + msg);
            }
        });
        presenter.loadUserNews(7, 0, 10, false);
        await(pages, 1);
        presenter.loadUserNews(7, 10, 10, true);
        await(pages, 2);

        assertEquals("[10 from 'post 12' by Mia, 2 from 'post 2' by Mia more last]", pages.toString());
    }

    private static void await(List<String> pages, int size) throws InterruptedException {
        for (int i = 0; i < 600 && pages.size() < size; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
