package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.adapter.AudienceListAdapter;
import com.galmeto.meshow.struct.LiveState;

import java.util.List;

/**
 * The on-mic orders page of the audience popup: the members who asked for the mic, in the order
 * they asked, with their state (0 asked, LiveState values once live). Tapping a row reports the
 * member; a long press is the row's action (the mic order of that member). isOnMic tells whether
 * the current user is among them.
 */
public class RoomOrdersView extends RecyclerView {

    public interface OrdersCallback {
        void onItemClick(int position, RoomMember member);

        void onActionClick(RoomMember member);
    }

    private final AudienceListAdapter adapter = new AudienceListAdapter();
    private OrdersCallback callback;

    public RoomOrdersView(@NonNull Context context) {
        this(context, null);
    }

    public RoomOrdersView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (callback != null) {
                callback.onItemClick(position, adapter.getItem(position));
            }
        });
        adapter.setOnItemLongClickListener((a, view, position) -> {
            if (callback != null) {
                callback.onActionClick(adapter.getItem(position));
            }
            return callback != null;
        });
    }

    public void setCallback(OrdersCallback callback) {
        this.callback = callback;
    }

    public void setRoomId(long roomId) {
        adapter.setCurrentUserId(roomId);
    }

    /** The viewer list's copies of members with an order replace the rows' copies (fresher info). */
    public void setRoomMembers(List<RoomMember> members) {
        if (members == null) return;
        List<RoomMember> orders = adapter.getData();
        for (int i = 0; i < orders.size(); i++) {
            int idx = members.indexOf(orders.get(i));
            if (idx >= 0 && members.get(idx) != orders.get(i)) {
                members.get(idx).state = orders.get(i).state;
                orders.set(i, members.get(idx));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** A member who asks for the mic joins the end of the orders, once. */
    public void addOrder(RoomMember member) {
        if (member != null && !adapter.getData().contains(member)) {
            if (member.state < 0) {
                member.state = 0;
            }
            adapter.addData(member);
        }
    }

    public void removeOrder(long userId) {
        int idx = indexOf(userId);
        if (idx >= 0) {
            adapter.remove(idx);
        }
    }

    /** The member's order takes the new live state (LIVE_STATE_PLAY once on the mic). */
    public void updateOrder(long userId, LiveState state) {
        int idx = indexOf(userId);
        if (idx >= 0 && state != null) {
            adapter.getData().get(idx).state = state.getValue();
            adapter.notifyItemChanged(idx);
        }
    }

    public void refreshUser(RoomMember member) {
        int idx = member == null ? -1 : indexOf(member.getUserId());
        if (idx >= 0) {
            member.state = adapter.getData().get(idx).state;
            adapter.setData(idx, member);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private int indexOf(long userId) {
        List<RoomMember> orders = adapter.getData();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return adapter.getData().size();
    }

    public boolean isOnMic() {
        long me = CommonSetting.getInstance().getUserId();
        for (RoomMember m : adapter.getData()) {
            if (m.getUserId() == me) {
                return true;
            }
        }
        return false;
    }
}
