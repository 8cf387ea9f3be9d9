/*
 * Binds the stats and menu block inside the profile header and turns each tap into one
 * ProfileMenuListener call. The constructor finds and wires the views, then starts an asynchronous
 * badge red-point request. A user who still needs to log in is sent to login instead of being
 * passed to the listener. setStats fills the counters and the room manager row from a UserInfo,
 * and getMyLevelFlag exposes the level flag image.
 */
package com.galmeto.meshow.main.profile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BadgeRedPoint;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Instrumented for the monitoring agent: onClick pairs each onClickEventEnter with an
 * onClickEventExit on every return path.
 */
@NBSInstrumented
public class ProfileScrollBinder implements View.OnClickListener {

    /**
     * Every view field below stays null if bindViews returns early.
     */
    private Context context;

    private ProfileMenuListener listener;

    private View diamondLayout;
    private View coinsLayout;
    private View followLayout;
    private View fansLayout;
    private View levelLayout;
    private View rechargeLayout;
    private View taskLayout;
    private View vipLayout;
    private View myPeopleLayout;
    private View earningsLayout;
    private View storeLayout;
    private View bagLayout;
    private ImageView badgeFlag;
    private View myLevelLayout;
    private TextView fansText;
    private TextView followText;
    private TextView levelText;
    private TextView coinsText;
    private TextView diamondText;
    private View rootView;
    private View roomManagerLayout;
    private ImageView myLevelFlag;
    private TextView friendsText;

    /**
     * The badge request is started even when bindViews bound nothing; its callback checks
     * badgeFlag for null.
     */
    public ProfileScrollBinder(Context context, View rootView, ProfileMenuListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        bindViews();
        loadBadgeRedPoint();
    }

    /**
     * Returns without binding anything when rootView or context is null. Past that check, each
     * looked-up layout must exist in rootView, because setOnClickListener is called on it without
     * a check.
     */
    private void bindViews() {
        if (rootView == null || context == null) {
            return;
        }
        coinsText = rootView.findViewById(R.id.kk_me_profile_scroll_coins);
        coinsLayout = rootView.findViewById(R.id.kk_me_profile_scroll_coins_layout);
        diamondText = rootView.findViewById(R.id.kk_me_profile_scroll_diamond);
        diamondLayout = rootView.findViewById(R.id.kk_me_profile_scroll_diamond_layout);
        fansText = rootView.findViewById(R.id.kk_me_profile_scroll_fans);
        fansLayout = rootView.findViewById(R.id.kk_me_profile_scroll_fans_layout);
        followText = rootView.findViewById(R.id.kk_me_profile_scroll_follow);
        followLayout = rootView.findViewById(R.id.kk_me_profile_scroll_follow_layout);
        levelText = rootView.findViewById(R.id.kk_me_profile_scroll_lv);
        levelLayout = rootView.findViewById(R.id.kk_me_profile_scroll_lv_layout);
        rechargeLayout = rootView.findViewById(R.id.kk_me_profile_scroll_recharge_layout);
        earningsLayout = rootView.findViewById(R.id.kk_me_profile_scroll_earnings_layout);
        taskLayout = rootView.findViewById(R.id.kk_me_profile_scroll_task_layout);
        vipLayout = rootView.findViewById(R.id.kk_me_profile_scroll_vip_layout);
        storeLayout = rootView.findViewById(R.id.kk_me_profile_scroll_store_layout);
        bagLayout = rootView.findViewById(R.id.kk_me_profile_scroll_bag_layout);
        levelLayout = rootView.findViewById(R.id.kk_me_profile_scroll_lv_layout);
        myLevelLayout = rootView.findViewById(R.id.kk_me_profile_scroll_my_lv_layout);
        myLevelFlag = rootView.findViewById(R.id.kk_me_profile_scroll_my_lv_flag);
        friendsText = rootView.findViewById(R.id.kk_me_profile_scroll_friends);
        myPeopleLayout = rootView.findViewById(R.id.kk_me_profile_scroll_my_people_layout);
        diamondLayout.setOnClickListener(this);
        coinsLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        earningsLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        bagLayout.setOnClickListener(this);
        myLevelLayout.setOnClickListener(this);
        myPeopleLayout.setOnClickListener(this);
        // These four rows are wired by id only and not kept as fields. The room manager row is
        // looked up again below so that setStats can toggle its visibility.
        rootView.findViewById(R.id.kk_me_profile_scroll_my_invites_layout).setOnClickListener(this);
        rootView.findViewById(R.id.kk_me_profile_scroll_room_info_manager_layout).setOnClickListener(this);
        rootView.findViewById(R.id.kk_me_profile_scroll_badge_wall_layout).setOnClickListener(this);
        rootView.findViewById(R.id.kk_me_profile_scroll_friends_layout).setOnClickListener(this);
        badgeFlag = rootView.findViewById(R.id.kk_me_profile_scroll_badge_flag);
        roomManagerLayout = rootView.findViewById(R.id.kk_me_profile_scroll_room_info_manager_layout);
        // Sets the block's background from DrawableUtil; this view must also exist in rootView.
        View rv = rootView.findViewById(R.id.kk_me_profile_scroll_root_view);
        rv.setBackground(DrawableUtil.getBackgroundDrawable());
        rootView.findViewById(R.id.kk_me_profile_scroll_freshdesk_layout).setOnClickListener(this);
    }

