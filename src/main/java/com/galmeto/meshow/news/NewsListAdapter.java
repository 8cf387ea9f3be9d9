/*
 * Shows a paged list of message nodes in a ListView, with a trailing footer row that asks for
 * more. setData replaces the held nodes and sets itemCount, which counts one extra row when 20 or
 * more nodes arrived and more can be loaded; getItemViewType marks that extra last row as type 1.
 * When getView binds the footer while no load is running, it sets isLoadingMore and posts a
 * message to the handler, and the next setData or onLoadMoreFailed clears that flag. The type
 * given at construction decides how a node's fields fill a row, and onActivityDestroy tears
 * everything down.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.BaseNode;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.struct.TimedRecord;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.imageloader.FixedSizeImageLoader;
import com.galmeto.kkcommon.util.imageloader.ResizedImageLoader;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 我的消息列表Adapter
 *
 */
public class NewsListAdapter extends BaseAdapter implements ActivityCallback{
    private final String TAG = NewsListAdapter.class.getSimpleName();

    private ArrayList<BaseNode> items;
    private Context context;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;

    /**
     * Loads avatar images at a fixed square size; it is created in initImageLoader and dropped on
     * destroy.
     */
    private ResizedImageLoader imageLoader;

    /**
     * Load-more state: hasLoadMore comes from the last non-empty setData; isLoadingMore stays true
     * from the moment the footer requests a page until the next setData or onLoadMoreFailed, which
     * keeps repeated footer binds from sending duplicate requests; isLoadingMoreFailed lets the
     * footer show the failure text once.
     */
    private boolean hasLoadMore = false;
    private boolean isLoadingMore;
    private boolean isLoadingMoreFailed;

    /**
     * Rows reported to the ListView; it can exceed items.size() by one for the footer row, so a
     * position must be bounds-checked before it is used on items.
     */
    private int itemCount;
    /**
     * Chooses the handler message code when a page is requested; only 12 and 13 send anything.
     */
    private int sourceType;

    private ListView listView;
    private Handler handler;
    /**
     * Row layout variant set at construction; getView fills the item views for 20 and 30 only.
     */
    private int type = -1;


    public NewsListAdapter(Context context, int type, ListView listView, Handler handler) {
        this.context = context;
        this.type = type;
        this.listView = listView;
        this.handler = handler;

        initImageLoader();

        items = new ArrayList<BaseNode>();
    }

    private void initImageLoader() {
        // The avatar is 45 density-independent pixels square, e.g. density 2.0 gives 90 by 90
        // pixels.
        int headerSize = (int) (CommonConfig.density * 45) ;
        imageLoader = new FixedSizeImageLoader(context, headerSize, headerSize);
        imageLoader.setLoadingResource(R.drawable.kk_custom_avatar_bg);
    }

