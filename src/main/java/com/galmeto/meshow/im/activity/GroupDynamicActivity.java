/*
 * Shows a group's feed of posts with pull-to-refresh and load-more, both loaded through the
 * presenter, first and refresh pages holding 10 items. A speed-dial button lets joined users
 * publish a photo, video or camera shot after login and posting-limit checks. The screen listens
 * to the publish manager to show upload progress in a bar inflated from a ViewStub. It also
 * registers with the callback registry so that deletions, comments and praise made elsewhere
 * update the list. Both registrations happen in initViews and are undone in onDestroy.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.fab.SpeedDialActionItem;
import com.galmeto.kkcommon.widget.fab.SpeedDialView;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishHistoryActivity;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.discovery.PublishItem;
import com.galmeto.meshow.dynamic.DynamicLimitPopup;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.adapter.DynamicListAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.im.conversation2.UserNewsPresenter;
import com.galmeto.meshow.im.groupview.DynamicListView;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

import org.json.JSONObject;

/**
 * 圈子动态
 */
@NBSInstrumented
@PresenterBinding
public class GroupDynamicActivity extends BaseMvpActivity<DynamicListView, UserNewsPresenter> implements DynamicListView, ResultCallback2, DynamicPublishManager.PublishListener {
    private View dynamicView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private DynamicListAdapter adapter;
    private AnimProgressBar loadingBar;
    private SpeedDialView speedDialView;
    private PopupHelper popupHelper;
    /**
     * Key returned by the callback registry; it is needed to unregister and is nulled afterwards
     * so a second unregister is skipped.
     */
    private String subscriptionId;
    /**
     * Read from the "groupId" extra, defaulting to 0 when absent, and passed to every presenter
     * load.
     */
    private long groupId;
    /**
     * Holds only the most recent batch passed to renderList, not the whole list shown by the
     * adapter.
     */
    private List<TaggedValue> dynamicList;
    /**
     * From the "isJoin" extra; only joined users see the speed-dial button and the publish-status
     * icon.
     */
    private boolean joinedGroup;
    /**
     * After inflate, visibility calls on the stub are forwarded to the inflated view, which is how
     * the progress bar is shown and hidden.
     */
    private ViewStub progressStub;
    private ProgressBar uploadProgress;
    private TextView uploadProgressText;
    private View uploadErrorView;
    private ImageView publishIcon;
    /**
     * Created on the UI thread, so delayed hides run there; pending posts are cleared in
     * onDestroy.
     */
    private Handler handler;


