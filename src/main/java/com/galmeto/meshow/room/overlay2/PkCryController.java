/*
 * Plays PK cry and help animations in a view inflated from a ViewStub at construction, and after
 * an animation shows a prompt about the assistant's cry to users not yet recorded. That record is
 * a per-user entry in CommonSetting: playCryAnim and playHelpAnim check it, and showClearCryDialog
 * adds it, so after the first prompt later animations run the caller's callback directly. Every
 * play method returns early when the animation view was not found.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.PkHelpActorAnimView;
import com.galmeto.meshow.room.poplayout.PkHelpActorPopup;

public class PkCryController {
    private final PopupHelper popupManager;
    private final View rootView;
    private final Context context;
    //助理喊救清除弹窗
    private PkHelpActorPopup cryPopup;
    private PkHelpActorAnimView actorAnimView;

    public PkCryController(Context context, View rootView, PopupHelper popupManager) {
        this.context = context;
        this.rootView = rootView;
        this.popupManager = popupManager;
        // Inflation happens once, here; if the stub is absent, actorAnimView stays null and the
        // play methods do nothing.
        initCryView();
    }

    private void initCryView() {
        ViewStub pkCryViewStub = rootView.findViewById(R.id.stup_pk_cry_layout);
        if (pkCryViewStub != null) {
            pkCryViewStub.inflate();
            actorAnimView = rootView.findViewById(R.id.pk_cry_anim_v);
        }
    }

    private boolean hasAnimView() {
        return actorAnimView != null;
    }

    public void playCryAnim(long userId, VoidCallback callback) {
        if (!hasAnimView()) return;
        // Users already recorded get the callback straight from the animation. Other users see the
        // prompt first, and their callback runs only if they confirm.
        if (CommonSetting.getInstance().isPkHelpActor(String.valueOf(CommonSetting.getInstance().getCurrentUserId()))) {
            actorAnimView.playCry(userId, callback);
        } else {
            actorAnimView.playCry(userId, () -> showClearCryDialog(callback));
        }
    }

    public void playHelpAnim(long userId, VoidCallback callback) {
        if (!hasAnimView()) return;
        if (CommonSetting.getInstance().isPkHelpActor(String.valueOf(CommonSetting.getInstance().getCurrentUserId()))) {
            actorAnimView.playHelp(userId, callback);
        } else {
            actorAnimView.playHelp(userId, () -> showClearCryDialog(callback));
        }
    }

    /**
     * 清除助理喊救弹窗
     */
    public void showClearCryDialog(VoidCallback callback) {
        // With no popup helper this returns before the user is recorded and before the callback
        // runs.
        if (popupManager == null) return;
        if (cryPopup == null) {
            cryPopup = new PkHelpActorPopup(context);
        }
        popupManager.show(cryPopup);
        popupManager.showAtAnchor();

        // The user is recorded as soon as the prompt appears, before any choice is made, so
        // cancelling also stops later prompts.
        CommonSetting.getInstance().addPkHelpActor(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
        // The listener is set again on each show so that it holds this call's callback. Confirming
        // dismisses, runs the callback if present and logs the confirm; cancelling only dismisses
        // and logs.
        cryPopup.setListener(new UserPopupListener() {
            @Override
            public void onUserClicked(long userId) {
                popupManager.dismiss();
                ObjectUtils.ifNotEmpty(callback, cb -> callback.run());
                StatisticsReporter.insertNormalPage("pkProps_clearCry_page", "clearCry_alert_sure_click");
            }

            @Override
            public void onDismiss() {
                popupManager.dismiss();
                StatisticsReporter.insertNormalPage("pkProps_clearCry_page", "clearCry_alert_cancel_click");
            }
        });
    }

    public void playActorAnim(long actorId, String giftName, int giftNum, String senderName, ValueCallback callback) {
        if (!hasAnimView()) return;
        actorAnimView.playActor(actorId, giftName, giftNum, senderName, callback);
    }

    public void playPlayerAnim(long playerId, String propsId, int giftNum, String senderName, ValueCallback callback) {
        if (!hasAnimView()) return;
        actorAnimView.playPlayer(playerId, propsId, giftNum, senderName, callback);
    }

    public void stopAnim() {
        if (actorAnimView == null) return;
        actorAnimView.stop();
    }

    /**
     * Dismisses whatever the passed-in helper is showing, then releases the animation view if one
     * exists.
     */
    public void release() {
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }
        if (actorAnimView != null) {
            actorAnimView.release();
        }
    }
}
