/*
 * Adapts one flat list of StreamInfo rows to a ListView for the home voice-room page. Each row's
 * int value is both its view type and, after every notifyDataSetChanged, its sort key, so banners,
 * the quick-entry strip, room cards and at most one footer appear in that order. Callers feed it
 * through setBanners, initQuickEntries and updateRooms; each drops the old rows of its kind,
 * appends new ones and re-sorts, and getView then inflates or reuses a holder per type and binds
 * it. A wrapper around any existing ListView scroll listener reports the visible rooms to
 * GrabRoomUrlManager when scrolling stops, and again shortly after rooms are replaced, while
 * paging state is shared with the LoadMoreAdapter base class.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.player.GrabRoomUrlManager;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.QuickEntryBean;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.struct.StreamInfo;
import com.galmeto.meshow.room.struct.VoicePartStyle;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.meshow.widget.banner.HomeBannerAView;
import com.galmeto.sktv.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页语音房列表。包含banner，金刚区，房间列表，加载更多等操作。
 */
public class RoomListAdapter extends LoadMoreAdapter implements AbsListView.OnScrollListener {
    /**
     * Used for inflating, resources, network checks and Glide; room poster loads use its
     * application context instead, while loadScaledBitmap first checks that this context's
     * activity is alive.
     */
    private Context context;

    /**
     * Rows in display order once sorted; intValue is the view type (0 banner, 1 quick entry, 2
     * room, 3 loading, 4 end, 5 load failed) and streamType is what removeItemsOfStreamType
     * matches, and every row added in this class sets both to the same number.
     */
    private List<StreamInfo> items;
    /**
     * Copy of the last non-empty list given to setBanners; getView skips banner binding while it
     * is empty, and showEndOfList adds the end footer only when it is non-empty.
     */
    private ArrayList<ResourceInfo> banners;
    /**
     * Rooms of the latest updateRooms call; its size is the loaded count given to the paging base
     * class and to onMoreClicked.
     */
    private List<RoomNode> rooms;

    private OnItemActionListener itemActionListener;

    private LayoutInflater inflater;

    /**
     * Scroll listener that was on the ListView before setupScrollListener ran, read by reflection;
     * the wrapper forwards every event to it first so it keeps working after the swap.
     */
    private AbsListView.OnScrollListener originalScrollListener;
    private ListView listView;

    /**
     * Synthetic entry with type 0, always kept at index 0 of quickEntries.
     */
    private QuickEntryBean allEntry;
    /**
     * Created once by initQuickEntries and shared by reference with the strip adapter and the
     * spacing decoration, which sizes gaps from its current size.
     */
    private List<QuickEntryBean> quickEntries;

    private int mode;

    // banner视图创建后为true，之后始终刷新banner数据
    private boolean bannerNeedsRefresh;

    // 总数量,用来判断是否还有更多数据
    private int totalCount;

    /**
     * Six background, member-icon and text-colour styles that updateRooms hands to rooms in turn
     * by index.
     */
    private List<VoicePartStyle> voiceParts;

    /**
     * The ListView must be non-null because post is called on it at once; this constructor does
     * not attach the adapter to the list.
     */
    public RoomListAdapter(Context activity, ListView listView) {
        this.context = activity;
        this.items = new ArrayList<>();
        this.banners = new ArrayList<>();
        this.rooms = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
        this.listView = listView;
        // Posting defers the listener swap to a later main-thread turn, so a scroll listener the
        // caller sets on the list right after constructing this adapter is still captured and
        // chained.
        listView.post(this::setupScrollListener);
        initVoicePartStyles();
    }

