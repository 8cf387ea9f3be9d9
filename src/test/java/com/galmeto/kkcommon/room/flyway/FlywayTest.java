package com.galmeto.kkcommon.room.flyway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLES20;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser2.FlyWayParser;
import com.galmeto.kkcommon.sns.parser2.GiftMessageParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FlywayTest {

    @Test
    public void aGiftRunwayMessageQueuesItsItemAndShowsTheRunway() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject gift = new JSONObject().put("type", 1).put("roomId", 10001).put("count", 9).put("valueType", 2)
                .put("sUser", new JSONObject().put("userId", 5).put("nickname", "Ann").toString())
                .put("dUser", new JSONObject().put("userId", 10001).put("nickname", "Mia").toString())
                .put("gift", new JSONObject().put("giftId", 3).put("giftName", "Crown").toString());
        JSONObject other = new JSONObject().put("type", 9);
        FlyWayParser parser = new FlyWayParser(activity, new JSONObject()
                .put("MsgList", new JSONArray().put(gift).put(other).toString()));
        parser.parseMsgList();
        // Only the gift entry becomes a runway item; valueType 2 makes it type 4.
        assertEquals(1, parser.getFlyWayList().size());
        MarqueeItem item = parser.getFlyWayList().get(0);
        assertEquals(4, item.getType());
        assertEquals(10001L, (long) item.getId());

        // Laid out as the room's top panel lays out its runway.
        FrameLayout runwayLayout = new FrameLayout(activity);
        MarqueeView runway = new MarqueeView(activity);
        runwayLayout.addView(runway);
        activity.setContentView(runwayLayout);
        runway.setMarqueeType(1);
        runway.setLayout(runwayLayout);
        List<String> shown = new ArrayList<>();
        runway.setRunwayListener(new MarqueeView.RunwayListener() {
            @Override
            public void onShow() {
                shown.add("show");
            }

            @Override
            public void onHide() {
                shown.add("hide");
            }
        });
        runway.addItem(item, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, runway.getVisibility());
        assertTrue(shown.contains("show"));
        assertTrue(ItemQueue.getInstance().getItems().contains(item));

        // Leaving the room empties the queue.
        runway.release();
        assertEquals(0, ItemQueue.getInstance().getItems().size());
    }

    @Test
    public void anItemThatWidensMovesTheNextAppendedItemByItsGrowthOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONArray msgs = new JSONArray();
        for (int i = 0; i < 4; i++) {
            msgs.put(new JSONObject().put("type", 1).put("roomId", 10001 + i).put("count", 1)
                    .put("sUser", new JSONObject().put("userId", 5).put("nickname", "Ann").toString())
                    .put("dUser", new JSONObject().put("userId", 10001).put("nickname", "Mia").toString())
                    .put("gift", new JSONObject().put("giftId", 3).put("giftName", "Crown").toString()));
        }
        FlyWayParser parser = new FlyWayParser(activity, new JSONObject().put("MsgList", msgs.toString()));
        parser.parseMsgList();
        List<MarqueeItem> items = parser.getFlyWayList();

        MarqueeRenderer renderer = new MarqueeRenderer(null, activity);
        renderer.append(items.get(0));
        renderer.append(items.get(1));
        renderer.append(items.get(2));
        float third = items.get(2).getX();
        float thirdWidth = items.get(2).getWidth();
        // The first item's icon arrives and widens it by 30 while three items are queued.
        renderer.onWidthChanged((FlywayItem) items.get(0), 30);
        renderer.append(items.get(3));
        float gap = items.get(1).getX() - items.get(0).getX() - items.get(0).getWidth();
        assertEquals(third + 30 + thirdWidth + gap, items.get(3).getX(), 0.01f);
    }

    @Test
    public void aTapOnAGiftSenderReportsTheSendersNickname() throws Exception {
        GiftMessageParser gift = new GiftMessageParser(new JSONObject().put("sUserId", 5).put("sNickname", "Ann")
                .put("dUserId", 10001).put("dNickname", "Mia").put("giftId", 3).put("count", 1));
        gift.parseBody();
        List<String> senders = new ArrayList<>();
        new FlywayListener.ListenerDispatcher((sender, userId, isVip, info) -> senders.add(sender + " " + userId))
                .dispatch(gift.getSender());
        assertEquals("[Ann 5]", senders.toString());
    }

    @Test
    @Config(shadows = FlywayTest.DeletedTextures.class)
    public void anItemThatScrollsOffDeletesItsTexture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlyWayParser parser = new FlyWayParser(activity, new JSONObject().put("MsgList", new JSONArray()
                .put(new JSONObject().put("type", 1).put("roomId", 10001).put("count", 1)
                        .put("sUser", new JSONObject().put("userId", 5).put("nickname", "Ann").toString())
                        .put("dUser", new JSONObject().put("userId", 10001).put("nickname", "Mia").toString())
                        .put("gift", new JSONObject().put("giftId", 3).put("giftName", "Crown").toString()))
                .toString()));
        parser.parseMsgList();
        FlyWayRenderer renderer = new FlyWayRenderer(activity);
        renderer.append(parser.getFlyWayList().get(0));
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        // The item crosses the screen once and is recycled when it has scrolled off.
        for (int frame = 0; frame < 2000 && (frame == 0 || renderer.getCurrentItem() != null); frame++) {
            renderer.onDrawFrame(gl);
        }
        assertEquals(null, renderer.getCurrentItem());
        assertEquals(1, DeletedTextures.deleted.size());
    }

    @Implements(GLES20.class)
    public static class DeletedTextures extends ShadowGLES20 {
        static final List<Integer> deleted = new ArrayList<>();

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            deleted.add(textures[offset]);
        }
    }
}
