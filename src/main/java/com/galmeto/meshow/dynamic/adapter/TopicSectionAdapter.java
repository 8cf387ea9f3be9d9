/*
 * Adapts the news list for a topic detail screen with one pinned section row. It fixes the type
 * ids (0 for the section, 1 for news, 2 for the footer, and 3 from getLoadMoreViewType), a page
 * size of 10 from offset 0, and dynamic type 5. Only position 0 can pin. getView lets the parent
 * build the row first and inflates the section layout only when that returns null.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.sktv.R;

/**
 * 专题详情适配器
 *
 */
public class TopicSectionAdapter extends DynamicNewsAdapter implements PinnedSectionListView.PinnedSectionAdapter {

    public TopicSectionAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    public void configurePinnedHeader(View view) {

    }

    public void setSectionListener(SectionListener listener) {
    }

    @Override
    public boolean isItemViewPinned(int position){
        // Only the first row can pin, in line with getMaxPinnedCount returning 1.
        return position == 0;
    }

    @Override
    protected boolean isNewsType(int type) {
        return type == 1;
    }

    protected boolean isSectionType(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getHeaderOffset() {
        return 0;
    }

    @Override
    public int getMaxPinnedCount() {
        return 1;
    }


    @Override
    public int getViewTypeCount() {
        // Four types, so the type ids 0 to 3 used here all stay below the count, as Adapter
        // requires.
        return 3 + 1;
    }

    @Override
    public int getLoadMoreType() {
        return 2;
    }

    @Override
    public int getLoadMoreViewType() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A non-null view means the parent class has already built this row.
        if (view != null) {
            return view;
        }

        int type = getItemViewType(position);
        if (isSectionType(type)) {
            SectionViewHolder sectionViewHolder;
            if (convertView == null) {
                // The section holder has no fields, so a recycled section view needs no rebinding.
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_topic_section_view, parent, false);
                sectionViewHolder = new SectionViewHolder();

                convertView.setTag(sectionViewHolder);
            } else {
                sectionViewHolder = (SectionViewHolder) convertView.getTag();
            }
            return convertView;
        }

        return null;
    }

    private static class SectionViewHolder {
    }

    public interface SectionListener {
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
        return 5;
    }
}
