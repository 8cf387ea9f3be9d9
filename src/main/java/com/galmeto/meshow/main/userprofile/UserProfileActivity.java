/*
 * Shows one user's profile page: a collapsing header, a header section with counts, badges and
 * moments, and a list of that user's posts. onCreate reads userId and fromPageId, registers with
 * CallbackRegistry, builds the views and, after a 500 ms delay, asks the presenter for the
 * profile. showFollowInfo then fills the header, stores the UserDetail in userProfile and starts
 * the news, medal and count loads, and showNews, showMedals and showCount draw those results.
 * Several click handlers do nothing until userProfile is set. The app bar's collapse state decides
 * whether pull-to-refresh is allowed, and onDestroy drops the pending refresh and dismisses
 * dialogs.
 */
package com.galmeto.meshow.main.userprofile;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.bean.UserMedalInfo;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.im.ImKeyboardPopup;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.main.NameCardDynamicAdapter;
import com.galmeto.meshow.main.PropsListActivity;
import com.galmeto.meshow.main.UserInfoActivity;
import com.galmeto.meshow.main.followsorfans.FollowsOrFansActivity;
import com.galmeto.meshow.main.friends.FriendsListActivity;
import com.galmeto.meshow.main.profile.ProfileMomentsAdapter;
import com.galmeto.meshow.main.profile.ProfileTypeItem;
import com.galmeto.meshow.main.profile.ProfileVideoPresenter;
import com.galmeto.meshow.room.badge.TotalBadgesDialog;
import com.galmeto.meshow.room.badge.WearBadgeAdapter;
import com.galmeto.meshow.room.poplayout.PkNoticePopup;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.NameCardGroupMarkView;
import com.galmeto.meshow.userreport.UserReport;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@PresenterBinding
@Route(path = "/KKMeshow/user")
@NBSInstrumented
public class UserProfileActivity extends BaseMvpActivity<UserProfileView, UserProfilePresenter> implements UserProfileView, ResultCallback2 {

    /**
     * Filled by ARouter injection in onCreate. A value of 0 means no id was routed, and onCreate
     * then falls back to the raw intent extra, which also defaults to 0.
     */
    @Autowired(name = "userId")
    public long userId;
    @Autowired(name = "fromPageId")
    public String fromPageId;

    /**
     * Key returned by CallbackRegistry.register in onCreate and passed back to unregister in
     * onDestroy. It stays null when onCreate returns before registering.
     */
    private String snsListenerKey;
    /**
     * Pixel height given to the header's scroll section by setHeaderHeight. showMedals adds 61 dp
     * to it when the user has badges, giving 193 dp in all.
     */
    private int baseHeaderHeight = AppUtils.dpToPxApp(132f);  // 个人名片基础高度

    // header
    private View headerView;
    /**
     * Created in initViews with the header view and the routed userId. showFollowInfo later sets
     * the loaded user's id on it and calls reloadIfPresent with the profile's room id.
     */
    private ProfileVideoPresenter videoPresenter;

    // top bar
    private CollapsingToolbarLayout collapsingToolbar;
    private View backButton;
    private Toolbar toolbar;
    private TextView toolbarNameText;

    //bottom
    private PinnedSectionListView statusListView;
    private NameCardDynamicAdapter statusAdapter;

    private ImageView headBgImage;
    private View chatButton;

    // user info
    private SwipeRefreshLayout swipeRefreshLayout;
    private View pkNoticeView;
    private CommonAvatarView avatarView;
    private TextView nameText;
    private TextView idText;
    private TextView luckIdText;
    private ImageView sexIcon;
    private ImageView levelIcon;
    private ImageView actIcon;
    private ImageView officialIcon;
    private TextView cityText;
    private TextView introText;
    private NameCardGroupMarkView groupMarkView;
    private ImageView vipIcon;
    private View moreButton;
    private View liveLayout;
    private ImageView playImage;
    private TextView playTimeText;
    private View myBagLayout;

    // agent
    private View agentStatusLayout;
    private TextView agentStatusText;
    private ProfileMomentsAdapter momentAdapter;
    private List<ProfileTypeItem> momentList;
    private RecyclerView scrollRecyclerView;
    private View scrollView;
    /**
     * Cached by setHeaderHeight on first use, so each later height change reuses the same
     * LayoutParams object.
     */
    private ViewGroup.LayoutParams scrollLayoutParams;
    private LinearLayoutManager scrollLayoutManager;
    /**
     * Main-looper handler created in initViews. scheduleRefresh posts to it. onDestroy clears its
     * queue and sets it to null, so any later scheduleRefresh does nothing.
     */
    private Handler handler;

    // follow status
    private RecyclerView followStatusRecyclerView;
    private FollowStatusAdapter followStatusAdapter;

    /**
     * Last state seen by the app bar offset listener. Because it starts at IDLE, the first offset
     * of 0 counts as a change to EXPANDED and enables pull-to-refresh.
     */
    private AppBarState appBarState = AppBarState.IDLE;
    private PopupHelper popupHelper;

    //account
    private TextView followingCountText;
    private View followingLayout;
    private TextView friendCountText;
    private View friendLayout;
    private TextView fansCountText;
    private View fansLayout;

    // badges
    private View badgesLayout;
    private TextView badgesCountText;
    private RecyclerView badgesRecyclerView;
    private WearBadgeAdapter badgesAdapter;
    private LinearLayoutManager badgesLayoutManager;

    // popup
    private MaterialDialog reportDialog;
    private ReportContextMenu moreMenu;
    private PkNoticePopup pkNoticePopup;
    private MaterialDialog copyDialog;

