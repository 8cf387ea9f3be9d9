/*
 * Sets up the profile screen's collapsing app bar, pull-to-refresh layout, toolbar title and
 * pinned-section list, and passes button taps, collapse changes and loaded profile data to a
 * ProfileView listener. The constructor looks up every view once. refreshData and onOffsetChanged
 * use those views without null checks, so they need a non-null context and root view at
 * construction. refreshData fills the toolbar name either from a server request for the current
 * user or from the locally stored nickname. For room owners it also fetches a payment-modify
 * notice and shows it as a badge on the settings button. onOffsetChanged keeps `state` in step
 * with the app bar and allows pull-to-refresh only while the bar is fully expanded.
 */
package com.galmeto.meshow.main.profile;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ActorPaymentModifyNotice;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.tip.PopTip;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.sktv.R;

public class MeProfileHeader implements AppBarLayout.OnOffsetChangedListener {


    private Context context;

    private View rootView;

    private ProfileView listener;

    private View toolbar;

    private SwipeRefreshLayout refreshLayout;

    private View editButton;

    private View settingButton;

    private TextView toolbarNameView;

    public enum CollapseState {
         EXPANDED,COLLAPSED, IDLE
    }

    /**
     * Last collapse band seen by onOffsetChanged; it starts as IDLE, so the first callback that
     * lands fully expanded or fully collapsed notifies the listener.
     */
    public CollapseState state = CollapseState.IDLE;

    private PinnedSectionListView listView;

    private  AppBarLayout appBarLayout;

    private View headerView;

    /**
     * Created lazily on the first successful notice fetch and attached to the settings button; it
     * stays null until then, which hideTip and the error callback both allow for.
     */
    private PopTip popTip;

    public MeProfileHeader(Context context, View rootView, ProfileView listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }



