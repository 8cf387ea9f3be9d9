/*
 * Lists the user's win records. Each row shows a short date-time and a horizontal strip of the
 * gifts won, filled by a nested LuckyGiftAdapter.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.MyLuckyWonInfo;
import com.galmeto.kkcommon.okhttp.bean.TopLuckyGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyRecordAdapter extends BaseQuickAdapter<MyLuckyWonInfo, BaseViewHolder> {

    public LuckyRecordAdapter() {
        super(R.layout.kk_lucky_shovel_my_record_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyLuckyWonInfo winRecord) {
        // 配置赢奖时间
        String timeText = AppUtils.formatDateTimeShort(winRecord.time);
        helper.setText(R.id.my_record_item_time_tv, timeText);

        // 配置礼物列表
        RecyclerView giftRecyclerView = helper.getView(R.id.my_record_item_gift_rcv);

        // 初始化礼物列表适配器
        if (giftRecyclerView.getAdapter() == null) {
            // 设置横向布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(giftRecyclerView.getContext(),
                    1, RecyclerView.HORIZONTAL, false);
            // Layout and decoration are set only when the inner list has no adapter yet; a
            // recycled row reuses its adapter, so the decoration is not added twice and offsets do
            // not stack. One span with horizontal orientation gives a single scrolling row.
            giftRecyclerView.setLayoutManager(layoutManager);

            // 添加间距装饰器
            giftRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = params.getViewLayoutPosition();

                    // A negative position, such as for a view being removed, gets no offset.
                    if (position < 0) return;

                    // 每个item之间添加间距，除了第一个item
                    if (position > 0) {
                        // Adds a 12 dp gap before every gift but the first, so three gifts get 0,
                        // 12 and 12 dp.
                        outRect.left = AppUtils.dpToPxApp(12.0F);
                    }
                }
            });

            // 设置礼物列表适配器
            LuckyGiftAdapter giftAdapter = new LuckyGiftAdapter();
            giftRecyclerView.setAdapter(giftAdapter);

            // 初始化礼物列表数据
            List<TopLuckyGiftInfo> giftInfos = winRecord.giftInfo != null ?
                    winRecord.giftInfo : new ArrayList<>();
            // A null gift list was replaced by an empty one, so the strip shows nothing.
            giftAdapter.setNewData(giftInfos);
        } else {
            // 更新现有适配器数据
            LuckyGiftAdapter giftAdapter = (LuckyGiftAdapter) giftRecyclerView.getAdapter();
            // The cast holds because only a LuckyGiftAdapter is ever set on this view above.
            List<TopLuckyGiftInfo> giftInfos = winRecord.giftInfo != null ?
                    winRecord.giftInfo : new ArrayList<>();
            // Replacing the data also clears gifts left over from the record this row showed
            // before.
            giftAdapter.setNewData(giftInfos);
        }
    }
}
