/*
 * Extends the ranking row binder with a fixed layout that adds a horizontal strip of gift cells,
 * and relabels the score as a lucky value. Each bind fills the strip from the row's giftInfo,
 * padded with empty entries to at least five cells.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.okhttp.bean.TopLuckyGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyTopLuckyAdapter extends LuckyRankAdapter {

    public LuckyTopLuckyAdapter(boolean treasureMode) {
        super(R.layout.kk_item_lucky_top_lucky, treasureMode);
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckyRankInfo item) {
        // The superclass sets the score label first, so the setText below must come after it to
        // take effect.
        super.convert(helper, item);

        RecyclerView rcv = (RecyclerView) helper.getView(R.id.kk_item_gifts_rcv);
        helper.setText(R.id.kk_item_score_label, AppUtils.getStringRes(R.string.kk_lucky_shovel_rank_value));

        LuckyTopGiftAdapter adapter;
        // The nested list is configured only the first time its row view is bound; later rebinds
        // of the recycled view reuse its adapter, so the item decoration is not added again.
        if (rcv.getAdapter() == null) {
            // One span in horizontal orientation lays the cells out as a single scrolling row.
            rcv.setLayoutManager(new GridLayoutManager(rcv.getContext(), 1, RecyclerView.HORIZONTAL, false));
            rcv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position < 0) return;
                    // Every cell after the first gets a 20dp left gap; the first sits flush at the
                    // start.
                    if (position > 0) {
                        outRect.left = AppUtils.dpToPxApp(20.0F);
                    }
                }
            });
            adapter = new LuckyTopGiftAdapter();
            rcv.setAdapter(adapter);
        } else {
            adapter = (LuckyTopGiftAdapter) rcv.getAdapter();
        }

        if (adapter != null) {
            // A fresh list is built on each bind, so padding never adds entries to item.giftInfo.
            List<TopLuckyGiftInfo> ls = new ArrayList<>();

            if (item.giftInfo != null)
                ls.addAll(item.giftInfo);

            // pad the gift row with empty placeholders up to 5 items
            int size = 5 - ls.size();
            // With 2 gifts, size is 3 and three blank entries are added; with 7 gifts, size is -2,
            // nothing is added and all 7 are shown.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ls.add(new TopLuckyGiftInfo());
                }
            }
            adapter.setNewData(ls);
        }
    }
}