    /**
     * Bounds-checked lookup that returns null for the footer position or any out-of-range index;
     * getItem always returns null, so this is how a node is reached.
     */
    public BaseNode getNewsAt(int position){
        if(position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Removes a node and returns its sheetKind if it is a MsgSheet, else 0; an out-of-range
     * position changes nothing and also returns 0.
     */
    public int removeItem(int position){
        int sheetKind = 0;
        if(position >= 0 && position < items.size()) {
           BaseNode nd = items.remove(position);
            MsgSheet msg = null;
            if(nd instanceof MsgSheet) {
                msg = (MsgSheet)nd;
            }
            if(msg != null)
                sheetKind = msg.sheetKind;
            itemCount--;
            notifyDataSetChanged();
        }

        return sheetKind;
    }

    /**
     * Empties the data without notifying the ListView; follow it with notifyDataSetChanged or
     * setData so the view does not ask for rows that are gone.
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
     * Type 1 applies only to the last position when itemCount counts a row beyond the held nodes,
     * e.g. 20 nodes with itemCount 21 makes position 20 the footer; every row is type 0 while
     * hasLoadMore is false.
     */
    public int getItemViewType(int position){
        if(!hasLoadMore)
            return 0;
        int result = (position == itemCount - 1 && itemCount > items.size())? 1 : 0;
        DebugLog.warn(TAG,"getItemViewType_"+position+" = "+result);
        return result;
    }


    /**
     * Two types make the ListView recycle footer views and item views separately, which lets
     * getView trust the holder found in a convertView's tag.
     */
    public int getViewTypeCount(){
        return 2;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout a fresh row inflates and which holder fields get set.
        final int itemType = getItemViewType(position);
        final NewsListViewHolder holder;

        if (convertView == null) {
            holder = new NewsListViewHolder();
            switch(itemType){
                case 0:
                    convertView  = LayoutInflater.from(context).inflate(R.layout.kk_news_item, parent,false);
                    holder.newsItem = (View)convertView.findViewById(R.id.news_item);
                    holder.newsHead= (ImageView) convertView.findViewById(R.id.news_head);
                    holder.newsReadFlag = (ImageView) convertView.findViewById(R.id.news_readflag);
                    holder.newsCount = (TextView) convertView.findViewById(R.id.news_count);
                    holder.newsName = (TextView) convertView.findViewById(R.id.news_name);
                    holder.newsMessage = (TextView) convertView.findViewById(R.id.news_message);
                    holder.newsMsgTime = (TextView) convertView.findViewById(R.id.news_msgtime);
                    // Click listeners are bound only when a row is inflated, so
                    // setOnItemClickListener and setOnItemLongClickListener must be called before
                    // the first rows are built; recycled rows keep the listeners they were made
                    // with.
                    if(holder.newsItem != null){
                        holder.newsItem.setOnClickListener(itemClickListener);
                        holder.newsItem.setOnLongClickListener(itemLongClickListener);
                    }
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore,parent, false);
                    holder.loadingProgress = (ProgressBar)convertView.findViewById(R.id.loading_more_progress);
                    holder.loadingInfo = (TextView)convertView.findViewById(R.id.loading_more_info);
                    break;
            }
            final NewsListViewHolder finalHolder = holder;
            ObjectUtils.ifNotEmpty(convertView,view -> view.setTag(finalHolder));
        } else {
            holder = (NewsListViewHolder) convertView.getTag();
        }

        if(itemType == 1){
            DebugLog.warn(TAG, "mIsLoadingMore = "+isLoadingMore+" , mIsLoadingMoreFailed = "+isLoadingMoreFailed);
            // Only a footer bound while no load is running acts: after a failure it shows the
            // failure text once and clears the flag, so the next bind of the footer retries.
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
                    // Setting the flag before sending means later binds of the same footer do not
                    // send again until setData or onLoadMoreFailed resets it.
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

        // The node and its position ride on the row's clickable view so the shared click listeners
        // can tell which node was touched.
        holder.newsItem.setTag(R.string.kk_news_idx_tag, node);
        holder.newsItem.setTag(R.string.kk_news_position_tag, position);

        // For both handled types, sortIndex 1 hides the read flag, title is the avatar image
        // address (an empty one shows the placeholder), url is the message text and subtitle is
        // the name; other types leave these views as the recycled row had them.
        switch(type){
            case 20:
                holder.newsCount.setVisibility(View.GONE);
                if(node.sortIndex == 1) {
                    holder.newsReadFlag.setVisibility(View.INVISIBLE);
                } else {
                    holder.newsReadFlag.setVisibility(View.VISIBLE);
                }
                if (node.url != null) {
                    if(TextUtils.isEmpty(node.title)) {
                        holder.newsHead.setImageResource(R.drawable.kk_custom_avatar_bg);
                    } else {
                        imageLoader.load(node.title, holder.newsHead);
                    }

                    holder.newsMessage.setText(node.url);
                    holder.newsName.setText(node.subtitle);
                }
                break;
            case 30:
                holder.newsCount.setVisibility(View.GONE);
                if(node.sortIndex == 1) {
                    holder.newsReadFlag.setVisibility(View.INVISIBLE);
                } else {
                    holder.newsReadFlag.setVisibility(View.VISIBLE);
                }
                if (null != node.url) {
                    if(TextUtils.isEmpty(node.title)) {
                        holder.newsHead.setImageResource(R.drawable.kk_custom_avatar_bg);
                    } else {
                        imageLoader.load(node.title, holder.newsHead);
                    }
                }
                // Type 30 nodes must be TimedRecord instances or this cast throws; endTime is
                // passed as the user id for the avatar's profile link.
                final long userId = ((TimedRecord) node).endTime;
                holder.newsHead.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        openUserProfile(userId);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                holder.newsMessage.setText(node.url);
                holder.newsName.setText(node.subtitle);
                break;
        }

        // count is the time value for the relative label; the label shows only when count is
        // nonzero and the message text is non-empty.
        holder.newsMsgTime.setVisibility(View.INVISIBLE);
        if(node.count == 0) {
            holder.newsMsgTime.setVisibility(View.INVISIBLE);
        }else {
            if (TextUtils.isEmpty(node.url)) {
                holder.newsMsgTime.setVisibility(View.INVISIBLE);
            } else {
                holder.newsMsgTime.setVisibility(View.VISIBLE);
                holder.newsMsgTime.setText(RoomUtils.getRelativeTimeLabel(context, node.count));
            }
        }


        return convertView;
    }

    public int getDataSize() {
        return items.size();
    }

    public boolean isLoadingMore(){
        return this.isLoadingMore;
    }

    /**
     * Clears the loading flag and marks failure, then redraws so the footer shows the failure
     * text.
     */
    public void onLoadMoreFailed() {
        this.isLoadingMore = false;
        this.isLoadingMoreFailed = true;
        notifyDataSetChanged();
    }

    /**
     * Clears the image loader's disk cache, drops the loader and context, detaches from the
     * ListView and empties the data; rows cannot be bound afterwards since context and imageLoader
     * are null.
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

    /**
     * A null or empty list only clears isLoadingMore and returns without redrawing, keeping the
     * current rows and the old hasLoadMore.
     */
    public void setData(ArrayList<BaseNode> items, int sourceType, boolean hasLoadMore) {
        if(items == null || items.size() == 0) {
            isLoadingMore = false;
            return;
        }

        this.hasLoadMore = hasLoadMore;
        this.sourceType = sourceType;
        isLoadingMore = isLoadingMoreFailed = false;

        // Each call replaces the held nodes, so oldSize is always 0 here.
        this.items.clear();
        int oldSize = this.items.size();
        int addSize = items.size();
        DebugLog.warn(TAG, "appendRooms->" +oldSize + " + " + addSize);

        this.items.addAll(items);
        int roomAppendLength = this.items.size();
        // With 20 or more nodes the count is their number plus a footer when more can be loaded,
        // e.g. 20 nodes give 21 rows; fewer than 20 never get a footer.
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

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    // asks the handler to load the next page; the message code equals the source type
    private void sendLoadMessage(int start, int numAfterStart) {
        // Nothing is sent without more to load; the message carries only its code, not the start
        // and count arguments.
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

    public void setOnItemLongClickListener(View.OnLongClickListener listener){
        this.itemLongClickListener = listener;
    }

    /**
     * Holds views for either row type, with item fields set for type 0 and loading fields for type
     * 1, matching the layout that was inflated.
     */
    private class NewsListViewHolder {
        View newsItem;
        ImageView newsHead;
        ImageView newsReadFlag;
        TextView newsCount;
        TextView newsName;
        TextView newsMessage;
        TextView newsMsgTime;

        ProgressBar loadingProgress;
        TextView loadingInfo;
    }

    private void openUserProfile(long userID) {
       AppUtils.openUserProfile(context, userID, null);
    }

}