    /**
     * Asynchronous. On success the badge flag is hidden when medalGroupRedPoint is -1 and shown
     * for any other value. Errors are ignored, so the flag keeps its current state. The fragment
     * calls this again from showProfile and after the badge wall returns.
     */
    public void loadBadgeRedPoint() {
        ApiManager.getInstance().getBadgeRedPoint(new ApiCallback<BadgeRedPoint>() {
            @Override
            public void onSuccess(BadgeRedPoint badgeRedPoint) {
                if (badgeFlag != null) {
                    badgeFlag.setVisibility(badgeRedPoint.medalGroupRedPoint == -1 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(long code, String reason) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A missing listener or context means taps do nothing, but the exit call still runs to
        // close the instrumentation pair.
        if (listener == null || context == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Users who still need to log in get the login screen, and no listener method runs for
        // them.
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            AppUtils.openLogin(context);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            case R.id.kk_me_profile_scroll_badge_wall_layout:
                listener.onBadgeWallClick();
                break;
            case R.id.kk_me_profile_scroll_bag_layout:
                listener.onBagClick();
                break;
            // The coins row and the recharge row both lead to onRechargeClick.
            case R.id.kk_me_profile_scroll_coins_layout:
            case R.id.kk_me_profile_scroll_recharge_layout:
                listener.onRechargeClick();
                break;
            case R.id.kk_me_profile_scroll_diamond_layout:
                listener.onDiamondClick();
                break;
            case R.id.kk_me_profile_scroll_earnings_layout:
                listener.onEarningsClick();
                break;
            case R.id.kk_me_profile_scroll_fans_layout:
                listener.onFansClick();
                break;
            case R.id.kk_me_profile_scroll_follow_layout:
                listener.onFollowsClick();
                break;
            case R.id.kk_me_profile_scroll_freshdesk_layout:
                listener.onFeedbackClick();
                break;
            case R.id.kk_me_profile_scroll_friends_layout:
                listener.onFriendsClick();
                break;
            // Two level rows exist: the lv layout calls onLevelClick and the my-lv layout calls
            // onMyLevelClick.
            case R.id.kk_me_profile_scroll_lv_layout:
                listener.onLevelClick();
                break;
            case R.id.kk_me_profile_scroll_my_invites_layout:
                listener.onInvitesClick();
                break;
            case R.id.kk_me_profile_scroll_my_lv_layout:
                listener.onMyLevelClick();
                break;
            case R.id.kk_me_profile_scroll_my_people_layout:
                listener.onMyPeopleClick();
                break;
            case R.id.kk_me_profile_scroll_room_info_manager_layout:
                listener.onRoomManagerClick();
                break;
            case R.id.kk_me_profile_scroll_store_layout:
                listener.onStoreClick();
                break;
            case R.id.kk_me_profile_scroll_task_layout:
                listener.onTaskClick();
                break;
            case R.id.kk_me_profile_scroll_vip_layout:
                listener.onVipClick();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Null if bindViews returned early; the fragment passes it straight into LevelHintController.
     */
    public ImageView getMyLevelFlag() {
        return this.myLevelFlag;
    }

    /**
     * Needs bound views and a non-null profile. Coins and diamonds go through formatCount,
     * while the other counts are shown as plain numbers. The room manager row is shown only when
     * the profile allows it.
     */
    public void setStats(UserInfo profile) {
        // Called with either a fetched UserDetail or the UserInfo cached in CommonSetting,
        // including after the cash-out screen returns RESULT_OK.
        fansText.setText(String.valueOf(profile.getFansCount()));
        followText.setText(String.valueOf(profile.getFollowsCount()));
        levelText.setText(String.valueOf(profile.getLevel()));
        coinsText.setText(AppUtils.formatCount(profile.getMoney()));
        diamondText.setText(AppUtils.formatCount(profile.getDiamonds()));
        roomManagerLayout.setVisibility(profile.isShowRoomManager() ? View.VISIBLE : View.GONE);
        friendsText.setText(String.valueOf(profile.getFriendsCount()));
    }
}
