/*
 * Builds the discovery tab's ListView rows on top of HomeListAdapter. Rows the base class renders
 * are returned unchanged. The rest are one banner row of type 6 and one video grid row of type 7.
 * addBannerSection and addVideoSection replace the single StreamInfo row of their type in
 * feedItems, keep the section data in fields or in the row's object value, and call
 * notifyDataSetChanged so that getView rebuilds the rows. Taps in the banner and the video grid
 * are forwarded to the DiscoveryItemListener set through setPageListener, and each video bind
 * pushes selectedIndex into the grid's adapter.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.main.homeFrag.widget.HomeTitleView;
import com.galmeto.meshow.room.struct.StreamInfo;
import com.galmeto.meshow.widget.banner.HomeBannerBView;
import com.galmeto.meshow.widget.banner.HomeBannerCView;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Discovery list adapter. Banner (type 6) and video (type 7) sections are StreamInfo rows in
 * feedItems, and only those two types are built in getView.
 */
public class HomeDiscoveryAdapter extends HomeListAdapter {
    /**
     * Receives taps forwarded from the section rows: onVideoItemClick gets the position inside the
     * video grid, and onBannerItemClick gets the ListView position of the banner row.
     */
    public interface DiscoveryItemListener {
        void onVideoItemClick(int position, DynamicVideoRecommendList.DynamicVideoList item);
        void onBannerItemClick(int position, ResourceInfo resItem);
    }
    /**
     * Handed to CoolVideoAdapter whenever a video row is bound, so a change shows only after the
     * list redraws that row.
     */
    private int selectedIndex;

    /**
     * A value of 1 selects HomeBannerBView with a click callback, and any other value selects
     * HomeBannerCView. Set by addBannerSection.
     */
    private int bannerStyle;
    /**
     * One list instance shared with the type 6 row's object value; addBannerSection refills it in
     * place instead of replacing it.
     */
    private List<ResourceInfo> bannerList = new ArrayList<>();
    /**
     * Replaced by a fresh copy on each non-empty addVideoSection, so adding or removing items in
     * the caller's list afterwards does not change the row.
     */
    private List<DynamicVideoRecommendList.DynamicVideoList> videoList = new ArrayList<>();

    private DiscoveryItemListener itemListener;

