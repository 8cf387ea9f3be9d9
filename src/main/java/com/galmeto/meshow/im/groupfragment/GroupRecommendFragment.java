/*
 * Lists recommended groups with pull-to-refresh, load-more and a join button on each row. The
 * helper owns the list UI and forwards gestures to the presenter; presenter callbacks feed results
 * back into the helper. A join tap shows a blocking loading dialog until onJoined or onError hides
 * it. Opening a group's home page uses request code 24 and passes the row position, so a returned
 * position marks that row as joined. The first load is lazy, as in the other tabs.
 */
package com.galmeto.meshow.im.groupfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.activity.GroupHomePageActivity;
import com.galmeto.meshow.im.group.GroupRecommendAdapter;
import com.galmeto.meshow.im.conversation2.RecommendGroupsPresenter;
import com.galmeto.meshow.im.group3.GroupRecommendHelper;
import com.galmeto.sktv.R;

public class GroupRecommendFragment extends BaseFragment {
    /**
     * Kept until loadData passes it to the helper; changing it does not reload the list.
     */
    private boolean filterEnabled;
    private RecommendGroupsPresenter recommendPresenter;
    private GroupRecommendHelper recommendAdapter;
    /**
     * Created on first use and then reused for every join.
     */
    private KkProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_group_recommend;
    }

    @Override
    protected void initView() {
        recommendAdapter = new GroupRecommendHelper(getContext(), rootView);
        recommendPresenter = new RecommendGroupsPresenter(getContext());

        recommendAdapter.setListener(new GroupRecommendHelper.RecommendListener() {
            @Override
            public void onRefresh() {
                recommendPresenter.refresh(false);
            }

            @Override
            public void onLoadMoreRequested() {
                recommendPresenter.refresh(true);
            }

            @Override
            public void onItemChildClick(GroupRecommendAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // A row tap opens the group home page for a result, passing the row position
                    // so the returned result can find the row.
                    case R.id.kk_item_group_recommend_view:
                        RecommendGroups.GroupList child = adapter.getItem(position);
                        if (child == null) return;
                        trackEvent("item_click", "groupId", String.valueOf(child.id));

                        Intent intent = new Intent(getContext(), GroupHomePageActivity.class);
                        intent.putExtra("id", child.id);
                        intent.putExtra("position", position);
                        // Request code 24 is matched in onActivityResult.
                        startActivityForResult(intent, 24);
                        break;
                    case R.id.kk_item_group_recommend_btn:
                        // The dialog opens before the null check, so the null branch must close it
                        // again or it stays on screen.
                        showLoading();
                        RecommendGroups.GroupList item = adapter.getItem(position);
                        if (item == null) {
                            hideLoading();
                            return;
                        }
                        trackEvent("join_click", "groupId", String.valueOf(item.id));
                        // The dialog stays up until the presenter calls back with onJoined or
                        // onError.
                        recommendPresenter.joinGroup(item, position);
                        break;
                }
            }
        });

        recommendPresenter.setCallback(new RecommendGroupsPresenter.RecommendGroupsCallback() {
            @Override
            public void onLoaded(boolean refresh, RecommendGroups bean) {
                recommendAdapter.onGroupsLoaded(refresh, bean);
            }

            @Override
            public void onLoadFailed(boolean refresh, long code, String msg) {
                recommendAdapter.onLoadFailed(refresh, code, msg);
            }

            @Override
            public void onError(long code, String msg) {
                // onError and onJoined are the only callbacks here that close the loading dialog
                // opened by a join tap.
                hideLoading();
                recommendAdapter.onErrorIgnored(code, msg);
            }

            @Override
            public void onJoined(RecommendGroups.GroupList child, int position) {
                hideLoading();
                recommendAdapter.onJoinSent(child, position);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (loaded && userVisible && autoLoad) {
            loadData();
        }
    }

    public void loadData() {
        ObjectUtils.ifNotEmpty(recommendPresenter, presenter -> {
            // autoLoad is cleared so lazyLoad does not repeat the first load, and the filter state
            // reaches the helper before the refresh is requested.
            autoLoad = false;
            recommendAdapter.setEnabledState(filterEnabled);
            recommendPresenter.refresh(false);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loaded must be true before lazyLoad, or the first load is skipped here.
        loaded = true;
        lazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data or without RESULT_OK are ignored.
        if (data == null) return;
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 24:
                // A missing extra gives -1; only positions from zero up update a row.
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    ObjectUtils.ifNotEmpty(recommendAdapter, adapter -> {
                        // The row update is posted through postToMain rather than run directly
                        // inside the result callback.
                        postToMain(() -> recommendAdapter.onItemJoined(position));
                    });
                }
                break;
        }
    }

    /**
     * Takes effect on the next loadData call.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    private void trackEvent(String eventId, String... params) {
        StatisticsReporter.insertRemark("group_popular_page", eventId, params);
    }

    private void hideLoading() {
        // Skipped once the activity is gone, since a dialog cannot be dismissed or shown on a
        // window that no longer exists.
        if (!AppUtils.isActivityAlive(getContext())) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (!AppUtils.isActivityAlive(getContext())) return;
        // Built lazily on the first join tap, then reused.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(getContext(), getString(R.string.kk_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
