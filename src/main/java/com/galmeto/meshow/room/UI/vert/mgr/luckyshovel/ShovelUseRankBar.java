/*
 * A horizontal strip showing the lucky-shovel usage ranking with overlapping entries. Tapping it
 * opens the full ranking screen. initViews inflates the layout and wires the root, every list item
 * and the arrow to the same opener, and setShovelRankData swaps in a new list. The ranking screen
 * is loaded by class name with Class.forName, so this code holds no compile-time reference to it.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * 幸运铲使用榜排行条
 */
public class ShovelUseRankBar extends RelativeLayout {

    private RecyclerView rankRecycler;
    private LuckyRankAdapter rankAdapter;

    public ShovelUseRankBar(Context context) {
        this(context, null);
    }

    public ShovelUseRankBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShovelUseRankBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShovelUseRankBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_lucky_shovel_use_rank_bar, this, true);
        view.findViewById(R.id.lucky_shovel_use_rank_root).setOnClickListener(v -> openRankActivity());
        rankRecycler = view.findViewById(R.id.kk_shovel_use_rank_bar_rcv);
        // A grid with one row in the horizontal direction, so the items lay out left to right in a
        // single line.
        rankRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        // Every item after the first gets a left offset of -9dp, so it overlaps the one before it.
        // A negative layout position, such as NO_POSITION, leaves the offsets unchanged.
        rankRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int index = lp.getViewLayoutPosition();
                if (index < 0) {
                    return;
                }
                if (index > 0) {
                    outRect.left = AppUtils.dpToPxApp(-9f);
                }
            }
        });
        rankAdapter = new LuckyRankAdapter();
        rankAdapter.setOnItemClickListener((adapter, view1, position) -> openRankActivity());
        rankRecycler.setAdapter(rankAdapter);
        view.findViewById(R.id.lucky_shovel_use_rank_arrow).setOnClickListener(v -> openRankActivity());
    }

    /**
     * A null list is ignored and keeps the current rows. Any other list, including an empty one,
     * replaces them through setNewData.
     */
    public void setShovelRankData(List<LuckyRankInfo> rankList) {
        if (rankList != null && rankAdapter != null) {
            rankAdapter.setNewData(rankList);
        }
    }

    /**
     * Does nothing when AppUtils.allowAction() returns false or there is no context. The click
     * statistic is recorded only after startActivity returns. If the class is missing or the
     * launch throws, the exception is caught and printed, and the click is not counted.
     */
    private void openRankActivity() {
        if (!AppUtils.allowAction()) {
            return;
        }
        try {
            if (getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getContext(),
                    Class.forName("com.galmeto.meshow.main.luckyShovelRank.LuckyShovelRankActivity"));
            getContext().startActivity(intent);
            StatisticsReporter.insertNormalPage("lucky_shovel_room", "lucky_user_rank_bar_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
