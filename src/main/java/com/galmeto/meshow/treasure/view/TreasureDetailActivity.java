/*
 * Screen for a single treasure reward whose id comes from the "rewardId" intent extra. It loads
 * the reward through TreasureRewardPresenter and reacts to the presenter's callbacks.
 * bindRewardInfo rebuilds the list rows and the join bar from each loaded reward. The join click
 * branches on rewardType: type 1 calls requestJoin directly, type 2 goes through EasyPaisaDialog,
 * type 3 starts a payment screen for a result, and type 4 starts a Facebook share for a result.
 * Each completed join reloads the details, shows the rebate popup and sets RESULT_OK for the
 * caller.
 */
package com.galmeto.meshow.treasure.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.share.FacebookShareActivity;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.treasure.TreasureRewardItem;
import com.galmeto.meshow.treasure.adapter.TreasureDetailAdapter;
import com.galmeto.meshow.reward.presenter.TreasureRewardPresenter;
import com.galmeto.meshow.reward.view.TreasureRewardView;
import com.galmeto.meshow.room.struct.TreasureRewardBean;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding
@NBSInstrumented
public class TreasureDetailActivity extends BaseMvpActivity<TreasureRewardView, TreasureRewardPresenter> implements TreasureRewardView, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Taken from the intent, 0 if absent. It is also the request code for startPaymentForResult,
     * which onActivityResult matches.
     */
    private int rewardId;
    /**
     * Reused for every type-4 share launch; fields are set on each click.
     */
    private ShareContent2 shareParams;

    private KkProgressDialog loadingDialog;

    private View bottomLayout;
    private TextView payValueView;
    /**
     * Assigned only for rewardType 1 or 2. For other types it keeps the value from an earlier
     * bind, or null before any.
     */
    private SpannableString payValueText;
    private View payLayout;
    private TextView payButton;

    private AnimProgressBar progressBar;
    private RecyclerView recyclerView;
    private PopupHelper sharePopup;
    private RebatePopup rebatePopup;
    private ImageView shareButton;
    private List<TreasureRewardItem> rewardItems;
    private TreasureDetailAdapter adapter;
    private View rootView;
    /**
     * The last reward bound, null until the first successful load. onResume, showGiftResult and
     * the share button read it.
     */
    private TreasureRewardBean.RewardInfoBean rewardInfo;
    private String shareTitle;
    private String shareUrl;
    /**
     * Set on each successful load and passed to share; null before the first one.
     */
    private String rewardPath;

    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        // Needs setContentView to have run, because every view below is found by id.
        initTitleBar(getString(R.string.kk_Lucky_Paisa));
        shareParams = new ShareContent2();
        shareButton = findViewById(R.id.right_bt);
        shareButton.setImageResource(R.drawable.kk_white_share_share_normal);
        // Hidden until showRewardInfo, so sharing is offered only after a reward has loaded.
        shareButton.setVisibility(View.GONE);

        rewardItems = new ArrayList<>();
        progressBar = new AnimProgressBar(this);
        progressBar.showLoading();

        rootView = findViewById(R.id.kk_treasure_detail_rootview);
        payButton = findViewById(R.id.kk_treasure_detail_pay);
        bottomLayout = findViewById(R.id.kk_treasure_detail_bottom);
        recyclerView = findViewById(R.id.kk_treasure_detail_recylerview);
        payValueView = findViewById(R.id.kk_treasure_detail_pay_value);
        payLayout = findViewById(R.id.kk_treasure_detail_pay_layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreasureDetailAdapter(rewardItems);
        // While the list is empty the progress bar shows loading. onRewardInfoFailed turns it into a
        // retry view.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);

        payConfig = new ConfigEntry();
        // payConfig is handed to EasyPaisaDialog when bindRewardInfo first creates it.
        payConfig.paymentMode = 56;

        // Anchored on the root view and reused by showRebatePopup.
        sharePopup = new PopupHelper(rootView);
        rebatePopup = new RebatePopup(this);

        // Reloads without the modal dialog and hides the bottom bar. bindRewardInfo sets the bar's
        // visibility again once data arrives.
        adapter.setListener(v -> {
            requestDetail(false);
            bottomLayout.setVisibility(View.GONE);
        });

        shareTitle = ConfigManager.getInstance().getConfig().getTreasureShareDesc();
        shareUrl = AppUtils.replaceDomain(ConfigManager.getInstance().getConfig().getTreasureShareUrl());

        // Config values fall back to a string resource and a fixed share URL when empty.
        if (TextUtils.isEmpty(shareTitle))
            shareTitle = getString(R.string.kk_share_getcontent);
        if (TextUtils.isEmpty(shareUrl))
            shareUrl = AppUtils.replaceDomain(ServerUrl.ENG_GOOGLE_PLAY_SHARE_URL.getUrl());

        // ShareContent2.shareTitle and shareUrl are class-level fields, so setting them here also
        // affects every other ShareContent2 user.
        shareButton.setOnClickListener(v -> {
            ShareContent2 shareContent2 = new ShareContent2();
            ShareContent2.shareTitle = shareTitle;
            ShareContent2.shareUrl = shareUrl;

            if (null != rewardInfo && rewardInfo.rewardType == 4) {
                if (rewardInfo.joinState == 0) {
                    shareContent2.hidden = true;
                }
            }

            share(new PopupHelper(rootView));
        });
    }

    private void trackPageOpen() {
        StatisticsReporter.insertNormalPage("Luck_Paisa_Detail", "99");
    }

    /**
     * The result arrives in showRewardInfo or onRewardInfoFailed. isShowLoading only controls the
     * modal dialog; the empty view shows progress on its own.
     */
    private void requestDetail(boolean isShowLoading){
        if (isShowLoading)
            showLoading();
        mPresenter.loadRewardInfo(rewardId);
    }

    private void showLoading() {
        // Creates the dialog at most once. It is shown only when not already showing and the
        // activity is still alive, since a dialog cannot be shown for a finished activity.
        ObjectUtils.runIfEmpty(loadingDialog, () -> loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading)));
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (!dialog.isShowing() && AppUtils.isActivityAlive(this)) {
                dialog.show();
            }
        });
    }

    private void dismissLoading() {
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (dialog.isShowing() && AppUtils.isActivityAlive(this)) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the rows every time. Row 0 is always present. rewardState 0 adds row 1. rewardState
     * 1 adds row 3 if the current user won, otherwise row 2, but only when joinCount > 0,
     * winnerName is non-empty and winnerId > 0. Example: state 1, joinCount 5, winner id 42 and
     * current user 42 gives rows [0, 3]. Any other state gives the header only.
     */
    private void bindRewardInfo(TreasureRewardBean.RewardInfoBean rewardInfo) {
        if (rewardInfo == null || rewardItems == null) {
            return;
        }

        this.rewardInfo = rewardInfo;

        // The join bar is shown only while rewardState is 0.
        bottomLayout.setVisibility(rewardInfo.rewardState == 0 ? View.VISIBLE : View.GONE);

        // init data
        rewardItems.clear();
        rewardItems.add(new TreasureRewardItem(rewardInfo, 0));
        switch (rewardInfo.rewardState) {
            case 0:
                rewardItems.add(new TreasureRewardItem(rewardInfo, 1));
                break;
            case 1:
                if (rewardInfo.joinCount > 0 && !TextUtils.isEmpty(rewardInfo.winnerName) && rewardInfo.winnerId > 0) {
                    if (rewardInfo.winnerId == CommonSetting.getInstance().getCurrentUserId()) {
                        rewardItems.add(new TreasureRewardItem(rewardInfo, 3));
                    } else {
                        rewardItems.add(new TreasureRewardItem(rewardInfo, 2));
                    }
                }
                break;
        }

        adapter.setNewData(rewardItems);
        adapter.setOnItemChildClickListener(this);

        // payment
        if (easyPaisaDialog == null) {
            easyPaisaDialog = new EasyPaisaDialog(this, payConfig, 0, rewardId);
        }
        easyPaisaDialog.startWebPay(rewardId);
        easyPaisaDialog.startPay((int) rewardInfo.rewardPrice);
        // After the user confirms an account in the EasyPaisa dialog, the join is sent as type 2
        // with no remaining balance.
        easyPaisaDialog.setOnNextListener(() -> requestJoin(2, 0));

        // joinState 0 enables the bar with a label chosen by rewardType. States 1 and 2 disable
        // it. Any other value leaves the text and enabled state from the previous bind.
        switch (rewardInfo.joinState) {
            case 0:
                // not joined
                if (rewardInfo.rewardType == 3){
                    payButton.setText(getString(R.string.kk_Join_Free));
                } else if (rewardInfo.rewardType == 4){
                    payButton.setText(getString(R.string.kk_Share_and_Win));
                } else {
                    payButton.setText(getString(R.string.kk_Join_Now));
                }
                payLayout.setEnabled(true);
                break;
            case 1:
                // payment pending
                payButton.setText(getString(R.string.kk_Payment_Pending));
                payLayout.setEnabled(false);
                break;
            case 2:
                // joined
                payButton.setText(getString(R.string.kk_Joined));
                payLayout.setEnabled(false);
                break;
        }

        switch (rewardInfo.rewardType){
            case 1:
                payValueText = new SpannableString(getString(R.string.kk_value_Coins, AppUtils.formatCount(rewardInfo.rewardPrice)));
                // Colors the first digits-of-raw-price + 1 characters. Example: price 500 gives
                // the span 0 to 4. The length comes from the unformatted number, not from
                // formatCount's output.
                payValueText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_535353)), 0, String.valueOf(rewardInfo.rewardPrice).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                payValueText = new SpannableString(getString(R.string.kk_value_PKR, AppUtils.formatCount(rewardInfo.rewardPrice)));
                payValueText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_535353)), 0, String.valueOf(rewardInfo.rewardPrice).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        payValueView.setText(payValueText);

        // The lambda captures the rewardInfo passed to this bind, so each reload replaces the
        // listener with one holding the newer data.
        payLayout.setOnClickListener(v -> {
            switch (rewardInfo.rewardType){
                case 1:
                    // If getRichLevelOrDefault is below the price, a top-up prompt opens and the
                    // return skips the click statistic. Otherwise the difference is sent: 1000 -
                    // 300 sends 700, which onReceiveSuccess later stores as the money.
                    if (CommonSetting.getInstance().getRichLevelOrDefault() < rewardInfo.rewardPrice) {
                        AppUtils.showDialogFull(this, null, getString(R.string.kk_room_guard_money_low),
                                getString(R.string.kk_Top_up), new ActivityCloseListener(this), getString(R.string.kk_cancel), (dialog, i) -> dialog.dismiss(), true);
                        return;
                    }

                    requestJoin(1, CommonSetting.getInstance().getRichLevelOrDefault() - rewardInfo.rewardPrice);
                    break;

                case 2:
                    if (null != easyPaisaDialog)
                        easyPaisaDialog.startOtherPay();
                    break;

                case 3:
                    // The request code is rewardId, matched in onActivityResult to read
                    // adminOrderNo.
                    AppUtils.startPaymentForResult(this, rewardId);
                    break;

                case 4:
                    ShareContent2.shareTitle = shareTitle;
                    ShareContent2.shareUrl = shareUrl;
                    shareParams.platform = 7;
                    shareParams.shareType = 8;
                    shareParams.hidden = true;

                    Intent intent = new Intent(this, FacebookShareActivity.class);
                    intent.putExtra("share", shareParams);
                    // Request code 3 is matched in onActivityResult to load the reward result.
                    startActivityForResult(intent, 3);
                    break;
            }

            StatisticsReporter.insertNormalRemarkRaw("Luck_Paisa_Detail", "join_now_click", "" + rewardId);
        });
    }

    private void showRebatePopup() {
        if (sharePopup != null && rebatePopup != null) {
            // The popup is shown first and then placed at the centre. The listener is attached
            // afterwards, which works because RebatePopup reads it only on click.
            sharePopup.show(rebatePopup);
            sharePopup.showAtGravity(Gravity.CENTER);
            rebatePopup.setListener(() -> share(sharePopup));
        }
    }

    private void showTopUpDialog() {
        // Built once and cached, so its message keeps the rewardPrice of the rewardInfo bound at
        // that time. It requires rewardInfo to be non-null.
        if (topUpDialog == null) {
            topUpDialog = AppUtils.showDialogFull(this, null, getString(R.string.kk_treasure_detail_top_up_msg, String.valueOf(rewardInfo.rewardPrice)), getString(R.string.kk_Top_up),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        AppUtils.startPaymentForResult(this, rewardId);
                    }, getString(R.string.kk_cancel), (dialogInterface, i) -> dialogInterface.dismiss(), false);
        }
        if (topUpDialog != null && !topUpDialog.isShowing()) {
            topUpDialog.show();
        }
    }

    @Override
    public void onRewardResultLoaded() {
        // Reached after a type-4 share. It reloads with the modal dialog and tells the caller
        // something changed.
        requestDetail(true);
        setResult(RESULT_OK);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Avatar ids open the winner's profile using the rewardInfo stored in that row. Banner and
        // share ids open the share menu on a new popup helper.
        switch (view.getId()){
            case R.id.kk_status_win_avatar:
            case R.id.kk_status_won_avatar:
                AppUtils.openUserProfile(this, ((TreasureRewardItem)this.adapter.getData().get(position)).rewardInfo.winnerId, "Luck_Paisa_Detail");
                break;

            case R.id.kk_status_ing_banner:
            case R.id.kk_status_won_share:
            case R.id.kk_status_win_share:
                share(new PopupHelper(rootView));
                break;
        }
    }

    private void share(PopupHelper helper) {
        // The title is the screen name, the text is shareTitle, the link is the lucky-paisa URL,
        // and rewardPath is null until the first load.
        AppUtils.showPopupMenu(this,
                helper,
                getString(R.string.kk_Lucky_Paisa),
                shareTitle,
                AppUtils.replaceDomain(ServerUrl.LUCK_PAISA_URL.getUrl()),
                rewardPath);

        StatisticsReporter.insertNormalPage("Luck_Paisa_Detail", "share_click");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK){
            return;
        }

        // A payment screen started with rewardId as the request code returns an admin order number
        // to redeem.
        if (requestCode == rewardId && data != null){

            String adminOrderNo = data.getStringExtra("adminOrderNo");
            submitAdminOrder(adminOrderNo);
        }

        // returned from the Facebook share started for a share-to-join reward
        if (requestCode == 3) {
            mPresenter.loadRewardResult(rewardId);
        }
    }

    private void submitAdminOrder(String adminOrderNo) {
        // A missing or empty order number is dropped without calling the presenter.
        if (TextUtils.isEmpty(adminOrderNo)) {
            return;
        }
        mPresenter.redeemCode(adminOrderNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TreasureDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_treasure_detail);

        // Must be read before initViews and requestDetail, which both use rewardId.
        rewardId = getIntent().getIntExtra("rewardId", 0);
        getIntent().getIntExtra("position", -1);

        // Views must exist before the first load, because every presenter callback writes to them.
        initViews();
        requestDetail(false);

        trackPageOpen();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it is not left attached to a
        // destroyed window. The adapter is then detached and its data cleared.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        if (adapter != null)
            adapter.setNewData(null);
    }

    @Override
    public void onRewardInfoFailed(long rc) {
        // The progress bar only appears as the list's empty view. When rows are already bound, a
        // failed reload just closes the dialog.
        dismissLoading();
        if (progressBar != null) {
            progressBar.setRetryView(ErrorCodes.getErrorMessage(rc));
            progressBar.setRetryClickListener(view -> requestDetail(false));
        }
    }

    @Override
    public void showGiftResult(TagCodeParser parser) {
        // This one result code opens the top-up dialog instead of the success path.
        if (parser.getResultCode() == 5105070501L){
            showTopUpDialog();
            return;
        }

        // On success, type 3 shows a top-up toast. Every type then reloads with the modal dialog,
        // shows the rebate popup and sets RESULT_OK. This reads the rewardInfo field, so a reward
        // must already be bound.
        if (parser.isSuccess()){
            if (rewardInfo.rewardType == 3)
                AppUtils.showToastCompat(this, R.string.kk_treasure_top_up_msg);

            requestDetail(true);
            showRebatePopup();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onRewardResultFailed(long errorCode) {
        AppUtils.showShortToast(ErrorCodes.getErrorMessage(errorCode));
    }

    private EasyPaisaDialog easyPaisaDialog;
    private ConfigEntry payConfig;
    @Override
    public void showRewardInfo(TreasureRewardBean.RewardInfoBean rewardInfo) {
        // bindRewardInfo runs before rewardPath and the share button are updated. The share button
        // becomes visible only after this first successful load.
        dismissLoading();
        bindRewardInfo(rewardInfo);
        rewardPath = rewardInfo.rewardPath;
        shareButton.setVisibility(View.VISIBLE);
    }

    private Dialog topUpDialog;

    @Override
    public void onReceiveSuccess(int type, long params) {
        dismissLoading();
        // Type 2 asks the EasyPaisa controller to refresh its balance. Type 1 stores params, the
        // remaining balance sent by requestJoin, then follows the same reload, popup and result
        // steps as showGiftResult.
        switch (type) {
            case 2:
                if (null != easyPaisaDialog)
                    easyPaisaDialog.refreshMoneyInfo();
                break;

            case 1:
                CommonSetting.getInstance().setMoney(params);
                requestDetail(true);
                showRebatePopup();
                setResult(RESULT_OK);
                break;
        }
    }

    private void requestJoin(int type, long restPrice) {
        // The modal dialog stays up until a callback calls dismissLoading; onReceiveSuccess does
        // this.
        showLoading();
        mPresenter.receiveTreasure(rewardId, type, restPrice);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,TreasureDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TreasureDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TreasureDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TreasureDetailActivity.class.getName());
        super.onResume();
        // An EasyPaisa reward not yet joined is reloaded on every resume, so returning from
        // another screen such as the pay web view shows the new join state.
        if (null != rewardInfo && rewardInfo.rewardType == 2
                && rewardInfo.joinState != 2)
            requestDetail(true);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TreasureDetailActivity.class.getName());
        super.onStop();
    }
}
