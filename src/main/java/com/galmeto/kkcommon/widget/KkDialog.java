/*
 * Builds and shows the app's styled alert dialog. KkDialogBuilder stores title, message, button
 * texts, listeners, checkbox settings and color resources. build inflates a layout, binds these to
 * the views with the expected ids and wires the listeners. The builder keeps the last built
 * dialog, so show reuses it until it is dismissed. The dismiss listener then drops that dialog and
 * all four listeners, and the next show builds a fresh dialog from the stored texts.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;

import java.lang.ref.WeakReference;

public class KkDialog extends Dialog {
    public KkDialog(Context context) {
        // Every instance gets the Theme_KKDialog style; no constructor here takes another theme.
        super(context, R.style.Theme_KKDialog);
    }

    // 始终不允许点击外部关闭，忽略传入的值
    @Override
    public void setCanceledOnTouchOutside(boolean flag) {
        super.setCanceledOnTouchOutside(false);
    }

    /** The builder under its short name. */
    public static class Builder extends KkDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class KkDialogBuilder {

        /**
         * Held weakly so a stored builder does not keep its context alive; once the context is
         * collected, build and show return null.
         */
        private WeakReference<Context> context;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;


        /**
         * The dialog from the latest build, used by show, isShowing and dismiss; the dismiss
         * listener sets it back to null.
         */
        private KkDialog dialog;
        private CharSequence title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        /**
         * When non-empty, build shows this instead of message.
         */
        private SpannableStringBuilder messageSpan;
        private boolean cancelable = true;
        private boolean checked = false;//默认checkbox状态,false没选中,true选中,默认false
        private boolean showCheckbox = false;//是否显示checkbox,默认不显示
        private String checkboxText;//checkbox的text,默认空
        /**
         * 0 selects kk_common_custom_dialog. Any other layout must still contain TextViews title
         * and text, Buttons positive_button and negative_button and a CheckBox checkbox, because
         * build uses all five without null checks.
         */
        private int customLayout;
        private int gravity = 0;//0默认,1居左,2居右
        private int messageGravity = -1;
        /**
         * These three are color resource ids, resolved through AppUtils.getColorRes when build
         * runs.
         */
        private int titleColor = R.color.kk_dynamic_fontcolor_context;
        private int positiveColor = R.color.kk_color_theme;
        private int negativeColor = R.color.kk_text_gray;


        public KkDialogBuilder(Context context) {
            this.context = new WeakReference<>(context);
        }
        
        /**
         * The string is resolved at this call through AppUtils.getStringRes, not through the
         * builder's context.
         */
        public KkDialogBuilder setTitleRes(@StringRes int resId) {
            title = AppUtils.getStringRes(resId);
            return this;
        }

        public KkDialogBuilder setTitle(@StringRes int resId) {
            return setTitleRes(resId);
        }

        /**
         * Takes a color resource id, returns nothing, and only affects dialogs built after the
         * call.
         */
        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        /**
         * @return the dialog is showing
         */
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
        }

        public void setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
        }

        public KkDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * A held dialog is shown as it was built, so setters called since then take effect only
         * once it has been dismissed and rebuilt. Returns null when the context is gone.
         */
        public KkDialog show() {
            if (dialog != null) {
                dialog.show();
            } else {
                build();
                if (dialog != null)
                    dialog.show();
            }
            return dialog;
        }

        public KkDialogBuilder setMessageRes(@StringRes int resId) {
            message = AppUtils.getStringRes(resId);
            return this;
        }

        public KkDialogBuilder setMessage(@StringRes int resId) {
            return setMessageRes(resId);
        }

        public KkDialogBuilder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        public KkDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public KkDialogBuilder setPositiveButtonRes(@StringRes int positiveTextId, OnClickListener listener) {
            // Ids of 0 or less keep the previous text but still replace the listener.
            if (positiveTextId > 0)
                this.positiveText = AppUtils.getStringRes(positiveTextId);
            positiveListener = listener;
            return this;
        }

        public KkDialogBuilder setCustomLayout(@LayoutRes int layoutId) {
            customLayout = layoutId;
            return this;
        }

        public KkDialogBuilder setMessageSpan(SpannableStringBuilder message) {
            messageSpan = message;
            return this;
        }


        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public KkDialogBuilder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            negativeListener = listener;
            return this;
        }

        public KkDialogBuilder setNegativeButtonRes(@StringRes int negativeTextId, OnClickListener listener) {
            // Same rule as the positive button: a non-positive id leaves the text while the
            // listener is replaced.
            if (negativeTextId > 0)
                this.negativeText = AppUtils.getStringRes(negativeTextId);
            negativeListener = listener;
            return this;
        }

        public KkDialogBuilder setCancelable(Boolean cancelable) {
            // The boxed argument is unboxed here, so passing null throws a NullPointerException.
            this.cancelable = cancelable;
            return this;
        }

        public KkDialogBuilder setCheckbox(Boolean isShowCheckbox,String showText){
            showCheckbox = isShowCheckbox;
            checkboxText = showText;
            return this;
        }

        public KkDialogBuilder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public KkDialogBuilder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        // 传入的值不会被保存
        public KkDialogBuilder setGravity(int gravity){
            return this;
        }

        public void setCancelOnTouchOutside(boolean canCancelOnTouchOutside ) {
            // Reaches only a dialog that is already built, and KkDialog's override then applies
            // false whatever is passed.
            if(dialog != null) {
                dialog.setCanceledOnTouchOutside(canCancelOnTouchOutside);
            }
        }
        public KkDialogBuilder setPositiveButton(@StringRes int positiveTextId, OnClickListener listener) {
            return setPositiveButtonRes(positiveTextId, listener);
        }

        public KkDialogBuilder setNegativeButton(@StringRes int negativeTextId, OnClickListener listener) {
            return setNegativeButtonRes(negativeTextId, listener);
        }

        public KkDialogBuilder setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
            setCancelOnTouchOutside(canceledOnTouchOutside);
            return this;
        }

        /** The gravity of the message text (a Gravity value); without it the layout's own. */
        public KkDialogBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /** Builds the dialog without showing it; show() then shows this one. */
        public KkDialog create() {
            return build();
        }

        /**
         * Subclasses can return another KkDialog type here; build configures whatever this
         * returns.
         */
        protected KkDialog createDialog(Context context) {
            return new KkDialog(context);
        }

        /**
         * Each call creates a new dialog, replaces the held one and binds every stored value to
         * its views; it does not show the dialog.
         */
        public KkDialog build() {
            if (context == null || context.get() == null)
                return null;

            final Context c = context.get();
            dialog = createDialog(c);

            View layout;
            if (customLayout == 0) {
                // Inflated with no parent, so the inflater ignores the root element's layout_
                // attributes.
                layout = LayoutInflater.from(c).inflate(R.layout.kk_common_custom_dialog, null);
            } else {
                layout = LayoutInflater.from(c).inflate(customLayout, null);
            }
                 layout.setFocusable(true);
            final TextView titleView = layout.findViewById(R.id.title);
            final TextView textView = layout.findViewById(R.id.text);
            Button positiveButton = layout.findViewById(R.id.positive_button);
            Button negativeButton = layout.findViewById(R.id.negative_button);
            final CheckBox checkbox = layout.findViewById(R.id.checkbox);
            if(showCheckbox){
                checkbox.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(checkboxText)){
                    checkbox.setText(checkboxText);
                }
            }else{
                checkbox.setVisibility(View.GONE);
            }
            // Starts from the stored state, and the listener writes every change back, so the next
            // build shows the state the user last chose.
            checkbox.setChecked(checked);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked = isChecked;
                }
            });

            // The title color is applied only when there is a title to show.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                titleView.setTextColor(AppUtils.getColorRes(titleColor));
            }
            // 1 aligns the title left with 11dp of left padding, 2 aligns it right with 11dp of
            // bottom padding; setPadding also sets the other three sides to 0. Other non-zero
            // values only invalidate.
            if(gravity != 0){
                if(gravity == 1){
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    titleView.setPadding(AppUtils.dpToPxApp(11.0F), 0, 0, 0);
                }else if(gravity == 2){
                    titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    titleView.setPadding(0, 0, 0, AppUtils.dpToPxApp(11.0F));
                }
                titleView.invalidate();
            }

            // With both empty, the message view keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(messageSpan)) {
                if (!TextUtils.isEmpty(messageSpan)) {
                    textView.setText(messageSpan);
                } else {
                    textView.setText(message);
                }
            }
            if (messageGravity != -1) {
                textView.setGravity(messageGravity);
            }
            // Empty text hides the button; its color is set either way.
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
            }
            positiveButton.setTextColor(AppUtils.getColorRes(positiveColor));

            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
            }
            negativeButton.setTextColor(AppUtils.getColorRes(negativeColor));

            // The dialog is dismissed after the listener returns, whether or not a listener was
            // set.
            positiveButton.setOnClickListener(v -> {
                if( positiveListener != null)
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            });

            negativeButton.setOnClickListener(v -> {
                if( negativeListener != null)
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
            });

            // The lambda parameter shadows the field, hence KkDialogBuilder.this.dialog; the
            // user's listener gets the held dialog, which is then dismissed.
            dialog.setOnCancelListener(dialog -> {
                if (cancelListener != null)
                    cancelListener.onCancel(KkDialogBuilder.this.dialog);
                KkDialogBuilder.this.dialog.dismiss();
            });

            // After the user's listener runs, all four listeners and the held dialog are cleared.
            // A later show then builds a dialog whose buttons only dismiss unless the listeners
            // are set again; texts, colors and the checkbox state stay.
            dialog.setOnDismissListener(dialog -> {
                if (dismissListener != null)
                    dismissListener.onDismiss(KkDialogBuilder.this.dialog);
                positiveListener = null;
                negativeListener = null;
                cancelListener = null;
                dismissListener = null;
                KkDialogBuilder.this.dialog = null;
            });

            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /** The message view of a built dialog (null before its layout is set). */
    public TextView getContentView() {
        // The cast needs a layout whose text id belongs to a TextView.
        return (TextView) findViewById(R.id.text);
    }
}
