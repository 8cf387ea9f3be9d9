/*
 * A themed Dialog with a message, up to two confirm buttons and one negative button, assembled by
 * the nested builder. create() inflates the layout and hides each button, together with its
 * divider where it has one, when the button's text is empty. It wires every button to call its
 * listener first and then dismiss. It also forwards cancel and dismiss events to the builder's
 * listeners, applies the cancel flags and sets the content view last.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class KkDialog2 extends Dialog {

    public KkDialog2(Context context) {
        super(context, R.style.Theme_KKDialog);
    }
    /**
     * Ignores the argument, so outside touches never cancel this dialog. This includes the
     * builder's call with canceledOnTouchOutside.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }

    public static class KkDialogBuilder {
        private CharSequence title;
        private Context context;
        private KkDialog2 dialog;
        private String firstButtonText;
        private String secondButtonText;
        private String negativeButtonText;
        private OnClickListener firstListener;
        private OnClickListener secondListener;
        private OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private int firstColor = R.color.kk_game_orange;
        /**
         * Initializers run in order, so this copies the orange value already in firstColor.
         */
        private int secondColor = firstColor;
        private int negativeColor = R.color.kk_room_text_gray;
        /**
         * -1 keeps the layout's own gravity. Only values above 0 are applied, so
         * Gravity.NO_GRAVITY (0) is skipped as well.
         */
        private int gravity = -1;

        public KkDialogBuilder(Context context) {
            this.context = context;
        }

        public KkDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public KkDialogBuilder setSecondButton(String text, OnClickListener listener) {
            this.secondButtonText = text;
            this.secondListener = listener;
            return this;
        }

        public KkDialogBuilder setFirstButton(String text, OnClickListener listener) {
            this.firstButtonText = text;
            this.firstListener = listener;
            return this;
        }

        /**
         * With no context, or a resId of 0 or less, the text stays null and create() hides the
         * negative button. The listener is still stored.
         */
        public KkDialogBuilder setNegativeButton(int resId, OnClickListener listener) {
            if (context != null && resId > 0)
                this.negativeButtonText = context.getString(resId);
            this.negativeListener = listener;
            return this;
        }

        public KkDialog2 create() {
            // Every call builds a new dialog and stores it in the field that the click and cancel
            // handlers read when they run.
            dialog = new KkDialog2(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.kk_muilt_confirm_dialog, null);
            layout.setFocusable(true);
            TextView textView = (TextView) layout.findViewById(R.id.text);
            TextView confirmTv1 = (TextView) layout.findViewById(R.id.first_confirm);
            TextView confirmTv2 = (TextView) layout.findViewById(R.id.sec_confirm);
            View line1 = layout.findViewById(R.id.line1);
            View line2 = layout.findViewById(R.id.line2);
            TextView negativeTv = layout.findViewById(R.id.negative_button);
            textView.setText(title);
            if (gravity > 0)
                textView.setGravity(gravity);
            // An empty label hides both the button and its divider line. The text colour is
            // applied either way.
            if (TextUtils.isEmpty(firstButtonText)) {
                confirmTv1.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else {
                confirmTv1.setVisibility(View.VISIBLE);
                confirmTv1.setText(firstButtonText);
                line1.setVisibility(View.VISIBLE);
            }
            confirmTv1.setTextColor(context.getResources().getColor(firstColor));
            if (TextUtils.isEmpty(secondButtonText)) {
                confirmTv2.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else {
                confirmTv2.setVisibility(View.VISIBLE);
                confirmTv2.setText(secondButtonText);
                line2.setVisibility(View.VISIBLE);
            }
            confirmTv2.setTextColor(context.getResources().getColor(secondColor));
            if (TextUtils.isEmpty(negativeButtonText)) {
                negativeTv.setVisibility(View.GONE);
            } else {
                negativeTv.setVisibility(View.VISIBLE);
                negativeTv.setText(negativeButtonText);
            }
            negativeTv.setTextColor(context.getResources().getColor(negativeColor));
            // The listener runs before dismiss(), so it still sees the dialog showing. Dismissal
            // happens even when no listener was set.
            confirmTv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (firstListener != null) {
                        firstListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            // Reports BUTTON_POSITIVE just as the first button does. Callers tell the two apart by
            // which listener fires, not by the which argument.
            confirmTv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (secondListener != null) {
                        secondListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            // On a cancel, such as the back key while cancelable, the caller's cancel listener
            // runs first and then the dialog dismisses, which also triggers the dismiss forwarding
            // below.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    if (cancelListener != null)
                        cancelListener.onCancel(dialog);
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
            dialog.setCancelable(cancelable);
            // This goes through the override above, so the stored value has no effect.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
