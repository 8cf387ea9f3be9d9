/*
 * Hosts the home screen's channel tabs: a ViewPager of per-channel fragments with a title strip,
 * search and leaderboard entries, and a promo view that slides in while a child tab scrolls. On
 * first activity creation it builds the views, creates a HomeModel and requests data, and the
 * model answers through showChannels or showChannelsError. showChannels rebuilds fragmentList,
 * titleList and channelIndexMap together. It reuses fragments whose channel id was already
 * present, then installs a fresh adapter and indicator and selects a tab. Results filed under the
 * "HomeFragment" tag arrive in onResult and trigger reloads, a refresh of the visible tab,
 * scroll-to-top or the login screen.
 */
package com.galmeto.meshow.main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CanScrollViewPager;
import com.galmeto.kkcommon.widget.ScalePagerTitleView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.homeFrag.i.HomeView;
import com.galmeto.meshow.main.homeFrag.m.HomeModel;
import com.galmeto.meshow.main.homeFrag.channel.PopularChannelFragment;
import com.galmeto.meshow.main.leaderboard.LeaderboardActivity;
import com.galmeto.meshow.main.myfollow.OnlineFollowActivity;
import com.galmeto.meshow.main.search.SearchActivity;
import com.galmeto.meshow.room.poplayout.PopupWindowHelper;
import com.galmeto.meshow.struct.RecordKey;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 主页
 */
@NBSInstrumented
public class HomeFragment extends Fragment implements HomeView, ResultCallback2 {

    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Created at most once per fragment instance in onActivityCreated; it reports back through the
     * HomeView methods showChannels and showChannelsError.
     */
    private HomeModel model;
    /**
     * Set in onCreateView to whether rootView already existed. When true, onActivityCreated skips
     * initViews and the data request, so the view tree is not wired twice.
     */
    private boolean viewInflated;
    /**
     * Kept across view recreation: onCreateView hands back this same view instead of inflating a
     * new one.
     */
    private View rootView;

    /**
     * 状态栏
     */
    private View statusBarView;
    /**
     * 用于多频道选择
     */
    private MagicIndicator magicIndicator;
    /**
     * Rebuilt on every initMagicIndicator call, so its count and titles follow whichever
     * pagerAdapter is current.
     */
    private CommonNavigator indicatorNavigator;
    /**
     * Guards the pager binding so it happens at most once, even though a new navigator is set
     * after every channel list.
     */
    private boolean indicatorBound;
    /**
     * 是否是第一次 viewPager 选中条目
     */
    private boolean firstSelect = true;

    /**
     * Assigned only in initViews. onCreateView reads its non-null state to tell that setup has
     * already run.
     */
    private View topView;
    /**
     * 搜索图标
     */
    private View searchView;
    /**
     * 对应tag:HomeFragment
     */
    private String refreshKey;

    /**
     * Promo view created once in initViews. The refresh cycle slides it in and out, and one
     * onResult type hides it.
     */
    private ActorsPromoView followHelper = null;
    private PopupHelper popupHelper;
    /**
     * Receives every non-empty channel list at the end of showChannels.
     */
    private PopupController floatingHelper;

    /**
     * 页面刷新指示器
     */
    private boolean refreshPending;
    /**
     * 页面初始渲染
     */
    private AnimProgressBar progressBar;

    /**
     * 加载首个界面完成标志
     */
    private boolean scrolledPastFirstScreen = false;

    /**
     * 当前显示的 fragment
     */
    public int currentPosition = -1;

    /**
     * 频道 id与 fragment 索引的对应关系
     */
    private SparseArray<Integer> channelIndexMap = new SparseArray<>();

    /**
     * fragment列表
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Holds the tab titles, parallel to fragmentList. The same list instance is passed to each new
     * adapter, so showChannels clears and refills it in place.
     */
    List<String> titleList = new ArrayList<>();

    /**
     * viewPager
     */
    CanScrollViewPager viewPager;

