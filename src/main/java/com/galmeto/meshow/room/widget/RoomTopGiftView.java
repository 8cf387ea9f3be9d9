package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.CommonAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's top gifters as a row of avatars, in rank order. Pages come from setList/addList with
 * the server's total; scrolling to the end asks for the next page while fewer than the total are
 * shown. The callback hears when the row becomes empty or not empty, and which avatar was tapped.
 */
public class RoomTopGiftView extends RecyclerView {

    public interface TopGiftCallback {
        void onLoadMore();

        void isEmpty();

        void onNotEmpty();

        void onItemClick(RoomMember member, int position);
    }

    private final List<RoomMember> members = new ArrayList<>();
    private final AvatarAdapter adapter = new AvatarAdapter();
    private TopGiftCallback callback;
    private int total;

    public RoomTopGiftView(@NonNull Context context) {
        this(context, null);
    }

    public RoomTopGiftView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                if (dx > 0 && callback != null && members.size() < total && lm != null
                        && lm.findLastVisibleItemPosition() >= members.size() - 1) {
                    callback.onLoadMore();
                }
            }
        });
    }

    public void setCallback(TopGiftCallback callback) {
        this.callback = callback;
    }

    public int getCount() {
        return members.size();
    }

    public void setList(List<RoomMember> list, int total) {
        members.clear();
        addList(list, total);
    }

    public void addList(List<RoomMember> list, int total) {
        this.total = total;
        if (list != null) {
            for (RoomMember m : list) {
                if (m != null && !members.contains(m)) {
                    members.add(m);
                }
            }
        }
        changed();
    }

    /** A member entering the room at this place of the top gifters (a negative index: not one). */
    public void addList(RoomMember member, int index) {
        if (member == null || index < 0 || members.contains(member)) {
            return;
        }
        members.add(Math.min(index, members.size()), member);
        total++;
        changed();
    }

    /** New info of a member already shown. */
    public void refreshList(RoomMember member) {
        int idx = member == null ? -1 : members.indexOf(member);
        if (idx >= 0) {
            members.set(idx, member);
            adapter.notifyItemChanged(idx);
        }
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        if (callback != null) {
            if (members.isEmpty()) {
                callback.isEmpty();
            } else {
                callback.onNotEmpty();
            }
        }
    }

    private class AvatarAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CommonAvatarView avatar = new CommonAvatarView(parent.getContext());
            int size = AppUtils.dpToPxApp(34f);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.rightMargin = AppUtils.dpToPxApp(6f);
            avatar.setLayoutParams(lp);
            return new ViewHolder(avatar) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RoomMember member = members.get(position);
            CommonAvatarView avatar = (CommonAvatarView) holder.itemView;
            avatar.setAvatarUrlWithWide(member.getGender(), AppUtils.dpToPxApp(34f), member.getAvatarUrl());
            avatar.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (callback != null && pos >= 0) {
                    callback.onItemClick(members.get(pos), pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}
