/*
 * Shows a room's audience list in a RecyclerView, with a guest-count row as its footer. Member
 * pages are requested through loadMembers, which the adapter's load-more hook also calls, and the
 * host answers each request by passing the parsed page to onMemberListLoaded. Between pages,
 * onUserIn, onUserOut and onRefreshUserInfo edit the adapter's list in place. That list is the one
 * piece of state all of these methods share.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.adapter.AudienceListAdapter;
import com.galmeto.meshow.room.message.RoomMemberParser;

import java.util.List;

public class RoomViewersView extends FrameLayout {
    private final static String TAG = RoomViewersView.class.getSimpleName();

    private Context context;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AudienceListAdapter adapter;
    private SimpleItemAnimator itemAnimator;
    private View guestView;
    private TextView guestNameView;
    private ViewerCallback callback;

    public RoomViewersView(@NonNull Context context) {
        this(context, null);
    }

    public RoomViewersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomViewersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.kk_view_room_audience_new, this);
        progressBar = findViewById(R.id.kk_room_audience_progress);
        recyclerView = findViewById(R.id.kk_room_audience_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off, so that setData on a refreshed member redraws its row
        // in place. The cast assumes the RecyclerView's animator is a SimpleItemAnimator.
        itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        adapter = new AudienceListAdapter();
        adapter.setLoadMoreView(new EmptyLoadMoreView());

        // The guest row is inflated without a parent and stays hidden until setGuestCount reports
        // at least one guest.
        guestView = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item_guest, null);
        guestView.setVisibility(View.GONE);
        guestNameView = guestView.findViewById(R.id.guest_name);

        recyclerView.setAdapter(adapter);
        adapter.addFooterView(guestView);
        //加载下一页数据
        adapter.setOnLoadMoreListener(() -> loadMembers(true), recyclerView);
        //用户点击事件
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            if (callback != null) {
                // The listener's position is used both as the reported index and to fetch the
                // item, so the host gets the member shown in that row.
                callback.onItemClick(i, adapter.getItem(i));
            }
        });
    }

    public List<RoomMember> getMember() {
        if (adapter == null) {
            return null;
        }
        return adapter.getData();
    }

    public void setCallback(ViewerCallback callback) {
        this.callback = callback;
    }

    /**
     * The footer is shown only for a positive count, but its label is rewritten even when the
     * count is zero.
     */
    public void setGuestCount(int guestCount) {
        if (null != guestView && null != guestNameView) {
            guestView.setVisibility(guestCount > 0 ? View.VISIBLE : View.GONE);

            guestNameView.setText(context.getString(R.string.kk_guest, guestCount + ""));
        }
    }

    public void setRoomId(long roomId) {
        if (adapter != null) {
            adapter.setCurrentUserId(roomId);
        }
    }

    /**
     * index is where the member should go, and an index past the end appends. For example, index 5
     * on a 3-item list adds the member at position 3. A member the list already contains is
     * ignored, and the progress bar is hidden as soon as any member arrives.
     */
    public void onUserIn(int index, RoomMember roomMember) {
        DebugLog.verbose(TAG, "onUserIn index == " + index);
        if (adapter == null || roomMember == null || index < 0) {
            return;
        }
        ObjectUtils.ifNotEmpty(progressBar, progressBar -> progressBar.setVisibility(GONE));

        List<RoomMember> roomMemberList = adapter.getData();
        int size = roomMemberList.size();
        if (roomMemberList.contains(roomMember)) {
            return;
        }
        if (index < size) {
            adapter.addData(index, roomMember);
        } else {
            adapter.addData(roomMember);
        }
    }

    /**
     * A load-more call starts right after the members already held, and a refresh starts at 0.
     * With 20 members loaded, it calls loadRange(20, 30). A refresh calls loadRange(0, 10).
     */
    public void loadMembers(boolean loadMore) {
        if (loadMore) {
            int size = adapter.getData().size();
            ObjectUtils.ifNotEmpty(callback, viewerCallback -> viewerCallback.loadRange(size, size + 10));
        } else {
            ObjectUtils.ifNotEmpty(callback, viewerCallback -> viewerCallback.loadRange(0, 10));
        }
    }

    /**
     * A page with startIndex 0 replaces the list, and any later start appends to it. Load-more
     * stays on while total exceeds the number of loaded members. With total 25 and a first page of
     * 10, hasMore is true. With total 10, load-more is turned off and the guest footer is updated.
     * An empty first page changes nothing except hiding the progress bar.
     */
    public void onMemberListLoaded(RoomMemberParser roomMemListParser) {
        DebugLog.info(TAG, "onGetRoomMember  roomMemListParser = " + roomMemListParser);
        if (roomMemListParser == null || adapter == null) {
            return;
        }

        ObjectUtils.ifNotEmpty(progressBar, progressBar -> progressBar.setVisibility(GONE));

        int total = roomMemListParser.getUserCount();
        boolean isLoadMore = roomMemListParser.getStartIndex() > 0;

        List<RoomMember> roomMembers = roomMemListParser.getUsers();
        if (null != roomMembers && !roomMembers.isEmpty()) { // 有数据时显示
            if (!isLoadMore) {
                adapter.setNewData(roomMembers);
                boolean hasMore = total > adapter.getData().size();
                adapter.setEnableLoadMore(hasMore);
                if (!hasMore) {
                    setGuestCount(roomMemListParser.getGuestCount());
                }
            } else {
                // The guest footer is updated only once paging ends, never after an appended page.
                adapter.addData(roomMembers);
                adapter.loadMoreComplete();
            }
        } else if (isLoadMore) { // 没有更多数据显示
            // An empty load-more page ends paging and reveals the guest footer.
            adapter.loadMoreEnd(true);
            setGuestCount(roomMemListParser.getGuestCount());
        }
    }

    /**
     * The member is found with indexOf, so this depends on RoomMember equality. An empty list or
     * an unmatched member leaves the list untouched.
     */
    public void onUserOut(RoomMember roomMember) {
        DebugLog.info(TAG, "onUserOut member = " + roomMember);
        if (adapter == null) {
            return;
        }
        List<RoomMember> members = adapter.getData();
        if (members.isEmpty()) {
            return;
        }
        int index = members.indexOf(roomMember);
        if (index < 0) {
            return;
        }
        adapter.remove(index);
    }

    public void onRefreshUserInfo(RoomMember roomMember) {
        DebugLog.info(TAG, "onRefreshUserInfo roomMember = " + roomMember);
        if (adapter == null || roomMember == null) {
            return;
        }
        List<RoomMember> members = adapter.getData();
        // The lookup key carries only the user id, so finding the row depends on RoomMember.equals
        // matching on that id.
        RoomMember key = new RoomMember(roomMember.getUserId());
        int idx = members.indexOf(key);
        if (idx < 0) {
            return;
        }
        RoomMember item = members.get(idx);
        // The stored item is updated field by field rather than replaced, then written back at the
        // same index so only that row changes.
        mergeMemberInfo(roomMember, item);
        adapter.setData(idx, item);
    }

    /**
     * Copies profile fields from info onto member only when both have the same user id. The return
     * value is always member itself.
     */
    private RoomMember mergeMemberInfo(RoomMember info, RoomMember member) {
        if (info.getUserId() == member.getUserId()) {
            member.setHometown(info.getHometown());
            member.setName(info.getName());
            member.setVersion(info.getVersion());
            member.seatNum = info.seatNum;
            member.setRoomType(info.getRoomType());
            member.setRanking(info.getRanking());
            member.setRoomRank(info.getRoomRank());
            member.identity = info.identity;
            member.setMedals(info.getMedals());
            member.seatIndex = info.seatIndex;
            member.nobleLevel = info.nobleLevel;
            member.richLevel = info.richLevel;
            member.starLevel = info.starLevel;
            member.luckIdType = info.luckIdType;
            member.setVip(info.isVip());
        }
        return member;
    }


    public interface ViewerCallback {
        //加载数据
        void loadRange(int start, int length);

        //用户点击事件
        void onItemClick(int pos, RoomMember member);
    }
}
