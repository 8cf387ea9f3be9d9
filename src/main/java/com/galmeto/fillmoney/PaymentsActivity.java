/*
 * Shows the top-up screen: the user's balance, a list of payment methods for a region, promotional
 * banners and an option to top up another account. On creation it checks region eligibility. A
 * whitelisted user gets the methods for their chosen city; anyone else gets those for the city
 * found by IP lookup. Payment lists wait on the hot-city list, which decides whether the region
 * chooser and recharge banner show and whether the list is cut down to the Google Pay entry.
 * Picking a method opens a goods or Google Pay screen with rewardId as request code, and a
 * successful result carrying an order number is passed back before this screen finishes.
 */
package com.galmeto.fillmoney;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.request.ChargeConfigRequest;
import app.pay.request.ConfigRequest;
import app.pay.request.DefaultUrlRequest;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.fillmoney.adapter.PaymentAdapter;
import com.galmeto.fillmoney.googlepay.GooglePayActivity;
import com.galmeto.fillmoney.widget.PayBannerAView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.HotCityBean;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.pay.CouponEntry;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CityByIpTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPayBannerReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.Task2;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.room.request.UserFlagRequest;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.struct.PackageGiftBanner;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PaymentsActivity extends CommonPayActivity {

    /**
     * Recipient-ID input dialog, built on first use and reused afterwards.
     */
    private MaterialDialog dialog;
    /**
     * Loading indicator shown during the recipient lookup, created lazily once.
     */
    private KkProgressDialog loadingDialog;
    private TextView moneyText, bottomTipText, bottomTipText2;
    private AnimProgressBar progressBar;
    private PaymentAdapter paymentAdapter;
    private CountDownTimer countDownTimer;
    /**
     * Reward id from the launching intent, 0 when absent; it doubles as the request code for
     * purchase screens and hides the friend top-up row when positive.
     */
    private int rewardId;
    /**
     * Ids of hot cities, null until the first successful hot-city fetch; membership unlocks
     * banners and the full method list.
     */
    private List<Integer> hotCityIds;
    // The hot-city answer a payment list waits for: a second fetch while the first is in flight is
    // dropped (RetrofitManager), so the first one's answer hands it on.
    private ValueCallback<Boolean> hotCityWaiter;

    private TextView friendNameText, friendIdText, friendTipText;
    private SpannableString friendNameSpan;
    /**
     * Account the purchase is for; starts as the signed-in user and is replaced after a successful
     * friend lookup.
     */
    private long topUpUserId;
    private String topUpUserName;

    private RecyclerView paymentList;
    private TextView regionText;
    /**
     * City chosen by the user (stored setting or country chooser), used when the user is
     * whitelisted.
     */
    private int cityId;
    /**
     * City from the IP lookup; stays 0 until that lookup succeeds.
     */
    private int regionCityId;

    private View regionChooserView;
    private PayBannerAView bannerView;
    private List<ResourceInfo> bannerItems;
    private GetPayBannerReq.RechargeBanner rechargeBanner;
    /**
     * Number of coupons with status 0; any positive count adds the gift-package banner.
     */
    private int pendingOrderCount;
    /**
     * Set from each eligibility response and treated as false when the request fails.
     */
    boolean isWhitelisted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Agent tracing brackets creation, so the end hook runs only after the views are built and
        // the first requests are sent.
        NBSTraceEngine.startTracing(PaymentsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_payments);
        findViewById(R.id.root);
        rewardId = getIntent().getIntExtra("rewardId", 0);
        initViews();
        // Eligibility decides which city's payment list loads, so it runs after the views it
        // updates exist.
        checkRegionEligibility();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The stored city id is used by its magnitude, so a stored -12 becomes 12.
        cityId = Math.abs(CommonSetting.getInstance().getCityId());
        topUpUserId = CommonSetting.getInstance().getCurrentUserId();
        topUpUserName = CommonSetting.getInstance().getUserName();
        title(R.string.kk_top_up);
        right(getString(R.string.kk_record));
        rightListener(v -> {
            StatisticsReporter.insertNormalPage("113", "record_pay_click");
            startActivity(new Intent(this, PayRecordActivity.class));
        });
        // The room id is forwarded to the purchase screens and the payment config request; 0 when
        // absent.
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        moneyText = findViewById(R.id.tv_money);
        bannerItems = new ArrayList<>();
        bannerView = findViewById(R.id.banner_pay_ad);
        // A gift-package banner opens the package screen; any other item is a ResourceInfo whose
        // icon holds the link to open, and non-web links are ignored without reporting.
        bannerView.setBannerClickCallback(value -> {
            if (value instanceof PackageGiftBanner) {
                StatisticsReporter.insertNormalPage("113", "banner_pay_click");
                startActivity(new Intent(PaymentsActivity.this, PackageGiftActivity.class));
            } else {
                ResourceInfo bannerInfo = (ResourceInfo) value;
                if (!AppUtils.isWebUrl(bannerInfo.icon)) {
                    return;
                }
                Intent webAction = new Intent(PaymentsActivity.this, ActionWebview.class);
                webAction.putExtra("url", bannerInfo.icon);
                startActivity(webAction);
                StatisticsReporter.insertNormalPage("113", "banner_pay_click");
            }
        });
        friendNameSpan = new SpannableString(getString(R.string.kk_Activate_Account_, CommonSetting.getInstance().getUserName()));
        // Only the trailing user name is coloured, so the span starts at the text length minus the
        // name length; e.g. a 20-character text ending in a 5-character name colours positions 15
        // to 20. A null name gives an empty span at the end.
        int forStart = friendNameSpan.length() -( topUpUserName == null ? 0 : topUpUserName.length());
        friendNameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_333333)), forStart, friendNameSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        friendNameText = findViewById(R.id.kk_topup_friend_name);
        friendNameText.setText(friendNameSpan);
        friendTipText = findViewById(R.id.kk_topup_friend_tip);
        friendIdText = findViewById(R.id.kk_topup_friend_id);
        friendIdText.setText(getString(R.string.kk_Gift_to_friend));

        progressBar = new AnimProgressBar(this);

        paymentList = findViewById(R.id.kk_payment_list);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        paymentList.setHasFixedSize(true);

        paymentAdapter = new PaymentAdapter();
        // The progress bar stands in while the list is empty, and also carries the retry text when
        // loading fails.
        paymentAdapter.setEmptyView(progressBar);
        paymentList.setAdapter(paymentAdapter);
        // Routes each payment mode: most open the goods screen, 18 opens the Google Pay screen, 60
        // only reports, and unknown modes show a wait toast.
        paymentAdapter.setOnItemClickListener((adapter, view, position) -> {
            ConfigEntry item = paymentAdapter.getItem(position);
            switch (item.paymentMode) {
                case 10:
                case 55:
                case 56:
                case 57:
                    openGoods(item);
                    break;
                case 18:
                    Intent intent = new Intent(this, GooglePayActivity.class);
                    intent.putExtra("PaymentMethods.roomid", roomId);
                    intent.putExtra("rewardId", rewardId);
                    intent.putExtra("TopUPUserId", topUpUserId);
                    intent.putExtra("TopUpUserName", topUpUserName);
                    // Using rewardId as request code lets onActivityResult recognise the purchase
                    // result.
                    startActivityForResult(intent, rewardId);
                    break;
                case 60:
                    // 只上报点击
                    break;
                case 62:
                case 64:
                case 65:
                case 69:
                case 80:
                case 81:
                case 82:
                case 83:
                    openGoods(item);
                    break;
                default:
                    AppUtils.showShortToast(getString(R.string.task_wait));
            }
            // The click is reported after the switch, so every mode, including unsupported ones,
            // is counted with its position.
            StatisticsReporter.insertRechargeRemark(this, "113", "11305", position, item.paymentMode, topUpUserId);
        });

        regionText = findViewById(R.id.region_chooser);
        setupBottomTips();//底部内容

        regionChooserView = findViewById(R.id.kk_pay_region_chooser);
        regionChooserView.setOnClickListener(v -> openCountrySetter());
        // Hidden until eligibility or a hot-city match shows it.
        regionChooserView.setVisibility(View.GONE);

        // Top-up for a friend is offered only when no reward is attached.
        findViewById(R.id.kk_topup_friend_layout).setVisibility(rewardId <= 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.kk_topup_friend_layout).setOnClickListener(v -> showActivateDialog());

        // Both fetches start at once so the IP city and hot-city list can already be there when
        // the payment list needs them; neither passes a callback.
        loadCityInfo(null);
        loadHotCityIds(null);
    }

    private void checkRegionEligibility() {
        // Sends the eligibility request; isRecharged equal to 1 marks the user whitelisted.
        TaskDispatcher.getInstance().submit(new ConfigRequest(result -> {
            if (result.isSuccess()){
                isWhitelisted = result.isRecharged == 1;
                if (isWhitelisted){//在白名单中
                    regionChooserView.setVisibility(View.VISIBLE);//显示切换国家图标
                    // Whitelisted users get the methods for their chosen city rather than the IP
                    // city.
                    loadPaymentsForCity(cityId);
                }else{
                    fallbackRegionLoad();
                }
            }else{
                // A failed check is treated like not being whitelisted.
                isWhitelisted = false;
                fallbackRegionLoad();
            }
        }));
    }

    /**
     * Builds two tip lines, each made of text, a 3 dp gap, an underlined theme-coloured link and
     * closing text.
     */
    private void setupBottomTips(){
        bottomTipText = findViewById(R.id.bottom_tip);
        bottomTipText2 = findViewById(R.id.bottom_tip_2);
        // LinkMovementMethod lets the clickable spans receive taps; without it the links would not
        // respond.
        bottomTipText.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTipText2.setMovementMethod(LinkMovementMethod.getInstance());
        SpanUtils bottomTipSpan = SpanUtils.with(bottomTipText);
        bottomTipSpan.append(getString(R.string.payment_bottom_tip));
        bottomTipSpan.appendSpace(AppUtils.dpToPxApp(3.0F));

        bottomTipSpan.append(getString(R.string.payment_bottom_tip_click));
        bottomTipSpan.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Opens the top-up help page with its domain rewritten by AppUtils.
                RoomUtils.openWebView(PaymentsActivity.this, null, AppUtils.replaceDomain(ServerUrl.TOP_UP_URL.getUrl()));
                NBSActionInstrumentation.onClickEventExit();
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.kk_color_theme));
            }
        });
        bottomTipSpan.appendSpace(AppUtils.dpToPxApp(3.0F));
        bottomTipSpan.append(getString(R.string.kk_dot));
        bottomTipSpan.create();
        //底部内容2
        SpanUtils bottomTipSpan2 = SpanUtils.with(bottomTipText2);
        bottomTipSpan2.append(getString(R.string.payment_bottom_tip2));
        bottomTipSpan2.appendSpace(AppUtils.dpToPxApp(3.0F));

        bottomTipSpan2.append(getString(R.string.payment_bottom_tip2_click));

        bottomTipSpan2.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Starts the support screen by its class name.
                AppUtils.startActivityByName(PaymentsActivity.this, "com.galmeto.meshow.main.freshdesk.FreshdeskActivity");
                NBSActionInstrumentation.onClickEventExit();
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true); // 设置是否有下划线
                ds.setColor(getResources().getColor(R.color.kk_color_theme)); // 设置文字颜色
            }
        });
        bottomTipSpan2.appendSpace(AppUtils.dpToPxApp(3.0F));
        bottomTipSpan2.append(getString(R.string.payment_bottom_tip2_end));
        bottomTipSpan2.create();
    }

    private void fallbackRegionLoad() {
        // The chooser is hidden here; showPaymentItems may show it again for a hot city.
        regionChooserView.setVisibility(View.GONE);
        // regionCityId is only set by loadCityInfo. When it is not yet usable (0), the IP lookup runs
        // first and payments load once it finishes, whatever the outcome.
        ObjectUtils.ifNotEmptyOrElse(regionCityId != 0 ? regionCityId : null, this::loadPaymentsForCity, () -> loadCityInfo(() -> loadPaymentsForCity(regionCityId)));
    }


    //为别人充值时查询昵称
    private void queryFriendAccount() {
        // Reads the typed ID from the dialog; with no input field there is nothing to look up.
        EditText inputView = dialog.getInputEditText();
        if (inputView == null) {
            return;
        }
        // The loading dialog is created once and reused across lookups.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Looks up the typed ID. On failure only the loading dialog closes, and the input dialog
        // stays open for another try.
        TaskDispatcher.getInstance().submit(new UserFlagRequest(this, result -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                dialog.dismiss();
                // Looking up another account shows the tip and the typed ID; looking up oneself
                // hides the tip and restores the default label.
                if (result.userInfo.getUserId() != CommonSetting.getInstance().getCurrentUserId()) {
                    friendTipText.setVisibility(View.VISIBLE);
                    friendIdText.setText(getString(R.string.kk_ID_x, dialog.getInputEditText().getText().toString()));
                }else{
                    friendTipText.setVisibility(View.GONE);
                    friendIdText.setText(getString(R.string.kk_Gift_to_friend));
                }
                // All later purchase screens receive this recipient.
                topUpUserId = result.userInfo.getUserId();
                topUpUserName = result.userInfo.getNickname();
                friendNameSpan = new SpannableString(getString(R.string.kk_Activate_Account_, result.userInfo.getNickname()));
                // Same trailing-name colouring as in initViews, now for the looked-up nickname.
                int forStart = friendNameSpan.length() -( topUpUserName == null ? 0 : topUpUserName.length());
                friendNameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_333333)), forStart, friendNameSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                friendNameText.setText(friendNameSpan);
            }
        }, Long.valueOf(inputView.getText().toString()).longValue()));
    }


    /**
     * Runs on every resume, so the gift banner is recomputed each time the screen comes back.
     */
    private void loadPaymentInfo() {
        TaskDispatcher.getInstance().submit(new DefaultUrlRequest(this, result -> {
            if (result.isSuccess()) {
                CommonSetting.getInstance().setCouponList(result.value);
                // Counts coupons with status 0; e.g. statuses 0, 1, 0 give 2, which adds the gift
                // banner.
                int sum = 0;
                for (CouponEntry coupon : result.value) {
                    if (coupon.status == 0) {
                        sum++;
                    }
                }
                pendingOrderCount = sum;
                refreshBanners();
            }
        }));
    }

    /**
     * The dialog is built once. autoDismiss is off, so confirm keeps it open until a lookup
     * succeeds, and cancel closes it explicitly.
     */
    private void showActivateDialog() {
        if (dialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            // The input callback does nothing; the text is read when confirm is pressed.
            builder.input(getString(R.string.kk_Activate_Account), null, (dialog, which) -> {
            });
            builder.autoDismiss(false);
            // Accepts 1 to 10 digits.
            builder.inputRange(1, 10);
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            builder.negativeText(getString(R.string.kk_cancel));
            builder.onNegative((dialog, which) -> {
                dialog.dismiss();
            });
            builder.negativeColor(getResources().getColor(R.color.kk_text_gray));
            builder.positiveText(getString(R.string.kk_confirm));
            builder.onPositive((dialog, whichButton) -> queryFriendAccount());
            dialog = builder.build();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // Each call is reported, even when the dialog was already showing.
        StatisticsReporter.insertNormalPage("113", "11308");
    }

    /**
     * 刷新banner列表.
     */
    private void refreshBanners() {
        // bannerItems is null after onDestroy, so late network answers stop here.
        if (bannerItems == null) {
            return;
        }
        // Rebuilt from scratch each time: the gift banner comes first when coupons are pending,
        // then the recharge banner.
        bannerItems.clear();//清空资源列表
        if (pendingOrderCount > 0) {
            PackageGiftBanner packageGiftBanner = new PackageGiftBanner();
            bannerItems.add(packageGiftBanner);
        }
        // The recharge banner needs an image URL and either whitelisting or a hot IP city.
        if (rechargeBanner != null && !TextUtils.isEmpty(rechargeBanner.imgUrl) && shouldShowBanner()) {
            ResourceInfo resource = new ResourceInfo();//创建资源对象
            // icon carries the link the click handler opens, and name carries the image URL.
            resource.icon = rechargeBanner.openUrl;
            resource.name = rechargeBanner.imgUrl;
            bannerItems.add(resource);
        }
        if (bannerItems.size() > 0) {//banner中元素大小 > 0
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setNewData(bannerItems);//设置数据
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PaymentsActivity.class.getName());
        super.onResume();
        // The balance is refreshed on each resume and formatted by formatMoney.
        ObjectUtils.ifNotEmpty(moneyText, tv -> runOnUiThread(() -> {
            String formattedNumber = formatMoney( CommonSetting.getInstance().getMoney());
            moneyText.setText(getString(R.string.kk_top_up_momey, formattedNumber));
        }));
        loadPaymentInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Cancels the timer only if one was started.
        ObjectUtils.ifNotEmpty(countDownTimer, timer -> {
            countDownTimer.cancel();
            countDownTimer = null;
        });
        // Nulling the list marks the screen as gone for refreshBanners.
        bannerItems.clear();
        bannerItems = null;
    }

    /**
     * Opens the country chooser through reflection with request code 1. If the class cannot be
     * loaded, only the stack trace is printed and nothing opens.
     */
    public void openCountrySetter() {

        try {
            Class ct = Class.forName("com.galmeto.meshow.main.mynamecard.CountrySetterActivity");
            Intent intent = new Intent(this, ct);
            intent.putExtra("cityId", cityId);
            startActivityForResult(intent, 1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the chosen payment, room, reward and recipient to the goods screen, with rewardId as
     * request code.
     */
    void openGoods(ConfigEntry payment) {
        Intent intent = new Intent(this, GoodsActivity.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("payment", payment);
        intent.putExtra("TopUPUserId", topUpUserId);
        intent.putExtra("TopUpUserName", topUpUserName);
        startActivityForResult(intent, rewardId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored entirely, including the super call.
        if (resultCode != RESULT_OK)
            return;
        // A purchase result forwards its order number to the caller and closes this screen.
        if (requestCode == rewardId && data != null) {
            setResult(RESULT_OK, new Intent().putExtra("adminOrderNo", data.getStringExtra("adminOrderNo")));
            if (!isFinishing())
                finish();
        } else if (requestCode == 1 && data != null) {
            // A country choice replaces cityId, falling back to the stored setting, then
            // eligibility runs again to reload the list.
            cityId = data.getIntExtra("cityId", CommonSetting.getInstance().getCityId());
            checkRegionEligibility();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
     * Formats with the default locale's grouping; in a US locale 1234567 becomes 1,234,567.
     */
    private String formatMoney(long amount) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(amount);
    }

    /**
     * Keeps only the first entry with payment mode 18; e.g. modes 10, 18, 55, 18 give a list
     * holding just the first 18 entry, and no mode 18 gives an empty list.
     */
    private ArrayList<ConfigEntry> filterGoogleItems(ArrayList<ConfigEntry> paymentEntries) {
        ArrayList<ConfigEntry> result = new ArrayList<>();
        for (ConfigEntry paymentEntry : paymentEntries) {
            if (paymentEntry.paymentMode == 18) {
                result.add(paymentEntry);
                break;
            }
        }
        return result;
    }

    /**
     * The check uses the IP city, not the chosen one, unless the user is whitelisted.
     */
    private boolean shouldShowBanner() {
        return isWhitelisted || hotCityIds.contains(regionCityId);
    }

    /**
     * Fetches the hot-city list. answer hands the result to the given callback, or to the waiting
     * payment list when none was given, and clears the waiter either way; hotCityIds changes only
     * on success.
     */
    private void loadHotCityIds(ValueCallback<Boolean> callback) {
        ApiManager.getInstance().getHotCountryCfg(new ApiCallback<HotCityBean>() {
            @Override
            public void onSuccess(HotCityBean hotCityBean) {
                hotCityIds = hotCityBean.value;
                answer(true);
            }

            @Override
            public void onError(long code, String message) {
                answer(false);
            }

            private void answer(boolean success) {
                ValueCallback<Boolean> waiter = callback != null ? callback : hotCityWaiter;
                hotCityWaiter = null;
                ObjectUtils.ifNotEmpty(waiter, c -> c.accept(success));
            }
        });
    }

    /**
     * Looks up the city by IP. The callback runs whether or not the lookup succeeded, and
     * regionCityId changes only on success.
     */
    private void loadCityInfo(Task2 callback) {
        TaskDispatcher.getInstance().submit(new CityByIpTask(this, result -> {
            if (result.isSuccess()) {
                regionCityId = result.getValue().city;
                ObjectUtils.ifNotEmpty(callback, Task2::execute);
            } else {
                ObjectUtils.ifNotEmpty(callback, Task2::execute);
            }
        }, null));
    }

    /**
     * Loads nothing for an id that City does not know. Otherwise it empties the list so the
     * progress bar shows, then requests the methods for the city and room.
     */
    private void loadPaymentsForCity(int cityId) {
        ObjectUtils.ifNotEmpty(City.getCityById(cityId), city -> {
            paymentAdapter.setNewData(null);
            TaskDispatcher.getInstance().submit(new ChargeConfigRequest(this, response -> {
                // The region label is set whatever the outcome.
                regionText.setText(
                        String.format(getResources().getString(R.string.kk_pay_region_indicator),
                                City.getCityName(cityId, true)));
                if (response.isSuccess()) {
                    // Without the hot-city list the entries cannot be filtered yet, so the list is
                    // fetched first. The lambda is also kept as hotCityWaiter in case this fetch
                    // is dropped.
                    if (hotCityIds == null) {
                        loadHotCityIds(hotCityWaiter = success -> {
                            if (success) {
                                showPaymentItems(cityId, response.paymentConfigs);

                            } else {
                                progressBar.setRetryView(ErrorCodes.getErrorMessage(response.getResultCode()));
                                // Retry repeats the whole load for the same city.
                                progressBar.setRetryClickListener(v -> loadPaymentsForCity(cityId));
                            }
                        });
                    } else {
                        showPaymentItems(cityId, response.paymentConfigs);
                    }
                } else {
                    progressBar.setRetryView(ErrorCodes.getErrorMessage(response.getResultCode()));
                    progressBar.setRetryClickListener(v -> loadPaymentsForCity(cityId));
                }
            }, cityId, roomId));
        });
    }

    private void loadPayBanner() {
        TaskDispatcher.getInstance().submit(new GetPayBannerReq(this, result -> {
            if (result.isSuccess()) {
                // Only the first banner is used; an empty list clears it.
                rechargeBanner = result.getValue().value.isEmpty() ? null : result.getValue().value.get(0);
                refreshBanners();
            }
        }));
    }

    /**
     * A hot city or whitelisting shows the region chooser and loads the recharge banner; otherwise
     * the list is cut to the Google Pay entry, so such a user sees at most one method. The cityId
     * parameter hides the field.
     */
    private void showPaymentItems(int cityId, ArrayList<ConfigEntry> paymentEntries) {//控制banner
        if (hotCityIds.contains(cityId) || isWhitelisted) {
            regionChooserView.setVisibility(View.VISIBLE);
            loadPayBanner();
        }
        if (!isWhitelisted && !hotCityIds.contains(cityId)) {
            paymentEntries = filterGoogleItems(paymentEntries);//google过滤
        }
        paymentAdapter.setNewData(paymentEntries);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PaymentsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Lifecycle hooks report to the monitoring agent around each super call.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PaymentsActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PaymentsActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(PaymentsActivity.class.getName());
		super.onStop();
	}
}
