/*
 * Shows a horizontal row of noble-member avatars and pages them in through a NobleListListener.
 * init() must run first: it creates the adapter, the layout manager and the load-more hook, and
 * the other public methods return early while the adapter is null. loadMore() asks
 * loadNobleMembers for a window of at most 10 indices. The reply comes back through
 * onNobleMembers, which appends or replaces the list, switches load-more on or off and may
 * schedule another fetch on the shared Handler. onUserIn and onUserOut patch single entries, while
 * reset() and release() clear the list and cancel pending fetches.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.message.RoomMemberParser;
import com.galmeto.meshow.room.overlay2.NobleListListener;

import java.util.ArrayList;

/**
 * 房间贵族头像队列界面
 *
 */
public class NobleTopLineView extends IRecyclerView{
    private static final String LOG_TAG = NobleTopLineView.class.getSimpleName();
    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        //头像
        CommonAvatarView avatar;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatar = (CommonAvatarView) itemView.findViewById(R.id.avatar);
        }
    }

    public static class MemberAdapter extends RecyclerView.Adapter<AvatarViewHolder> {
        /**
         * Cached members in display order; the constructor creates it, so it starts non-null.
         */
        private ArrayList<RoomMember> members;
        /**
         * Member total reported by the caller, which can exceed members.size(); loadMore() fetches
         * the gap.
         */
        private int totalCount;
        private NobleListListener callback;

        private LayoutInflater inflater;

        public MemberAdapter(Context context, NobleListListener callback) {
            this.callback = callback;
            inflater = LayoutInflater.from(context);
            members = new ArrayList<>();
        }

        /**
         * A null list is ignored and leaves totalCount unchanged. With append the page goes after
         * the existing entries, otherwise it replaces the cache. In both cases totalCount is
         * overwritten and every row rebinds.
         */
        public void setMembers(ArrayList<RoomMember> members, int totalCount, boolean append) {
            if (members == null) {
                return;
            }

            if (append) {
                this.members.addAll(members);
            } else {
                this.members.clear();
                this.members.addAll(members);
            }
            this.totalCount = totalCount;
            notifyDataSetChanged();
        }
        /**
         * Clears the click listener, so avatar taps after release() do nothing; the cached list is
         * kept.
         */
        public void detach() {
            callback = null;
        }

        public void clearMembers() {
            if (members != null) {
                members.clear();
                notifyDataSetChanged();
            }
        }

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Same value as getItemCount(); the view uses it for its paging math.
         */
        public int getMemberCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AvatarViewHolder(
                    inflater.inflate(R.layout.kk_room_noble_top_line_item, parent, false));
        }
        /**
         * 向前端插入新数据
         */
        public void insertMember(int index,RoomMember roomMember, int totalCount){
            // Rejects a negative index, a null member and any member already present by equals().
            // An index past the end appends instead. The stored total is raised to the list size
            // when it is smaller. For example, with 5 cached and a reported total of 4, inserting
            // at 2 gives 6 cached and a stored total of 6.
            DebugLog.info(LOG_TAG, "insertData index = " + index +
                    " total = " + totalCount + " roomMember = " + roomMember);
            if(index< 0 || roomMember ==null || members == null || members.contains(roomMember)){
                return;
            }
            if (index < members.size()) {
                members.add(index,roomMember);
                if (members.size() > totalCount) {
                    totalCount = members.size();
                }

                this.totalCount = totalCount;
                notifyItemInserted(index);
            } else {
                members.add(roomMember);
                int mindex = members.size() - 1;
                if (members.size() > totalCount) {
                    totalCount = members.size();
                }

                this.totalCount = totalCount;
                notifyItemInserted(mindex);
            }
        }


        /**
         * Removes the first entry equal to roomMember and animates only that row; the stored
         * totalCount is left as it was.
         */
        public void removeMember(RoomMember roomMember, int totalCount) {
            DebugLog.info(LOG_TAG, "removeData total = " + totalCount + " roomMember = " + roomMember);
            if(roomMember == null|| members == null){
                return;
            }
            int index = members.indexOf(roomMember);
            if(index >=0 ) {
                members.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, int position) {
            // Binding reads members by position and only runs while the list is non-empty.
            if (members != null && !members.isEmpty()) {
                ObjectUtils.ifNotEmpty(members.get(position), (roomMember) -> {
                    holder.avatar.setAvatarUrlWithWide(roomMember.getGender(),
                            AppUtils.dpToPxApp(34f),
                            roomMember.getAvatarUrl());
                    holder.avatar.setAvatarBg(roomMember.getGender(),roomMember.getNobleLevel(),roomMember.getAvatarBorder());
                });

                // The listener reads callback at click time, so detach() also takes effect for
                // rows bound earlier.
                holder.avatar.setOnClickListener(view -> {
                    if (callback != null) {
                        callback.onAvatarClick();
                    }
                });
            }
        }

    }

    public NobleTopLineView(Context context) {
        super(context);
    }

    public NobleTopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The same listener is handed to the adapter in init(). It is null after release(), which
     * makes loadMore() return without requesting anything.
     */
    private NobleListListener memberCallback;
    /**
     * Supplied by the caller and used only to post and cancel loadMoreRunnable.
     */
    private Handler handler;
    private MemberAdapter adapter;
    private Runnable loadMoreRunnable;

    /**
     * Counts loadMore() calls since the last reset(); onNobleMembers stops scheduling timed
     * fetches once it reaches 2.
     */
    private int requestCount;

    public NobleTopLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(NobleListListener callback, Handler handler) {
        this.memberCallback = callback;
        this.handler = handler;

        // Kept in a field so the same instance can be removed from the handler before each repost.
        loadMoreRunnable = new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        };
        setItemAnimator(new DefaultItemAnimator());
        // IRecyclerView calls this when the user reaches the end while load-more is enabled;
        // onNobleMembers sets that flag.
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        adapter = new MemberAdapter(getContext(), memberCallback);
        setAdapter(adapter);
    }

    /**
     * Clears the data and any pending fetch, then drops both callback references; the Handler
     * reference is kept.
     */
    public void release() {
        reset();
        ObjectUtils.ifNotEmpty(adapter, MemberAdapter::detach);
        memberCallback = null;
    }

    private void loadMore() {
        if (handler != null) {
            // A pending timed run is cancelled first so it does not repeat this request.
            handler.removeCallbacks(loadMoreRunnable);
        }
        requestCount++;
        if (memberCallback != null) {
            if (adapter == null) {
                DebugLog.info(LOG_TAG, "[adapter getview] add loadMore task: object null");
                return;
            }

            final int itemCount = adapter.getMemberCount();
            // The gap between the reported total and the cache decides whether anything is
            // requested; zero or negative only logs.
            int needCount = adapter.getTotalCount() - itemCount;
            if (needCount > 0) {
                final int maxRequestCount = 10;
                needCount = needCount > maxRequestCount ? maxRequestCount : needCount;
                DebugLog.info(LOG_TAG, "[adapter getview] add loadMore task:" + itemCount + "->" + (itemCount + needCount));
                // The window starts at the last cached index. For example, with 15 cached and a
                // total of 40, needCount 25 is capped to 10, giving startIndex 14 and endIndex 24.
                // With nothing cached and a total of 3, startIndex clamps from -1 to 0 and
                // endIndex is 2.
                int startIndex = itemCount - 1;
                startIndex = startIndex < 0 ? 0 : startIndex;
                int endIndex = itemCount + needCount - 1;
                endIndex = endIndex < startIndex ? startIndex : endIndex;
                DebugLog.info(LOG_TAG, "loadMore startIndex = " + startIndex + " endIndex = " + endIndex + " itemCount = " + itemCount + " needCount = " + needCount);
                memberCallback.loadNobleMembers(startIndex, endIndex);
            } else {
                DebugLog.debug(LOG_TAG, "[adapter getview] TYPE_LOADMORE but " +
                        "totalMemberCount = " + adapter.getTotalCount() + ",gettedCount = " + itemCount);
            }
        } else {
            DebugLog.info(LOG_TAG, "[adapter getview] add loadMore task: object null");
        }
    }

    /**
     * Sets requestCount back to 0 so timed fetches are allowed again, cancels the pending run and
     * empties the adapter; the adapter's totalCount stays as last reported.
     */
    public void reset() {
        requestCount = 0;
        if (handler != null) {
            handler.removeCallbacks(loadMoreRunnable);
        }

        if (adapter != null) {
            adapter.clearMembers();
        }
    }

    public void onNobleMembers(RoomMemberParser roomMemberParser) {
        final String TAG = "onGetRoomNobleMember";
        DebugLog.info(LOG_TAG, TAG + " roomMemberParser = " + roomMemberParser);
        if (roomMemberParser == null) {
            return;
        }
        if (adapter == null) {
            return;
        }

        // A reply whose startIndex is above 0 is appended as a later page; a reply with startIndex
        // 0 replaces the cache.
        adapter.setMembers(roomMemberParser.getUsers(), roomMemberParser.getCount(), roomMemberParser.getStartIndex() > 0);

        //总人数大于缓存人数, 才可以加载更多
        final int excludeAllGuestRoomMemberCount = adapter.getTotalCount();
        if (excludeAllGuestRoomMemberCount > adapter.getMemberCount()) {
            setLoadMoreEnabled(true);
            // While fewer than 10 members are cached, another page is fetched after 1 s without
            // any scroll, but only while requestCount is below 2. At 10 or more, any pending run
            // is cancelled and further pages wait for load-more.
            if (adapter.getMemberCount() < 10) {
                if(requestCount < 2){
                    if(handler != null){
                        handler.removeCallbacks(loadMoreRunnable);
                        handler.postDelayed(loadMoreRunnable, 1000L);
                    }

                }
            } else {
                if(handler != null){
                    handler.removeCallbacks(loadMoreRunnable);
                }
            }
        } else {
            // Every reported member is cached, so load-more is switched off.
            setLoadMoreEnabled(false);
        }
    }


    /**
     * 在前端插入新进用户
     */
    public void onUserIn(com.galmeto.kkcommon.sns.parser2.RoomMemberParser roomMemberParser){
        final String TAG = "onUserIn";
        DebugLog.info(LOG_TAG, TAG + " parser = " + roomMemberParser);
        if (roomMemberParser == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // The total leaves out guests: for example, 50 users with 8 guests gives 42. The front
        // sort index is the insert position.
        int totalMemberCount = roomMemberParser.getUserCount() - roomMemberParser.getGuestCount();
        int sortIndex = roomMemberParser.getFrontSortIndex();

        adapter.insertMember(sortIndex,roomMemberParser.getMember(),totalMemberCount);
    }

    /**
     * 在前端移除出走用户，直接删除用户，不用插入新用户
     */
    public void onUserOut(com.galmeto.kkcommon.sns.parser2.RoomMemberParser roomMemberParser) {
        final String TAG = "onUserOut";
        DebugLog.info(LOG_TAG, TAG + " parser = " + roomMemberParser);
        if (roomMemberParser == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // The total is computed the same way as in onUserIn.
        int totalMemberCount = roomMemberParser.getUserCount() - roomMemberParser.getGuestCount();
        adapter.removeMember(roomMemberParser.getMember(), totalMemberCount);
    }

}
