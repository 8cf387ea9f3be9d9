/*
 * Drives the room owner's setup panel for a wheel game: number of players, entry price and whether
 * the owner joins. When a room loads and no choice is stored, defaults are written to
 * CommonSetting as JSON. The first showLayout call binds the panel's views inside the given root
 * view, restores the saved choice into them and initialises the wheel. Taps go through onClick,
 * where the player and price rows open single-choice pickers that write formatted values back into
 * the text views, and startGame parses those texts back into numbers, checks the rich level when
 * the owner joins, notifies the listener and saves the choice as the new stored config.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.LongKey;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.wheelpan.WheelController;
import com.galmeto.kkcommon.widget.wheelpan.WheelSurfView;
import com.galmeto.meshow.AppConstants;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.WheelPanSetConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel shown only to the room owner; it reports game start, rule taps and balance warnings to a
 * WheelPanSetListener.
 */
@NBSInstrumented
public class WheelPanSetView extends BasePanel implements View.OnClickListener {
    private Context context;
    private View rootView;
    private View layout;
    private View ruleBadge;
    private WheelSurfView wheelPan;
    private TextView playerText;
    private TextView priceText;
    private CheckBox joinCheck;
    /**
     * These fields hold the AppConstants arrays themselves, not copies; picker indices and saved
     * defaults are positions in them.
     */
    private String[] playerOptions = AppConstants.playerOptions;
    private String[] priceOptions = AppConstants.priceOptions;
    private RoomInfo3 room;
    /**
     * Created lazily in showLayout and holds only the ids added by this instance before it is
     * saved as JSON.
     */
    private List<LongKey> seatUsers;
    private WheelPanSetListener listener;
    private WheelController wheelController;

    public WheelPanSetView(Context context, View rootView) {
        super();
        this.context = context;
        this.rootView = rootView;
        wheelController = new WheelController();
    }

    private void saveDefaultConfig() {
        // Writes defaults only when nothing is stored: playerOptions[4], priceOptions[0] and not
        // joining, so playerOptions needs at least five entries.
        if (TextUtils.isEmpty(CommonSetting.getInstance().getWheelPanSetConfig())) {
            WheelPanSetConfig wheelPanSetConfig = new WheelPanSetConfig();
            wheelPanSetConfig.setPlayer(playerOptions[4]);
            wheelPanSetConfig.setPrice(priceOptions[0]);
            wheelPanSetConfig.setIsJoin(0);
            CommonSetting.getInstance().setWheelPanSetConfig(GsonUtil.toJson(wheelPanSetConfig));
        }
    }

    private void startGame() {
        // Needs a listener and non-empty player and price texts; it is reached only from onClick,
        // so the text views are already bound by showLayout.
        if (listener == null || TextUtils.isEmpty(playerText.getText().toString()) || TextUtils.isEmpty(priceText.getText().toString())) {
            return;
        }
        // When the owner joins, the stripped price must not exceed the rich level: price text
        // "10,000" becomes 10000, and a rich level of 9999 sends the insufficient-balance text
        // through onTrackEvent and stops.
        if (joinCheck.isChecked() && CommonSetting.getInstance().getRichLevelOrDefault()
                < Long.valueOf(priceText.getText().toString().replaceAll("\\p{P}", "").replaceAll("\\s*", ""))) {
            listener.onTrackEvent(AppUtils.getStringRes(R.string.kk_wheel_pan_insufficient_balance));
            return;
        }
        // The same stripping is needed because the text was set through formatCount; what
        // remains must be digits only.
        long price = Long.valueOf(priceText.getText().toString().replaceAll("\\p{P}", "").replaceAll("\\s*", ""));
        // The player text is parsed without stripping, so it must already be plain digits.
        long player = Long.valueOf(playerText.getText().toString());
        int isJoin = joinCheck.isChecked() ? 1 : 0;
        // The listener is called before the choice is saved, and the saved price is the stripped
        // number, which showLayout formats again when restoring.
        listener.onGameStarted(price, player, isJoin);
        WheelPanSetConfig wheelPanSetConfig = new WheelPanSetConfig();
        wheelPanSetConfig.setPlayer(String.valueOf(player));
        wheelPanSetConfig.setPrice(String.valueOf(price));
        wheelPanSetConfig.setIsJoin(isJoin);
        CommonSetting.getInstance().setWheelPanSetConfig(GsonUtil.toJson(wheelPanSetConfig));
        CommonSetting.getInstance().setWheelPanStatus(1);
    }