    // 添加金刚区item 此处使用一条数据 代表金刚区
    private void addQuickEntryItem() {
        if (items != null) {
            // Dropping any earlier type-1 row keeps at most one quick-entry strip, even if this
            // runs again.
            removeItemsOfStreamType(1);
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.setStreamType(1);
            // intValue 1 is also the sort key, so the strip lands after the banner row and before
            // the rooms once notifyDataSetChanged sorts.
            streamInfo.setIntValue(1);
            items.add(streamInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Walks visible positions from first to last inclusive, keeps the RoomNode of each room row
     * and passes the list, possibly empty, to grabRooms; out-of-range positions report type 0 from
     * getItemViewType, so items.get is never reached for them.
     */
    private void reportVisibleRooms() {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        List<RoomNode> visible = new ArrayList<>();

        while (start <= end) {
            if (getItemViewType(start) == 2) {
                StreamInfo s = items.get(start);
                if (s != null) {
                    Object object = s.getObjectValue();

                    if (object != null && object instanceof RoomNode) {
                        RoomNode n = (RoomNode) object;
                        visible.add(n);
                    }
                }
            }

            start++;
        }

        GrabRoomUrlManager.getInstance().grabRooms(visible);
    }

    /**
     * Clears room rows and all three footer kinds so a new room set or end marker starts without
     * stale rows; banner and quick-entry rows stay.
     */
    private void removeRoomAndFooterItems() {
        removeItemsOfStreamType(2);
        removeItemsOfStreamType(3);
        removeItemsOfStreamType(4);
        removeItemsOfStreamType(5);
    }

    private void initVoicePartStyles() {
        // Order matters: updateRooms gives room i style i % 6, so the seventh room wraps back to
        // this first style.
        voiceParts = new ArrayList<>();
        voiceParts.add(new VoicePartStyle(R.drawable.kk_home_voice_part_bg_1, R.drawable.kk_home_voice_part_member_1, R.color.kk_E24CFE));
        voiceParts.add(new VoicePartStyle(R.drawable.kk_home_voice_part_bg_2, R.drawable.kk_home_voice_part_member_2, R.color.kk_17DDE6));
        voiceParts.add(new VoicePartStyle(R.drawable.kk_home_voice_part_bg_3, R.drawable.kk_home_voice_part_member_3, R.color.kk_FEAC19));
        voiceParts.add(new VoicePartStyle(R.drawable.kk_home_voice_part_bg_4, R.drawable.kk_home_voice_part_member_4, R.color.kk_FF336C));
        voiceParts.add(new VoicePartStyle(R.drawable.kk_home_voice_part_bg_5, R.drawable.kk_home_voice_part_member_5, R.color.kk_3392FF));
        voiceParts.add(new VoicePartStyle(R.drawable.kk_home_voice_part_bg_6, R.drawable.kk_home_voice_part_member_6, R.color.kk_FE854C));
    }

    protected void removeItemsOfStreamType(int streamType) {
        synchronized (this) {
            // The index advances only when nothing was removed, because removal shifts the next
            // row into slot i; with types [2, 2, 3] and type 2 it removes at index 0 twice, then
            // stops at the 3.
            for (int i = 0; i < items.size(); ) {
                StreamInfo streamInfo = items.get(i);
                if (streamInfo.getStreamType() == streamType) {
                    items.remove(streamInfo);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * 设置模式，为1时加载房间小缩略图，否则加载大头像
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Runs the base retry step, then checks network state and getRequestCount; only the no-network
     * branch returns before requestNextPage, while the limit branch removes the loading footer and
     * shows a toast and then also reaches requestNextPage.
     */
    @Override
    public void retryLoadMore() {
        super.retryLoadMore();

        if (AppUtils.getNetworkTypeCode(context) == 0) {
            // 无网络
            removeItemsOfStreamType(3);
            notifyDataSetChanged();
            return;
        } else if (getRequestCount() >= 4) {
            // 请求次数达到上限，提示网络错误
            removeItemsOfStreamType(3);
            AppUtils.showLongToastById(R.string.kk_home_error_no_network);
            notifyDataSetChanged();
        }

        requestNextPage();
    }

    public void initQuickEntries() {
        if (items == null) return;
        // The body runs only while quickEntries is still null, so later config changes are not
        // picked up; config entries start at strip position 1 because allEntry is put at index 0.
        if (quickEntries == null) {
            quickEntries = new ArrayList<>();
            List<QuickEntryBean> list = ConfigManager.getInstance().getConfig().quickEntryList;
            if (list != null) {
                quickEntries.addAll(list);
            }
            allEntry = new QuickEntryBean();
            allEntry.type = 0;
            quickEntries.add(0, allEntry);
            // 添加到items里
            addQuickEntryItem();
        }
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) return null;
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are added or re-sorted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Missing or out-of-range rows report 0, the banner type; every value must stay below
        // getViewTypeCount because ListView uses it to pick a recycle bin.
        if (items == null) return 0;
        if (position < 0 || position >= items.size()) return 0;

        StreamInfo streamInfo = items.get(position);
        if (streamInfo == null) return 0;
        return streamInfo.getIntValue();
    }

    @Override
    public int getViewTypeCount() {
        // Six types cover intValues 0 through 5; a new row kind needs this count raised.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        // Each case inflates only when convertView is null and stores its holder in the view tag;
        // ListView passes back only views of the same type, so each getTag cast matches its case.
        int itemType = getItemViewType(position);

        switch (itemType) {
            // Banner
            case 0:
                BannerHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.kk_item_home_new_banner_a, parent, false);
                    holder = new BannerHolder(convertView);
                    convertView.setTag(holder);
                    // A freshly inflated banner view has never been filled, so the flag forces the
                    // binding below.
                    bannerNeedsRefresh = true;
                } else {
                    holder = (BannerHolder) convertView.getTag();
                }

                // With no stored banners the view is returned without data or a click callback.
                if (banners == null || banners.isEmpty()) return convertView;

                // The row's object value is the list passed to setBanners; if the row carries
                // anything else newBanners stays null.
                ArrayList<ResourceInfo> newBanners = null;
                if (items.size() > 0) {
                    if (items.get(position) != null) {
                        if (items.get(position).getObjectValue() != null) {
                            if (items.get(position).getObjectValue() instanceof ArrayList<?>) {
                                newBanners = (ArrayList<ResourceInfo>) items.get(position).getObjectValue();
                            }
                        }
                    }
                }

                // banners is a copy of that same list, so equals compares element by element and
                // is true when nothing changed; only then are setNewData and the callback below
                // skipped.
                if (bannerNeedsRefresh || banners == null || !banners.equals(newBanners)) {
                    holder.bannerView.setNewData(newBanners);
                } else {
                    return convertView;
                }

                // The callback captures this bind's position, the banner row's index; objects
                // other than ResourceInfo are ignored.
                holder.bannerView.setBannerClickCallback(o -> {
                    if (o == null) return;

                    if (o instanceof ResourceInfo) {
                        ResourceInfo banner = (ResourceInfo) o;
                        if (itemActionListener != null) {
                            itemActionListener.onBannerClicked(banner, position);
                        }
                    }
                });

                break;
            // 金刚区
            case 1:
                QuickEntryHolder quickEntryHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.kk_item_quick_entry_popular, parent, false);
                    // The holder keeps quickEntries for its spacing decoration; initQuickEntries
                    // creates that list before adding the type-1 row, so it exists by the first
                    // bind.
                    quickEntryHolder = new QuickEntryHolder(convertView, quickEntries);
                    convertView.setTag(quickEntryHolder);
                } else {
                    quickEntryHolder = (QuickEntryHolder) convertView.getTag();
                }
                // The same list is rebound on every getView, and the click listener is replaced
                // each time; it reports the strip position and the entry there, where position 0
                // is allEntry.
                quickEntryHolder.adapter.setNewData(quickEntries);
                final QuickEntryHolder quickEntryHolderFinal = quickEntryHolder;
                quickEntryHolder.adapter.setOnItemClickListener((adapter1, view, adapterPosition) -> {
                    if (itemActionListener != null) {
                        itemActionListener.onQuickEntryClicked(adapterPosition, quickEntryHolderFinal.adapter.getItem(adapterPosition));
                    }
                });
                break;
            // 房间
            case 2:
                VoicePartHolder roomHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.kk_item_voice_part, parent, false);
                    roomHolder = new VoicePartHolder(convertView);
                    convertView.setTag(roomHolder);
                } else {
                    roomHolder = (VoicePartHolder) convertView.getTag();
                }
                // bindVoicePart sets the visibility of each optional badge on every bind, so
                // badges of the room last shown in a recycled view do not carry over.
                bindVoicePart(roomHolder, position);
                break;
            // 加载中
            case 3:
                LoadingHolder footerHolder;
                if (convertView == null) {
                    // Loading, end and load-failed footers inflate the same layout, and each
                    // holder only reveals its own child view.
                    convertView = inflater.inflate(R.layout.kk_view_home_room_list_more, parent, false);
                    footerHolder = new LoadingHolder(convertView);
                    convertView.setTag(footerHolder);
                } else {
                    footerHolder = (LoadingHolder) convertView.getTag();
                }
                footerHolder.loadingView.setVisibility(View.VISIBLE);
                break;
            // 没有更多
            case 4:
                LoadEndHolder loadEndHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.kk_view_home_room_list_more, parent, false);
                    loadEndHolder = new LoadEndHolder(convertView);
                    convertView.setTag(loadEndHolder);
                } else {
                    loadEndHolder = (LoadEndHolder) convertView.getTag();
                }
                loadEndHolder.loadEndView.setVisibility(View.VISIBLE);
                break;
            // 加载失败
            case 5:
                LoadFailHolder loadFailHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.kk_view_home_room_list_more, parent, false);
                    loadFailHolder = new LoadFailHolder(convertView);
                    convertView.setTag(loadFailHolder);
                } else {
                    loadFailHolder = (LoadFailHolder) convertView.getTag();
                }
                loadFailHolder.loadFailView.setVisibility(View.VISIBLE);
                loadFailHolder.loadFailView.setOnClickListener(v -> {
                    if (itemActionListener != null) {
                        // Reports getLoadedCount(), which is the size of rooms.
                        itemActionListener.onMoreClicked(getLoadedCount());
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    protected void setupScrollListener() {
        if (listView == null) return;

        try {
            // Reads the private mOnScrollListener field of AbsListView; if lookup fails the
            // exception is printed, originalScrollListener stays null, and only this adapter
            // receives events.
            Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            if (field != null) {
                field.setAccessible(true);
                originalScrollListener = (AbsListView.OnScrollListener) field.get(listView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listView != null) {
            // The wrapper calls the earlier listener first and then this adapter, so both see
            // every scroll event in that order.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (originalScrollListener != null) {
                        originalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }

                    RoomListAdapter.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (originalScrollListener != null) {
                        originalScrollListener.onScrollStateChanged(view, scrollState);
                    }

                    RoomListAdapter.this.onScrollStateChanged(view, scrollState);
                }
            });
        }
    }

    public void reportVisibleRoomsNow() {
        reportVisibleRooms();
    }

    /**
     * Runs only while the list is on screen; the 100 ms delay lets the list lay out rows just
     * added by notifyDataSetChanged before visible positions are read.
     */
    protected void reportVisibleRoomsDelayed() {
        if (listView.isShown()) {
            listView.postDelayed(this::reportVisibleRooms, 100);
        }
    }

    /**
     * Left empty: reporting waits for the idle scroll state rather than each position change.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void showEndOfList() {
        // Afterwards the list holds only banner and quick-entry rows plus, when banners exist, the
        // end footer; with no banners no footer is added.
        removeRoomAndFooterItems();

        if (banners != null && !banners.isEmpty()) {
            StreamInfo endInfo = new StreamInfo();
            endInfo.setIntValue(4);
            endInfo.setStreamType(4);
            items.add(endInfo);
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every change is sorted first, so callers may append rows in any order; Collections.sort
        // is stable, so rooms keep their append order among equal type values.
        sortItems(this.items);
        super.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // RecyclerView.SCROLL_STATE_IDLE is 0, the same value as AbsListView's idle state, so this
        // fires when the list stops scrolling.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            reportVisibleRooms();
        }
    }

    public void setItemActionListener(OnItemActionListener listener) {
        itemActionListener = listener;
    }

    public void setBanners(ArrayList<ResourceInfo> data) {
        // Null or empty data removes the banner row, and the banners field keeps its earlier
        // contents.
        if (data == null || data.isEmpty()) {
            // Remove all banner items
            removeItemsOfStreamType(0);

            notifyDataSetChanged();
        } else {
            banners.clear();
            banners.addAll(data);

            // The earlier banner row is dropped so only one exists; the new row carries the
            // caller's list itself, which getView compares with the banners copy.
            removeItemsOfStreamType(0);

            StreamInfo banner = new StreamInfo();
            banner.setIntValue(0);
            banner.setStreamType(0);
            banner.setObjectValue(data);

            items.add(banner);

            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前加载到什么位置了
     */
    @Override
    protected int getLoadedCount() {
        if (rooms == null) return 0;

        return rooms.size();
    }

    @Override
    protected int getTotalCount() {
        // Set only by updateRooms; stays 0 until its first non-empty call.
        return totalCount;
    }

    public void updateRooms(int totalCount, ArrayList<RoomNode> data, ArrayList<RoomNode> more) {
        // An empty or null list is treated as the end of the list, and totalCount and rooms keep
        // their earlier values.
        if (data == null || data.isEmpty()) {
            showEndOfList();
            return;
        }

        this.totalCount = totalCount;
        // rooms is replaced rather than extended, so data must hold every room to show, not just
        // the newest page.
        rooms.clear();
        rooms.addAll(data);

        removeRoomAndFooterItems();

        int dataSize = this.rooms.size();
        int partCount = voiceParts.size();
        for (int i = 0; i < dataSize; i++) {
            StreamInfo info = new StreamInfo();
            info.setIntValue(2);
            info.setStreamType(2);

            RoomNode roomNode = this.rooms.get(i);
            // 顺序排列
            int part = Math.round(i % partCount);
            info.setStreamSource(voiceParts.get(part));
            info.setObjectValue(roomNode);
            this.items.add(info);
        }

        // When more is given its size picks the footer: 25 items give the end footer, 40 or more
        // the loading footer.
        if (more != null) {
            if (more.size() < 40) {
                StreamInfo endInfo = new StreamInfo();
                endInfo.setIntValue(4);
                endInfo.setStreamType(4);
                items.add(endInfo);
            } else {
                StreamInfo loadingInfo = new StreamInfo();
                loadingInfo.setIntValue(3);
                loadingInfo.setStreamType(3);
                items.add(loadingInfo);
            }
        } else {
            // Without more, totalCount picks the footer: 100 total with 40 loaded adds loading, 40
            // with 40 adds end; the two conditions exclude each other, so exactly one footer is
            // added.
            if (this.totalCount > rooms.size()) {
                StreamInfo loadingInfo = new StreamInfo();
                loadingInfo.setIntValue(3);
                loadingInfo.setStreamType(3);
                items.add(loadingInfo);
            }

            if (this.totalCount <= rooms.size()) {
                StreamInfo endInfo = new StreamInfo();
                endInfo.setIntValue(4);
                endInfo.setStreamType(4);
                items.add(endInfo);
            }
        }

        notifyDataSetChanged();
        // Once the rows are in place, the rooms now on screen are reported shortly after layout.
        reportVisibleRoomsDelayed();
    }

    private void sortItems(List<StreamInfo> list) {
        // Ascending by intValue, so banner 0, quick entry 1, rooms 2, then footers 3 to 5;
        // returning 0 for equal types leaves ties in their existing order.
        Collections.sort(list, (o1, o2) -> {
            if (o1.getIntValue() == o2.getIntValue()) return 0;
            return o1.getIntValue() > o2.getIntValue() ? 1 : -1;
        });
    }

    private void bindVoicePart(VoicePartHolder holder, int position) {
        // Guards against a position that no longer maps to a row; non-room objects leave the view
        // unchanged.
        if (position < 0 || position >= items.size()) return;
        StreamInfo streamInfo = items.get(position);
        if (streamInfo == null) return;
        Object object = streamInfo.getObjectValue();
        if (object instanceof RoomNode) {
            RoomNode roomNode = (RoomNode) object;
            loadRoomImage(roomNode, holder.posterImage);
            int roomSource = roomNode.roomSource;
            // 标题
            holder.titleText.setText(getRoomTitle(roomNode));
            // 在线动画
            holder.onlineAnimation.setVisibility(roomNode.isOffline() ? View.GONE : View.VISIBLE);
            // 标签
            String label = roomNode.multiInteractRoomLabel;
            holder.labelImage.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(label)) {
                loadScaledBitmap(holder.labelImage, label);
            }

            VoicePartStyle style = streamInfo.streamSource;
            if (style != null) {
                // 背景
                holder.imageView.setImageDrawable(ResUtil.getDrawable2(style.backgroundRes));

                // Drawable left
                Drawable drawable = ResUtil.getDrawable2(style.memberIconRes);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size here or the member icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.countText.setCompoundDrawables(drawable, null, null, null);

                holder.countText.setTextColor(ResUtil.getColor2(style.textColorRes));
            }

            holder.nameText.setText(roomNode.roomName);

            holder.countText.setText(AppUtils.formatCompactNumber(roomNode.curMembers));

            // 是否视频房
            holder.videoView.setVisibility(roomSource == 23 ? View.VISIBLE : View.GONE);

            // 是否需要显示地理位置
            City city = City.getCityById(roomNode.cityId);
            // A cityId with no City, or one whose id is 0, hides the flag.
            if (city != null && city.id != 0) {
                holder.cityImage.setImageResource(AppUtils.getFlagResId(context, city.iso));
                holder.cityImage.setVisibility(View.VISIBLE);
            } else {
                holder.cityImage.setVisibility(View.GONE);
            }

            // 点击事件
            holder.partView.setOnClickListener(v -> {
                if (itemActionListener != null) {
                    itemActionListener.onRoomClicked(roomNode, position);
                }
            });

            // 周榜图标
            holder.weeklyImage.setVisibility(roomNode.roomIcon == 6 ? View.VISIBLE : View.GONE);
            // Visibility follows roomIcon == 6 while the image loads whenever weeklyIconUrl is
            // set, so a URL alone does not show the icon.
            if (!TextUtils.isEmpty(roomNode.weeklyIconUrl)) {
                GlideImageUtil.loadImage(context, roomNode.weeklyIconUrl, holder.weeklyImage);
            }

            // 角标
            if (!TextUtils.isEmpty(roomNode.sideLabelIcon)) {
                // sideLabelIcon takes priority; secondStarSideLabelIcon is used only when the
                // first is empty.
                holder.starImage.setVisibility(View.VISIBLE);
                loadScaledBitmap(holder.starImage, roomNode.sideLabelIcon);
            } else if (!TextUtils.isEmpty(roomNode.secondStarSideLabelIcon)) {
                // 第二个星秀
                holder.starImage.setVisibility(View.VISIBLE);
                loadScaledBitmap(holder.starImage, roomNode.secondStarSideLabelIcon);
            } else {
                holder.starImage.setVisibility(View.GONE);
            }
        }
    }

    private void loadScaledBitmap(ImageView imageView, String url) {
        // Skips the load when the context's activity is gone, since Glide refuses loads for a
        // destroyed activity.
        if (!AppUtils.isActivityAlive(context)) return;

        GlideHelper.getGlideRequests(context)
                .asBitmap()
                .load(url)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // 按17dp高度等比缩放
                        int height = AppUtils.dpToPxApp(17.0F);
                        // Width keeps the aspect ratio at a 17 dp height: at 3 px per dp the
                        // height is 51 px, so a 60×30 bitmap becomes 51 / 30 × 60 = 102 px wide;
                        // the float division keeps small ratios from truncating.
                        int width = (int) (((float) AppUtils.dpToPxApp(17.0F) / resource.getHeight()) * resource.getWidth());
                        Bitmap scaled = AppUtils.scaleBitmap(resource, width, height);
                        imageView.setImageBitmap(scaled);
                    }
                });
    }

    private String getRoomTitle(RoomNode roomNode) {
        if (roomNode == null) return null;
        int source = roomNode.roomSource;
        switch (source) {
            case 24:
                return ResUtil.getFormattedString(R.string.kk_room_title_for_24, roomNode.roomName);
            // 视频房
            case 23:
                return ResUtil.getFormattedString(R.string.kk_room_title_for_23, roomNode.roomName);
            case 27:
                return ResUtil.getString3(R.string.kk_room_title_for_27);
            case 30:
                return ResUtil.getString3(R.string.kk_room_title_for_30);
            case 31:
                return roomNode.roomTitle;
            default:
                return ResUtil.getFormattedString(R.string.kk_room_title_for_9, roomNode.roomName);
        }
    }

    protected void loadRoomImage(RoomNode room, ImageView imageView) {
        try {
            // A non-empty room_gif wins over the static image; both branches centre-crop over the
            // room placeholder.
            if (!TextUtils.isEmpty(room.room_gif)) {
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(room.room_gif)
                        .placeholder(DrawableUtil.getRoomPlaceholder())
                        .centerCrop()
                        .into(imageView);
            } else {
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(mode == 1 ? room.roomThumb_small : room.avatarBig)
                        .placeholder(DrawableUtil.getRoomPlaceholder())
                        .centerCrop()
                        .into(imageView);
            }
        } catch (Exception e) {
            // If starting the load throws, the placeholder is shown instead.
            e.printStackTrace();
            imageView.setImageDrawable(DrawableUtil.getRoomPlaceholder());
        }
    }

    static class BannerHolder {
        HomeBannerAView bannerView;

        BannerHolder(View view) {
            bannerView = view.findViewById(R.id.kk_home_page_banner_a);
            // Width is CommonConfig.minScreenHeight and height keeps a 720:190 ratio, e.g. 1080 ×
            // 190 / 720 = 285 px, multiplying first so integer division loses less; the layout
            // params must be RelativeLayout params or the cast fails.
            int bannerWidth = CommonConfig.minScreenHeight;
            int bannerHeight = bannerWidth * 190 / 720;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
            layoutParams.height = bannerHeight;
            layoutParams.width = bannerWidth;
            bannerView.setLayoutParams(layoutParams);
        }
    }

    static class QuickEntryHolder {
        QuickEntryAdapter adapter;
        LinearLayoutManager layoutManager;
        RecyclerView recyclerView;

        QuickEntryHolder(View view, List<QuickEntryBean> quickEntries) {
            recyclerView = view.findViewById(R.id.kk_item_quick_entry_recycler);
            layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new QuickEntryAdapter();
            recyclerView.setAdapter(adapter);

            // Offsets depend only on how many entries there are and are the same for every cell.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (quickEntries == null || quickEntries.isEmpty()) {
                        return;
                    }
                    int size = quickEntries.size();
                    switch (size) {
                        case 1:
                        case 2:
                        case 3:
                            // One to three entries each get a 15 dp left gap.
                            outRect.left = AppUtils.dpToPxApp(15.0F);
                            break;
                        case 4:
                            // With four entries, each 90 dp cell gets equal side gaps so four
                            // cells fill the width: at 1440 px and 3 px per dp, (360 − 270) / 2 =
                            // 45 px per side.
                            outRect.left = (CommonConfig.minScreenHeight / 4 - AppUtils.dpToPxApp(90.0F)) / 2;
                            outRect.right = (CommonConfig.minScreenHeight / 4 - AppUtils.dpToPxApp(90.0F)) / 2;
                            break;
                        default:
                            // With five or more the width is split by 4.5, so about four and a
                            // half cells span it: (1440 / 4.5 − 270) / 2 = 25 px per side; a
                            // narrow width makes these offsets negative.
                            outRect.left = (int) (CommonConfig.minScreenHeight / 4.5 - AppUtils.dpToPxApp(90.0F)) / 2;
                            outRect.right = (int) (CommonConfig.minScreenHeight / 4.5 - AppUtils.dpToPxApp(90.0F)) / 2;
                            break;
                    }
                }
            });
        }
    }

    static class VoicePartHolder {
        View rootView, partView;
        ImageView imageView;
        View posterCard;
        ImageView posterImage;
        TextView titleText;
        ImageView labelImage;
        ImageView starImage;
        TextView nameText;
        LottieAnimationView onlineAnimation;
        TextView countText;
        View videoView;
        ImageView cityImage;
        ImageView weeklyImage;
        int screenWidth;

        VoicePartHolder(View view) {
            partView = view.findViewById(R.id.kk_voice_part_view);
            rootView = view.findViewById(R.id.kk_voice_part_root);
            posterImage = view.findViewById(R.id.kk_voice_part_poster);
            posterCard = view.findViewById(R.id.kk_voice_part_poster_card);
            titleText = view.findViewById(R.id.kk_voice_part_title);
            labelImage = view.findViewById(R.id.kk_voice_part_label);
            starImage = view.findViewById(R.id.kk_voice_part_star);
            nameText = view.findViewById(R.id.kk_voice_part_name);
            onlineAnimation = view.findViewById(R.id.kk_voice_part_online);
            countText = view.findViewById(R.id.kk_voice_part_count);
            videoView = view.findViewById(R.id.kk_voice_part_video);
            cityImage = view.findViewById(R.id.kk_voice_part_city);
            weeklyImage = view.findViewById(R.id.kk_voice_part_weekly);
            imageView = view.findViewById(R.id.kk_voice_part_image);

            screenWidth = AppUtils.getScreenWidth(view.getContext());
            // Row height is the screen width divided by a fixed ratio, e.g. 1080 / 3.5096… gives
            // 307 px; the poster card then gets that same width, so it is square.
            int height = (int) (screenWidth / 3.5096153846153846);

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = height;
            rootView.setLayoutParams(layoutParams);

            int size = height;
            ViewGroup.LayoutParams params = posterCard.getLayoutParams();
            params.width = size;
            posterCard.setLayoutParams(params);
        }
    }

    static class LoadingHolder {
        View loadingView;

        public LoadingHolder(View view) {
            loadingView = view.findViewById(R.id.load_more_loading_view);
        }
    }

    static class LoadEndHolder {
        View loadEndView;

        public LoadEndHolder(View view) {
            loadEndView = view.findViewById(R.id.load_more_load_end_view);
        }
    }

    static class LoadFailHolder {
        View loadFailView;

        public LoadFailHolder(View view) {
            loadFailView = view.findViewById(R.id.load_more_load_fail_view);
        }
    }

    public interface OnItemActionListener {
        /**
         * position is the adapter position captured when the row was last bound.
         */
        void onRoomClicked(RoomNode roomNode, int position);

        /**
         * position is the banner row's adapter position captured at bind time.
         */
        void onBannerClicked(ResourceInfo banner, int position);

        /**
         * loadedCount is the number of rooms currently in the list.
         */
        void onMoreClicked(int loadedCount);

        /**
         * position is the index within the quick-entry strip, where 0 is the synthetic all entry.
         */
        void onQuickEntryClicked(int position, QuickEntryBean quickEntryBean);
    }
}
