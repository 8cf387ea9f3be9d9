/*
 * Shows the recommend channel's list (banners, a featured recommend block with a title, tags and a
 * paged room list) through a HomeRecommendAdapter, with a RecommendModel presenter doing the
 * loading. onViewReady wires the adapter listeners in initView, then loadData requests titles, the
 * featured block for titleId and the first room page. The show methods feed presenter results into
 * the adapter. Room clicks from both the featured block and the main list go through playRoom,
 * which enters a live room, opens a profile, or plays the user's video in a lazily built
 * DynamicVideoDetail when setVideoMode has turned video on.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.main.home.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.HomeRecommendAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.PopularView;
import com.galmeto.meshow.main.homeFrag.m.RecommendModel;
import com.galmeto.meshow.main.skill.SkillStatusActivity;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.sktv.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐频道fragment 列表结构:
 * banner、推荐主播、标签列表与主播列表
 */

public class RecommendChannelFragment extends BaseHomeSonFragment<RecommendModel> implements PopularView {

    /**
     * Recommend title id: it selects the featured block in loadFeatured and is handed to
     * OfficialRecActivity by the "more" click.
     */
    private int titleId;
    private int viewMode;

    private ListView listView;
    private HomeRecommendAdapter adapter;

    /**
     * Changed only by setVideoMode and false until it is called, so by default non-live rooms open
     * a profile.
     */
    private boolean videoEnabled;
    /**
     * Built on first use in playRoom and set back to null by its dismiss callback, so each later
     * video click after a dismiss builds a new player.
     */
    private DynamicVideoDetail videoPlayer;
    /**
     * Source handed to each new video player. It reports not prepared, no player and position 0,
     * so the player cannot take over an already running playback.
     */
    private VideoPlaybackSource videoSource = new VideoPlaybackSource() {
        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return null;
        }

