/*
 * Shows the posts returned by DynamicPublishManager.getPendingItems and keeps their upload state
 * on screen. initViews loads the items, caches their media in mediaMap, attaches the adapter and
 * asks the server for the review state of items in status 3. The manager's listener callbacks are
 * posted to handler; they update progressMap and item.status, then redraw the list. getView
 * derives each row's label from item.status, and the retry action republishes through the manager.
 * A long press opens a delete menu that cancels the item in the manager. The activity registers
 * with the manager in onCreate and unregisters in onDestroy.
 */
package com.galmeto.meshow.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.room.request.NicknameRequest;
import com.galmeto.meshow.room.sns.httpparser.NewsStateListParser;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class DynamicPublishHistoryActivity extends BaseActivity implements DynamicPublishManager.PublishListener {
    /**
     * List from getPendingItems. Rows are removed from it in place, both by the delete menu and by
     * queryPublishStatus.
     */
    private List<PublishItem> items;
    private ListView listView;
    private View emptyView;
    /**
     * Media files per item id, filled once in initViews. getView reads an entry for every row it
     * draws.
     */
    private HashMap<Long, List<DynamicMediaItem>> mediaMap = new HashMap<>();
    /**
     * Upload percentage per item id, from 0 to 100. A value of at least 0.1 replaces the action
     * label with the progress bar.
     */
    private HashMap<Long, Float> progressMap = new HashMap<>();

    /**
     * Created with the activity on the main thread. Runnables posted from the publish listener
     * therefore touch views there. onDestroy clears its queue.
     */
    Handler handler = new Handler();

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // items stays null until initViews runs, so the count falls back to 0 before that.
            return items == null ? 0 : items.size();
        }

        @Override
        public PublishItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so rows have no stable id across removals.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Standard row recycling. A new row is inflated once and its children are cached in a
            // ViewHolder stored as the tag. Later reuses read the tag instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DynamicPublishHistoryActivity.this).inflate(R.layout.kk_my_publish_dynamic_item, viewGroup, false);
                holder.picView = convertView.findViewById(R.id.dynamic_pic);
                holder.picCountView = convertView.findViewById(R.id.dynamic_pic_count);
                holder.infoView = convertView.findViewById(R.id.dynamic_info);
                holder.timeView = convertView.findViewById(R.id.dynamic_time);
                holder.actionView = convertView.findViewById(R.id.dynamic_action);
                holder.progressBar = convertView.findViewById(R.id.dynamic_progress);
                holder.playView = convertView.findViewById(R.id.dynamic_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PublishItem item = items.get(i);

            //set topic
            String topic = item.news.getFormatTopic();
            String content = item.news.getFormatContent();
            SpannableString ss = null;
            // With a topic, the wrapped topic is put in front of the content, followed by two
            // spaces, and only that prefix is colored. For example, a wrapped topic of 6
            // characters colors indices 0 to 5 and leaves the rest plain.
            if (!TextUtils.isEmpty(topic)) {
                String formatTopic = AppUtils.wrapTopic(topic);
                content = formatTopic + "  " + content;
                ss = new SpannableString(content);

                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ResUtil.getColor2(R.color.kk_ff8400));
                ss.setSpan(foregroundSpan, 0, formatTopic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (ss == null) {
                holder.infoView.setText(content);
            } else {
                holder.infoView.setText(ss);
            }
            // The thumbnail comes from the first media file. For mediaType 1 its local path is
            // loaded directly. Otherwise AppUtils derives a video thumbnail path from that local
            // path.
            if (!mediaMap.isEmpty() && !mediaMap.get(item.id).isEmpty()) {
                String imgPath;
                if (item.news.mediaType == 1) {
                    imgPath = mediaMap.get(item.id).get(0).localPath;
                } else {
                    imgPath = AppUtils.getVideoThumbnailPath(DynamicPublishHistoryActivity.this, mediaMap.get(item.id).get(0).localPath);
                }
                GlideImageUtil.loadPlaceholderImage(DynamicPublishHistoryActivity.this, imgPath, holder.picView);
            }

            // A recycled row may still show the play button or count from an earlier item, so both
            // are hidden first.
            holder.playView.setVisibility(View.GONE);
            holder.picCountView.setVisibility(View.GONE);
            // For mediaType 1, more than one file shows "+n"; for example, three files give "+3".
            // For mediaType 3 with at least one file, a play button opens the first file's local
            // path.
            if (item.news.mediaType == 1) {
                if (mediaMap.get(item.id).size() > 1) {
                    holder.picCountView.setVisibility(View.VISIBLE);
                    holder.picCountView.setText("+" + mediaMap.get(item.id).size());
                }
            } else {
                holder.picCountView.setVisibility(View.GONE);
                if (mediaMap.get(item.id).size() >= 1) {
                    if (item.news.mediaType == 3) {
                        holder.playView.setVisibility(View.VISIBLE);
                        holder.playView.setOnClickListener(v -> {
                            String videoPath = mediaMap.get(item.id).get(0).localPath;
                            if (!TextUtils.isEmpty(videoPath)) {
                                RoomUtils.openNewsVideoPlayer(DynamicPublishHistoryActivity.this, 0, videoPath, null);
                            }
                        });
                    }
                }
            }

            String time = RoomUtils.getRelativeTimeText(DynamicPublishHistoryActivity.this, item.time);
            holder.timeView.setText(time);

            // A recycled row may still hold the orange, clickable retry state, so the label is
            // reset to grey, visible and inert first.
            holder.actionView.setTextColor(ResUtil.getColor2(R.color.kk_999999));
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(null);
            holder.actionView.setClickable(false);

            // status: 0 waiting, 3 checking, 4 uploading, 5 failed
            if (item.status != 3 && item.status != 4) {
                if (DynamicPublishManager.getInstance().isPublishing(item.id)) {
                    ImLogger.debug("hsw", "waiting +" + item.id);
                    item.status = 0;
                } else {
                    item.status = 5;
                }
            }

            if (item.status == 3) {
                holder.actionView.setText(R.string.kk_dynamic_checking);
            } else if (item.status == 5) {
                holder.actionView.setTextColor(ResUtil.getColor2(R.color.kk_ff8400));
                holder.actionView.setText(R.string.kk_dynamic_publish_retry);
                // Retry marks the item as uploading (4), or as waiting (0) when the manager
                // reports busy. In both cases the manager is asked to republish, and the list is
                // redrawn at once.
                holder.actionView.setOnClickListener(v -> {
                    item.status = 4;
                    if (!DynamicPublishManager.getInstance().busy) {
                        DynamicPublishManager.getInstance().republish(item);
                    } else {
                        item.status = 0;
                        DynamicPublishManager.getInstance().republish(item);
                    }
                    notifyDataSetChanged();
                });
            } else if (item.status == 0) {
                holder.actionView.setText(R.string.kk_dynamic_waiting);
            } else if (item.status == 4) {
                holder.actionView.setText(R.string.kk_dynamic_uploading);
            }
            // Progress takes over the row only from 0.1 upward. For example, 45.7 sets the bar to
            // 45, because intValue truncates. onSuccess and onFailed reset the value to 0, which
            // brings the label back.
            if (progressMap.get(item.id) != null && progressMap.get(item.id) >= 0.1) {
                holder.actionView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                int progress = progressMap.get(item.id).intValue();
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            return convertView;
        }

        // Cached child views of one row, stored as that row's tag.
        class ViewHolder {
            ImageView picView;
            TextView picCountView;
            TextView infoView;
            TextView timeView;
            TextView actionView;
            ProgressBar progressBar;
            ImageView playView;
        }
    };

    /**
     * Row index of the last long press, read later by the delete menu's handler.
     */
    public int selectedIndex;

    /**
     * Built once by initDeleteDialog and reused for every long press.
     */
    private ReportContextMenu deleteDialog;

    private void initDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new ReportContextMenu(this);
            deleteDialog.addColoredItem(R.string.kk_dynamic_del, R.color.kk_ff8400, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The NBS enter and exit calls wrap every path out of this handler, including
                    // the two early returns.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    PublishItem item = items.get(selectedIndex);
                    // Items in status 3 or 4 can't be deleted. The menu closes with a toast and
                    // the list stays unchanged.
                    if (item.status == 3) {
                        AppUtils.showShortToast(getString(R.string.kk_dynamic_checking_cant_del));
                        deleteDialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else if (item.status == 4) {
                        AppUtils.showShortToast(getString(R.string.kk_dynamic_publishing_cant_del));
                        deleteDialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (item != null) {
                        // The manager drops the item by id first. Then the row leaves the local
                        // list, and the empty view is checked again before redrawing.
                        DynamicPublishManager.getInstance().cancel(item.id);
                    }
                    items.remove(item);
                    refreshEmptyView();
                    adapter.notifyDataSetChanged();
                    deleteDialog.dismiss();
                    StatisticsReporter.insertNormalPage("83", "9102");
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            deleteDialog.refreshList();
        }
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_my_publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The title bar's back button calls the base onBackPressed directly, bypassing
                // this class's override. That is why it logs its own event, "98", rather than
                // "97".
                DynamicPublishHistoryActivity.super.onBackPressed();
                StatisticsReporter.insertNormalPage(DynamicPublishHistoryActivity.this, "83", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        }, null);

        initDeleteDialog();

        listView = (ListView) findViewById(R.id.dynamic_history_list);
        emptyView = findViewById(R.id.dynamic_no_data);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position for the delete handler. Returning false reports the long
                // press as not consumed.
                selectedIndex = position;
                deleteDialog.show();
                return false;
            }
        });
        items = DynamicPublishManager.getInstance().getPendingItems();

        refreshEmptyView();

        // Caches each item's media under its id. For video items (mediaType 3) with at least one
        // file, the first file fills news.mediaSource. senderId gets the remote or local path
        // depending on isRemote, timestamp gets sourceId, and read gets the isRemote flag.
        for (int i = 0; i < items.size(); i++) {
            PublishItem item = items.get(i);
            final List<DynamicMediaItem> itemList = DynamicPublishManager.getInstance().getPicItems(item.id);
            mediaMap.put(items.get(i).id, itemList);
            // fill in media info for video
            if (item.news.mediaType == 3 && itemList != null && itemList.size() != 0) {
                // A missing MsgEntry is created so the fields below can be set on it.
                if (item.news.mediaSource == null) {
                    item.news.mediaSource = new MsgEntry();
                }
                DynamicMediaItem media = itemList.get(0);
                item.news.mediaSource.senderId = media.isRemote ? media.remotePath : media.localPath;
                item.news.mediaSource.timestamp = media.sourceId;
                item.news.mediaSource.read = media.isRemote;
            }
        }
        // The adapter is attached only after mediaMap is filled, because getView reads it for
        // every row.
        listView.setAdapter(adapter);
        queryPublishStatus();
    }

    /**
     * Joins the positive newsId of every item in status 3 into one comma list and requests all
     * their states in a single call. For example, ids 12 and 34 give "12,34" once the trailing
     * comma is cut. With no such item, no request is sent.
     */
    private void queryPublishStatus() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            PublishItem item = items.get(i);
            if (item.status == 3) {
                if (item.news.newsId > 0) {
                    stringBuilder.append(item.news.newsId);
                    stringBuilder.append(",");
                }
            }
        }

        if (stringBuilder.length() == 0) {
            return;
        }
        String ids = stringBuilder.substring(0, stringBuilder.length() - 1);
        TaskDispatcher.getInstance().submit(new NicknameRequest(this, ids, new ResultCallback2<NewsStateListParser>() {
            @Override
            public void onResult(NewsStateListParser parser) {
                if (parser.isSuccess()) {
                    HashMap<Long, Integer> stateMap = parser.getStateMap();
                    // Walks backward so that removals don't shift the indices still to visit. Each
                    // item takes the server state for its newsId. States 0, 1 and 2 end tracking:
                    // the manager cancels the item and it leaves the list. An id missing from
                    // stateMap makes the unboxing to int throw, and the empty catch then leaves
                    // that item unchanged.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        PublishItem item = items.get(i);
                        try {
                            int status = stateMap.get(item.news.newsId);
                            item.status = status;
                            if (status == 1 || status == 2 || status == 0) {
                                DynamicPublishManager.getInstance().cancel(item.id);
                                items.remove(item);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The empty view and the list are refreshed only when the parser reports
                    // success.
                    refreshEmptyView();
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Shows the placeholder instead of the list when no items remain. It is called after each
     * removal path.
     */
    private void refreshEmptyView() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "83", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls wrap creation for tracing; the screen's own setup runs between them.
        NBSTraceEngine.startTracing(DynamicPublishHistoryActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_dynamic_publish_history);
        // Listener and context are registered before initViews builds the list. The callbacks only
        // post to handler, so their runnables run after onCreate returns and items is already set.
        DynamicPublishManager.getInstance().addListener(this);
        DynamicPublishManager.getInstance().attachContext(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters through static calls, unlike the instance calls in onCreate. It also drops
        // pending runnables so none of them touches the destroyed views.
        DynamicPublishManager.removeListener(this);
        DynamicPublishManager.detachContext(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DynamicPublishHistoryActivity.class.getName());
        super.onResume();
        StatisticsReporter.insertNormalPage(this, "83", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSuccess(final Long id) {
        // Upload finished: progress resets to 0 so the bar hides, and the item moves to status 3.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressMap.put(id, 0f);
                PublishItem item = findItemById(id);
                if (item != null) {
                    item.status = 3;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onProgress(final Long progress, final Long total, final Long id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Converts the counts to a percentage; for example, 512 of 2048 gives 25.0. The
                // list is redrawn even when the id isn't listed, but only a listed item is marked
                // 4.
                progressMap.put(id, (float) progress * 1.0f / (float) total * 100);
                PublishItem item = findItemById(id);
                if (item != null) {
                    item.status = 4;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Error and uploaded events are not used by this screen.
     */
    @Override
    public void onError(Throwable throwable, JSONObject context) {

    }

    @Override
    public void onUploaded(JSONObject context) {

    }

    @Override
    public void onFailed(Long id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failure resets progress so the bar hides, and sets status 0. The next draw
                // then chooses the shown label through isPublishing.
                if (id != null) {
                    progressMap.put(id, 0f);
                    PublishItem item = findItemById(id);
                    if (item != null) {
                        item.status = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Linear search by id. Returns null when the item was removed or was never listed.
     */
    public PublishItem findItemById(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onRestart() {
        // The restart, start, stop and key overrides add only NBS instrumentation around the base
        // behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(DynamicPublishHistoryActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DynamicPublishHistoryActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DynamicPublishHistoryActivity.class.getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, DynamicPublishHistoryActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }
}
