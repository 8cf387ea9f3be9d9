package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The broadcast's hour rank (HourRankManager): its entrance opens the hour boards, where the actor finds this hour's place. */
@RunWith(RobolectricTestRunner.class)
public class HourRankManagerTest {

    @Test
    public void theEntranceOpensTheBoardsWithTheActorsPlaceThisHour() throws Exception {
        Fragment pushed = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        GoLiveTest.server.state.user(10003).money = 1000;
        GoLiveTest.server.state.giveGift(10003, 10002, 2, 1); // a Heart, 50 coins this hour
        // the top one is asked a second after the live room loads
        await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            HourRankEntranceView entrance = pushed.getView().findViewById(R.id.hour_rank_entrance_v);
            return entrance != null && click(entrance, pushed.getString(R.string.kk_hour));
        });
        await(() -> shown(R.id.my_beans_count_tv, "50") && shown(R.id.my_nick_name_tv, "Leo"));
        // laid out, this hour's actors list the actor, who is live, with its live icon
        await(() -> windows().stream().anyMatch(HourRankManagerTest::liveRow));
    }

    private static boolean liveRow(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 320, 480);
            ImageView icon = v.findViewById(R.id.kk_live_icon_img);
            return icon != null && icon.isShown() && icon.getDrawable() instanceof AnimationDrawable
                    && ((TextView) v.findViewById(R.id.board_item_nick_name_tv)).getText().toString().equals("Leo");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (liveRow(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick() && shown(R.id.my_nick_name_tv, "");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a window (the room or a popup) shows the text in its view of that id. */
    private static boolean shown(int id, String text) {
        return windows().stream().anyMatch(w -> w.findViewById(id) instanceof TextView && w.findViewById(id).isShown()
                && ((TextView) w.findViewById(id)).getText().toString().contains(text));
    }

    private static List<View> windows() {
        return ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