    public void setListener(WheelPanSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // Defaults are saved before the null check, so they exist even when no room info arrives;
        // a null room keeps the previous room in place.
        saveDefaultConfig();
        if (roomInfo == null) return;
        room = roomInfo;
    }

    @Override
    public void clearRoomId() {
        // Releases the wheel controller along with the base class clearing the room id.
        super.clearRoomId();
        if (wheelController != null) {
            wheelController.release();
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket all branches, so no branch may return
        // early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.kk_wheel_pan_set_close) {
            trackEvent("close_game");
            hideLayout();
        } else if (id == R.id.kk_wheel_pan_set_start) {
            trackEvent("start_game");
            startGame();
        } else if (id == R.id.kk_wheel_pan_set_rule) {
            trackEvent("wheel_game_info");
            // Tapping the rules turns the badge flag off in storage and hides the badge before the
            // listener is told.
            CommonSetting.getInstance().setWheelRuleBadgeShown(false);
            ruleBadge.setVisibility(View.GONE);
            if (listener != null) {
                listener.onRuleClicked();
            }
        } else if (id == R.id.kk_wheel_pan_set_player_layout) {
            // The current text selects the preselected option; indexOfOption strips commas so
            // formatted values still match.
            showPickerDialog(playerOptions, indexOfOption(playerOptions, playerText.getText().toString()), ResUtil.getString3(R.string.kk_wheel_pan_set_tip0), playerText);
        } else if (id == R.id.kk_wheel_pan_set_price_layout) {
            showPickerDialog(priceOptions, indexOfOption(priceOptions, priceText.getText().toString()), ResUtil.getString3(R.string.kk_wheel_pan_set_tip1), priceText);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void hideLayout() {
        // Does nothing until showLayout has bound the layout, or when the layout is already
        // hidden.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        }
    }

    public void showLayout() {
        // Shown only when a room is loaded and its owner is the current user; otherwise nothing
        // changes.
        if (null == rootView || null == room || room.getUserId() != AppSettings.getInstance().getUserId()) {
            return;
        }
        // View lookup, listeners, restoring the saved config and wheel setup run only on the first
        // call; later calls only make the layout visible again, so the saved config is not read
        // again.
        if (layout == null) {
            layout = rootView.findViewById(R.id.kk_wheel_pan_set_layout);
            joinCheck = (CheckBox) layout.findViewById(R.id.kk_wheel_pan_set_join);
            wheelPan = (WheelSurfView) layout.findViewById(R.id.kk_wheel_pan_set_pan);
            layout.findViewById(R.id.kk_wheel_pan_set_close).setOnClickListener(this);
            layout.findViewById(R.id.kk_wheel_pan_set_start).setOnClickListener(this);
            layout.findViewById(R.id.kk_wheel_pan_set_rule).setOnClickListener(this);
            layout.findViewById(R.id.kk_wheel_pan_set_player_layout).setOnClickListener(this);
            layout.findViewById(R.id.kk_wheel_pan_set_price_layout).setOnClickListener(this);
            playerText = (TextView) layout.findViewById(R.id.kk_wheel_pan_set_player_text);
            priceText = (TextView) layout.findViewById(R.id.kk_wheel_pan_set_price_text);
            ruleBadge = layout.findViewById(R.id.kk_wheel_pan_set_rule_badge);
            ruleBadge.setVisibility(CommonSetting.getInstance().isWheelRuleBadgeShown() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getWheelPanSetConfig())) {
                WheelPanSetConfig wheelPanSetConfig = GsonUtil.fromJson(CommonSetting.getInstance().getWheelPanSetConfig(), WheelPanSetConfig.class);
                // An empty saved player falls back to playerOptions[0], not to the
                // playerOptions[4] used as the stored default.
                if (TextUtils.isEmpty(wheelPanSetConfig.getPlayer())) {
                    playerText.setText(playerOptions[0]);
                } else {
                    playerText.setText(wheelPanSetConfig.getPlayer());
                }
                // A stored price that does not parse as a long falls back to priceOptions[0]; both
                // paths go through formatCount, which startGame later undoes by stripping
                // punctuation.
                try {
                    priceText.setText(AppUtils.formatCount(Long.parseLong(wheelPanSetConfig.getPrice())));
                } catch (Exception ex) {
                    priceText.setText(AppUtils.formatCount(Long.parseLong(priceOptions[0])));
                }
                joinCheck.setChecked(wheelPanSetConfig.getIsJoin() == 1);
            }
            wheelController.init(wheelPan, AppConstants.playerOptions.length, context);
            // The listener is attached after setChecked above, so restoring the saved state
            // records no tracking event.
            joinCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                trackEvent(isChecked ? "up_seat_self_true_click" : "up_seat_self_false_click");
            });
        }
        if (layout.getVisibility() != View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
        }
        // Records the current user id once in the stored tip list; the presence test is a
        // substring check on the stored JSON text.
        if (TextUtils.isEmpty(AppSettings.getInstance().getShowWheelPanTip())
                || !AppSettings.getInstance().getShowWheelPanTip().contains(String.valueOf(AppSettings.getInstance().getUserId()))) {
            if (seatUsers == null) {
                seatUsers = new ArrayList<>();
            }
            seatUsers.add(new LongKey(AppSettings.getInstance().getUserId()));
            AppSettings.getInstance().setShowWheelPanTip(GsonUtil.toJson(seatUsers));
        }
    }

    private void showPickerDialog(String[] strings, int index, final String tip, TextView textView) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(tip);
        builder.items(strings);
        builder.itemsCallbackSingleChoice(index, (dialog, itemView, which, text) -> {
            if (!TextUtils.isEmpty(text.toString())) {
                // The chosen option is parsed as a long and shown through formatCount, so options
                // must be plain digit strings.
                textView.setText(AppUtils.formatCount(Long.valueOf(text.toString())));
            }
            // Both pickers share this callback, so the title is compared with the two tip strings
            // to tell which one fired.
            if (tip.equals(ResUtil.getString3(R.string.kk_wheel_pan_set_tip0))) {
                trackEventWithArgs("seat_num_click", "num", playerOptions[which]);
            }
            if (tip.equals(ResUtil.getString3(R.string.kk_wheel_pan_set_tip1))) {
                // Only the first three price indices produce tracking events; others record
                // nothing.
                switch (which) {
                    case 0:
                        trackEvent("1k_click");
                        break;

                    case 1:
                        trackEvent("10k_click");
                        break;

                    case 2:
                        trackEvent("100k_click");
                        break;
                }
            }
            return false;
        });
        builder.show();
    }

    /**
     * Compares each option with the text after removing commas, e.g. "10,000" matches option
     * "10000"; returns -1 for null input or no match, and that value is passed on as the picker's
     * preselected index.
     */
    private int indexOfOption(String[] options, String optionStr) {
        if (options != null && optionStr != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(optionStr.replace(",", ""))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void trackEvent(String eventName) {
        StatisticsReporter.insertNormalPage("wheel_game_page", eventName);
    }

    private void trackEventWithArgs(String eventName, String... outdata) {
        StatisticsReporter.insertRemark("wheel_game_page", eventName, outdata);
    }

    /**
     * startGame passes the insufficient-balance string itself through onTrackEvent, so
     * implementations receive display text there.
     */
    public interface WheelPanSetListener {
        void onRuleClicked();

        void onGameStarted(long price, long player, int isJoin);

        void onTrackEvent(String eventName);
    }
}
