/*
 * Dialog for sending a lucky cash bag: the user picks a total amount, a count and whether to add
 * the delayed coin option, and the choice is submitted as a CashBagListTask. openDelayDialog first
 * loads the config through UserBalanceTask, which supplies the base amount and the delay, then
 * builds the dialog once and shows it. The last sent choice is saved as JSON in AppSettings and
 * restored into the buttons when the dialog is built again. Closing the dialog in any way runs
 * dismissDialog, which drops the dialog so the next open rebuilds it.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserBalanceTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CashBagListTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TimeRange;

public class LuckCashBagSendDialog implements View.OnClickListener {

    private Dialog dialog;
    private SpannableString tipText;
    private long roomId;
    private Context context;
    private KkProgressDialog loadingDialog;
    private RadioGroup coinsGroup;
    private RadioButton coinsOptionBtn;
    /**
     * Used as a plain holder for the saved choice: startTime is the total amount, endTime the
     * count, enabled the coin option.
     */
    private TimeRange cachedInfo;
    private View dialogView;
    private Window window;
    private ImageView closeView;
    private RadioGroup totalGroup;
    private RadioButton totalBtn0, totalBtn1, totalBtn2;
    private RadioGroup valueGroup;
    private RadioButton valueBtn0, valueBtn1, valueBtn2;
    /**
     * Number of bags, set only from the value buttons to 5, 10 or 20; showDialog sets it to 5.
     */
    private int sendCount;
    private Button sendButton;
    private CheckBox leftCheckBox;
    private TextView ruleView;
    private View ruleLine;
    /**
     * Fallback total returned by calcAmount when no total button is checked; showDialog sets it to
     * 1000.
     */
    private long amount;
    private KkDialog confirmDialog;
    private SwitchCompat coinsSwitch;
    /**
     * Extra amount from the loaded config, added to the total only when the coin option is
     * checked.
     */
    private long baseAmount;
    private TextView delayDescView;
    /**
     * Sent with the bag; it follows the coins switch and is reset to false in dismissDialog.
     */
    private boolean delaySelected = false;


    public LuckCashBagSendDialog(Context context, long roomId) {
        this.context = context;
        this.roomId = roomId;
        cachedInfo = new TimeRange();
    }

    private void restoreSelection() {
        // With no saved record the layout's default selection is kept.
        if (!TextUtils.isEmpty(AppSettings.getInstance().getCoinsBagSendRecord())) {
            TimeRange cached = GsonUtil.fromJson(AppSettings.getInstance().getCoinsBagSendRecord(), TimeRange.class);
            if (cached != null) {
                // Both groups are cleared first, so a saved value that matches no button leaves
                // its group empty; for example a count of 7 checks none of the value buttons.
                totalGroup.clearCheck();
                valueGroup.clearCheck();
                // Checking the coin option here also fires the coins group listener, which checks
                // and locks the switch and so sets delaySelected; this depends on showDialog
                // calling restoreSelection after the switch is found.
                coinsOptionBtn.setChecked(cached.isEnabled());
                totalBtn0.setChecked(cached.getStartTime() == 1000);
                totalBtn1.setChecked(cached.getStartTime() == 10000);
                totalBtn2.setChecked(cached.getStartTime() == 100000);
                valueBtn0.setChecked(cached.getEndTime() == 5);
                valueBtn1.setChecked(cached.getEndTime() == 10);
                valueBtn2.setChecked(cached.getEndTime() == 20);
            }
        }
    }

    private void sendCashBag() {
        showLoading();
        // On success the stored balance is updated; either way the dialog is dismissed, and its
        // dismiss listener hides the loading dialog through dismissDialog.
        TaskDispatcher.getInstance().submit(new CashBagListTask(context, response -> {
            if (response.isSuccess()) {
                if (cachedInfo != null) {
                    // The saved amount and the request both use calcAmount with coins false, so
                    // the base amount is never part of them: 10000 stays 10000 whatever the coin
                    // option.
                    cachedInfo.setStartTime(calcAmount(Boolean.FALSE, totalGroup.getCheckedRadioButtonId()));
                    cachedInfo.setEndTime(sendCount);
                    cachedInfo.setEnabled(coinsOptionBtn.isChecked());
                    AppSettings.getInstance().setCoinsBagSendRecord(GsonUtil.toJson(cachedInfo));
                }
                CommonSetting.getInstance().setMoney(response.getMoney());
                AppSettings.getInstance().setMoney(response.getMoney());
                dialog.dismiss();
            } else {
                dismissLoading();
                dialog.dismiss();
            }

        }, roomId, calcAmount(Boolean.FALSE, totalGroup.getCheckedRadioButtonId()), sendCount, 0L, coinsOptionBtn.isChecked() ? 1 : 0, delaySelected));

    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createProgressDialog(context, null, context.getString(R.string.kk_loading), false, false);
        }
        // The cast requires context to be an Activity; the loading dialog is not shown while that
        // activity is finishing.
        if (loadingDialog != null && !((Activity) context).isFinishing()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kk_dialog_check_in_right) {
            dismissDialog();
        }
        if (v.getId() == R.id.kk_luck_cash_bag_send_btn) {
            // The balance check uses calcAmount with the coin option, so with a baseAmount of 500
            // and the second total the cost checked is 10500 even though the request later sends
            // 10000.
            if (calcAmount(Boolean.valueOf(coinsOptionBtn.isChecked()), totalGroup.getCheckedRadioButtonId()) > AppSettings.getInstance().getMoney()) {
                // When the room id equals the stored user id only a toast is shown; otherwise a
                // confirm dialog, built once, offers to open payment.
                if (roomId == AppSettings.getInstance().getUserId()) {
                    AppUtils.showShortToast(context.getString(R.string.kk_not_enough_money));
                } else {
                    if (confirmDialog == null) {
                        confirmDialog = AppUtils.buildMaterialDialog(context, null, context.getString(R.string.kk_not_enough_money),
                                context.getString(R.string.kk_give_money), (dialog, which) -> {
                                    dialog.dismiss();
                                    AppUtils.openPaymentNoRoom(context);
                                }, context.getString(R.string.kk_cancel), (dialog, which) -> {
                                    dialog.dismiss();
                                }, true, false);
                    }
                    if (confirmDialog != null && !confirmDialog.isShowing())
                        confirmDialog.show();
                }
                return;
            }
            sendCashBag();
        }
    }

    private RadioGroup.OnCheckedChangeListener valueChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == valueBtn0.getId()) {
                sendCount = 5;
            }
            if (checkedId == valueBtn1.getId()) {
                sendCount = 10;
            }
            if (checkedId == valueBtn2.getId()) {
                sendCount = 20;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener emptyListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    };

    private void showDialog() {
        if (context == null) return;
        // Defaults for every build: fallback total 1000 and count 5, before restoreSelection may
        // change the count through the value listener.
        amount = 1000;
        sendCount = 5;
        dialog = new Dialog(context,
                R.style.kk_cash_bag_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.kk_dialog_luck_cash_bag_send,
                null);
        window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.KKRoomPopupShareAnimation);
        dialog.setContentView(dialogView);

        leftCheckBox = (CheckBox) dialogView.findViewById(R.id.kk_dialog_luck_cash_bag_left);
        ruleView = (TextView) dialogView.findViewById(R.id.kk_dialog_luck_cash_bag_rule);
        ruleLine = (View) dialogView.findViewById(R.id.kk_dialog_luck_cash_bag_rule_line);

        closeView = (ImageView) dialogView.findViewById(R.id.kk_dialog_check_in_right);
        totalGroup = (RadioGroup) dialogView.findViewById(R.id.kk_luck_cash_bag_send_total_radio);
        totalBtn0 = (RadioButton) dialogView.findViewById(R.id.kk_luck_cash_bag_send_total_btn0);
        totalBtn1 = (RadioButton) dialogView.findViewById(R.id.kk_luck_cash_bag_send_total_btn1);
        totalBtn2 = (RadioButton) dialogView.findViewById(R.id.kk_luck_cash_bag_send_total_btn2);
        valueGroup = (RadioGroup) dialogView.findViewById(R.id.kk_luck_cash_bag_send_value_radio);
        valueBtn0 = (RadioButton) dialogView.findViewById(R.id.kk_luck_cash_bag_send_value_btn0);
        valueBtn1 = (RadioButton) dialogView.findViewById(R.id.kk_luck_cash_bag_send_value_btn1);
        valueBtn2 = (RadioButton) dialogView.findViewById(R.id.kk_luck_cash_bag_send_value_btn2);
        sendButton = (Button) dialogView.findViewById(R.id.kk_luck_cash_bag_send_btn);

        // 给发送按钮设置回调 处理点击事件
        sendButton.setOnClickListener(this);
        // 给关闭按钮设置回调 处理点击事件
        closeView.setOnClickListener(this);

        totalGroup.setOnCheckedChangeListener(emptyListener);
        valueGroup.setOnCheckedChangeListener(valueChangeListener);
        leftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ruleView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ruleLine.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
            }
        });

        coinsGroup = dialogView.findViewById(R.id.kk_coins_bag_radio_group);
        RadioButton coinsOptionBtn0 = dialogView.findViewById(R.id.kk_coins_bag_radio_btn0);
        coinsOptionBtn = dialogView.findViewById(R.id.kk_coins_bag_radio_btn1);

        // The second coin option forces the switch on and locks it, which through the switch
        // listener sets delaySelected; any other choice turns it off and unlocks it. coinsSwitch
        // is still null when this listener is set, hence the checks.
        coinsGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.kk_coins_bag_radio_btn1) {
                if (coinsSwitch != null) {
                    coinsSwitch.setChecked(true);
                    coinsSwitch.setEnabled(false);
                }
            } else {
                if (coinsSwitch != null) {
                    coinsSwitch.setChecked(false);
                    coinsSwitch.setEnabled(true);
                }
            }
        });

        // baseAmount must already be loaded, as the tip text is built once per dialog; the colour
        // span starts at offset 30 and covers the formatted amount plus one more character, and it
        // is applied only when the text is longer than the span's end.
        tipText = new SpannableString(context.getString(R.string.kk_cash_bag_tip1, AppUtils.formatCount(baseAmount)));
        if (tipText.length() > (AppUtils.formatCount(baseAmount).length() + 30 + 1)) {
            tipText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kk_color_theme)), 30, AppUtils.formatCount(baseAmount).length() + 30 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinsOptionBtn.setText(tipText);
        }

        coinsSwitch = dialogView.findViewById(R.id.kk_coins_bag_set);

        coinsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            delaySelected = isChecked;
        });

        delayDescView = dialogView.findViewById(R.id.kk_delay_coins_bag_desc_tv);

        // Any dismissal, including a cancel, goes through dismissDialog and so clears the dialog
        // reference and delaySelected.
        dialog.setOnDismissListener(dialog -> {
           dismissDialog();
        });

        restoreSelection();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void loadDelayInfoAndShow() {
        showLoading();
        // baseAmount is set before showDialog, which reads it for the tip text, and the
        // description is refreshed on every open; on failure nothing is shown.
        TaskDispatcher.getInstance().submit(new UserBalanceTask(context, roomId, response -> {
            dismissLoading();
            if (response.isSuccess()) {
                baseAmount = response.getConfig().amount;
                // The cast applies to timelag before the integer division: a timelag of 330 gives
                // 5.
                int delayMinute = (int) response.getConfig().timelag / 60;
                if (dialog == null) showDialog();
                delayDescView.setText(AppUtils.getStringFormatted(R.string.kk_coins_bag_delay_desc, delayMinute));
                delayDescView.setVisibility(View.VISIBLE);
                if (dialog != null && !((Activity) context).isFinishing()) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }));
    }

    public void openDelayDialog() {
        loadDelayInfoAndShow();
    }

    public void dismissDialog() {
        // Reached from the close button, the dismiss listener and CashBagManager.releaseViews;
        // dialog is set to null so the next open builds a fresh one.
        delaySelected = false;
        dismissLoading();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns the chosen total, with baseAmount added when coins is true: totalBtn0 gives 1000, or
     * baseAmount + 1000. A checked id that matches no button, such as -1 when nothing is checked,
     * returns amount.
     */
    private long calcAmount(Boolean coins, int checked) {
        if (coins) {
            if (checked == totalBtn0.getId()) {
                return baseAmount + 1000;
            }
            if (checked == totalBtn1.getId()) {
                return baseAmount + 10000;
            }
            if (checked == totalBtn2.getId()) {
                return baseAmount + 100000;
            }
        } else {
            if (checked == totalBtn0.getId()) {
                return 1000;
            }
            if (checked == totalBtn1.getId()) {
                return 10000;
            }
            if (checked == totalBtn2.getId()) {
                return 100000;
            }
        }
        return amount;

    }

}