        @Override
        public long getPosition() {
            return 0L;
        }
    };


    /**
     * channelId and recommendTitleId are stored in both the Bundle and the fields; viewMode is
     * kept only in its field and is passed on to the adapter.
     */
    public static BaseHomeSonFragment newInstance(int channelId, int recommendTitleId, int viewMode) {
        Bundle args = new Bundle();
        args.putInt("key_chanel", channelId);
        args.putInt("recommendTitleId", recommendTitleId);
        RecommendChannelFragment fragment = new RecommendChannelFragment();
        fragment.channelId = channelId;
        fragment.titleId = recommendTitleId;
        fragment.viewMode = viewMode;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    private void initView() {
        // The list and adapter are kept both in locals and in the fields, which the listeners and
        // show methods read later.
        ListView channelList = (ListView) findChildView(R.id.channel_list_view);
        this.listView = channelList;
        attachScrollListener(channelList);
        HomeRecommendAdapter recommendAdapter = new HomeRecommendAdapter(getContext(), channelList);
        this.adapter = recommendAdapter;
        recommendAdapter.setCategoryId(channelId);
        adapter.setViewMode(viewMode);
        // Two setPageListener overloads follow: the cast lambda handles load-more paging with
        // loadMore true, and the RecommendListener handles clicks inside the featured block.
        listView.setAdapter(adapter);
        // 加载更多
        adapter.setPageListener((LoadMoreAdapter.OnPageRequestListener) page ->
                ((RecommendModel) getPresenter()).loadRooms(channelId, true, page));
        // 推荐区点击处理
        adapter.setPageListener(new HomeRecommendAdapter.RecommendListener() {
            @Override
            public void onBannerClick(ResourceInfo info) {
                if (info == null) {
                    return;
                }
                if (!AppUtils.isWebUrl(info.icon)) return;
                // The empty check feeds an empty string to the statistic; a null icon has already
                // returned at the web-URL check.
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", info.id,
                        TextUtils.isEmpty(info.icon) ? "" : info.icon);
                // size 1 opens the URL in an external viewer and stops. A failed launch is printed
                // only, and the in-app web view is not used.
                if (info.size == 1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                Intent intent = new Intent(getContext(), ActionWebview.class);
                intent.putExtra("url", info.icon);
                // Channel 651 shows the banner's url field as the title; every other channel uses
                // the fixed notice string.
                boolean notice = channelId == 651;
                if (notice) {
                    intent.putExtra("title", info.url);
                } else {
                    intent.putExtra("title", ResUtil.getString(R.string.activity_notify));
                }

                intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", info.url);
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", info.path);
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", info.md5);
                intent.putExtra("inActivityFrom", 0);
                intent.putExtra("enterFrom", AppUtils.buildChannelAction("" + channelId, "banner"));
                startActivity(intent);
            }

            @Override
            public void onTitleClick() {
                StatisticsReporter.insertRemark("71" + channelId, "apply_click");
                startActivity(new Intent(getContext(), SkillStatusActivity.class));
            }

            @Override
            public void onMoreClick() {
                // Passes titleId and channelId under the same keys newInstance puts in its Bundle.
                Intent intentRec = new Intent(getContext(), OfficialRecActivity.class);
                intentRec.putExtra("recommendTitleId", titleId);
                intentRec.putExtra("key_chanel", channelId);
                startActivity(intentRec);
            }

            @Override
            public void onHideClick(ImageView hideIcon, SVGAImageView svga) {
                // Hides the empty state and the icon, and stops the SVGA animation and clears its
                // drawable so the frame does not stay visible.
                adapter.setShowEmpty(false);
                hideIcon.setVisibility(View.GONE);
                svga.stopAnimation();
                svga.setImageDrawable(null);
            }

            @Override
            public void onItemClick(int position, RoomNode room) {
                if (room == null) {
                    return;
                }
                // Featured-block clicks use the same routing as list clicks but record a different
                // statistic, with position and roomId.
                playRoom(room, position);
                StatisticsReporter.insertRemark("71" + channelId, "recommend_click", "pos", String.valueOf(position), "roomId", String.valueOf(room.roomId));
            }
        });


        // 列表主播点击
        adapter.setOnItemClickListener((room, position) -> {
            if (room == null) {
                return;
            }
            // When the inherited check handles the click, no room or profile is opened and nothing
            // is recorded.
            if (checkGoProgramDynamicVideo(room, position)) {
                return;
            }
            playRoom(room, position);
            StatisticsReporter.insert2RoomRemark(getContext(), "71" + channelId,
                    "94", room.roomId, channelId + "",
                    String.valueOf(position));
        });

        // The same flow as onBannerClick, but with no empty check on icon for the statistic.
        adapter.setAdClickListener(data -> {
            if (data == null) {
                return;
            }
            if (data instanceof ResourceInfo) {
                ResourceInfo info = (ResourceInfo) data;
                if (!AppUtils.isWebUrl(info.icon)) return;
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", info.id,
                        info.icon);
                if (info.size == 1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                Intent intent = new Intent(getContext(), ActionWebview.class);
                intent.putExtra("url", info.icon);
                boolean notice = channelId == 651;
                if (notice) {
                    intent.putExtra("title", info.url);
                } else {
                    intent.putExtra("title", ResUtil.getString(R.string.activity_notify));
                }

                intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", info.url);
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", info.path);
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", info.md5);
                intent.putExtra("inActivityFrom", 0);
                intent.putExtra("enterFrom", AppUtils.buildChannelAction("" + channelId, "banner"));
                startActivity(intent);
            }
        });



    }

    /**
     * Routing: playState not 0 enters the room; playState 0 without video mode or without
     * videoShowInfo opens the profile; otherwise the video plays. For example, with video mode on,
     * an offline user who has videoShowInfo gets the video player.
     */
    private void playRoom(RoomNode room, int position) {
        if (room == null) {
            return;
        }
        if (room.playState != 0) {
            // The static logLevel and pageIndex are set before entering, so the room list starts
            // at the clicked position.
            CommonConfig.logLevel = 14;
            RoomListSource.pageIndex = position;
            AppUtils.enterRoomNode(getContext(), room);
            return;
        }

        if (!videoEnabled || room.videoShowInfo == null) {
            AppUtils.openUserProfile(getContext(), room.userId, "71" + channelId);
            return;
        }

        if (videoPlayer == null) {
            videoPlayer = new DynamicVideoDetail(getContext(), videoSource);
            // Clearing the field on dismiss lets the next click build a fresh player instead of
            // reusing a closed one.
            videoPlayer.setDismissCallback(() -> videoPlayer = null);
        }

        if (videoPlayer != null) {
            ArrayList videos = new ArrayList<>();
            // The list holds just this room's video, which is also the start item, at time 0.
            videos.add(room.videoShowInfo);

            videoPlayer.setUserId(room.userId);
            videoPlayer.setDynamicFrom(7);
            videoPlayer.setLoadOffset(0);
            videoPlayer.setFromPageId("71" + channelId).showDetail(videos, room.videoShowInfo, 0L).show();
            // Set after show(), so it applies to the player that is already showing.
            videoPlayer.setAutoLoadAll(true);
        }
    }

    private void requestData() {
        getPresenter().loadTitles(channelId);
    }


    @Override
    public void handleLoadResult(boolean success) {
        if (adapter != null) {
            adapter.retryLoadMore();
        }

        super.handleLoadResult(success);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // The first load hides the loading view, and a refresh keeps its current state.
        if (!isRefresh) {
            hideLoadingView();
        }

        requestData();
        // The featured block is keyed by titleId, not channelId, and the first room page starts at
        // 0.
        getPresenter().loadFeatured(titleId);
        requestPage(false, 0);

    }

    public void showNetworkErrorView() {
        showLoadingView();
        ObjectUtils.ifNotEmpty(adapter, target -> adapter.reportVisibleRooms());
        // The no-data view appears only when the adapter exists and holds no items; a filled list
        // keeps showing its old content.
        if (adapter != null && adapter.getCount() == 0) {
            showNoDataView();
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    public void setVideoMode(int videoMode) {
        // Only 1 turns video on; every other value, 0 or 2 for example, turns it off.
        videoEnabled = videoMode == 1;
    }

    public void resetLoadState(boolean refreshing) {
        if (adapter != null) {
            adapter.resetLoadState(refreshing);
        }
    }

    @Override
    public void onViewReady(View rootView, @Nullable Bundle state) {
        initView();
        loadData(false);
    }

    private void requestPage(boolean loadMore, int start) {
        getPresenter().loadRooms(channelId, loadMore, start);
    }

    public void showRooms(String pageTip, boolean isLoadMore, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page) {
        showLoadingView();
        if (adapter != null) {
            // The page title is added only for a first page; load-more pages append rooms under
            // the existing title.
            if (!isLoadMore) {
                adapter.addTitle(pageTip);
            }
            adapter.setRoomItems(total, rooms, page);
        }
    }

    public void showBanners(ArrayList<ResourceInfo> banners, int requestFrom) {
        showLoadingView();
        if (adapter != null) {
            // requestFrom 0 replaces the top ad items; any other value adds banners tagged with
            // that requestFrom.
            if (requestFrom == 0) {
                adapter.setAdItems(banners);
            } else {
                adapter.addBanners(banners, requestFrom);
            }
        }
    }

    public void showTags(List<RoomNode> tags, String pageTip) {
        showLoadingView();
        if (adapter != null) {
            // Tags and their title go to the adapter as a recommend list; nothing happens before
            // the view is built.
            adapter.addRecommendList(tags, pageTip);
        }
    }
}
