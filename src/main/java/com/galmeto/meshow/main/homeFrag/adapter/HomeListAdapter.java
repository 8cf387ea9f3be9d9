/*
 * Turns a home page feed into list rows: an optional banner, an optional title, room rows that
 * hold two rooms each, and one footer showing loading, end of list or failure. Each row is a
 * StreamInfo in feedItems whose int value is its view type (0 banner, 1 title, 2 room row, 3
 * loading, 4 end, 5 failed) and whose stream type carries the same number, so removeItemsOfType
 * can find it. setAdItems, setTitle and setRoomItems replace the rows of their type when given
 * data and then call notifyDataSetChanged, which sorts the rows by type before the list redraws.
 * getView returns any view the superclass produces and builds banner, title and footer rows
 * itself. Drawing the loading footer asks for the next page.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.homeFrag.widget.HomeTitleView;
import com.galmeto.meshow.room.struct.ObjectHolder;
import com.galmeto.meshow.room.struct.StreamInfo;
import com.galmeto.meshow.widget.banner.HomeBannerBView;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class HomeListAdapter extends RoomNodeScrollAdapter<RoomNode> {
    private static final String TAG = HomeListAdapter.class.getSimpleName();
    /**
     * Types getView will render, filled lazily by initViewTypes on the first isSupportedViewType
     * call; for a type missing here getView returns null.
     */
    protected int[] viewTypes;
    /**
     * Rows in display order after sorting; getCount and getItemViewType read it by position.
     */
    protected ArrayList<StreamInfo> feedItems;
    /**
     * Every room loaded so far, as a flat list; setRoomItems replaces it wholesale, and its size
     * is the offset that paging starts from.
     */
    protected ArrayList<RoomNode> roomNodes;
    /**
     * Copy of the banner list last set, compared in getView with the row's list to decide whether
     * the banner must be bound again.
     */
    protected ArrayList<ResourceInfo> adItems;
    /**
     * Room total reported with the data, set by setRoomItems and compared with the size of
     * roomNodes to choose between a loading footer and an end footer.
     */
    protected int totalCount = 0;
    private ValueCallback adClickListener;
    /**
     * Adapter-wide flag that forces the next banner bind even when adItems equals the row's list;
     * set when a banner view is inflated or new ads arrive, and cleared after binding.
     */
    private boolean bannerNeedsBind;

    public HomeListAdapter(Context context, ListView listView) {
        super(context, listView);
        initLists();
    }

    /**
     * Linear scan of viewTypes; with the types from initViewTypes every value from 0 to 5 passes.
     */
    private boolean isSupportedViewType(int typeId) {
        if (viewTypes == null) {
            initViewTypes();
        }
        if (viewTypes != null) {
            for (int type : viewTypes) {
                if (typeId == type) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initLists() {
        new ArrayList<>();
        feedItems = new ArrayList<>();
        roomNodes = new ArrayList<>();
        adItems = new ArrayList<>();
    }

    /**
     * Receives the ResourceInfo of each clicked banner page; while it is null, clicks are dropped.
     */
    public void setAdClickListener(ValueCallback listener) {
        adClickListener = listener;
    }

    @Override
    public int getLoadedCount() {
        if (roomNodes == null) {
            return 0;
        } else {
            return roomNodes.size();
        }
    }

    @Override
    protected RoomNode getLeftNode(int position) {
        if (position < feedItems.size()) {
            ArrayList items = (ArrayList) feedItems.get(position).getObjectValue();
            if (items.size() >= 1) {
                RoomNode node = (RoomNode) items.get(0);
                return node;
            }
        }
        return null;
    }

    @Override
    protected RoomNode getRightNode(int position) {
        if (position < feedItems.size()) {
            ArrayList items = (ArrayList) feedItems.get(position).getObjectValue();
            if (items.size() == 2) {
                RoomNode node = (RoomNode) items.get(1);
                return node;
            }
        }
        return null;
    }

    @Override
    public void retryLoadMore() {
        super.retryLoadMore();
        // With network type code 0 the loading footer is removed and no request is made.
        if (AppUtils.getNetworkTypeCode(context) == 0) {
            removeItemsOfType(3);
            notifyDataSetChanged();
            return;
        }
        // After four or more requests since the last reset, the loading footer is removed and a
        // toast is shown; the requestNextPage call below then returns false, because requests stop
        // once the count passes 3.
        if (getRequestCount() >= 4) {
            removeItemsOfType(3);
            notifyDataSetChanged();
            AppUtils.showLongToastById(R.string.kk_home_error_no_network);
        }
        requestNextPage();
    }

    @Override
    public int getCount() {
        if (feedItems == null) {
            return 0;
        }
        return feedItems.size();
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
    public int getItemViewType(int position) {
        if (feedItems == null || feedItems.isEmpty() || position >= feedItems.size()) {
            return 0;
        }
        int type = 0;
        ObjectHolder item = feedItems.get(position);
        if (item == null) {
            type = 0;
        } else {
            type = item.getIntValue();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the superclass is a room row it has already bound, so it is
        // returned unchanged.
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }
        ListItemHolder holder;
        int type = getItemViewType(position);
        if (!isSupportedViewType(type)) {
            return null;
        }
        // ListView recycles views only within the same type, so a non-null convertView already
        // carries a holder built for this type.
        if (convertView == null) {
            holder = new ListItemHolder();
            switch (type) {
                case 2: // room rows are bound by the super class
                    break;
                case 3: // loading
                    // The three footer types share one layout, but each holder keeps only the
                    // child for its own type, so the visibility calls below skip the two null
                    // ones.
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.kk_view_home_room_list_more,
                            parent, false);
                    holder.loadingView = convertView.findViewById(R.id.load_more_loading_view);
                    break;
                case 4: // load end
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.kk_view_home_room_list_more,
                            parent, false);
                    holder.loadEndView = convertView.findViewById(R.id.load_more_load_end_view);
                    break;
                case 5: // load failed
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.kk_view_home_room_list_more,
                            parent, false);
                    holder.loadFailView = convertView.findViewById(R.id.load_more_load_fail_view);
                    break;
                case 1: // title
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_home_title_bar, parent, false);
                    holder.titleBar = (HomeTitleView) convertView.findViewById(R.id.kk_home_title_bar);
                    break;
                case 0: // banner
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_home_new_banner, parent, false);
                    holder.bannerContainer = (RelativeLayout) convertView.findViewById(R.id.kk_home_page_banner_view);
                    // The container is emptied before the new banner view is added, and
                    // bannerNeedsBind is set so the fresh view gets its data in the bind step.
                    holder.bannerContainer.removeAllViews();
                    holder.banner = new HomeBannerBView(context);
                    holder.bannerContainer.addView(holder.banner);
                    bannerNeedsBind = true;
                    break;
            }
            // Room rows leave convertView null here, so nothing is tagged for them.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        View proLayout=holder.loadingView;
        View loadEndLayout=holder.loadEndView;
        View loadFAiledLayout=holder.loadFailView;

        switch (type) {
            case 2:
                break;
            case 3: {
                if (proLayout != null) {
                    proLayout.setVisibility(View.VISIBLE);
                }
                if (loadEndLayout != null) {
                    loadEndLayout.setVisibility(View.GONE);
                }
                if (loadFAiledLayout != null) {
                    loadFAiledLayout.setVisibility(View.GONE);
                }
                // Drawing the loading footer is what pulls the next page; requestNextPage ignores
                // the call while a request is in flight or when that offset was already requested.
                requestNextPage();
            }
            break;
            case 4: {
                if (proLayout != null) {
                    proLayout.setVisibility(View.GONE);
                }
                if (loadEndLayout != null) {
                    loadEndLayout.setVisibility(View.VISIBLE);
                }
                if (loadFAiledLayout != null) {
                    loadFAiledLayout.setVisibility(View.GONE);
                }
            }
            break;
            case 5: {
                if (proLayout != null) {
                    proLayout.setVisibility(View.GONE);
                }
                if (loadEndLayout != null) {
                    loadEndLayout.setVisibility(View.GONE);
                }
                if (loadFAiledLayout != null) {
                    loadFAiledLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 1: {
                // setTitle stores the title text in the stream URL field of the title row.
                StreamInfo info = feedItems.get(position);
                if (info != null) {
                    String title = info.getStreamUrl();
                    holder.titleBar.setText(title);
                }
                break;
            }
            case 0: {
                // The banner data is the row's object value when that value is an ArrayList;
                // otherwise the banner gets null.
                ArrayList<ResourceInfo> list = (feedItems.size() > 0) &&(feedItems.get(position)!=null) && (feedItems.get(position).getObjectValue()!=null) && (feedItems.get(position).getObjectValue() instanceof ArrayList)
                        ? (ArrayList<ResourceInfo>) feedItems.get(position).getObjectValue()
                        : null;
                // Rebinding happens only when forced or when the list differs from adItems, so
                // scrolling the banner back into view does not reset it.
                if (bannerNeedsBind || (adItems==null|| !adItems.equals(list))) {
                    bannerNeedsBind = false;
                    holder.banner.setNewData(list);
                    // Only ResourceInfo payloads reach adClickListener; null and other objects are
                    // dropped.
                    holder.banner.setBannerClickCallback(data -> {
                        if (data == null) return;
                        if (data instanceof ResourceInfo) {
                            ResourceInfo r = (ResourceInfo) data;
                            if (adClickListener != null) {
                                adClickListener.accept(r);
                            }
                        }
                    });
                }
                break;
            }
        }
        return convertView;
    }

    /**
     * Removes every row whose stream type matches. The index advances only when nothing was
     * removed, because a removal shifts the next row into slot j. Example: types [0,2,2,3] with
     * type 2 remove at index 1 twice, then step past the 3. Synchronized on the adapter.
     */
    protected synchronized void removeItemsOfType(int type) {
        StreamInfo item;
        for (int j = 0; j < feedItems.size(); ) {
            item = feedItems.get(j);
            if (item.getStreamType() == type) {
                feedItems.remove(item);
            } else {
                j++;
            }
        }
    }

    /**
     * Drops the room rows and all footers, keeps the banner and title, then redraws; roomNodes and
     * totalCount stay as they were.
     */
    public void reportVisibleRooms() {
        if (feedItems == null) {
            return;
        }
        removeItemsOfType(2);
        removeItemsOfType(3);
        removeItemsOfType(4);
        removeItemsOfType(5);
        notifyDataSetChanged();
    }

    /**
     * Protected, so a subclass can narrow the set; it runs lazily, not from the constructor.
     */
    protected void initViewTypes() {
        viewTypes = new int[]{0, 1, 2, 3, 4, 5};
    }

    @Override
    public void notifyDataSetChanged() {
        sortItems(feedItems);
        super.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        // Both branches drop the current title row; a non-empty title then adds a fresh one, which
        // sorting places after the banner.
        if (TextUtils.isEmpty(title)) {
            removeItemsOfType(1);
            notifyDataSetChanged();
        } else {
            removeItemsOfType(1);
            StreamInfo stream = new StreamInfo();
            stream.setIntValue(1);
            stream.setStreamType(1);
            stream.setStreamUrl(title);
            feedItems.add(stream);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * A null or empty list removes the banner row and leaves adItems untouched.
     */
    public void setAdItems(final ArrayList<ResourceInfo> list) {
        if ((list == null) || (list.size() == 0)) {
            DebugLog.info(TAG, "append AdData is null ");
            removeItemsOfType(0);
            notifyDataSetChanged();
            return;
        }
        // adItems is refilled with the same elements the new row is given, so the two compare
        // equal in getView until new ads arrive; bannerNeedsBind forces the first bind anyway.
        if (adItems!=null) {
            adItems.clear();
            adItems.addAll(list);
        }
        DebugLog.info(TAG, "append AdData for adapter ,size = " + list.size());
        removeItemsOfType(0);
        StreamInfo stream = new StreamInfo();
        stream.setIntValue(0);
        stream.setStreamType(0);
        stream.setObjectValue(list);
        feedItems.add(stream);
        bannerNeedsBind = true;
        DebugLog.info(TAG, "append AdData for adapter ,add ok ");

        notifyDataSetChanged();
    }

    /**
     * list must hold every room loaded so far, not just the newest page, since it replaces
     * roomNodes and all room rows are rebuilt from it. A null or empty list changes nothing.
     */
    public void setRoomItems(int total, ArrayList<RoomNode> list, ArrayList<RoomNode> loadMoreList) {
        if (list != null && list.size() > 0) {
            DebugLog.info(TAG, "append RoomList for adapter ,size = " + list.size() + "  total = " + total);
            totalCount = total;
            roomNodes.clear();
            roomNodes.addAll(list);
            removeItemsOfType(2);
            // The row count is the room count halved and rounded up: 5 rooms give 2, then 3.
            int length = roomNodes.size() / 2;
            if ((roomNodes.size() % 2) > 0) {
                length++;
            }
            for (int i = 0; i < length; i++) {
                // With 5 rooms, i of 0 and 1 pair indexes 0-1 and 2-3; at i of 2, 6 exceeds 5, so
                // index 4 gets a row alone.
                if ((i + 1) * 2 <= roomNodes.size()) {
                    RoomNode left = roomNodes.get(i * 2);
                    //设置一下位置
                    left.pos = i * 2;
                    RoomNode right = roomNodes.get(i * 2 + 1);
                    //设置一下位置
                    right.pos = i * 2 + 1;
                    List<RoomNode> nodes = new ArrayList<>(2);
                    nodes.add(left);
                    nodes.add(right);

                    StreamInfo stream = new StreamInfo();
                    stream.setIntValue(2);
                    stream.setStreamType(2);
                    stream.setObjectValue(nodes);

                    feedItems.add(stream);
                } else if (i * 2 + 1 <= roomNodes.size()) {
                    RoomNode node = roomNodes.get(i * 2);
                    //设置一下位置
                    node.pos = i * 2;
                    List<RoomNode> nodes = new ArrayList<>(2);
                    nodes.add(node);

                    StreamInfo stream = new StreamInfo();
                    stream.setIntValue(2);
                    stream.setStreamType(2);
                    stream.setObjectValue(nodes);

                    feedItems.add(stream);
                }
            }
            // Old footers go before exactly one new footer is added below.
            removeItemsOfType(5);
            removeItemsOfType(3);
            removeItemsOfType(4);

            //如果loadMore返回少于40条数据，认为没有数据了
            if (loadMoreList != null) {
                if (loadMoreList.size() < 40) {
                    //已经到底
                    StreamInfo stream = new StreamInfo();
                    stream.setIntValue(4);
                    stream.setStreamType(4);
                    feedItems.add(stream);
                } else {
                    // A full page suggests more rooms remain, so a loading footer is added, and
                    // binding it triggers the next request.
                    StreamInfo stream = new StreamInfo();
                    stream.setIntValue(3);
                    stream.setStreamType(3);
                    feedItems.add(stream);
                }
            } else {
                // Without a page result, the footer depends on the total: 40 loaded of 100 adds a
                // loading row, 100 of 100 adds the end row. The two conditions cover every case.
                if (totalCount > roomNodes.size()) {
                    StreamInfo stream = new StreamInfo();
                    stream.setIntValue(3);
                    stream.setStreamType(3);
                    feedItems.add(stream);
                }
                if (totalCount <= roomNodes.size()) {
                    StreamInfo stream = new StreamInfo();
                    stream.setIntValue(4);
                    stream.setStreamType(4);
                    feedItems.add(stream);
                }
            }


            notifyDataSetChanged();

            // Hook for subclasses, run after the rows are rebuilt and redrawn.
            onSetRoomData();
        } else {
            DebugLog.info(TAG, "append RoomList is null ");
        }
    }

    /**
     * Sorts by int value in ascending order; Collections.sort is stable, so room rows, which share
     * one type, keep the pair order they were added in.
     */
    public void sortItems(List<StreamInfo> feedItems) {
        Collections.sort(feedItems, (streamInfo, streamInfo2) -> {

            if (streamInfo.getIntValue() == streamInfo2.getIntValue()) return 0;

            return streamInfo.getIntValue() > streamInfo2.getIntValue() ? 1 : -1;
        });
    }

    /**
     * Views cached per row; only the fields for the row's own type are filled.
     */
    class ListItemHolder {
        private RelativeLayout bannerContainer;
        private HomeBannerBView banner;
        View loadingView;
        View loadFailView;
        View loadEndView;
        HomeTitleView titleBar;
    }

    @Override
    protected int getPosition(RoomNode node) {
        if (roomNodes != null) {
            return roomNodes.indexOf(node);
        } else {
            return 0;
        }
    }

    @Override
    protected void onItemBound(int position, View convertView, View left, View right) {

    }

    public void setViewClickListener(View.OnClickListener viewClickListener) {
        // DO NOTHING
    }
}
