/*
 * Builds the ListView feed for the home recommend page. On top of the rows the base
 * HomeListAdapter draws, it adds three row kinds: a banner carousel (type 6), a titled horizontal
 * strip of room cards (type 7), and a title row with an SVGA animation (type 8). Each add method
 * replaces any existing row of its type with a fresh StreamInfo: streamType marks the kind, the
 * object value carries the list, and the streamUrl slot carries the title; getView reads these
 * slots back. getView lets the base adapter build the row first and handles these types only when
 * it returns null. sortItems puts a type 0 row ahead of the 6, 7 and 8 rows, which follow in that
 * order ahead of other types, and clicks go to an optional RecommendListener.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.homeFrag.widget.HomeTitleView;
import com.galmeto.meshow.room.struct.StreamInfo;
import com.galmeto.meshow.widget.banner.HomeBannerBView;
import com.galmeto.meshow.widget.banner.HomeBannerCView;
import com.galmeto.sktv.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页推荐页的数据适配器。
 * */
public class HomeRecommendAdapter extends HomeListAdapter {
    private static final String TAG = HomeRecommendAdapter.class.getSimpleName();

    /**
     * The adapter's own copy of the banner data. The banner row's object value points at this same
     * list and getView reads banners from this field, so addBanners refills it in place rather
     * than replacing it.
     */
    private List<ResourceInfo> banners = new ArrayList<>();
    /**
     * Selects the banner widget: 1 picks HomeBannerBView and any other value picks
     * HomeBannerCView. It is updated only when addBanners gets a non-empty list.
     */
    private int bannerStyle;

    public HomeRecommendAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    /**
     * Optional receiver for every click in the three custom rows. Each handler checks it for null
     * at click time, so it can be set after rows are already bound.
     */
    private RecommendListener listener;

    public void setPageListener(RecommendListener listener) {
        this.listener = listener;
    }

    public void setShowEmpty(boolean showEmpty) {

    }

    @Override
    protected int[] getSupportedViewTypes() {
        return new int[] {
                2
        };
    }

