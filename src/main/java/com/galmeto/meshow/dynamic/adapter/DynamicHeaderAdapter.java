/*
 * Extends the news list adapter with two header row kinds besides the inherited news rows: a
 * horizontal strip of hot topics (view type 0) and a flow of short comments with a refresh button
 * (view type 2). getView first lets the inherited getView build the row and falls back to its own
 * inflation and binding only when that returns null, caching child views in a HeaderHolder. Clicks
 * on topics, the more button and the refresh button go to the HeaderListener set through
 * setListener, while a comment click opens ShortCommentActivity directly. The inner TopicAdapter
 * keeps its own copy of at most 8 topics and draws each as an image with a hash-wrapped name.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.dynamic.ShortCommentActivity;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;
import com.galmeto.meshow.widget.FlowLineLayout;
import com.galmeto.meshow.widget.HomeHorizontalListView;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicHeaderAdapter extends DynamicNewsAdapter {
    /**
     * One field shared by all topic rows: it is replaced each time a type 0 row is inflated, and
     * the bind step below fills whichever adapter was made last.
     */
    private TopicAdapter topicAdapter;
    /**
     * Null until setListener is called; the topic, more and refresh handlers check it and do
     * nothing without it, while the comment click needs no listener.
     */
    private HeaderListener listener;

    public DynamicHeaderAdapter(Context context, ListView lv) {
        super(context, lv);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null result means the inherited adapter handled this position, so none of the
        // header logic runs for it.
        View newsView = super.getView(position, convertView, parent);
        if (newsView != null) {
            return newsView;
        }
        int viewType = getItemViewType(position);
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_hot_topics_layout, parent, false);
                    holder.moreButton = convertView.findViewById(R.id.hot_topic_more);
                    holder.horizontalList = convertView.findViewById(R.id.horizontal_list);
                    // The limit is set before the topic count is known and set again once topics
                    // are present.
                    holder.horizontalList.setLimitCount(3);
                    // The topic adapter is created with the row; it is filled here only when this
                    // row holds at least one topic, and by every bind below.
                    topicAdapter = new TopicAdapter(context);
                    holder.horizontalList.setAdapter(topicAdapter);
                    if (position < items.size()) {
                        final List<TopicInfo> topics = (List<TopicInfo>) items.get(position).value;
                        int realCount = topics.size();
                        if (realCount > 0) {
                            holder.horizontalList.setCount(realCount);
                            holder.horizontalList.setLimitCount(3);
                            topicAdapter.setItems(topics, realCount);
                        }
                    }
                    break;
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_short_comment_layout, parent, false);
                    holder.refreshButton = convertView.findViewById(R.id.refresh_comments);
                    holder.commentFlow = convertView.findViewById(R.id.comment_hot_flow);
                    break;
            }
            // Types other than 0 and 2 inflate nothing, so no tag is set and the null view is
            // returned at the end.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // A recycled view whose tag is null is returned as is, without binding.
        if (holder == null) {
            return convertView;
        }

        // Binding runs for fresh and recycled views alike, so the listeners below are replaced on
        // each call and point at this position's data.
        TaggedValue taggedItem = items.get(position);
        switch (viewType) {
            case 0:
                final List<TopicInfo> topics = (List<TopicInfo>) taggedItem.value;
                int realCount = topics.size();
                // Recycled rows reach here too; setItems skips the copy and the redraw when the
                // list equals what the adapter already holds.
                topicAdapter.setItems(topics, realCount);
                holder.horizontalList.setCount(realCount);
                holder.horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int itemPos, long id) {
                        // Guards the same cap of 8 that TopicAdapter applies, so only positions
                        // with a matching topic are forwarded.
                        if (itemPos < 8) {
                            TopicInfo info = topics.get(itemPos);
                            if (listener != null) {
                                listener.onTopicClick(info, itemPos);
                            }
                        }
                    }
                });
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick();
                        }
                    }
                });
                break;
            case 2:
                List<NewsComment> models = (List<NewsComment>) taggedItem.value;
                // A null comment list leaves the flow and its click listener as they were, but the
                // refresh button is still wired below.
                if (models != null) {
                    holder.commentFlow.setContentLabels(models);
                    holder.commentFlow.setOnFlowClickListener(new FlowLineLayout.CommentClickListener() {
                        @Override
                        public void onCommentClick(NewsComment nc) {
                            StatisticsReporter.insertDynamicCommentRemark(context, "81", "8103", nc.commentId, nc.content);
                            Intent intent = new Intent(context, ShortCommentActivity.class);
                            intent.putExtra("key_data", nc);
                            context.startActivity(intent);
                        }
                    });
                }
                // Copied to a final local so the anonymous click handler can pass this row's flow
                // to onRefreshClick, letting the listener refill it in place.
                final CommentaryFlowNoAddLayout commentFlow = holder.commentFlow;
                holder.refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsReporter.insertNormalPage(context, "81", "8902");
                        if (listener != null) {
                            listener.onRefreshClick(commentFlow);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadMoreViewCreated(View loadMoreView) {
        if (null == loadMoreView)
            return;

        ViewGroup.LayoutParams params = loadMoreView.getLayoutParams();
        params.height = AppUtils.dpToPxApp(100f);
        loadMoreView.setLayoutParams(params);
    }

    @Override
    protected boolean isNewsType(int type) {
        // Rows of type 1, 3 or 4 count as news rows for the inherited adapter.
        return type == 4 || type == 3 || type == 1;
    }

    @Override
    protected int getDynamicType() {
        return 0;
    }

    /**
     * ListView requires every value from getItemViewType to lie below this count, so seven covers
     * header types 0 and 2 and the load-more type 5.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getLoadMoreViewType() {
        return 5;
    }

    @Override
    public int getStartOffset() {
        return 2;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getLoadMoreType() {
        return 6;
    }

    /**
     * Adds header callbacks to the inherited listener contract; onRefreshClick receives the flow
     * view so the receiver can refill it.
     */
    public interface HeaderListener extends DynamicAdapterListener {
        void onMoreClick();

        void onTopicClick(TopicInfo topic, int position);

        void onRefreshClick(CommentaryFlowNoAddLayout lineLayout);
    }

    static class HeaderHolder {
        public CommentaryFlowNoAddLayout commentFlow;
        public View refreshButton;
        public HomeHorizontalListView horizontalList;
        public View moreButton;
    }

    class TopicAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<TopicInfo> items = new ArrayList<>();
        private int itemSpacing;

        public TopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            itemSpacing = AppUtils.dpToPx(context, 12);
        }

        public void setItems(List<TopicInfo> items, int realCount) {
            // After trimming, the adapter holds an equal copy, so a later call with the same list
            // is skipped and no redraw happens.
            if (items != null && !this.items.equals(items)) {
                // keep at most 8 topics
                if (items.size() > 8) {
                    // The list passed in is trimmed in place, so the caller's list also loses its
                    // extra topics; with 11 topics the loop runs for i = 3, 2, 1 and removes the
                    // last three, leaving 8.
                    for (int i = items.size() - 8; i > 0; i--) {
                        items.remove(items.size() - 1);
                    }
                }
                this.items.clear();
                this.items.addAll(items);

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; the click handler reads topics from the list captured at
            // bind time instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.kk_topic_item, parent, false);
                holder.image = convertView.findViewById(R.id.topic_image);
                holder.name = convertView.findViewById(R.id.topic_name);
                holder.root = convertView.findViewById(R.id.topic_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.root.getLayoutParams();
            // Only the first topic gets a left margin of 12dp, converted to pixels in the
            // constructor, so the strip starts indented while later items sit flush.
            if (position == 0) {
                lp.leftMargin = itemSpacing;
            } else {
                lp.leftMargin = 0;
            }
            holder.root.setLayoutParams(lp);

            TopicInfo curItem = items.get(position);
            // Images are requested as a fixed 90dp square, center-cropped, with a placeholder
            // shown until loading completes.
            int size = AppUtils.dpToPx(context, 90);
            GlideHelper.getGlideRequests(context)
                    .load(curItem.imageUrl).centerCrop().override(size, size)
                    .placeholder(R.drawable.kk_image_placeholder_bg).into(holder.image);

            holder.name.setText(RoomUtils.wrapWithHash(curItem.content));
            return convertView;
        }

        class ViewHolder {
            public View root;
            public ImageView image;
            public TextView name;
        }
    }
}
