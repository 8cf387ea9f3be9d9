/*
 * Starts a live broadcast from a host view. It first applies a login gate, then asks
 * LiveProtocolChecker whether the disclaimer agreement is signed. The checker's onStart and
 * dismiss callbacks drive one shared loading dialog, and onCheckResult shows an agreement popup
 * whose listener reuses the same loading helpers. Both the checker and the popup end in
 * startPushRoom. That method checks the OS level and the network, then builds a KKPushRoomActivity
 * intent from the last push room source, with an optional circular reveal.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.apply.agreement.LiveAgreementPopup;
import com.galmeto.kkcommon.protocol.LiveProtocolChecker;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.CircularReveal;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;

public class LiveStarter {

    /**
     * Created lazily on the first showLoading call and reused afterwards, so the checker and the
     * popup listener share a single dialog.
     */
    private KkProgressDialog loadingDialog;

    private LiveProtocolChecker liveChecker;
    /**
     * Non-null only while a popup exists; the dismiss listener clears it, so the next
     * onCheckResult builds a fresh popup with that call's isSign value.
     */
    private LiveAgreementPopup agreementDialog;
    private View view;
    private Context context;
    /**
     * Read only when startPushRoom launches, so it can be changed any time before then; when true,
     * context must be an Activity because it is cast for the reveal.
     */
    private boolean useAnimation;

    public LiveStarter(Context context, View view) {
        this.context = context;
        this.view = view;
        liveChecker = new LiveProtocolChecker(this.context);
    }

    private void hideLoading() {
        // Dismissal is skipped when the activity hosting view is not alive, which leaves the
        // dialog untouched once that activity has gone.
        if (loadingDialog != null && AppUtils.isActivityAlive(AppUtils.getActivityFromView(view))) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // The returned dialog is null-checked on the next line before show is called.
            loadingDialog = AppUtils.showProgressDialog(context, null, context.getString(R.string.kk_loading), false, false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing() && AppUtils.isActivityAlive(AppUtils.getActivityFromView(view))) {
            loadingDialog.show();
        }
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public void startLive() {
        // Returns silently without any callback if either constructor argument was null.
        if (context == null || view == null || liveChecker == null)
            return;

        // When login is required, only the login screen opens; the agreement check needs a later
        // startLive call.
        if (AppSettings.getInstance().isLoginRequired()) {
            AppUtils.openLogin(context);
            return;
        }

        // 0 检查是否签署免责协议
        liveChecker.checkProtocol(new LiveProtocolChecker.ProtocolListener() {
            // onAgreedResult forwards the checker's isSign, while onAlreadyAgreed always launches
            // with true.
            @Override
            public void onAgreedResult(boolean isSign) {
                startPushRoom(isSign);
            }

            @Override
            public void onCheckResult(boolean isSign) {
                // A popup that is still open is reused, so a repeated check keeps the isSign it
                // was created with.
                if (agreementDialog == null) {
                    agreementDialog = new LiveAgreementPopup(context, isSign);
                    agreementDialog.setListener(agreementListener);
                    agreementDialog.setOnDismissListener(() -> agreementDialog = null);
                }

                // Prevents anchoring the same popup to view a second time.
                if (!agreementDialog.isShowing()) {
                    agreementDialog.showAtBottom(view);
                }
            }

            @Override
            public void dismiss() {
                hideLoading();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onAlreadyAgreed() {
                startPushRoom(true);
            }
        });
    }

    private LiveAgreementPopup.AgreementListener agreementListener = new LiveAgreementPopup.AgreementListener() {
        @Override
        public void showLoading() {
            LiveStarter.this.showLoading();
        }

        @Override
        public void hideLoading() {
            LiveStarter.this.hideLoading();
        }

        @Override
        public void startLive(boolean isSign) {
            startPushRoom(isSign);
        }
    };

    private void startPushRoom(boolean isSign){
        // Below KitKat only a toast is shown, and a network type code of 0 shows the no-network
        // dialog; neither launches the room.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AppUtils.showShortToast(context.getResources().getString(R.string.kk_system_too_old_tip));
        } else if (AppUtils.getNetworkTypeCode(context) == 0) {
            AppUtils.showRoomErrorDialog(context, R.string.kk_error_no_network);
        }else {
            int pushSource = PushSettings.getInstance().getLastPushRoomSource();
            // Example: source 23 gets screenType secondFlagTypeFour and push_type 6, while 31 or
            // 24 get secondFlagTypeSix and push_type 3. Any source other than 9, 23, 24 and 31
            // launches nothing.
            switch (pushSource) {
                case 31:
                case 23:
                case 24:{
                    // source 24 is launched as source 31
                    if(pushSource == 24) pushSource = 31;
                    Intent intent = new Intent(context, KKPushRoomActivity.class);
                    intent.putExtra("roomId", (long) AppSettings.getInstance().getRoomId());
                    intent.putExtra("screenType", pushSource == 23 ? BitFlags.secondFlagTypeFour : BitFlags.secondFlagTypeSix);
                    intent.putExtra("roomSource", pushSource);
                    intent.putExtra("push_type", pushSource == 23 ? 6 : 3);
                    intent.putExtra("isSign", isSign);

                    if (useAnimation) {
                        // View must contain R.id.kk_start_live; startActivity is deferred into the
                        // reveal's completion callback.
                        CircularReveal.RevealBuilder builder = CircularReveal.create((Activity) context, view.findViewById(R.id.kk_start_live));
                        builder.setPlaceholderResId(R.drawable.kk_meshow_vert_bg);
                        builder.start(() -> context.startActivity(intent));
                    } else {
                        context.startActivity(intent);
                    }
                    break;
                }
                // Source 9 uses secondFlagTypeOne and, unlike the other branch, puts no push_type
                // extra.
                case 9:{
                    Intent intent = new Intent(context, KKPushRoomActivity.class);
                    intent.putExtra("roomId", (long) AppSettings.getInstance().getRoomId());
                    intent.putExtra("screenType", BitFlags.secondFlagTypeOne);
                    intent.putExtra("roomSource", 9);
                    intent.putExtra("isSign", isSign);

                    if (useAnimation) {
                        CircularReveal.RevealBuilder builder = CircularReveal.create((Activity) context, view.findViewById(R.id.kk_start_live));
                        builder.setPlaceholderResId(R.drawable.kk_meshow_vert_bg);
                        builder.start(() -> context.startActivity(intent));
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
