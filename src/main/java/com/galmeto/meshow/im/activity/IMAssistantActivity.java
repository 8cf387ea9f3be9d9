/*
 * Shows a paged list of assistant messages of one kind, chosen by the integer "type" intent extra,
 * ten messages per page, with pull-to-refresh and scroll-to-load-more. onCreate reads the type,
 * initViews builds the list, the refresh layout and the bottom buttons, and then loadData fetches
 * page one. Refresh, retry and load-more all go through loadData and share one page counter. After
 * each successful first-page load, the newest message is summarised and merged into a JSON list
 * kept in CommonSetting. The bottom bar's agency button asks the server for an allocated agency
 * and then opens either a dialog or a web page.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.IMAssistantBean;
import com.galmeto.kkcommon.okhttp.bean.UserAllocatedAgencyBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.im.group.IMAssistantAdapter;
import com.galmeto.meshow.im.invite.AgencyDialog;
import com.galmeto.meshow.main.freshdesk.FreshdeskActivity;
import com.galmeto.meshow.room.struct.UserMessageListBean;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class IMAssistantActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private IMAssistantAdapter adapter;
    private AnimProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Page last requested. loadData moves it before each request, and onError moves it back when a
     * load-more fails.
     */
    private int page = 1;
    /**
     * Message kind from the intent extra, 0 when the extra is absent. It picks the title, the
     * adapter role and whether the bottom bar shows, and a value of 0 stops any fetch.
     */
    private int type;

    /**
     * Scratch list reused by cacheMessage. It is created in initViews, so cacheMessage does
     * nothing if called before that.
     */
    private List<UserMessageListBean.MessageListBean> cachedMessages;

    private View assistantBottomLy;
    private View agentView;
    private View helpView;

    /**
     * Fetches one page of ten messages. loadMore true asks for the next page and appends it; false
     * restarts at page 1 and replaces the list.
     */
    private void loadData(final boolean loadMore) {
        // Type 0 means no type was passed, so the error view shows at once and no request is made.
        if (type == 0) {
            progressBar.showNetworkError();
            refreshLayout.setRefreshing(false);
            return;
        }

        // Example: after page 1 and one scroll the counter becomes 2, and a refresh sets it back
        // to 1.
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }

        ApiManager.getInstance().getFetchMessage(type, page, 10, new ApiCallback<IMAssistantBean>() {
            @Override
            public void onSuccess(IMAssistantBean response) {
                refreshLayout.setRefreshing(false);

                // An empty first page clears the list so the empty view shows its error state. An
                // empty later page only ends load-more.
                if (null == response.messageList || response.messageList.isEmpty()) {
                    if (loadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setNewData(new ArrayList<>());
                        progressBar.showError();
                    }
                } else {
                    if (loadMore) {
                        adapter.addData(response.messageList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(response.messageList);
                        // Load-more stays off from initViews until a first page arrives, so an
                        // empty list never requests further pages.
                        adapter.setEnableLoadMore(true);
                        // The first item of page one becomes a summary keyed by type: its time,
                        // plus its title, or describe when the title is empty.
                        IMAssistantBean.MessageListBean firstBean = response.messageList.get(0);
                        if (firstBean == null)
                            return;

                        UserMessageListBean.MessageListBean messageListBean = new UserMessageListBean.MessageListBean();
                        messageListBean.msgType = type;
                        messageListBean.msgtime = firstBean.msgtime;
                        messageListBean.message = TextUtils.isEmpty(firstBean.title) ? firstBean.describe
                                : firstBean.title;
                        cacheMessage(messageListBean);
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
                refreshLayout.setRefreshing(false);
                if (loadMore) {
                    // Undo the increment so the next scroll asks for the same page again; for
                    // example, a failed page 3 leaves the counter at 2.
                    page--;
                    adapter.loadMoreFail();
                } else {
                    progressBar.showNetworkError();
                }
            }
        });
    }

    private void openHelp() {
        Intent intent = new Intent(IMAssistantActivity.this, FreshdeskActivity.class);
        this.startActivity(intent);
    }

    private void initViews() {
        // Type 11 gets the talent title, and the bottom bar is also hidden for it below.
        initTitleBar(type == 11 ? R.string.kk_Talent_Assistant : R.string.kk_SK_Play_Assistant);

        assistantBottomLy = findViewById(R.id.assistant_bottom_ly);
        agentView = findViewById(R.id.agent_tv);
        helpView = findViewById(R.id.help_tv);
        // The bottom bar is hidden when the stored limit version equals this build's version code.
        // Only otherwise are the agency and help click listeners attached.
        if (CommonSetting.getInstance().getLimitVersion() == AppUtils.getVersionCode() || type == 11) {
            assistantBottomLy.setVisibility(View.GONE);
        } else {
            agentView.setOnClickListener(v -> fetchAllocatedAgency("btn_agency_top_up_click"));
            helpView.setOnClickListener(v -> {
                openHelp();
                StatisticsReporter.insertNormalPage("page_IM_play_assistant", "btn_help_and_support_clck");
            });
        }

        cachedMessages = new ArrayList<>();
        progressBar = new AnimProgressBar(this);
        refreshLayout = findViewById(R.id.kk_im_assistant_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = findViewById(R.id.kk_im_assistant_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IMAssistantAdapter(0);
        adapter.setRole(type);
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // The progress bar is the adapter's empty view, so its error and network-error states are
        // visible only while the list is empty.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> loadData(false));
        // Retry hides the error, shows the refresh spinner and reloads from page 1.
        progressBar.setRetryClickListener(v -> {
            progressBar.showContent();
            refreshLayout.setRefreshing(true);
            loadData(false);
        });
        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            IMAssistantBean.MessageListBean listBean = IMAssistantActivity.this.adapter.getItem(position);
            if (listBean == null)
                return;

            // Only items with processLogicType 1 and a non-empty route navigate; the route string
            // is parsed as a URI and handed to ARouter.
            if (listBean.processLogicType == 1 && !TextUtils.isEmpty(listBean.route)) {
                Uri goUri = Uri.parse(listBean.route);
                ARouter.getInstance().build(goUri).navigation();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(IMAssistantActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_im_assistant);

        // The type must be read before initViews and loadData, since both branch on it.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Asks the server for the user's allocated agency. A positive userId opens AgencyDialog and
     * reports fromType 1. Otherwise, a non-empty agency list URL opens through WebLauncher and
     * reports fromType 2. An unsuccessful response or an error leaves the screen unchanged.
     */
    private void fetchAllocatedAgency(String eventKey) {
        ApiManager.getInstance().getUserAllocatedAgency(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                UserAllocatedAgencyBean userAllocatedAgencyBean = (UserAllocatedAgencyBean) obj;
                if (userAllocatedAgencyBean.isSuccess()) {
                    if (userAllocatedAgencyBean.userId > 0) {
                        showAgencyDialog(userAllocatedAgencyBean);
                        if (!TextUtils.isEmpty(eventKey))
                            StatisticsReporter.insertRemark("page_IM_play_assistant", eventKey,
                                    new String[]{"fromType", String.valueOf(1)});
                    } else {
                        if (!TextUtils.isEmpty(userAllocatedAgencyBean.agencyListPageUrl)) {
                            WebLauncher launcher = new WebLauncher();
                            launcher.setContext(IMAssistantActivity.this);
                            launcher.setUrl(userAllocatedAgencyBean.agencyListPageUrl);
                            launcher.open();
                            if (!TextUtils.isEmpty(eventKey))
                                StatisticsReporter.insertRemark("page_IM_play_assistant", eventKey,
                                        new String[]{"fromType", String.valueOf(2)});
                        }
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {

            }
        });
    }

    private void showAgencyDialog(UserAllocatedAgencyBean bean) {
        AgencyDialog dialog = new AgencyDialog(IMAssistantActivity.this, bean);
        dialog.show();
    }

    /**
     * Merges one summary into the JSON list stored in CommonSetting. With nothing stored, the list
     * becomes just this summary. Otherwise, an entry equal to it under the bean's equals is
     * replaced at the same position, and a new one is appended.
     */
    private void cacheMessage(UserMessageListBean.MessageListBean messageListBean) {
        if (cachedMessages == null)
            return;

        // Cleared first so entries read in an earlier call are not written back twice.
        cachedMessages.clear();
        String cacheStr = CommonSetting.getInstance().getImAssistantMessages();
        if (TextUtils.isEmpty(cacheStr)) {
            cachedMessages.add(messageListBean);
        } else {
            cachedMessages.addAll(
                    GsonUtil.fromJsonType(cacheStr, new TypeToken<List<UserMessageListBean.MessageListBean>>() {
                    }.getType()));
            if (cachedMessages != null && !cachedMessages.isEmpty()) {
                final int indexOf = cachedMessages.indexOf(messageListBean);
                // 存在
                if (indexOf >= 0) {
                    UserMessageListBean.MessageListBean messageListBean1 = cachedMessages.get(indexOf);
                    if (messageListBean1 != null && cachedMessages.remove(messageListBean1)) {
                        // Re-inserting at the old index keeps the order; for example, in [A, B, C]
                        // replacing B yields [A, B', C].
                        cachedMessages.add(indexOf, messageListBean);
                    }
                } else {
                    cachedMessages.add(messageListBean);
                }
            }
        }

        // The whole list is serialised and stored again on every call.
        CommonSetting.getInstance().setImAssistantMessages(GsonUtil.toJson(cachedMessages));
    }

    /**
     * This override and the lifecycle overrides below only wrap the super call with
     * performance-tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, IMAssistantActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /** **NBS埋点设置***** */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IMAssistantActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IMAssistantActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IMAssistantActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IMAssistantActivity.class.getName());
        super.onStop();
    }
}
