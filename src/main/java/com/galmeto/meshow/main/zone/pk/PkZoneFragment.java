/*
 * Shows a paged list of upcoming PK match notices for one city, fetched with
 * ApiManager.getAdvanceNotice. newInstance stores the city id in the arguments and onCreate reads
 * it back. initView wires swipe refresh, load-more and the retry view to loadData.
 * onActivityCreated sets loaded and calls lazyLoad, which fetches page 1 only when the base
 * fragment's loaded, userVisible and autoLoad flags all hold. Each response becomes PkZoneItem
 * rows, and a row's type decides whether avatar and follow taps act as online or offline. The page
 * counter is shared by the refresh and load-more paths and is stepped back when a load-more
 * request fails.
 */
package com.galmeto.meshow.main.zone.pk;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.AdvanceNoticeBean;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRelationReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.zone.adapter.PkZoneMatchAdapter;
import com.galmeto.meshow.main.zone.pkitem.PkZoneItem;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>预告赛区页面
 */
public class PkZoneFragment extends BaseFragment {

    /**
     * Tag for the verbose item-count message logged after each non-empty response.
     */
    private static final String LOG_TAG = PkZoneFragment.class.getSimpleName();

    /**
     * Read from the "cityId" argument in onCreate and sent with every getAdvanceNotice request. It
     * stays 0 when no arguments were set.
     */
    private int cityId;

    private RecyclerView recyclerView;
    private PkZoneMatchAdapter adapter;
    /**
     * 1-based number of the last requested page. Refresh resets it to 1 and load-more increments
     * it before the request. On a load-more error it is decremented, so a failed page 3 returns it
     * to 2 and the next load-more asks for 3 again.
     */
    private int page;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter empty view that shows loading, error or a retry message. Its retry click reloads
     * page 1.
     */
    private AnimProgressBar progressBar;
    /**
     * Created lazily by showLoading and reused afterwards. follow shows it, and both relation
     * callbacks dismiss it whether or not the request succeeded.
     */
    private KkProgressDialog loadingDialog;

    /**
     * 关闭dialog
     */
    private void dismissLoading() {
        // The dialog only exists once showLoading has run, hence the null check.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示dialog
     */
    private void showLoading() {
        // The dialog is built on first use. show is skipped when the context is not valid, but the
        // instance is still kept for later calls.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(getContext(), ResUtil.getString(R.string.kk_loading));
        }
        if (AppUtils.isContextValid(getContext())) {
            loadingDialog.show();
        }
    }

    /**
     * @return 页面实例
     */
    public static PkZoneFragment newInstance(int cityId) {
        // The city id travels in the arguments bundle under the same "cityId" key that onCreate
        // reads, so it survives the framework recreating the fragment.
        PkZoneFragment fragment = new PkZoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cityId", cityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_pk_zone;
    }

    @Override
    protected void initView() {
        // Built in code and handed to the adapter as its empty view, so it covers the list
        // whenever there are no rows.
        progressBar = new AnimProgressBar(getContext());

        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_pk_zone_refresh);
        // 设置刷新控件颜色
        refreshLayout.setColorSchemeColors(ResUtil.getColor(R.color.kk_color_theme));

