/*
 * Runs the signed-in user's own profile screen, where a collapsing header holds a stats menu, a
 * photo wall, a news feed and a video section. initView must build MeProfileHeader first, because
 * ProfileScrollBinder, MeProfileMoments and FeedListController are attached to the header's views,
 * and LevelHintController needs the binder's level flag. The header is given profileListener and
 * drives it. It passes either a fetched UserDetail or the user cached in CommonSetting, and that
 * data is fanned out to every sub-view. Menu taps arrive through menuListener and open other
 * screens. Those opened for a result use request codes 17, 23, 48 and 50, which onActivityResult
 * maps to a partial or full refresh. Between initView and onDestroy the fragment is also an
 * EventBus subscriber and a CallbackRegistry listener, and it reloads the header or opens login
 * from those messages.
 */
package com.galmeto.meshow.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.apply.agreement.SignAgreementActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.goldtask.GoldTaskActivity;
import com.galmeto.meshow.kbi.CashOutActivity;
import com.galmeto.meshow.main.PropsListActivity;
import com.galmeto.meshow.main.badgewall.BadgeWallActivity;
import com.galmeto.meshow.main.editprofile.EditProfileActivity;
import com.galmeto.meshow.main.followsorfans.FollowsOrFansActivity;
import com.galmeto.meshow.main.freshdesk.FreshdeskActivity;
import com.galmeto.meshow.main.friends.FriendsListActivity;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.mypeople.MyPeopleActivity;
import com.galmeto.meshow.main.roommanager.RoomManagerActivity;
import com.galmeto.meshow.main.vip.BuyVipActivity;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ResultCallback2 so that it can register itself with CallbackRegistry and receive
 * parser results in onResult.
 */
public class MeProfileFragment extends BaseFragment implements ResultCallback2<JsonParser> {
    /**
     * The sub-controllers are created only in initView and stay null if rootView was null there,
     * which is why the callbacks below check them before use.
     */
    private MeProfileHeader header;
    private ProfileHeadHolder userInfoView;
    private ProfileScrollBinder scrollBinder;
    private MeProfileMoments photoWall;
    private LevelHintController levelHint;
    private FeedListController newsList;
    private ProfileFabController fabController;
    private ProfileVideoPresenter videoPresenter;
    /**
     * Kept between long presses so that a press while the dialog is still showing reuses that
     * dialog instead of stacking a second one.
     */
    private MaterialDialog actionDialog;
    /**
     * Key returned by CallbackRegistry.register; onDestroy needs it to unregister and then clears
     * it, so the unregister call runs at most once.
     */
    private String registrationKey;
    /**
     * Handed to MeProfileMoments in initView, which reports taps, long presses and selection on
     * the photo wall through these methods.
     */
    private ProfileActionListener photoListener = new ProfileActionListener() {
        @Override
        public void onItemClick(View v, int position, ArrayList<Photo> photos) {
            if (getContext() == null)
                return;
            // Photo taps are ignored while the header is refreshing, so the list is not read while
            // it may be changing.
            if (header.isRefreshing())
                return;
            // Only an ImageView can be previewed, because the preview builder takes the tapped
            // ImageView together with the position in photos.
            if (v instanceof ImageView) {
                ImagePreviewBuilder builder = ImagePreviewBuilder.create(getContext());
                builder.setPhotoNodes(photos);
                builder.setImageView((ImageView) v, position);
                builder.show();
            }
        }

        @Override
        public void onDismiss() {
            if (getContext() == null)
                return;
            // The cast assumes the hosting context is an Activity. Of the chooser callbacks, only
            // a single picked image and an error do anything; cancel, option and multi-image
            // results are ignored.
            ImagePickHelper.create((Activity) getContext()).showPickerChooser(new ImagePickHelper.Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOptionSelected(int index) {
                }

                @Override
                public void onImagesSelected(List<ImageItem> images) {
                }

                @Override
                public void onImageSelected(ImageItem item) {
                    String path = ImagePickHelper.getImagePath(getContext(), item);
                    // Resolves the picked item to a file path and hands it to the photo wall with
                    // the fixed argument 2.
                    photoWall.pickAndUpload(path, 2);
                }

                @Override
                public void onError(String errMsg) {
                    AppUtils.showShortToast(errMsg);
                }
            });

        }

