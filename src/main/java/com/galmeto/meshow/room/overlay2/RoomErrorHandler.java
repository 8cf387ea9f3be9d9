/*
 * Turns room server errors, exceptions and forced-exit notices into dialogs, toasts and closing
 * the room. onLoginBlack and onException record a forced-exit reason in forceTag, forceMsg,
 * forceInfo and forceBundle; a later onError with code 201 reads them to show the black-list or
 * force-exit dialog, then resets forceTag. Other codes map through an ErrorInfo to one of four
 * ErrorAction handlers. Errors are dropped while roomActive is false, which comes from the charge
 * type at construction and then from setActive.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.os.Bundle;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.parser2.LoginBlackParser;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;

import java.net.SocketTimeoutException;

public class RoomErrorHandler extends BasePanel {
    public static final String TAG = "hc";

    /**
     * the runtime room instance
     */
    BaseRoomFragment roomFragment;
    /**
     * 是否处于激活状态
     */
    private boolean roomActive;
    /**
     * When true, the money-not-enough case shows a long toast instead of the dialog; set through
     * setForceFlag.
     */
    private boolean forceFlag = false;

    /**
     * Holds the room id from onRoomLoaded; passed to openPayments, compared with the app's user id
     * and given to the force-exit dialog.
     */
    private long userId;
    /**
     * 错误信息dialog
     */
    private Dialog errorDialog;
    /**
     * Created once by onException with messageRes 0, so every exception dialog shows the
     * not-connected text.
     */
    private ErrorInfo lastError;

    /**
     * Receives onShow for a negative message id, onHide before the not-logged-in toast, and
     * onCancel on a 201 error that has a forced-exit reason.
     */
    private PlayerStateCallback roomControl;

    public RoomErrorHandler(BaseRoomFragment roomFragment, PlayerStateCallback roomControl) {
        this.roomFragment = roomFragment;
        this.roomControl = roomControl;
        // Only the lowest bit of the charge type sets the start state: 1 or 3 makes the handler
        // active, 0 or 2 leaves it inactive until setActive.
        int index = this.roomFragment.getUserChargeType(this.roomFragment.getRoomType());
        this.roomActive = (index & 1) == 1;
    }

    @Override
    public void setActive(boolean visible) {
        super.setActive(visible);
        // Keeps onError in step with visibility, since errors are ignored while inactive.
        roomActive = visible;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo3) {
        // Clears a forced-exit reason left from the previous room, so a 201 in the new room stays
        // silent until onLoginBlack or a timeout sets one.
        forceTag = 0;
        userId = roomInfo3.getRoomId();
    }

    protected void handleRoomState(boolean isLinking) {
        // Hands the room view and userId to AppUtils.openPayments; reached from the money dialog's
        // positive button.
        if (!AppUtils.openPayments(roomFragment.getRoomView(), userId)) {
        }
    }

    public boolean isTokenInvalid() {
        // Returns false whatever userId holds, so the check in showMoneyNotEnoughDialog lets the
        // dialog through.
        if (userId == (AppSettings.getInstance().getUserId())) {
        }
        return false;
    }

    public void setForceFlag(boolean force) {
        forceFlag = force;
    }

    /**
     * 显示金钱不足的dialog
     */
    private void showMoneyNotEnoughDialog(final ErrorInfo info) {
        runOnMainThread(() -> {
            if (isTokenInvalid()) {
                return;
            }
            // Only one error dialog is kept: the earlier one is dismissed before errorDialog is
            // replaced.
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(roomFragment.getRoomView());
            builder.setTitle(ResUtil.getAppName());
            builder.setMessageRes(R.string.kk_not_enough_money);
            builder.setPositiveButtonRes(R.string.kk_give_money, (dialog, which) -> {
                dialog.dismiss();
                // Confirming dismisses the dialog, opens payments and reports the click;
                // cancelling only dismisses.
                RoomErrorHandler.this.handleRoomState(false);
                StatisticsReporter.insertNormalPage(roomFragment.getRoomView(), "300", "206");
            });
            builder.setNegativeButtonRes(R.string.kk_cancel, (dialog, which) -> dialog.dismiss());
            errorDialog = builder.build();
            errorDialog.show();
            StatisticsReporter.insertNormalPage(roomFragment.getRoomView(), "300", "205");
        });
    }
    /**
     * 显示被登录其他设备的dialog
     */
    private void showLoginOtherDialog(final ErrorInfo info) {
        runOnMainThread(() -> {
            // The stored login token is cleared before any dialog handling.
            CommonSetting.getInstance().setLoginToken(null);
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
            //被其他设备登录框
            errorDialog = AppUtils.showLoginInvalidDialogInRoom(roomFragment, ResUtil.getAppName(),
                    ResUtil.getString3(R.string.kk_error_http_invalid_token), true);
        });
    }

    /**
     * How onError presents an error; each value selects one handler in the dispatch at the end of
     * onError.
     */
    enum ErrorAction {
        LOGIN_OTHER,
        SHOW_ERROR,
        SHOW_TOAST,
        SHOW_MONEY_NOT_ENOUGH
    }

    public static class ErrorInfo {
        ErrorAction action;
        /**
         * String resource id shown by showErrorDialog or showToast; showLoginOtherDialog and
         * showMoneyNotEnoughDialog use their own text.
         */
        int messageRes;

        public ErrorInfo(ErrorAction action, int messageRes) {
            this.action = action;
            this.messageRes = messageRes;
        }
    }
    /**
     * messageRes 0 shows the generic not-connected dialog. A positive id shows that message and is
     * reported. A negative id calls roomControl.onShow() instead. Nothing happens while
     * another dialog is already showing.
     */
    protected void showErrorDialog(final ErrorInfo info) {
        DebugLog.verbose(TAG, "onerror showError finalMsg errormsg = " + info.messageRes);
        runOnMainThread(() -> {
            DebugLog.verbose(TAG, info.toString());
            if (AppUtils.isDialogShowing()) {
                return;
            }
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
            if (info.messageRes == 0) {
                errorDialog = AppUtils.showRoomErrorDialog(roomFragment.getRoomView(), R.string.kk_room_not_connected);
            } else if (info.messageRes > 0) {
                errorDialog = AppUtils.showRoomErrorDialog(roomFragment.getRoomView(), info.messageRes);
                StatisticsReporter.insertNormalPage("room_error_page", "99");
            } else {
                roomControl.onShow();
            }
        });
    }
    /**
     * 错误返回
     */
    public void onError(final int functionId, final int error) {
        DebugLog.debug(TAG, "onError->" + error + ",functionId=" + functionId);

        // Nothing is reported while the handler is inactive, including the 201 forced-exit path.
        if (!roomActive) {
            return;
        }
        ErrorInfo errorInfo = null;
        // Maps the error code to an ErrorInfo; codes not listed fall to the not-connected dialog.
        switch (error) {
            case 1:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_init_failed);
                break;
            case 2:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_not_exists);
                break;
            case 101:

                // Code 101 from this function id is dropped without any message.
                if (10010299 == functionId) {
                    return;
                }

                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_not_connected);
                break;
            case 201:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_connect_close);
                break;
            case 20020118:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_TOAST, R.string.kk_send_from_to_same);
                break;
            case 20020133:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_mem_full);
                break;
            case 20020101:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_TOAST, R.string.kk_not_enter_room_yet);
                break;
            case 20020102:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_TOAST, R.string.kk_not_login_room_yet);
                break;
            case 20020103:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_login_failed);
                break;
            case 20020104:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_not_exists);
                break;
            case 20020105:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_TOAST, R.string.kk_already_login);
                break;
            case 20020106:
                errorInfo = new ErrorInfo(ErrorAction.LOGIN_OTHER, R.string.kk_error_http_invalid_token);
                break;
            case 20020107:
                errorInfo = new ErrorInfo(ErrorAction.LOGIN_OTHER, 0);
                break;
            case 20020109:
            // These two codes leave errorInfo null, so the dispatch below ends without any
            // message.
            case 20020110:
                break;
            case 20020111:
            case 50010202:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_MONEY_NOT_ENOUGH, 0);
                break;
            case 20020114:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_TOAST, R.string.kk_friend_logout_already);
                break;
            case 20020115:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_TOAST, R.string.kk_gift_not_exists);
                break;
            case 20020130:
                // Besides the dialog, this code reports a kick-out and closes the room 5000 ms
                // later through the fragment presenter.
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_enter_disable);
                StatisticsReporter.insertNormalPage("kick_out_page", "99"); //被踢统计
                //被踢五秒强制退房间
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roomFragment.getPresenter().onClose();
                    }
                }, 5000);
                break;
            case 20020131:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_logined_else);
                break;
            default:
                errorInfo = new ErrorInfo(ErrorAction.SHOW_ERROR, R.string.kk_room_not_connected);
                break;
        }

        // A 201 takes its own path: its connect-closed ErrorInfo is never shown, and with no
        // recorded reason (forceTag 0) nothing happens at all.
        if (error == 201) {
            if (forceTag == 0) return;
            if (forceTag == 17) {
                // Tag 17 runs the logout cleanup first; in every case the room is then cancelled
                // on the main thread.
                AppUtils.onLogoutCleanup();
            }
            // the room reconnects from the main thread (it shows its loading dialog)
            runOnMainThread(roomControl::onCancel);

            // The bundle gets the latest message and tag on top of the titles and buttons
            // onLoginBlack stored.
            if (forceBundle == null)
                forceBundle = new Bundle();
            forceBundle.putCharSequence("forceMsg", forceMsg);
            forceBundle.putInt("forceTag", forceTag);
            // Tag 17 with a black-list description shows that dialog; every other tag, including
            // 100 from a socket timeout, shows the force-exit dialog unless another dialog is up.
            if (forceTag == 17 && forceInfo != null) {
                runOnMainThread(() -> {
                    AppUtils.showLoginBlackDialog(forceInfo);
                    forceTag = 0;
                });
            } else {
                runOnMainThread(() -> {
                    if (!AppUtils.isDialogShowing()) {
                        errorDialog = RoomUtils.showForceExitDialog(roomFragment, userId, forceBundle);
                    }

                    // Tag 2 is reported as a kick-out and closes the room after 5000 ms through
                    // KickOutTask; other tags are reported as a room error.
                    if (forceTag != 2) {
                        StatisticsReporter.insertNormalPage("room_error_page", "99");
                    } else {
                        StatisticsReporter.insertNormalPage("kick_out_page", "99");//被踢统计
                    }
                    if (forceTag == 2) {
                        mainHandler.postDelayed(new KickOutTask(this), 5000);
                    }
                    // forceTag is reset inside the posted code in both branches, so it stays set
                    // until the main thread runs it.
                    forceTag = 0;
                });
            }
            return;
        }

        if (errorInfo == null) {
            return;
        }

        // The dialog paths post their work to the main thread, while the toast paths call AppUtils
        // directly on the calling thread.
        if (errorInfo.action.equals(ErrorAction.SHOW_ERROR)) {
            showErrorDialog(errorInfo);
        } else if (errorInfo.action.equals(ErrorAction.LOGIN_OTHER)) {
            showLoginOtherDialog(errorInfo);
        } else if (errorInfo.action.equals(ErrorAction.SHOW_TOAST)) {
            showToast(errorInfo);
        } else if (errorInfo.action.equals(ErrorAction.SHOW_MONEY_NOT_ENOUGH)) {
            if (forceFlag) {
                AppUtils.showLongToast(ResUtil.getString3(R.string.kk_actor_not_enough_money));
            } else {
                showMoneyNotEnoughDialog(errorInfo);
            }
        }
    }

    private void showToast(ErrorInfo info) {
        // The not-logged-in-room toast also calls roomControl.onHide first.
        if (info.messageRes > 0 && R.string.kk_not_login_room_yet == info.messageRes) {
            roomControl.onHide();
        }
        AppUtils.showShortToastById(info.messageRes);
    }
    /**
     * Extras for the force-exit dialog, created lazily by onLoginBlack or the 201 path and reused
     * after that.
     */
    private Bundle forceBundle;
    CharSequence forceMsg;

    /**
     * Forced-exit reason code: 0 means none, 100 marks a socket timeout, and 17 and 2 get their
     * own handling in onError.
     */
    int forceTag;
    /**
     * 强制退出房间的信息
     */
    protected LoginBlackDesc forceInfo;

    /**
     * 异常返回
     */
    public void onException(Exception e) {
        if (lastError == null) {
            lastError = new ErrorInfo(ErrorAction.SHOW_ERROR, 0);
        }
        if (e != null) {
            // A socket timeout shows no dialog; it records tag 100, which a later 201 error turns
            // into the force-exit dialog unless onLoginBlack replaces it first.
            if (e instanceof SocketTimeoutException) {
                forceTag = 100;
            } else {
                showErrorDialog(lastError);
            }
        } else {
            showErrorDialog(lastError);
        }
    }

    public void onMemberChanged(RoomMember preState, RoomMember newState, String reasonStr, int code) {
    }


    /**
     * Only the first forced-exit reason is kept until forceTag is cleared by a room load or by the
     * 201 handling; a reason from the server replaces the timeout tag.
     */
    public void onLoginBlack(LoginBlackParser parser) {
        if (forceBundle == null) {
            forceBundle = new Bundle();
        }
        // Example: with forceTag 100 after a timeout, a parser code of 2 replaces it; with
        // forceTag already 2, a second notice is ignored.
        if (forceTag == 0 || forceTag == 100) {
            forceTag = parser.getErrCode();
            forceMsg = parser.getDesc();
            forceInfo = parser.getBlackDesc();
            forceBundle.putInt("forceTag", forceTag);
            forceBundle.putCharSequence("forceTitle", parser.getTitle());
            forceBundle.putCharSequence("forceMsg", parser.getDesc());
            forceBundle.putCharSequence("forcePositiveStr", parser.getConfirm());
            forceBundle.putCharSequence("forcePositiveUrl", parser.getConfirmJump());
            forceBundle.putCharSequence("forceCancelStr", parser.getCancel());
            forceBundle.putCharSequence("forceCancelUrl", parser.getCancelJump());
            // Tells AppUtils the black-list dialog is pending while tag 17 carries a description.
            if (forceTag == 17 && forceInfo != null) {
                AppUtils.setLoginBlackShowing(true);
            }
        }
    }

    /** Whether an error dialog (for example the money-not-enough one) is up. */
    public boolean isShowing() {
        return errorDialog != null && errorDialog.isShowing();
    }
}