    /**
     * ListView needs every getItemViewType result to lie in 0..count-1, so 9 covers the custom
     * types up to 8.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * A non-null view from the base adapter means it handled the row. Otherwise the row type picks
     * one of three holder patterns, and each inflates its layout once and caches the holder in the
     * view tag for recycled rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }

        int type = getItemViewType(position);
        switch (type) {
            // Banner
            case 6: {
                BannerViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_home_new_banner, parent, false);
                    holder = new BannerViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (BannerViewHolder) convertView.getTag();
                }

                // A recycled banner row may hold either banner widget, so the container is emptied
                // and only the style-matched widget is added back. Both widgets live in the holder
                // for its whole lifetime.
                holder.container.removeAllViews();
                if (bannerStyle == 1) {
                    holder.container.addView(holder.bannerBView);
                    holder.bannerBView.setNewData(banners);
                    // The callback is rebound on every bind and casts the clicked item to
                    // ResourceInfo, which matches the list handed to setNewData.
                    holder.bannerBView.setBannerClickCallback(item -> {
                        if(listener != null) listener.onBannerClick((ResourceInfo) item);
                    });
                } else {
                    holder.container.addView(holder.bannerCView);
                    holder.bannerCView.setNewData(banners);
                    holder.bannerCView.setBannerClickCallback(item -> {
                        if(listener != null) listener.onBannerClick((ResourceInfo) item);
                    });
                }
                break;
            }

            case 7: {
                OfficialViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_home_recommend_official, parent, false);
                    holder = new OfficialViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (OfficialViewHolder) convertView.getTag();
                }

                // The row's StreamInfo as addRecommendList built it: room nodes in the object
                // value, title in the streamUrl slot. A null entry breaks out and leaves whatever
                // the recycled view last showed.
                StreamInfo info = feedItems.get(position);
                if (info == null) { break; }

                List<RoomNode> nodes = (List<RoomNode>) info.getObjectValue();

                String title = info.getStreamUrl();
                if (!TextUtils.isEmpty(title)) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(title);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                if (nodes == null) { break; }

                // The more card shows only when there are at least 8 rooms: 7 nodes hide it and 8
                // show it.
                holder.moreView.setVisibility(nodes.size() < 8 ? View.GONE : View.VISIBLE);
                holder.officialAdapter.setNewData(nodes);
                // holder is assigned in two branches, so it is not effectively final; this copy
                // lets the lambda reach the inner adapter.
                OfficialViewHolder officialHolder = holder;
                holder.officialAdapter.setOnItemClickListener((adapter, view1, position1) -> {
                    if(listener != null) {
                        RoomNode node = officialHolder.officialAdapter.getItem(position1);
                        listener.onItemClick(position1, node);
                    }
                });
                holder.moreView.setOnClickListener(v -> { if(listener != null) listener.onMoreClick(); });
                // The more card and the inner root both send onMoreClick, so a tap outside the
                // room cards acts like the more card.
                holder.rootView.setOnClickListener(v -> { if(listener != null) listener.onMoreClick(); });
                break;
            }

            case 8: {
                TitleViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_home_recommend_title, parent, false);
                    holder = new TitleViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TitleViewHolder) convertView.getTag();
                }

                // These click handlers are set before the data check, so they are attached even
                // when the row's StreamInfo is null.
                holder.svgaView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTitleClick();
                    }
                });

                TitleViewHolder titleHolder = holder;
                holder.hideView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onHideClick(titleHolder.hideView, titleHolder.svgaView);
                    }
                });

                // The title text comes from the streamUrl slot that addTitle set; an empty value
                // hides the title view.
                StreamInfo info = feedItems.get(position);
                if (info == null) { break; }

                String title = info.getStreamUrl();
                if (!TextUtils.isEmpty(title)) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(title);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
                break;
            }

            // Types that neither the base adapter nor this class builds produce a null view.
            default:
                return null;
        }

        return convertView;
    }

    /**
     * @param banners Banner数据
     * @param type 1：HomeBannerBView样式，其他：HomeBannerCView样式
     * */
    public void addBanners(List<ResourceInfo> banners, int type) {
        // A null or empty list removes the banner row and keeps the previous bannerStyle and data.
        // Otherwise the data is copied into the field, and rows of type 6 are removed before the
        // new one is appended, so repeated calls replace the row rather than stack it.
        if (banners == null || banners.isEmpty()) {
            removeItemsOfType(6);
            notifyDataSetChanged();
            return;
        }

        bannerStyle = type;
        this.banners.clear();
        this.banners.addAll(banners);

        // 添加自定义类型 6
        removeItemsOfType(6);
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.setIntValue(6);
        streamInfo.setStreamType(6);
        // Points at the adapter's own list, not the caller's, so a later addBanners changes this
        // row's data in place.
        streamInfo.setObjectValue(this.banners);
        feedItems.add(streamInfo);

        notifyDataSetChanged();
    }

    /**
     * Uses the same remove-or-replace pattern as addBanners for the type 7 room strip. The
     * caller's list is stored as is, and the title rides in the streamUrl slot, which getView
     * reads as display text.
     */
    public void addRecommendList(List<RoomNode> roomNodes, String title) {
        if (roomNodes == null || roomNodes.isEmpty()) {
            removeItemsOfType(7);
            notifyDataSetChanged();
            return;
        }

        // add item type 7
        removeItemsOfType(7);
        StreamInfo itemInfo = new StreamInfo();
        itemInfo.setIntValue(7);
        itemInfo.setStreamType(7);
        itemInfo.setObjectValue(roomNodes);
        itemInfo.setStreamUrl(title);
        feedItems.add(itemInfo);

        notifyDataSetChanged();
    }

