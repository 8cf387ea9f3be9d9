/*
 * Adds two rows to the inherited home feed: a strip of quick entries (stream type 6) and a row of
 * up to five super-hot cards that the user can close (stream type 7). Each row is a marker
 * StreamInfo in the base class's feedItems. getView lets the base class render a position first
 * and only builds these two rows when it gets null back. initLists runs from setAdItems and
 * setRoomItems; it builds quickEntries once from ConfigManager, with a type-0 entry at the front,
 * and adds the type-6 marker. setSuperHotData fills superHotList and sets a one-shot animate flag
 * that getView consumes, after which closing cards shrinks that list and reports through the
 * Listener.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.struct.QuickEntryBean;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.main.home.SuperHotItem;
import com.galmeto.meshow.main.homeFrag.widget.HomeSuperHotView;
import com.galmeto.meshow.room.struct.StreamInfo;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFeedAdapter extends HomeListAdapter {

    /**
     * Built only once, by initLists: the popular entry at index 0, then the configured entries in
     * their order. The quick-entry holder keeps a reference to this same list and reads its size
     * for spacing, so it must be changed in place, never replaced.
     */
    private List<QuickEntryBean> quickEntries;
    /**
     * Placeholder entry of type 0 that leads the strip; no other field of it is set here.
     */
    private QuickEntryBean popularEntry;
    /**
     * Can be null; every callback below checks it before calling.
     */
    private HomeFeedAdapter.Listener listener;

    // 超热
    private List<SuperHotList.SuperPopularList> superHotList = new ArrayList<>();
    /**
     * One-shot flag. setSuperHotData sets it, and the first getView of the super-hot row that lays
     * out cards clears it. While it is false the row's view is returned as it is, so later redraws
     * from scrolling or notifyDataSetChanged do not bring back cards the user closed.
     */
    private boolean animate;

    /**
     * Only passes through; the quick-entry row is added later, by initLists.
     */
    public HomeFeedAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    /**
     * Replaces any existing type-6 row with one marker whose type and int value are both 6. The
     * marker carries no data, because getView reads quickEntries directly. It is appended at the
     * end; the sortItems comparator is what lifts type 6 above every row except type 0. Does
     * nothing while feedItems is null.
     */
    private void addQuickEntryItem() {
        if (feedItems != null) {
            removeItemsOfType(6);
            StreamInfo d = new StreamInfo();
            d.setStreamType(6);
            d.setIntValue(6);
            feedItems.add(d);
        }
    }

    /**
     * Receives taps on quick entries and the super-hot close event; null turns both off.
     */
    public void setPageListener(Listener pageListener) {
        this.listener = pageListener;
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base class renders the types it knows. A null result means the position holds one of
        // this class's own types, which the switch below handles.
        View result = super.getView(position, convertView, parent);
        if (result != null) {
            return result;
        }

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // quick entry row
            case 6: {
                // Inflates and builds the holder only for a fresh view. A recycled view keeps its
                // holder in the tag, so only the data and the click listener are bound again
                // below.
                final QuickEntryHolder holderQuick;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_quick_entry_popular, parent, false);
                    holderQuick = new QuickEntryHolder(convertView, quickEntries);
                    convertView.setTag(holderQuick);
                } else {
                    holderQuick = (QuickEntryHolder) convertView.getTag();
                }
                // Runs on every call, so changes to quickEntries show up on the next redraw even
                // when the view is recycled.
                holderQuick.adapter.setNewData(quickEntries);
                holderQuick.adapter.setOnItemClickListener((adapter, view, index) -> {
                    if (listener != null) {
                        // index is the tapped position in the strip. The entry passed along is
                        // read from this holder's adapter at that same position.
                        listener.onEntryClick(index, holderQuick.adapter.getItem(index));
                    }
                });
            }
            break;
            // super hot row
            case 7: {
                final SuperHotHolder holderSuperHot;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_super_hot, parent, false);
                    holderSuperHot = new SuperHotHolder(convertView);
                    convertView.setTag(holderSuperHot);
                } else {
                    holderSuperHot = (SuperHotHolder) convertView.getTag();
                }

                // Only the first bind after setSuperHotData(..., true) lays out cards. Every other
                // call returns the view untouched, including one after setSuperHotData(...,
                // false).
                if (!animate) {
                    return convertView;
                }
                // Cleared before the size check, so an empty list uses up the flag as well.
                animate = false;

                // This is superHotList itself, not a copy, so the close callbacks below shrink the
                // adapter's field.
                List<SuperHotList.SuperPopularList> hotList = superHotList;
                if (hotList == null || hotList.isEmpty()) {
                    return convertView;
                }
                // All five cards start hidden, and only the first hotList.size() are shown again
                // below. A recycled view that used to show more cards therefore drops the extra
                // ones.
                holderSuperHot.hotView0.setVisibility(View.GONE);
                holderSuperHot.hotView1.setVisibility(View.GONE);
                holderSuperHot.hotView2.setVisibility(View.GONE);
                holderSuperHot.hotView3.setVisibility(View.GONE);
                holderSuperHot.hotView4.setVisibility(View.GONE);
                // Taken before any card is closed, so positions 0 to size-1 stay valid for every
                // callback even as hotList shrinks.
                final List<SuperHotList.SuperPopularList> boundList = new ArrayList<>(hotList);

                // A single card is bound with true as its last argument. Closing it hides it and
                // calls onClosed, but its item stays in hotList.
                if (hotList.size() == 1) {
                    holderSuperHot.hotView0.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView0.bind(hotList.get(0), 0, true);
                    holderSuperHot.hotView0.setCallback(index -> {
                        holderSuperHot.hotView0.setVisibility(View.GONE);

                        if (listener != null) {
                            listener.onClosed();
                        }
                    });
                } else if (hotList.size() == 2) {
                    // With two or more cards, each card gets the same close handler. It hides its
                    // own card, removes the item bound at that card's index, tells every card in
                    // this layout through setWidth whether exactly one is left, and reports
                    // onClosed once none remain.
                    holderSuperHot.hotView0.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView0.bind(hotList.get(0), 0, false);
                    holderSuperHot.hotView0.setCallback(index -> {
                        holderSuperHot.hotView0.setVisibility(View.GONE);
                        // The index comes from the card. It picks the item bound at that index,
                        // which is then removed from the list, so earlier dismissals that shrink
                        // the list do not change which item goes.
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        // Every card in the layout is told, hidden ones included, so the remaining
                        // card gets setWidth(true) whichever card was closed.
                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView1.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView1.bind(hotList.get(1), 1, false);
                    holderSuperHot.hotView1.setCallback(index -> {
                        holderSuperHot.hotView1.setVisibility(View.GONE);
                        // If the same callback fires twice, the second remove finds nothing and
                        // the size stays the same.
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                } else if (hotList.size() == 3) {
                    // Worked case with cards A, B and C. Closing card 1 removes B and leaves 2, so
                    // each card gets setWidth(false). Closing card 0 then removes A and leaves 1,
                    // so each card gets setWidth(true). Closing card 2 removes C, the list is
                    // empty and onClosed fires.
                    holderSuperHot.hotView0.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView0.bind(hotList.get(0), 0, false);
                    holderSuperHot.hotView0.setCallback(index -> {
                        holderSuperHot.hotView0.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView1.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView1.bind(hotList.get(1), 1, false);
                    holderSuperHot.hotView1.setCallback(index -> {
                        holderSuperHot.hotView1.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView2.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView2.bind(hotList.get(2), 2, false);
                    holderSuperHot.hotView2.setCallback(index -> {
                        holderSuperHot.hotView2.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                } else if (hotList.size() == 4) {
                    // Four cards follow the same pattern, with setWidth sent to hotView0 through
                    // hotView3.
                    holderSuperHot.hotView0.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView0.bind(hotList.get(0), 0, false);
                    holderSuperHot.hotView0.setCallback(index -> {
                        holderSuperHot.hotView0.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView1.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView1.bind(hotList.get(1), 1, false);
                    holderSuperHot.hotView1.setCallback(index -> {
                        holderSuperHot.hotView1.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView2.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView2.bind(hotList.get(2), 2, false);
                    holderSuperHot.hotView2.setCallback(index -> {
                        holderSuperHot.hotView2.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView3.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView3.bind(hotList.get(3), 3, false);
                    holderSuperHot.hotView3.setCallback(index -> {
                        holderSuperHot.hotView3.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });

                } else if (hotList.size() == 5) {
                    // Five cards, the most this row has views for; each callback updates all five
                    // cards.
                    holderSuperHot.hotView0.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView0.bind(hotList.get(0), 0, false);
                    holderSuperHot.hotView0.setCallback(index -> {
                        holderSuperHot.hotView0.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView4.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView1.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView1.bind(hotList.get(1), 1, false);
                    holderSuperHot.hotView1.setCallback(index -> {
                        holderSuperHot.hotView1.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView4.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView2.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView2.bind(hotList.get(2), 2, false);
                    holderSuperHot.hotView2.setCallback(index -> {
                        holderSuperHot.hotView2.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView4.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView3.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView3.bind(hotList.get(3), 3, false);
                    holderSuperHot.hotView3.setCallback(index -> {
                        holderSuperHot.hotView3.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView4.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                    holderSuperHot.hotView4.setVisibility(View.VISIBLE);
                    holderSuperHot.hotView4.bind(hotList.get(4), 4, false);
                    holderSuperHot.hotView4.setCallback(index -> {
                        holderSuperHot.hotView4.setVisibility(View.GONE);
                        if (isValidIndex(boundList, index)) {
                            hotList.remove(boundList.get(index));
                        }

                        holderSuperHot.hotView0.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView1.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView2.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView3.setWidth(hotList.size() == 1);
                        holderSuperHot.hotView4.setWidth(hotList.size() == 1);
                        if (hotList.isEmpty() && listener != null) {
                            listener.onClosed();
                        }
                    });
                } else {
                    // The empty case returned earlier, so this branch means more than five cards.
                    // All cards stay hidden and the listener is told the row closed; superHotList
                    // is left unchanged.
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }
            break;
            default: {
                // A type that neither the base class nor this switch renders gives no view.
                return null;
            }

        }
        // Both handled types return the view that holds their holder, whether new or recycled.
        return convertView;
    }

    @Override
    protected int[] getSupportedViewTypes() {
        // Replaces the base class's set of supported types with type 2 only.
        return new int[]{2};
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every getItemViewType result to fall between 0 and getViewTypeCount()-1.
        // Eight covers every type up to 7, including the super-hot row.
        return 8;
    }

    /**
     * Drops every row of types 2 through 5 from feedItems and redraws. The quick-entry and
     * super-hot rows stay.
     */
    @Override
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
     * Does nothing until feedItems exists. The strip is built only on the first call after that,
     * and later calls just redraw.
     */
    public void initLists() {
        if (feedItems == null) {
            return;
        }

        // If the config list is missing, only the popular entry goes in, so once built the strip
        // has at least one item.
        if (quickEntries == null) {
            quickEntries = new ArrayList<>();
            List<QuickEntryBean> configs = ConfigManager.getInstance().getConfig().quickEntryList;
            if (configs != null) {
                quickEntries.addAll(configs);
            }

            // Inserted at index 0 after the configured entries, so it comes first in the strip.
            popularEntry = new QuickEntryBean();
            popularEntry.type = 0;
            quickEntries.add(0, popularEntry);

            addQuickEntryItem();
        }
        // Runs on every call, so callers such as setAdItems get a redraw even when nothing was
        // built.
        notifyDataSetChanged();
    }

    /**
     * The base class takes the ads first, then initLists makes sure the quick-entry row exists.
     */
    @Override
    public void setAdItems(ArrayList<ResourceInfo> adItems) {
        super.setAdItems(adItems);
        initLists();
    }

    /**
     * initLists runs before the base class handles the rooms, so the type-6 row is already in
     * feedItems when the room list is processed.
     */
    @Override
    public void setRoomItems(int total, ArrayList<RoomNode> list, ArrayList<RoomNode> loadMoreList) {
        initLists();
        super.setRoomItems(total, list, loadMoreList);
    }

    /**
     * A null or empty list removes the super-hot row but leaves superHotList and animate as they
     * were. Otherwise the cards are copied into superHotList and one type-7 marker replaces any
     * old one. Closing cards shrinks that copy, not datas, which is kept only as the marker's
     * object value.
     */
    public void setSuperHotData(List<SuperHotList.SuperPopularList> datas, boolean animate) {
        if (datas == null || datas.isEmpty()) {
            removeItemsOfType(7);
            notifyDataSetChanged();
            return;
        }

        // Passing false still adds the row, but getView then returns it without laying out any
        // card.
        this.animate = animate;
        superHotList.clear();
        superHotList.addAll(datas);

        // Removing first keeps at most one super-hot row, however often new data arrives.
        removeItemsOfType(7);
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.setStreamType(7);
        streamInfo.setIntValue(7);
        streamInfo.setObjectValue(datas);
        feedItems.add(streamInfo);
        notifyDataSetChanged();
    }

    /**
     * Holds the horizontal strip of the quick-entry row. data is the quickEntries list given when
     * the view was inflated, and the decoration reads its size on every layout pass.
     */
    static class QuickEntryHolder {
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        QuickEntryAdapter adapter;

        QuickEntryHolder(View itemView, List<QuickEntryBean> data) {
            this.recyclerView = itemView.findViewById(R.id.kk_item_quick_entry_recycler);
            layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new QuickEntryAdapter();
            recyclerView.setAdapter(adapter);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Without data no offsets are set.
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    int size = data.size();
                    // One to three items get only a fixed 15dp gap on the left.
                    if (size == 1 || size == 2 || size == 3) {
                        outRect.left = AppUtils.dpToPxApp(15.0F);
                    } else if (size == 4) {
                        // With four items, left and right each get half of what remains of a
                        // quarter of minScreenHeight after 90dp, so the two offsets plus 90dp make
                        // about a quarter. Example: minScreenHeight 1440 and 90dp at 270px give
                        // (360-270)/2 = 45px on each side. The int cast truncates the difference
                        // before it is halved.
                        outRect.left = (int) (CommonConfig.minScreenHeight / 4 - AppUtils.dpToPxApp(90.0F)) / 2;
                        outRect.right = (int) (CommonConfig.minScreenHeight / 4 - AppUtils.dpToPxApp(90.0F)) / 2;
                    } else {
                        // Five or more items use the same formula with 4.5 slots. With the same
                        // numbers, (320-270)/2 gives 25px on each side.
                        outRect.left = (int) (CommonConfig.minScreenHeight / 4.5 - AppUtils.dpToPxApp(90.0F)) / 2;
                        outRect.right = (int) (CommonConfig.minScreenHeight / 4.5 - AppUtils.dpToPxApp(90.0F)) / 2;
                    }
                }
            });
        }
    }

    /**
     * onClosed fires when the super-hot row has no card left to show. onEntryClick receives the
     * strip position and the entry at that position.
     */
    public interface Listener {
        void onClosed();

        void onEntryClick(int position, QuickEntryBean data);
    }

    /**
     * True when items is not empty and index is below its size. The close callbacks use it to
     * guard boundList.get.
     */
    private boolean isValidIndex(List<SuperHotList.SuperPopularList> items, int index) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        return index < items.size();
    }


    /**
     * Finds the five card views that the super-hot row fills by position. It also sets up a
     * horizontal RecyclerView whose SuperHotAdapter gets this holder's items list, which starts
     * out empty.
     */
    static class SuperHotHolder {
        RecyclerView recyclerView;
        SuperHotAdapter adapter;
        List<SuperHotItem> items;

        HomeSuperHotView hotView0;
        HomeSuperHotView hotView1;
        HomeSuperHotView hotView2;
        HomeSuperHotView hotView3;
        HomeSuperHotView hotView4;

        SuperHotHolder(View itemView) {
            LinearLayout linearLayout = itemView.findViewById(R.id.kk_super_hot_horizontal);
            items = new ArrayList<>();
            {
                recyclerView = itemView.findViewById(R.id.kk_super_hot_rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                adapter = new SuperHotAdapter(items);
                recyclerView.setAdapter(adapter);
            }
            hotView0 = itemView.findViewById(R.id.kk_super_hot_view_0);
            hotView1 = itemView.findViewById(R.id.kk_super_hot_view_1);
            hotView2 = itemView.findViewById(R.id.kk_super_hot_view_2);
            hotView3 = itemView.findViewById(R.id.kk_super_hot_view_3);
            hotView4 = itemView.findViewById(R.id.kk_super_hot_view_4);

        }
    }

    /**
     * Orders rows as type 0, then 6, then 7, then every other type in ascending order. Example:
     * types 3, 7, 0, 6, 2 sort to 0, 6, 7, 2, 3. Collections.sort is stable, so rows that share
     * one of the other types keep their relative order.
     */
    @Override
    public void sortItems(List<StreamInfo> items) {

        Collections.sort(items, (d1, d2) -> {
            // 快捷入口
            if (d1.getStreamType() == 6) {
                // Type 0 is the only type allowed ahead of the quick-entry row.
                if (d2.getStreamType() == 0) {
                    return 1;
                }
                return -1;
            } else if (d2.getStreamType() == 6) {
                if (d1.getStreamType() == 0) {
                    return -1;
                }
                return 1;
            }
            // 超热
            else if (d1.getStreamType() == 7) {
                // Type 6 against 7 was already decided above, so here only type 0 goes before the
                // super-hot row.
                if (d2.getStreamType() == 0) {
                    return 1;
                }
                return -1;
            } else if (d2.getStreamType() == 7) {
                if (d1.getStreamType() == 0) {
                    return -1;
                }
                return 1;
            }
            // 原
            return d1.getStreamType() - d2.getStreamType();
        });
    }

}
