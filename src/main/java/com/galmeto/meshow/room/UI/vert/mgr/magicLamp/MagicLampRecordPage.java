/*
 * A lazily built record list for one tab of the record popup. The first getView inflates the
 * layout, sets up the list and fires the first request. Later refresh calls re-request page 0 only
 * while the loading flag is set. Responses pass from requestData into setData, which fills or
 * appends to the adapter and switches the progress bar between loading, content and no-data
 * states. insertNewData pushes live records onto the top and caps the list at 50 rows. Subclasses
 * change the request type, title, page size and paging.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.room.R;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:神灯本轮记录
 */
public class MagicLampRecordPage implements MagicLampPage {
    private static final String TAG = "j2";
    protected Context context;
    protected View rootView;
    // 存储数据用来插入数据
    private List<MagicLampRewardGiftInfo> records = new ArrayList<>();
    /**
     * Held while records is replaced or extended, and around the adapter edits in insertNewData.
     */
    private Object lock = new Object();

    protected MagicLampRecordAdapter adapter;
    protected RecyclerView recyclerView;
    protected AnimProgressBar progressBar;
    /**
     * Subclasses reassign this in their constructors. That is early enough, because requests only
     * start from getView or refresh.
     */
    protected MagicLampRecordType type = MagicLampRecordType.TYEP_THIS_ROUND;
    /**
     * Set by the popup through setGameId. While it is null or empty, requestData sends nothing.
     */
    protected String gameId;
    // 为true时refresh才会重新请求数据
    protected boolean loading;

    public MagicLampRecordPage(Context context) {
        this.context = context;
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refreshData mProgressBar = " + progressBar);
        // progressBar is non-null only after getView has built the views, so a refresh before then
        // does nothing. loading starts false, so the request in getView covers the first showing.
        // The popup sets the flag true on dismiss and a successful response sets it false, so each
        // later showing reloads once.
        if (progressBar != null && !TextUtils.isEmpty(gameId) && loading) {
            progressBar.showLoading();
            // Always asks for the first 50 records, whatever getPageSize returns.
            // MagicLampMinePage overrides refresh to ask for 10.
            requestData(0, 50);
        }
    }

    @Override
    public MagicLampRecordType getType() {
        return type;
    }

    @Override
    public void clear() {
        // Only the cached records are emptied; rows already in the adapter stay.
        synchronized (lock){
            records.clear();
        }
    }