    /**
     * Registers this screen as publish listener and result callback before building views;
     * onDestroy must undo both.
     */
    private void initViews() {
        handler = new Handler();
        DynamicPublishManager.getInstance().addListener(this);
        publishIcon = findViewById(R.id.right_bt);
        publishIcon.setImageResource(R.drawable.kk_publishing_icon);
        publishIcon.setVisibility(View.GONE);
        subscriptionId = CallbackRegistry.getInstance().register(this);
        initTitleBar(getString(R.string.kk_Squad_Status));
        findViewById(R.id.kk_group_dynamic_anchor);
        dynamicView = findViewById(R.id.kk_group_dynamic_view);
        popupHelper = new PopupHelper(dynamicView);
        refreshLayout = findViewById(R.id.kk_group_dynamic_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor(R.color.kk_color_theme));
        listView = findViewById(R.id.kk_group_dynamic_lv);

        adapter = new DynamicListAdapter(this, listView);
        listView.setAdapter(adapter);

        loadingBar = findViewById(R.id.kk_group_dynamic_loading);
        speedDialView = findViewById(R.id.kk_group_dynamic_fab);

        // A refresh restarts from offset 0 with 10 items and the page flag false, replacing the
        // list.
        refreshLayout.setOnRefreshListener(() ->
                mPresenter.loadUserNews(groupId, 0, 10, false));
        // Load-more takes its offset and size from the adapter and passes true, which renderList
        // sees as flipPage.
        adapter.setLoadMoreListener((startIndex, blockSize) ->
                mPresenter.loadUserNews(groupId, startIndex, blockSize, true));

        loadingBar.setRetryClickListener(v -> {
            loadingBar.showLoading();
            mPresenter.loadUserNews(groupId, 0, 10, false);
        });

        adapter.setShareListener(news -> {
            // The dismiss listener is set before the popup opens so the 0.5 dimming is always
            // restored to full opacity.
            popupHelper.setOnDismissListener(() -> AppUtils.setWindowAlpha(GroupDynamicActivity.this, 1.0f));
            popupHelper.setTag("80");
            AppUtils.showNewsPopup(GroupDynamicActivity.this, popupHelper, news, 5);
            AppUtils.setWindowAlpha(GroupDynamicActivity.this, 0.5f);
        });
        speedDialView.setMainFabOpenedBackgroundColor(DrawableUtil.getMainColor());
        speedDialView.setMainFabClosedBackgroundColor(DrawableUtil.getMainColor());

        SpeedDialActionItem.Builder picBuilder =
                new SpeedDialActionItem.Builder(R.id.fab_dynamic_pic, R.drawable.kk_dynamic_fab_pic);
        picBuilder.setFabBackgroundColor(DrawableUtil.getMainColor());
        speedDialView.addActionItem(picBuilder.create());
        SpeedDialActionItem.Builder videoBuilder =
                new SpeedDialActionItem.Builder(R.id.fab_dynamic_video, R.drawable.kk_dynamic_fab_video);
        videoBuilder.setFabBackgroundColor(DrawableUtil.getMainColor());
        speedDialView.addActionItem(videoBuilder.create());
        SpeedDialActionItem.Builder cameraBuilder =
                new SpeedDialActionItem.Builder(R.id.fab_dynamic_camera, R.drawable.kk_dynamic_fab_camera);
        cameraBuilder.setFabBackgroundColor(DrawableUtil.getMainColor());
        speedDialView.addActionItem(cameraBuilder.create());
        speedDialView.setOnActionSelectedListener(speedDialActionItem -> {
            switch (speedDialActionItem.getId()) {
                case R.id.fab_dynamic_camera:
                    takePhoto();
                    break;

                case R.id.fab_dynamic_pic:
                    pickPicture();
                    break;

                case R.id.fab_dynamic_video:
                    pickVideo();
                    break;
            }
            return false;
        });

        // Both branches return true; the dial opens only after the limit check passes, otherwise
        // the limit popup is shown at dynamicView.
        speedDialView.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    startActivity(new Intent(GroupDynamicActivity.this, UserLogin.class));
                    return true;
                } else {
                    DynamicLimitPopup.getInstance().refreshState(new DynamicLimitPopup.LimitCallback() {
                        @Override
                        public void onPass() {
                            speedDialView.open();
                        }

                        @Override
                        public void onBlocked(DynamicLimitPopup.LimitFlags flags) {
                            DynamicLimitPopup.getInstance().show(dynamicView);
                        }
                    });
                    return true;
                }
            }

            @Override
            public void onToggleChanged(boolean open) {
                //ignore
            }
        });
        publishIcon.setOnClickListener(ignore -> startActivity(new Intent(GroupDynamicActivity.this, DynamicPublishHistoryActivity.class)));
        // The stub is inflated once here so its children can be found, then hidden until an upload
        // reports.
        progressStub = findViewById(R.id.stub_progress);
        View progressView = progressStub.inflate();
        uploadProgress = findViewById(R.id.progress);
        uploadProgressText = findViewById(R.id.progress_txt);
        uploadErrorView = findViewById(R.id.dynamic_upload_error);
        progressStub.setVisibility(View.GONE);
        // Tapping the progress area opens the publish history and hides the bar.
        progressView.setOnClickListener(view -> {
            startActivity(new Intent(GroupDynamicActivity.this, DynamicPublishHistoryActivity.class));
            progressStub.setVisibility(View.GONE);
        });
    }

    public void pickPicture() {
        AppUtils.openPublishActivity(this, 1);
    }

    public void pickVideo() {
        AppUtils.openPublishActivity(this, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupDynamicActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_group_dynamic);
        groupId = getIntent().getLongExtra("groupId", 0);
        joinedGroup = getIntent().getBooleanExtra("isJoin", false);

        initViews();

        // The first page loads only after initViews, since the presenter renders into these views.
        mPresenter.loadUserNews(groupId, 0, 10, false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Undoes both registrations and drops pending delayed hides so no callback touches views after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DynamicPublishManager.removeListener(this);
        if (subscriptionId != null) {
            CallbackRegistry.getInstance().unregister(subscriptionId);
            subscriptionId = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupDynamicActivity.class.getName());
        super.onResume();
        // Rechecked on every resume so pending uploads started elsewhere show up.
        refreshPublishIcon();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Checks run in order: no views yet, login needed (hide), not joined (leave as is), then
     * pending items. With pending items the icon shows at once and an async status check keeps or
     * hides it.
     */
    public void refreshPublishIcon() {
        if (publishIcon == null) {
            return;
        }
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            publishIcon.setVisibility(View.GONE);
            return;
        }
        if (!joinedGroup) {
            return;
        }
        List<PublishItem> publishItems = DynamicPublishManager.getInstance().getPendingItems();
        if (publishItems != null && publishItems.size() > 0) {
            publishIcon.setVisibility(View.VISIBLE);
            DynamicPublishManager.getInstance().checkNewsStatus(items -> {
                if (items != null && items.size() > 0) {
                    publishIcon.setVisibility(View.VISIBLE);
                } else {
                    publishIcon.setVisibility(View.GONE);
                }
            });

        } else {
            publishIcon.setVisibility(View.GONE);
        }
    }

    public void takePhoto() {
        AppUtils.openPublishActivity(this, 2);
    }

    @Override
    public void showError(String des) {
        // Stops the refresh spinner and turns the loading bar into a retry view with the message.
        refreshLayout.setRefreshing(false);
        loadingBar.setRetryView(des);
    }

    @Override
    public void renderList(List<TaggedValue> userNewsList, boolean fromCache, boolean flipPage) {
        // The dial stays hidden until the first result renders, and appears only for joined users.
        if (speedDialView.getVisibility() == View.GONE && joinedGroup) {
            speedDialView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        loadingBar.showContent();
        dynamicList = userNewsList;
        // With fromCache set, flipPage picks appendPage or addLoadMoreData; otherwise the data is
        // replaced with a page size of 10 and an empty result shows the error view.
        if (fromCache) {
            if (flipPage) {
                adapter.appendPage(userNewsList);
            } else {
                adapter.addLoadMoreData(userNewsList);
            }
        } else {
            if (userNewsList == null || userNewsList.isEmpty()) {
                loadingBar.showError();
            }
            adapter.setLoadMoreData(userNewsList, LoadMoreAdapter.maxCount, 10);
        }
    }

    /**
     * Routes results from the callback registry by type code; each branch updates one aspect of
     * the adapter and skips the update when its payload is missing.
     */
    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (parser.getType() == 20006003) {
            // Deletion results are ignored until at least one batch has rendered.
            if (dynamicList == null || dynamicList.size() == 0) return;
            if (parser.getResultCode() == 0) {
                // The "newsId" extra must be a non-null Long or the unboxing cast throws.
                long newsId = (Long) parser.getExtra("newsId");
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
                // Tells the caller the feed changed after a successful deletion.
                setResult(RESULT_OK);
            }
        } else if (parser.getType() == -65518) {
            if (parser instanceof ParseResultHolder) {
                final CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) parser).getPayload();
                if (commentEntry != null) {
                    if (adapter != null) {
                        adapter.onCommentPraiseChanged(commentEntry);
                    }
                }
            }
        } else if (parser.getType() == -65519) {
            if (parser instanceof ParseResultHolder) {
                final CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) parser).getPayload();
                if (commentEntry != null) {
                    if (adapter != null) {
                        adapter.onCommentAdded(commentEntry);
                    }
                }
            }
        } else if (parser.getType() == -65516) {
            adapter.getPageName();
        } else if (parser.getType() == 20006006) {
            if (parser.getResultCode() == 0 && parser.getExtra("NewsComment") instanceof NewsComment) {
                NewsComment comment = (NewsComment) parser.getExtra("NewsComment");
                if (comment != null) {
                    if (adapter != null) {
                        adapter.onCommentDeleted(comment);
                    }
                }
            }
        } else if (parser.getType() == -65481) {
            if (parser instanceof ParseResultHolder) {
                final CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) parser).getPayload();
                if (commentEntry != null) {
                    if (adapter != null) {
                        adapter.onPraiseChanged(commentEntry);
                    }
                }
            }
        }
    }

    /**
     * Upload callbacks may arrive off the UI thread, so all view work is posted there; for example
     * num 333 and total 1000 give 0.333 × 100 = 33.3, truncated to 33.
     */
    @Override
    public void onProgress(Long num, Long total, Long id) {
        runOnUiThread(() -> {
            progressStub.setVisibility(View.VISIBLE);
            uploadProgressText.setVisibility(View.VISIBLE);
            uploadProgressText.setText(getString(R.string.kk_dynamic_uploading));
            uploadProgress.setVisibility(View.VISIBLE);
            uploadErrorView.setVisibility(View.GONE);
            int progress = (int) (num * 1.0f / total * 100);
            uploadProgress.setProgress(progress);
        });
    }

    /**
     * Shows the success text, then hides the bar 1000 ms later through the handler, whose pending
     * post onDestroy can cancel.
     */
    @Override
    public void onSuccess(Long aLong) {
        runOnUiThread(() -> {
            refreshPublishIcon();
            if (uploadProgressText != null) {
                uploadProgressText.setText(R.string.kk_dynamic_upload_success);
            }
        });
        handler.postDelayed(() -> progressStub.setVisibility(View.GONE), 1000);
    }

    @Override
    public void onError(Throwable throwable, JSONObject jsonObject) {
        //什么都不需要干
    }

    /**
     * Replaces the bar and text with the error view; the null check skips this before initViews
     * has run.
     */
    @Override
    public void onFailed(Long aLong) {
        runOnUiThread(() -> {
            if (uploadProgress != null) {
                progressStub.setVisibility(View.VISIBLE);
                uploadProgress.setVisibility(View.GONE);
                uploadProgressText.setVisibility(View.GONE);
                uploadErrorView.setVisibility(View.VISIBLE);
            }
            refreshPublishIcon();
        });
    }

    @Override
    public void onUploaded(JSONObject jsonObject) {
        //什么都不需要干
        //不做什么
    }

    /**
     * The remaining overrides only wrap the superclass calls with tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupDynamicActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupDynamicActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupDynamicActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupDynamicActivity.class.getName());
        super.onStop();
    }
}
