/*
 * Lists news entries linked to one comment, which arrives as the serializable "key_data" extra, in
 * a sectioned list whose adapter hosts inline video. onCreate installs a scroll listener that
 * reports the visible range to VideoScrollManager when scrolling settles, titles the screen with
 * the comment text and calls reload. loadComments requests a page through TaskDispatcher and turns
 * the parsed news into tagged rows for applyComments. Pause, resume and destroy are passed on to
 * the adapter's video handling, and page events go to StatisticsReporter.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.TopicSectionAdapter;
import com.galmeto.meshow.room.request.MultiParamRequest;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ShortCommentActivity extends BaseTopicCommentActivity {
    /**
     * Null when the extra is missing; the title bar is then not set up and loadComments returns
     * without a request.
     */
    private NewsComment comment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "89", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShortCommentActivity.class.getName());
        super.onCreate(savedInstanceState);
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            // The idle handler passes this value minus one.
            int visibleItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reports only when the list is idle and AppUtils.isFastClick() returns true;
                // visibleItemCount is whatever the last onScroll stored, 0 before any call.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && AppUtils.isFastClick()) {
                    VideoScrollManager.getInstance().onListScrolled(view, 0, visibleItemCount - 1, adapter.getVideoHost());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.visibleItemCount = visibleItemCount;
            }
        });
        // An extra of another type makes this cast throw ClassCastException.
        comment = (NewsComment) getIntent().getSerializableExtra("key_data");
        if (comment != null) {
            setTitle(comment.content);
            initTitleBar(comment.content, new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Calls the base onBackPressed directly, skipping this class's override, so
                    // the title-bar back button reports only "98" and not "97".
                    ShortCommentActivity.super.onBackPressed();
                    StatisticsReporter.insertNormalPage(ShortCommentActivity.this, "89", "98");
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, null);
        }

        // Runs even when comment is null; loadComments then returns early.
        reload();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instanceof test also rules out null.
        if (listView != null && listView instanceof PinnedSectionListView) {
            ((PinnedSectionListView) listView).release();
        }
        if (adapter != null) {
            adapter.releaseAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShortCommentActivity.class.getName());
        super.onResume();
        if (adapter != null) {
            adapter.resumeVideo();
        }
        // Reported on every resume, including the first one after onCreate.
        StatisticsReporter.insertNormalPage(this, "89", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected TopicSectionAdapter createAdapter() {
        return new TopicSectionAdapter(this, listView);
    }

    @Override
    protected TopicSectionAdapter.SectionListener createScrollListener() {
        // Adds nothing to SectionListener.
        return new TopicSectionAdapter.SectionListener(){
        };
    }

    @Override
    protected void loadComments(int topicId, int start, int count, final boolean more) {
        if (comment == null) {
            return;
        }

        // Stores the requested topic id before the request, which reads it back from the field.
        ShortCommentActivity.this.topicId = topicId;
        ResultCallback2<NewsListParser> callback = new ResultCallback2<NewsListParser>() {
            @Override
            public void onResult(NewsListParser object) {
                // A result code other than 0, or a null news list, passes null to applyComments,
                // keeping the more flag.
                if (object.getResultCode() == 0) {
                    List<UserNews> nodataList = object.getNewsList();

                    if (nodataList != null) {
                        List<TaggedValue> list = new ArrayList<>();
                        // On a first page only, a header row (null value, tag 0) goes to the
                        // adapter with LoadMoreAdapter.maxCount before the news rows are applied.
                        if (!more) {
                            list.add(new TaggedValue(null, 0));
                            adapter.setLoadMoreData(list, LoadMoreAdapter.maxCount, 0);
                        }

                        // The same list is then reused for the news rows, each tagged 1, in the
                        // order the parser returned them.
                        list.clear();
                        for (UserNews newsData : nodataList) {
                            list.add(new TaggedValue(newsData, 1));
                        }
                        applyComments(list, more);
                    } else {
                        applyComments(null, more);
                    }
                } else {
                    applyComments(null, more);
                }
            }
        };

        // The request carries the topic id, the comment text, the page start and the count, and
        // delivers its parsed result to callback.
        TaskDispatcher.getInstance().submit(new MultiParamRequest(this, this.topicId, this.comment.content, start, count, callback){
            @Override
            public long[] getExcludedCodes() {
                return new long[]{0L, 6240002L};
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShortCommentActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShortCommentActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShortCommentActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShortCommentActivity.class.getName());
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_duanping_activity;
    }
}