    public HomeDiscoveryAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    public void setPageListener(DiscoveryItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The base adapter gets first try. A non-null view means it handles this position, so only
        // rows it declines reach the switch below.
        View pageView = super.getView(position, view, viewGroup);
        if (pageView != null) {
            return pageView;
        }
        switch (getItemViewType(position)) {
            case 6: {
                BannerViewHolder bannerHolder;
                // A new row creates its holder once and stores it as the tag. Recycled rows reuse
                // it, so the banner views and the grid adapter survive across binds.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.kk_item_home_new_banner, viewGroup, false);
                    bannerHolder = new BannerViewHolder(view);
                    view.setTag(bannerHolder);
                } else {
                    bannerHolder = (BannerViewHolder) view.getTag();
                }
                RelativeLayout layout = bannerHolder.container;
                // Both banner views live in the holder, so the container is emptied before the
                // view for the current style is added. Without this, a recycled row could hold
                // both.
                layout.removeAllViews();
                if (bannerStyle == 1) {
                    layout.addView(bannerHolder.bannerViewB);
                    bannerHolder.bannerViewB.setNewData(bannerList);
                    // The callback captures this bind's position and ignores beans that are not
                    // ResourceInfo.
                    bannerHolder.bannerViewB.setBannerClickCallback(bean -> {
                        if (bean instanceof ResourceInfo) {
                            ObjectUtils.ifNotEmpty(itemListener, listener -> itemListener.onBannerItemClick(position, (ResourceInfo) bean));
                        }
                    });
                } else {
                    layout.addView(bannerHolder.bannerViewC);
                    bannerHolder.bannerViewC.setNewData(bannerList);
                }
                return view;
            }
            case 7: {
                DiscoveryVideoViewHolder videoHolder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.kk_item_home_discovery_video, viewGroup, false);
                    videoHolder = new DiscoveryVideoViewHolder(view);
                    view.setTag(videoHolder);
                } else {
                    videoHolder = (DiscoveryVideoViewHolder) view.getTag();
                }
                // The row's object value carries the video list, and its streamUrl carries the
                // section title, both set by addVideoSection.
                StreamInfo item = feedItems.get(position);
                // A missing row, a missing list and an empty list each switch the row to its empty
                // view and skip binding the grid.
                if (null == item) {
                    videoHolder.videoRecyclerView.setVisibility(View.GONE);
                    videoHolder.emptyView.setVisibility(View.VISIBLE);
                    return view;
                }
                Object obj = item.getObjectValue();
                if (null == obj) {
                    videoHolder.videoRecyclerView.setVisibility(View.GONE);
                    videoHolder.emptyView.setVisibility(View.VISIBLE);
                    return view;
                }
                //noinspection rawtypes
                List data = (List) obj;
                if (data.isEmpty()) {
                    videoHolder.videoRecyclerView.setVisibility(View.GONE);
                    videoHolder.emptyView.setVisibility(View.VISIBLE);
                    return view;
                }
                videoHolder.videoRecyclerView.setVisibility(View.VISIBLE);
                videoHolder.emptyView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getStreamUrl())) {
                    videoHolder.titleView.setVisibility(View.VISIBLE);
                    videoHolder.titleView.setText(item.getStreamUrl());
                } else {
                    videoHolder.titleView.setVisibility(View.GONE);
                }
                // List.equals compares element by element, so rebinding the same videos leaves the
                // grid data alone and refreshes only when the selection differs. For example, the
                // same list with selectedIndex 2 while the grid holds 0 sets 2 and calls
                // notifyDataSetChanged.
                if (data.equals(videoHolder.adapter.getData())) {
                    if (videoHolder.adapter.getSelectedPosition() != selectedIndex) {
                        videoHolder.adapter.setSelectedPosition(selectedIndex);
                        videoHolder.adapter.notifyDataSetChanged();
                    }
                    return view;
                }

                // The selection is set before the new data so that both are in place when the grid
                // redraws.
                videoHolder.adapter.setSelectedPosition(selectedIndex);
                videoHolder.adapter.setNewData(data);
                // The listener is set again on every data change. It reads the tapped item back
                // from the grid adapter and reports the grid position, not the ListView position.
                videoHolder.adapter.setOnItemClickListener((adapter, itemView, pos) -> {
                    if (itemListener != null) {
                        DynamicVideoRecommendList.DynamicVideoList vItem = (DynamicVideoRecommendList.DynamicVideoList) adapter.getItem(pos);
                        itemListener.onVideoItemClick(pos, vItem);
                    }
                });
                return view;
            }
        }
        // Types other than 6 and 7 that the base class did not render get no view.
        return null;
    }

    /**
     * Only stores the index; a bound video row picks it up when the list next rebinds it, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void addVideoSection(List<DynamicVideoRecommendList.DynamicVideoList> result, String title) {
        // A null or empty result drops the video row entirely, so the empty view is not reached
        // through this method.
        if (result == null || result.isEmpty()) {
            removeItemsOfType(7);
            notifyDataSetChanged();
            return;
        }
        videoList = new ArrayList<>(result);

        // Removing before adding means repeated calls replace the row instead of stacking copies.
        removeItemsOfType(7);
        StreamInfo traitInfo = new StreamInfo();
        traitInfo.setStreamType(7);
        traitInfo.setIntValue(7);
        traitInfo.setObjectValue(videoList);
        // streamUrl holds the section title here; getView shows it above the grid only when it is
        // non-empty.
        traitInfo.setStreamUrl(title);
        feedItems.add(traitInfo);
        notifyDataSetChanged();
    }

    public void addBannerSection(List<ResourceInfo> result, int style) {
        // Follows the same replace-or-remove pattern as addVideoSection: a null or empty result
        // removes the banner row.
        if (result == null || result.isEmpty()) {
            removeItemsOfType(6);
            notifyDataSetChanged();
            return;
        }
        // Style and items live in fields rather than in the row, so getView reads bannerStyle and
        // bannerList for every banner row it binds.
        bannerStyle = style;
        bannerList.clear();
        bannerList.addAll(result);

        removeItemsOfType(6);
        StreamInfo traitInfo = new StreamInfo();
        traitInfo.setStreamType(6);
        traitInfo.setIntValue(6);
        traitInfo.setObjectValue(bannerList);
        feedItems.add(traitInfo);
        notifyDataSetChanged();
    }

    @Override
    protected int[] getSupportedViewTypes() {
        return new int[]{2};
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each view type to be below this count, so types 6 and 7 need a count
        // of at least 8.
        return 8;
    }

    @Override
    public void sortItems(List<StreamInfo> items) {
        // 横幅和视频排在类型 0 之后、其余类型之前
        Collections.sort(items, (left, right) -> {
            // Type 0 sorts first, then 6, then 7, then the rest by ascending type. For example,
            // types 3, 7, 0, 6 sort to 0, 6, 7, 3.
            if (left.getStreamType() == 6) {
                if (right.getStreamType() == 0) {
                    return 1;
                }
                return -1;
            } else if (right.getStreamType() == 6) {
                if (left.getStreamType() == 0) {
                    return -1;
                }
                return 1;
            } else if (left.getStreamType() == 7) {
                if (right.getStreamType() == 0) {
                    return 1;
                }
                return -1;
            } else if (right.getStreamType() == 7) {
                if (left.getStreamType() == 0) {
                    return -1;
                }
                return 1;
            }
            return left.getStreamType() - right.getStreamType();
        });
    }

    /**
     * Holds one row's title, empty view and three-column grid, whose CoolVideoAdapter lives as
     * long as the row view does.
     */
    static class DiscoveryVideoViewHolder {
        HomeTitleView titleView;
        View emptyView;
        RecyclerView videoRecyclerView;
        CoolVideoAdapter adapter;

        DiscoveryVideoViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.kk_home_discovery_video_title);
            emptyView = rootView.findViewById(R.id.kk_home_discovery_video_empty);
            videoRecyclerView = rootView.findViewById(R.id.kk_home_discovery_video_rv);
            // Nested scrolling is turned off so that the grid inside the ListView row does not run
            // its own nested scroll.
            videoRecyclerView.setNestedScrollingEnabled(false);
            videoRecyclerView.setHasFixedSize(true);
            videoRecyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 3));
            adapter = new CoolVideoAdapter();
            videoRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Creates both banner views up front; getView attaches only one of them to the container per
     * bind.
     */
    static class BannerViewHolder {
        RelativeLayout container;
        HomeBannerBView bannerViewB;
        HomeBannerCView bannerViewC;

        BannerViewHolder(View rootView) {
            container = rootView.findViewById(R.id.kk_home_page_banner_view);
            bannerViewB = new HomeBannerBView(rootView.getContext());
            bannerViewC = new HomeBannerCView(rootView.getContext());
        }
    }
}
