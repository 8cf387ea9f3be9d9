/*
 * Shows a list of reward gifts in one horizontal row inside a RelativeLayout. The RecyclerView is
 * built once in the constructor with a single-row horizontal grid and a MagicLampBigGiftAdapter,
 * and setGiftData hands each non-empty list to that adapter.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.util.List;

public class MagicWinBigGiftPannelView extends RelativeLayout {

    private Context context;

    private RecyclerView recyclerView;
    private MagicLampBigGiftAdapter adapter;

    public MagicWinBigGiftPannelView(Context context) {
        this(context, null);
    }

    public MagicWinBigGiftPannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicWinBigGiftPannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_magic_win_big_gift_pannel_layout, this, true);
        recyclerView = view.findViewById(R.id.magic_win_gifts_rcv);
        adapter = new MagicLampBigGiftAdapter();
        // One span in a horizontal grid gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Views with no layout position are skipped; each item after the first gets a left
                // gap of 0 dp, so the items sit edge to edge.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position < 0) {
                    return;
                }
                if (position > 0) {
                    outRect.left = AppUtils.dpToPxApp(0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setGiftData(List<MagicLampRewardGiftInfo> giftInfoList) {
        // A null or empty list is ignored, so the gifts already shown stay in place.
        if (null == giftInfoList || giftInfoList.size() == 0) {
            return;
        }
        if (null != adapter) {
            adapter.setNewData(giftInfoList);
        }
    }
}
