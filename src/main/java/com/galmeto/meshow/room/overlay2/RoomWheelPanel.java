/*
 * Runs the room's wheel game overlay: it binds its views from the given root view, draws server
 * game status onto the wheel and info areas, and turns taps into WheelListener callbacks. Data
 * flows in through showPlayingLayout, which binds views once and then hands the status to
 * bindStatus to fill the WheelController's player list and the labels. startSpin asks the host to
 * spin, and showResult animates the wheel to the loser and then shows the loser and, if found, the
 * winner. The role flag, the pending flag, the last status and the controller's player list are
 * shared across these methods. onRoomLoaded should come before showPlayingLayout, which must run
 * before showResult can show anything.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.wheelpan.WheelController;
import com.galmeto.kkcommon.widget.wheelpan.WheelPlayer;
import com.galmeto.kkcommon.widget.wheelpan.WheelSurfView;
import com.galmeto.meshow.AppConstants;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.CountDownPop;
import com.galmeto.meshow.room.struct.WheelPanSetConfig;
import com.galmeto.meshow.struct.WheelPanResult;
import com.galmeto.meshow.struct.WheelPanStatus;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class RoomWheelPanel extends BasePanel implements View.OnClickListener {

    private Context context;
    private View rootView;

    /**
     * Created once in the constructor; resetWheel releases it but never sets it to null, so later
     * calls still reach the same controller.
     */
    private WheelController wheelPlayers; // 转盘动画控制器

    private View playingLayout; // 转盘布局总节点
    private WheelSurfView wheelView; // 转盘

    private View infoLayout; // 玩家信息节点
    private ImageView playBtn; // 加入游戏按钮

    private View loserLayout; // 提示布局
    private CircleImageView loserAvatar; // 淘汰者头像
    private TextView loserName; // 淘汰者昵称

    private View winnerLayout; // 中奖提示布局
    private CircleImageView winnerAvatar;
    private TextView winnerName;
    private TextView winnerResult;

    private View replayBtn;//再来一轮
    private View hideBtn; // 隐藏按钮
    private View closeBtn; // 关闭按钮
    private Button timerCloseBtn; // 倒计时关闭按钮
    private View sendGiftBtn; // 送礼物按钮
    private View ruleBadge; // 规则提示红点

    private TextView numText; // 参与人数文字
    private TextView priceText; // 奖金数量文字

    private WheelListener listener; // 监听器，向外传递回调
    private WheelPanStatus status; // 转盘游戏状态原始数据
    private CountDownPop resultDialog;//倒计时弹窗

    private boolean isActor; // 是主播
    /**
     * Set by onRoomLoaded for actors, by restartGame and by hidePanels, and cleared only after the
     * countdown pop in startSpin is dismissed. While it is true, bindStatus clears the player
     * list, resets the sector count and hides the close and gift buttons.
     */
    private boolean isPending; // 是否处于挂起状态，即等待游戏开始界面
    private WheelPlayer winner; // 中奖玩家
    private WheelPlayer loser; // 淘汰玩家
    /**
     * Null whenever no countdown is running; cancelTimer nulls it, so showWinner then builds a new
     * one.
     */
    private WinnerCountDown countDownTimer;//中奖弹层倒计时

    /**
     * Only stores the arguments; no view is looked up until showPlayingLayout runs.
     */
    public RoomWheelPanel(Context c, View rootView) {
        context = c;
        this.rootView = rootView;
        wheelPlayers = new WheelController();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the wheel controller is released and any winner countdown
        // is stopped.
        super.destroy();
        resetWheel();
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        resetWheel();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls, so a stale countdown cannot hide
            // the panel later.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Only the actor can restart, and only once the wheel and its start button exist. Marking the
     * panel pending makes the next bindStatus rebuild the player list and makes the next spin show
     * the countdown pop.
     */
    private void restartGame() {
        if (isActor && listener != null) {
            WheelSurfView wheel = wheelView;
            if (wheel != null && wheel.getStartBtn() != null) {
                //再来 一轮
                isPending = true;
                // If the saved config or its number strings fail to parse, the first preset price
                // and player count are used. The join type still comes from the saved config, or
                // from an empty config when none can be read.
                WheelPanSetConfig setConfig = GsonUtil.fromJson(CommonSetting.getInstance().getWheelPanConfig(), WheelPanSetConfig.class);
                if (setConfig == null) {
                    setConfig = new WheelPanSetConfig();
                }
                try{
                    listener.onStartGame(Long.valueOf(setConfig.getPrice()), Integer.valueOf(setConfig.getPlayer()),setConfig.getIsJoin());
                } catch (Exception exception){
                    listener.onStartGame(Long.valueOf(AppConstants.WHEEL_PAN_PRICES[0]), Integer.valueOf(AppConstants.WHEEL_PAN_PLAYERS[0]),setConfig.getIsJoin());
                }
            }
        }
    }

    private void startSpin() {
        // The tap is reported before any guard, so taps that are then ignored are still counted.
        reportPlayerAction("start_wheel");
        if (wheelPlayers == null || listener == null || status == null || wheelPlayers.isSpinning) return;
        // Spinning is actor-only and is refused while a loser or winner overlay is on screen.
        if (!isActor || loserLayout.getVisibility() == View.VISIBLE || winnerLayout.getVisibility() == View.VISIBLE)
            return;

        // A round needs at least two players; with one player, size 1 <= 1 shows the tip and stops
        // here.
        if (wheelPlayers.getPlayers() == null || wheelPlayers.getPlayers().size() <= 1) {
            reportPageAction("less_people_pop_page", "iknow");
            listener.showMessage(AppUtils.getStringRes(R.string.kk_wheel_pan_begin_tip));
            return;
        }
        if (isPending) {
            if (resultDialog == null) {
                resultDialog = new CountDownPop(context);
            }
            resultDialog.showAtBottom(playingLayout);
            // When the pop's countdown ends it dismisses itself. The spin request is sent from the
            // dismiss listener, which also clears the pending state and drops the pop so the next
            // pending spin makes a new one.
            resultDialog.setCountDownListener(() -> {
                resultDialog.dismiss();
            });
            resultDialog.setOnDismissListener(() -> {
                listener.onSpin(status.turntableId);
                isPending = false;
                resultDialog = null;
            });
        } else {
            listener.onSpin(status.turntableId);
        }
        // The earlier guard means this always holds. The button is disabled at once, even while
        // the pop is still counting down, and showLoser's delayed task turns it back on when no
        // winner follows.
        if (isActor) {
            wheelView.getStartBtn().setEnabled(false);
        }
    }

    // 确认支付加入游戏
    private void showJoinConfirm() {
        if (status == null) return;
        // The confirm button hands the current status price to joinGame, and cancel only dismisses
        // the dialog.
        AppUtils.buildDialog(context, null, AppUtils.getStringFormatted(R.string.kk_wheel_pan_join_pay_tip, AppUtils.formatCount(status.price)), AppUtils.getStringRes(R.string.kk_Sure), (p1, p2) -> {
            reportPageAction("wheel_coin_tip_page", "join");
            joinGame(status.price);
        }, AppUtils.getStringRes(R.string.kk_cancel), (p1, p2) -> {
            reportPageAction("wheel_coin_tip_page", "no_join");
            p1.dismiss();
        }, false, false).show();
    }

    // 加入游戏
    private void joinGame(long cost) {
        // Compares the locally stored balance with the cost, so an equal balance passes: money 100
        // and cost 100 go on to the join request.
        if (AppSettings.getInstance().getMoney() < cost) {
            // balance not enough
            AppUtils.buildDialog(context, null, AppUtils.getStringRes(R.string.kk_wheel_pan_insufficient_balance), AppUtils.getStringRes(R.string.kk_Top_up), (p1, p2) -> {
                AppUtils.openPaymentNoRoom(context);
            }, AppUtils.getStringRes(R.string.kk_cancel), (p1, p2) -> p1.dismiss(), false, false).show();
        } else {
            // The seat check uses exact equality with maxPeople. While the wheel is spinning, the
            // "starting" message wins over the "full" message, and the join button is hidden
            // either way.
            if (wheelPlayers.getPlayers().size() == status.maxPeople || wheelPlayers.isSpinning) {
                //报错
                reportPageAction("wheel_full_player_page", "iknow");
                listener.showMessage(AppUtils.getStringRes(wheelPlayers.isSpinning ? R.string.kk_wheel_pan_starting : R.string.kk_wheel_pan_max_seat_tip));
                playBtn.setVisibility(View.GONE);
                return;
            }
            // This only asks to join; the view switches to player info later, when onUserJoined is
            // called with this user's id.
            listener.onJoinRequest(status.turntableId);
        }
    }

    /**
     * Reacts only to the current user's id and only after the views are bound; ids of other users
     * are ignored here.
     */
    public void onUserJoined(long userId) {
        if (userId == AppSettings.getInstance().getUserId() && playBtn != null && infoLayout != null) {
            playBtn.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_wheel_pan_join_suc_tip));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The instrumentation exit call must pair with the enter call, so the early return makes
        // it too; with no listener every tap is ignored.
        if (listener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id == R.id.kk_wheel_pan_playing_rule) {
            // The reported page depends on the role and on whether the winner overlay is up.
            if (isActor)
                reportPageAction(winnerLayout.getVisibility() != View.VISIBLE ? "wheel_game_actor_page" : "wheel_win_pop_actor_page", "wheel_game_info");
            else
                reportPageAction(winnerLayout.getVisibility() != View.VISIBLE ? "wheel_game_player_page" : "wheel_win_pop_player_page", "wheel_game_info");
            // Storing false keeps the red dot hidden the next time views are bound, since that
            // binding reads this setting.
            CommonSetting.getInstance().setShowWheelPanRuleBadge(false);
            ruleBadge.setVisibility(View.GONE);
            listener.onRuleClicked();
        } else if (id == R.id.kk_wheel_pan_playing_hide) { // 隐藏
            reportPlayerAction("hide_game");
            hidePlayingLayout();
            listener.onHideGame();
        } else if (id == R.id.kk_wheel_pan_playing_btn) { // 加入游戏
            reportPlayerAction("join_game");
            showJoinConfirm();
        } else if (id == R.id.kk_wheel_pan_rePlay_btn) {//再来一轮
            reportPageAction("wheel_win_pop_actor_page", "restart");
            restartGame();
        } else if (id == R.id.kk_wheel_pan_playing_close) {
            reportPageAction(isActor?"wheel_win_pop_actor_page":"wheel_win_pop_player_page", "close_game");
            hidePanels();
        } else if (id == R.id.kk_wheel_pan_timer_close) {//关闭
            reportPageAction(isActor?"wheel_win_pop_actor_page":"wheel_win_pop_player_page", "close_game");
            // Unlike the plain close button, this path also stops the countdown, so its onFinish
            // will not hide the panels or notify the host again.
            cancelTimer();
            hidePanels();
        } else if (id == R.id.kk_wheel_pan_send_gift_btn) {
            listener.onSendGift();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Called from destroy and clearRoomId.
     */
    public void resetWheel() {
        if (wheelPlayers != null) {
            wheelPlayers.release();
        }
        cancelTimer();
    }

    /**
     * Does nothing unless the layout is showing. Setting pending makes the next status be treated
     * as a fresh round, and all result overlays are hidden with the layout.
     */
    public void hidePanels() {
        if (playingLayout != null && playingLayout.getVisibility() == View.VISIBLE) {
            isPending = true;
            playingLayout.setVisibility(View.GONE);
            winnerLayout.setVisibility(View.GONE);
            replayBtn.setVisibility(View.GONE);
            loserLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hidePanels, this leaves the pending state and result overlays untouched, so a hidden
     * game comes back as it was.
     */
    public void hidePlayingLayout() {
        if (playingLayout != null && playingLayout.getVisibility() == View.VISIBLE) {
            playingLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(WheelListener l) {
        listener = l;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo3) {
        if (roomInfo3 == null) return;
        // The role is decided by comparing the room's actor id with the current user's id. Actors
        // start pending, so their first spin goes through the countdown pop, while viewers never
        // do.
        isActor = roomInfo3.getActorId() == AppSettings.getInstance().getUserId();
        isPending = isActor;
    }

    /**
     * Needs bound views. With a winner and a loser found, the wheel spins to the loser, the loser
     * is shown without its auto-hide, and the winner follows 3000 ms later. With no winner id (for
     * example 0) or no matching winner, only the loser is shown and later auto-hidden. If the
     * loser id is not in the list, nothing is animated.
     */
    public void showResult(WheelPanResult result) {
        if (winnerLayout == null || result == null) return;
        playBtn.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        // The lookup only finds a player if WheelPlayer equality matches on user id alone. A
        // missing id leaves winner or loser null.
        int winIndex = wheelPlayers.getPlayers().indexOf(new WheelPlayer(result.winnerId));
        int loseIndex = wheelPlayers.getPlayers().indexOf(new WheelPlayer(result.loserId));
        winner = winIndex >= 0 ? wheelPlayers.getPlayers().get(winIndex) : null;
        loser = loseIndex >= 0 ? wheelPlayers.getPlayers().get(loseIndex) : null;
        // 有中奖者时先展示淘汰者，再展示中奖者
        if (result.winnerId > 0 && winner != null && loser != null) {
            wheelPlayers.startSpin(loser, () -> {
                showLoser(loser, true);
                mainHandler.postDelayed(() -> showWinner(winner, result.award,result.actorReward), 3000);
            });
        } else if (loser != null) {
            wheelPlayers.startSpin(loser, () -> showLoser(loser, false));
        }
    }

    /**
     * Views are looked up and click handlers attached only on the first call. With a null status
     * the listener must already be set, because onPanelShown is called on it without a check.
     */
    public void showPlayingLayout(WheelPanStatus rawStatus, boolean isShow) {
        if (rootView == null || context == null) return;
        if (playingLayout == null) {
            playingLayout = rootView.findViewById(R.id.kk_wheel_pan_playing_layout);
            wheelView = playingLayout.findViewById(R.id.kk_wheel_pan_playing_pan);
            infoLayout = playingLayout.findViewById(R.id.kk_wheel_pan_playing_info);
            playBtn = playingLayout.findViewById(R.id.kk_wheel_pan_playing_btn);

            loserLayout = playingLayout.findViewById(R.id.kk_wheel_pan_loser_info);
            loserAvatar = playingLayout.findViewById(R.id.kk_wheel_pan_loser_avatar);
            loserAvatar.setBorderWidth(0);
            loserName = playingLayout.findViewById(R.id.kk_wheel_pan_loser_name);

            winnerLayout = playingLayout.findViewById(R.id.kk_wheel_pan_winner_info);
            winnerAvatar = playingLayout.findViewById(R.id.kk_wheel_pan_winner_avatar);
            winnerAvatar.setBorderWidth(0);
            winnerName = playingLayout.findViewById(R.id.kk_wheel_pan_winner_name);
            winnerResult = playingLayout.findViewById(R.id.kk_wheel_pan_winner_result);
            replayBtn = playingLayout.findViewById(R.id.kk_wheel_pan_rePlay_btn);

            hideBtn = playingLayout.findViewById(R.id.kk_wheel_pan_playing_hide);
            closeBtn = playingLayout.findViewById(R.id.kk_wheel_pan_playing_close);
            timerCloseBtn = playingLayout.findViewById(R.id.kk_wheel_pan_timer_close);
            sendGiftBtn = playingLayout.findViewById(R.id.kk_wheel_pan_send_gift_btn);
            sendGiftBtn.setOnClickListener(this);
            timerCloseBtn.setOnClickListener(this);
            closeBtn.setOnClickListener(this);
            hideBtn.setOnClickListener(this);
            replayBtn.setOnClickListener(this);
            playBtn.setOnClickListener(this);
            playingLayout.findViewById(R.id.kk_wheel_pan_playing_rule).setOnClickListener(this);
            ruleBadge = playingLayout.findViewById(R.id.kk_wheel_pan_playing_rule_badge);
            ruleBadge.setVisibility(CommonSetting.getInstance().isShowWheelPanRuleBadge() ? View.VISIBLE : View.GONE);

            numText = playingLayout.findViewById(R.id.kk_wheel_pan_playing_num);
            priceText = playingLayout.findViewById(R.id.kk_wheel_pan_playing_price);
        }

        // A hidden layout is shown for a null status, which also notifies the host, or for a
        // status with isShow false. With a status and isShow true, it stays hidden while the
        // status is still bound below.
        if (playingLayout.getVisibility() == View.GONE) {
            if (rawStatus == null) {
                playingLayout.setVisibility(View.VISIBLE);
                listener.onPanelShown();
            } else if (!isShow) {
                playingLayout.setVisibility(View.VISIBLE);
            }
        }

        bindStatus(rawStatus);
    }

    private void bindStatus(WheelPanStatus wheelPanStatus) {
        if (wheelPanStatus == null) return;
        // A new status stops any winner countdown left from the last round.
        cancelTimer();
        status = wheelPanStatus;
        if (wheelPlayers.getSurfView() == null) {
            // The controller is set up once, and its sector count depends on state: state 0 uses
            // maxPeople, any other state uses leftPeople. For example, maxPeople 8, leftPeople 5
            // and state 1 give 5 sectors.
            wheelPlayers.init(wheelView, status.state == 0 ? status.maxPeople : status.leftPeople, context);
            wheelPlayers.setClickListener(player -> {
                if (listener != null && player != null) {
                    listener.onPlayerSelected(player.userId);
                }
            });
        }
        if (isPending) {
            closeBtn.setVisibility(View.GONE);
            sendGiftBtn.setVisibility(View.GONE);
            timerCloseBtn.setVisibility(View.GONE);
            hideBtn.setVisibility(View.VISIBLE);
            wheelPlayers.setSectorCount(status.state == 0 ? status.maxPeople : status.leftPeople);
        }

        // A new status that arrives while the winner overlay is up closes that overlay and
        // restores the in-game buttons.
        if (winnerLayout.getVisibility() == View.VISIBLE) {
            wheelPlayers.setSectorCount(status.state == 0 ? status.maxPeople : status.leftPeople);
            replayBtn.setVisibility(View.GONE);
            winnerLayout.setVisibility(View.GONE);
            hideBtn.setVisibility(View.VISIBLE);
            sendGiftBtn.setVisibility(View.GONE);
            timerCloseBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }


        if (isPending) {
            // When pending, the list is rebuilt from this status alone. Otherwise existing players
            // stay and each listed user is added again.
            wheelPlayers.getPlayers().clear();
        }

        List<WheelPanStatus.UserList> userList = status.userList;
        if (userList == null || userList.isEmpty()) {
            infoLayout.setVisibility(isActor ? View.VISIBLE : View.GONE);
            playBtn.setVisibility(isActor ? View.GONE : View.VISIBLE);
        } else {
            for (int i = 0; i < status.userList.size(); i++) {
                WheelPanStatus.UserList user = status.userList.get(i);
                // Each listed user not yet in the list fires onPlayerEntered; right after a
                // pending clear, that is every listed user.
                if (!wheelPlayers.getPlayers().contains(new WheelPlayer(user.userId))) {
                    listener.onPlayerEntered(); // 新加入的玩家
                }
                // The avatar URL is the status path prefix joined directly to the user's portrait
                // path.
                wheelPlayers.addPlayer(new WheelPlayer(user.userId, user.gender, status.pathPrefix + user.portrait, user.nickname));
            }
        }

        // The actor always sees the info area, and a viewer sees the join button only while they
        // are not in the player list.
        if (isActor) {
            playBtn.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else if (wheelPlayers.getPlayers().contains(new WheelPlayer(AppSettings.getInstance().getUserId()))) {
            playBtn.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            playBtn.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        }

        if (wheelView != null && wheelView.getStartBtn() != null) {
            // The actor gets an enabled spin image and viewers get a disabled pin image; the click
            // handler is set again on every bind.
            wheelView.getStartBtn().setImageResource(isActor ? R.drawable.kk_wheel_pan_spin : R.drawable.kk_wheel_pan_pin);
            wheelView.getStartBtn().setEnabled(isActor);
            wheelView.getStartBtn().setOnClickListener(v -> startSpin());
        }
        // A full table or state 1 hides the join button whatever the role checks above decided.
        if (wheelPlayers.getPlayers().size() == status.maxPeople ||
                status.state == 1) {
            // 参与人数达到上限或已开奖
            playBtn.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
        numText.setText(context.getString(R.string.kk_wheel_pan_play_num, String.valueOf(status.leftPeople), String.valueOf(status.maxPeople)));
        // The prize shown is price times realPeople, so a price of 100 with 6 real players shows
        // 600.
        priceText.setText(AppUtils.formatCount(status.price * status.realPeople));
    }

    private void showLoser(WheelPlayer loser, boolean isNext) {
        if (loserLayout == null || loser == null) return;

        // The loser leaves the controller's list before the count is redrawn, so the count
        // reflects the players still in.
        wheelPlayers.removePlayer(loser);
        //同时 只会有一个 布局展示
        winnerLayout.setVisibility(View.GONE);

        GlideImageUtil.loadAvatarWithSize(context, loser.gender, AppUtils.dpToPxApp(90), loser.avatarUrl, loserAvatar);
        loserName.setText(context.getString(R.string.kk_wheel_pan_loser_tip, loser.name));
        loserLayout.setVisibility(View.VISIBLE);
        if (status != null)
            numText.setText(context.getString(R.string.kk_wheel_pan_play_num, String.valueOf(wheelPlayers.getPlayers().size()), String.valueOf(status.maxPeople)));
        // After a final loser the overlay hides and the actor's start button comes back 3000 ms
        // later. When a winner follows, the button stays disabled and showWinner hides the overlay
        // instead.
        if (!isNext) {
            mainHandler.postDelayed(() -> {
                if (isActor) {
                    wheelView.getStartBtn().setEnabled(true);
                }
                loserLayout.setVisibility(View.GONE);
            }, 3000);
        }
    }

    private void showWinner(WheelPlayer winner,long award,long actorReward) {

        // Resets the saved game state before the null check, so it runs even when no winner can be
        // shown.
        CommonSetting.getInstance().setWheelPanState(0);
        if (winnerLayout == null || winner == null) return;
        winnerLayout.setVisibility(View.VISIBLE);
        loserLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        hideBtn.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
        GlideImageUtil.loadAvatarWithSize(context, winner.gender, AppUtils.dpToPxApp(90), winner.avatarUrl, winnerAvatar);
        winnerName.setText(context.getString(R.string.kk_wheel_pan_winner_tip, winner.name));
        winnerResult.setText(AppUtils.getStringFormatted(R.string.kk_wheel_pan_suc_coins,AppUtils.formatCount(award)));
        wheelPlayers.removePlayer(winner);
        if (isActor) {
            replayBtn.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(() -> {
                // The actor's reward message comes 500 ms after the winner overlay opens.
                String prompt = AppUtils.getStringFormatted(R.string.kk_wheel_pan_actor_win_gem,String.valueOf(actorReward));
                listener.showMessage(prompt);
            }, 500);

        }
        // This compares against the user id from CommonSetting, while the other checks in this
        // panel use AppSettings.
        if (winner.userId == CommonSetting.getInstance().getUserId()) {
            closeBtn.setVisibility(View.VISIBLE);
            timerCloseBtn.setVisibility(View.GONE);
            // A winning viewer can send a gift, while an actor who wins only gets the close
            // button.
            if (!isActor)
                sendGiftBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
            //开启倒计时
            timerCloseBtn.setVisibility(View.VISIBLE);
            sendGiftBtn.setVisibility(View.GONE);
            if (countDownTimer == null) {
                // 15 seconds with one tick per second; an existing timer is restarted rather than
                // rebuilt.
                countDownTimer = new WinnerCountDown(15000, 1000);
            }
            countDownTimer.start();
        }
    }

    private void reportPlayerAction(String action) {
        // The page name follows the viewer's role, so the same action is counted separately for
        // actors and players.
        StatisticsReporter.insertNormalPage(isActor ? "wheel_game_actor_page" : "wheel_game_player_page", action);
    }

    private void reportPageAction(String page, String action) {
        StatisticsReporter.insertNormalPage(page, action);
    }

    /**
     * Joining, spinning, restarting, hiding and rule taps are only requested through these
     * callbacks; the panel changes its own views but sends nothing else out.
     */
    public interface WheelListener {
        void onHideGame();

        void onPlayerSelected(long userId); // 点击选中玩家

        /**
         * The player count is passed as an int from restartGame and widened to long here; joinType
         * comes from the saved config.
         */
        void onStartGame(long cost, long maxUser,int joinType);

        void showMessage(String msg);

        void onPlayerEntered(); // 有新玩家加入游戏

        void onJoinRequest(long Id); // 请求加入游戏

        void onPanelShown();

        void onSpin(long id); // 开始启动

        void onSendGift();

        void onRuleClicked();
    }

    /****倒计时*****/
    private class WinnerCountDown extends CountDownTimer {

        public WinnerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hiding the panels also marks the panel pending, and then the host gets the same
            // onPanelShown callback used when the panel opens without a status.
            hidePanels();
            if (listener != null) {
                listener.onPanelShown();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to whole seconds and subtracts one: 14990 ms left gives round(14.99) = 15,
            // shown as 14, and about 1000 ms left shows 0.
            int time = (int) (Math.round(millisUntilFinished / 1000d) - 1);
            if (timerCloseBtn != null)
                timerCloseBtn.setText(context.getString(R.string.kk_count_timer_s, String.valueOf(time)));
        }
    }


}
