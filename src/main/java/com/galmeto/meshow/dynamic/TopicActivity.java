/*
 * Topic page showing a header with image, name, participant count and introduction, a two-tab
 * comment list, and a join button. onCreate injects the routed fields and resolves topicInfo from
 * the intent, then calls reload. Tapping a tab calls loadComments with type 0 or 1, and
 * loadComments stores that type in the inherited topicId field. The scroll listener and the
 * request callback read topicId to decide which tab's scroll position to save or restore. Pause,
 * resume and destroy forward to the adapter's video controls, and the NBS calls wrap the lifecycle
 * for tracing.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.TopicSectionAdapter;
import com.galmeto.meshow.dynamic.adapter.TopicTopAdapter;
import com.galmeto.meshow.room.request.CategoryListRequest;
import com.galmeto.meshow.room.sns.httpparser.TopicDetailParser;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/KKMeshow/topic")
@NBSInstrumented
public class TopicActivity extends BaseTopicCommentActivity {

    private View joinTopicButton;
    private View backButton;
    private MagicIndicator indicator;
    private FragmentContainerHelper indicatorHelper;
    private ImageView topicImage;
    private TextView topicNameView;
    private TextView topicNumView;
    private TextView topicContentView;
    private TopicInfo topicInfo;
    /**
     * First visible row per tab, saved whenever scrolling stops and restored after each successful
     * load of that tab.
     */
    private int hotScrollPosition;
    private int newScrollPosition;

    @Autowired(name = "topicId")
    public long topicId2;

    @Autowired(name = "topicName")
    public String topicName;

    /**
     * Turns on the refresh spinner and loads the first 10 items of the tab: index 0 is the
     * kk_most_hot title, index 1 the kk_most_new title.
     */
    private void switchTab(int index) {
        refreshLayout.setRefreshing(true);
        if (index == 0) {
            // loadComments also stores the type in topicId, but only after its topicInfo check, so
            // this line sets tab 0 even when no topic is known.
            topicId = 0;
            loadComments(0, 0, 10, false);
            StatisticsReporter.insertNormalPage(this, "198", "19801");
        } else {
            loadComments(1, 0, 10, false);
            StatisticsReporter.insertNormalPage(this, "198", "19802");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "85", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that base setup is timed too.
        NBSTraceEngine.startTracing(TopicActivity.class.getName());
        super.onCreate(savedInstanceState);

        // Injection must come before topicInfo is resolved below, since the fallback reads
        // topicId2 and topicName.
        ARouter.getInstance().inject(this);

        backButton = findViewById(R.id.kk_top_back);
        backButton.setOnClickListener(v -> onBackPressed());
        topicImage = findViewById(R.id.topic_image);
        topicNameView = findViewById(R.id.topic_name);
        topicNumView = findViewById(R.id.topic_num);
        topicContentView = findViewById(R.id.topic_content);

        indicator = findViewById(R.id.kk_top_indicator);
        indicatorHelper = new FragmentContainerHelper(indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode lets the two fixed titles share the navigator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
                titleView.setNormalColor(ResUtil.getColor2(R.color.kk_a8aab3));
                titleView.setSelectedColor(ResUtil.getColor2(R.color.kk_343434));
                titleView.setTextSize(14f);
                titleView.setText(getString(index == 0 ? R.string.kk_most_hot : R.string.kk_most_new));
                // A tap moves the indicator through the helper and reloads that tab.
                titleView.setOnClickListener(v -> {
                    indicatorHelper.handlePageSelected(index);
                    switchTab(index);
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 24dp by 3dp line with 1.5dp rounded ends in the theme color.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AppUtils.dpToPxApp(3.0f));
                indicator.setLineWidth(AppUtils.dpToPxApp(24.0f));
                indicator.setRoundRadius(AppUtils.dpToPxApp(1.5f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_color_theme));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // The latest visibleItemCount from onScroll, kept so the idle callback knows how many
            // rows are on screen.
            int visibleCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Work happens only once scrolling stops: topicId 0 saves into the hot position
                // and any other value into the new position.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (topicId == 0) {
                        hotScrollPosition = view.getFirstVisiblePosition();
                    } else {
                        newScrollPosition = view.getFirstVisiblePosition();
                    }

                    if (AppUtils.isScrollTrackingEnabled()) {
                        // When tracking is enabled, rows 0 to visibleCount - 1 are handed to the
                        // video scroll manager, e.g. 0 to 3 when 4 rows are visible.
                        VideoScrollManager.getInstance().onListScrolled(view, 0, visibleCount - 1, adapter.getVideoHost());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleCount = visibleItemCount;
            }
        });

        // The topic is resolved in order: serialized key_data, then a topicTitle with a nonzero
        // topicId extra, then topicId2 with topicName or an empty name. If all three fail,
        // topicInfo stays null and loadComments sends nothing.
        topicInfo = (TopicInfo) getIntent().getSerializableExtra("key_data");
        if (topicInfo == null) {
            String title = getIntent().getStringExtra("topicTitle");
            long tpInfoId = getIntent().getLongExtra("topicId", 0l);
            if (!TextUtils.isEmpty(title) && tpInfoId != 0) {
                topicInfo = new TopicInfo();
                topicInfo.topicName = title;
                topicInfo.topicId = tpInfoId;
            } else if (topicId2 != 0) {
                topicInfo = new TopicInfo();
                topicInfo.topicName = TextUtils.isEmpty(topicName) ? "" : topicName;
                topicInfo.topicId = topicId2;
            }
        }
        reload();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases every adapter player after the base teardown.
            adapter.releaseAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Video pauses and resumes with the activity lifecycle.
            adapter.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicActivity.class.getName());
        super.onResume();
        if (adapter != null) {
            adapter.resumeVideo();
        }
        StatisticsReporter.insertNormalPage(this, "85", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected TopicSectionAdapter createAdapter() {
        return new TopicTopAdapter(this, listView);
    }

    @Override
    protected TopicSectionAdapter.SectionListener createScrollListener() {
        return new TopicSectionAdapter.SectionListener() {
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_topic_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        joinTopicButton = findViewById(R.id.join_topic);
        showTopicInfo((TopicInfo) null);
        joinTopicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every exit path calls onClickEventExit to close the click trace opened here.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (topicInfo == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Guests are sent to login instead of publishing.
                if (AppSettings.getInstance().isGuest()) {
                    AppUtils.openLogin(TopicActivity.this);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The limit popup decides the outcome. onPass opens publishing with 6 and a
                // UserNews that carries only the topic name. onBlocked shows the popup anchored on
                // root_view.
                DynamicLimitPopup.getInstance().refreshState(new DynamicLimitPopup.LimitCallback() {
                    @Override
                    public void onPass() {
                        final UserNews userNews = new UserNews();
                        userNews.topic = topicInfo.topicName;
                        AppUtils.openPublishWithNews(TopicActivity.this, 6, userNews);
                        StatisticsReporter.insertNormalPage(TopicActivity.this, "85", "8504");
                    }

                    @Override
                    public void onBlocked(DynamicLimitPopup.LimitFlags limitFlags) {
                        DynamicLimitPopup.getInstance().show(findViewById(R.id.root_view));
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }

        });
    }

    @Override
    protected void loadComments(int type, int start, int count, boolean refresh) {
        // Without a topic, no request is sent and topicId is left unchanged.
        if (topicInfo == null) {
            return;
        }
        // The stored tab type selects which saved scroll position the listener and the callback
        // use.
        this.topicId = type;

        TaskDispatcher.getInstance().submit(new CategoryListRequest(TopicActivity.this, type, topicInfo.topicId,
                start, count, new ResultCallback2<TopicDetailParser>() {
            @Override
            public void onResult(TopicDetailParser result) {
                refreshLayout.setRefreshing(false);
                // Result code 0 means success, and the server's topic name replaces both topicName
                // and topicInfo.topicName.
                if (result.getResultCode() == 0L) {
                    topicName = result.topic;
                    topicInfo.topicName = topicName;
                    List<UserNews> newsList = result.getNewsList();
                    if (newsList != null) {
                        // The header is rebuilt only on non-refresh loads, which include each tab
                        // switch.
                        if (!refresh) {
                            bindTopicHeader(result);
                        }

                        // Each news item is tagged 1; the header row that bindTopicHeader adds is
                        // tagged 0.
                        List<TaggedValue> list = new ArrayList<>();
                        for (UserNews news : newsList) {
                            list.add(new TaggedValue(news, 1));
                        }
                        applyComments(list, refresh);

                        // The tab's saved row is restored only after the new rows are applied.
                        if (topicId == 0) {
                            listView.setSelection(hotScrollPosition);
                        } else {
                            listView.setSelection(newScrollPosition);
                        }
                    } else {
                        // A success without a list still binds the header, but after the comments
                        // call rather than before it.
                        applyComments(null, refresh, false);
                        if (!refresh) {
                            bindTopicHeader(result);
                        }
                    }
                } else {
                    applyComments(null, refresh);
                    if (!refresh) {
                        // On failure, a non-refresh load also hides the join button.
                        joinTopicButton.setVisibility(View.GONE);
                    }
                }

            }
        }) {

            @Override
            public long[] getExcludedCodes() {
                return new long[]{0L, 6070006L};
            }
        });
    }

    /**
     * Builds a separate TopicInfo from the current name and id plus the result's count,
     * introduction and image. Only the header views use it, and the field topicInfo is not
     * changed. The count is formatted through kk_num_part, so a countTotal of 1200 is passed as
     * "1200". Finally, the adapter's data is set to a single null item tagged 0, with
     * LoadMoreAdapter.maxCount and 0.
     */
    private void bindTopicHeader(TopicDetailParser result) {
        List<TaggedValue> list = new ArrayList<>();
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.topicName = this.topicInfo.topicName;
        topicInfo.topicId = this.topicInfo.topicId;
        topicInfo.countTotal = result.countTotal;
        topicInfo.introduction = result.introduction;
        topicInfo.imageUrl = result.imageUrl;

        boolean canDiscuss = result.canDiscuss;
        // The image is requested at 80dp square, converted to pixels.
        GlideImageUtil.loadImageSize(TopicActivity.this, topicInfo.imageUrl, AppUtils.dpToPxApp(80.0f), AppUtils.dpToPxApp(80.0f), topicImage);
        topicNameView.setText(AppUtils.wrapTopic(topicInfo.topicName));
        topicNumView.setText(AppUtils.getStringFormatted(R.string.kk_num_part, String.valueOf(topicInfo.countTotal)));
        topicContentView.setText(topicInfo.introduction);
        list.add(new TaggedValue(null, 0));
        adapter.setLoadMoreData(list, LoadMoreAdapter.maxCount, 0);
    }

    void showTopicInfo(TopicInfo topicInfo) {

    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, start and stop only add tracing calls around the base behavior.
        NBSAppInstrumentation.activityRestartBeginIns(TopicActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicActivity.class.getName());
        super.onStop();
    }
}