    private void initViews() {
        // With a null root view or context every view field stays null.
        if (rootView == null || context == null) return;
        loaded = true;
        toolbar = rootView.findViewById(R.id.kk_frag_me_toolbar);

        // The toolbar sits inside a CollapsingToolbarLayout, hence this params type; the top
        // margin moves it below the extra top height from CommonConfig, and the height is fixed at
        // 44dp converted to pixels.
        FrameLayout.LayoutParams p = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        p.topMargin = CommonConfig.extraHeight;
        p.height = AppUtils.dpToPxApp(44.0f);
        toolbar.setLayoutParams(p);
        //下拉刷新布局
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.kk_me_pro_file_refresh);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        // The spinner runs from creation until the first refreshData call or its request callback
        // turns it off.
        refreshLayout.setRefreshing(true);
        editButton = rootView.findViewById(R.id.kk_me_profile_edit);
        settingButton = rootView.findViewById(R.id.kk_me_profile_setting);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        toolbarNameView = rootView.findViewById(R.id.kk_me_profile_toolbar_name);
        listView = rootView.findViewById(R.id.kk_me_profile_status_lv);
        // Inflated with no parent and added as the list's header row; getHeaderView hands out this
        // same view.
        headerView = LayoutInflater.from(context).inflate(R.layout.kk_frag_me_profile_scroll,null);
        listView.addHeaderView(headerView);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nested scrolling lets list scrolls drive the AppBarLayout collapse; the call exists
            // only from API 21.
            listView.setNestedScrollingEnabled(true);
        }
        appBarLayout.addOnOffsetChangedListener(this);
        editButton.setOnClickListener((View) -> {
            if(null != listener){
                listener.showEmpty();
            }
        });

        settingButton.setOnClickListener((View) -> {
            if (null != listener) {
                listener.showProgress();
            }
        });
        // A swipe always takes the server path (profile = true), unlike reload.
        refreshLayout.setOnRefreshListener(() -> refreshData(true));

    }

    public boolean isRefreshing() {
        return refreshLayout == null ? false : refreshLayout.isRefreshing();
    }


    public void resetPinned() {
        if (listView != null) {
            listView.resetPinnedSection();
        }
    }

    private boolean loaded;

    /**
     * Refreshes from the stored nickname without a network profile request; the room-owner notice
     * fetch in refreshData still runs.
     */
    public void reload() {
        if (loaded) {
            loaded = false;
        }
        refreshData(false);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (state != CollapseState.EXPANDED) {
                if (null != listener){
                    listener.showFeed(CollapseState.EXPANDED);
                }
                // Pull-to-refresh is allowed only when fully expanded, and the toolbar title is
                // shown only when fully collapsed.
                refreshLayout.setEnabled(true);
                toolbarNameView.setAlpha(0.0f);
            }
            state = CollapseState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != CollapseState.COLLAPSED) {
                if (null != listener){
                   listener.showFeed(CollapseState.COLLAPSED);
                }
                refreshLayout.setEnabled(false);
                toolbarNameView.setAlpha(1.0f);
            }
            state = CollapseState.COLLAPSED;
        } else {
            if (state != CollapseState.IDLE) {
                if (null != listener){
                    listener.showFeed(CollapseState.IDLE);
                }
                refreshLayout.setEnabled(false);
                toolbarNameView.setAlpha(0.0f);
            }
            state = CollapseState.IDLE;
        }
    }


    public void hideTip() {
        // Clears the badge only if the tip was already created.
        ObjectUtils.ifNotEmpty(popTip,(view)->{
            popTip.setCount(0);
        });

    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * A pending login prompt only stops the spinner. With `profile` true, a request for the
     * current user id is submitted; its callback stops the spinner and, on success only, sets the
     * toolbar name and passes the user info to the listener. With `profile` false, the work is
     * synchronous from stored settings.
     */
    public void refreshData(boolean profile) {

        if (CommonSetting.getInstance().needsLoginPrompt()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (profile) {
            TaskDispatcher.getInstance().submit(new TargetRefreshRequest(context, CommonSetting.getInstance().getCurrentUserId(), true, result -> {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (!result.isSuccess()) {
                    return;
                }
                toolbarNameView.setText(result.userInfo.getNickname());
                if (null != listener){
                    listener.showProfile(result.userInfo);
                }
            }));

        } else {
            if (null != refreshLayout){
                refreshLayout.setRefreshing(false);
            }
            if (null != listener){
                listener.hideProgress();
            }
            toolbarNameView.setText(CommonSetting.getInstance().getNickName());
        }

        // Runs after either branch and does not depend on `profile`.
        if (CommonSetting.getInstance().isCurrentRoomOwnerStatus()) {
            ApiManager.getInstance().getActorPaymentModifyNotice(new ApiCallback<ActorPaymentModifyNotice>() {
                @Override
                public void onSuccess(ActorPaymentModifyNotice notice) {

                    if (null == popTip) {
                        popTip = new PopTip(context);
                        popTip.setTextColor(ResUtil.getColor2(R.color.kk_FF3333));
                        popTip.setBackgroundColor(ResUtil.getColor2(R.color.kk_FF3333));
                        popTip.setFixed(true);
                        popTip.setMarginDp(4f, true);
                        popTip.setMarginYDp(2f, true);
                        popTip.attachTo(settingButton);
                    }
                    // A status of 1 shows a badge count of 1; any other status clears it.
                    if (notice.status == 1) {
                        popTip.setCount(1);
                    } else {
                        popTip.setCount(0);
                    }
                }

                @Override
                public void onError(long errorCode, String errorMsg) {
                    // On error an existing badge is cleared, but no tip is created.
                    if (null != popTip) {
                        popTip.setCount(0);
                    }
                }
            });
        }
    }

    public View getHeaderView(){
        // Returns null when the root view was null at construction.
        return rootView == null || headerView == null ? null : headerView;
    }

    public void setTitleAlpha(float alpha) {
        if (toolbarNameView != null) {
            toolbarNameView.setAlpha(alpha);
        }
    }

    public PinnedSectionListView getListView() {
        return rootView == null || listView == null ? null : listView;
    }
}
