/*
 * Fills a paged list of hot topics on top of LoadMoreAdapter: the count adds one trailing row
 * after the topics, topic rows use view type 0 and the load-more row uses type 1. Each topic row
 * shows a cropped image, hashtag-wrapped content, introduction and count. A tap reports a
 * statistic and opens TopicActivity with the topic. Pages hold 20 items starting at offset 0.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class HotTopicAdapter extends LoadMoreAdapter<TopicInfo> {


    public HotTopicAdapter(Context c) {
        super(c);
    }

    @Override
    public int getCount() {
        itemCount = items.size();
        if (itemCount > 0) {
            itemCount += 1; // more 项
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The parent returns -1 for positions it doesn't claim; then the last row becomes
        // load-more only when no more pages exist. Example: 5 topics, no more pages, position 5
        // gets type 1.
        int type = super.getItemViewType(position);
        if (type == -1) {
            if(!hasMore && position == itemCount - 1) {//更多项
                return getLoadMoreType();
            }
            type = 0; // item
        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both types returned above, 0 for topics and 1 for load-more.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds the load-more row; a null result means a topic row must be built here.
        View view = super.getView(position, convertView, parent);
        if (view != null)
            return view;

        ItemHolder holder;
        // Holders are cached in the view tag so recycled rows skip inflation and lookups.
        if (convertView == null) {
            holder = new ItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.kk_hot_topic_list_item, parent, false);
            holder.root = view.findViewById(R.id.root);
            holder.image = view.findViewById(R.id.img);
            holder.contentText = view.findViewById(R.id.content);
            holder.desText = view.findViewById(R.id.des);
            holder.numText = view.findViewById(R.id.num);
            view.setTag(holder);
        }else {
            holder = (ItemHolder) convertView.getTag();
            view = convertView;
        }

        TopicInfo topic = items.get(position);
        // Images are center-cropped to 64dp square with a placeholder while loading.
        GlideHelper.getGlideRequests(context).load(topic.imageUrl)
                .centerCrop()
                .override(AppUtils.dpToPx(context, 64.0F), AppUtils.dpToPx(context, 64.0F))
                .placeholder(R.drawable.kk_image_placeholder_bg)
                .into(holder.image);
        holder.contentText.setText(RoomUtils.wrapWithHash(topic.content));
        holder.desText.setText(topic.introduction);
        holder.numText.setText(context.getString(R.string.kk_num_part, "" + topic.countTotal));

        // The listener is reset on every getView so a recycled row opens its current topic, passed
        // under "key_data".
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                StatisticsReporter.insertRemark("hot_topic_page", "dynamic_topic_list_item_click", new String[]{"topicId", String.valueOf(topic.topicId)});
                Intent intent = new Intent(context, TopicActivity.class);
                intent.putExtra("key_data", topic);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    private static class ItemHolder{
        public View root;
        public TextView contentText;
        public TextView desText;
        public TextView numText;
        public ImageView image;
    }

    @Override
    public int getLoadMoreType() {
        return 1;
    }

    @Override
    protected int getLoadMoreLayout() {
        return R.layout.kk_hot_topic_list_loadmore;
    }

    @Override
    protected int getLoadMoreInfoRes() {
        return R.string.kk_no_more;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }
}
