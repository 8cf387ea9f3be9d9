package com.galmeto.meshow.goldtask;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.OkHttpManager;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.Backend;
import java.util.List;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My tasks (the page, and the room's play menu entry): a done task's reward is taken once and adds its gold to the balance. */
@RunWith(RobolectricTestRunner.class)
public class GoldTaskActivityTest extends FeatureBackend {
    @Test
    public void aDoneTasksRewardIsTakenIntoTheGoldBalance() throws Exception {
        server.state.user(10003).money = 100;
        server.state.giveGift(10003, 10001, 1, 1);
        signIn(10003);

        // the task list is answered before the first layout builds the task page
        ActivityController<GoldTaskActivity> screen = Robolectric.buildActivity(GoldTaskActivity.class).create();
        Dispatcher calls = OkHttpManager.getInstance().getClient().dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        Activity tasks = screen.start().resume().visible().get();
        View root = tasks.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        list.scrollToPosition(2);
        await(() -> row(root, "Send a gift") != null);
        TextView take = row(root, "Send a gift").findViewById(R.id.take_btn);
        assertEquals(tasks.getString(R.string.kk_take), take.getText().toString());
        // the row shows the gold its reward brings
        TextView amount = row(root, "Send a gift").findViewById(R.id.gole_num);
        assertEquals("+50", amount.getText().toString());
        assertTrue(amount.isShown());

        take.performClick();
        TextView balance = tasks.findViewById(R.id.gole_num);
        await(() -> "50".equals(balance.getText().toString()));
        assertEquals(50L, (long) server.state.goldCoins.get(10003L));
        assertEquals("50", balance.getText().toString());
    }

    @Test
    public void theRoomsPlayMenuOpensMyTasks() throws Exception {
        View room = RoomEnterTest.enter(server, 10003, 10001).getView();
        room.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        String myTasks = room.getContext().getString(R.string.kk_my_tasks);
        ArrayList<View> entry = new ArrayList<>();
        topWindow().findViewsWithText(entry, myTasks, View.FIND_VIEWS_WITH_TEXT);
        // the task list is answered before the pop's page is built: the tap waits at its first request (after the menu
        // has closed), then at adding the pop's window until the answers are in, as a slow window add would leave it
        Dispatcher calls = OkHttpManager.getInstance().getClient().dispatcher();
        Object windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mLock");
        Thread tap = Thread.currentThread();
        hold(OkHttpManager.getInstance(), tap, () -> hold(windows, tap,
                () -> waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0)));
        entry.get(0).performClick();
        // the three tasks (the daily sign-in is kept apart from them)
        RecyclerView[] list = new RecyclerView[1];
        await(() -> (list[0] = topWindow().findViewById(R.id.recycler_view)) != null && list[0].getAdapter().getItemCount() == 3);
        assertEquals(3, list[0].getAdapter().getItemCount());
        list[0].scrollToPosition(2);
        await(() -> row(topWindow(), "Follow a host") != null);
        assertEquals(true, row(topWindow(), "Follow a host") != null);
    }

    /** The second tab of My tasks lists the props on sale for gold (51030108); one is bought while the gold lasts (51030109). */
    @Test
    public void thePropTabListsThePropsOnSaleForGold() throws Exception {
        server.state.goldProps.put(31L, new Backend.GoldProp(31, "Golden car", 300, 7));
        server.state.goldCoins.put(10003L, 350L);
        signIn(10003);
        GoldTaskActivity tasks = Robolectric.buildActivity(GoldTaskActivity.class).setup().get();
        View tab = tasks.findViewById(R.id.txt_sign_in);
        assertTrue(tab.isShown());
        tab.performClick();

        RecyclerView props = tasks.findViewById(R.id.rv_list);
        await(props::isShown);
        props.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        props.layout(0, 0, 1080, 1920);
        assertTrue(RoomEnterTest.shows(props, "Golden car"));
        assertTrue(RoomEnterTest.shows(props, tasks.getString(R.string.kk_ig_price, "300")));
        assertTrue(RoomEnterTest.shows(props, tasks.getString(R.string.kk_ig_VaildDay, "7")));

        props.findViewById(R.id.tv_exchange).performClick();
        TextView balance = tasks.findViewById(R.id.gole_num);
        await(() -> "50".equals(balance.getText().toString()));
        assertEquals("50", balance.getText().toString());
        assertEquals(50L, (long) server.state.goldCoins.get(10003L));
        assertTrue(server.state.goldPropsHeld.get(10003L).containsKey(31L));
        // the second costs more than is left
        props.findViewById(R.id.tv_exchange).performClick();
        await(() -> tasks.getString(R.string.kk_Exchange_insufficient).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tasks.getString(R.string.kk_Exchange_insufficient), ShadowToast.getTextOfLatestToast());
        assertEquals(50L, (long) server.state.goldCoins.get(10003L));
    }

    /** The rule icon, hidden on the prop tab, comes back on the task tab, so the rules can be opened again. */
    @Test
    public void theRuleIconComesBackOnTheTaskTab() throws Exception {
        signIn(10003);
        GoldTaskActivity tasks = Robolectric.buildActivity(GoldTaskActivity.class).setup().get();
        tasks.findViewById(R.id.txt_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        tasks.findViewById(R.id.txt_task).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tasks.findViewById(R.id.task_rule).isShown());
    }

    /** Holds lock on a thread of its own until the tap's thread waits for it, then runs then and lets go; returns once lock is held. */
    private static void hold(Object lock, Thread tap, Runnable then) {
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (lock) {
                held.countDown();
                waitFor(() -> {
                    ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(tap.getId());
                    return info.getLockInfo() != null && info.getLockInfo().getIdentityHashCode() == System.identityHashCode(lock);
                });
                then.run();
            }
        }).start();
        waitFor(() -> held.getCount() == 0);
    }

    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    /** The app's newest window (the popup opened last). */
    private static View topWindow() {
        List<View> windows = ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
        return windows.get(windows.size() - 1);
    }

    /** The task row whose text is the given one. */
    private static View row(View v, String text) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            View content = g.findViewById(R.id.task_content);
            if (content instanceof TextView && g.findViewById(R.id.take_btn) != null
                    && text.equals(((TextView) content).getText().toString()) && content.getParent() == g) {
                return g;
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = row(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
