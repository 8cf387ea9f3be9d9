/*
 * Shows the post-broadcast summary: avatar, name, level and experience progress, a three-column
 * grid of session figures, and a gift rank list. onCreate binds the views and adapters in
 * initViews, then calls loadStats, which fetches a LiveStatBean through ApiManager. On success the
 * loading bar is hidden and the bean goes to showStats; on failure a retry view is shown, and its
 * click shows loading and calls loadStats again. showStats rebuilds the shared dataItems list,
 * fills or hides the rank section, builds the rank tip text and stores liveId, which the rank
 * click handler later reports.
 */
package com.galmeto.meshow.push.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LiveStatBean;
import com.galmeto.kkcommon.struct.FinishDataBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.im.ImKeyboardPopup.ImPageMode;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.activity.finish.FinishDataAdapter;
import com.galmeto.meshow.push.activity.finish.FinishRankAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PushFinishActivity extends BaseActivity implements View.OnClickListener {

    private View closeButton;
    private AnimProgressBar loadingBar;

    private CircleImageView avatarImage;
    private TextView nameText;
    private ImageView levelIcon;
    private TextView xpText;
    private ProgressBar expProgressBar;
    private TextView progressText;

    private TextView rankTipText;
    private RecyclerView dataRecyclerView;
    private FinishDataAdapter dataAdapter;
    /**
     * Reused across loads: showStats clears and refills it before handing it to the adapter, so a
     * retry never doubles the entries.
     */
    private List<FinishDataBean> dataItems;

    private View rankView;
    private RecyclerView rankRecyclerView;
    private FinishRankAdapter rankAdapter;
    /**
     * Taken from the last response shown; when it is null or empty, statistics report an empty
     * string instead.
     */
    private String liveId;

    @Override
    // SUPPRESS CHECKSTYLE
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PushFinishActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_push_finish);
        // initViews must run first, because the stats callbacks use loadingBar and the adapters it
        // creates.
        initViews();
        loadStats();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Each call issues a fresh request. On success the bar is hidden and switched to content; on
     * error it stays visible and shows the server message with a retry action.
     */
    private void loadStats() {
        ApiManager.getInstance().getLiveStat(new ApiCallback<LiveStatBean>() {
            @Override
            public void onSuccess(LiveStatBean liveStatBean) {
                loadingBar.setVisibility(View.GONE);
                loadingBar.showContent();
                showStats(liveStatBean);
            }

            @Override
            public void onError(long code, String msg) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.setRetryView(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the close button is routed here, and it behaves like the back key.
        if (v.getId() == R.id.kk_push_finish_close) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void initViews() {
        dataItems = new ArrayList<>();

        loadingBar = (AnimProgressBar) findViewById(R.id.kk_push_finish_loading);

        closeButton = findViewById(R.id.kk_push_finish_close);
        closeButton.setOnClickListener(this);

        avatarImage = (CircleImageView) findViewById(R.id.kk_push_finish_avatar);
        nameText = (TextView) findViewById(R.id.kk_push_finish_name);
        levelIcon = (ImageView) findViewById(R.id.kk_push_finish_rlv);
        xpText = (TextView) findViewById(R.id.kk_push_finish_xp);
        expProgressBar = (ProgressBar) findViewById(R.id.kk_push_finish_progress);
        progressText = (TextView) findViewById(R.id.kk_push_finish_progress_text);
        rankTipText = (TextView) findViewById(R.id.kk_push_finish_rank_tip);

        // Retry restarts the whole load, so showStats refills every section from the new response.
        loadingBar.setRetryClickListener(v -> {
            loadingBar.showLoading();
            loadStats();
        });

        // 热力榜
        rankView = findViewById(R.id.kk_push_finish_rank_view);
        dataRecyclerView = (RecyclerView) findViewById(R.id.kk_push_finish_data_rv);
        // Three columns, so the six entries built in showStats fill two rows.
        dataRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        dataAdapter = new FinishDataAdapter();
        dataRecyclerView.setAdapter(dataAdapter);

        rankRecyclerView = (RecyclerView) findViewById(R.id.kk_push_finish_rank_rv);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new FinishRankAdapter();
        rankRecyclerView.setAdapter(rankAdapter);
        // Child clicks on a rank row. The IM button opens a C2C conversation in name card mode and
        // records an event with live id, user id, score and first-send flag. The avatar opens the
        // user's profile. A null item is ignored.
        rankAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            LiveStatBean.GiftRank data = rankAdapter.getItem(position);
            if (data == null) return;
            int id = view.getId();
            if (id == R.id.kk_finish_rank_im) {
                // The IM action is skipped for the current user's own entry, so no conversation is
                // opened and nothing is reported.
                if (data.userId != CommonSetting.getInstance().getCurrentUserId()) {
                    MeshowIMDetailActivity.startConversation(
                            this, ImUtils.bangId(data.userId), TIMConversationType.C2C, ImPageMode.NAMECARD, false);
                    StatisticsReporter.insertRemark("push_finish_page", "push_finish_im_click",
                            "live_id", TextUtils.isEmpty(liveId) ? "" : liveId,
                            "userId", String.valueOf(data.userId),
                            "score", String.valueOf(data.score),
                            "is_first_send", String.valueOf(data.isFirstSend));
                }
            }
            if (id == R.id.kk_finish_rank_avatar) {
                AppUtils.openUserProfile(this, data.userId, "push_finish_page");
            }

        }));
    }

    /**
     * Fills every section from one response. A null bean leaves the content as it was, with the
     * loading bar already hidden by the success callback.
     */
    private void showStats(LiveStatBean bean) {
        if (bean == null) return;

        // 经验值
        GlideImageUtil.loadUrlAvatar(this, CommonSetting.getInstance().getSex(), CommonSetting.getInstance().getAvatarUrl(), avatarImage);
        nameText.setText(CommonSetting.getInstance().getNickname());
        levelIcon.setImageResource(AppUtils.getIntRes(bean.level));

        // Shows the experience still needed: with upgradeNeedExp 1000 and currExp 750, the text
        // gets 250.
        xpText.setText(getString(R.string.kk_push_finish_xp, String.valueOf(bean.upgradeNeedExp - bean.currExp)));

        // Both values are cast to int for the bar: max is the level target and progress is the
        // current experience.
        expProgressBar.setMax((int) bean.upgradeNeedExp);
        expProgressBar.setProgress((int) bean.currExp);
        // This text reports the session's expIncrement, which is separate from the values drawn in
        // the bar.
        progressText.setText(getString(R.string.kk_push_finish_progress, String.valueOf(bean.expIncrement)));

        dataItems.clear();
        // The third argument is 0 for duration, 1 for the four counts, and 2 for the trailing
        // entry with no title and a zero value; FinishDataAdapter receives them as given.
        dataItems.add(new FinishDataBean(getString(R.string.kk_Stream_Duration), bean.liveDuration, 0));
        dataItems.add(new FinishDataBean(getString(R.string.kk_Total_Viewers), bean.totalPopularity, 1));
        dataItems.add(new FinishDataBean(getString(R.string.kk_Gems_Revenue), bean.income, 1));
        dataItems.add(new FinishDataBean(getString(R.string.kk_Fans_Added), bean.fansIncrement, 1));
        dataItems.add(new FinishDataBean(getString(R.string.kk_of_Shares), bean.shareCount, 1));
        dataItems.add(new FinishDataBean(null, 0L, 2));
        dataAdapter.setNewData(dataItems);

        List<LiveStatBean.GiftRank> data = bean.giftRank;
        // A null or empty gift rank hides both the section header and the list. Otherwise the
        // image prefix is set before the data, so rows are bound after it is in place.
        if (data == null || data.isEmpty()) {
            rankView.setVisibility(View.GONE);
            rankRecyclerView.setVisibility(View.GONE);
        } else {
            rankView.setVisibility(View.VISIBLE);
            rankRecyclerView.setVisibility(View.VISIBLE);
            rankAdapter.setImageHost(bean.portraitPrefix);
            rankAdapter.setNewData(data);
        }

        // Builds the tip as grey first text, a 3 dp gap, the first-send icon, another gap, then
        // grey second text; create applies the result to rankTipText.
        SpanUtils utils = SpanUtils.with(rankTipText);
        utils.append(getString(R.string.kk_first_send_gift_a));
        utils.setForegroundColor(ResUtil.getColor2(R.color.kk_white_60));
        utils.appendSpace(AppUtils.dpToPxApp(3.0F));
        utils.appendImage(R.drawable.kk_finish_first_icon, 2);
        utils.appendSpace(AppUtils.dpToPxApp(3.0F));
        utils.append(getString(R.string.kk_first_send_gift_b));
        utils.setForegroundColor(ResUtil.getColor2(R.color.kk_white_60));
        utils.create();

        // liveId is stored only here. Rank IM clicks can happen only once rows are shown, so they
        // report the id of the response on screen.
        liveId = bean.liveId;
        StatisticsReporter.insertRemark("push_finish_page", "push_finish_show",
                "live_id", TextUtils.isEmpty(liveId) ? "" : liveId,
                "roomId", String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
    }

    /**
     * These two overrides give the base activity a transparent status bar colour and turn light
     * mode off.
     */
    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PushFinishActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below only add NBS instrumentation around the base calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PushFinishActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PushFinishActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PushFinishActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PushFinishActivity.class.getName());
        super.onStop();
    }
}
