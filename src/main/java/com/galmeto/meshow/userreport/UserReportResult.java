/*
 * Shows a paged list of the user's report results. The screen registers with EventBus2, asks
 * HttpManager2 for pages of ten starting at the current list size, and receives each page back
 * through onEvent. Results accumulate in resultList, which ResultAdapter renders as a header row,
 * one row per result and a footer that requests the next page when it is bound. The fields
 * noMoreData and loadingMore are shared between onEvent and the adapter, so the footer keeps one
 * request outstanding at a time and stops asking after a short page. A title-bar text opens
 * UserReportRule, and the left button closes the screen.
 */
package com.galmeto.meshow.userreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class UserReportResult extends FromWhereActivity implements EventBus2.CountryListener {
    private static final String LOG_TAG = UserReportResult.class.getSimpleName();
    private AnimProgressBar progressBar;
    private ImageView emptyImage;
    private ListView listView;
    /**
     * Every result received so far, in arrival order; its size is the offset of the next page
     * request, and it is nulled in onDestroy.
     */
    private List<UserReportResultInfo> resultList = new ArrayList<>();
    private ResultAdapter adapter;
    /**
     * Collects the ServerTasks of page requests so onDestroy can release them together.
     */
    private ResetRequestHolder helper = new ResetRequestHolder();
    /**
     * Key returned by EventBus2.register, needed to unregister; null once unregistered.
     */
    private String listenerKey;
    /**
     * Set once a page shorter than ten arrives; it drops the footer from getCount and hides the
     * footer if it is bound.
     */
    private boolean noMoreData = false;
    /**
     * True while a footer-triggered page request awaits its onEvent reply, so rebinding the footer
     * does not request the same offset twice.
     */
    private boolean loadingMore = false;

    /**
     * Wires the title bar and the list, then starts with the list invisible and the progress bar
     * visible until the first onEvent chooses between the list, the empty image and the retry
     * view.
     */
    private void initViews() {
        ((TextView) this.findViewById(R.id.kk_title_text)).setText(R.string.kk_user_report_result);
        TextView rightText = (TextView) this.findViewById(R.id.right_bt_text);
        rightText.setText(R.string.kk_user_report_rule);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(UserReportResult.this, UserReportRule.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.findViewById(R.id.right_bt).setVisibility(View.GONE);
        ImageView imageView = (ImageView) this.findViewById(R.id.left_bt);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView = (ListView) this.findViewById(R.id.result_list);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        progressBar = (AnimProgressBar) findViewById(R.id.result_progressbar);
        listView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        emptyImage = (ImageView) findViewById(R.id.kk_report_result_null_image);
    }

    /**
     * Requests one page of ten starting at the number of results already held, e.g. offset 20
     * after two full pages. The reply arrives later through onEvent, not as a return value, and a
     * null task is not tracked.
     */
    private void loadResults() {
        ServerTask task = HttpManager2.getInstance().getReportResult(resultList.size(), 10);
        if (task != null) {
            helper.addTask(task);
        }
    }

    /**
     * Turns the progress bar into a retry view; each retry click reissues loadResults at the
     * current offset, so pages already shown are kept.
     */
    private void showLoadError() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setRetryView(R.string.kk_load_failed);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadResults();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UserReportResult.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_report_result);
        initViews();
        // Registration comes before the first request so this screen is listening when the reply
        // is posted.
        listenerKey = EventBus2.getInstance().register(this);
        loadResults();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no further onEvent reaches this screen, then releases pending tasks;
        // helper and resultList are nulled, so loadResults and the adapter must not run after
        // this.
        if (listenerKey != null) {
            EventBus2.getInstance().unregister(listenerKey);
            listenerKey = null;
        }
        helper.release();
        helper = null;
        if (resultList != null) {
            resultList.clear();
            resultList = null;
        }
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only event type 20000009 is handled; every other type is ignored.
        switch (event.getType()) {
            case 20000009:// user report result list
                // The progress bar is hidden for any reply, success or failure; showLoadError
                // shows it again when needed.
                progressBar.setVisibility(View.GONE);
                if (event.getResultCode() == 0) {
                    loadingMore = false;
                    // Unchecked cast: the event's data is taken to be a list of
                    // UserReportResultInfo.
                    List<UserReportResultInfo> list = (List<UserReportResultInfo>) event.getData();
                    // A null list with result code 0 is handled the same way as a failed request.
                    if (list == null) {
                        showLoadError();
                    } else if (list.size() == 0 && resultList.isEmpty()) {
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.kk_no_data);
                        listView.setVisibility(View.GONE);
                    } else {
                        // Appends the page, and a page under ten items marks the end: pages of 10
                        // then 4 give 14 results and noMoreData true. An empty later page adds
                        // nothing but still sets noMoreData.
                        resultList.addAll(list);
                        if (list.size() < 10) {
                            noMoreData = true;
                        }
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                    }
                } else {
                    // loadingMore is cleared on failure too, so the footer can request again when
                    // it is rebound.
                    loadingMore = false;
                    showLoadError();
                }
                break;
        }
    }

    private class ResultAdapter extends BaseAdapter {

        // header row, the results, and a load-more footer while more pages may follow
        @Override
        public int getCount() {
            // With 10 results and more pending this returns 12 rows: the header, 10 results, and
            // the footer at position 11. After 14 results with noMoreData set, it returns 15, so
            // the footer position is never reached. With no results the list has no rows at all,
            // header included.
            if (resultList.size() > 0) {
                if (noMoreData) {
                    return resultList.size() + 1;
                } else {
                    return resultList.size() + 2;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a result object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Three view types let ListView recycle header, result and footer rows separately,
            // which getView relies on when it casts a recycled view's tag.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header and resultList.size()+1 is the footer; every position
            // between them is the result at index position-1.
            if (position == 0) {
                return 0;
            } else if (position == resultList.size() + 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ResultViewHolder holder;
            if (convertView == null) {
                // Only the fields for the inflated type are filled; the header's holder stays
                // empty.
                holder = new ResultViewHolder();
                switch (type) {
                    case 0:// top_item
                        convertView = LayoutInflater.from(UserReportResult.this).inflate(R.layout.kk_user_report_result_item_top, parent, false);
                        break;
                    case 1:// item_normal
                        convertView = LayoutInflater.from(UserReportResult.this).inflate(R.layout.kk_user_report_result_item_normal, parent, false);
                        holder.nameIdView = (TextView) convertView.findViewById(R.id.name_id);
                        holder.resultView = (TextView) convertView.findViewById(R.id.result);
                        holder.startView = (TextView) convertView.findViewById(com.daasuu.bl.R.id.start);
                        holder.endView = (TextView) convertView.findViewById(com.daasuu.bl.R.id.end);
                        break;
                    case 2:// loadMore
                        convertView = LayoutInflater.from(UserReportResult.this).inflate(R.layout.kk_room_list_loadmore, parent, false);
                        holder.loadMoreInfoView = (TextView) convertView.findViewById(R.id.loading_more_info);
                        holder.loadMoreProgress = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
                        holder.itemView = convertView;
                        break;
                }
                // The holder is stored as the view's tag so that a recycled convertView of the
                // same type gets it back in the else branch.
                final ResultViewHolder h = holder;
                ObjectUtils.ifNotEmpty(convertView, view -> {
                    view.setTag(h);
                });
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            switch (type) {
                case 0:// top_item
                    break;
                case 1:
                    // The bounds check keeps position-1 inside resultList.
                    if (resultList.size() > 0 && position < resultList.size() + 1 && position > 0) {
                        UserReportResultInfo item = resultList.get(position - 1);
                        // A null userid is concatenated as the text "null", e.g. "n(null)".
                        holder.nameIdView.setText(item.getUserName() + "(" + item.getUserid() + ")");
                        // Each of the three text views is hidden when its text is null or empty
                        // and shown otherwise, because a recycled row may still carry the previous
                        // item's visibility.
                        if (TextUtils.isEmpty(item.getProcessDesc())) {
                            holder.resultView.setVisibility(View.GONE);
                        } else {
                            holder.resultView.setVisibility(View.VISIBLE);
                            holder.resultView.setText(item.getProcessDesc());
                        }
                        if (TextUtils.isEmpty(item.getProcessStart())) {
                            holder.startView.setVisibility(View.GONE);
                        } else {
                            holder.startView.setVisibility(View.VISIBLE);
                            holder.startView.setText(item.getProcessStart());
                        }
                        if (TextUtils.isEmpty(item.getProcessEnd())) {
                            holder.endView.setVisibility(View.GONE);
                        } else {
                            holder.endView.setVisibility(View.VISIBLE);
                            holder.endView.setText(item.getProcessEnd());
                        }
                    }
                    break;
                case 2:// loadmore
                    DebugLog.info(LOG_TAG, "position = " + position);
                    // Binding the footer is what requests the next page. The first bind while idle
                    // sets loadingMore and calls loadResults at offset resultList.size(); later
                    // binds before the reply only show the loading state. Once noMoreData is set,
                    // the footer view is hidden.
                    if (!loadingMore) {
                        if (noMoreData) {
                            holder.itemView.setVisibility(View.GONE);
                        } else {
                            loadingMore = true;
                            loadResults();
                            holder.loadMoreInfoView.setText(R.string.kk_load_more);
                            holder.loadMoreProgress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.loadMoreInfoView.setText(R.string.kk_load_more);
                        holder.loadMoreProgress.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return convertView;
        }
    }

    /**
     * One holder class serves all three row types; only the fields for the row's type are set, so
     * the others stay null.
     */
    private class ResultViewHolder {
        TextView nameIdView;
        TextView resultView;
        TextView startView;
        TextView endView;
        View itemView;
        TextView loadMoreInfoView;
        ProgressBar loadMoreProgress;
    }

    /**
     * Reports each key press to the NBS instrumentation, then returns the superclass result
     * unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserReportResult.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the lifecycle overrides below bracket the superclass call with NBS instrumentation
     * and add no screen logic.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserReportResult.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserReportResult.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserReportResult.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UserReportResult.class.getName());
        super.onStop();
    }
}
