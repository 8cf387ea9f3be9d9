package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.WalletBalanceParser;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SocketEventDispatcher;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.FeatureBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GiftPanelTest extends FeatureBackend {
    /** The last value each room socket callback brought, by callback name. */
    private final Map<String, Object> events = new ConcurrentHashMap<>();

    /** The room's socket listener, as the room registers it; gift and balance messages are kept. */
    private SocketEventDispatcher roomListener() {
        SparseArray<MessageListener> adapters = new SparseArray<>();
        adapters.put(0, new DelegatingListener((MessageListener) Proxy.newProxyInstance(
                MessageListener.class.getClassLoader(), new Class<?>[]{MessageListener.class},
                (proxy, method, args) -> {
                    Object arg = args == null || args.length == 0 ? "" : args[0];
                    if (arg instanceof GiftSendMessage) {
                        arg = ((GiftSendMessage) arg).getGiftName();
                    } else if (arg instanceof WalletBalanceParser) {
                        arg = ((WalletBalanceParser) arg).getLeftMoney();
                    }
                    events.put(method.getName(), arg == null ? "" : arg);
                    return method.getReturnType() == boolean.class ? false : null;
                })));
        return new SocketEventDispatcher() {
            @Override
            public SparseArray<MessageListener> getListeners() {
                return adapters;
            }
        };
    }

    /** A signed-in viewer opens the gift panel in a room, picks a gift and sends it: the backend
     * takes its price from the balance and the room is told of the gift. */
    @Test
    public void sendingAGiftLowersTheBalanceAndReachesTheRoom() throws Exception {
        CallbackRegistry.init(); // as MeshowApp does at start
        String request = URLEncoder.encode("{\"FuncTag\":40000022,\"up\":\"gift-test\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + request).openStream()) {
            JSONObject login = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            CommonSetting.getInstance().setCurrentUserId(login.getLong("userId"));
            CommonSetting.getInstance().setToken(login.getString("token"));
            server.state.user(login.getLong("userId")).money = 1000; // a new account has no coins
        }
        // Entering a room loads the gift list and connects the room socket.
        AppUtils.loadGiftList();
        SocketManager.getPullInstance().connectPullWithListener(10001, 1, server.socketUrl + "/room/10001", roomListener());
        waitFor("onRoomInfo");
        for (int i = 0; i < 3000 && !GiftManager.getInstance().isEnabled(); i++) {
            idle(10);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The part of the vertical room's layout the gift panel works in: its combo rows.
        FrameLayout root = new FrameLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.kk_vs_stub_vert_gift_combo, root);
        activity.setContentView(root);
        // The room's controller sends what the panel asks for on the room socket.
        RoomCallback room = new RoomCallback() {
            @Override
            public void sendMessage(String msg) {
                SocketManager.getInstance().sendText(msg);
            }
        };
        GiftGuidePop panel = new GiftGuidePop(activity, root, new PanelHost() {
        }, new PopupHelper(root), null, 10001, 1, room);
        RoomInfo3 info = new RoomInfo3();
        info.setUserId(10001);
        info.setNickName("Mia");
        panel.onRoomLoaded(info);
        // The room's "send a gift to the actor" (BaseMeshowVertFragment.sendGiftTo).
        panel.setGiftTarget(10001, "Mia", null);
        idle(500);
        View pop = panel.popup.getPopupWindow().getContentView();
        // The viewer taps the first gift of the first page.
        GridView page = find(pop, GridView.class);
        page.getAdapter().getView(0, null, page).performClick();
        pop.findViewById(R.id.send_gift_btn).performClick();

        assertEquals("Rose", waitFor("onGiftSend"));
        assertEquals(990L, waitFor("onWalletBalance"));
    }

    private Object waitFor(String name) throws InterruptedException {
        for (int i = 0; i < 3000 && !events.containsKey(name); i++) {
            idle(10);
        }
        return events.get(name);
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
    }
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
