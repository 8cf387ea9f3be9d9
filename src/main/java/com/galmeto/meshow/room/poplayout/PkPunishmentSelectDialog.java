/*
 * Shows a centered dialog that offers up to three PK punishments, an automatic choice and a
 * confirm button, and dismisses itself after a 20-second countdown. loadPunishments resolves ids
 * through PKPunishManager, and resetButtons binds the first three results to the item buttons.
 * Selecting an item stores its id in selectedId and enables confirm. Confirm sends a punishment
 * request with selectedId and the auto button sends -1; each also logs a statistics remark through
 * the RoomCallback given at construction. show sizes the window and starts the timer, and the
 * timing flag stops a second show from restarting a running countdown.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PKPunishManager;

import java.util.ArrayList;
import java.util.List;

public class PkPunishmentSelectDialog extends Dialog {

    /**
     * Holds only the punishments that PKPunishManager resolved, in the order their ids were passed
     * to loadPunishments. Item buttons 1 to 3 read indexes 0 to 2.
     */
    private List<PKPunishment> punishments = new ArrayList<>();
    private Button item1Button, item2Button, item3Button, okButton;
    /**
     * Id of the last item tapped into selection, reset to 0 by resetButtons. Deselecting an item
     * leaves the id in place but disables confirm, so the stale id cannot be sent.
     */
    private int selectedId;
    private CountDownTimer countDownTimer;
    private TextView tipText;
    private RoomCallback listener;

    /**
     * True from startTimer until onFinish. While it is true, startTimer returns at once.
     */
    private boolean timing;

    public PkPunishmentSelectDialog(Context context, RoomCallback callback) {
        super(context, R.style.Theme_KKGiftStarDialog);
        this.listener = callback;
        initViews(context);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // The window is resized on every show, but a repeat show during a running countdown does
        // not restart the timer.
        super.show();
        applyWindowSize();
        startTimer();
    }

    private void applyWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        float density = CommonConfig.density;
        // Example: at density 3.0 the window is 885 by 1299 pixels.
        wlp.width = (int) (295 * density);
        wlp.height = (int) (433 * density);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    private void resetButtons() {
        // Does nothing until initViews has set okButton.
        if (okButton != null && punishments != null) {
            // Clears any earlier selection, so confirm stays disabled until the user picks an item
            // again.
            selectedId = 0;
            okButton.setEnabled(false);
            item1Button.setSelected(false);
            item2Button.setSelected(false);
            item3Button.setSelected(false);
            // Each item button is enabled only when a punishment exists at its index. For example,
            // with two resolved punishments the third button stays disabled and keeps its old
            // text.
            item1Button.setEnabled(punishments.size() > 0);
            item2Button.setEnabled(punishments.size() > 1);
            item3Button.setEnabled(punishments.size() > 2);
            if (punishments.size() > 0) {
                item1Button.setText(punishments.get(0).content);
            }
            if (punishments.size() > 1) {
                item2Button.setText(punishments.get(1).content);
            }
            if (punishments.size() > 2) {
                item3Button.setText(punishments.get(2).content);
            }
        }
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_pk_punishment_select_layout, null);
        rootView.setFocusable(true);
        setContentView(rootView);
        item1Button = (Button) rootView.findViewById(R.id.punishment_item1);
        item2Button = (Button) rootView.findViewById(R.id.punishment_item2);
        item3Button = (Button) rootView.findViewById(R.id.punishment_item3);
        Button autoButton = (Button) rootView.findViewById(R.id.punishment_auto);
        okButton = (Button) rootView.findViewById(R.id.select_ok);
        tipText = (TextView) rootView.findViewById(R.id.select_tip_txt);

        // Each item listener toggles. Tapping the selected item deselects it and disables confirm.
        // Tapping an unselected item selects only that item, stores its id and enables confirm.
        item1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item1Button.isSelected()) {
                    item1Button.setSelected(false);
                    okButton.setEnabled(false);
                } else {
                    // Needs a punishment at index 0; resetButtons enables this button only when
                    // one exists.
                    selectedId = punishments.get(0).id;
                    item1Button.setSelected(true);
                    item2Button.setSelected(false);
                    item3Button.setSelected(false);
                    okButton.setEnabled(true);
                }
            }
        });

        item2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item2Button.isSelected()) {
                    item2Button.setSelected(false);
                    okButton.setEnabled(false);
                } else {
                    selectedId = punishments.get(1).id;
                    item2Button.setSelected(true);
                    item1Button.setSelected(false);
                    item3Button.setSelected(false);
                    okButton.setEnabled(true);
                }
            }
        });

        item3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item3Button.isSelected()) {
                    item3Button.setSelected(false);
                    okButton.setEnabled(false);
                } else {
                    selectedId = punishments.get(2).id;
                    item3Button.setSelected(true);
                    item2Button.setSelected(false);
                    item1Button.setSelected(false);
                    okButton.setEnabled(true);
                }
            }
        });

        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // -1 is sent in place of a chosen id, and the same value is logged as the
                    // remark.
                    listener.sendRequest(SnsMessageBuilder.buildPunishmentRequest(-1));
                    StatisticsReporter.insertNormalRemarkRaw("live_room", "punish_choose", "-1");
                }
                // Dismisses even when there is no callback to send through.
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Confirm is enabled only while an item is selected, so this sends the id of
                    // that item.
                    listener.sendRequest(SnsMessageBuilder.buildPunishmentRequest(selectedId));
                    StatisticsReporter.insertNormalRemarkRaw("live_room", "punish_choose", "" + selectedId);
                }
                dismiss();
            }
        });

    }

    public void startTimer() {
        DebugLog.info("RoomPKPunishmentSelectDialog", "startTimer mIsTimming = " + timing);
        // Keeps a second call from restarting a countdown that is already running.
        if (this.timing) {
            return;
        }
        timing = true;
        // The tip shows the full 20 seconds at once, before the first tick arrives.
        final int totalTime = 20;
        if (null != tipText) {
            tipText.setText(AppUtils.getStringFormatted(R.string.kk_pk_punishment_select_tip,
                    new Object[]{String.valueOf(totalTime)}));
        }
        // The timer is built once and reused; later calls restart it with start().
        if (countDownTimer == null) {
            // 20000 ms in total, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(totalTime * 1000, 1000) {

                @Override
                public void onTick(long leftTime) {
                    DebugLog.info("RoomPKPunishmentSelectDialog", "startTimer onTick millisUntilFinished = " + leftTime);
                    if (null != tipText) {
                        // Integer division truncates, so 19987 ms left shows 19.
                        tipText.setText(AppUtils.getStringFormatted(R.string.kk_pk_punishment_select_tip,
                                new Object[]{String.valueOf(leftTime / 1000)}));
                    }
                }

                @Override
                public void onFinish() {
                    DebugLog.info("RoomPKPunishmentSelectDialog", "startTimer onFinish");
                    if (null != tipText) {
                        tipText.setText(AppUtils.getStringFormatted(R.string.kk_pk_punishment_select_tip,
                                new Object[]{String.valueOf(0)}));
                    }
                    // Cleared before dismissing so the next show can start a fresh countdown.
                    timing = false;
                    dismiss();
                }
            };
        }
        countDownTimer.start();
    }

    public void loadPunishments(List<Integer> ids) {
        // Clears first, so a null or empty list leaves every item button disabled.
        punishments.clear();
        if (ids != null && !ids.isEmpty()) {
            for (int id : ids) {
                // Ids that PKPunishManager does not know are dropped, and later punishments move
                // up. For example, ids [5, 9, 7] with 9 unknown bind 5 and 7 to the first two
                // buttons.
                PKPunishment p = PKPunishManager.getInstance().getPunishment(id);
                if (p != null) {
                    punishments.add(p);
                }
            }
        }
        resetButtons();
    }
}
