/*
 * Shows a first-charge gift offer in a room and takes the user from the offer dialog to a top-up
 * dialog that starts a payment. showFirstChargeDialog builds the offer dialog once, loads the gift
 * configs through a request on first use and fills the gift views. The offer's send button opens
 * the top-up dialog, which asks the default pay channel for its pay list. The pay list reply picks
 * the entry matching the city config that updateGiftViews chose, then either waits for a channel
 * price (mode 18) or derives a multiplier, binds the dialog, and lets the top-up button hand that
 * entry to pay(). The config, city config, selected entry, price and both dialogs are instance
 * state shared by these steps, and payment results come back through onFirstChargeSuccess and
 * onFirstChargeNoResult.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.pay.FirstChargePayChannel;
import com.galmeto.kkcommon.pay.PayChannel;
import com.galmeto.kkcommon.pay.PayManager;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.KeyValueInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.FirstChargeConfigRequest;
import com.galmeto.meshow.struct.RoomFirstChargeCityConfig;
import com.galmeto.meshow.struct.RoomFirstChargeConfig;
import com.galmeto.meshow.struct.RoomFirstChargeConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel whose public entry points are showFirstChargeDialog, the two payment result callbacks and
 * the room lifecycle overrides; everything else is reached from dialog clicks or asynchronous
 * callbacks.
 */
public class FirstChargeManager extends BasePanel {
    private static final String TAG = FirstChargeManager.class.getSimpleName();
    private Context context;
    /**
     * Only used by onFirstChargeSuccess, which passes it the gift id of the loaded config.
     */
    private FirstChargeListener listener;

    /**
     * the absolute value of the current city id
     */
    private int sessionSeed;

    /**
     * the gift pack config
     */
    private RoomFirstChargeConfig config;

    /**
     * the city config that currently being used
     */
    private RoomFirstChargeCityConfig cityConfig;

    /**
     * the top up dialog
     */
    private Dialog topUpDialog;

    /**
     * the pay icon view in top up dialog
     */
    private ImageView payIcon;

    /**
     * the pay name view in top up dialog
     */
    private TextView payNameView;

    /**
     * the cost of pay in top up dialog
     */
    private TextView costView;

    /**
     * the button to pay first charge gift
     */
    private Button topUpButton;

    /**
     * the view to change pay method
     */
    private TextView changeMethodView;

    /**
     * the selected pay channel entry
     */
    private ConfigEntry selectedPayment;

    /**
     * the latest price received from the pay channel
     */
    private KeyValueInfo latestPrice;

    /**
     * the first charge dialog
     */
    private Dialog firstChargeDialog;

    /**
     * the view of gift title
     */
    private TextView giftTitleView;

    /**
     * the view of gift image
     */
    private ImageView giftImage;

    /**
     * the view of gift cost
     */
    private TextView giftCostView;

    /**
     * the multiplier of the cost, 5 by default
     */
    private int multiplier = 5;

    /**
     * the callback of pay list
     */
    private ValueCallback<ArrayList<ConfigEntry>> payListCallback = list -> {
        // Runs whenever the channel answers requestPayList; all selection logic lives in
        // onPayListReceived.
        onPayListReceived(list);
    };

    /**
     * the callback of the price from the pay channel
     */
    private ValueCallback<KeyValueInfo> priceCallback = price -> {
        // Null price replies are dropped, so any earlier latestPrice stays in place for pay().
        if (price == null) {
            return;
        }
        // Stored before binding because pay() reads it for mode 18 and starts no payment while it
        // is null.
        latestPrice = price;
        bindTopUpDialogPrice(selectedPayment, latestPrice);
    };

    public FirstChargeManager(Context context, FirstChargeListener listener) {
        super();
        DebugLog.info(TAG, "FirstChargeManager Constructor  listener = " + listener + " this = " + this);
        this.context = context;
        this.listener = listener;
        // Read once here and not refreshed later: the absolute value turns a city id of -12 into
        // 12, and this same number is both the key findCityConfig matches against each entry's
        // city and the value passed to requestPayList.
        this.sessionSeed = Math.abs(CommonSetting.getInstance().getCityId());
    }

