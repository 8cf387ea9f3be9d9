/*
 * Adapts a user's card news list on top of DynamicNewsAdapter, where each entry in items is a
 * TaggedValue whose tag is its row type. getItemViewType first asks the base class for a load-more
 * type. Otherwise the trailing row becomes either an add-news row (type 4, when only one item
 * exists) or a load-more row (type 3), and every other row uses its tag. getView lets the base
 * class build rows first and only inflates section (type 0) and add-news (type 4) rows itself. For
 * the pinned-header list, row 0 is the pinned one.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.sktv.R;

import java.util.Iterator;

public class NameCardDynamicAdapter extends DynamicNewsAdapter implements PinnedSectionListView.PinnedSectionAdapter {

    /**
     * hasMore starts false, so getItemViewType's trailing-row rule applies until something else
     * changes it.
     */
    public NameCardDynamicAdapter(Context context, boolean fullMode, ListView listView) {
        super(context, listView);
        hasMore = false;
    }

    @Override
    public void removeNews(long newsId) {
        // Scans items in order and removes only the first UserNews whose newsId matches; entries
        // holding other value classes are skipped. The list is refreshed only when something was
        // removed.
        for (Iterator<TaggedValue> it = items.iterator(); it.hasNext();) {
            Object value = it.next().value;
            if (value != null && value instanceof UserNews && ((UserNews) value).newsId == newsId) {
                // we just remove the first matched item
                it.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * With animate false the items are emptied without notifying the list, so the old rows stay on
     * screen until the next notify. closeDetail runs even when items is null.
     */
    public void clearData(boolean animate) {
        if (items != null) {
            items.clear();
            if (animate)
                notifyDataSetChanged();
        }
        closeDetail();
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    /**
     * A base result of -1 means the row is not a load-more row. Trace with hasMore false and
     * itemCount 3: position 2 returns 3 (or 4 when items holds exactly one entry), positions 0 and
     * 1 return their tags, and a position at or past items.size that is not the last stays -1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.loadMoreViewType(position);
        if (viewType == -1) {
            if(!hasMore && position == itemCount - 1) {
                if(items.size() == 1) {
                    return getPageName();
                }else {
                    return getLoadMoreViewType();
                }
            }else if(position < items.size()) {
                viewType = items.get(position).tag;
            }
        }
        return viewType;
    }

    /**
     * Type 0 rows are built in getView below, type 1 is reported to the base class as news, and
     * type 4 is the add-news row.
     */
    protected boolean isSectionType(int viewType) {
        return viewType == 0;
    }

    @Override
    protected boolean isNewsType(int viewType) {
        return viewType == 1;
    }

    protected boolean isAddDynamicType(int viewType){
        return viewType == 4;
    }


    @Override
    public boolean isItemViewPinned(int position) {
        // Only the first position can pin, whatever its row type.
        return position == 0;
    }

    @Override
    public int getHeaderOffset() {
        return 0;
    }

    @Override
    public int getMaxPinnedCount() {
        return 10;
    }

    public interface ItemActionListener {
        void onNormalDynamicClick();
        void onImageDynamicClick();
    }

    /**
     * May stay null; both tab clicks check it at click time and do nothing without a listener.
     */
    public ItemActionListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null row from the base class is returned untouched, so the branches below only run
        // for types it does not build.
        View childView = super.getView(position, convertView, parent);
        if (childView != null) {
            return childView;
        }

        View view = convertView;
        int viewType = getItemViewType(position);
        // The section row reuses LoadMoreAdapter.ViewHolder, with titleView and contentView
        // holding the two tab views; the holder is cached in the view tag for recycling.
        if (isSectionType(viewType)) {
            LoadMoreAdapter.ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.kk_meshow_nameusercard_section, parent, false);
                holder = new LoadMoreAdapter.ViewHolder();
                holder.titleView = view.findViewById(R.id.nomal_dynamic);
                holder.contentView = view.findViewById(R.id.image_dynamic);
                view.setTag(holder);
            }else {
                holder = (LoadMoreAdapter.ViewHolder) view.getTag();
            }

            // Selection is reset on every bind, so the first tab always appears selected here
            // whatever was tapped before.
            holder.titleView.setSelected(true);
            holder.contentView.setSelected(false);

            // New click listeners are attached on each bind, replacing those from the row's
            // previous use.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNormalDynamicClick();
                    }
                }
            });

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageDynamicClick();
                    }
                }
            });

            return view;
        }else  if(isAddDynamicType(viewType)){
            AddDynamicHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.kk_meshow_nameusercard_add_dynamic, parent, false);
                holder = new AddDynamicHolder();
                holder.noDynamicLl = (LinearLayout) view.findViewById(R.id.no_dynamic_ll);
                holder.addDynamicLl = (LinearLayout) view.findViewById(R.id.add_dynamic_ll);
                holder.addDynamic = (Button) view.findViewById(R.id.add_dynamic);
                view.setTag(holder);
            }else {
                holder = (AddDynamicHolder) view.getTag();
            }
            return view;
        }

        // Any other type yields null.
        return null;
    }

    public static class AddDynamicHolder{
        LinearLayout noDynamicLl;
        LinearLayout addDynamicLl;
        Button addDynamic;
    }

    @Override
    public void configurePinnedHeader(View header) {

    }

    @Override
    public int getViewTypeCount() {
        // Five types cover the codes 0 to 4 used above; Android requires getItemViewType values to
        // fall between 0 and this count minus one.
        return 5;
    }


    @Override
    protected int getItemLayoutRes() {
        return R.layout.kk_namecard_dynamic_comment_more_item;
    }

    @Override
    protected int getDynamicType() {
        return 6;
    }

    @Override
    public int getLoadMoreType() {
        return 2;
    }

    /**
     * Type 3 is the value getItemViewType gives the trailing row when more than one item exists.
     */
    @Override
    public int getLoadMoreViewType(){
        return 3;
    }

    public int getPageName(){
        return 4;
    }
}
