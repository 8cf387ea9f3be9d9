package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.FragmentFactory.TypeElevenFragment;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.MainBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomEntryTest extends FeatureBackend {

    /** A signed-in viewer enters a room from the app's room intent: the fragment factory's
     * vertical room opens, its socket connects, and a line typed in the room's chat input comes
     * back over the socket into the room's chat list. */
    @Test
    public void roomIntentOpensTheRoomWhoseChatInputReachesItsChatList() throws Exception {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        CallbackRegistry.init(); // as MeshowApp does at start
        String request = URLEncoder.encode("{\"FuncTag\":40000022,\"up\":\"room-entry\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + request).openStream()) {
            JSONObject login = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            CommonSetting.getInstance().setCurrentUserId(login.getLong("userId"));
            CommonSetting.getInstance().setToken(login.getString("token"));
        }
        Intent intent = AppUtils.createRoomIntent(KKCommonApplication.getInstance(), 10001, 10001, 1, 1, "test");
        KKRoomActivity room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup().get();

        assertTrue(room.getSupportFragmentManager().getFragments().get(0) instanceof TypeElevenFragment);
        assertTrue(waitFor(() -> SocketManager.hasInstance() && SocketManager.getInstance().isConnected()));

        // The room's chat input (the chat panel's, inflated once the room is entered) sends a
        // line; it comes back over the socket into the chat list.
        assertTrue(waitFor(() -> room.findViewById(R.id.chat_list) != null));
        ((EditText) room.findViewById(R.id.chat_edit)).setText("hello room");
        MainBackend.awaitTapThrottle();
        room.findViewById(R.id.send_btn).performClick();
        assertTrue(waitFor(() -> ((ListView) room.findViewById(R.id.chat_list)).getAdapter().getCount() > 0));
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
