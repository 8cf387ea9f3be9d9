/*
 * Shows a channel's feed list (ads/banners, a super-hot strip, quick entries and a paged room
 * list) through a HomeFeedAdapter, with a PopularModel presenter doing the loading. onViewReady
 * builds the adapter and all its click listeners in initView, then loadData asks the presenter for
 * titles, super-hot data and the first room page. showRooms, showSuperHot and showBanners push
 * loaded data into the adapter. Room clicks open a profile or enter the room, and banner, ad and
 * quick-entry clicks start web views or other activities. The userVisible flag, set from
 * setUserVisibleHint, decides whether onResume refreshes the super-hot data, and a successful
 * region pick clears the lists and reloads.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.QuickEntryBean;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.goldtask.GoldTaskActivity;
import com.galmeto.meshow.honorwall.HonorWallActivity;
import com.galmeto.meshow.im.activity.IMGroupActivity;
import com.galmeto.meshow.im.bean.TaskFirstRoom;
import com.galmeto.meshow.main.home.BaseHomeSonFragment;
import com.galmeto.meshow.main.country.SwitchCountryActivity;
import com.galmeto.meshow.main.homeFrag.adapter.HomeFeedAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.DiscoveryView;
import com.galmeto.meshow.main.homeFrag.m.PopularModel;
import com.galmeto.meshow.main.zone.PkZoneActivity;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.treasure.view.TreasureActivity;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门频道fragment 列表结构:
 * banner、快捷入口、super hot 与主播列表
 */

public class PopularChannelFragment extends BaseHomeSonFragment<PopularModel> implements DiscoveryView {

    /**
     * Passed to the adapter in initView; set only by newInstance and never read back from the
     * arguments Bundle.
     */
    private int viewMode;

    private ListView listView;
    private HomeFeedAdapter adapter;

    /**
     * Copy of the user-visible hint; onResume reads it to decide whether to reload super-hot data.
     */
    private boolean userVisible = false;

    private static final String TAG = PopularChannelFragment.class.getSimpleName();