    private TotalBadgesDialog badgesDialog;

    /**
     * Null until the first successful showFollowInfo, and replaced on every later one. Click
     * handlers that need the user's id or name check it first.
     */
    private UserDetail userProfile;  // 用于公共属性的获取

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UserProfileActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Injection must run before the userId and fromPageId checks below, and setContentView
        // must run before initViews looks up views. Each early return still ends the create trace.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_activity_user_profile);
        // When a relogin is needed the login screen opens and onCreate returns before registering
        // or building views. The view fields then stay null, which is why onDestroy, onPause and
        // onResume null-check them.
        if (AppSettings.getInstance().needsRelogin()) {
            AppUtils.openLogin(this);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        if (getIntent() == null) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Fallback for a launch that did not go through injection. With no extra either, userId
        // stays 0.
        if (userId == 0L) {
            userId = getIntent().getLongExtra("userId", 0L);
        }

        if (TextUtils.isEmpty(fromPageId)) {
            fromPageId = getIntent().getStringExtra("fromPageId");
        }

        // Registering lets onResult receive parsed results from the registry. The key is kept so
        // onDestroy can unregister.
        snsListenerKey = CallbackRegistry.getInstance().register(this);

        initViews();

        // applyTheme reads headBgImage, headerView, collapsingToolbar and chatButton, so it must
        // follow initViews.
        applyTheme();

        // The first profile load is delayed 500 ms through the handler. The spinner switched on in
        // initViews stays on until showFollowInfo or showNews turns it off.
        scheduleRefresh();

        // Records the page view with fromPageId, which is null when neither injection nor the
        // intent supplied it.
        StatisticsReporter.insertRemark("130", "show_name_card",
                new String[]{"fromPageId", this.fromPageId});
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops onResult calls after destruction. Removing all callbacks drops a
        // pending delayed loadFollowInfo, and nulling the handler makes any later scheduleRefresh
        // return early.
        CallbackRegistry.getInstance().unregister(snsListenerKey);

        // These null checks cover the case where onCreate returned before initViews ran.
        if (statusListView != null) {
            statusListView.release();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != statusAdapter) {
            statusAdapter.clearData(false);
            statusAdapter.releaseAll();
        }
        if (userProfile != null) {
            userProfile = null;
        }
        // The dialogs and popup are dismissed here so they do not outlive the activity's window.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        if (copyDialog != null) {
            copyDialog.dismiss();
            copyDialog = null;
        }
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback in the news list is paused while the activity is not in the foreground
        // and resumed in onResume.
        if (statusAdapter != null) {
            statusAdapter.pauseVideo();
        }

    }

    @Override
    protected void onResume() {
        // The trace begin and end calls bracket super.onResume and the video resume.
        NBSAppInstrumentation.activityResumeBeginIns(UserProfileActivity.class.getName());
        super.onResume();
        if (statusAdapter != null) {
            statusAdapter.resumeVideo();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The toolbar's own title is emptied. The nickname goes into toolbarNameText instead;
        // showFollowInfo fills it, and updateAppBarState shows it only when the bar is collapsed.
        toolbar = findViewById(R.id.kk_user_profile_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarNameText = findViewById(R.id.kk_user_profile_toolbar_name);

        // Bound to the main looper, so the delayed loadFollowInfo posted by scheduleRefresh runs
        // on the UI thread.
        handler = new Handler(getMainLooper());

        appBarLayout = findViewById(R.id.app_bar);
        swipeRefreshLayout = findViewById(R.id.kk_user_profile_swiperfresh);
        // Anchored to the refresh layout. The same helper shows the news share popup and the PK
        // notice popup.
        popupHelper = new PopupHelper(swipeRefreshLayout);
        // The spinner is placed between 0 and 50 dp from the top, without scaling.
        swipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dpToPxApp(50));
        swipeRefreshLayout.setColorSchemeColors(DrawableUtil.getSwipeColors());
        // The spinner shows from the start; showFollowInfo or showNews turns it off.
        swipeRefreshLayout.setRefreshing(true);

        statusListView = findViewById(R.id.kk_user_profile_status_lv);
        // Enables nested scrolling so the list's scrolls can be passed to the enclosing layout.
        // The call is guarded to API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            statusListView.setNestedScrollingEnabled(true);// 支持嵌套滚动
        }

        liveLayout = findViewById(R.id.kk_user_profile_isLive);
        backButton = findViewById(R.id.kk_user_profile_back);
        backButton.setOnClickListener((v) -> {
            onBackPressed();
        });
        playImage = findViewById(R.id.kk_user_profile_play_img);
        playTimeText = findViewById(R.id.kk_user_profile_play_time);
        moreButton = findViewById(R.id.kk_user_profile_more);
        moreButton.setOnClickListener(v -> {
            showMoreMenu();
        });
        liveLayout.setOnClickListener((v) -> {
            enterRoom();
        });
        collapsingToolbar = findViewById(R.id.kk_collapsing_toolbar_layout);

        headBgImage = findViewById(R.id.kk_user_profile_head_bg);
        avatarView = findViewById(R.id.kk_user_profile_avatar);

        nameText = findViewById(R.id.kk_user_profile_name);
        idText = findViewById(R.id.kk_user_profile_id);
        luckIdText = findViewById(R.id.kk_user_profile_luck_id);

        introText = findViewById(R.id.kk_user_profile_intro);

        sexIcon = findViewById(R.id.kk_user_profile_sex);
        levelIcon = findViewById(R.id.kk_user_profile_lv);
        actIcon = findViewById(R.id.kk_user_profile_act);
        officialIcon = findViewById(R.id.kk_user_profile_official);
        cityText = findViewById(R.id.kk_user_profile_city);
        vipIcon = findViewById(R.id.kk_user_profile_vip);

        // The PK notice view may be absent from the layout, so its listener and every later
        // visibility change are null-guarded.
        pkNoticeView = findViewById(R.id.kk_pk_notice_view);
        if (null != pkNoticeView) {
            pkNoticeView.setOnClickListener(v -> {
                showNoticePopup();
            });
        }
        groupMarkView = findViewById(R.id.group_mark_v);

        // header
        headerView = LayoutInflater.from(this).inflate(R.layout.kk_activity_user_profile_scroll, null);

        // moments
        scrollView = headerView.findViewById(R.id.kk_user_profile_scroll_view);
        // The header is inflated without a parent and later added to statusListView as a list
        // header. As a result, moments, badges, counts and the video section scroll together with
        // the news list.
        scrollRecyclerView = headerView.findViewById(R.id.kk_user_profile_scroll_recyclerView);

        // badges
        badgesLayout = headerView.findViewById(R.id.kk_user_profile_badges_layout);
        // Badges show in a horizontal row. The adapter starts empty and showMedals fills it.
        badgesCountText = headerView.findViewById(R.id.kk_user_profile_badges_count);
        badgesRecyclerView = headerView.findViewById(R.id.kk_user_profile_badges_rv);
        badgesLayoutManager = new LinearLayoutManager(this);
        badgesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        badgesRecyclerView.setLayoutManager(badgesLayoutManager);
        badgesAdapter = new WearBadgeAdapter(0);
        badgesRecyclerView.setAdapter(badgesAdapter);

        // The horizontal moments list opts out of nested scrolling, so its swipes are not passed
        // on to the outer scrolling layout.
        if (Build.VERSION.SDK_INT >= 21) {
            scrollRecyclerView.setNestedScrollingEnabled(false); //禁止嵌套滚动
        }

        // userId here is the routed value and can still be 0. showFollowInfo later sets the loaded
        // user's id on the presenter.
        videoPresenter = new ProfileVideoPresenter(this, headerView, true, userId, "130");

        scrollLayoutManager = new LinearLayoutManager(this);
        scrollLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scrollRecyclerView.setLayoutManager(scrollLayoutManager);

        friendLayout = headerView.findViewById(R.id.kk_user_profile_friend_layout);
        friendCountText = headerView.findViewById(R.id.kk_user_profile_friend);
        friendLayout.setOnClickListener((v) -> {
            openFriendsList();
        });

        followingCountText = headerView.findViewById(R.id.kk_user_profile_following);
        followingLayout = headerView.findViewById(R.id.kk_user_profile_following_layout);
        followingLayout.setOnClickListener((v) -> {
            openFollowingList();
        });

        fansCountText = headerView.findViewById(R.id.kk_user_profile_fans);
        fansLayout = headerView.findViewById(R.id.kk_user_profile_fans_layout);
        fansLayout.setOnClickListener((v) -> {
            openFansList();
        });

        myBagLayout = headerView.findViewById(R.id.kk_user_profile_mybag_layout);
        myBagLayout.setOnClickListener(v -> {
            openPropsList();
        });

        statusListView.addHeaderView(headerView);
        statusAdapter = new NameCardDynamicAdapter(this, false, statusListView);
        // The news adapter gets the routed userId as its source id.
        statusAdapter.setSourceId(userId);
        statusListView.setAdapter(statusAdapter);

        // Pulling down reruns the same delayed profile load as onCreate. The spinner is set here
        // and cleared in showFollowInfo or showNews.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            scheduleRefresh();
        });

        agentStatusLayout = findViewById(R.id.kk_user_agent_status_rl);
        agentStatusText = findViewById(R.id.kk_user_agent_status_tv);

        // Maps the app bar offset to three states and calls updateAppBarState only when the state
        // changes. Example: with a total scroll range of 300 px, offset 0 gives EXPANDED, -150
        // gives IDLE, and -300 or beyond gives COLLAPSED.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            if (verticalOffset == 0) {
                if (appBarState != AppBarState.EXPANDED) {
                    updateAppBarState(AppBarState.EXPANDED);
                }
                appBarState = AppBarState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
                if (appBarState != AppBarState.COLLAPSED) {
                    updateAppBarState(AppBarState.COLLAPSED);
                }
                appBarState = AppBarState.COLLAPSED;
            } else {
                if (appBarState != AppBarState.IDLE) {
                    updateAppBarState(AppBarState.IDLE);
                }
                appBarState = AppBarState.IDLE;
            }
        });

        // 关注状态
        followStatusRecyclerView = findViewById(R.id.kk_user_profile_follow_status_rv);
        // The follow status list holds at most one int, set by showCount.
        followStatusRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        followStatusAdapter = new FollowStatusAdapter(0);
        // The progress bar shows whenever the adapter holds no data, between a click clearing it
        // and showCount refilling it.
        followStatusAdapter.setEmptyView(new ProgressBar(this));
        followStatusRecyclerView.setAdapter(followStatusAdapter);
        // A click reads the single status value: 0 calls loadUserProfile, 1 or 2 call
        // loadFollowStatus, and any other value sends no request. Once mPresenter is known to be
        // non-null, the data is cleared in every case, which shows the progress bar until
        // showCount sets a new status.
        followStatusAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mPresenter == null) {
                return;
            }
            int i = followStatusAdapter.getData().get(position);
            if (i != 0) {
                if (i == 1 || i == 2) {
                    mPresenter.loadFollowStatus(userId);
                }
            } else {
                mPresenter.loadUserProfile(userId);
            }
            followStatusAdapter.setNewData(null);
        });

        chatButton = findViewById(R.id.kk_user_profile_chat);
        chatButton.setOnClickListener((v) -> {
            if (userProfile == null) {
                return;
            }
            // Opens a one-to-one chat keyed by ImUtils.bangId of the loaded user's id, then
            // records the action with that same key.
            MeshowIMDetailActivity.startC2cConversation(this, ImUtils.bangId(userProfile.getUserId()), ImKeyboardPopup.ImPageMode.NAMECARD, false);
            StatisticsReporter.insertImDetail("130", "13012", ImUtils.bangId(userProfile.getUserId()));
        });

        // 设置news的回调事件
        statusAdapter.setShareListener(data -> {
            // The share popup dims the window to half opacity. The dismiss listener set first
            // restores full opacity when the popup closes.
            popupHelper.setOnDismissListener(() -> AppUtils.setWindowAlpha(this, 1f));
            popupHelper.setTag("130");
            AppUtils.showNewsPopup(this, popupHelper, data, 5);
            AppUtils.setWindowAlpha(this, 0.5f);

        });

        // 动态的load more事件
        statusAdapter.setLoadMoreListener((pageNum, pageSize) -> mPresenter.loadUserNews(userId, pageNum, pageSize, true));

        // badges
        badgesLayout.setOnClickListener((v) -> {
            // Clicks on the badge row and on any single badge both open the full badge dialog
            // through showProfilePopup.
            showProfilePopup();
        });
        badgesAdapter.setOnItemClickListener((adapter, view, position) -> {
            showProfilePopup();
        });
    }


    private void openFriendsList() {
        if (userProfile == null) {
            return;
        }
        // Opens the list for the loaded user's id, not the routed one.
        Intent it = new Intent(this, FriendsListActivity.class);
        it.putExtra("userId", userProfile.getUserId());
        startActivity(it);
    }

    private void openPropsList() {
        if (userProfile == null) {
            return;
        }
        // PropsListActivity receives the id under the lowercase key "userid".
        Intent myBagIntent = new Intent(this, PropsListActivity.class);
        myBagIntent.putExtra("userid", userProfile.getUserId());
        startActivity(myBagIntent);
    }

    private void openReport() {
        if (userProfile == null) {
            return;
        }
        // The report screen gets the target's id, nickname and a report tag of 5, each under a
        // fully qualified extra key.
        Intent it = new Intent(this, UserReport.class);
        it.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userProfile.getUserId());
        if (userProfile != null) {
            it.putExtra("com.galmeto.meshow.room.UserReport.toUserName", userProfile.getNickName());
        }
        it.putExtra("com.galmeto.meshow.room.UserReport.reportTag", 5);
        startActivity(it);
        StatisticsReporter.insertNormalPage(this, "130", "13011");
    }

    /**
     * 加载动态消息
     */
    private void loadStatuses() {
        // Loads the first page: page 0, 10 items, more=false, so showNews replaces whatever the
        // list already held.
        mPresenter.loadUserNews(userId, 0, 10, false);
    }

    private void applyTheme() {
        // Drawables and scrim colors come from DrawableUtil. The scroll background is looked up in
        // headerView because it lives in the inflated header, not in the activity layout.
        headBgImage.setImageDrawable(DrawableUtil.getHeadBgDrawable());
        ((ImageView) headerView.findViewById(R.id.kk_user_profile_scroll_bg)).setImageDrawable(DrawableUtil.getScrollBgDrawable());
        collapsingToolbar.setStatusBarScrimColor(DrawableUtil.getScrimColor());
        collapsingToolbar.setContentScrimColor(DrawableUtil.getScrimColor());
        chatButton.setBackground(DrawableUtil.getChatButtonBg());
    }

    private void scheduleRefresh() {
        // The handler is null before initViews and after onDestroy, and a refresh requested then
        // is dropped.
        if (handler == null) {
            return;
        }
        handler.postDelayed(() -> mPresenter.loadFollowInfo(userId), 500L);
    }

    public void openFansList() {
        if (userProfile == null) {
            return;
        }
        // The fans and following lists share FollowsOrFansActivity and differ only in their type
        // code and title string. Both use the loaded user's id.
        Intent it = new Intent(this, FollowsOrFansActivity.class);
        it.putExtra("type", 10003004);
        it.putExtra("userId", userProfile.getUserId());
        it.putExtra("title", getString(R.string.kk_Followers));
        startActivity(it);
        StatisticsReporter.insertNormalPage(this, "130", "11513");
    }

    public void openFollowingList() {
        if (userProfile == null) {
            return;
        }
        Intent it = new Intent(this, FollowsOrFansActivity.class);
        it.putExtra("type", 10003003);
        it.putExtra("userId", userProfile.getUserId());
        it.putExtra("title", getString(R.string.kk_following));
        startActivity(it);
        StatisticsReporter.insertNormalPage(this, "130", "11512");
    }

    /**
     * The dialog is built once and then reused, so a later call shows the message and error code
     * from the first call. Its callback dismisses the dialog and finishes the activity, and it
     * cannot be cancelled.
     */
    private void showErrorDialog(long errorCode) {
        if (reportDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(ErrorCodes.getErrorMessage(errorCode) + "\n" + getString(R.string.kk_error_code_x, String.valueOf(errorCode)));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.negativeText(R.string.kk_confirm);
            builder.onNegative((dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            reportDialog = builder.build();
        }
        reportDialog.show();
    }

    /***
     * 更新appbar状态
     * @param appState appbar状态
     */
    public void updateAppBarState(AppBarState appState) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded, so a drag can start
        // a refresh only from that state. The toolbar nickname is visible only when the bar is
        // collapsed.
        if (appState == AppBarState.EXPANDED) {
            swipeRefreshLayout.setEnabled(true);
            toolbarNameText.setAlpha(0f);
        } else if (appState == AppBarState.COLLAPSED) {
            swipeRefreshLayout.setEnabled(false);
            toolbarNameText.setAlpha(1f);
        } else {
            swipeRefreshLayout.setEnabled(false);
            toolbarNameText.setAlpha(0f);
        }
    }

    /**
     * Assigned in initViews, where the offset listener is attached to it.
     */
    private AppBarLayout appBarLayout;

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    // 数据加载完毕
    @Override
    public void showFollowInfo(UserProfileParser parser) {
        // Runs for the first load and for each pull-to-refresh, so the spinner is stopped first
        // whatever the outcome. On failure the result code goes to the error dialog, whose button
        // finishes the activity, and nothing else loads.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!parser.isSuccess()) {
            showErrorDialog(parser.getResultCode());
            return;
        }
        // A successful profile starts three follow-up loads: the first news page, the medals of
        // the returned user, and loadCount for the signed-in user and userId.
        loadStatuses();
        mPresenter.loadUserMedals(parser.userInfo.getUserId());
        mPresenter.loadCount(CommonSetting.getInstance().getCurrentUserId(), userId);
        userProfile = parser.userInfo;
        toolbarNameText.setText(userProfile.getNickName());
        ObjectUtils.ifNotEmpty(videoPresenter, helper -> {
            videoPresenter.setUserId(userProfile.getUserId());
            videoPresenter.reloadIfPresent(userProfile.getRoomId());
        });

        avatarView.setAvatarUrlWithWide(parser.userInfo.getSex(), AppUtils.dpToPxApp(96), parser.userInfo.getAvatarUrl());
        avatarView.setAvatarBg(parser.userInfo.getSex(), parser.userInfo.getAvatarBgType(), parser.userInfo.getAvatarBgUrl());
        nameText.setText(parser.userInfo.getNickName());
        idText.setText(getString(R.string.kk_room_namecard_userid, String.valueOf(parser.userInfo.getUserId())));
        // Long-pressing the id opens the copy dialog. Returning false leaves the event unconsumed.
        idText.setOnLongClickListener(v -> {
            showCopyDialog(getString(R.string.kk_room_namecard_userid, String.valueOf(parser.userInfo.getUserId())), parser.userInfo.getUserId());
            return false;
        });

        if (pkNoticeView != null) {
            // The PK notice entry shows for any non-zero PK status.
            if (parser.userInfo.getPkStatus() != 0) {
                pkNoticeView.setVisibility(View.VISIBLE);
            } else {
                pkNoticeView.setVisibility(View.GONE);
            }
        }
        // A lucky id shows only when it is positive.
        if (userProfile.getLuckyId() > 0) {
            luckIdText.setVisibility(View.VISIBLE);
            int lucky_id_color = getResources().getColor(R.color.kk_da298b);
            Drawable lucky_id_bg = null;
            // 靓号类型为1、3、4时按靓号等级显示对应颜色和图标
            if (userProfile.getLuckyType() == 1 || userProfile.getLuckyType() == 3 || userProfile.getLuckyType() == 4) {
                // Lucky types 1, 3 and 4 get an icon, orange by default, which levels 1 to 4
                // replace with their own color and icon. Other types get the default color and no
                // icon. Example: type 3 with level 2 gives the purple icon and its color, while
                // type 3 with level 7 keeps orange with the default color. Bounds are set because
                // setCompoundDrawables draws with the drawable's existing bounds.
                lucky_id_bg = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                if (userProfile.getLuckyLevel() == 1) {
                    lucky_id_color = getResources().getColor(R.color.kk_343434);
                    lucky_id_bg = getResources().getDrawable(R.drawable.kk_lucky_id_black);
                } else if (userProfile.getLuckyLevel() == 2) {
                    lucky_id_color = getResources().getColor(R.color.kk_9d12ff);
                    lucky_id_bg = getResources().getDrawable(R.drawable.kk_lucky_id_purple);
                } else if (userProfile.getLuckyLevel() == 3) {
                    lucky_id_color = getResources().getColor(R.color.kk_ff2424);
                    lucky_id_bg = getResources().getDrawable(R.drawable.kk_lucky_id_red);
                } else if (userProfile.getLuckyLevel() == 4) {
                    lucky_id_color = getResources().getColor(R.color.kk_ff9600);
                    lucky_id_bg = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                }
                lucky_id_bg.setBounds(0, 0, lucky_id_bg.getMinimumWidth(), lucky_id_bg.getMinimumHeight());
            }
            luckIdText.setCompoundDrawables(lucky_id_bg, null, null, null);
            luckIdText.setCompoundDrawablePadding(AppUtils.dpToPxApp(5));
            luckIdText.setTextColor(lucky_id_color);
            luckIdText.setText(String.valueOf(userProfile.getLuckyId()));
        } else {
            luckIdText.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(parser.userInfo.getIntroduction())) {
            introText.setVisibility(View.VISIBLE);
            introText.setText(parser.userInfo.getIntroduction());
        } else {
            introText.setVisibility(View.GONE);
        }

        // live layout
        if (CommonSetting.getInstance().getCurrentUserId() != parser.userInfo.getUserId()) {
            // The live entry shows only on another user's profile. A non-zero getGiftCount shows
            // the live label with the play image, which the cast requires to be an
            // AnimationDrawable, and starts its animation. Otherwise a zero getPrice hides the
            // entry with INVISIBLE, keeping its space, and a non-zero one shows
            // RoomUtils.getTimeAgoText of it.
            liveLayout.setVisibility(View.VISIBLE);
            if (parser.userInfo.getGiftCount() != 0) {
                liveLayout.setBackground(DrawableUtil.getLiveBgDrawable());
                playTimeText.setText(getString(R.string.kk_live));
                playImage.setImageResource(R.drawable.kk_dynamic_play_img);
                AnimationDrawable drawable1 = (AnimationDrawable) playImage.getDrawable();
                drawable1.start();
            } else {
                liveLayout.setVisibility(userProfile.getPrice() == 0 ? View.INVISIBLE : View.VISIBLE);
                liveLayout.setBackground(DrawableUtil.getLiveBgDrawable());
                playTimeText.setText(RoomUtils.getTimeAgoText(this, userProfile.getPrice()));
                playImage.setImageResource(R.drawable.kk_user_profile_play_other);
            }
        } else {
            liveLayout.setVisibility(View.INVISIBLE);
        }

        // These counts come from the profile. showUserProfile and showFollowStatus later overwrite
        // fans and friends with the values from a follow change.
        followingCountText.setText(String.valueOf(parser.userInfo.getFollowingCount()));
        fansCountText.setText(String.valueOf(parser.userInfo.getFansCount()));
        friendCountText.setText(String.valueOf(parser.userInfo.getFriendCount()));
        // Sex 1 gets the man icon; any other value gets the women icon.
        sexIcon.setImageResource(parser.userInfo.getSex() == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women);
        levelIcon.setImageResource(AppUtils.getResString(parser.userInfo.getLevel()));

        actIcon.setVisibility(View.VISIBLE);
        actIcon.setImageResource(AppUtils.getIntRes(parser.userInfo.activityType));
        AppUtils.setOfficialIcon(officialIcon, parser.userInfo.getOfficialType());
        cityText.setText(City.getCityName(parser.userInfo.getCityId(),true));

      // 照片列表
        if (!parser.userInfo.getGiftList().isEmpty()){
            // When the list is non-empty, the moments section is shown and momentList is refilled
            // in place. The list is created once, cleared if the adapter already has data, and
            // then given one type-1 item per photo. The child-click listener is set again on each
            // load and captures this parser, so previews use the newest photo list.
            findViewById(R.id.kk_user_profile_moments).setVisibility(View.VISIBLE);
            if (momentList == null) {
                momentList = new ArrayList<>();
            }
            if (momentAdapter == null) {
                momentAdapter = new ProfileMomentsAdapter(momentList);
                scrollRecyclerView.setAdapter(momentAdapter);
            }
            if (!momentAdapter.getData().isEmpty()) {
                momentList.clear();
            }
            for (Photo photo : parser.userInfo.getGiftList()) {
                momentList.add(new ProfileTypeItem(photo, 1));
            }
            momentAdapter.setNewData(momentList);
            momentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (view == null) {
                    return;
                }
                if (view.getId() == R.id.kk_item_me_profile_moments_img) {
                    ImagePreviewBuilder builder = ImagePreviewBuilder.create(this);
                    builder.setPhotoNodes(parser.userInfo.getGiftList());
                    builder.setImageView((ImageView) view, position);
                    builder.show();
                    StatisticsReporter.insertNormalPage(this, "130", "13006");
                }
            });
        }

        // Shown only when the loaded profile belongs to someone other than the signed-in user.
        findViewById(R.id.kk_user_profile_bottom_layout).setVisibility(userProfile.getUserId() != CommonSetting.getInstance().getCurrentUserId() ? View.VISIBLE : View.GONE);

        // 设置vip图标
        if (parser.userInfo.getVipLevel() == 100001) {
            // Two vip level codes map to the two vip icons. Every other level hides the icon.
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.kk_nomal_vip_icon);
        } else if (parser.userInfo.getVipLevel() == 100004) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.kk_super_vip_icon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        // The avatar preview uses the image currently in the avatar view and the profile's avatar
        // field.
        avatarView.setOnClickListener(v -> {
            ImagePreviewBuilder builder = ImagePreviewBuilder.create(this);
            builder.setImage(avatarView.getAvatarCImg(), userProfile.getAvatar());
            builder.show();
        });

        // The site admin mark opens the official account page through WebLauncher, with its URL
        // passed through AppUtils.replaceDomain.
        avatarView.setSiteAdmin(userProfile.getSiteAdminType(), v -> {
            WebLauncher webLauncher = new WebLauncher();
            webLauncher.setContext(this);
            webLauncher.setUrl(AppUtils.replaceDomain(ServerUrl.Official_Account_URL.getUrl()));
            webLauncher.open();
        });

        // 设置中介帐号标签
        switch (userProfile.getSiteAdminType()) {
            // Only site admin type 5 shows the agent label, built as an icon, a 3 dp space and the
            // verification text. Every other value, listed or default, hides it.
            case 4:
                agentStatusLayout.setVisibility(View.GONE);

                break;
            case 5:
                SpanUtils builder = SpanUtils.with(agentStatusText);
                builder.appendImage(R.drawable.kk_room_agency_icon, 2);
                builder.appendSpace(AppUtils.dpToPxApp(3f));
                builder.append(AppUtils.getStringRes(R.string.kk_agency_verify));
                builder.append(":");
                builder.append(AppUtils.getStringRes(R.string.kk_agency_en_trust));
                builder.create();
                agentStatusLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
            case 8:
            case 9:
                agentStatusLayout.setVisibility(View.GONE);
                break;
            case 11:
                agentStatusLayout.setVisibility(View.GONE);

                break;

            default:
                agentStatusLayout.setVisibility(View.GONE);
                break;
        }

        // The group mark view is tagged "130" and refreshes prestige for the loaded user.
        groupMarkView.setPageName("130");
        groupMarkView.refreshPrestige(parser.userInfo.getUserId());
    }

    /**
     * 更新关注状态
     *
     * @param status 关注状态
     */
    @Override
    public void showCount(int status) {
        // Replaces the follow status data with a single item, which also hides the progress bar
        // set as its empty view. The click handler in initViews reads that item.
        if (ObjectUtils.isNull(followStatusAdapter)) {
            return;
        }
        followStatusAdapter.setNewData(Collections.singletonList(status));
    }

    /**
     * 勋章信息
     *
     * @param medalInfo 勋章信息
     */
    @Override
    public void showMedals(UserMedalInfo medalInfo) {
        // With any badges, the header grows to the base height plus 61 dp and the badge row shows
        // the count and the worn badges. With none, the header returns to the base height and the
        // row is hidden.
        if (medalInfo.count > 0) {
            setHeaderHeight(baseHeaderHeight + AppUtils.dpToPxApp(61f));
            badgesLayout.setVisibility(View.VISIBLE);
            badgesCountText.setText(ResUtil.getFormattedString(R.string.kk_Badges_, String.valueOf(medalInfo.count)));
            badgesAdapter.setNewData(medalInfo.wearMedalList);
        } else {
            setHeaderHeight(baseHeaderHeight);
            badgesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * States of the app bar as classified by the offset listener in initViews.
     */
    public enum AppBarState {
        // 展开
        EXPANDED,

        // 折叠
        COLLAPSED,

        // 中间状态
        IDLE
    }


    /**
     * Stops the refresh spinner. Refresh and first-page results arrive with more=false and clear
     * the list first. Pages requested by the adapter's load-more listener arrive with more=true
     * and are appended.
     */
    @Override
    public void showNews(ArrayList<TaggedValue> list, boolean more) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!more) {
            if (statusAdapter != null) {
                statusAdapter.clearData(false);
            }
        }
        if (statusAdapter != null) {
            statusAdapter.addLoadMoreData(list);
        }
    }

    /**
     * Sets the header scroll section to an exact pixel height. It does nothing when the scroll
     * view does not exist or has no layout params yet.
     */
    private void setHeaderHeight(int height) {
        if (scrollView == null) {
            return;
        }
        if (scrollLayoutParams == null) {
            scrollLayoutParams = scrollView.getLayoutParams();
        }
        if (scrollLayoutParams == null) {
            return;
        }
        scrollLayoutParams.height = height;
        scrollView.setLayoutParams(scrollLayoutParams);
    }

    private void showCopyDialog(String title, long userId) {
        // Built once, so later calls reuse the title and id captured by the first call. The copy
        // button puts only the numeric id on the clipboard, not the formatted title, and then
        // shows a toast.
        if (copyDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(title);
            builder.contentGravity(GravityEnum.START);
            builder.negativeText(R.string.kk_cancel);
            builder.negativeColor(getResources().getColor(R.color.kk_333333));
            builder.positiveText(R.string.kk_im_copy);
            builder.onPositive((dialog, which) -> {
                AppUtils.copyToClipboard(String.valueOf(userId));
                AppUtils.showShortToast(getResources().getString(R.string.kk_copy_success));
            });
            copyDialog = builder.build();
        }
        copyDialog.show();
    }

    /**
     * 成功关注
     *
     * @param parser 关注结果
     */
    @Override
    public void showUserProfile(FollowFansParser parser) {
        // On success, the fans and friend counts come from the result and loadCount runs again. An
        // isFriend of 1 raises the stored value read by getRegisterTime2 by one. The news list is
        // then told which id was followed.
        if (parser.isSuccess()) {
            fansCountText.setText(String.valueOf(parser.followFansCount));
            friendCountText.setText(String.valueOf(parser.followFriendsCount));
            mPresenter.loadCount(CommonSetting.getInstance().getCurrentUserId(), userId);
            if (parser.isFriend == 1) {
                CommonSetting.getInstance().getUserInfoBean().setRegisterTime(CommonSetting.getInstance().getUserInfoBean().getRegisterTime2() + 1);
            }
            if (statusAdapter != null) {
                statusAdapter.onFollowed(parser.getFollowId());
            }
        }
    }

    /**
     * 成功取关
     *
     * @param parser 取关回调
     */
    @Override
    public void showFollowStatus(FollowCountParser parser) {
        // The counts are updated the same way as in showUserProfile. The stored value read by
        // getRegisterTime2 is lowered by one on every successful unfollow, with no isFriend check.
        if (parser.isSuccess()) {
            fansCountText.setText(String.valueOf(parser.fansCount));
            friendCountText.setText(String.valueOf(parser.friendsCount));
            mPresenter.loadCount(CommonSetting.getInstance().getCurrentUserId(), userId);
            CommonSetting.getInstance().getUserInfoBean().setRegisterTime(CommonSetting.getInstance().getUserInfoBean().getRegisterTime2() - 1);

            if (statusAdapter != null) {
                statusAdapter.onUnfollowed(parser.getUserId());
            }
        }
    }

    /**
     * Receives results from CallbackRegistry. A null result, and any type other than the two
     * handled here, is ignored. For 10003001 the list marks userId with onFollowed and
     * loadUserProfile runs. For 10003002 it marks userId with onUnfollowed and loadFollowStatus
     * runs. Adapter and presenter are null-checked in both cases.
     */
    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (parser == null) {
            return;
        }

        switch (parser.getType()) {
            case 10003001:
                if (statusAdapter != null) {
                    statusAdapter.onFollowed(userId);
                }
                if (mPresenter != null) {
                    mPresenter.loadUserProfile(userId);
                }
                break;
            case 10003002:
                if (statusAdapter != null) {
                    statusAdapter.onUnfollowed(userId);
                }
                if (mPresenter != null) {
                    mPresenter.loadFollowStatus(userId);
                }
                break;
        }
    }

    private void showNoticePopup() {
        // Posted with runOnUiThread, so callers need not be on the UI thread. The popup and its
        // listener are created once and reused. Each call shows the popup centered through
        // popupHelper and reloads notices for userId.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pkNoticePopup == null) {
                    pkNoticePopup = new PkNoticePopup(UserProfileActivity.this);
                    pkNoticePopup.setListener(new PkNoticePopup.PkNoticeListener() {
                        @Override
                        public void onActorClicked(long anchorId) {
                            // Clicking an actor closes the popup and opens that actor's profile,
                            // unless it is the user already shown.
                            dismiss();
                            if (anchorId != userId) {
                                AppUtils.openUserProfile(UserProfileActivity.this, anchorId, "130");
                            }
                        }

                        @Override
                        public void dismiss() {
                            popupHelper.dismiss();
                        }

                        @Override
                        public void onNoticesEmpty() {
                            // When the popup finds no notices, the entry point on this page is
                            // hidden.
                            if (null != pkNoticeView) {
                                pkNoticeView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                popupHelper.show(pkNoticePopup);
                popupHelper.showAtGravity(Gravity.CENTER);
                pkNoticePopup.loadNotices(userId);
                StatisticsReporter.insertRemark("130", "notice_click", new String[]{"userId", String.valueOf(userId)});

            }
        });
    }

    private void showProfilePopup() {
        // Created once and attached to the root view. Each call shows the badges of the loaded
        // user.
        if (badgesDialog == null) {
            badgesDialog = new TotalBadgesDialog(this, findViewById(R.id.kk_user_profile_rootview));
        }
        badgesDialog.showForUser(userProfile.getUserId());
    }

    private void showMoreMenu() {
        // Nothing opens while a login prompt is needed.
        if (CommonSetting.getInstance().needsLoginPrompt())
            return;
        // The menu is built once, so whether it has the report item is decided on first open, by
        // comparing the routed userId with the signed-in user.
        if (moreMenu == null) {
            moreMenu = new ReportContextMenu(this);
            moreMenu.addItemRes(R.string.kk_profile, (v) -> {
                moreMenu.dismiss();
                if (userProfile == null) {
                    return;
                }
                Intent it = new Intent(this, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("userid", userProfile.getUserId());
                bundle.putSerializable("UserProfile", userProfile);
                it.putExtras(bundle);
                startActivity(it);
                StatisticsReporter.insertNormalPage(this, "130", "11509");
            });

            if (userId != CommonSetting.getInstance().getCurrentUserId()) {
                moreMenu.addColoredItem(R.string.kk_user_report_title, R.color.kk_redpacket_red, (v) -> {
                    // Reporting needs a session that does not need relogin and a non-empty token;
                    // otherwise the login screen opens. The menu closes in both cases.
                    if (!AppSettings.getInstance().needsRelogin() && !TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                        StatisticsReporter.insertNormalPage(this, "202", "20201");
                        openReport();
                    } else {
                        AppUtils.openLogin(this);
                    }
                    moreMenu.dismiss();
                });
            }
            moreMenu.setCancelCode(1);
        }
        moreMenu.showList();
    }

    private void enterRoom() {
        // Tapping the live entry on one's own profile, when the stored room id is not above 0,
        // runs the push-room check instead of entering a room.
        if (userProfile.getUserId() == AppSettings.getInstance().getLoginUserId() && AppSettings.getInstance().getRoomId() <= 0) {
            RoomUtils.checkAndOpenPushRoom(this);
            return;
        }
        // Every branch leaves both ids equal to the profile's user id. CommonConfig.openRoomId
        // is overwritten with that id unless it was 0.
        long userId = 0, targetActorId = 0, lastClickTime = CommonConfig.openRoomId;
        if (lastClickTime == 0) {
            targetActorId = userId = userProfile.getUserId();
        } else if (lastClickTime == userProfile.getUserId()) {
            targetActorId = userId = userProfile.getUserId();
            CommonConfig.openRoomId = userProfile.getUserId();
        } else if (CommonConfig.openRoomId != userProfile.getUserId()) {
            targetActorId = userId = userProfile.getUserId();
            CommonConfig.openRoomId = userProfile.getUserId();
        }
        // A ClassNotFoundException from createRoomIntent is printed and the room is not entered.
        // On success, enterRoomWithCallback gets finish as its callback.
        final Intent intent;
        try {
            intent = AppUtils.createRoomIntent(this, userId, targetActorId, userProfile.getIdentityType(),
                    userProfile.getRoomType(), null);
            intent.putExtra("enterFrom", AppUtils.buildChannelAction(null, "File"));
            AppUtils.enterRoomWithCallback(this, intent, () -> finish());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown, onRestart, onStart and onStop only wrap the superclass call with tracing
        // calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserProfileActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserProfileActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserProfileActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UserProfileActivity.class.getName());
        super.onStop();
    }

}
