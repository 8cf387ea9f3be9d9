/*
 * Lists topics as cards on top of the topic section adapter and adds a fifth view type, 4, for
 * topic rows. getView first tries the parent chain. When that returns null for a type-4 row, it
 * inflates the card layout and fills the image, name, count and text from a TopicInfo held in the
 * row's TaggedValue. No row is pinned here, and pages of 10 start at offset 0 with dynamic type 4.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.imageloader.ImageLoader;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;

/**
 * 专题列表适配器
 *
 */
public class TopicTopAdapter extends TopicSectionAdapter {

    private ImageLoader imageLoader;

    public TopicTopAdapter(Context context, ListView listView) {
        super(context, listView);
        // Creates the image loader at 68 dp with a placeholder drawable; no page name is read.
        getPageName();
    }

    private void getPageName() {
        imageLoader = new ImageLoader(context, AppUtils.dpToPx(context, 68.0F));
        imageLoader.setPlaceholderRes(R.drawable.kk_image_placeholder_bg);
    }

    @Override
    public boolean isItemViewPinned(int position){
        // Replaces the parent's pinning of row 0, so no row pins in this list.
        return false;
    }

    @Override
    protected boolean isNewsType(int type) {
        return type == 1;
    }

    @Override
    protected boolean isSectionType(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, so id 4 for topic rows stays below the count.
        return 3 + 2;
    }

    @Override
    public int getLoadMoreType() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }
        int type = getItemViewType(position);
        // Only topic rows are bound here; other types fall through and return convertView as it
        // was passed in.
        if (type == 4) {
            TopicViewHolder topicViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_topic_top_view, parent, false);
                topicViewHolder = new TopicViewHolder();
                topicViewHolder.image = (ImageView) convertView.findViewById(R.id.topic_image);
                topicViewHolder.nameView = (TextView) convertView.findViewById(R.id.topic_name);
                topicViewHolder.numView = (TextView) convertView.findViewById(R.id.topic_num);
                topicViewHolder.contentView = (TextView) convertView.findViewById(R.id.topic_content);
                convertView.setTag(topicViewHolder);
            } else {
                topicViewHolder = (TopicViewHolder) convertView.getTag();
            }
            // The row is read straight from items and bound only when its value is a TopicInfo;
            // otherwise a recycled card keeps its old content.
            TaggedValue tagged = items.get(position);
            if (tagged != null) {
                Object info = tagged.value;
                if (info instanceof TopicInfo) {
                    TopicInfo topic = (TopicInfo) info;
                    // The image is fetched through GlideImageUtil as an 80 dp square.
                    GlideImageUtil.loadImageSize(context, topic.imageUrl, AppUtils.dpToPxApp((float) 80), AppUtils.dpToPxApp((float) 80), topicViewHolder.image);
                    // The topic text fills both the name, through AppUtils.wrapTopic, and the
                    // content line; the count is formatted into kk_num_part.
                    topicViewHolder.nameView.setText(AppUtils.wrapTopic(topic.content));
                    topicViewHolder.numView.setText(AppUtils.getStringFormatted(R.string.kk_num_part, String.valueOf(topic.countTotal)));
                    topicViewHolder.contentView.setText(topic.content);
                }
            }
        }
        return convertView;
    }

    private static class TopicViewHolder {
        public ImageView image;
        public TextView nameView, numView, contentView;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    protected int getDynamicType() {
        return 4;
    }
}