    /**
     * channelId goes into the arguments under "key_chanel" and into the field, but viewMode is
     * kept only in its field, not in the Bundle.
     */
    public static PopularChannelFragment newInstance(int channelId, int viewMode) {
        Bundle args = new Bundle();
        args.putInt("key_chanel", channelId);
        PopularChannelFragment fragment = new PopularChannelFragment();
        fragment.channelId = channelId;
        fragment.viewMode = viewMode;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    /**
     * Must run before loadData, because the listeners and load callbacks below all go through
     * adapter and listView, which are first set here.
     */
    private void initView() {
        DebugLog.verbose(TAG, "getAreaId" + AppSettings.getInstance().getAreaId());
        listView = (ListView) findChildView(R.id.channel_list_view);
        attachScrollListener(listView);
        adapter = new HomeFeedAdapter(getContext(), listView);
        adapter.setCategoryId(channelId);
        adapter.setViewMode(viewMode);
        listView.setAdapter(adapter);
        // adapter点击逻辑处理
        adapter.setOnItemClickListener((room, position) -> {
            if (room == null) {
                return;
            }
            // When the inherited check returns true, it has taken over the click, so neither the
            // profile nor the room is opened.
            if (checkGoProgramDynamicVideo(room, position)) {
                return;
            }
            // playState 0 opens the user's profile, with the source id being "71" plus channelId
            // (channel 12 gives "7112"). Any other value sets the static logLevel and pageIndex
            // before entering the room, so the room list starts at the clicked position.
            if (room.playState == 0) {
                AppUtils.openUserProfile(getContext(), room.userId, "71" + channelId);
            } else {
                CommonConfig.logLevel = 14;
                RoomListSource.pageIndex = position;
                AppUtils.enterRoomNode(getContext(), room);
                StatisticsReporter.insert2RoomRemark(getContext(), "71" + channelId,
                        "94", room.roomId, channelId + "",
                        String.valueOf(position));
            }
        });
        // banner 点击逻辑处理
        adapter.setViewClickListener(v -> {
            // Only views tagged with a ResourceInfo react. Its icon is used as the page URL; url
            // becomes the share text (and the title on channel 651); path is the share image and
            // md5 the share URL.
            if (v.getTag() != null && v.getTag() instanceof ResourceInfo) {
                ResourceInfo info = (ResourceInfo) v.getTag();
                // Banners whose icon is not a web URL are ignored, with no activity started and no
                // statistic recorded.
                if (!AppUtils.isWebUrl(info.icon)) {
                    return;
                }
                Intent intent = new Intent(getContext(), ActionWebview.class);
                intent.putExtra("url", info.icon);
                // Only channel 651 takes the title from the banner's url field. All other channels
                // use the fixed activity-notice string.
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
                // The banner id sits in a second tag. A missing tag or a single-space tag gives
                // -1; any other value is cast to int, so it must be an Integer or the cast throws.
                int bannerId = v.getTag(R.string.room_acty_tag) == null || " ".equals(v.getTag(R.string.room_acty_tag)) ? -1 : (int) v.getTag(R.string.room_acty_tag);
                // When channelId is -1 the page id becomes "7100" rather than "71-1".
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", bannerId,
                        info.icon);
            }
        });

        adapter.setPageListener(new HomeFeedAdapter.Listener() {

            @Override
            public void onClosed() {
                // Closing the super-hot strip passes null with false to the adapter instead of
                // removing the strip some other way.
                if (adapter != null) {
                    adapter.setSuperHotData(null, false);
                }
            }

            @Override
            public void onEntryClick(int position, QuickEntryBean item) {
                // Users who need a login prompt go to login first, and the entry type is not
                // looked at.
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    AppUtils.openLogin(getContext());
                    return;
                }

                StatisticsReporter.insertRemark("43", "quick_entry_click",
                        new String[]{"position", String.valueOf(position)});
                // Types 0 to 8 each start a fixed destination. Any other value shows a dialog
                // whose confirm button opens the app store, and both buttons dismiss it.
                switch (item.type) {
                    case 0:
                        StatisticsReporter.insertNormalPage(getContext(), "43", "4308");
                        // Request code 32 is the one onActivityResult watches to detect a region
                        // change.
                        startActivityForResult(new Intent(getContext(), SwitchCountryActivity.class), 32);
                        break;
                    case 1:
                        RoomUtils.openWebView(getContext(), getString(R.string.kk_my_invites), AppUtils.replaceDomain(ServerUrl.KK_MY_INVITES_URL.getUrl()));
                        break;
                    case 2:
                        startActivity(new Intent(getContext(), TreasureActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getContext(), GoldTaskActivity.class));
                        break;
                    case 4:
                        ObjectUtils.ifNotEmpty(getContext(), context -> {
                            // An empty h5_url does nothing, with no fallback page.
                            if (!TextUtils.isEmpty(item.h5_url)) {
                                WebLauncher launcher = new WebLauncher();
                                launcher.setContext(context);
                                launcher.setUrl(item.h5_url);
                                launcher.open();
                            }
                        });
                        break;

                    case 5:
                        ObjectUtils.ifNotEmpty(getContext(), context -> {
                            // item.cls names the activity class to start by name; an empty value
                            // is skipped.
                            if (!TextUtils.isEmpty(item.cls)) {
                                AppUtils.startActivityByName(context, item.cls);
                            }
                        });
                        break;
                    case 6:
                        startActivity(new Intent(getContext(), HonorWallActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getContext(), IMGroupActivity.class));
                        break;
                    case 8:
                        startActivity(new Intent(getContext(), PkZoneActivity.class));
                        break;
                    default:
                        AppUtils.showDialogFull(getContext(), null, getString(R.string.task_wait),
                                getString(R.string.kk_Google_Play), (dialog, which) -> {
                                    AppUtils.openAppStore();
                                    dialog.dismiss();
                                },
                                getString(R.string.kk_cancel),
                                (dialog, which) -> dialog.dismiss(),
                                true);
                        break;
                }
            }
        });
        // The cast picks the load-more overload of setPageListener. Each page request loads
        // channelId's rooms with loadMore true and the page offset given by the adapter.
        adapter.setPageListener((LoadMoreAdapter.OnPageRequestListener) page ->
                ((PopularModel) getPresenter()).loadRooms(channelId, true, page));
        // 广告click处理
        adapter.setAdClickListener(data -> {
            if (data == null) {
                return;
            }
            if (data instanceof ResourceInfo) {
                ResourceInfo info = (ResourceInfo) data;
                if (!AppUtils.isWebUrl(info.icon)) return;
                StatisticsReporter.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", info.id,
                        info.icon);
                // size 1 sends the icon URL to an external ACTION_VIEW handler and returns. A
                // failure, such as no app able to handle it, is only printed, and the in-app web
                // view is not tried.
                if (info.size == 1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (info.size == 1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Otherwise the ad opens in ActionWebview with the same extras a banner click
                // uses, but without the banner-id statistic.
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


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    public void refreshSuperHot() {
        // Guarded because onResume can call this when no presenter is attached.
        if (getPresenter() != null) {
            getPresenter().loadSuperHot();
        }
    }


    @Override
    protected void loadData(boolean isRefresh) {
        // On a first load the loading view is hidden; a refresh leaves it alone.
        if (!isRefresh) {
            hideLoadingView();
        }
        // 先去拿 titles
        getPresenter().loadTitles(channelId);
        // 再去拿 super hot
        getPresenter().loadSuperHot();
        // 再去拿 rooms
        getPresenter().loadRooms(channelId, false, 0);
    }

    /**
     * Visible rooms are reported before initLists resets the lists, so the report still sees the
     * rooms that were on screen.
     */
    public void showNetworkErrorView() {
        ObjectUtils.ifNotEmpty(adapter, target -> {
            adapter.reportVisibleRooms();
            adapter.initLists();
        });
        showLoadingView();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 地区发生变化
        if (requestCode == 32 && resultCode == -1) {
            setRefreshing(true);
            ObjectUtils.ifNotEmpty(adapter, target -> adapter.initLists());
            loadData(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Super-hot data is reloaded on each resume, but only while this page is the one the user
        // sees.
        if (userVisible) {
            refreshSuperHot();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read back from getUserVisibleHint after the superclass stores it, rather
        // than taken from the parameter.
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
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

    public void showSuperHot(List<SuperHotList.SuperPopularList> data) {
        if (adapter != null) {
            // data must be non-null whenever the adapter exists, since size() is called on it
            // before it is passed on.
            int size = data.size();
            DebugLog.verbose(TAG, "super hot size == " + size);
            adapter.setSuperHotData(data, true);
        }
    }

    @Override
    public void handleLoadResult(boolean success) {
        if (adapter != null) {
            // The adapter's load-more retry runs before the base class handles the result.
            adapter.retryLoadMore();
        }
        super.handleLoadResult(success);
    }

    public void showRooms(String pageTip, boolean isLoadMore, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page) {
        // Called on each room delivery, first page or load-more, before the adapter gets the full
        // list and the new page.
        showLoadingView();
        if (adapter != null) {
            adapter.setRoomItems(total, rooms, page);
        }
        // A null or empty first list leaves the previously saved first room unchanged; otherwise
        // room 0 of rooms is saved as JSON.
        if (rooms == null || rooms.isEmpty()) return;
        // Each non-empty delivery overwrites the saved entry with room 0's roomId, roomSource and
        // streamType.
        RoomNode room = rooms.get(0);
        TaskFirstRoom taskFirstRoom = new TaskFirstRoom(room.roomId, room.roomSource, room.streamType);
        CommonSetting.getInstance().setTaskFirstRoomJson(GsonUtil.toJson(taskFirstRoom));
    }

    public void showBanners(ArrayList<ResourceInfo> banners) {
        // Skipped silently when the view is not built yet.
        if (adapter != null) {
            adapter.setAdItems(banners);
        }
    }
}
