package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The props of a PK on the broadcast (PkPropsPanel as its PropsPopup). */
@RunWith(RobolectricTestRunner.class)
public class PkPropsTest {
    /** The PK's start asks for its props (one of each for the actor): a prop used is spent, both rooms hear it acts on its side, the chat tells it. */
    @Test
    public void theActorUsesAPkProp() throws Exception {
        Activity room = GoLiveTest.live(10003, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        List<String> kaisRoom = GoLiveTest.viewer(10004, 10001);
        HappyPkControllerTest.match(room, 10004);
        await(() -> room.findViewById(R.id.pkprop_icon).isShown());
        room.findViewById(R.id.pkprop_icon).performClick();
        RecyclerView props = (RecyclerView) inWindow(room, R.id.pk_props_rv);
        props.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        props.layout(0, 0, 720, 200);
        props.getChildAt(0).findViewById(R.id.pk_props_body).performClick();
        assertTrue(GoLiveTest.heard(kaisRoom, "\"MsgTag\":10010431", "\"userId\":10003", "\"propId\":1", "\"actorId\":10003"));
        await(() -> "0".contentEquals(((TextView) props.getChildAt(0).findViewById(R.id.pk_props_num_tv)).getText()));
        await(() -> RoomEnterTest.shows(room.getWindow().getDecorView(), "Double")); // the broadcast's chat tells it
    }
}