    protected void initViews() {
        Log.d(TAG, "initViews");
        progressBar = new AnimProgressBar(context);
        recyclerView = rootView.findViewById(R.id.kk_magiclamp_record_page_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = lp.getViewLayoutPosition();
                // A negative position gets no offset. Every row after the first gets 5dp above it,
                // so the first row sits flush with the top.
                if (position < 0) return;
                if (position > 0)
                    outRect.top = AppUtils.dpToPxApp(5f);
            }
        });
        adapter = new MagicLampRecordAdapter();
        // The progress bar is the adapter's empty view, so its loading, error and no-data states
        // show in place of the list while there are no rows.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        // Load more stays off until setData receives a non-empty first page.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
    }

    @Override
    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_magic_record_this_round);
    }

    @Override
    public View getView() {
        Log.d(TAG, "getView mView = " + rootView);
        // Only the first call inflates the layout, builds the views and requests the first page;
        // later calls return the same view.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_magiclamp_record_page_layout, null);
            initViews();
            requestData(0, getPageSize());
        }
        return rootView;
    }

    protected int getPageSize(){
        return 50;
    }

    /**
     * 请求记录列表
     */
    protected void requestData(int index, int count) {
        Log.d(TAG, "requestData  index = " + index + " count = " + count + " mGameId = " + gameId);
        // Without a game id nothing is sent, and the progress bar keeps its current state.
        if (TextUtils.isEmpty(gameId)) return;
        ApiManager.getInstance().getMagicLampGameRecordList(gameId, type.getValue(), index, count,
                new ApiCallback<MagicLampDrawInfo>() {
                    @Override
                    public void onSuccess(MagicLampDrawInfo magicLampDrawInfo) {
                        Log.d(TAG, "requestData onResponse magicLampDrawInfo = " + magicLampDrawInfo);
                        // Any successful response, even an empty one, closes the refresh gate
                        // until the popup opens it again.
                        loading = false;
                        if (magicLampDrawInfo != null && magicLampDrawInfo.recordList != null) {
                            for (MagicLampRewardGiftInfo record : magicLampDrawInfo.recordList) {
                                // Portraits are prefixed in place when the response carries a
                                // prefix: with prefix p/ and portrait x, the row loads p/x.
                                if (!TextUtils.isEmpty(magicLampDrawInfo.portraitPrefix))
                                    record.portrait = magicLampDrawInfo.portraitPrefix + record.portrait;
                            }
                            setData(index, magicLampDrawInfo.recordList);
                        } else {
                            // A missing body or list is handled as an empty page. Page 0 then
                            // shows the no-data state, and paging ends.
                            setData(index, new ArrayList<>());
                        }
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Log.d(TAG, "onError code msg = " + msg);
                        AppUtils.showShortToast(ErrorCodes.getErrorMessage(code));
                        // On failure the bar leaves the loading state and the footer is marked
                        // failed. loading stays as it was, so after a dismiss the next refresh
                        // asks again.
                        progressBar.showContent();
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setData(int index, List<MagicLampRewardGiftInfo> data) {
        Log.d(TAG, "setData index = " + index + " data = " + data);
        // The loading state is cleared first, so only the empty first-page case below replaces it.
        progressBar.showContent();
        // An empty first page clears the cache and the list and shows the no-data message. An
        // empty later page only ends paging and keeps the rows already shown.
        if (data == null || data.size() == 0) {
            if (index == 0) {
                records.clear();
                adapter.setNewData(new ArrayList<>());
                progressBar.showNoneDataWithIcon(AppUtils.getStringRes(R.string.kk_no_data), R.drawable.kk_magic_record_no_data, AppUtils.getColorRes(R.color.kk_white_20));
            }
            adapter.loadMoreEnd();
        } else {
            // The cache is replaced by this page alone, not by every page shown so far.
            synchronized (lock){
                records.clear();
                records.addAll(data);
            }
            // Page 0 replaces all rows and turns load more on. A later page is appended, and the
            // footer is told that this load finished.
            if (index == 0) {
                adapter.setNewData(data);
                adapter.setEnableLoadMore(true);
            } else {
                adapter.addData(data);
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * 插入新的最新记录
     */
    @Override
    public void insertNewData(List<MagicLampRewardGiftInfo> data) {
        Log.d(TAG, "insertNewData data = " + data);
        // Does nothing before getView has built the adapter, or when there is nothing to insert.
        if (data == null || data.size() == 0 || adapter == null || adapter.getData() == null) return;
        synchronized (lock){
            // The new records go in front of the cache in their own order, and the cache is then
            // cut to its first 50.
            records.addAll(0, data);
            if (records.size() > 50) {
                records = new ArrayList<>(records.subList(0, 50));
            }

            // A batch larger than 50 is cut to its first 50, and those 50 then push out every
            // existing row.
            if (data.size() > 50) {
                data = new ArrayList<>(data.subList(0, 50));
            }

            // This many rows are dropped from the bottom so the list ends at 50. With 48 rows and
            // 5 new records, exceed is 3, which leaves 45 rows before the 5 are added.
            int exceed = adapter.getData().size() + data.size() - 50;
            if (exceed > 0) {
                for (int i = 0; i < exceed; i++) {
                    if (adapter.getData().size() > 0)
                        adapter.remove(adapter.getData().size() - 1);
                }
            }

            // Each record is inserted at position 0 in turn, so a batch a, b, c ends up as c, b, a
            // at the top of the list.
            for (MagicLampRewardGiftInfo datum : data) {
                adapter.addData(0, datum);
            }
        }
    }
}
