package com.galmeto.kkcommon.okhttp;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.CountResponse;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.okhttp.bean.RoomSocketRes;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ApiManagerTest {
    /**
     * One server for the class. RetrofitManager and ApiManager take the base address once per
     * process, as the app does; other test classes of this JVM may have bound them to their own
     * server, so they are built afresh here.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        for (Class<?> singleton : new Class<?>[]{ApiManager.class, RetrofitManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("kk.server");
        server.stop();
    }

    /** Waits on the main thread, where RetrofitManager delivers, for onSuccess or onError. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    public static <T> ApiCallback<T> into(AtomicReference<Object> result) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onError(long err, String msg) {
                result.set(err + ":" + msg);
            }
        };
    }

    @Test
    public void followCheckIsAnsweredFromTheServersState() throws Exception {
        server.state.user(10002).follows.add(10001L);
        AtomicReference<Object> result = new AtomicReference<>();

        ApiManager.getInstance().getWhetherFollowed(10002, 10001, into(result));

        assertEquals(1, ((CountResponse) await(result)).count);
    }

    @Test
    public void roomSocketAddressIsLookedUpOnTheSocketDomain() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();

        // The call carries the urlName header that BaseUrlInterceptor routes to DOMAIN_SOCKET.
        ApiManager.getInstance().getSocketAddress(10001, false, into(result));

        RoomSocketRes res = (RoomSocketRes) await(result);
        assertEquals(server.socketUrl + "/room/10001", res.ws);
        assertEquals(10001, res.roomId);
    }

    @Test
    public void serverErrorCodeReachesOnErrorWithItsMessage() throws Exception {
        CommonSetting.getInstance().setToken("expired");
        AtomicReference<Object> result = new AtomicReference<>();

        ApiManager.getInstance().setExchangePassword("secret", this.<BaseResponse>into(result));

        assertEquals("30001005:" + ErrorCodes.getErrorMessage(30001005), await(result));
    }

    @Test
    public void aFriendsListWithFriendsCanTravelAsASerializableExtra() throws Exception {
        server.state.user(10001).follows.add(10002L);
        server.state.user(10002).follows.add(10001L);
        AtomicReference<Object> result = new AtomicReference<>();

        ApiManager.getInstance().getFriendsList(10001, 1, 10, into(result));

        FriendsListBean friends = (FriendsListBean) await(result);
        assertEquals(1, friends.friendsList.size());
        Bundle extras = new Bundle();
        extras.putSerializable("friends", friends);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.recycle();
    }
}
