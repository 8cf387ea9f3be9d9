/*
 * Shows a user's bag of props as a grid, either the signed-in user's own bag or another user's
 * read-only view, and lets the owner wear, apply, renew or buy items. Loading is driven by
 * loadData, which clears the adapter and asks the presenter for several parts of the data. Each
 * presenter callback (showDetail, showUserCard, showUserInfo, showProps, showUserHead) appends or
 * replaces rows in the shared NameCardPropsAdapter and then re-evaluates the empty, loading or
 * error view. Click listeners on each grid cell route on the item's index to presenter requests or
 * to other screens, and screens started with request code 1 trigger a reload on return. The nested
 * LuckPopup collects a month count and a payment type and hands them back through PayListener to
 * the presenter.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.vip.BuyVipActivity;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.ShowMoneyParser;
import com.galmeto.meshow.room.sns.httpparser.TicketListParser;
import com.galmeto.meshow.room.sns.httpparser.UserMedalParser;
import com.galmeto.meshow.room.struct.RibbonInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding
@Route(path = "/KKMeshow/myBag")
@NBSInstrumented
public class PropsListActivity extends BaseMvpActivity<NameCardView, NameCardPresenter>
        implements NameCardView {
    /**
     * Log tag for DebugLog.
     */
    private final String className = PropsListActivity.class.getSimpleName();
    protected long userId;
    protected UserDetail userInfo;
    /**
     * Counts showError callbacks since the last loadData, which resets it to 0. checkLoadFailed
     * compares it with a fixed threshold.
     */
    private int loadCount = 0;
    /**
     * Set once the car row has been added since the last loadData, which resets it.
     */
    private boolean carItemAdded = false;
    private NameCardPropsAdapter adapter;
    private GridView propsGrid;
    private ProgressBar progressBar;
    private TextView errorInfo;
    /**
     * True when the shown user id equals the signed-in user's id. In non-owner views every cell
     * click is ignored and owner-only items are left out.
     */
    protected boolean isSelf = false;
    /**
     * Balance handed to LuckPopup. It is set from the first ticket with offsetX 1 in showUserCard
     * and reduced after a renewal confirmed with method 0.
     */
    private int pendingLuck = 0;
    private View noDataLayout;
    private TextView noDataText;
    private View goToShop;
    /**
     * Handles the wear button of a cell. The RibbonInfo is read from the view's tag, so the
     * adapter must set that tag on the clicked view.
     */
    private View.OnClickListener propClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            RibbonInfo item = (RibbonInfo) v.getTag();
            // Clicks without a tag, or made in another user's bag, do nothing. The instrumentation
            // exit is called before each early return so enter and exit stay paired.
            if (item == null || !isSelf) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (item.index) {
                case 4:
                    mPresenter.loadUserGiftRank(item.startTime);
                    break;
                case 2:
                    mPresenter.toggleStealth();
                    break;
                case 3:
                    applyItem(item);
                    break;
                case 5:
                    // A zero maxY drops the click without any request.
                    if (item.maxY == 0L) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // color 2 sends endAt, and color 1 sends -1, the value onKickSuccess answers
                    // with its cancel message. Any other color sends nothing.
                    if (item.color == 2) {
                        mPresenter.requestUserAction(item.endAt);
                    } else if (item.color == 1) {
                        mPresenter.requestUserAction(-1L);
                    }
                    break;
                case 8:
                    // width 1 gives isApply false and any other width gives true; the same flag
                    // goes to the follow request and to the statistics event.
                    boolean isApply = item.width != 1;
                    mPresenter.requestFollow(item.rank, isApply);
                    StatisticsReporter.insertRemark("134", "avatar_border_change_click",
                            "border_id", String.valueOf(item.rank), "is_Equip", String.valueOf(isApply));
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * Handles the renew or buy button of a cell, with the same tag and owner rules as the wear
     * listener.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            RibbonInfo item = (RibbonInfo) view.getTag();
            if (item == null || !isSelf) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (item.index) {
                case 3:
                    showLuckDialog(item);
                    break;
                case 1:
                    // Only these two minX values open BuyVipActivity, and request code 1 makes
                    // onActivityResult reload the bag when it returns. Every other minX shows the
                    // update dialog.
                    if (item.minX == 100001L || item.minX == 100004L) {
                        Intent intent = new Intent(PropsListActivity.this, BuyVipActivity.class);
                        intent.putExtra("BuyVipFromPage", "134");
                        startActivityForResult(intent, 1);
                    } else {
                        AppUtils.showUpdateDialog(PropsListActivity.this);
                    }
                    break;
                case 5:
                    // Only visible items open the web page. The URL is the ServerUrl base followed
                    // by the item's startAt, and request code 1 reloads the bag on return.
                    if (item.visible) {
                        Intent intent = new Intent(PropsListActivity.this, ActionWebview.class);
                        intent.putExtra("url",
                                ServerUrl.KK_SHOP_BUY_CAR.getUrl() + item.startAt);
                        intent.putExtra("title", getString(R.string.kk_kktv_shop_title));
                        startActivityForResult(intent, 1);
                    }
                    break;
                // Indexes without their own case get the update dialog.
                default:
                    AppUtils.showUpdateDialog(PropsListActivity.this);
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Binds the views, wires both click listeners into the adapter, puts the screen into its
     * loading state and starts the first load. initParams must run first, because the adapter is
     * built with userId and isSelf decides the empty-bag text.
     */
    private void initViews() {
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataText = (TextView) findViewById(R.id.no_data_txt);
        goToShop = findViewById(R.id.go_to_shop);
        // Started with startActivity rather than for a result, so returning from this page does
        // not reload the bag.
        goToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(PropsListActivity.this, ActionWebview.class);
                intent.putExtra("url", ServerUrl.KK_SHOP_VIP_URL.getUrl());
                intent.putExtra("title", getString(R.string.kk_kktv_shop_title));
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        propsGrid = (GridView) findViewById(R.id.props_list);
        ViewCompat.setNestedScrollingEnabled(propsGrid, true);
        adapter = new NameCardPropsAdapter(this, userId);
        adapter.setWearClickListener(propClickListener);
        adapter.setContinueClickListener(actionClickListener);

        propsGrid.setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfo = (TextView) findViewById(R.id.error_info);
        errorInfo.setText(R.string.kk_loading);
        progressBar.setVisibility(View.VISIBLE);
        errorInfo.setVisibility(View.VISIBLE);
        // Fallback: after 8000 ms the spinner and text are hidden whatever the loads have
        // returned. updateEmptyView then runs and can show the no-data layout, because the spinner
        // is gone. The Handler is created on the UI thread, so the runnable runs there.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                errorInfo.setVisibility(View.GONE);
                updateEmptyView();
            }
        };
        handler.postDelayed(runnable, 8000L);

        loadData();
    }

    /**
     * Chooses between the grid and the no-data layout from the adapter count. While the spinner is
     * still visible, an empty adapter leaves the screen as it is, so an early empty callback does
     * not show the empty state before the other loads arrive. A non-empty adapter always shows the
     * grid.
     */
    private void updateEmptyView() {
        if (adapter != null && adapter.getCount() == 0) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            errorInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            propsGrid.setVisibility(View.GONE);
            // Only the owner gets the own-bag text and the goToShop button.
            if (isSelf) {
                noDataText.setText(R.string.kk_no_pros_self);
                goToShop.setVisibility(View.VISIBLE);
            } else {
                noDataText.setText(R.string.kk_no_pros_him);
                goToShop.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
            propsGrid.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts a full load: it resets the error count and the car-row flag, clears the adapter,
     * then fires the presenter requests. Results come back through the show callbacks, which
     * append to the adapter. It runs at start, after a request-code-1 result and after
     * onFollowResult.
     */
    private void loadData() {
        loadCount = 0;
        carItemAdded = false;
        if (adapter != null) {
            adapter.clear();
        }
        // With no cached detail, which is always the case for other users, online state is
        // requested. With a cached detail, the car row is built at once, so it appears before
        // loadDetail answers.
        if (userInfo == null) {
            mPresenter.loadOnlineState(userId);
        } else {
            List<RibbonInfo> items = new ArrayList<>();
            addCarItem(items);
            addExtraItems(items);
            if (!items.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                errorInfo.setVisibility(View.GONE);
                propsGrid.setVisibility(View.VISIBLE);
                adapter.appendItems(items);
            }
            updateEmptyView();
        }
        // The requests go out as detail, then the owner-only card list, then user info, and each
        // answers in its own callback.
        mPresenter.loadDetail(userId);
        if (isSelf) {
            mPresenter.loadUserCard(userId);
        }
        mPresenter.loadUserInfo(userId);
    }

    /**
     * Shows the failure text only when showError has been called exactly 3 times for the owner, or
     * 4 times for others, since loadData. For example, an owner's third error shows it, and a
     * fourth error leaves the view untouched because the test is an equality.
     */
    private void checkLoadFailed() {
        int count = isSelf ? 3 : 4;
        if (loadCount == count) {
            errorInfo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            propsGrid.setVisibility(View.GONE);
            errorInfo.setText(R.string.kk_get_prop_failed);
        }
    }

    @Override
    public void showError() {
        loadCount++;
        checkLoadFailed();
    }

    /**
     * Both buttons in actionClickListener use request code 1, so returning from either reloads the
     * whole bag. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            loadData();
        }
    }

    /**
     * initParams must run before initViews, which builds the adapter with userId and starts
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PropsListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_my_bag);
        initParams();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Releases and then resets the adapter after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets the page id to "134" before super.onResume. The same id goes into the BuyVipFromPage
     * extra and the border statistics event.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PropsListActivity.class.getName());
        DefaultActivityListener.pageId = "134";
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PropsListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PropsListActivity.class.getName());
        super.onStop();
    }

    /**
     * Reads the "userid" extra, falling back to CommonSetting's current user when it is absent,
     * and compares it with the AppSettings user id to choose owner mode. Only the owner gets a
     * cached UserDetail, which lets loadData build the car row without waiting.
     */
    protected void initParams() {
        userId = getIntent().getLongExtra("userid", CommonSetting.getInstance().getCurrentUserId());
        if (userId == AppSettings.getInstance().getUserId()) {
            isSelf = true;
            userInfo = AppSettings.getInstance().getUserDetail();
            title(R.string.kk_my_bag);
        } else {
            isSelf = false;
            userInfo = null;
            title(R.string.kk_baggage);
        }
    }

    /**
     * color 2 sends the prop with a count, and color 1 sends it plainly. Any other value does
     * nothing.
     */
    private void applyItem(RibbonInfo item) {
        if (item.color == 2) {
            mPresenter.sendPropWithCount(item);
        } else if (item.color == 1) {
            mPresenter.sendProp(item);
        }
    }

    /**
     * Opens the renewal popup only for a prop with a positive shape and a depth of 1, 3 or 4;
     * other props are ignored silently. The current pendingLuck is copied into the popup, so later
     * changes to it do not reach an open popup.
     */
    private void showLuckDialog(final RibbonInfo prop) {
        if (prop == null || prop.shape <= 0) {
            return;
        }
        if (prop.depth == 1 || prop.depth == 3 || prop.depth == 4) {
            final LuckPopup pop = new LuckPopup(this, prop, pendingLuck);
            pop.setListener(new LuckPopup.PayListener() {
                @Override
                public void onConfirm(long propId, int count, boolean payType) {
                    // The propId argument is not used. The request takes the prop's shape and maps
                    // payType true to 1 and false to 0.
                    mPresenter.requestStatus(prop.shape, count, payType ? 1 : 0);
                }
            });
            if (!pop.isShowing()) {
                pop.showAtBottom(findViewById(R.id.root));
            }
        }
    }

    /**
     * Clears the car state for the given shape in the adapter. A shape of -1 shows the cancel
     * message, and any other shape shows the set message.
     */
    @Override
    public void onKickSuccess(long shape) {
        this.adapter.updateCarState(shape, 0L);
        int stringId = shape == -1L ?
                R.string.kk_car_cancel_success : R.string.kk_car_set_success;
        AppUtils.showToastCompat(this, stringId);
    }

    private void addExtraItems(List<RibbonInfo> items) {
    }

    private void addCarItem(List<RibbonInfo> items) {
        // Only the owner's bag with a non-zero ticket count gets this row, once per load, carrying
        // the duration in maxY.
        if (userInfo != null && isSelf && !carItemAdded) {
            if (userInfo.getTicketCount() != 0) {
                RibbonInfo item = new RibbonInfo(2);
                item.maxY = userInfo.getDuration();
                items.add(item);
                carItemAdded = true;
            }
        }
    }

    /**
     * A null list means the request failed: it shows a toast and the error text and leaves the
     * list unchanged. For other users, null entries and index-7 items are dropped before
     * appending, while the owner's list goes in as it came. An empty list changes nothing but the
     * empty-view check.
     */
    @Override
    public void showProps(ArrayList<RibbonInfo> props) {
        if (props == null) {
            DebugLog.debug(className, "get my props failed->on error data");
            AppUtils.showShortToastById(R.string.kk_get_prop_failed);
            errorInfo.setText(R.string.kk_get_prop_failed);
            return;
        }
        if (props != null && props.size() > 0) {
            errorInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            propsGrid.setVisibility(View.VISIBLE);
            if (isSelf) {
                adapter.appendItems(props);
            } else {
                List<RibbonInfo> list = new ArrayList<>();
                for (RibbonInfo info : props) {
                    if (info == null) {
                        continue;
                    }
                    if (info.index == 7) {
                        continue;
                    }
                    list.add(info);
                }
                adapter.appendItems(list);
            }
        }
        updateEmptyView();
    }

    /**
     * For the owner only, shows a toast naming the prop's shape, sets the stored luck id, level
     * and speed to 0, and marks nothing worn in the adapter.
     */
    @Override
    public void onPropSent(RibbonInfo prop) {
        if (isSelf) {
            AppUtils.showShortToastCompat(this, getString(R.string.kk_luck_cancel, String.valueOf(prop.shape)));
            AppSettings.getInstance().setLuckId(0);
            AppSettings.getInstance().setLuckLevel(0);
            AppSettings.getInstance().setLuckSpeed(0);
            adapter.updateWearState(0, 0L);
        }
    }

    /**
     * The toast reads the stealth mode already stored in AppSettings, and then the adapter
     * redraws.
     */
    @Override
    public void onStealthToggled() {
        if (AppSettings.getInstance().isStealthMode())
            AppUtils.showShortToastById(R.string.kk_make_invisible_text);
        else
            AppUtils.showShortToastById(R.string.kk_make_visible_text);
        adapter.refresh();
    }

    @Override
    public void showDetail(UserDetail detail) {
        // Replaces the cached detail and appends the car row built from it, unless this load
        // already added one.
        userInfo = detail;
        List<RibbonInfo> items = new ArrayList<>();
        addCarItem(items);
        addExtraItems(items);
        if (!items.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
            propsGrid.setVisibility(View.VISIBLE);
            adapter.appendItems(items);
        }
        updateEmptyView();
    }

    /**
     * With method 0, the row is updated and count*4 is taken off pendingLuck; for example, 20 with
     * count 3 leaves 8. With method 1, the returned showMoney balance is stored in AppSettings.
     * Any other method only shows the toast. An exception, for example from a null parser, is
     * printed and skips the toast.
     */
    @Override
    public void showRankResult(int pos, int method, int count, ShowMoneyParser parser) {
        try {
            if (method == 0) {
                long expire = parser.endTime;
                if (adapter != null) {
                    adapter.updateExpireTime(pos, expire, count, 0L);
                }
                // Computed as a long, then narrowed back to int.
                long current = pendingLuck - count * 4;
                pendingLuck = (int) current;
                parser.clear();
            } else if (method == 1) {
                long expire = parser.endTime;
                long cost = parser.showMoney;
                AppSettings.getInstance().setShowMoney(cost);
                if (adapter != null) {
                    adapter.updateExpireTime(pos, expire, count, 1L);
                }
                parser.clear();
            }
            AppUtils.showShortToastById(R.string.coutinues_xiubi_success_tips);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a successful parser rebuilds the badge rows. They replace the adapter's badge items
     * rather than being appended, and an empty result leaves the old rows in place.
     */
    @Override
    public void showUserHead(UserMedalParser parser, long medalId) {
        if (parser.isSuccess()) {
            if (adapter == null) {
                return;
            }
            List<RibbonInfo> items = new ArrayList<>();
            addMedals(items, parser, medalId);
            if (!items.isEmpty()) {
                adapter.replaceBadgeItems(items);
            }
        }
    }

    /**
     * Both arguments are ignored: any result reloads the bag and sets RESULT_OK for the caller.
     */
    @Override
    public void onFollowResult(int res, boolean isApply) {
        loadData();
        setResult(Activity.RESULT_OK);
    }

    /**
     * Appends the luck-id list returned by the user-info request. When that list is null or empty,
     * the owner's stored luck id is set to 0 if AppSettings holds a positive pretty id.
     */
    @Override
    public void showUserInfo(LuckIdParser luckIdParser) {
        List<RibbonInfo> props = luckIdParser.luckIdList;
        if (props != null && props.size() > 0) {
            propsGrid.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
        } else {
            if (isSelf && AppSettings.getInstance().getPrettyId() > 0) {
                AppSettings.getInstance().setLuckId(0);
            }
        }
        adapter.appendItems(props);
        updateEmptyView();
    }

    @Override
    public void showUserCard(TicketListParser parser) {
        List<RibbonInfo> props = parser.propList;
        if (props != null && props.size() > 0) {
            propsGrid.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
            updateEmptyView();
        }
        // the owner's tickets are listed whether or not any came (an empty page shows the empty bag)
        if (isSelf) {
            // luck points balance offered by the renewal popup
            if (props != null) {
                // The first item with offsetX 1 supplies pendingLuck from its offsetY. If none
                // matches, the previous value stays.
                for (RibbonInfo item : props) {
                    if (item.offsetX == 1) {
                        pendingLuck = item.offsetY;
                        break;
                    }
                }
                adapter.appendItems(props);
            }
            updateEmptyView();
        }
    }

    /**
     * Merges worn medals before unworn ones and turns each medal whose type is not 1 into a
     * RibbonInfo(4) row. For the medal matching medalId, a toast tells whether its status is 1 or
     * not, and that medal is still added as a row.
     */
    private void addMedals(List<RibbonInfo> list, UserMedalParser parser, long medalId) {
        if (parser == null) {
            return;
        }
        ArrayList<UserMedal> medals = new ArrayList<UserMedal>();
        if (parser.wearMedals != null && parser.wearMedals.size() > 0) {
            medals.addAll(parser.wearMedals);
        }
        if (parser.noWearMedals != null && parser.noWearMedals.size() > 0) {
            medals.addAll(parser.noWearMedals);
        }
        if (!medals.isEmpty()) {
            for (UserMedal medal : medals) {
                if (medal.getMedalId() == medalId) {
                    if (medal.getStatus() == 1) {
                        AppUtils.showShortToastCompat(
                                PropsListActivity.this, getString(R.string.kk_areadly_weared));
                    } else {
                        AppUtils.showShortToastCompat(
                                PropsListActivity.this, getString(R.string.kk_areadly_unweared));
                    }
                }
                if (medal != null) {
                    if (medal.getMedalType() != 1) {
                        // The medal id goes into startTime, which case 4 of propClickListener
                        // later passes to loadUserGiftRank.
                        RibbonInfo item = new RibbonInfo(4);
                        item.code = medal.getName();
                        item.note = medal.getDescription();
                        item.maxY = medal.getTime();
                        item.marginTop = medal.getMedalType();
                        item.startTime = medal.getMedalId();
                        item.height = medal.getStatus();
                        list.add(item);
                    }
                }
            }
        }
    }

    /**
     * Stores the prop's shape, depth and speed as the current luck id, level and speed, and marks
     * that shape worn in the adapter. This is the reverse of onPropSent.
     */
    @Override
    public void onPropSentSuccess(RibbonInfo prop) {
        int luckId = prop.shape;
        AppUtils.showShortToastCompat(this,
                getString(R.string.kk_luck_set, String.valueOf(luckId)));
        AppSettings.getInstance().setLuckId(prop.shape);
        AppSettings.getInstance().setLuckLevel(prop.depth);
        AppSettings.getInstance().setLuckSpeed(prop.speed);
        adapter.updateWearState(luckId, 0L);
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    /**
     * Bottom popup for renewing a luck id. The user picks 1, 3, 6 or 12 months and a payment type,
     * and the confirm button reports both through PayListener. selectedCount and payWithXiubi hold
     * the popup's state, and refreshPayOptions and updateContinueButton read them after each
     * change.
     */
    static class LuckPopup {
        private View popupView;
        KKPopupWindow popupWindow;
        private RibbonInfo prop;
        private Context context;
        /**
         * Luck balance given at construction, compared against selectedCount * prop.quality.
         */
        private int luckCount;
        private int selectedCount;
        private boolean payWithXiubi;

        PayListener listener;

        public interface PayListener {
            void onConfirm(long curpro, int count, boolean payType);
        }

        public void setListener(PayListener listener) {
            this.listener = listener;
        }

        /**
         * initView runs before popupWindow is created. The close handler reads the field only when
         * clicked, by which time it is set.
         */
        public LuckPopup(Context context, RibbonInfo prop, int luckCount) {
            this.context = context;
            this.prop = prop;
            this.luckCount = luckCount;

            initView();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow = new KKPopupWindow(popupView, width, height, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.KKRoomPopupShareAnimation);
        }

        /**
         * Inflates the layout and sets the defaults, one month and xiubi payment. It then styles
         * the id badge, wires the month and pay-type listeners, and ends with refreshPayOptions so
         * the prices and the button match those defaults.
         */
        private void initView() {
            popupView = LayoutInflater.from(context).inflate(R.layout.kk_props_luckid_continue_dialog, null);
            popupView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView luckId = (TextView) popupView.findViewById(R.id.lucky_id);
            final TextView oneMouth = (TextView) popupView.findViewById(R.id.one_mouth);
            setMonthSelected(oneMouth, true);
            selectedCount = 1;
            final TextView threeMouth = (TextView) popupView.findViewById(R.id.three_mouth);
            threeMouth.setSelected(false);
            final TextView sixMouth = (TextView) popupView.findViewById(R.id.six_mouth);
            sixMouth.setSelected(false);
            final TextView twelveMouth = (TextView) popupView.findViewById(R.id.twelve_mouth);
            twelveMouth.setSelected(false);
            final TextView xiubiPay = (TextView) popupView.findViewById(R.id.xiubi_pay);
            TextView overXiubi = (TextView) popupView.findViewById(R.id.over_xiubi);
            final ImageView xiubiIcon = (ImageView) popupView.findViewById(R.id.xiubi_icon);
            payWithXiubi = true;
            setPayIconSelected(xiubiIcon, true);
            final TextView luckPay = (TextView) popupView.findViewById(R.id.luck_pay);
            TextView overLuck = (TextView) popupView.findViewById(R.id.over_luck);
            final ImageView luckIcon = (ImageView) popupView.findViewById(R.id.luck_icon);
            setPayIconSelected(luckIcon, false);

            final Button sureButton = (Button) popupView.findViewById(R.id.sure_btn);

            // The badge background follows speed: 1, 2 and 3 pick their own drawables, and any
            // other value keeps the orange default. When opacity is not 1, the drawable gets a
            // gray filter and darker text; otherwise the resource is set directly with light text.
            if (prop.depth == 1 || prop.depth == 3 || prop.depth == 4) {
                int drawableId = R.drawable.kk_lucky_id_orange_bg;
                Drawable drawable = ResUtil.getDrawable2(drawableId);
                if (prop.speed == 1) {
                    drawableId = R.drawable.kk_lucky_id_black_bg;
                    drawable = ResUtil.getDrawable2(drawableId);
                } else if (prop.speed == 2) {
                    drawableId = R.drawable.kk_lucky_id_purple_bg;
                    drawable = ResUtil.getDrawable2(drawableId);
                } else if (prop.speed == 3) {
                    drawableId = R.drawable.kk_lucky_id_red_bg;
                    drawable = ResUtil.getDrawable2(drawableId);
                } else if (prop.speed == 4) {
                    drawable = ResUtil.getDrawable2(drawableId);
                }

                if (drawable != null) {
                    if (prop.opacity != 1) {
                        AppUtils.applyGrayFilter(drawable);
                        luckId.setTextColor(ResUtil.getColor2(R.color.kk_luckid_darkgraw));
                        // setBackground exists only from JELLY_BEAN on, so older releases use the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            luckId.setBackgroundDrawable(drawable);
                        } else {
                            luckId.setBackground(drawable);
                        }
                    } else {
                        luckId.setTextColor(ResUtil.getColor2(R.color.kk_fffcf0));
                        luckId.setBackgroundResource(drawableId);
                    }
                }
            }
            luckId.setText(String.valueOf(prop.shape));
            // Each month button selects itself, clears the other three, stores its count, and then
            // recomputes the prices and the button.
            oneMouth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    setMonthSelected(oneMouth, true);
                    setMonthSelected(threeMouth, false);
                    setMonthSelected(sixMouth, false);
                    setMonthSelected(twelveMouth, false);
                    selectedCount = 1;
                    refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            threeMouth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    setMonthSelected(oneMouth, false);
                    setMonthSelected(threeMouth, true);
                    setMonthSelected(sixMouth, false);
                    setMonthSelected(twelveMouth, false);
                    selectedCount = 3;
                    refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            sixMouth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    setMonthSelected(oneMouth, false);
                    setMonthSelected(threeMouth, false);
                    setMonthSelected(sixMouth, true);
                    setMonthSelected(twelveMouth, false);
                    selectedCount = 6;
                    refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            twelveMouth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    setMonthSelected(oneMouth, false);
                    setMonthSelected(threeMouth, false);
                    setMonthSelected(sixMouth, false);
                    setMonthSelected(twelveMouth, true);
                    selectedCount = 12;
                    refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The balance texts are set once at creation and are not refreshed while the popup is
            // open.
            overXiubi.setText(ResUtil.getFormattedString(R.string.kk_prop_over_xiubi,
                    AppUtils.formatCount(AppSettings.getInstance().getXiubiBalance())));

            overLuck.setText(ResUtil.getFormattedString(R.string.kk_prop_over_luck, luckCount));

            xiubiIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DebugLog.verbose("paytype", "payType money=true");
                    payWithXiubi = true;
                    refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            luckIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DebugLog.verbose("paytype", "payType money=false");
                    payWithXiubi = false;
                    refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            refreshPayOptions(xiubiPay, luckPay, sureButton, xiubiIcon, luckIcon);
        }

        /**
         * Returns false before the window exists.
         */
        public boolean isShowing() {
            if (popupWindow != null) {
                return popupWindow.isShowing();
            }
            return false;
        }

        /**
         * Shown at the bottom of parent, with a y offset equal to the negative content height at
         * the time of the call.
         */
        public void showAtBottom(View parent) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -popupWindow.getContentView().getHeight());
        }

        public void setMonthSelected(TextView months, boolean isSelected) {
            if (isSelected) {
                months.setSelected(true);
                months.setTextColor(0xFFFFFFFF);
                months.setBackground(ResUtil.getDrawable2(R.drawable.kk_solid_ff8400_radius_2_btn));
            } else {
                months.setSelected(false);
                months.setTextColor(ResUtil.getColor2(R.color.kk_aaaaaa));
                months.setBackground(ResUtil.getDrawable2(R.drawable.kk_bg_with_corner_aaaaaa));
            }
        }

        /**
         * Prices are selectedCount times expireAt for xiubi and selectedCount times quality for
         * luck. Luck payment is offered only when luckCount covers its price; otherwise
         * payWithXiubi is forced true and the luck line is greyed. For example, with quality 10
         * and luckCount 25, one month costs 10 and both options work, but three months cost 30, so
         * luck is disabled even if it was chosen.
         */
        private void refreshPayOptions(TextView xiubiPay, TextView luckPay,
                                       final Button sureButton, ImageView xiubiIcon, ImageView luckIcon) {
            RibbonInfo item = prop;
            if (luckCount >= (selectedCount * item.quality)) {
                if (payWithXiubi) {
                    xiubiPay.setText(Html.fromHtml(ResUtil.getFormattedString(R.string.kk_prop_xiubi_pay_selected,
                            String.valueOf(selectedCount * item.expireAt))));
                    luckPay.setText(ResUtil.getFormattedString(R.string.kk_prop_luck_pay_nomal,
                            String.valueOf(selectedCount * prop.quality)));
                    luckPay.setTextColor(context.getResources().getColor(R.color.kk_474747));
                    setPayIconSelected(xiubiIcon, true);
                    setPayIconSelected(luckIcon, false);
                } else {
                    xiubiPay.setText(ResUtil.getFormattedString(R.string.kk_prop_xiubi_pay_nomal,
                            String.valueOf(selectedCount * item.expireAt)));
                    luckPay.setText(Html.fromHtml(ResUtil.getFormattedString(R.string.kk_prop_luck_pay_selected,
                            String.valueOf(selectedCount * prop.quality))));
                    setPayIconSelected(xiubiIcon, false);
                    setPayIconSelected(luckIcon, true);
                }
            } else {
                payWithXiubi = true;
                xiubiPay.setText(Html.fromHtml(ResUtil.getFormattedString(R.string.kk_prop_xiubi_pay_selected,
                        AppUtils.formatCount((long) (selectedCount * item.expireAt)))));
                luckPay.setText(ResUtil.getFormattedString(R.string.kk_prop_luck_pay_nomal,
                        String.valueOf(selectedCount * prop.quality)));
                luckPay.setTextColor(context.getResources().getColor(R.color.kk_cccccc));
                setPayIconSelected(xiubiIcon, true);
                setPayIconSelected(luckIcon, false);
            }

            updateContinueButton(sureButton);
        }

        /**
         * Replaces the button's click listener on each call. Xiubi payment confirms only when the
         * AppSettings balance covers selectedCount * expireAt; otherwise the button opens login or
         * payment instead. Luck payment always confirms, because refreshPayOptions leaves
         * payWithXiubi false only when luckCount covers the price.
         */
        private void updateContinueButton(final Button button) {
            if (payWithXiubi) {
                if (AppSettings.getInstance().getXiubiBalance() >= selectedCount * prop.expireAt) {
                    button.setText(ResUtil.getString3(R.string.kk_prop_continue));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                listener.onConfirm(prop.shape, selectedCount, payWithXiubi);
                            }
                            // Dismissed after reporting, so each confirm sends one request.
                            popupWindow.dismiss();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    button.setText(ResUtil.getString3(R.string.kk_prop_un_continue));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Users who need to log in are sent to login and the others to
                            // payment, and the popup stays open.
                            if (AppSettings.getInstance().needsLogin()) {
                                AppUtils.openLogin(context);
                            } else {
                                AppUtils.openPaymentNoRoom(context);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else {
                button.setText(ResUtil.getString3(R.string.kk_prop_continue));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (listener != null) {
                            listener.onConfirm(prop.shape, selectedCount, payWithXiubi);
                        }
                        popupWindow.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        /**
         * Sets the selected state and the matching image.
         */
        private void setPayIconSelected(ImageView imageView, boolean isSelected) {
            if (isSelected) {
                imageView.setSelected(true);
                imageView.setImageResource(R.drawable.kk_luckid_paytype_select);
            } else {
                imageView.setSelected(false);
                imageView.setImageResource(R.drawable.kk_luckid_paytype_unselect);
            }
        }
    }

    /**
     * Instrumentation hook, then the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PropsListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Instrumentation spans wrap the base restart.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PropsListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
