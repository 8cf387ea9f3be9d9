/*
 * Shows one category of notification messages, chosen by the "msgType" intent extra, in a
 * pull-to-refresh list with paging. onCreate picks an adapter for type 3/9, 6 or 10, then
 * initViews and requestData run. requestData first gets a last-read time into ownerId, from local
 * settings or a server request, and then loadMessages fetches page one. That page's startTime
 * becomes lastId, which loadMore sends with each later page. On page one, the newest entry is also
 * posted as a MessageEvent and merged by saveMessage into the stored assistant summary list.
 * Delete callbacks from CallbackRegistry remove matching rows while the page is open.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.more.NotifySettingActivity;
import com.galmeto.meshow.room.request.IndexKeyRequest;
import com.galmeto.meshow.room.request.RoomRangeRequest;
import com.galmeto.meshow.room.sns.httpparser.LastReadTimeParser;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;
import com.galmeto.meshow.room.struct.OrderDetail;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.PayRecord;
import com.galmeto.meshow.room.struct.UserMessageListBean;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is its own ResultCallback2 for registry notifications and the item-click listener
 * for the type 10 list.
 */
@NBSInstrumented
public class MessageNotification extends BaseActivity implements ResultCallback2, AdapterView.OnItemClickListener {

    private AnimProgressBar progressBar;
    private ListView listView;
    private LoadMoreAdapter adapter;
    private ImageView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private String registrationKey;
    /**
     * Message category from the intent. It is -1 when the extra is absent, and any value not above
     * zero leaves the page without views or requests.
     */
    private int msgType = -1;
    /**
     * Cursor sent with each page request. It is reset to 0 for page one, then set from page one's
     * startTime when that is positive.
     */
    private long lastId = 0;
    /**
     * Holds the last-read time for msgType as loaded in requestData, and is sent with each page
     * request.
     */
    private long ownerId = 0;
    private SimpleDateFormat timeFormat;
    private String lastUpdateTime;
    /**
     * Scratch list reused by saveMessage. It is cleared at the start of each call, so it carries
     * nothing between calls.
     */
    private List<UserMessageListBean.MessageListBean> messages;

