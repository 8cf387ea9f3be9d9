/*
 * Shows a ranking board of groups, with an optional header above the list that carries banners and
 * the previous top group. initView builds the header, the rank list view and the presenter, then
 * links them: list gestures ask the presenter for data, and presenter callbacks push results back
 * into the views. The first load waits until the activity exists, the fragment is visible and
 * autoLoad is still set. loadData clears autoLoad, so the automatic load runs once. Banner taps
 * with a non-empty link open a web view.
 */
package com.galmeto.meshow.im.groupfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.im.activity.GroupHomePageActivity;
import com.galmeto.meshow.im.group.GroupRankAdapter;
import com.galmeto.meshow.im.conversation2.GroupRankPresenter;
import com.galmeto.meshow.im.group3.GroupBoardHeader;
import com.galmeto.meshow.im.group3.GroupBoardRankView;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.List;

public class GroupBoardFragment extends BaseFragment {
    private GroupBoardRankView rankAdapter;
    private GroupRankPresenter rankPresenter;
    private GroupBoardHeader bannerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_group_board;
    }

    @Override
    protected void initView() {
        bannerAdapter = new GroupBoardHeader(getContext());
        rankAdapter = new GroupBoardRankView(rootView, getContext());
        rankPresenter = new GroupRankPresenter(getContext());
        // Load-more passes true to refresh, and pull-to-refresh passes false, so the presenter
        // knows whether to append a page or replace the list.
        rankAdapter.setActionListener(new GroupBoardRankView.OnRankActionListener() {
            @Override
            public void onLoadMoreRequested() {
                rankPresenter.refresh(true);
            }

            @Override
            public void onItemChildClick(GroupRankAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only taps on the rank row view are handled; other child ids fall through
                    // with no action.
                    case R.id.kk_group_board_rank_view:
                        GroupRankBean.GroupRank child = adapter.getItem(position);
                        if (child == null) return;
                        Intent intent = new Intent(getContext(), GroupHomePageActivity.class);
                        // The group's id travels to the home page under the "id" extra.
                        intent.putExtra("id", child.id);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onRefresh() {
                rankPresenter.refresh(false);
            }
        });
        rankPresenter.setListener(new GroupRankPresenter.GroupRankCallback() {
            @Override
            public void onBannersLoaded(RankBannersBean bean) {
                List<RankBannersBean.BannerList> banners = bean.bannerList;
                if (banners != null && !banners.isEmpty()) {
                    // The banners path and the previous-first path in onRankLoaded both add the
                    // same header view from bannerAdapter.
                    rankAdapter.addHeader(bannerAdapter.getHeaderView());
                    bannerAdapter.bindBanners(bean.bannerList);
                }
            }

            @Override
            public void onRankLoaded(boolean refresh, GroupRankBean bean) {
                // The top card is shown only when the response carries a previous-first entry;
                // otherwise only the list is updated.
                if (bean.previousFirst != null) {
                    rankAdapter.addHeader(bannerAdapter.getHeaderView());
                    bannerAdapter.bindTop(bean.previousFirst);
                }
                rankAdapter.showRankList(refresh, bean.groupRank);
            }

            @Override
            public void onRankError(boolean refresh, long code, String msg) {
                rankAdapter.showLoadError(refresh, code, msg);
            }

            @Override
            public void onError(long code, String msg) {
            }

            @Override
            public void onPrestigeLoaded(GroupPrestigeBean bean) {
                rankAdapter.showGroupInfo(bean);
            }

            @Override
            public void onPrestigeError(long code, String msg) {

            }
        });

        bannerAdapter.setListener(link -> {
            if (TextUtils.isEmpty(link)) {
                return;
            }
            RoomUtils.openWebView(getContext(), null, link);
        });
    }

    @Override
    protected void lazyLoad() {
        // loaded is set in onActivityCreated, while userVisible and autoLoad come from
        // BaseFragment; all three must hold before data is requested.
        if (loaded && userVisible && autoLoad) {
            loadData();
        }
    }

    /**
     * Does nothing until initView has made the presenter; it requests the first rank page and the
     * banners together.
     */
    public void loadData() {
        ObjectUtils.ifNotEmpty(rankPresenter, presenter -> {
            autoLoad = false;
            rankPresenter.refresh(false);
            rankPresenter.loadBanners();
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loaded must be set before lazyLoad runs, or the guard fails and no first load happens
        // here.
        loaded = true;
        lazyLoad();
    }
}