    /**
     * Replaced on every non-empty showChannels call. The indicator's adapter reads count and
     * titles through this field, so it must be assigned before initMagicIndicator runs.
     */
    ChannelPagerAdapter pagerAdapter;

    /**
     * Handed to every BaseHomeSonFragment page in showChannels. Its calls open a refresh cycle
     * (promo slides in) and close it (promo slides out).
     */
    private HomeTabCallback tabCallback = new HomeTabCallback() {
        @Override
        public void onScrollingDownPastFirstScreen() {
            // slideIn runs once per refresh cycle; later scroll reports are ignored until endRefresh
            // clears the flag and slides the promo view back out.
            if (refreshPending) {
                return;
            }
            if (null != followHelper) {
                followHelper.slideIn();
            }
            refreshPending = true;
        }

        @Override
        public void onScrolledPastFirstScreen() {
            if (!scrolledPastFirstScreen) {
                scrolledPastFirstScreen = true;
            }
        }

        @Override
        public void onScrollingUpOrWithinFirstScreen() {
            // Any upward or near-top scroll closes an open refresh cycle; endRefresh returns at
            // once when none is pending.
            endRefresh(true);
        }

        @Override
        public void onScrollingUpPastFirstScreen() {
            onRefreshRequested();
        }
    };

    private void onRefreshRequested() {
    }

    private void onLoginRequired() {
    }

    /**
     * 初始化 viewPager 下面的 MagicIndicator ，完成 viewPager 的绑定
     */
    private void initMagicIndicator() {
        // A new navigator is built on each call because getCount and getPageTitle read
        // pagerAdapter, which showChannels replaces with every channel list.
        indicatorNavigator = new CommonNavigator(getContext());
        indicatorNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setText(String.valueOf(pagerAdapter.getPageTitle(index)));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                simplePagerTitleView.setNormalColor(ResUtil.getColor2(R.color.kk_a8aab3));
                simplePagerTitleView.setSelectedColor(ResUtil.getColor2(R.color.kk_000000));
                // Tapping a title only moves the pager; the pager's onPageSelected then does the
                // per-tab refresh and statistics.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than matching
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // All sizes are given in dp and converted to pixels for the current display.
                indicator.setYOffset(AppUtils.dpToPxApp(5.0f));
                indicator.setLineHeight(AppUtils.dpToPxApp(3.0f));
                indicator.setLineWidth(AppUtils.dpToPxApp(14.0f));
                indicator.setRoundRadius(AppUtils.dpToPxApp(1.5f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_6A4DFF));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(indicatorNavigator);
        // bind adds a page-change listener to the pager, so binding again on each channel refresh
        // would stack listeners.
        if (!indicatorBound) {
            ViewPagerHelper.bind(magicIndicator, viewPager);
            indicatorBound = true;
        }
    }

