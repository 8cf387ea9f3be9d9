package com.galmeto.meshow.room.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.RoomListParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.GuardParser;
import com.galmeto.meshow.room.sns.httpparser.LoginParser2;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;
import com.galmeto.meshow.room.sns.httpparser.ReceiveTypeParser;
import com.galmeto.meshow.room.sns.httpparser.RoomDetailParser;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RoomRequestsTest extends FeatureBackend {
    /** Submits the request as the room does and waits for its callback on the main thread. */
    private UserProfileParser card(long userId) throws InterruptedException {
        CallbackRegistry.init();
        AtomicReference<UserProfileParser> reply = new AtomicReference<>();
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(RuntimeEnvironment.getApplication(), userId, false, reply::set));
        for (int i = 0; i < 3000 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return reply.get();
    }

    @Test
    public void theActorCardOfARoomIsFetchedAndParsed() throws Exception {
        UserProfileParser actor = card(10001);
        assertTrue(actor.isSuccess());
        assertEquals(10001, actor.userInfo.getUserId());
        assertEquals("Mia", actor.userInfo.getNickName());
        assertEquals(3, actor.userInfo.actorLevel);
    }

    @Test
    public void anUnknownUserReachesTheCallbackAsAFailure() throws Exception {
        assertFalse(card(424242).isSuccess());
    }

    @Test
    public void aRoomSearchPostsTheMatchingLiveRooms() throws Exception {
        AtomicReference<MessageEvent> found = new AtomicReference<>();
        String key = EventBus2.getInstance().register(e -> {
            if (e.getType() == 10002008) found.set(e);
        });
        // as the room search screen asks the room API
        HttpManager2.getInstance().searchRoom("zo");
        for (int i = 0; i < 3000 && found.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        EventBus2.getInstance().unregister(key);
        assertEquals(0, found.get().getResultCode());
        List<RoomNode> rooms = (List<RoomNode>) found.get().getData();
        assertEquals(1, rooms.size());
        assertEquals(10003, rooms.get(0).roomId);
    }

    @Test
    public void theCityPageListsTheLiveRoomsWithNoChannelSet() throws Exception {
        CallbackRegistry.init();
        AtomicReference<RoomListParser> reply = new AtomicReference<>();
        // as the home page's city tab asks for its rooms (ChannelCityModel)
        TaskDispatcher.getInstance().submit(new RoomFilterRequest(reply::set, null, null, 0, 20));
        for (int i = 0; i < 3000 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(reply.get().isSuccess());
        assertFalse(reply.get().getRooms().isEmpty());
    }

    @Test
    public void commentNoticesFillTheFieldsTheNoticeListReads() {
        MessageBoxParser parser = new MessageBoxParser(3);
        assertEquals(0, parser.parse("{\"TagCode\":\"00000000\",\"pathPrefix\":\"http://img/\",\"messageList\":[{\"id\":7,"
                + "\"msgtime\":1700000000,\"isnew\":1,\"nickname\":\"Leo\",\"portrait_path\":\"a.png\",\"userId\":10002,"
                + "\"message\":\"nice\",\"newsId\":55,\"commentContent\":\"hello\"}]}"));
        OrderInfo notice = parser.userMessages.get(0);
        assertEquals(7, notice.orderId);
        assertEquals(1700000000L, notice.userId);
        assertEquals(1, notice.orderType);
        assertEquals("Leo", notice.orderName);
        assertEquals("http://img/a.png", notice.orderStatus);
        assertEquals("nice", notice.orderNote);
        assertEquals(55, notice.createTime);
    }

    @Test
    public void guardsWithoutPricesAreNotOffered() {
        GuardParser parser = new GuardParser();
        assertEquals(0, parser.parse("{\"TagCode\":\"0\",\"guardInfos\":[{\"guardId\":1,\"guardName\":\"Gold\","
                + "\"priceList\":[{\"period\":1,\"extraDays\":3,\"orgPrice\":900,\"nowPrice\":800}]},{\"guardId\":2}]}"));
        assertEquals(1, parser.guardInfos.size());
        assertEquals(1, parser.guardInfos.get(0).getGender());
        assertEquals(800, parser.guardInfos.get(0).getPositions().get(0).getZ());
    }

    @Test
    public void theProgramListShowsEachActsOwnStartAndEndTime() {
        RoomDetailParser parser = new RoomDetailParser();
        assertEquals(0, parser.parse("{\"TagCode\":\"0\",\"roomId\":10001,\"roomActList\":[{\"actorId\":10002,"
                + "\"startTime\":1700000000000,\"endTime\":1700003600000,\"status\":0,\"nickname\":\"Leo\"}]}"));
        assertEquals(1700000000000L, parser.actList.get(0).startTimeMs);
        assertEquals(1700003600000L, parser.actList.get(0).endTimeMs);
    }

    @Test
    public void aSignInOfAUserWithoutPasswordIsStoredAsHavingNone() {
        AppSettings.getInstance().setHasPassword(true);
        assertEquals(0, new LoginParser2().parse("{\"TagCode\":\"0\",\"userId\":10001,\"token\":\"t\",\"noPwd\":true}"));
        assertFalse(AppSettings.getInstance().hasPassword());
    }

    @Test
    public void aConfigReplyThatIsNotJsonIsNotTakenAsSuccess() {
        assertNotEquals(0, new ReceiveTypeParser().parse("<html>502 Bad Gateway</html>"));
    }
}
