/*
 * Shows notification nodes in a ListView as cards with a title, read flag, relative time, optional
 * image and message text, plus a trailing footer row that requests more. Unlike the message list,
 * setData appends each batch unless clearOnAppend is set, and itemCount adds one footer row when
 * 20 or more nodes arrived and more can be loaded. Binding the footer while idle sets
 * isLoadingMore and posts the source type to the handler; the next setData or onLoadMoreFailed
 * clears it. The type given at construction decides which parts of a row respond to clicks and
 * long clicks.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.BaseNode;
import com.galmeto.kkcommon.struct.TextNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.imageloader.FixedSizeImageLoader;
import com.galmeto.kkcommon.util.imageloader.ResizedImageLoader;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.ArrayList;

public class NewsNotifyAdapter extends BaseAdapter implements ActivityCallback{
    private final String TAG = NewsNotifyAdapter.class.getSimpleName();
    private ArrayList<BaseNode> items;
    private Context context;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;

    private ResizedImageLoader imageLoader;

    private boolean hasLoadMore = false;
    private boolean isLoadingMore;
    private boolean isLoadingMoreFailed;
    /**
     * When set, the next non-empty setData replaces the nodes instead of appending; an empty
     * setData resets it.
     */
    private boolean clearOnAppend;

    /**
     * Rows reported to the ListView; one more than items.size() while a footer is shown.
     */
    private int itemCount;
    private int sourceType;
    /**
     * Card image size in pixels, computed once in the constructor and used both for the loader and
     * for each image view's layout.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private ListView listView;
    private Handler handler;

    /**
     * Row behaviour variant; 40, 50 and 60 change the listener wiring and the view-more control.
     */
    private int type = -1;

    /**
     * Used below API 11, where message text cannot be made selectable in place.
     */
    private View.OnLongClickListener contentLongClickListener;

    public NewsNotifyAdapter(Context context, int type, ListView listView, Handler handler) {
        this.context = context;
        this.type = type;
        this.listView = listView;

        // Transparent 11dp dividers and an 11dp top padding space the cards apart.
        if(listView != null && context != null) {
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
            listView.setDividerHeight(AppUtils.dpToPx(context, 11));
            listView.setPadding(0,AppUtils.dpToPx(context, 11),0,0);
        }

        this.handler = handler;

        // Width is minScreenHeight less 20dp, and height keeps a 600:230 ratio; e.g. 1080 pixels
        // at density 3 gives 1020 by 391 (1020*230/600, rounded down).
        itemWidth = (int) (CommonConfig.minScreenHeight - CommonConfig.density * 20);
        itemHeight = itemWidth * 230 / 600;

        initImageLoader();

        items = new ArrayList<BaseNode>();
    }

    private void initImageLoader() {
        imageLoader = new FixedSizeImageLoader(context, itemWidth, itemHeight);
        imageLoader.setLoadingResource(R.drawable.kk_image_placeholder_bg);
    }

    public void setData(ArrayList<BaseNode> items, int sourceType, boolean hasLoadMore) {
        // Null or empty input clears both flags and returns without redrawing.
        if(items == null || items.size() == 0) {
            isLoadingMore = false;
            clearOnAppend = false;
            return;
        }

        this.hasLoadMore = hasLoadMore;
        this.sourceType = sourceType;
        isLoadingMore = isLoadingMoreFailed = false;

        // Otherwise batches accumulate: after a first batch of 20, a second of 20 gives 40 nodes
        // and, with more to load, 41 rows.
        if(clearOnAppend)
            this.items.clear();

        int oldSize = this.items.size();
        int addSize = items.size();
        DebugLog.warn(TAG, "appendRooms->" +oldSize + " + " + addSize);

        this.items.addAll(items);
        int roomAppendLength = this.items.size();
        // A batch under 20 sets the count to the node total with no footer, which ends paging
        // until a later full batch.
        if(addSize >= 20){//separate pages
            itemCount = roomAppendLength;

            if(hasLoadMore) {//fake node for load more
                itemCount+=1;
            }
        }else {//no paging
            if(addSize == 0) {//no data
                DebugLog.debug(TAG,"get news data size 0");
            } else {
                itemCount = roomAppendLength;
            }
        }

        DebugLog.warn(TAG, "count = " + itemCount);

        notifyDataSetChanged();
    }
    public void setOnItemLongClickListener(View.OnLongClickListener listener){
        this.itemLongClickListener = listener;
    }

    public BaseNode getNewsAt(int position){
        if(position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * There is no bounds check here: the position must index a held node or ArrayList throws; the
     * count and the list shrink together.
     */
    public void removeItem(int position){
        items.remove(position);
        itemCount--;
        notifyDataSetChanged();
    }

    /**
     * Empties without notifying; follow it with notifyDataSetChanged or setData so the ListView
     * does not ask for removed rows.
     */
    public void clear(){
        items.clear();
        itemCount = 0;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * The last position is the footer only when itemCount runs past the held nodes, e.g. 40 nodes
     * with 41 rows makes position 40 type 1.
     */
    public int getItemViewType(int position){
        if(!hasLoadMore)
            return 0;
        int result = (position == itemCount - 1 && itemCount > items.size())? 1 : 0;
        DebugLog.warn(TAG,"getItemViewType_"+position+" = "+result);
        return result;
    }


    /**
     * Separate recycling pools keep each convertView's tag holder matching its row type.
     */
    public int getViewTypeCount(){
        return 2;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(position);
        final NewsNotifyViewHolder holder;

        if (convertView == null) {
            holder = new NewsNotifyViewHolder();
            switch(itemType){
                case 0:
                    convertView  = LayoutInflater.from(context).inflate(R.layout.kk_news_notify_item, parent,false);

                    holder.rootView = (View)convertView.findViewById(R.id.root_view);
                    holder.viewMore = (View)convertView.findViewById(R.id.news_viewmore);

                    holder.title = (TextView) convertView.findViewById(R.id.news_title);
                    holder.readFlag = (ImageView) convertView.findViewById(R.id.news_readflag);
                    holder.time = (TextView) convertView.findViewById(R.id.news_time);

                    holder.image = (ImageView) convertView.findViewById(R.id.news_image);
                    holder.message = (TextView) convertView.findViewById(R.id.news_message);

                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore,parent, false);
                    holder.loadingProgress = (ProgressBar)convertView.findViewById(R.id.loading_more_progress);
                    holder.loadingInfo = (TextView)convertView.findViewById(R.id.loading_more_info);
                    break;
            }

            final NewsNotifyViewHolder finalHolder = holder;
            ObjectUtils.ifNotEmpty(convertView,view -> view.setTag(finalHolder));
        } else {
            holder = (NewsNotifyViewHolder) convertView.getTag();
        }

        // A footer bound while idle either shows the failure text once, clearing the flag so the
        // next bind retries, or marks loading and posts the page request.
        if(itemType == 1){
            DebugLog.warn(TAG, "mIsLoadingMore = "+isLoadingMore+" , mIsLoadingMoreFailed = "+isLoadingMoreFailed);
            if(!isLoadingMore){
                //failed
                if(isLoadingMoreFailed){
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.loadingInfo.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setText(R.string.kk_load_failed);
                    this.isLoadingMoreFailed = false;
                }
                else//regular
                {
                    this.isLoadingMore = true;
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setText(R.string.kk_loading);

                    //load more
                    sendLoadMessage(items.size(),20);
                }
            }
            return convertView;
        }


        BaseNode node = items.get(position);
        if (null == node)
            return convertView;

        DebugLog.warn(TAG, "msgnode = "+node);

        // Reset to visible on every bind because type 50 and some type 60 rows hide it, and the
        // view may be recycled.
        holder.viewMore.setVisibility(View.VISIBLE);

        // Both clickable parts carry the node, and the root also carries its position, for the
        // shared listeners.
        holder.viewMore.setTag(R.string.kk_news_idx_tag, node);
        holder.rootView.setTag(R.string.kk_news_idx_tag, node);
        holder.rootView.setTag(R.string.kk_news_position_tag, position);

        holder.title.setText(node.subtitle);
        // sortIndex 1 hides the unread flag.
        if(node.sortIndex == 1) {
            holder.readFlag.setVisibility(View.INVISIBLE);
        } else {
            holder.readFlag.setVisibility(View.VISIBLE);
        }
        // count holds the time passed to the relative label.
        holder.time.setText(RoomUtils.getRelativeTimeLabel(context, node.count));

        // title carries the image address; a non-null one shows the image at the fixed card size,
        // and the cast below needs the image's parent to be a LinearLayout.
        String imgUrl = node.title;
        if(imgUrl != null) {
            holder.image.setVisibility(View.VISIBLE);
            imageLoader.load(imgUrl, holder.image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            holder.image.setLayoutParams(layoutParams);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        String msg = node.url;
        // From API 11 the text is selectable in place. Below that, the text is kept in the tag for
        // the content long-click listener. A null url clears the message.
        if(msg != null) {
            holder.message.setText(msg);
            if(Build.VERSION.SDK_INT >= 11){
                holder.message.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                holder.message.setTextIsSelectable(true);
            }else {
                holder.message.setTag(holder.message.getText());
                holder.message.setOnLongClickListener(contentLongClickListener);
            }
        } else {
            holder.message.setText(null);
        }

        // Type 60 rows respond to clicks only for TextNode items and lose click handling
        // otherwise; all other types get the item click listener, and long clicks are added for
        // every type except 40 and 60.
        if (holder.rootView != null) {
            if(type == 60&&node instanceof TextNode){
                holder.rootView.setOnClickListener(this.itemClickListener);
            } else if (type == 60) {
                holder.rootView.setOnClickListener(null);
                holder.rootView.setClickable(false);
            }

            if (type != 60) {
                holder.rootView.setOnClickListener(this.itemClickListener);
            }

            if (type != 40&&type != 60) {
                holder.rootView.setOnLongClickListener(this.itemLongClickListener);
            }
        }
        if (holder.viewMore != null) {
            if(type == 60&&node instanceof TextNode){
                holder.viewMore.setOnClickListener(this.itemClickListener);
            } else if (type == 60) {
                holder.viewMore.setOnClickListener(null);
                holder.viewMore.setClickable(false);
            }

            if (type != 60) {
                holder.viewMore.setOnClickListener(this.itemClickListener);
            }

            if (type != 40&&type != 60) {
                holder.viewMore.setOnLongClickListener(this.itemLongClickListener);
            }
        }
        // A type 60 TextNode with an empty label hides the view-more control, and type 50 always
        // hides it.
        if(type == 60&&node instanceof TextNode&&TextUtils.isEmpty(((TextNode) node).label)){
            holder.viewMore.setVisibility(View.GONE);
        }
        if(type == 50){
            holder.viewMore.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int getDataSize() {
        return items.size();
    }

    public boolean isLoadingMore(){
        return this.isLoadingMore;
    }

    public void onLoadMoreFailed() {
        this.isLoadingMore = false;
        this.isLoadingMoreFailed = true;
        notifyDataSetChanged();
    }

    /**
     * Clears the disk cache, drops the loader and context, detaches from the ListView and empties
     * the data; rows cannot be bound afterwards.
     */
    @Override
    public void onActivityDestroy() {
        if (null != imageLoader) {
            if(imageLoader.getDiskCache()!=null){
                imageLoader.getDiskCache().clear();
            }
            imageLoader = null;
        }
        context = null;
        listView.setAdapter(null);
        itemCount = 0;
        items.clear();
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    // asks the handler to load the next page; the message code equals the source type
    private void sendLoadMessage(int start, int numAfterStart) {
        // Nothing is sent without more to load or for a source type other than 12 or 13; the
        // message carries only its code.
        if(!hasLoadMore)
            return;
        switch(sourceType){
            case 12: {
                Message msg = handler.obtainMessage(12);
                handler.sendMessage(msg);

            }break;
            case 13: {
                Message msg = handler.obtainMessage(13);
                handler.sendMessage(msg);

            }break;

        }
    }

    public void setOnContentLongClickListener(View.OnLongClickListener listener){
        contentLongClickListener = listener;
    }

    /**
     * Holds either the card views or the footer views, depending on the layout inflated for the
     * row.
     */
    private class NewsNotifyViewHolder {

        View rootView;
        View viewMore;
        TextView title;
        ImageView readFlag;
        TextView time;
        ImageView image;
        TextView message;

        ProgressBar loadingProgress;
        TextView loadingInfo;
    }

}
