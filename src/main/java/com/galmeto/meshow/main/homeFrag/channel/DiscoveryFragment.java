/*
 * Drives the discovery channel page, where one ListView backed by HomeDiscoveryAdapter holds a
 * title, banner sections, a recommended-video section and paged rooms. onViewReady builds the
 * adapter and its listeners through showNetworkErrorView, then loadData asks the presenter for
 * titles, recommended videos and room page 0. The presenter answers through onDataUpdated,
 * setBanners and onVideosLoaded. A video tap fetches the item by id and shows it in a
 * DynamicVideoDetail that is created on first use and cleared when dismissed. Room, banner and ad
 * taps open rooms, profiles or web pages and log statistics keyed by "71" plus the channel id.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.main.home.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.HomeDiscoveryAdapter;
import com.galmeto.meshow.main.homeFrag.i.TitleView;
import com.galmeto.meshow.main.homeFrag.m.DiscoveryModel;
import com.galmeto.meshow.room.request.TargetIdRequest;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DiscoveryFragment extends BaseHomeSonFragment<DiscoveryModel> implements TitleView {
    private static final String TAG19 = DiscoveryFragment.class.getSimpleName();
    /**
     * Created on the first video tap and set back to null by its dismiss callback, so the next tap
     * builds a new one.
     */
    private DynamicVideoDetail videoPlayerHelper;
    /**
     * Handed to the video detail through VideoPlaybackSource.getPlayer, with playPosition returned
     * from getPosition.
     */
    private TextureVideoPlayer texturePlayer;
    private long playPosition;
    private ListView listView;
    private HomeDiscoveryAdapter adapter;
    /**
     * View mode given to the adapter; it is set only by newInstance.
     */
    private int column;
    /**
     * Index of the video chosen at random in onVideosLoaded and set as the adapter's selected
     * index. It is 0 when the list is empty.
     */
    private int randomPosition;

    private void showNetworkErrorView() {
        // Builds the list: it finds the ListView, attaches the base scroll listener, creates and
        // configures HomeDiscoveryAdapter, and wires the paging, section, room and ad listeners.
        // onViewReady calls it before loadData, so presenter results have an adapter to land in.
        listView = (ListView) findChildView(R.id.channel_list_view);
        attachScrollListener(listView);
        adapter = new HomeDiscoveryAdapter(getContext(), listView);
        adapter.setCategoryId(channelId);
        adapter.setViewMode(column);
        listView.setAdapter(adapter);
        // Paging appends: page n is loaded with loadRooms(channelId, true, n).
        adapter.setPageListener(pageRequest -> getPresenter().loadRooms(channelId, true, pageRequest));
        // Taps inside the adapter's banner and video sections arrive through this
        // DiscoveryItemListener.
        adapter.setPageListener(new HomeDiscoveryAdapter.DiscoveryItemListener() {
            @Override
            public void onBannerItemClick(int position, ResourceInfo resourceInfo) {
                if (resourceInfo == null) return;
                // Banner taps log the remark before the web-url check, so non-web banners are
                // still counted. An empty icon is logged as an empty string.
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", resourceInfo.id, TextUtils.isEmpty(resourceInfo.icon) ? "" : resourceInfo.icon);
                if (!AppUtils.isWebUrl(resourceInfo.icon)) return;
                Intent intent = new Intent(getContext(), ActionWebview.class);
                intent.putExtra("url", resourceInfo.icon);
                // Channel 651 uses resourceInfo.url as the page title; every other channel uses
                // activity_notify.
                if (channelId == 651) {
                    intent.putExtra("title", resourceInfo.url);
                } else {
                    intent.putExtra("title", ResUtil.getString3(R.string.activity_notify));
                }
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", resourceInfo.url);//活动内容
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", resourceInfo.path);
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", resourceInfo.md5);

                intent.putExtra("inActivityFrom", 0);
                intent.putExtra("enterFrom", AppUtils.buildChannelAction(channelId + "", "banner"));

                startActivity(intent);
            }

            @Override
            public void onVideoItemClick(int position, DynamicVideoRecommendList.DynamicVideoList video) {
                if (video == null) return;
                //视频点击打点
                StatisticsReporter.reportEvent("71" + channelId, "video_click", "newsId", String.valueOf(video.id), "pos", String.valueOf(position));
                // The detail view is built once and reused until dismissed. Its
                // VideoPlaybackSource reads texturePlayer and playPosition and always reports not
                // prepared.
                if (videoPlayerHelper == null) {
                    videoPlayerHelper = new DynamicVideoDetail(getContext(), new VideoPlaybackSource() {
                        @Override
                        public TextureVideoPlayer getPlayer() {
                            return texturePlayer;
                        }

                        @Override
                        public long getPosition() {
                            return playPosition;
                        }

                        @Override
                        public boolean isPrepared() {
                            return false;
                        }
                    });
                    videoPlayerHelper.setDismissCallback(() -> videoPlayerHelper = null);
                }
                // The full item is fetched by video.id. Only a successful result opens the detail,
                // showing result.userNews at position 0 with a null list; a failed request shows
                // nothing.
                TaskDispatcher.getInstance().submit(new TargetIdRequest(getContext(), video.id, result -> {
                    if (result.isSuccess()) {
                        videoPlayerHelper.setFromPageId("71" + channelId).showDetail(null, result.userNews, 0).show();
                    }
                }));
                // A refresh inside the detail requests the recommended videos again.
                videoPlayerHelper.setRefreshCallback(() -> {
                    requestRecommend();
                });
            }
        });
        adapter.setOnItemClickListener((roomNode, pos) -> {
            // Row taps work as in BaseChannelFragment. Non-zero playState enters the room after
            // setting the log level to 14 and pageIndex to pos; playState 0 opens the user's
            // profile.
            if (roomNode == null) return;
            if (checkGoProgramDynamicVideo(roomNode, pos)) return;
            if (roomNode.playState != 0) {
                CommonConfig.logLevel = 14;
                RoomListSource.pageIndex = pos;
                AppUtils.enterRoomNode(getContext(), roomNode);

                StatisticsReporter.insert2RoomRemark(getContext(), "71" + channelId, "94", roomNode.roomId, channelId + "", String.valueOf(pos));
            } else {
                AppUtils.openUserProfile(getContext(), roomNode.userId, "71" + channelId);
            }
        });

        adapter.setAdClickListener(o -> {
            if (o == null) return;
            if (o instanceof ResourceInfo) {
                ResourceInfo resourceInfo = (ResourceInfo) o;
                if (!AppUtils.isWebUrl(resourceInfo.icon))
                    return;
                // A size of 1 opens the link externally and returns, so only the ActionWebview
                // path reaches the remark at the end. Exceptions from ACTION_VIEW are caught and
                // printed.
                if (resourceInfo.size == 1) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resourceInfo.icon));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    Intent intent = new Intent(getContext(), ActionWebview.class);
                    intent.putExtra("url", resourceInfo.icon);
                    if (channelId == 651) {
                        intent.putExtra("title", resourceInfo.url);
                    } else {
                        intent.putExtra("title", ResUtil.getString3(R.string.activity_notify));
                    }
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", resourceInfo.url);//活动内容
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", resourceInfo.path);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", resourceInfo.md5);

                    intent.putExtra("inActivityFrom", 0);
                    intent.putExtra("enterFrom", AppUtils.buildChannelAction(channelId + "", "banner"));
                    startActivity(intent);
                }
                // Logged after navigating in this listener; channel -1 is reported as "7100".
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", resourceInfo.id, resourceInfo.icon);
            }
        });
    }

    private void requestFirstPage() {
        // Asks the presenter for the channel titles. It is the first step of loadData.
        getPresenter().loadTitles(channelId);
    }

    private void requestRecommend() {
        // Passes the fixed arguments 1 and 6 to the presenter. Used by loadData and by the video
        // detail's refresh callback.
        getPresenter().loadDynamicVideos(1, 6);
    }

    public void refreshList() {
        // Calls showLoadingView and passes the adapter through ObjectUtils.ifNotEmpty to report
        // its visible rooms. It shows the no-data view when the adapter has no rows.
        showLoadingView();
        ObjectUtils.ifNotEmpty(adapter, u -> adapter.reportVisibleRooms());
        if (adapter != null && adapter.getCount() == 0) {
            showNoDataView();
        }
    }

    @Override
    protected void loadData(boolean refresh) {
        // Only an initial load hides the loading view. Titles, recommended videos and room page 0
        // are then requested in that order.
        if (!refresh) {
            hideLoadingView();
        }
        requestFirstPage();
        requestRecommend();
        requestPage(false, 0);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onPause() {
        // These lifecycle hooks only add verbose logging under TAG19 around the super calls.
        super.onPause();
        DebugLog.verbose(TAG19, "onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.verbose(TAG19, "onResume");
    }

    public static DiscoveryFragment newInstance(int channelId, int column) {

        // The channel id goes into the arguments under "key_chanel" and onto the field. column is
        // set only on the field and is read when the list is built.
        Bundle args = new Bundle();
        args.putInt("key_chanel", channelId);
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.channelId = channelId;
        fragment.column = column;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReset(boolean refresh) {
        // Re-arms load-more on the adapter before the base reset. With no adapter, only the base
        // reset runs.
        if (adapter != null) {
            adapter.retryLoadMore();
        }
        super.onReset(refresh);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The flag goes to the adapter's resetLoadState and is ignored until the list exists.
        if (adapter != null) {
            adapter.resetLoadState(loadMoreEnabled);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null root, so parent's layout params are not applied here.
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    @Override
    public void onViewReady(View contentView, @Nullable Bundle savedInstanceState) {
        // The list is set up first, so the loads started by loadData(false) find the adapter in
        // place.
        showNetworkErrorView();
        loadData(false);
    }

    private void requestPage(boolean loadMore, int pageRequest) {
        // Shared by the first load (false, 0); adapter paging calls the presenter directly with
        // true.
        getPresenter().loadRooms(channelId, loadMore, pageRequest);
    }

    public void onDataUpdated(String title, boolean append, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page) {
        // showLoadingView runs before the adapter update. The title is replaced only on a fresh
        // load (append false), so appended pages keep it. Data is dropped if the list is not set
        // up.
        showLoadingView();
        if (adapter != null) {
            if (!append) {
                adapter.setTitle(title);
            }
            adapter.setRoomItems(total, rooms, page);
        }
    }

    public void setBanners(ArrayList<ResourceInfo> resourceData, int templateType) {
        // showLoadingView runs even when the adapter is missing and the banners are dropped.
        showLoadingView();
        if (adapter != null) {
            // templateType 0 uses plain banners; any other value is passed on as the banner type.
            if (templateType == 0) {
                adapter.setAdItems(resourceData);
            } else {
                adapter.addBannerSection(resourceData, templateType);
            }
        }
    }

    public void onVideosLoaded(long total, List<DynamicVideoRecommendList.DynamicVideoList> videos, String lastId) {
        // videos must not be null. Each call picks a fresh index in [0, size), so six videos give
        // 0 to 5, and an empty list keeps 0. The index is set on the adapter before the video
        // section is added.
        randomPosition = 0;
        int size = videos.size();
        if (!videos.isEmpty()) {
            randomPosition = new Random().nextInt(size);
        }
        if (adapter != null) {
            adapter.setSelectedIndex(randomPosition);
            adapter.addVideoSection(videos, lastId);
        }
    }
}
