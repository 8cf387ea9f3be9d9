package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * Desc:我的记录
 */
public class MagicLampMinePage extends MagicLampRecordPage{
    /**
     * Paging index of the last page loaded: reset to 0 on refresh, and a load more asks for the
     * next one, so a failed page is asked for again.
     */
    private int pageIndex = 0;
    public MagicLampMinePage(Context context) {
        super(context);
        type = MagicLampRecordType.TYPE_MINE;
    }

    @Override
    public void refresh() {
        // Unlike the base page, refresh restarts at page 0 with a page size of 10. Later pages
        // arrive through load more.
        if (progressBar != null && !TextUtils.isEmpty(gameId) && loading) {
            progressBar.showLoading();
            pageIndex = 0;
            requestData(pageIndex, 10);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each load more requests the next page of getPageSize() records.
        adapter.setOnLoadMoreListener(() -> {
            requestData(pageIndex + 1, getPageSize());
        }, recyclerView);
    }

    @Override
    public void setData(int index, List<MagicLampRewardGiftInfo> data) {
        pageIndex = index;
        super.setData(index, data);
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_magic_record_mine);
    }

    @Override
    public void insertNewData(List<MagicLampRewardGiftInfo> data) {
        // 我的页面不需要插入数据
    }
}
