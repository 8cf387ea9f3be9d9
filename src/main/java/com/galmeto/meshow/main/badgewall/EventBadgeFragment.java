/*
 * Shows event medals in a three-column grid, loading pages through a callback set from outside and
 * drawing the results handed back through showMedals or showError. loadBadges passes the callback
 * a flag that says whether the request is a later page or a fresh first page. showMedals and
 * showError take the same flag, so a reply either replaces the list or is appended to it. The
 * first load runs once, when lazyLoad finds loaded, userVisible and autoLoad all true;
 * onActivityCreated sets loaded and then calls lazyLoad. Tapping a medal opens a detail popup that
 * is reused, and its listener clears the list and reloads from the first page.
 */
package com.galmeto.meshow.main.badgewall;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.okhttp.bean.EventMedal;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.main.badgewall.adapter.EventBadgeAdapter;
import com.galmeto.meshow.room.badge.BadgeDetailPopup;
import com.galmeto.sktv.R;

import java.util.List;

public class EventBadgeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private EventBadgeAdapter eventBadgeAdapter;
    private ValueCallback callback;
    private BadgeDetailPopup medalDialog;

    /**
     * Does nothing while no callback is set, so a load requested before setCallback is dropped.
     */
    private void loadBadges(boolean loadMore) {
        ObjectUtils.ifNotEmpty(callback, c -> callback.accept(loadMore));
    }

    @Override
    protected void initView() {
        // Returns before building any view when the fragment has no context.
        if (ObjectUtils.isNull(getContext())) return;
        recyclerView = (RecyclerView) findView(R.id.kk_event_badge_rv);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = new AnimProgressBar(getContext());

        // Load-more starts off and is switched on only after a non-empty first page arrives in
        // showMedals, so scrolling cannot ask for a later page before the first one.
        eventBadgeAdapter = new EventBadgeAdapter(0);
        eventBadgeAdapter.setEnableLoadMore(false);
        // The progress bar is the adapter's empty view: it shows loading, the no-data text or the
        // retry view whenever the list has no items.
        eventBadgeAdapter.setEmptyView(progressBar);
        eventBadgeAdapter.setLoadMoreView(new EmptyLoadMoreView());
        eventBadgeAdapter.setOnLoadMoreListener(() -> loadBadges(true), recyclerView);
        recyclerView.setAdapter(eventBadgeAdapter);
        eventBadgeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The popup is built on the first tap and reused after that; its listener is set again
            // on every tap.
            ObjectUtils.runIfEmpty(medalDialog, () -> medalDialog = new BadgeDetailPopup(getContext()));
            ObjectUtils.ifNotEmpty(medalDialog, c -> {
                medalDialog.showMedal(eventBadgeAdapter.getData().get(position));
                medalDialog.showAtBottom(rootView);
                medalDialog.setListener(() -> {
                    // Clearing the data brings back the progress bar empty view before the first
                    // page is requested again.
                    eventBadgeAdapter.setNewData(null);
                    this.loadBadges(false);
                });
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_event_badge;
    }

    @Override
    protected void lazyLoad() {
        // Clearing autoLoad means later calls to lazyLoad do not repeat the first load.
        if (loaded && userVisible && autoLoad) {
            autoLoad = false;
            loadBadges(false);
        }
    }

    public void setCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaded = true;
        lazyLoad();
    }

    public void showMedals(EventMedal medal, boolean loadMore) {
        List<CustomMedalList> medalList = medal.medalList;
        // Four cases. A non-empty first page replaces the data and turns load-more on. A non-empty
        // later page is appended and ends the loading footer. An empty later page ends load-more,
        // with true passed as the gone flag. An empty first page puts the no-data text and image
        // on the progress bar.
        if (medalList != null && !medalList.isEmpty()) {
            if (!loadMore) {
                eventBadgeAdapter.setNewData(medal.medalList);
                eventBadgeAdapter.setEnableLoadMore(true);
            } else {
                eventBadgeAdapter.addData(medal.medalList);
                eventBadgeAdapter.loadMoreComplete();
            }
            return;
        } else {
            if (loadMore) {
                eventBadgeAdapter.loadMoreEnd(true);
            } else {
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
            }
        }
    }

    public void showError(long resultCode, String message, boolean loadMore) {
        // A failed later page shows the adapter's failure footer. A failed first page turns the
        // progress bar into a retry view; tapping it shows loading and asks for the first page
        // again.
        if (loadMore) {
            eventBadgeAdapter.loadMoreFail();
        } else {
            progressBar.setRetryView(message);
            progressBar.setRetryClickListener(v -> {
                progressBar.showLoading();
                this.loadBadges(false);
            });
        }
    }

}