    private void dismissTopUpDialog() {
        // Both checks keep dismiss from running on a dialog that was never built or is already
        // closed, since the room and result callbacks call this unconditionally.
        if (topUpDialog != null && topUpDialog.isShowing()) {
            topUpDialog.dismiss();
        }
    }

    private void requestPayList() {
        // Without a loaded config there is no city config to match the reply against, so no
        // request is sent.
        if (config == null) {
            return;
        }
        PayChannel channel = PayManager.getInstance().getChannel(PayChannel.Type.DEFAULT);
        // Only a FirstChargePayChannel offers requestPayList; with any other default channel
        // nothing is requested and the top-up dialog shows no pay details.
        if (channel != null && channel instanceof FirstChargePayChannel) {
            ((FirstChargePayChannel) channel).requestPayList(context, sessionSeed, payListCallback);
        }
    }

    private void switchPayMethod() {
        AppUtils.startPaymentForResult(context, 0);
    }

    private void pay() {
        // Nothing is paid until onPayListReceived has selected an entry.
        if (selectedPayment == null) {
            return;
        }
        PayChannel channel = PayManager.getInstance().getChannel(PayChannel.Type.DEFAULT);
        if (channel != null && channel instanceof FirstChargePayChannel) {
            // The three branches differ only in what they pass: mode 18 passes the channel price
            // with code 50001, mode 56 passes the multiplier with code 50002, and every other mode
            // passes the multiplier with code 50001.
            if (selectedPayment.paymentMode == 18) {
                // For mode 18 the price arrives later through priceCallback, so a tap before that
                // reply does nothing.
                if (latestPrice == null) {
                    return;
                }
                ((FirstChargePayChannel) channel).startPayment(context, 50001, selectedPayment, latestPrice, AppSettings.getInstance().getUserId());
            } else if (selectedPayment.paymentMode == 56) {
                ((FirstChargePayChannel) channel).startPayment(context, 50002, selectedPayment, multiplier, AppSettings.getInstance().getUserId());
            } else {
                ((FirstChargePayChannel) channel).startPayment(context, 50001, selectedPayment, multiplier, AppSettings.getInstance().getUserId());
            }
        }
    }

    /**
     * Called both after the configs arrive and whenever the offer dialog is reopened with a config
     * already loaded.
     */
    private void updateGiftViews() {
        if (config == null) {
            return;
        }

        ObjectUtils.ifNotEmpty(giftTitleView, view -> {
            view.setText(AppUtils.getStringFormatted(R.string.kk_first_charge_gift_title, config.giftName));
        });

        ObjectUtils.ifNotEmpty(giftImage, view -> {
            // The image request is sized to 170 dp on each side, converted to pixels.
            GlideHelper
                    .getGlideRequests(context)
                    .load(config.giftShowUrl)
                    .override(AppUtils.dpToPxApp(170.0F), AppUtils.dpToPxApp(170.0F))
                    .into(view);
        });

        // This is the only place cityConfig is set, so the top-up flow depends on this method
        // having run; onPayListReceived stops while cityConfig is null.
        cityConfig = findCityConfig(sessionSeed);
        ObjectUtils.ifNotEmpty(giftCostView, view -> {
            // The second format argument falls back to an empty string when no city config matches
            // or its cash text is empty, e.g. giftPrice 100 with no match formats with "100" and
            // "".
            view.setText(AppUtils.getStringFormatted(R.string.kk_first_charge_gift_costs, "" + config.giftPrice, cityConfig != null && !TextUtils.isEmpty(cityConfig.cash) ? cityConfig.cash : ""));
        });
    }

    private void loadFirstChargeConfig() {
        // The request runs through TaskDispatcher; failed responses and a null payload or null
        // list are dropped silently, leaving the already shown offer dialog with unfilled views.
        TaskDispatcher.getInstance().submit(new FirstChargeConfigRequest(
                context,
                response -> {
                    if (response.isSuccess()) {
                        RoomFirstChargeConfigs configs = response.getValue();
                        if (configs == null) {
                            return;
                        }
                        List<RoomFirstChargeConfig> configList = configs.value;
                        if (configList == null) {
                            return;
                        }
                        onConfigsReceived(configList);
                    }
                }
        ));
    }

