/*
 * Hosts three group tabs (the user's group, recommended groups and a board) in a ViewPager with a
 * MagicIndicator tab strip. It keeps the title bar colour and the top-right create and apply
 * buttons in step with the user's group info. onCreate builds the views, registers on the EventBus
 * and calls loadGroupInfo, whose result goes through updateGroupState. That method picks the tab,
 * colours and buttons, and re-attaches a page listener bound to the latest info. Group creation
 * runs createGroup, then showCreateGroupDialog and checkCreateGroup, each gated by a server call
 * that uses one shared loading dialog. Results from the create and apply screens, and EventBus
 * messages, feed back into loadGroupInfo or updateGroupState.
 */
package com.galmeto.meshow.im.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupConfigBean;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.statusbar.StatusBarColorUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.ScalePagerTitleView;
import com.galmeto.kkcommon.widget.badge.BadgeView;
import com.galmeto.meshow.im.group.TabPagerAdapter;
import com.galmeto.meshow.im.groupfragment.GroupBoardFragment;
import com.galmeto.meshow.im.groupfragment.GroupMineFragment;
import com.galmeto.meshow.im.groupfragment.GroupRecommendFragment;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class IMGroupActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private View titleBar;

    /**
     * Badge bound to rightLayout that shows the number of new join applications.
     */
    private BadgeView badgeView;

    private View backButton;
    private View rightLayout;
    private ImageView createButton;
    private ImageView applyButton;

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private TabPagerAdapter pagerAdapter;

    /**
     * The order fixes the tab indices: 0 is my group, 1 recommended, 2 board. The page listeners
     * and getTitleWeight rely on these positions.
     */
    private List<BaseFragment> fragments;

    private GroupMineFragment myGroupFragment;
    private GroupRecommendFragment popularFragment;
    private GroupBoardFragment boardFragment;

    /**
     * Colour last applied to both the title bar and the status bar.
     */
    private int themeColor;

    /**
     * Listener made by the latest updateGroupState call. It is kept so the next call can remove it
     * before adding a new one.
     */
    private ViewPager.OnPageChangeListener groupPageListener;

    /**
     * First checks whether the user already has a group; if so, it shows a message instead of the
     * creation flow, with the text chosen by whether identity is 2. On confirm, a user whose
     * identity is not 2 has the info saved, the screen updated and the fragments reloaded; for
     * identity 2 nothing further happens. With no group, the creation dialog follows.
     */
    private void createGroup() {
        showLoading();

        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean response) {
                dismissLoading();
                GroupInfo groupInfo = response.groupInfo;
                if (groupInfo != null) {
                    String toastStr = groupInfo.identity == 2 ? getString(R.string.kk_create_group_multi_master)
                                    : getString(R.string.kk_create_group_multi_user_);
                    AppUtils.showDialogWithListener(IMGroupActivity.this, toastStr, (DialogInterface.OnClickListener) (dialog, which) -> {
                        if (groupInfo.identity != 2) {
                            AppUtils.saveGroupInfo(groupInfo);
                            updateGroupState(groupInfo);
                            refreshFragments();
                        }
                    });

                } else {
                    showCreateGroupDialog();
                }
            }

            @Override
            public void onError(long code, String msg) {
                // On failure the loading dialog closes and nothing else is shown.
                dismissLoading();
            }
        });
    }

    /**
     * Fetches the creation cost and the free minimum level to fill the prompt. Confirm passes the
     * same config to checkCreateGroup, and cancel only dismisses; both report a statistics event.
     */
    private void showCreateGroupDialog() {
        showLoading();
        ApiManager.getInstance().getGroupConfig(new ApiCallback<GroupConfigBean>() {
            @Override
            public void onSuccess(GroupConfigBean response) {
                dismissLoading();
                // The cost is formatted by AppUtils.formatCount and the level is inserted as plain
                // text; they fill the two placeholders of the tip string.
                String msg = getString(R.string.kk_create_group_dialog_tip, AppUtils.formatCount(response.createGroupCost),
                        String.valueOf(response.createGroupFreeMinLevel));
                AppUtils.showDialogFull(IMGroupActivity.this, null, msg, getString(R.string.kk_confirm),
                        (dialog, which) -> {
                            StatisticsReporter.insertNormalPage("create_group_dialog", "confirm_click");
                            checkCreateGroup(response);
                        }, getString(R.string.kk_No_thanks), (dialog, which) -> {
                            StatisticsReporter.insertNormalPage("create_group_dialog", "cancel_click");
                            dialog.dismiss();
                        }, false);
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * Does nothing if the activity is no longer alive, the dialog was never created, or it is
     * already hidden.
     */
    private void dismissLoading() {
        if (!AppUtils.isActivityAlive(this)) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the user's group info, saves it through AppUtils and applies it. On error it shows
     * the server message and falls back to the no-group state.
     */
    private void loadGroupInfo() {
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean response) {
                AppUtils.saveGroupInfo(response.groupInfo);
                updateGroupState(response.groupInfo);
            }

            @Override
            public void onError(long code, String msg) {
                // Both the toast and the no-group fallback run only while the activity is alive.
                if (!AppUtils.isActivityAlive(IMGroupActivity.this)) return;
                Toast.makeText(IMGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
                updateGroupState((GroupInfo) null);
            }
        });
    }

    private void initViews() {
        fragments = new ArrayList<>();

        rightLayout = findViewById(R.id.kk_im_group_right);

        createButton = findViewById(R.id.kk_im_group_create);
        createButton.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_im_group_create_icon));

        applyButton = findViewById(R.id.kk_im_group_apply);
        applyButton.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_im_group_join_icon));

        titleBar = findViewById(R.id.kk_im_group_title);
        viewPager = findViewById(R.id.kk_im_group_vp);
        indicator = findViewById(R.id.kk_im_group_tab);
        backButton = findViewById(R.id.kk_im_group_left_bt);
        backButton.setOnClickListener(v -> onBackPressed());

        myGroupFragment = new GroupMineFragment();
        // The my-group fragment can open the same creation dialog as the create button.
        myGroupFragment.setListener(this::showCreateGroupDialog);

        popularFragment = new GroupRecommendFragment();
        boardFragment = new GroupBoardFragment();
        fragments.add(myGroupFragment);
        fragments.add(popularFragment);
        fragments.add(boardFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                fragments,
                getResources().getStringArray(R.array.kk_im_group_tab));
        viewPager.setAdapter(pagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the full width, sized by getTitleWeight.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScalePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(ResUtil.getColor2(R.color.kk_white_60));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                // Tapping a title switches the pager, and ViewPagerHelper.bind below keeps the
                // indicator in step with the pager.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 18));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Weights 1.5, 1.2 and 1 sum to 3.7, so the tabs get about 41%, 32% and 27% of the
                // width.
                switch (index) {
                    case 0:
                        return 1.5f;
                    case 1:
                        return 1.2f;
                    default:
                        return 1f;
                }
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

        // The activity itself is one page listener and recolours the bars in its onPageSelected.
        viewPager.addOnPageChangeListener(this);

        badgeView = new BadgeView(this);
        badgeView.setBadgeTextColor(ResUtil.getColor2(R.color.kk_white));
        badgeView.setBadgeBackgroundColor(ResUtil.getColor2(R.color.kk_FF3333));
        badgeView.bindTarget(rightLayout);
        badgeView.setBadgePadding(2, true);

        // This second listener only reports one statistics event for each selected tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
                switch (position) {
                    case 0:
                        trackEvent("my_squad_click");
                        break;
                    case 1:
                        trackEvent("popular_click");
                        break;
                    case 2:
                        trackEvent("board_click");
                        break;
                }
				NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Asks each of the three fragments to reload, each call guarded by ObjectUtils.ifNotEmpty.
     */
    private void refreshFragments() {
        ObjectUtils.ifNotEmpty(myGroupFragment, fragment -> myGroupFragment.loadData());
        ObjectUtils.ifNotEmpty(popularFragment, fragment -> popularFragment.loadData());
        ObjectUtils.ifNotEmpty(boardFragment, fragment -> boardFragment.loadData());
    }

    /**
     * Lazily builds one network dialog and reuses it. It is shown only when not already showing,
     * so the back-to-back calls in createGroup and showCreateGroupDialog keep a single dialog.
     */
    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) return;
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(IMGroupActivity.this, getString(R.string.kk_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shared by showLoading and dismissLoading; it stays null until first needed.
     */
    private KkProgressDialog loadingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 18 comes from checkCreateGroup and 21 from the apply button. Case 18 falls
        // through, so both reload group info.
        switch (requestCode) {
            case 18:
                // 申请建群成功 刷新群组信息
            case 21:
                loadGroupInfo();
                break;
        }
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(IMGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_im_group);

        initViews();

        EventBus.register(this);

        loadGroupInfo();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Handled on the main thread because the handlers touch views. Registration happens in
     * onCreate and is undone in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        int code = event.code;
        switch (code) {
            // the user has no group any more
            case -65431:
            case -65418:
                updateGroupState((GroupInfo) null);
                break;
            case -65420:
                // event.data must be a String here; it is passed to the my-group fragment as a
                // notice.
                ObjectUtils.ifNotEmpty(myGroupFragment, fragment -> myGroupFragment.sendNotice((String) event.data));
                break;
            case -65421:
                    // Reloads group info from the server, which then updates the whole screen.
                    loadGroupInfo();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
		NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Tab 0 uses the dark colour and every other tab the theme colour, matching what
        // updateGroupState sets.
        if (position != 0) {
            themeColor = ResUtil.getColor2(R.color.kk_color_theme);
        } else {
            themeColor = ResUtil.getColor2(R.color.kk_2A0C40);
        }
        titleBar.setBackgroundColor(themeColor);
        StatusBarColorUtils.setStatusBarColor(this, themeColor);
		NBSActionInstrumentation.onPageSelectedExit();
    }

    /**
     * The create button is always hidden here. Null info or identity 0 hides the right layout and
     * the badge, while any other identity shows the apply button. The badge then follows
     * newApplyNum: for example, 3 shows 3, and 0 hides it.
     */
    private void updateRightButtons(GroupInfo groupInfo) {
        createButton.setVisibility(View.GONE);
        if (groupInfo == null) {
            rightLayout.setVisibility(View.INVISIBLE);
            badgeView.hide(false);
            return;
        }

        if (groupInfo.identity != 0) {
            rightLayout.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
            badgeView.setBadgeNumber(groupInfo.newApplyNum);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
            badgeView.hide(false);
        }
        if (groupInfo.newApplyNum > 0) {
            badgeView.setBadgeNumber(groupInfo.newApplyNum);
        }  else {
            badgeView.hide(true);
        }
    }

    /**
     * Applies group info to the whole screen. Null selects the recommended tab with a create
     * button; non-null selects my group and sets buttons through updateRightButtons. It also
     * enables the recommended tab's filter only when a group exists, hands the info to the
     * my-group fragment, recolours the bars, rebinds the page and button listeners, and reloads
     * every fragment.
     */
    private void updateGroupState(final GroupInfo groupInfo) {
        if (groupInfo == null) {
            // setCurrentItem runs while the previous groupPageListener is still attached, so any
            // selection callback it fires uses the old info. The direct view updates that follow
            // set the state for the new info.
            viewPager.setCurrentItem(1);
            rightLayout.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            themeColor = ResUtil.getColor2(R.color.kk_color_theme);
        } else {
            viewPager.setCurrentItem(0);
            themeColor = ResUtil.getColor2(R.color.kk_2A0C40);
            updateRightButtons(groupInfo);
        }
        ObjectUtils.ifNotEmpty(popularFragment, fragment -> popularFragment.setFilterEnabled(groupInfo != null));
        ObjectUtils.ifNotEmpty(myGroupFragment, fragment -> myGroupFragment.setGroupInfo(groupInfo));

        titleBar.setBackgroundColor(themeColor);
        StatusBarColorUtils.setStatusBarColor(this, themeColor);

        // Removing the old listener keeps only one group-bound listener; without it, each call
        // would stack another that holds stale info.
        if (groupPageListener != null) {
            viewPager.removeOnPageChangeListener(groupPageListener);
        }
        groupPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // On a tab switch, my group restores buttons from the captured info, recommended
                // shows only create, and the board hides all of them.
                switch (position) {
                    case 0:
                        updateRightButtons(groupInfo);
                        break;
                    case 1:
                        rightLayout.setVisibility(View.VISIBLE);
                        applyButton.setVisibility(View.GONE);
                        createButton.setVisibility(View.VISIBLE);
                        badgeView.hide(false);
                        break;
                    default:
                        rightLayout.setVisibility(View.INVISIBLE);
                        applyButton.setVisibility(View.GONE);
                        createButton.setVisibility(View.GONE);
                        badgeView.hide(false);
                        break;
                }
				NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(groupPageListener);

        // The click listeners are reassigned on each call, and setOnClickListener replaces the
        // previous one.
        createButton.setOnClickListener(v -> {
            trackEvent("create_group_click");
            createGroup();
        });
        applyButton.setOnClickListener(v -> {
            trackEvent("apply_num_click");
            startActivityForResult(new Intent(IMGroupActivity.this, GroupJoinApplyActivity.class),
                    21);
        });

        refreshFragments();
    }

    /**
     * Users at or above createGroupFreeMinLevel go straight to CreateLabelActivity. Others need
     * getRichLevelOrDefault of at least createGroupCost, or they get the not-enough-coins toast.
     * Example with free level 20 and cost 500: level 25 goes on; level 10 with 400 gets the toast;
     * level 10 with 600 goes on.
     */
    private void checkCreateGroup(GroupConfigBean configBean) {
        if (CommonSetting.getInstance().getUserLevel() >= configBean.createGroupFreeMinLevel) {
            startActivityForResult(new Intent(IMGroupActivity.this, CreateLabelActivity.class),
                    18);
            return;
        }
        if (CommonSetting.getInstance().getRichLevelOrDefault() < configBean.createGroupCost) {
            AppUtils.showShortToastById(R.string.kk_create_group_enough_coins);
        } else {
            startActivityForResult(new Intent(IMGroupActivity.this, CreateLabelActivity.class),
                    18);
        }
    }

    private void trackEvent(String action) {
        // Every tab and button event is reported under the same page key.
        StatisticsReporter.insertNormalPage("group_details_page", action);
    }

    /** **NBS埋点设置***** */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the tracing agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, IMGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IMGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IMGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IMGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IMGroupActivity.class.getName());
        super.onStop();
    }
}
