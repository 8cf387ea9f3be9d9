package com.galmeto.kkcommon.sns.httpnew.reqtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.CashBagDetailBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.BackendServer;

/** A viewer's cash bag: sent from the send dialog's request, grabbed from the room's bag popup. */
@RunWith(RobolectricTestRunner.class)
public class CashBagTasksTest {
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @Before
    public void setUp() {
        StatisticsSwitch.init(1, false); // as MeshowApp does: sets the request codes
        CallbackRegistry.init();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void as(long userId) {
        CommonSetting.getInstance().setCurrentUserId(userId);
        CommonSetting.getInstance().setToken(server.state.signIn(userId));
    }

    private static <T extends JsonParser> T await(Consumer<AtomicReference<T>> submit) throws InterruptedException {
        AtomicReference<T> reply = new AtomicReference<>();
        submit.accept(reply);
        for (int i = 0; i < 3000 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return reply.get();
    }

    private static SendRedPacketParser send(long amount, int count) throws InterruptedException {
        // as LuckCashBagSendDialog sends it: room, total, count, no coins option, not delayed
        return await(r -> TaskDispatcher.getInstance().submit(new CashBagListTask(RuntimeEnvironment.getApplication(),
                r::set, 10001L, amount, count, 0L, 0, false)));
    }

    private static GenericParser<CashBagDetailBean> grab(String sendId) throws InterruptedException {
        return await(r -> TaskDispatcher.getInstance().submit(new CashBagDetailTask(RuntimeEnvironment.getApplication(),
                10001, sendId, r::set)));
    }

    @Test
    public void aSentBagLeavesTheSendersBalanceAndItsGrabsAddUp() throws Exception {
        server.state.user(10002).money = 5000;
        as(10002);
        assertEquals(3000, send(2000, 2).getMoney());
        assertEquals(3000, server.state.user(10002).money);
        String bag = server.state.bagIds(10001).get(0);

        long before = server.state.user(10003).money;
        as(10003);
        CashBagDetailBean first = grab(bag).getValue();
        assertTrue(first.getAmount > 0 && first.getAmount < 2000);
        assertEquals(before + first.getAmount, server.state.user(10003).money);
        assertEquals(31070002L, grab(bag).getResultCode()); // a second grab only shows the bag

        as(10004);
        CashBagDetailBean last = grab(bag).getValue();
        assertEquals(2000 - first.getAmount, last.getAmount); // the last grab takes the rest
        assertEquals(2, last.getList.size());
        as(10002);
        assertEquals(31070003L, grab(bag).getResultCode()); // nothing left
    }

    @Test
    public void aBagBeyondTheBalanceIsRefused() throws Exception {
        server.state.user(10004).money = 100;
        as(10004);
        assertEquals(5100106L, send(1000, 5).getResultCode());
        assertEquals(100, server.state.user(10004).money);
    }
}