    private void showTopUpDialog() {
        // The top-up dialog needs a loaded config, so a send tap before the configs arrive does
        // nothing.
        if (config == null) {
            return;
        }
        // Built once and reused; the pay view fields below are non-null only after this block has
        // run, which the bind methods must allow for.
        if (topUpDialog == null) {
            topUpDialog = new Dialog(context, R.style.Theme_KKDialog);
            topUpDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(context).inflate(R.layout.kk_frist_charge_top_up_dialog_layout, null);
            view.findViewById(R.id.kk_top_up_dialog_close_img).setOnClickListener(v -> {
                dismissTopUpDialog();
                StatisticsReporter.insertRemark("room_first_charge_top_up_page", "first_charge_top_up_close_btn_click", "roomId", CommonConfig.openRoomId + "");
            });

            payIcon = view.findViewById(R.id.kk_top_up_dialog_pay_icon);
            payNameView = view.findViewById(R.id.kk_top_up_dialog_pay_name);
            costView = view.findViewById(R.id.kk_top_up_dialog_costs_tv);
            topUpButton = view.findViewById(R.id.kk_top_up_dialog_top_up_btn);
            topUpButton.setOnClickListener(v -> {
                pay();
                StatisticsReporter.insertRemark("room_first_charge_top_up_page", "first_charge_top_up_charge_btn_click", "roomId", CommonConfig.openRoomId + "");
            });
            changeMethodView = view.findViewById(R.id.kk_top_up_dialog_change_method_tv);
            // setFlags replaces the text paint's whole flag set with the underline flag rather
            // than adding it to the existing flags.
            changeMethodView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            changeMethodView.setOnClickListener(v -> switchPayMethod());

            topUpDialog.setContentView(view);
        }

        // A second tap while the dialog is open neither requests the pay list again nor calls
        // show() again.
        if (topUpDialog.isShowing()) {
            return;
        }

        // The pay list is requested on each opening before show(), and the reply fills the already
        // visible dialog later.
        requestPayList();

        topUpDialog.show();
    }

    private void onPayListReceived(ArrayList<ConfigEntry> list) {
        // A null or empty list, or a missing city config, ends processing with the dialog unbound
        // and selectedPayment unchanged.
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }

        if (cityConfig == null) {
            return;
        }

        // The first entry whose paymentMode equals the city config's paymentMode wins; with no
        // match selectedPayment keeps its earlier value, which is null on the first reply.
        for (ConfigEntry entry : list) {
            if (entry.paymentMode == cityConfig.paymentMode) {
                selectedPayment = entry;
                break;
            }
        }

        if (selectedPayment == null) {
            return;
        }

        // payment mode 18 gets its price from the pay channel
        if (selectedPayment.paymentMode == 18) {
            PayChannel channel = PayManager.getInstance().getChannel(PayChannel.Type.DEFAULT);
            if (channel != null && channel instanceof FirstChargePayChannel) {
                ((FirstChargePayChannel) channel).requestPrice(priceCallback);
            }
            // Returns without touching multiplier; for mode 18 binding happens later in
            // priceCallback.
            return;
        }

