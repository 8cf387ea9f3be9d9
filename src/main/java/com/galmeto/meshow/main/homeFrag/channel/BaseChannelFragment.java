/*
 * Drives a home-screen channel page that shows banners and a paged room list in one ListView
 * through HomeSimpleAdapter. onViewReady calls setupList, which builds the adapter, wires the
 * click and paging listeners and starts the first load. loadData asks the presenter for the
 * channel titles and for room page 0. The presenter answers through onDataUpdated and setBanners,
 * which pass the data to the adapter. Later pages come from the adapter's page listener as
 * requestPage(true, n). Subclasses choose the model type and set channelId and column before the
 * view is created.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galmeto.meshow.main.home.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.HomeSimpleAdapter;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.i.ChannelView;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 首页频道-基类：Banner 和房间列表数据
 */
public class BaseChannelFragment<T extends ChannelInterface.IModel> extends BaseHomeSonFragment<T> implements ChannelView {
    /**
     * View mode handed to the adapter. It is read only in setupList, so it must be set before
     * onViewReady, as ChannelFragment.newInstance does; changing it later does not reach an
     * adapter that already exists.
     */
    public int column;

    private ListView listView;
    private HomeSimpleAdapter channelAdapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null root, so parent's layout params are not applied to the layout's
        // root here.
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    @Override
    public void onReset(boolean refresh) {
        // Re-arms the adapter's load-more before the base reset runs. Before setupList the adapter
        // is null, and only the base reset happens.
        if (channelAdapter != null) {
            channelAdapter.retryLoadMore();
        }
        super.onReset(refresh);
    }

    /**
     * 设置列表和事件监听
     */
    protected void setupList() {
        listView = (ListView) findChildView(R.id.channel_list_view);
        channelAdapter = new HomeSimpleAdapter(getContext(), listView);
        channelAdapter.setCategoryId(channelId);
        channelAdapter.setViewMode(column);
        listView.setAdapter(channelAdapter);
        attachScrollListener(listView);
        channelAdapter.setViewClickListener(itemClickListener);
        // Row taps. A null row is ignored, and checkGoProgramDynamicVideo may consume the tap
        // first. A non-zero playState enters the room after setting the global log level to 14 and
        // RoomListSource.pageIndex to the tapped position. It then logs a remark whose source is
        // "71" plus the channel id, so channel 12 gives "7112". A playState of 0 opens the user's
        // profile instead.
        channelAdapter.setOnItemClickListener((roomNode, pos) -> {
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
        // Adapter-driven paging always appends: page n becomes requestPage(true, n).
        channelAdapter.setPageListener(pageRequest -> requestPage(true, pageRequest));
        // Every setupList call also starts a non-refresh load of the titles and room page 0.
        loadData(false);
        // Ad clicks handle only ResourceInfo items whose icon passes isWebUrl; the icon is the
        // link target. The remark is logged before navigating, and channel -1 is reported as
        // "7100".
        channelAdapter.setAdClickListener(o -> {
            if (o == null) return;
            if (o instanceof ResourceInfo) {
                ResourceInfo resourceInfo = (ResourceInfo) o;
                if (!AppUtils.isWebUrl(resourceInfo.icon))
                    return;
                StatisticsReporter
                        .insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", resourceInfo.id, resourceInfo.icon);
                // A size of 1 opens the link with ACTION_VIEW outside the app. Any exception from
                // parsing or launching is caught and printed, and the tap then does nothing. Every
                // other size opens ActionWebview.
                if (resourceInfo.size == 1) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resourceInfo.icon));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Intent intent = new Intent(getContext(), ActionWebview.class);
                    intent.putExtra("url", resourceInfo.icon);
                    // Channel 651 titles the page with resourceInfo.url, the same value that is
                    // sent as share content. Every other channel uses the activity_notify string.
                    if (channelId == 651) {
                        intent.putExtra("title", resourceInfo.url);
                    } else {
                        intent.putExtra("title", ResUtil.getString3(R.string.activity_notify));
                    }
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", resourceInfo.url);//活动内容
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", resourceInfo.path);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", resourceInfo.md5);

                    intent.putExtra("inActivityFrom", 0);

                    // The page's source tag is built from the channel id and "banner".
                    intent.putExtra("enterFrom", AppUtils.buildChannelAction(channelId + "", "banner"));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData(boolean refresh) {
        // Only initial loads (refresh false) call hideLoadingView. Titles are requested first,
        // then room page 0 without append.
        if (!refresh) {
            hideLoadingView();
        }
        loadChannelData();
        requestPage(false, 0);
    }

    public void refreshList() {
        // Calls showLoadingView and passes the adapter through ObjectUtils.ifNotEmpty to report
        // its visible rooms. It switches to the no-data view when the adapter holds no rows. With
        // no adapter, only showLoadingView runs.
        showLoadingView();
        ObjectUtils.ifNotEmpty(channelAdapter, u -> channelAdapter.reportVisibleRooms());
        if (channelAdapter != null && channelAdapter.getCount() == 0) {
            showNoDataView();
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The flag goes straight to the adapter. It is ignored before setupList has run.
        if (channelAdapter != null) {
            channelAdapter.resetLoadState(loadMoreEnabled);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onViewReady(View contentView, @Nullable Bundle savedInstanceState) {
        // super runs first. setupList then finds the list among the content view's children and
        // starts loading.
        super.onViewReady(contentView, savedInstanceState);
        setupList();
    }

    private void loadChannelData() {
        getPresenter().loadTitles(channelId);
    }

    public void requestPage(boolean loadMore, int pageRequest) {
        // Shared by the first load (false, page 0) and by the adapter's page listener (true,
        // requested page).
        getPresenter().loadRooms(channelId, loadMore, pageRequest);
    }

    /**
     * Left empty, so network errors add no view of their own on this page.
     */
    public void showNetworkErrorView() {
    }

    /**
     * Only total, rooms and page reach the adapter; title and append are not used here.
     */
    public void onDataUpdated(String title, boolean append, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page) {
        // Data that arrives before setupList is dropped; showLoadingView runs either way.
        if (channelAdapter != null) {
            channelAdapter.setRoomItems(total, rooms, page);
        }
        showLoadingView();
    }

    public void setBanners(ArrayList<ResourceInfo> resourceData) {
        // Banners that arrive before setupList are dropped.
        if (channelAdapter != null) {
            channelAdapter.setAdItems(resourceData);
        }
    }

    /**
     * Handed to the adapter through setViewClickListener and acts only on views tagged with a
     * ResourceInfo. Unlike the ad listener, it always opens ActionWebview, with no size-1 branch.
     * It also logs the remark after starting the page instead of before.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The instrumentation enter and exit calls bracket the click. The early return calls
            // exit itself, so each enter is paired with an exit.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.getTag() != null && v.getTag() instanceof ResourceInfo) {
                ResourceInfo resourceInfo = (ResourceInfo) v.getTag();
                if (!AppUtils.isWebUrl(resourceInfo.icon)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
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
                getContext().startActivity(intent);

                int dataIndex = -1;
                // When present, the room_acty_tag tag must be an Integer. An absent tag or a
                // single space leaves -1. For example, tag 3 on channel 20 logs index 3 under
                // "7120".
                if (v.getTag(R.string.room_acty_tag) != null && !v.getTag(R.string.room_acty_tag).equals(" ")) {
                    dataIndex = (int) v.getTag(R.string.room_acty_tag);
                }
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", dataIndex, resourceInfo.icon);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
}
