/*
 * Shows one home-page channel as a list of rooms, banners and quick entries, all drawn by a
 * RoomListAdapter. newInstance stores the channel settings in fields. setupList then builds the
 * ListView and adapter and starts the first load. Results come back through the ChannelView
 * callbacks, which null-check the adapter because it only exists once setupList has run. Item
 * clicks go to enterRoom, openBanner or the quick-entry switch. Picking a country returns through
 * onActivityResult with request code 32, which reloads the list.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.QuickEntryBean;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.goldtask.GoldTaskActivity;
import com.galmeto.meshow.honorwall.HonorWallActivity;
import com.galmeto.meshow.im.activity.IMGroupActivity;
import com.galmeto.meshow.main.country.SwitchCountryActivity;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RoomListAdapter;
import com.galmeto.meshow.main.homeFrag.i.ChannelView;
import com.galmeto.meshow.main.homeFrag.m.ChannelModel;
import com.galmeto.meshow.main.zone.PkZoneActivity;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.RecordKey;
import com.galmeto.meshow.treasure.view.TreasureActivity;
import com.galmeto.sktv.R;

import java.util.ArrayList;

// 首页频道界面
public class ChannelFragment2 extends BaseChannelFragment<ChannelModel> implements ChannelView {
    /**
     * Assigned in setupList; getListView returns null before that.
     */
    private ListView channelListView;
    private RoomListAdapter adapter;
    /**
     * Comes from RecordKey.kind in newInstance and reaches the adapter only through setMode in
     * setupList, so it must be set before setupList runs.
     */
    private int viewMode;
    /**
     * True only when the RecordKey status was exactly 1; any other status, such as 0 or 2, leaves
     * quick entries untouched on a first-page update.
     */
    private boolean quickEntriesEnabled;

    /**
     * A null room is ignored, and checkGoProgramDynamicVideo may take over the click first. A room
     * with playState 0 opens the owner's profile; any other state enters the room. The source tag
     * is "71" followed by the channel id, so channel 12 gives "7112".
     */
    private void enterRoom(RoomNode roomNode, int position) {
        if (roomNode == null) return;
        if (checkGoProgramDynamicVideo(roomNode, position)) return;
        if (roomNode.playState == 0) {
            // not broadcasting
            AppUtils.openUserProfile(getContext(), roomNode.userId, "71" + channelId);
        } else {
            // Both static fields are written before AppUtils.enterRoomNode is called, so they
            // already hold this click's values when the room is entered.
            CommonConfig.logLevel = 14;
            RoomListSource.pageIndex = position;
            AppUtils.enterRoomNode(getContext(), roomNode);
            StatisticsReporter.insert2RoomRemark(getContext(), "71" + channelId, "94", roomNode.roomId, channelId + "", String.valueOf(position));
        }
    }

    /**
     * The adapter's retryLoadMore runs before the base class sees the result, whether the load
     * succeeded or not.
     */
    @Override
    public void handleLoadResult(boolean success) {
        // The adapter is null until setupList runs, so a result that arrives earlier only
        // reaches the base class.
        if (adapter != null) {
            adapter.retryLoadMore();
        }
        super.handleLoadResult(success);
    }

    @Override
    protected void setupList() {
        channelListView = (ListView) findChildView(R.id.channel_list_view);
        channelListView.setBackgroundColor(ResUtil.getColor2(R.color.kk_F0F2F5));
        adapter = new RoomListAdapter(getContext(), channelListView);
        // The mode is applied before the adapter is attached to the list.
        adapter.setMode(viewMode);
        channelListView.setAdapter(adapter);
        attachScrollListener(channelListView);
        // Page requests from the adapter and the "more" button both call requestPage(true, n),
        // where n is the page index here and the loaded item count in onMoreClicked.
        adapter.setPageListener(i -> requestPage(true, i));
        // The first load is started before the item action listener below is registered.
        loadData(false);

        // item action
        adapter.setItemActionListener(new RoomListAdapter.OnItemActionListener() {
            @Override
            public void onRoomClicked(RoomNode roomNode, int position) {
                enterRoom(roomNode, position);
            }

            @Override
            public void onBannerClicked(ResourceInfo resourceInfo, int position) {
                openBanner(resourceInfo, position);
            }

            @Override
            public void onMoreClicked(int loadedCount) {
                requestPage(true, loadedCount);
            }

            @Override
            public void onQuickEntryClicked(int position, QuickEntryBean bean) {
                // When a login prompt is needed, the click opens login and returns before the
                // statistics call, so it is not recorded.
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    AppUtils.openLogin(getContext());
                    return;
                }
                StatisticsReporter.insertRemark("43", "quick_entry_click", new String[]{"position", String.valueOf(position)});
                // Chooses the quick entry's target by bean.type, from 0 to 8. Type 4 opens
                // bean.h5_url and type 5 starts the activity named by bean.cls, each only when
                // that string is non-empty. Any other value, for example 9, shows a dialog with a
                // Google Play button.
                switch (bean.type) {
                    case 0:
                        StatisticsReporter.insertNormalPage(getContext(), "43","4308");
                        // Request code 32 must match the check in onActivityResult, or the reload
                        // after a country switch will not happen.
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
                        ObjectUtils.ifNotEmpty(getContext(), ctx -> {
                            if (!TextUtils.isEmpty(bean.h5_url)) {
                                WebLauncher launcher = new WebLauncher();
                                launcher.setContext(ctx);
                                launcher.setUrl(bean.h5_url);
                                launcher.open();
                            }
                        });
                        break;
                    case 5:
                        ObjectUtils.ifNotEmpty(getContext(), ctx -> {
                            if (!TextUtils.isEmpty(bean.cls)) {
                                AppUtils.startActivityByName(ctx, bean.cls);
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
                        AppUtils.showDialogFull(getContext(), null, getString(R.string.task_wait), getString(R.string.kk_Google_Play),
                                (dialog, which) -> {
                                    // google play
                                    AppUtils.openAppStore();
                                    dialog.dismiss();
                                }, getString(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(),
                                true);
                        break;
                }
            }
        });
    }

    @Override
    public void refreshList() {
        super.refreshList();
        if (adapter != null) {
            // The end-of-list footer is shown after the base refresh, and only once the adapter
            // exists.
            adapter.showEndOfList();
        }
    }

    @Override
    public void onDataUpdated(String title, boolean append, int total, ArrayList<RoomNode> rooms, ArrayList<RoomNode> page) {
        if (adapter != null) {
            // Quick entries are rebuilt only for a first (not appended) page, and only for channels
            // created with status 1.
            if (!append && quickEntriesEnabled) {
                adapter.initQuickEntries();
            }
            adapter.updateRooms(total, rooms, page);
        }
        // Runs even when the adapter is still null.
        showLoadingView();
    }

    @Override
    public void setBanners(ArrayList<ResourceInfo> banners) {
        if (adapter != null) {
            adapter.setBanners(banners);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // The RoomListAdapter is used through its LoadMoreAdapter type to reset its load-more
        // state.
        LoadMoreAdapter loadMoreAdapter = adapter;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.resetLoadState(enabled);
        }
    }

    @Override
    public ListView getListView() {
        return channelListView;
    }

    @Override
    public void showNetworkErrorView() {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the country picker, started with code 32, reloads the
        // list; a cancel or any other code changes nothing.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            setRefreshing(true);
            // Quick entries are rebuilt before the reload, without checking quickEntriesEnabled.
            ObjectUtils.ifNotEmpty(adapter, adapter1 -> adapter.initQuickEntries());
            loadData(true);
        }
    }

    /**
     * Only the channel id goes into the arguments. viewMode and quickEntriesEnabled are kept only in
     * fields.
     */
    public static ChannelFragment2 newInstance(RecordKey key) {
        Bundle args = new Bundle();
        args.putInt("key_chanel", key.id);
        ChannelFragment2 fragment = new ChannelFragment2();
        fragment.channelId = key.id;
        fragment.viewMode = key.kind;
        // For example, a key with id 651, kind 2 and status 1 gives channelId 651, viewMode 2 and
        // quick entries enabled.
        fragment.quickEntriesEnabled = key.status == 1;
        fragment.setArguments(args);
        return fragment;
    }

    private void openBanner(ResourceInfo resourceInfo, int position) {
        // A banner whose icon is not a web URL is ignored completely, with no statistics call.
        if (!AppUtils.isWebUrl(resourceInfo.icon)) return;
        // A channel id of -1 is reported as "7100"; any other id is appended directly, so 651
        // gives "71651".
        StatisticsReporter.insertDynamicCommentRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", resourceInfo.id, resourceInfo.icon);
        // A size of 1 hands the URL to any app that handles ACTION_VIEW. Failures such as
        // ActivityNotFoundException are printed and swallowed, so the fragment stays open.
        if (resourceInfo.size == 1) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resourceInfo.icon)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent(getContext(), ActionWebview.class);
        intent.putExtra("url", resourceInfo.icon);
        // Only channel 651 uses the banner's url field as the page title; every other channel uses
        // the generic activity-notice string.
        if (channelId == 651) {
            intent.putExtra("title", resourceInfo.url);
        } else {
            intent.putExtra("title", ResUtil.getString3(R.string.activity_notify));
        }
        // The banner's url, path and md5 fields fill the share content, share image and share link
        // extras.
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", resourceInfo.url);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", resourceInfo.path);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", resourceInfo.md5);
        intent.putExtra("inActivityFrom", 0);
        intent.putExtra("enterFrom", AppUtils.buildChannelAction(channelId + "", "banner"));
        startActivity(intent);
    }
}