        // For example, mode 56 gives multiplier 10, which both pay() and the cost text use; a mode
        // not listed in multiplierFor gives 0.
        multiplier = multiplierFor(selectedPayment.paymentMode);
        bindTopUpDialog(selectedPayment, multiplier);
    }

    private void onConfigsReceived(List<RoomFirstChargeConfig> configList) {
        if (configList == null) {
            return;
        }
        if (configList.size() == 0) {
            return;
        }
        // Only the first config in the list is used; the others are ignored.
        this.config = configList.get(0);
        // Refreshing the views here also computes cityConfig for the later top-up step.
        updateGiftViews();
    }

    /**
     * Returns the entry whose city equals the given id, else the entry with city 0, else null. The
     * loop never breaks, so among duplicates the last one wins: for entries with cities [0, 12,
     * 12] and city 12 the result is the second 12, and for city 7 it is the city-0 entry.
     */
    private RoomFirstChargeCityConfig findCityConfig(int city) {
        RoomFirstChargeCityConfig result = null;
        if (config == null) {
            return result;
        }

        if (config.cityConfigs == null) {
            return result;
        }

        if (config.cityConfigs.size() == 0) {
            return result;
        }

        // city 0 means the default config without city limitation
        RoomFirstChargeCityConfig defaultConfig = null;

        // find the config for current city
        for (RoomFirstChargeCityConfig element : config.cityConfigs) {
            if (element.city == city) {
                result = element;
            }
            if (element.city == 0) {
                defaultConfig = element;
            }
        }

        if (result != null) {
            return result;
        }

        // if config for current city does not exist, try to use default config
        if (defaultConfig != null) {
            return defaultConfig;
        }

        return result;
    }

    /**
     * Maps a payment mode to the factor applied to the entry's paymentRate: modes 10 and 69 give
     * 1, modes 55, 56, 62, 64 and 65 give 10, and every other mode gives 0. Mode 18 never reaches
     * this because onPayListReceived returns first.
     */
    private int multiplierFor(int payment) {
        switch (payment) {
            case 10:
            case 69:
                return 1;

            case 55:
            case 56:
            case 62:
            case 64:
            case 65:

                return 10;

            default:
                return 0;
        }
    }

    /**
     * Returns a string resource id for the mode's currency label, or 0 for an unlisted mode, which
     * bindTopUpDialog treats as no label.
     */
    private int currencyName(int payment) {
        switch (payment) {
            case 57:
                return R.string.kk_rs;
            case 62:
            case 64:
            case 65:
                return R.string.kk_inr;
            case 10:
            case 69:
                return R.string.kk_usd;
            case 56:
                return R.string.kk_pkr;
            case 55:
                return R.string.kk_ksh;
        }
        return 0;
    }

    private void dismissFirstChargeDialog() {
        if (firstChargeDialog != null && firstChargeDialog.isShowing()) {
            firstChargeDialog.dismiss();
        }
    }

    /**
     * Closes both dialogs on a room change but keeps config, cityConfig and selectedPayment, so
     * reopening in the new room reuses them.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        super.onRoomSwitched(room);
        dismissFirstChargeDialog();
        dismissTopUpDialog();
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissFirstChargeDialog();
        dismissTopUpDialog();
        // The default pay channel is cleared on every destroy, whether or not a payment was
        // started.
        PayManager.getInstance().getChannel(PayChannel.Type.DEFAULT).clear();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // do nothing
    }

    /**
     * Closes both dialogs only while the panel is active; an inactive panel leaves them as they
     * are.
     */
    public void onFirstChargeNoResult() {
        DebugLog.info("FirstChargePay", "FirstChargeManager onFirstChargeNoResult isShow() = " + isActive() + " this  = " + this);
        if (isActive()) {
            dismissTopUpDialog();
            dismissFirstChargeDialog();
        }
    }

    public void onFirstChargeSuccess() {
        DebugLog.info("FirstChargePay", "FirstChargeManager onFirstChargeSuccess mListener = " + listener + " isShow() = " + isActive() + " mTopUpDialog = " + topUpDialog + " mFirstChargeDialog = " + firstChargeDialog + " this = " + this);
        if (isActive()) {
            dismissTopUpDialog();
            dismissFirstChargeDialog();
            // The gift id reported is the one from the config loaded for the offer, read through
            // nested ObjectUtils.ifNotEmpty calls on the listener and the config.
            ObjectUtils.ifNotEmpty(listener, l -> {
                ObjectUtils.ifNotEmpty(config, config -> {
                    l.onGiftId(config.giftId);
                });
            });
        }
    }

    public void showFirstChargeDialog() {
        // An inactive panel never shows the offer.
        if (!isActive()) {
            return;
        }

        // The offer dialog and its three gift view fields are built once and reused; outside taps
        // do not close it.
        if (firstChargeDialog == null) {
            firstChargeDialog = new Dialog(context, R.style.Theme_KKDialog);
            firstChargeDialog.setCanceledOnTouchOutside(false);

            View view = LayoutInflater.from(context).inflate(R.layout.kk_frist_charge_dialog_layout, null);

            // init the gift title view
            giftTitleView = view.findViewById(R.id.first_charge_gift_title_tv);

            // init the gift image view
            giftImage = view.findViewById(R.id.first_charge_gift_preview_img);

            // init the gift cost field
            giftCostView = view.findViewById(R.id.first_charge_gift_cost_tv);

            // init the close button
            view.findViewById(R.id.first_charge_close_img).setOnClickListener(v -> {
                dismissFirstChargeDialog();
                StatisticsReporter.insertRemark("room_first_charge_page", "first_charge_close_btn_click", "roomId", CommonConfig.openRoomId + "");
            });

            // init the send button
            view.findViewById(R.id.first_charge_send_btn).setOnClickListener(v -> {
                // Opens the top-up dialog over the offer dialog, which stays open underneath.
                showTopUpDialog();
                StatisticsReporter.insertRemark("room_first_charge_page", "first_charge_send_btn_click", "roomId", CommonConfig.openRoomId + "");
            });

            // set the content view
            firstChargeDialog.setContentView(view);
        }

        // When the dialog is already visible there is no reload and no second show().
        if (firstChargeDialog.isShowing()) {
            return;
        }

        // The first opening fetches the configs and the views are filled when the reply arrives;
        // later openings refill from the cached config without a request. The dialog is shown
        // right away in both cases.
        if (config == null) {
            loadFirstChargeConfig();
        } else {
            updateGiftViews();
        }

        firstChargeDialog.show();
    }

    /**
     * Fills the top-up dialog for modes that use a multiplier, inside runOnMainThread. The cost is
     * paymentRate times multiplier, and the currency text puts the multiplier before the label:
     * paymentRate 3 with mode 56 gives cost "30" and "10 " followed by the kk_pkr string. When
     * currencyName returns 0 the currency text is empty, and the formatted result is parsed as
     * HTML.
     */
    private void bindTopUpDialog(ConfigEntry selectedPayment, long multiplier) {
        runOnMainThread(() -> {
            if (selectedPayment == null) {
                return;
            }

            ObjectUtils.ifNotEmpty(payIcon, view -> {
                GlideHelper
                        .getGlideRequests(context)
                        .load(selectedPayment.iconUrl)
                        .into(view);
            });

            ObjectUtils.ifNotEmpty(payNameView, view -> {
                view.setText(TextUtils.isEmpty(selectedPayment.paymentName) ? "" : selectedPayment.paymentName);
            });

            long costs = this.selectedPayment.paymentRate * multiplier;
            int currencyName = currencyName(this.selectedPayment.paymentMode);
            String currencyStr = currencyName > 0 ? multiplier + " " + AppUtils.getStringRes(currencyName) : "";

            ObjectUtils.ifNotEmpty(costView, view -> {
                view.setText(Html.fromHtml(AppUtils.getStringFormatted(R.string.kk_top_up_dialog_cost, String.valueOf(costs), currencyStr)));
            });
        });
    }

    /**
     * Fills the top-up dialog for mode 18 from the channel price: the cost is the first
     * space-separated token of price.unit and the currency text is price.value, e.g. unit "4.99 X"
     * gives cost "4.99". Unlike bindTopUpDialog, the text is not parsed as HTML.
     */
    private void bindTopUpDialogPrice(ConfigEntry selectedPayment, KeyValueInfo price) {
        runOnMainThread(() -> {
            if (selectedPayment == null) {
                return;
            }

            ObjectUtils.ifNotEmpty(payIcon, view -> {
                GlideHelper
                        .getGlideRequests(context)
                        .load(selectedPayment.iconUrl)
                        .into(view);
            });

            ObjectUtils.ifNotEmpty(payNameView, view -> {
                view.setText(TextUtils.isEmpty(selectedPayment.paymentName) ? "" : selectedPayment.paymentName);
            });

            if (price != null) {
                String[] part = price.unit.split(" ");
                // String.split never returns null; the fallback to the whole unit applies only
                // when the split yields no tokens, as for a unit made only of spaces.
                String costs = part != null && part.length > 0 ? part[0] : price.unit;
                String currencyStr = price.value;
                ObjectUtils.ifNotEmpty(costView, view -> {
                    view.setText(AppUtils.getStringFormatted(R.string.kk_top_up_dialog_cost, costs, currencyStr));
                });
            }
        });
    }

    /**
     * Told the gift id of the loaded config once a first-charge payment succeeds while the panel
     * is active.
     */
    public interface FirstChargeListener {
        void onGiftId(long giftId);
    }
}