    private void initModel() {
        model = new HomeModel();
        // Links the model back to this fragment as its HomeView, which is how channel results
        // reach showChannels and showChannelsError.
        model.attachView(this);
        model.setContext(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HomeFragment.class.getName(), "com.galmeto.meshow.main.homeFrag.HomeFragment", container);
        // A cached root still attached to an old container is detached and returned at once; this
        // path leaves viewInflated unchanged and skips endRefresh.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            View view = rootView;
            NBSFragmentSession.fragmentOnCreateViewEnd(HomeFragment.class.getName(), "com.galmeto.meshow.main.homeFrag.HomeFragment");
            return view;
        }
        // Records whether an earlier root existed, so onActivityCreated can skip setup on a reused
        // view.
        viewInflated = (rootView != null);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kk_home_551_fragment, container, false);
        }
        // topView is non-null only after initViews has run, so this closes any refresh cycle still
        // pending from the previous view.
        if (null != topView) {
            endRefresh(false);
        }

        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(HomeFragment.class.getName(), "com.galmeto.meshow.main.homeFrag.HomeFragment");
        return view;
    }

    protected void initViews() {
        // 沉浸式.
        View topLayout = rootView.findViewById(R.id.kk_home_top_layout);
        statusBarView = rootView.findViewById(R.id.kk_home_status_bar);
        // Sizes the status bar spacer so the top layout sits below the system status bar.
        DrawableUtil.setStatusBarHeight(topLayout, statusBarView);

        new RecordKey();

        magicIndicator = rootView.findViewById(R.id.kk_home_indicator);

        AppSettings.getInstance().isFollowOnly();
        AppSettings.getInstance().isLogin();
        AppSettings.getInstance().isFirstIn();

        // The returned key is kept so onDestroy can unregister. Until then, results filed under
        // this tag are delivered to onResult.
        refreshKey = CallbackRegistry.getInstance().registerWithTag(this, "HomeFragment");

        viewPager = (CanScrollViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // currentPosition tracks the visible tab for the follow-list click and the
                // scroll-to-top result type.
                currentPosition = position;
                // Only BaseHomeSonFragment pages get refresh and statistics. Each selection, not
                // just the first, asks the selected child to refresh if stale.
                if (null != fragmentList && !fragmentList.isEmpty() && fragmentList.get(position) instanceof BaseHomeSonFragment) {
                    BaseHomeSonFragment currentFragment = (BaseHomeSonFragment) fragmentList.get(position);
                    currentFragment.refreshIfStale();
                    if (currentFragment instanceof PopularChannelFragment) {
                        PopularChannelFragment fragment = (PopularChannelFragment) currentFragment;
                        // The super-hot strip reloads each time a popular tab is selected, not
                        // just the first time.
                        fragment.refreshSuperHot();
                    }
                    int id = currentFragment.channelId;
                    // Each listed channel id logs its tab page events; any other id logs nothing
                    // here.
                    switch (id) {
                        case 1275:
                            StatisticsReporter.insertNormalPage("42", "tab_popular");
                            StatisticsReporter.insertNormalPage("tab_popular_page", "99");
                            break;
                        case 1280:
                            StatisticsReporter.insertNormalPage("42", "tab_discovery");
                            StatisticsReporter.insertNormalPage("tab_discovery_page", "99");
                            break;
                        case 1350:
                            StatisticsReporter.insertNormalPage("42", "tab_spotlight");
                            break;
                        case 1355:
                            StatisticsReporter.insertNormalPage("42", "tab_recommend");
                            break;
                        case 1291:
                            StatisticsReporter.insertNormalPage("42", "tab_party");
                            StatisticsReporter.insertNormalPage("tab_party_page", "99");
                            break;
                        default:
                            break;
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        progressBar = rootView.findViewById(R.id.kk_home_loading_progress);

        topView = rootView.findViewById(R.id.top_view);
        searchView = rootView.findViewById(R.id.home_search);
        // Opens search and logs the click event.
        searchView.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), SearchActivity.class));
            StatisticsReporter.insertNormalPage(getContext(), "42", "4208");
        });

        // Created once per fragment instance. The first callback shows or hides the view from a
        // boolean, and the second opens the online-follow screen and logs an event for the current
        // tab.
        if (null == followHelper) {
            followHelper = new ActorsPromoView(getContext(), rootView, v -> {
                        if (v) {
                            followHelper.show();
                        } else {
                            followHelper.hide();
                        }
                    },
                    v -> {
                        Intent intent = new Intent(getContext(), OnlineFollowActivity.class);
                        startActivity(intent);
                        // The bounds check covers currentPosition still being -1 before any tab
                        // has been selected.
                        if (currentPosition >= 0 && currentPosition < fragmentList.size() && fragmentList.get(currentPosition) instanceof BaseHomeSonFragment) {
                            int channelId = ((BaseHomeSonFragment) fragmentList.get(currentPosition)).channelId;
                            // The event name is "71" followed by the channel id, or "00" when the
                            // id is -1. For example, id 1280 gives "711280" and id -1 gives
                            // "7100".
                            StatisticsReporter.insertNormalPage("71" + (channelId == -1 ? "00" : channelId), "91");
                        }
                    });
        }

        popupHelper = new PopupWindowHelper(rootView);
        floatingHelper = new PopupController(getContext(), popupHelper, new PopupController.Listener() {
        });

        // On first setup refreshPending is still false, so this call does nothing.
        endRefresh(false);

        // Posted so the login check runs on a later pass of the main thread, after the rest of
        // this setup has finished.
        rootView.post(HomeFragment.this::checkLoginState);
        rootView.findViewById(R.id.total_rank).setOnClickListener(v -> {
            getContext().startActivity(new Intent(getContext(), LeaderboardActivity.class));
            StatisticsReporter.insertNormalPage("43", "4306");
        });

        // Skin value 2 shows the two side images; any other value hides them.
        if (ConfigManager.getInstance().getConfig().getAppSkin() == 2) { // 板球提示左右图标
            rootView.findViewById(R.id.kk_cricket_lights_left_img).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.kk_cricket_lights_right_img).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.kk_cricket_lights_left_img).setVisibility(View.GONE);
            rootView.findViewById(R.id.kk_cricket_lights_right_img).setVisibility(View.GONE);
        }
    }

    private void checkLoginState() {

        // needLogin is checked first; when neither needLogin nor isLogin is set, nothing happens.
        if (AppSettings.getInstance().needLogin()) {
            onLoginRequired();
        } else if (AppSettings.getInstance().isLogin()) {
            onLoginStateChanged();
        }
    }

    private void onLoginStateChanged() {
        if (!AppSettings.getInstance().isLogin()) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (viewInflated) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A reused root view was already set up and loaded, so setup and the request are both
        // skipped.
        if (viewInflated) {
            return;
        }
        initViews();
        if (null == model) {
            initModel();
        }

        // The loading state stays until showChannels or showChannelsError switches to content or a
        // retry view.
        if (null != progressBar && !progressBar.isContentShown()) {
            progressBar.showLoading();
        }

        requestData(true); //请求数据
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HomeFragment.class.getName(), "com.galmeto.meshow.main.homeFrag.HomeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.galmeto.meshow.main.homeFrag.HomeFragment");
    }

    protected void requestData(boolean isForce) {
        DebugLog.verbose(TAG, "requestData isForce = " + isForce);
        // Only a forced request reaches the model. requestData(false), as called from onResult,
        // only makes the follow promo load its data.
        ObjectUtils.ifNotEmpty(model, homeModel -> {
            if (isForce) {
                model.requestData(isForce);
            }
        });
        ObjectUtils.ifNotEmpty(followHelper, helper -> followHelper.loadData());
    }

    protected void selectPage(int index) {
        // With no tabs there is nothing to select. An index past the end is clamped to the last
        // tab: index 7 with 5 tabs selects 4.
        if (fragmentList.isEmpty()) {
            return;
        }
        if (index >= fragmentList.size()) {
            index = fragmentList.size() - 1;
        }

        // The first-selection event is logged once, and only when there are more than three tabs.
        // With three or fewer, firstSelect stays true and the check repeats on later calls.
        if (firstSelect) {
            Fragment fragment = fragmentList.get(index);
            if (fragment instanceof BaseHomeSonFragment) {
                BaseHomeSonFragment baseFragment = (BaseHomeSonFragment) fragment;
                String tab = baseFragment.channelId + "";
                // A channel id of -1 is logged as "00", matching the follow-click event; for
                // example, id 1275 gives "711275".
                if ("-1".equals(tab)) {
                    tab = "00";
                }
                if (fragmentList.size() > 3) {
                    firstSelect = false;
                    StatisticsReporter.insertNormalPage("71" + tab, "99");
                    // currentPosition is set by hand for tab 0 because the pager reports no
                    // selection when the item does not change.
                    if (index == 0 && currentPosition == -1) {
                        currentPosition = 0;
                    }
                }
            }
        }

        if (null != viewPager) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void showChannels(List<RecordKey> channels) {
        DebugLog.verbose(TAG, "onChannelsGot list size = " + channels.size());
        // An empty list keeps the current tabs and leaves the loading state as it is.
        if (channels.isEmpty()) {
            return;
        }
        titleList.clear();
        viewPager.removeAllViews();

        List<Fragment> fragments = new ArrayList<>(channels.size());
        SparseArray<Integer> newIndexMap = new SparseArray<>();
        for (int i = 0; i < channels.size(); i++) {
            final RecordKey info = channels.get(i);
            int channelId = info.id;
            Fragment fragment = null;
            // channelIndexMap still holds the previous list's positions. A channel already shown
            // keeps its fragment and gets loadData(false); a new channel gets a fragment from the
            // factory.
            Integer index = channelIndexMap.get(info.id);
            if (null != index) {
                fragment = fragmentList.get(index);
                if (fragment instanceof BaseHomeSonFragment) {
                    ((BaseHomeSonFragment) fragment).loadData(false);
                }
            } else {
                fragment = ChannelFragmentFactory.createChannelFragment(info);
            }

            if (null != progressBar) {
                progressBar.showContent();
            }

            // Maps channel id to its new position. When an id appears twice, the later position
            // wins.
            newIndexMap.put(info.id, i);
            // Every page, reused or new, gets the tab callback so its scrolling can drive the
            // refresh cycle.
            if (fragment instanceof BaseHomeSonFragment) {
                ((BaseHomeSonFragment) fragment).setListener(tabCallback);
            }
            fragments.add(fragment);
            titleList.add(info.label);
        }

        DebugLog.verbose(TAG, "fragmentList = new Fragments");
        // The fragment list and index map are swapped together with the refilled titleList, so
        // position i means the same channel in all three.
        fragmentList = fragments;
        channelIndexMap = newIndexMap;
        // Assigning inside the call makes pagerAdapter current before initMagicIndicator reads it.
        viewPager.setAdapter(pagerAdapter = new ChannelPagerAdapter(getContext(), getChildFragmentManager(), fragments, titleList));
        initMagicIndicator();
        // Skipped when the pager already sits on its last tab. Otherwise the target is the
        // position of the channel whose id equals MedalWallCache's getDisplayCount value if that
        // id is present, else the first status-1 channel. For example, with a value of 1280 and
        // 1280 at position 2, tab 2 is chosen.
        if (viewPager.getCurrentItem() != fragmentList.size() - 1) {
            selectPage(channelIndexMap.get(MedalWallCache.getInstance().getDisplayCount()) == null ? indexOfDefaultChannel(channels) : channelIndexMap.get(MedalWallCache.getInstance().getDisplayCount()));
        }

        if (null != floatingHelper) {
            floatingHelper.showItems(channels);
        }
        // Called after the lookup above has read getDisplayCount.
        MedalWallCache.getInstance().resetSelection();
    }

    private int indexOfDefaultChannel(List<RecordKey> channels) {
        // Returns the first channel with status 1, or 0 when there is none. For example, statuses
        // [0, 0, 1, 1] give 2.
        if (null == channels || channels.isEmpty()) return 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).status == 1) {
                return i;
            }
        }
        return 0;
    }

    private void endRefresh(boolean success) {
        // Acts only when onScrollingDownPastFirstScreen has opened a cycle, so repeated calls do
        // nothing until the next cycle opens.
        if (!refreshPending) {
            return;
        }
        refreshPending = false;

        if (null != followHelper) {
            followHelper.slideOut();
        }

    }

    @Override
    public void showChannelsError(long errCode) {
        // The progress bar leaves its loading state and shows a retry view with the message for
        // errCode. Tapping retry re-requests with force.
        if (null != progressBar) {
            progressBar.showContent();
        }
        if (null != progressBar) {
            progressBar.setRetryView(ErrorCodes.getErrorMessage(errCode));
            progressBar.setRetryClickListener(v -> {
                progressBar.showContent();
                if (null != progressBar && !progressBar.isContentShown()) {
                    progressBar.showLoading();
                }
                requestData(true);
            });
        }
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        // Only ParseResultHolder results are handled; the parser's type code picks the action, and
        // unknown types are ignored.
        if (parser instanceof ParseResultHolder) {
            switch (parser.getType()) {

                // Hides the promo, and opens login only while this fragment's activity is on top.
                case -65516:
                    if (null != followHelper) {
                        followHelper.hide();
                    }
                    if (getActivity() != null && AppUtils.isTopActivity(getActivity())) {
                        AppUtils.openLogin(getContext());
                    }
                    break;
                // Both of these types trigger a non-forced request.
                case -65501:
                    requestData(false);
                    break;
                case -65488:
                    requestData(false);
                    break;
                case -65502: {
                    // Throttled: the non-forced reload runs at most once per 175000 ms (175 s),
                    // measured from lastRequestTime. The visible tab refreshes on every such
                    // result regardless.
                    if (System.currentTimeMillis() - lastRequestTime > 175000L) {
                        lastRequestTime = System.currentTimeMillis();
                        requestData(false);
                    }
                    // The visible tab is taken from the pager itself, not from currentPosition.
                    Fragment fragment = fragmentList.isEmpty() ? null : fragmentList.get(viewPager.getCurrentItem());
                    if (fragment != null && fragment instanceof BaseHomeSonFragment) {
                        ((BaseHomeSonFragment) fragment).onRefresh();
                    }
                    break;
                }
                case -65487: {
                    // Falls back to the first tab when currentPosition is out of range, for
                    // example still -1 before any selection. An empty list gives null and skips
                    // the scroll.
                    Fragment hostFragment = null;
                    try {
                        hostFragment = fragmentList.get(currentPosition);
                    } catch (Exception e) {
                        hostFragment = fragmentList.size() > 0 ? fragmentList.get(0) : null;
                        DebugLog.verbose(TAG, "get fragment exception e = " + e.toString());
                    }
                    if (hostFragment != null) {
                        ((BaseHomeSonFragment) hostFragment).scrollToTop();
                    }
                    StatisticsReporter.insertNormalPage("42", "4210");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Starts at construction time, so the throttled reload first runs only 175 s after the
     * fragment is created.
     */
    private long lastRequestTime = System.currentTimeMillis();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != followHelper) followHelper.release();
        // Drops the registration made in initViews. Nulling the key keeps this from running twice.
        if (null != refreshKey) {
            CallbackRegistry.getInstance().unregister(refreshKey);
            refreshKey = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Performance tracing calls bracket this and the other lifecycle callbacks below; they do
        // not change the fragment's behaviour.
        NBSTraceEngine.startTracingInFragment(HomeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(HomeFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HomeFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HomeFragment.class.getName(), "com.galmeto.meshow.main.homeFrag.HomeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HomeFragment.class.getName(), "com.galmeto.meshow.main.homeFrag.HomeFragment");
    }

    /**
     * Pager adapter over the lists built in showChannels. It keeps references to the caller's
     * lists rather than copies.
     */
    static class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;
        List<String> titles;

        public ChannelPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // An empty or null list yields no fragment for any position.
            if (fragments != null && fragments.size() != 0) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment no longer in the list reports POSITION_NONE, so the pager drops its page.
            // A fragment still present reports its current index, which lets reused fragments move
            // to new positions.
            final int index = fragments.indexOf(object);
            DebugLog.verbose("jdoe", "pager position=" + index);
            if (index == -1) {
                return POSITION_NONE;
            }
            return index;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position with no title yields an empty string instead of failing.
            return titles.size() > position ? titles.get(position) : "";
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    /**
     * Scroll events a child tab reports relative to its first screen. tabCallback maps them to
     * opening and closing a refresh cycle and to a refresh request.
     */
    public interface HomeTabCallback {

        void onScrollingDownPastFirstScreen();

        void onScrolledPastFirstScreen();

        void onScrollingUpOrWithinFirstScreen();

        void onScrollingUpPastFirstScreen();
    }

}
