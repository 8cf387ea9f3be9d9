package com.galmeto.meshow.main.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.RoomNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BlackListPresenterTest {

    static class Recorder implements BlackListView {
        ArrayList<RoomNode> nodes;
        boolean empty, refreshed;

        public void showError(long resultCode, boolean loadMore) {
        }

        public void showBlackList(ArrayList<RoomNode> nodes, int totalPage, boolean loadMore) {
            this.nodes = nodes;
        }

        public void refresh() {
            refreshed = true;
        }

        public void showEmpty(boolean loadMore) {
            empty = true;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsTheBlockedUsersAndTakesOneOff() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        CallbackRegistry.init2();
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        server.state.user(10002).blocked.add(10003L);
        BlackListPresenter presenter = new BlackListPresenter();
        presenter.attachContext(RuntimeEnvironment.getApplication());
        Recorder view = new Recorder();
        presenter.attachView(view);

        presenter.loadBlackList(1, 20, false);
        await(() -> view.nodes != null || view.empty);
        assertEquals(10003, view.nodes.get(0).userId);

        presenter.removeFromBlackList(10003);
        await(() -> view.refreshed);
        assertTrue(server.state.user(10002).blocked.isEmpty());

        view.nodes = null;
        presenter.loadBlackList(1, 20, false);
        await(() -> view.nodes != null || view.empty);
        assertTrue(view.empty);
    }
}