        recyclerView = (RecyclerView) findView(R.id.kk_pk_zone_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts without data, so the progress bar shows until the first response
        // arrives.
        adapter = new PkZoneMatchAdapter(null);
        adapter.setEmptyView(progressBar);
        adapter.setLoadMoreView(new EmptyLoadMoreView());

        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and the retry button both reload page 1. Load-more fetches the next page
        // when the list is scrolled to its end.
        refreshLayout.setOnRefreshListener(() -> loadData(false));

        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);
        progressBar.setRetryClickListener(v -> {
            progressBar.showLoading();
            loadData(false);
        });
        // The lambda parameter named adapter shadows the field, so the row is looked up through
        // this.adapter. Taps on a missing row or a row without notices are ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            PkZoneItem item = this.adapter.getItem(position);
            if (item == null) {
                return;
            }
            AdvanceNoticeBean.AdvanceNotices notices = item.notices;
            if (notices == null) {
                return;
            }
            switch (id) {
                case R.id.kk_pk_zone_user_avatar_left:
                    onAvatarClick(notices.leftActorInfo, item.getItemType());
                    break;

                case R.id.kk_pk_zone_user_avatar_right:
                    onAvatarClick(notices.rightActorInfo, item.getItemType());
                    break;

                // Following needs an actor id, so a tap with null actor info is dropped here. The
                // avatar cases leave the null check to onAvatarClick.
                case R.id.kk_pk_zone_user_follow_left:
                    AdvanceNoticeBean.AdvanceNotices.ActorInfo leftActorInfo = notices.leftActorInfo;
                    if (leftActorInfo == null) {
                        return;
                    }
                    follow(leftActorInfo.actorId, item.getItemType());
                    break;

                case R.id.kk_pk_zone_user_follow_right:
                    AdvanceNoticeBean.AdvanceNotices.ActorInfo rightActorInfo = notices.rightActorInfo;
                    if (rightActorInfo == null) {
                        return;
                    }
                    follow(rightActorInfo.actorId, item.getItemType());
                    break;

                default:
                    break;
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // onSuccess clears autoLoad after the first successful response, after which this returns
        // early.
        if (!loaded || !userVisible || !autoLoad) {
            return;
        }
        loadData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loaded must be set before lazyLoad runs, otherwise its first check returns at once.
        loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cityId = bundle.getInt("cityId");
        }
    }

    /**
     * When actorId is the current user, only a relation query is submitted and nothing is tracked.
     * Otherwise a click event is logged as offline for type 1 or online for other types, and a
     * UserRelationTask with a second argument of 0 is submitted. In both branches a success
     * redraws every row and only the follow path shows a toast.
     */
    private void follow(long actorId, int type) {
        showLoading();
        if (CommonSetting.getInstance().isCurrentUser(actorId)) {
            TaskDispatcher.getInstance().submit(new GetUserRelationReq(getContext(), relRep -> {
                dismissLoading();
                if (relRep.isSuccess()) {
                    adapter.notifyDataSetChanged();
                }
            }, actorId));
        } else {
            if (type == 1) {
                trackEvent("offline_follow_click", "roomId", String.valueOf(actorId));
            } else {
                trackEvent("online_follow_click", "roomId", String.valueOf(actorId));
            }
            TaskDispatcher.getInstance().submit(new UserRelationTask(getContext(), actorId, 0L, relRep -> {
                dismissLoading();
                if (relRep.isSuccess()) {
                    adapter.notifyDataSetChanged();
                    AppUtils.showToastById(R.string.kk_room_follow_success);
                }
            }));
        }
    }

    private void loadData(boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // Uses the page value set just above. Both callbacks touch refreshLayout and adapter, so
        // initView must have run first.
        ApiManager.getInstance().getAdvanceNotice(cityId, page, new ApiCallback<AdvanceNoticeBean>() {
            @Override
            public void onSuccess(AdvanceNoticeBean parsed) {
                // Only the first successful response posts officialOperatorId on the EventBus with
                // code -65415. Clearing autoLoad keeps this one-time and stops further lazyLoad
                // calls.
                if (autoLoad) {
                    EventBus.post(new EventMessage((long)parsed.officialOperatorId, -65415));
                    autoLoad = false;
                }
                // The image base path comes from every response and is set before any rows are
                // bound.
                adapter.setImageBaseUrl(parsed.pathPrefix);
                refreshLayout.setRefreshing(false);
                List<AdvanceNoticeBean.AdvanceNotices> advanceNotices = parsed.advanceNotices;
                // An empty page ends paging during load-more. On refresh it clears the list and
                // shows the error view.
                if (advanceNotices == null || advanceNotices.isEmpty()) {
                    if (loadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        // Clearing the rows brings back the empty view, which then shows the error
                        // state.
                        adapter.setNewData(null);
                        progressBar.showError();
                    }
                } else {
                    // pkState 1 gives item type 0 (online), anything else type 1 (offline)
                    List<PkZoneItem> data = new ArrayList<>();
                    for (AdvanceNoticeBean.AdvanceNotices notices : parsed.advanceNotices) {
                        data.add(new PkZoneItem(notices, notices.pkState == 1 ? 0 : 1));
                    }
                    if (loadMore) {
                        // Load-more appends the new rows and puts the footer back to its idle
                        // state.
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(data);
                        // After a refresh replaces the list, load-more is switched on so page 2
                        // can follow.
                        adapter.setEnableLoadMore(true);
                    }
                    DebugLog.verbose(LOG_TAG, "size == " + adapter.getItemCount());
                }
            }

            @Override
            public void onError(long errCode, String msg) {
                // Any error stops the refresh spinner and puts msg into the retry view. Only the
                // load-more path rolls the page back and marks the footer as failed.
                refreshLayout.setRefreshing(false);
                progressBar.setRetryView(msg);
                if (loadMore) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * A null actor is ignored. Type 1 (offline) opens the user profile. Any other type enters the
     * actor's room, passing actorId for both ids along with its room source and screen type.
     */
    private void onAvatarClick(AdvanceNoticeBean.AdvanceNotices.ActorInfo actor, int type) {
        if (actor == null) {
            return;
        }
        long actorId = actor.actorId;
        if (type == 1) {
            trackEvent("offline_avatar_click", "roomId", String.valueOf(actorId));
            AppUtils.showUserProfile(getContext(), actorId, "pk_zone_page");
        } else {
            trackEvent("online_avatar_click", "roomId", String.valueOf(actorId));
            AppUtils.enterRoom(getContext(), actorId, actorId, actor.roomSource, actor.screenType);
        }
    }

    /**
     * Records the event under the "pk_zone_page" page with alternating key and value strings, for
     * example "roomId" and "123".
     */
    private void trackEvent(final String event, final String... kvPairs) {
        StatisticsReporter.insertRemark("pk_zone_page", event, kvPairs);
    }
}