        @Override
        public void onItemLongClick(View v, int position, ArrayList<Photo> photos) {
            if (getContext() == null)
                return;
            if (header.isRefreshing())
                return;
            // The dialog is rebuilt for each long press unless one is already showing.
            if (actionDialog == null || !actionDialog.isShowing()) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.items(new String[]{getString(R.string.kk_photo_operation_view), getString(R.string.kk_delete)});
                builder.itemsCallback((dialog, view, p, text) -> {
                    // position is captured from the long press that built this dialog. If the
                    // photos list shrank before an item is chosen, an index past the end is
                    // clamped to the last photo, e.g. position 4 with 3 photos becomes 2.
                    int index = position;
                    if (photos.size() > 0 && index >= photos.size())//防止回调出现数组越界问题
                        index = photos.size() - 1;
                    // Item 0 reuses the tap path to open the preview, and item 1 deletes the photo
                    // at the clamped index through the photo wall.
                    switch (p) {
                        case 0:
                            onItemClick(v, index, photos);
                            break;
                        case 1:
                            if (photoWall == null)
                                break;
                            photoWall.deleteMoment(index, photos.get(index));
                            break;
                        default:
                            break;
                    }
                });
                actionDialog = builder.build();
            }
            actionDialog.show();
        }

        @Override
        public void onShow() {
            // Both onShow and onSelect rebuild the wall from CommonSetting's cached photo list.
            // onShow resets to position 0 with false, while onSelect keeps the chosen position and
            // passes true.
            if (photoWall != null)
                photoWall.setMoments(CommonSetting.getInstance().getPhotoList(), 0, false);
        }

        @Override
        public void onSelect(int position) {
            if (photoWall != null)
                photoWall.setMoments(CommonSetting.getInstance().getPhotoList(), position, true);
        }
    };
    /**
     * Compiles with an empty body, so ProfileHost declares no abstract methods and the FAB
     * controller gets no custom behaviour from here.
     */
    private ProfileHost headerListener = new ProfileHost() {
    };

    /**
     * Given to ProfileScrollBinder, which opens login instead of calling these methods while a
     * login prompt is needed. Most handlers log a "me" page event through trackEvent before
     * opening their screen.
     */
    private ProfileMenuListener menuListener = new ProfileMenuListener() {
        @Override
        public void onFollowsClick() {
            Intent intent = new Intent(getContext(), FollowsOrFansActivity.class);
            // Follows and fans open the same activity for the current user and differ only in the
            // type extra (10003003 vs 10003004) and the title.
            intent.putExtra("type", 10003003);
            intent.putExtra("userId", CommonSetting.getInstance().getCurrentUserId());
            intent.putExtra("title", getString(R.string.kk_following));
            startActivity(intent);
        }

        @Override
        public void onFansClick() {
            Intent intent = new Intent(getContext(), FollowsOrFansActivity.class);
            intent.putExtra("type", 10003004);
            intent.putExtra("userId", CommonSetting.getInstance().getCurrentUserId());
            intent.putExtra("title", getString(R.string.kk_Followers));
            startActivity(intent);
        }

        @Override
        public void onFeedbackClick() {
            trackEvent("feedback_click");
            startActivity(new Intent(getContext(), FreshdeskActivity.class));
        }

        @Override
        public void onMyLevelClick() {
            trackEvent("my_level");
            // Appends the current user id to the level URL after its domain is replaced, then
            // tells levelHint the page was opened; onLevelClick opens the same page without
            // tracking or marking the hint.
            RoomUtils.openWebView(getContext(), getString(R.string.kk_My_Level),
                    AppUtils.replaceDomain(ServerUrl.ME_PROFILE_MY_LEVEL_URL.getUrl()) + CommonSetting.getInstance().getCurrentUserId());
            if (levelHint != null)
                levelHint.markShown();
        }

        @Override
        public void onInvitesClick() {
            trackEvent("my_invites");
            WebLauncher launcher = new WebLauncher();
            // requireNonNull throws if the fragment is no longer attached when the tap is handled.
            launcher.setContext(Objects.requireNonNull(getContext()));
            launcher.setShareContent(getString(R.string.kk_my_invites));
            launcher.setUrl(AppUtils.replaceDomain(ServerUrl.KK_MY_INVITES_URL.getUrl()));
            launcher.open();
        }

        @Override
        public void onMyPeopleClick() {
            trackEvent("my_people");
            startActivity(new Intent(getContext(), MyPeopleActivity.class));
        }

        @Override
        public void onBagClick() {
            trackEvent("my_bag");
            Intent intent = new Intent(getContext(), PropsListActivity.class);
            intent.putExtra("userid", CommonSetting.getInstance().getCurrentUserId());
            // Request code 48 makes onActivityResult force a header refresh when the bag screen
            // returns RESULT_OK.
            startActivityForResult(intent, 48);
        }

        @Override
        public void onDiamondClick() {
            // Request code 23 makes onActivityResult rebind the stats from the cached user info on
            // RESULT_OK.
            startActivityForResult(new Intent(getContext(), CashOutActivity.class), 23);
        }

        @Override
        public void onLevelClick() {
            RoomUtils.openWebView(getContext(), getString(R.string.kk_My_Level),
                    AppUtils.replaceDomain(ServerUrl.ME_PROFILE_MY_LEVEL_URL.getUrl()) + CommonSetting.getInstance().getCurrentUserId());
        }

        @Override
        public void onBadgeWallClick() {
            trackEvent("my_badge");
            // Request code 17 makes onActivityResult reload the badge red point on RESULT_OK.
            startActivityForResult(new Intent(getContext(), BadgeWallActivity.class), 17);
        }

        @Override
        public void onRoomManagerClick() {
            trackEvent("my_room_info_manager");
            startActivity(new Intent(getContext(), RoomManagerActivity.class));
        }

        @Override
        public void onStoreClick() {
            RoomUtils.openWebView(getContext(), getString(R.string.kk_Store), ServerUrl.KK_SHOP_VIP_URL.getUrl());
        }

        @Override
        public void onEarningsClick() {
            trackEvent("earnings");
            // Only a score of exactly 3 opens the earnings web page; any other value sends the
            // user to SignAgreementActivity instead.
            if (CommonSetting.getInstance().getUserInfoBean().getScore() != 3) {
                startActivity(new Intent(getContext(), SignAgreementActivity.class));
            } else {
                WebLauncher launcher = new WebLauncher();
                launcher.setContext(Objects.requireNonNull(getContext()));
                launcher.setUrl(ServerUrl.EARNINGS_H5_URL.getUrl());
                launcher.setShareContent(getString(R.string.kk_me_earn_title));
                launcher.open();
            }
        }

        @Override
        public void onTaskClick() {
            startActivity(new Intent(getContext(), GoldTaskActivity.class));

        }

        @Override
        public void onRechargeClick() {
            AppUtils.openPaymentNoRoom(getContext());
        }

        @Override
        public void onFriendsClick() {
            trackEvent("my_friends");
            Intent intent = new Intent(getContext(), FriendsListActivity.class);
            intent.putExtra("userId", CommonSetting.getInstance().getCurrentUserId());
            intent.putExtra("action", 0);
            startActivity(intent);
        }

        @Override
        public void onVipClick() {
            Intent intent = new Intent(getContext(), BuyVipActivity.class);
            intent.putExtra("BuyVipFromPage", "me");
            startActivity(intent);
        }
    };

    /**
     * Handed to MeProfileHeader. showProfile and hideProgress refresh all sub-views, showProgress
     * opens settings, showEmpty opens profile editing and showFeed follows the header's collapse
     * state.
     */
    private ProfileView profileListener = new ProfileView() {

        @Override
        public void showProfile(UserDetail profile) {
            // Fans the fetched profile out to each sub-view. The video section is pointed at the
            // current user and is visible only when the cached user is an anchor.
            if (userInfoView != null) {
                userInfoView.bindUser(profile);
            }
            if (scrollBinder != null) {
                scrollBinder.setStats(profile);
                scrollBinder.loadBadgeRedPoint();
            }
            if (levelHint != null) {
                levelHint.updateVisibility();
            }
            if (photoWall != null)
                photoWall.setMoments(profile.getPhotoList(), 0, false);
            if (newsList != null)
                newsList.loadNews(0, 10, false);
            if (videoPresenter != null) {
                videoPresenter.setUserId(CommonSetting.getInstance().getCurrentUserId());
                videoPresenter.setVisible(CommonSetting.getInstance().getUserInfoBean().isAnchor());
            }
        }

        @Override
        public void showProgress() {
            // When redirectToLogin opens the login screen, settings are not opened and no event is
            // logged.
            if (redirectToLogin()) {
                return;
            }
            startActivity(new Intent(getContext(), SettingActivity.class));
            trackEvent("settings_click");
            ObjectUtils.ifNotEmpty(header, q -> header.hideTip());
        }

        @Override
        public void hideProgress() {
            // Same refresh as showProfile, but it reads the user and photo list cached in
            // CommonSetting and does not reload the badge red point.
            if (userInfoView != null)
                userInfoView.bindUser(CommonSetting.getInstance().getUserInfoBean());
            if (scrollBinder != null)
                scrollBinder.setStats(CommonSetting.getInstance().getUserInfoBean());
            if (levelHint != null) {
                levelHint.updateVisibility();
            }
            if (photoWall != null)
                photoWall.setMoments(CommonSetting.getInstance().getPhotoList(), 0, false);
            if (newsList != null)
                newsList.loadNews(0, 10, false);
            if (videoPresenter != null) {
                videoPresenter.setUserId(CommonSetting.getInstance().getCurrentUserId());
                videoPresenter.setVisible(CommonSetting.getInstance().getUserInfoBean().isAnchor());
            }
        }

        @Override
        public void showEmpty() {
            // Guarded by the same login check; with request code 50, a RESULT_OK from the editor
            // forces a header refresh.
            if (redirectToLogin()) {
                return;
            }
            startActivityForResult(new Intent(getContext(), EditProfileActivity.class), 50);
            trackEvent("edit_proifile_click");
        }

        @Override
        public void showFeed(MeProfileHeader.CollapseState state) {
            // Pull-to-refresh is enabled only when the header is fully expanded. The title is
            // opaque and the FAB is shown only when it is fully collapsed. Any in-between state
            // disables refresh and hides both the title and the FAB.
            if (header != null && fabController != null) {
                if (state == MeProfileHeader.CollapseState.EXPANDED) {
                    header.setRefreshEnabled(true);
                    header.setTitleAlpha(0f);
                    fabController.hide();
                } else if (state == MeProfileHeader.CollapseState.COLLAPSED) {
                    header.setRefreshEnabled(false);
                    header.setTitleAlpha(1.0f);
                    fabController.show();
                } else {
                    header.setRefreshEnabled(false);
                    header.setTitleAlpha(0f);
                    fabController.hide();
                }
            }
        }
    };

    /**
     * Returns true and opens login only when the fragment is attached, CommonSetting reports that
     * a login prompt is needed, and the host activity is on top. In every other case it returns
     * false so the caller carries on.
     */
    private boolean redirectToLogin() {
        if (getContext() != null && getActivity() != null && CommonSetting.getInstance().needsLoginPrompt()
                && AppUtils.isTopActivity(getActivity())) {
            AppUtils.openLogin(getContext());
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        // With no root view nothing is registered or built, so onDestroy's null checks skip all
        // cleanup except EventBus.unregister.
        if (rootView == null)
            return;
        EventBus.register(this);
        registrationKey = CallbackRegistry.getInstance().register(this);
        // Header first: the binder, photo wall and news list are built from its header and list
        // views, which must already exist.
        header = new MeProfileHeader(getContext(), rootView, profileListener);
        userInfoView = new ProfileHeadHolder(getContext(), rootView);
        // scrollBinder, photoWall and newsList use header's views, so header must be built first.
        // levelHint needs scrollBinder's level flag.
        scrollBinder = new ProfileScrollBinder(getContext(), header.getHeaderView(), menuListener);
        levelHint = new LevelHintController(scrollBinder.getMyLevelFlag(), getContext());
        photoWall = new MeProfileMoments(getContext(), header.getHeaderView(), photoListener);
        newsList = new FeedListController(getContext(), header.getListView());
        fabController = new ProfileFabController(getContext(), rootView, headerListener);
        // The video presenter is built for the current user with false and the "me" page tag.
        videoPresenter = new ProfileVideoPresenter(getContext(), rootView, false,
                CommonSetting.getInstance().getCurrentUserId(), "me");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped entirely, including for the photo wall.
        if (resultCode != Activity.RESULT_OK)
            return;
        // The photo wall sees every OK result first, whatever the request code, before the
        // code-specific refresh below.
        ObjectUtils.ifNotEmpty(photoWall, it -> photoWall.onActivityResult(requestCode, resultCode, data));
        switch (requestCode) {
            case 17:
                ObjectUtils.ifNotEmpty(scrollBinder, it -> scrollBinder.loadBadgeRedPoint());
                break;
            case 23:
                ObjectUtils.ifNotEmpty(scrollBinder, it -> scrollBinder.setStats(CommonSetting.getInstance().getUserInfoBean()));
                break;
            case 48:
                ObjectUtils.ifNotEmpty(header, it -> header.refreshData(true));
                break;
            case 50:
                ObjectUtils.ifNotEmpty(header, it -> header.refreshData(true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        if (registrationKey != null) {
            CallbackRegistry.getInstance().unregister(registrationKey);
            registrationKey = null;
        }
        if (photoWall != null) {
            photoWall.unregister();
        }
        if (newsList != null) {
            newsList.release();
        }
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        if (this.header != null) {
            this.header.resetPinned();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.type == -65433) {
            if (header != null)
                header.refreshData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the news list while hidden; onResume resumes it only when no login redirect
        // happens.
        if (newsList != null)
            newsList.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login redirect skips both the header reload and the news resume, so the list stays
        // paused from onPause.
        if (redirectToLogin()) {
            return;
        }
        if (header != null)
            header.reload();
        if (newsList != null)
            newsList.resume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_me_profile;
    }

    @Override
    public void onResult(JsonParser jsonParser) throws Exception {
        if (getActivity() == null)
            return;
        if (jsonParser instanceof ParseResultHolder) {
            switch (jsonParser.getType()) {
                case -65516:
                    if (AppUtils.isTopActivity(getActivity())) {
                        AppUtils.openLogin(getContext());
                    }
                    break;
                case -65501:
                    // Refreshes only when no refresh is already running, after re-enabling
                    // load-more on the news list.
                    if (header != null && !header.isRefreshing() && AppUtils.isTopActivity(getActivity())) {
                        newsList.enableLoadMore();
                        header.refreshData(true);
                    }
                    break;
            }
        }
        if (jsonParser instanceof TagCodeParser) {
            if (jsonParser.getType() == 20006003) {
                // The success path needs result code 0 and a top activity. Otherwise, including a
                // success while the activity is not on top, only the loading indicators of the
                // news list and video section are dismissed.
                if (jsonParser.getResultCode() == 0L && AppUtils.isTopActivity(getActivity())) {
                    // The deleted item's id travels in the parser's "newsId" extra, unboxed here
                    // from a Long.
                    long newsId = (Long) jsonParser.getExtra("newsId");
                    if (newsList != null)
                        newsList.loadNews(0, 10, false);
                    if (videoPresenter != null)
                        videoPresenter.reloadIfPresent(newsId);
                    // Also drops the id from DynamicPublishManager before confirming the deletion
                    // with a toast.
                    DynamicPublishManager.getInstance().deleteByNewsId(newsId);
                    AppUtils.showShortToastById(R.string.kk_news_delete_success);
                } else {
                    if (newsList != null)
                        newsList.dismissLoading();
                    if (videoPresenter != null)
                        videoPresenter.dismissLoading();
                }
            }
        }
    }

    /**
     * Every event from this fragment is reported under the page name "me".
     */
    private void trackEvent(String event) {
        StatisticsReporter.insertNormalPage("me", event);
    }
}
