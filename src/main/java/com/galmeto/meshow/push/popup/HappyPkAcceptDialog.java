/*
 * Shows an incoming PK invitation as a dialog that cannot be cancelled, with accept and refuse
 * buttons and a refuse countdown. The nested builder owns the dialog and its views: build (or
 * show, which builds on first use) must run before setInviter or either countdown method, because
 * those touch views assigned in build. A countdown posts a runnable on the caller's Handler once
 * per second and calls onRefuseResult when it runs out. Accepting, refusing and dismissing all
 * cancel the countdown first, and every callback carries the three-PK flag set by setInviter.
 */
package com.galmeto.meshow.push.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.push.bar.HappyPkController;
import com.galmeto.meshow.room.R;

public class HappyPkAcceptDialog extends Dialog {

    public HappyPkAcceptDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
    }

    /**
     * Delegates to Dialog unchanged.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Holds the single dialog instance and its state; show reuses that dialog once it exists.
     */
    public static class HappyPkAcceptDialogBuilder {

        private HappyPkAcceptDialog dialog;
        private Context context;
        private Handler handler;
        private HappyPkController.InviteResponseListener responseListener;

        private ImageView headImage;
        private TextView nameText;
        private TextView contentText;
        private TextView acceptButton;
        private TextView refuseButton;

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Seconds left before the countdown refuses on the user's behalf; the refuse button shows
         * this value.
         */
        private int refusedCountdown;

        /**
         * Created lazily by either countdown method and cleared by cancelCountdown, so a restart
         * after cancelling builds a new runnable.
         */
        private Runnable countdownRunnable;

        /**
         * Set by setInviter and passed to every accept or refuse callback.
         */
        private boolean isThreePk = false;

        public HappyPkAcceptDialogBuilder(Context context,
                                          Handler handler,
                                          HappyPkController.InviteResponseListener responseListener) {
            this.context = context;
            this.handler = handler;
            this.responseListener = responseListener;
        }

        public HappyPkAcceptDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public void dismiss() {
            if(dialog != null)
                dialog.dismiss();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * Builds on the first call only; later calls show the same dialog again.
         */
        public HappyPkAcceptDialogBuilder show() {
            if(dialog != null)
                dialog.show();
            else {
                build();
                dialog.show();
            }
            return this;
        }

        /**
         * Removing pending callbacks before posting means calling this again restarts the
         * countdown rather than running two in parallel. Each tick decrements, and once the value
         * is no longer positive (or no handler is set) onRefuseResult is called and nothing is
         * reposted.
         */
        public HappyPkAcceptDialogBuilder startCountdownWithMillis(long millis) {
            if(countdownRunnable == null)
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        refusedCountdown--;
                        if(refusedCountdown > 0 && handler != null) {
                            handler.postDelayed(this, 1000L);
                            refuseButton.setText(context.getString(com.galmeto.meshow.push.R.string.kk_happy_pk_btn_refuse_2, String.valueOf(refusedCountdown)));
                        } else if (responseListener != null)
                            responseListener.onRefuseResult(isThreePk);
                    }
                };
            if(handler != null) {
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000L);
            }
            // Whole seconds, truncated: 30500 ms gives 30 and a refusal about 30 seconds later.
            // With 1999 ms or less the first tick already refuses, one second after the call.
            refusedCountdown = (int) (millis / 1000);
            refuseButton.setText(context.getString(com.galmeto.meshow.push.R.string.kk_happy_pk_btn_refuse_2, String.valueOf(refusedCountdown)));
            return this;
        }

        /**
         * Same flow as startCountdownWithMillis with a fixed start of 59, matching the text set in
         * build. Example: 59 is shown, the first tick shows 58, and the 59th tick reaches 0 and
         * refuses.
         */
        public HappyPkAcceptDialogBuilder startCountdown() {
            if(countdownRunnable == null)
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        refusedCountdown--;
                        if(refusedCountdown > 0 && handler != null) {
                            handler.postDelayed(this, 1000L);
                            refuseButton.setText(context.getString(com.galmeto.meshow.push.R.string.kk_happy_pk_btn_refuse_2, String.valueOf(refusedCountdown)));
                        } else if (responseListener != null)
                            responseListener.onRefuseResult(isThreePk);
                    }
                };
            if(handler != null) {
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000L);
            }
            refusedCountdown = 59;
            refuseButton.setText(context.getString(com.galmeto.meshow.push.R.string.kk_happy_pk_btn_refuse_2, String.valueOf(refusedCountdown)));
            return this;
        }

        /**
         * Clears the runnable only when a handler exists; with no handler the runnable is kept.
         */
        public void cancelCountdown() {
            if(countdownRunnable != null && handler != null) {
                handler.removeCallbacks(countdownRunnable);
                countdownRunnable = null;
            }

        }

        /**
         * Each call creates a new dialog and replaces the view fields, so it is meant to run once
         * per builder.
         */
        public HappyPkAcceptDialogBuilder build() {
            dialog = new HappyPkAcceptDialog(context);

            View root = LayoutInflater.from(context).inflate(com.galmeto.meshow.push.R.layout.kk_push_room_happy_pk_accept_pop_layout, null);
            root.setFocusable(true);
            headImage = root.findViewById(com.galmeto.meshow.push.R.id.head);
            nameText = root.findViewById(com.galmeto.meshow.push.R.id.name);
            contentText = root.findViewById(com.galmeto.meshow.push.R.id.content);
            acceptButton = root.findViewById(com.galmeto.meshow.push.R.id.accept);
            refuseButton = root.findViewById(com.galmeto.meshow.push.R.id.refuse);
            // Initial text before any countdown starts; startCountdown begins from the same 59.
            refuseButton.setText(context.getString(com.galmeto.meshow.push.R.string.kk_happy_pk_btn_refuse_2, "59"));

            acceptButton.setOnClickListener((v) -> {
                cancelCountdown();
                if(responseListener != null)
                    responseListener.onAcceptResult(isThreePk);
            });

            refuseButton.setOnClickListener((v) -> {
                cancelCountdown();
                if(responseListener != null)
                    responseListener.onRefuseResult(isThreePk);
            });

            // The lambda parameter shadows the field, so the builder's dialog field is passed to
            // dismissListener. Dismissing stops the countdown so it cannot refuse after the dialog
            // is gone.
            dialog.setOnDismissListener(dialog -> {
                cancelCountdown();
                if(dismissListener != null)
                    dismissListener.onDismiss(this.dialog);
            });

            // With cancelling disabled, the Back key does not close the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(root);

            return this;
        }

        /**
         * Stores the three-PK flag that later callbacks report. In three-PK mode the name goes
         * into a formatted string read as HTML; otherwise it is shown plainly, with null as empty
         * text.
         */
        public HappyPkAcceptDialogBuilder setInviter(String nickname, String avatarUrl, boolean isR3Mode) {
            this.isThreePk = isR3Mode;

            if(isThreePk){
                String format = context.getResources().getString(com.galmeto.meshow.push.R.string.kk_meshow_three_pk_accept_nick_name, TextUtils.isEmpty(nickname) ? "" : nickname);
                nameText.setText(Html.fromHtml(format));
            }else {
                nameText.setText(nickname == null ? "" : nickname);
            }
            contentText.setText(isThreePk ? com.galmeto.meshow.push.R.string.kk_three_pk_accept_invite_tip : com.galmeto.meshow.push.R.string.kk_happy_pk_accept_invite_tip);
            GlideImageUtil.loadAvatarObject(context, avatarUrl, headImage);
            return this;
        }

    }

}
