/*
 * Compact bar used while the hour rank entrance is collapsed: it shows the avatars of the top
 * actor and the top user and reports clicks to a listener. It is visible only while the state is
 * close and no PK is running. setState, startPk, endPk and setTopOneInfo recompute this through
 * updateVisibility(), while resetPkState() and reset() force the open state and hide the bar.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.HourTopRankInfo;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class HourRankCloseEntranceView extends LinearLayout {
    private static final String TAG = HourRankCloseEntranceView.class.getSimpleName();

    public interface CloseEntranceListener {
        void onClose();

        void onOpen();
    }

    private CloseEntranceListener listener;

    public HourRankCloseEntranceView(Context context) {
        this(context, null);
    }

    public HourRankCloseEntranceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourRankCloseEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private RecyclerView headRecycler;
    private HourRankCloseHeadAdapter headAdapter;

    private boolean pkStarted = false;
    /**
     * Starts as open, so the bar stays hidden until setState(close) is called.
     */
    private HourRankEntranceState state = HourRankEntranceState.open;

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.kk_room_hour_rank_close_entrance, this);
        // The title and the avatars call onClose, and the open image calls onOpen.
        rootView.findViewById(R.id.hour_rank_close_title_tv).setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(listener, l -> l.onClose());
        });
        rootView.findViewById(R.id.hour_rank_open_img).setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(listener, l -> l.onOpen());
        });
        headRecycler = rootView.findViewById(R.id.hour_rank_close_head_rcv);
        // One-row horizontal grid, so the avatars sit side by side.
        headRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        headRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every avatar after the first gets a left offset of -8dp so it overlaps its left
                // neighbour; NO_POSITION (-1), used for views being removed, is skipped.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position < 0) return;

                if (position > 0) outRect.left = AppUtils.dpToPxApp(-8.0F);
            }
        });
        headAdapter = new HourRankCloseHeadAdapter();
        headAdapter.setOnItemClickListener((adapter, view, position) -> {
            ObjectUtils.ifNotEmpty(listener, l -> l.onClose());
        });
        headRecycler.setAdapter(headAdapter);
    }


    /**
     * Visible only for state close with no PK running; open state or a running PK hides it.
     */
    private void updateVisibility() {
        if (state == HourRankEntranceState.close
                && (!pkStarted)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Clears the PK flag and also restores the open state, so the bar stays hidden until a later
     * setState(close).
     */
    public void resetPkState() {
        DebugLog.info(TAG, "resetPKState");
        pkStarted = false;
        state = HourRankEntranceState.open;
        setVisibility(GONE);
    }

    public void reset() {
        resetPkState();
    }

    public void setListener(CloseEntranceListener listener) {
        this.listener = listener;
    }

    public void setState(HourRankEntranceState state) {
        // A null state is ignored, and the current state and visibility are kept.
        if (state == null) return;
        this.state = state;
        updateVisibility();
    }

    public void setTopOneInfo(TopOneInfo topOneInfo) {
        // Null info is ignored. Otherwise the avatar list is rebuilt with the actor first and the
        // user second, skipping whichever is null, so it holds zero to two entries.
        if (topOneInfo == null || headAdapter == null) return;
        updateVisibility();
        List<HourTopRankInfo> data = new ArrayList<>();
        if (topOneInfo.actorInfo != null) {
            data.add(topOneInfo.actorInfo);
        }

        if (topOneInfo.userInfo != null) {
            data.add(topOneInfo.userInfo);
        }
        headAdapter.setNewData(data);
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * While a PK runs the bar is hidden whatever the state; endPk() clears the flag and shows the
     * bar again if the state is close.
     */
    public void startPk() {
        DebugLog.info(TAG, "onStartPK");
        pkStarted = true;
        updateVisibility();
    }

    public void endPk() {
        DebugLog.info(TAG, "onEndPK");
        pkStarted = false;
        updateVisibility();
    }
}
