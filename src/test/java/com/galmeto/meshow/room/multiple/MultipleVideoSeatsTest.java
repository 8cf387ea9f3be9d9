package com.galmeto.meshow.room.multiple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.message.GuestListParser2;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class MultipleVideoSeatsTest {

    @Test
    public void theSeatListFillsTheGridAndAViewerAsksForASeat() throws Exception {
        CommonSetting.getInstance().setCurrentUserId(10005);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.kk_meshow_vert_multiple_video_fragment);
        View root = activity.findViewById(android.R.id.content);
        List<String> sent = new ArrayList<>();
        RoomCallback room = new RoomCallback() {
            @Override
            public void sendMessage(String msg) {
                sent.add(msg);
            }
        };
        // as MultiVideoRoomFragment builds its seat manager (loading mode 2, video seats)
        RoomGroupManager.initGroup(TypeCodeMapper.encodeFirst(23) >> 2);
        MultipleAudienceManager manager = new MultipleAudienceManager(activity, 2, root, new PopupHelper(root),
                new MultipleVideoManager.ManagerCallback() {
                    @Override public RoomCallback getRoomCallback() { return room; }
                    @Override public void onUserSelected(long userId) { }
                    @Override public void onTouchEvent(MotionEvent event) { }
                    @Override public void onRoomMemberChanged(RoomMember member, boolean service, boolean add) { }
                    @Override public boolean isCallbackReady() { return true; }
                    @Override public int getMode() { return 0; }
                });
        RoomInfo3 info = new RoomInfo3();
        info.setUserId(10001);
        RoomGroupManager.getInstance().onRoomLoaded(info);

        // the room's seat list (61000056), parsed and stored as the fragment's socket handler does
        GuestListParser2 seats = new GuestListParser2(new JSONObject("{\"MsgTag\":61000056,\"list\":[{\"sortNo\":1,"
                + "\"userProfile\":{\"userId\":10002,\"nickname\":\"Ann\"}},{\"sortNo\":2}]}"));
        seats.parse();
        manager.getSeatManager().setSeats(seats.getGuestList());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = root.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(10002, manager.getSeatManager().getSeats().get(0).getUserId());

        // a viewer who is neither host nor seated gets the request button and asks for a seat
        View request = root.findViewById(R.id.mic_idle_layout);
        assertEquals(View.VISIBLE, request.getVisibility());
        assertEquals(activity.getString(R.string.kk_room_memlist_req_mic),
                ((TextView) root.findViewById(R.id.req_mic_tv)).getText().toString());
        request.performClick();
        JSONObject ask = new JSONObject(sent.get(sent.size() - 1));
        assertEquals(61000061, ask.getInt("MsgTag"));
        assertEquals(10005, ask.getLong("userId"));
    }
}