    /**
     * Must run after onCreate has set msgType and adapter. setupToolbar switches on msgType, and
     * the adapter is attached and given its load-more listener here, which would fail on a null
     * adapter.
     */
    private void initViews() {
        setupToolbar();
        messages = new ArrayList<>();
        //下拉刷新及空布局
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.kk_color_theme));
        // Pull-to-refresh goes through requestData, so the stored last-read time is checked again
        // before reloading.
        refreshLayout.setOnRefreshListener(() -> requestData());
        listView = (ListView) findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        progressBar = (AnimProgressBar) findViewById(R.id.progressBar);
        progressBar.setRetryClickListener(v -> requestData());
        emptyView = (ImageView) findViewById(com.facebook.R.id.none);


        listView.setAdapter(adapter);
        // Asks for the page after the items already shown. With 20 items at 10 per page, (20 / 10)
        // + 1 = 3. With 25 items, integer division gives 2 + 1 = 3 as well.
        adapter.setLoadMoreListener((totalItem, perPage) -> loadMore((totalItem / perPage) + 1, perPage));
        // Only type 10 rows respond to taps, and onItemClick reads their data as PayRecord.
        if (adapter instanceof NotifyNewsAdapter) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Fetches page one for msgType and replaces the adapter contents. The 10 and 1 sit in the
     * positions that loadMore fills with the per-page count and the computed page index.
     */
    private void loadMessages() {
        if (msgType > 0) {
            // A fresh load starts without a cursor.
            lastId = 0;
            // The full-screen loading state shows only when no list is visible yet. On a
            // pull-to-refresh the list stays up and the refresh spinner shows progress instead.
            if (listView.getVisibility() != View.VISIBLE) {
                progressBar.showLoading();
                listView.setVisibility(View.GONE);
            }
            TaskDispatcher.getInstance().submit(new RoomRangeRequest(this, 10, 1, msgType, lastId, ownerId, new ResultCallback2<MessageBoxParser>() {
                @Override
                public void onResult(MessageBoxParser result) {
                    // These steps run for success and failure alike, so the empty image is hidden
                    // and the refresh spinner stopped before the result code is checked.
                    emptyView.setVisibility(View.GONE);
                    timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    lastUpdateTime = timeFormat.format(System.currentTimeMillis());
                    refreshLayout.setRefreshing(false);
                    if (result.getResultCode() == 0) {
                        listView.setVisibility(View.VISIBLE);
                        progressBar.showContent();
                        // Saved so that the next requestData can use it without asking the server.
                        if (result.lastReadTime > 0) {
                            CommonSetting.getInstance().setLastReadTime(result.lastReadTime, msgType);
                        }
                        // Later loadMore calls send this as their cursor. A zero or negative
                        // startTime leaves lastId at 0.
                        if (result.startTime > 0) {
                            lastId = result.startTime;
                        }
                        // Each category reads its own list from the parser: userMessages for 3 and
                        // 9, routeMessages for 10, activityMessages for 6. An empty or missing
                        // list hides the list and shows the empty image.
                        switch (msgType) {
                            case 3:
                            case 9:
                                if (result.userMessages != null && result.userMessages.size() > 0) {
                                    // Only the entry at index 0 is posted as an event and saved as
                                    // the summary. A null first entry skips both, but the whole
                                    // list is still shown.
                                    if (result.userMessages.get(0) != null) {
                                        OrderInfo orderInfo = result.userMessages.get(0);
                                        MsgSheet msgSheet = new MsgSheet();
                                        // Order fields are copied into MsgSheet slots as they
                                        // stand. subtitle is not assigned in this branch, so the
                                        // summary text comes from url unless MsgSheet supplies a
                                        // subtitle.
                                        msgSheet.timestamp = orderInfo.orderId;
                                        msgSheet.count = orderInfo.userId;
                                        msgSheet.nodeType = msgType;
                                        msgSheet.nodeId = CommonSetting.getInstance().getCurrentUserId();
                                        msgSheet.sheetId = orderInfo.orderAmount;
                                        msgSheet.url = orderInfo.orderName + orderInfo.orderNote;
                                        msgSheet.sortIndex = orderInfo.orderType;
                                        msgSheet.title = orderInfo.orderNo;
                                        // Type 3 posts event code 2006 and type 9 posts 12006,
                                        // with the sheet as the event payload.
                                        MessageEvent messageEvent = new MessageEvent(msgType == 3 ? 2006 : 12006,
                                                0L, 16, null, null, msgSheet);
                                        EventBus2.getInstance().post(messageEvent);

                                        UserMessageListBean.MessageListBean message = new UserMessageListBean.MessageListBean();
                                        message.msgType = msgSheet.nodeType;
                                        message.message = TextUtils.isEmpty(msgSheet.subtitle) ? msgSheet.url : msgSheet.subtitle;
                                        message.msgtime = msgSheet.count;
                                        saveMessage(message);
                                    }
                                    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                                    for (OrderInfo orderInfo : result.userMessages) {
                                        newsItems.add(new NewsItem(orderInfo, 0));
                                    }
                                    adapter.setData(newsItems, LoadMoreAdapter.maxCount);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 10:
                                if (result.routeMessages != null && result.routeMessages.size() > 0) {
                                    if (result.routeMessages.get(0) != null) {
                                        PayRecord payRecord = result.routeMessages.get(0);
                                        MsgSheet msgSheet = new MsgSheet();
                                        msgSheet.timestamp = payRecord.recordId;
                                        msgSheet.count = payRecord.recordUserId;
                                        msgSheet.nodeType = msgType;
                                        msgSheet.nodeId = CommonSetting.getInstance().getCurrentUserId();
                                        // Here subtitle is set from recordName, so the summary
                                        // text is recordName, or recordNo when that is empty. The
                                        // event code for type 10 is 2003.
                                        msgSheet.subtitle = payRecord.recordName;
                                        msgSheet.url = payRecord.recordNo;
                                        msgSheet.sortIndex = payRecord.recordType;
                                        MessageEvent messageEvent = new MessageEvent(2003, 0L, 16, null, null, msgSheet);
                                        EventBus2.getInstance().post(messageEvent);

                                        UserMessageListBean.MessageListBean message = new UserMessageListBean.MessageListBean();
                                        message.msgType = msgSheet.nodeType;
                                        message.message = TextUtils.isEmpty(msgSheet.subtitle) ? msgSheet.url : msgSheet.subtitle;
                                        message.msgtime = msgSheet.count;
                                        saveMessage(message);
                                    }
                                    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                                    for (PayRecord payRecord : result.routeMessages) {
                                        newsItems.add(new NewsItem(payRecord, 0));
                                    }
                                    adapter.setData(newsItems, LoadMoreAdapter.maxCount);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 6:
                                if (result.activityMessages != null && result.activityMessages.size() > 0) {
                                    if (result.activityMessages.get(0) != null) {
                                        OrderDetail orderDetail = result.activityMessages.get(0);
                                        MsgSheet msgSheet = new MsgSheet();
                                        msgSheet.timestamp = orderDetail.detailId;
                                        msgSheet.count = orderDetail.detailUserId;
                                        msgSheet.nodeType = msgType;
                                        msgSheet.nodeId = CommonSetting.getInstance().getCurrentUserId();
                                        msgSheet.subtitle = orderDetail.detailName;
                                        msgSheet.url = orderDetail.detailNo;
                                        msgSheet.sortIndex = orderDetail.detailType;
                                        // Type 6 posts event code 2123. As with type 10, the
                                        // summary prefers detailName and falls back to detailNo.
                                        MessageEvent messageEvent = new MessageEvent(2123, 0L, 16, null, null, msgSheet);
                                        EventBus2.getInstance().post(messageEvent);

                                        UserMessageListBean.MessageListBean message = new UserMessageListBean.MessageListBean();
                                        message.msgType = msgSheet.nodeType;
                                        message.message = TextUtils.isEmpty(msgSheet.subtitle) ? msgSheet.url : msgSheet.subtitle;
                                        message.msgtime = msgSheet.count;
                                        saveMessage(message);
                                    }
                                    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                                    for (OrderDetail orderDetail : result.activityMessages) {
                                        newsItems.add(new NewsItem(orderDetail, 0));
                                    }
                                    adapter.setData(newsItems, LoadMoreAdapter.maxCount);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            // Other types never get here, because onCreate sets up views and
                            // requests only for 3, 9, 6 and 10.
                            default:
                                break;
                        }
                    } else {
                        // A non-zero result code leaves the retry view showing, and its click
                        // listener calls requestData.
                        listView.setVisibility(View.GONE);
                        progressBar.setRetryView(R.string.kk_load_failed);
                    }
                }
            }));
        }
    }

    /**
     * Uses a positive last-read time from settings when one is stored; otherwise it asks the
     * server through IndexKeyRequest. Either way loadMessages runs next, unless the server request
     * fails.
     */
    private void requestData() {
        ownerId = CommonSetting.getInstance().getLastReadTimeByType(msgType);
        if (ownerId > 0) {
            loadMessages();
        } else {
            TaskDispatcher.getInstance().submit(new IndexKeyRequest(this, msgType, new ResultCallback2<LastReadTimeParser>() {
                @Override
                public void onResult(LastReadTimeParser result) {
                    if (result.getResultCode() == 0) {
                        // A zero from the server is still used for loading. Only a positive value
                        // is cached, so the server is asked again next time.
                        ownerId = result.lastReadTime;
                        if (ownerId > 0) {
                            CommonSetting.getInstance().setLastReadTime(result.lastReadTime, msgType);
                        }
                        loadMessages();
                    } else {
                        // The page-one callback never runs on this path, so the spinner and retry
                        // view are handled here.
                        refreshLayout.setRefreshing(false);
                        listView.setVisibility(View.GONE);
                        progressBar.setRetryView(R.string.kk_load_failed);
                    }
                }
            }));
        }
    }


    private void openSettings() {
        Intent intent = new Intent(MessageNotification.this, NotifySettingActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the title and the right button for each msgType. It reads msgType, so it must run after
     * onCreate has read the intent.
     */
    private void setupToolbar() {
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        ImageView backBt = (ImageView) findViewById(R.id.left_bt);
        backBt.setOnClickListener(v -> {
            ((DefaultActivityListener) callback).backPressedFlag.set(true);
            onBackPressed();
            MessageNotification.this.finish();
        });
        ImageView rightBt = (ImageView) findViewById(R.id.right_bt);
        RelativeLayout.LayoutParams rightBtPara = (RelativeLayout.LayoutParams) rightBt.getLayoutParams();
        // Converts 15 dp to pixels for the current density.
        rightBtPara.rightMargin = AppUtils.dpToPx(this, 15);
        rightBt.setLayoutParams(rightBtPara);

        // Only types 9 and 3 get the settings icon and a click handler. Types 6 and 10 set only
        // the title and leave the right button without an image or listener here.
        switch (msgType) {
            case 9:
                title.setText(R.string.kk_likes);
                rightBt.setImageResource(R.drawable.kk_set_icon);
                rightBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This anonymous class wraps its work in the click instrumentation calls,
                        // unlike the lambda used for type 3.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        openSettings();
                        StatisticsReporter.insertNormalPage(MessageNotification.this, "142", "14203");
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                break;
            case 3:
                title.setText(R.string.kk_message_dynamic_comment);
                rightBt.setImageResource(R.drawable.kk_set_icon);
                rightBt.setOnClickListener(v -> {
                    openSettings();
                    StatisticsReporter.insertNormalPage(MessageNotification.this, "80", "14103");
                });
                break;
            case 6:
                title.setText(R.string.kk_new_notices);
                // Type 6 reports to StatisticsReporter once, when the toolbar is set up during
                // onCreate, not on a click.
                StatisticsReporter.insertNormalPage(this, "143", "99");
                break;
            case 10:
                title.setText(R.string.kk_msg_notices);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate. Every exit path below, including the early return
        // for an unknown type, ends it with activityCreateEndIns.
        NBSTraceEngine.startTracing(MessageNotification.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_messages);

        // Registering lets onResult(JsonParser) receive delete notifications while the page is
        // open. The key is released in onDestroy.
        registrationKey = CallbackRegistry.getInstance().register(this);
        msgType = getIntent().getIntExtra("msgType", -1);
        // With no positive msgType, no adapter or views are set up and nothing is requested,
        // leaving the bare layout.
        if (msgType > 0) {
            switch (msgType) {
                case 3:
                case 9:
                    // Types 3 and 9 share one adapter that is given msgType. It is the only
                    // adapter that onResult removes rows from.
                    adapter = new DynamicNewsAdapter(this, msgType);
                    break;
                case 6:
                    adapter = new BulletinAdapter(this);
                    break;
                case 10:
                    adapter = new NotifyNewsAdapter(this);
                    break;
                // An unknown positive type ends creation before initViews, so the view fields stay
                // unset.
                default:
                    NBSAppInstrumentation.activityCreateEndIns();
                    return;
            }
            // The adapter must exist before initViews attaches it.
            initViews();
            requestData();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check and reset mean a second call, or a page that never got a key, does not
        // unregister again.
        if (registrationKey != null) {
            CallbackRegistry.getInstance().unregister(registrationKey);
            registrationKey = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        NBSActionInstrumentation.onItemClickEnter(arg1, arg2, this);
        if (adapter instanceof NotifyNewsAdapter) {
            NewsItem newsItem = (NewsItem) ((NotifyNewsAdapter) adapter).getItems().get(arg2);
            PayRecord record = (PayRecord) newsItem.data;
            // A row without data does nothing, and the exit call still runs before returning so
            // the instrumentation calls stay paired.
            if (record == null) {
                NBSActionInstrumentation.onItemClickExit();
                return;
            }
            // Only records with recordLevel 1 and a non-empty recordNote navigate, using
            // recordNote as an ARouter URI.
            if (record.recordLevel == 1 && !TextUtils.isEmpty(record.recordNote))
                ARouter.getInstance().build(Uri.parse(record.recordNote)).navigation();
            // A recordType of 1 is cleared to 0 on the in-memory record and the list is redrawn.
            // Nothing is sent to the server here.
            if (record.recordType == 1) {
                record.recordType = 0;
                adapter.notifyDataSetChanged();
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MessageNotification.class.getName());
        // Each category writes its own page id. The field is static, so the value stays until
        // another page overwrites it.
        if (msgType > 0) {
            switch (msgType) {
                case 3:
                    DefaultActivityListener.pageId = "141";
                    break;
                case 9:
                    DefaultActivityListener.pageId = "142";
                    break;
                case 10:
                    DefaultActivityListener.pageId = "146";
                    break;
                case 6:
                    DefaultActivityListener.pageId = "143";
                    break;
                default:
                    break;
            }
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Appends one page for msgType, passing the lastId cursor from page one and the same ownerId.
     * For example, after a first page of 10 rows the adapter asks for page 2 at 10 per page.
     */
    private void loadMore(int pageIndex, final int pageCount) {
        if (msgType > 0) {
            TaskDispatcher.getInstance().submit(new RoomRangeRequest(this, pageCount, pageIndex, msgType, lastId, ownerId, new ResultCallback2<MessageBoxParser>() {
                @Override
                public void onResult(MessageBoxParser result) {
                    // Unlike loadMessages, this callback does not stop the refresh spinner, and a
                    // failure code changes nothing, so no retry view appears for a failed extra
                    // page.
                    emptyView.setVisibility(View.GONE);
                    if (result.getResultCode() == 0) {
                        listView.setVisibility(View.VISIBLE);
                        progressBar.showContent();
                        // Uses the same per-type lists as page one, but posts no event and saves
                        // no summary. An empty or missing list is passed on as null, leaving the
                        // adapter to handle the end of data.
                        switch (msgType) {
                            case 3:
                            case 9:
                                if (result.userMessages != null && result.userMessages.size() > 0) {
                                    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                                    for (OrderInfo orderInfo : result.userMessages) {
                                        newsItems.add(new NewsItem(orderInfo, 0));
                                    }
                                    adapter.addLoadMoreData(newsItems);
                                } else {
                                    adapter.addLoadMoreData(null);
                                }
                                break;
                            case 10:
                                if (result.routeMessages != null && result.routeMessages.size() > 0) {
                                    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                                    for (PayRecord payRecord : result.routeMessages) {
                                        newsItems.add(new NewsItem(payRecord, 0));
                                    }
                                    adapter.addLoadMoreData(newsItems);
                                } else {
                                    adapter.addLoadMoreData(null);
                                }
                                break;
                            case 6:
                                if (result.activityMessages != null && result.activityMessages.size() > 0) {
                                    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                                    for (OrderDetail orderDetail : result.activityMessages) {
                                        newsItems.add(new NewsItem(orderDetail, 0));
                                    }
                                    adapter.addLoadMoreData(newsItems);
                                } else {
                                    adapter.addLoadMoreData(null);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }));
        }
    }


    /**
     * Merges one summary into the JSON list stored in CommonSetting and writes the whole list
     * back.
     */
    private void saveMessage(UserMessageListBean.MessageListBean message) {
        // Cleared first so that nothing from an earlier call leaks into the saved list.
        messages.clear();
        String savedMessagesJson = CommonSetting.getInstance().getImAssistantMessages();
        // With nothing stored, the saved list is just this summary.
        if (TextUtils.isEmpty(savedMessagesJson)) {
            messages.add(message);
        } else {
            // The stored summaries are parsed as a JSON list of MessageListBean. The merged list is
            // then written back to the same setting, one summary per msgType as the assistant keeps
            // them, so both sides must keep this JSON shape.
            messages.addAll((Collection) GsonUtil.fromJsonType(savedMessagesJson, new TypeToken<List<UserMessageListBean.MessageListBean>>() {
            }.getType()));
            // If the stored JSON parses to an empty list, this block is skipped and an empty list
            // is written back without the new summary.
            if (messages != null && !messages.isEmpty()) {
                // Matching uses MessageListBean.equals. A match is replaced in place: the first
                // equal entry is removed and the new one is inserted at the same index, so order
                // is kept. For example, a match at index 2 of 4 stays at index 2. With no match,
                // the summary is appended at the end.
                int index = messages.indexOf(message);
                if (index >= 0) {
                    UserMessageListBean.MessageListBean resultList = messages.get(index);
                    if (resultList != null && messages.remove(resultList)) {
                        messages.add(index, message);
                    }
                } else {
                    messages.add(message);
                }
            }
        }
        // Written back in every case, including the empty-list case above.
        CommonSetting.getInstance().setImAssistantMessages(GsonUtil.toJson(messages));
    }

    @Override
    public void onResult(JsonParser parser) {
        if (parser.getType() == 20006003) {
            if (parser.getResultCode() == 0) {
                // The newsId extra is unboxed from Long, so a successful result must carry it. All
                // rows for that news id are removed.
                long newsId = (Long) parser.getExtra("newsId");
                if (msgType == 3 || msgType == 9) {
                    if (adapter != null && adapter instanceof DynamicNewsAdapter) {
                        ((DynamicNewsAdapter) adapter).removeItemsByNewsId(newsId);
                    }
                }
            }
        } else if (parser.getType() == 20006006) {
            if (parser.getResultCode() == 0) {
                // The instanceof check also rules out a missing extra, so only a real NewsComment
                // removes rows by its commentId.
                if (parser.getExtra("NewsComment") instanceof NewsComment) {
                    NewsComment newsComment = (NewsComment) parser.getExtra("NewsComment");
                    if (msgType == 3 || msgType == 9) {
                        if (adapter != null && adapter instanceof DynamicNewsAdapter) {
                            ((DynamicNewsAdapter) adapter).removeItemsByCommentId(newsComment.commentId);
                        }
                    }
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code with the class name, then hands the key to normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,MessageNotification.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // The begin and end markers wrap super.onRestart, so the measured span covers the base
        // class's work.
        NBSAppInstrumentation.activityRestartBeginIns(MessageNotification.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the state monitor before the base class handles them;
        // onStop has no end marker.
        NBSApplicationStateMonitor.getInstance().activityStarted(MessageNotification.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MessageNotification.class.getName());
        super.onStop();
    }
}