    /**
     * A type 8 row carries no object value, only the title text; an empty title removes the row.
     */
    public void addTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            removeItemsOfType(8);
            notifyDataSetChanged();
            return;
        }

        // add item type 8
        removeItemsOfType(8);
        StreamInfo itemInfo = new StreamInfo();
        itemInfo.setIntValue(8);
        itemInfo.setStreamType(8);
        itemInfo.setStreamUrl(title);
        feedItems.add(itemInfo);

        notifyDataSetChanged();
    }

    @Override
    public void sortItems(List<StreamInfo> items) {
        // Type 0 sorts before 6, 7 and 8. Those three sort before any other type and, among
        // themselves, 6 then 7 then 8; all other pairs compare by type difference. For example,
        // types [3, 8, 0, 6, 7] become [0, 6, 7, 8, 3].
        Collections.sort(items, (o1, o2) -> {
            if (o1.getStreamType() == 6) {
                if (o2.getStreamType() == 0) { return 1; }
                else { return -1; }
            }

            if (o2.getStreamType() == 6) {
                if (o1.getStreamType() == 0) { return -1; }
                else { return 1; }
            }

            if (o1.getStreamType() == 7) {
                if (o2.getStreamType() == 0) {
                    return 1;
                } else {
                    return -1;
                }
            }

            if (o2.getStreamType() == 7) {
                if (o1.getStreamType() == 0) {
                    return -1;
                } else {
                    return 1;
                }
            }

            if (o1.getStreamType() == 8) {
                if (o2.getStreamType() == 0) {
                    return 1;
                } else {
                    return -1;
                }
            }

            if (o2.getStreamType() == 8) {
                if (o1.getStreamType() == 0) {
                    return -1;
                } else {
                    return 1;
                }
            }

            return o1.getStreamType() - o2.getStreamType();
        });
    }

    /**
     * Holds both banner widgets, created in code rather than inflated, plus the container that
     * shows one of them at a time.
     */
    static class BannerViewHolder {
        RelativeLayout container;
        HomeBannerBView bannerBView;
        HomeBannerCView bannerCView;

        BannerViewHolder(View rootView) {
            container = rootView.findViewById(R.id.kk_home_page_banner_view);
            bannerBView = new HomeBannerBView(rootView.getContext());
            bannerCView = new HomeBannerCView(rootView.getContext());
        }
    }

    static class OfficialViewHolder {
        private HomeTitleView titleView;
        private RecyclerView recyclerView;
        private RecommendOfficialAdapter officialAdapter;
        private View moreView;
        private View rootView;

        /**
         * Sets up the horizontal room list and appends a fixed-width more card as its footer, so
         * the card follows the last room.
         */
        OfficialViewHolder(View rootView) {
            this.titleView = rootView.findViewById(R.id.kk_home_recommend_official_title);
            rootView.findViewById(R.id.kk_home_recommend_official_arrow);
            this.recyclerView = rootView.findViewById(R.id.kk_home_recommend_official_rv);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
            officialAdapter = new RecommendOfficialAdapter();
            this.recyclerView.setAdapter(officialAdapter);

            // Add more view
            moreView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.kk_item_recommend_official_more, null);
            // The footer is inflated without a parent, so it needs explicit params: 91dp wide and
            // -1 (match parent) tall.
            moreView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPxApp(91f), -1));
            officialAdapter.addFooterView(moreView, -1, 0);
            // rootView here is the layout's inner root found by id, not the row view passed to the
            // constructor.
            this.rootView = rootView.findViewById(R.id.kk_home_recommend_official_root);
        }
    }

    static class TitleViewHolder {
        private HomeTitleView title;
        private SVGAImageView svgaView;
        private SVGAParser svgaLoader;
        private ImageView hideView;

        /**
         * Each holder decodes the entrance SVGA asset once, when its row view is first inflated.
         */
        TitleViewHolder(View rootView) {
            this.title = rootView.findViewById(R.id.kk_home_recommend_title);
            this.svgaView = rootView.findViewById(R.id.kk_home_recommend_svga);
            this.svgaLoader = new SVGAParser(rootView.getContext());
            this.hideView = rootView.findViewById(R.id.kk_home_recommend_svga_hide);

            // Plays the animation once and keeps its last frame on screen after it stops.
            svgaView.setLoops(1);
            svgaView.setClearsAfterStop(false);
            svgaLoader.decodeFromAssets("kktv/kk_skill_entrance.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // If the view is already playing when decoding completes, the new result is
                    // dropped rather than restarting the animation.
                    if (svgaView.isAnimating()) {
                        // already animating
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    // A decode failure is only logged, and the view is left without a drawable.
                    DebugLog.verbose(TAG, "decodeFromAssets onError");
                }
            });
        }

    }

    /**
     * Callbacks for the custom rows. onHideClick receives both the hide button and the SVGA view
     * so the caller can change them directly.
     */
    public interface RecommendListener {
        void onMoreClick();

        void onHideClick(ImageView hideView, SVGAImageView svgaView);

        void onBannerClick(ResourceInfo resourceInfo);

        void onItemClick(int position, RoomNode node);

        void onTitleClick();
    }
}
