/*
 * Shows topic chips for the flexbox list, where both cell types share one layout. Only type 0
 * chips, the chosen topics, get their text formatted by AppUtils.wrapTopic; the type 1 add cell
 * keeps the layout's own content.
 */
package com.galmeto.meshow.main.publish;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

import java.util.List;

public class TopicAdapter extends BaseMultiItemQuickAdapter<TopicItem, BaseViewHolder> {
    public TopicAdapter(List<TopicItem> data) {
        super(data);
        addItemType(0, R.layout.kk_publish_add_topic);
        addItemType(1, R.layout.kk_publish_add_topic);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TopicItem item) {
        if (item.getItemType() == 0) {
            holder.setText(R.id.kk_add_topic_text, AppUtils.wrapTopic(item.content));
        }
    }
}
