/*
 * Popup content that lists the user's own lucky wins. getView inflates the layout once and wires a
 * RecyclerView to a LuckyRecordAdapter whose empty view is an AnimProgressBar. Each getView call
 * shows loading and refetches. Results fill the adapter, an empty list shows the no-data text, and
 * an error shows a retry view that reloads when clicked.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.MyLuckyWonInfo;
import com.galmeto.kkcommon.okhttp.bean.MyLuckyWonList;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;

import java.util.List;

public class MyLuckyWinRecordPop implements PopContent {


    private final Context context;
    private View popupView;
    private RecyclerView recordList;
    private LuckyRecordAdapter recordAdapter;
    private AnimProgressBar progressBar;

    public MyLuckyWinRecordPop(Context context) {
        this.context = context;
    }

    /**
     * Uses progressBar and recordAdapter, so it must run after getView has created them.
     */
    public void loadRecords() {
        ApiManager.getInstance().getMyWinRewardInfo(new ApiCallback<MyLuckyWonList>() {
            @Override
            public void onSuccess(MyLuckyWonList myLuckyWonList) {
               // A null or empty list is treated as no data, and the empty view switches to the
               // no-data text and icon.
               List<MyLuckyWonInfo> luckyRecord = myLuckyWonList.winInfoList;
                if (luckyRecord != null && luckyRecord.size() > 0) {
                    progressBar.showContent();
                    recordAdapter.setNewData(myLuckyWonList.winInfoList);
                } else {
                    progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_empty_data), R.drawable.kk_no_data);
                }
            }

            @Override
            public void onError(long code, String msg) {
                progressBar.setRetryView(ErrorCodes.getErrorMessage(code));
                // The retry listener is set again on each error. It shows loading before fetching
                // again.
                progressBar.setRetryClickListener((v) -> {
                    progressBar.showLoading();
                    loadRecords();
                });
            }
        });
    }

    @Override
    public View getView() {

        if (popupView == null) {

            popupView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_lucky_shovel_my_record, null);
            recordList = popupView.findViewById(R.id.my_lucky_wining_record_rcv);
            recordList.setLayoutManager(new LinearLayoutManager(context));
            progressBar = new AnimProgressBar(context);
            recordAdapter = new LuckyRecordAdapter();
            recordAdapter.setEmptyView(progressBar);
            recordList.setAdapter(recordAdapter);
        }
        // This runs on every getView call, not just the first, so reopening the popup always shows
        // fresh data.
        progressBar.showLoading();
        loadRecords();
        return popupView;
    }

    @Override
    public void release() {

    }



    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // The height is fixed at 269dp converted to pixels, and the width fills the parent.
        return AppUtils.dpToPxApp(269.0F);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
