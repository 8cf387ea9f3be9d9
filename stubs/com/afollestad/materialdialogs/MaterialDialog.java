// Stand-in for material-dialogs (com.afollestad.materialdialogs; the served 0.9.x is built on the
// old support library and cannot run beside AndroidX): a Dialog with a title, content, a custom
// view, a list of items, a progress bar and up to three buttons, set up by its Builder.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialDialog extends Dialog implements View.OnClickListener {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    protected final Builder mBuilder;
    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;
    private EditText inputView;
    private int selectedIndex;
    private final TextView[] buttons = new TextView[3];

    public MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        selectedIndex = builder.selectedIndex;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
    }

    private View buildView() {
        Context context = mBuilder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);
        boolean dark = mBuilder.theme == Theme.DARK;
        int textColor = dark ? Color.WHITE : 0xDE000000;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBuilder.backgroundColor != null ? mBuilder.backgroundColor : dark ? 0xFF424242 : Color.WHITE);
        bg.setCornerRadius(2 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (280 * density));

        if (!TextUtils.isEmpty(mBuilder.title)) {
            titleView = new TextView(context);
            titleView.setText(mBuilder.title);
            titleView.setTextSize(20);
            titleView.setTextColor(textColor);
            titleView.setGravity(mBuilder.titleGravity.gravity());
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mBuilder.content != null) {
            contentView = new TextView(context);
            contentView.setText(mBuilder.content);
            contentView.setTextSize(16);
            contentView.setTextColor(mBuilder.contentColor != null ? mBuilder.contentColor : textColor);
            contentView.setGravity(mBuilder.contentGravity.gravity());
            contentView.setPadding(pad, pad / 2, pad, pad / 2);
            root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mBuilder.progressMax != null) {
            progressBar = new ProgressBar(context, null, mBuilder.progressIndeterminate && !mBuilder.progressHorizontalIndeterminate
                    ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(mBuilder.progressIndeterminate);
            progressBar.setMax(mBuilder.progressMax);
            progressBar.setPadding(pad, pad / 2, pad, pad / 2);
            root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mBuilder.items != null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mBuilder.items.size(); i++) {
                final int position = i;
                final TextView item = new TextView(context);
                item.setText(mBuilder.items.get(i));
                item.setTextSize(16);
                item.setTextColor(textColor);
                item.setGravity(mBuilder.itemsGravity.gravity() | Gravity.CENTER_VERTICAL);
                item.setMinHeight((int) (48 * density));
                item.setPadding(pad, 0, pad, 0);
                item.setSelected(position == mBuilder.selectedIndex);
                item.setOnClickListener(v -> {
                    if (mBuilder.listCallback != null) {
                        mBuilder.listCallback.onSelection(this, item, position, mBuilder.items.get(position));
                        if (mBuilder.autoDismiss) {
                            dismiss();
                        }
                    } else if (mBuilder.singleChoiceCallback != null) {
                        boolean changed = position != selectedIndex;
                        selectedIndex = position;
                        for (int k = 0; k < ((ViewGroup) item.getParent()).getChildCount(); k++) {
                            ((ViewGroup) item.getParent()).getChildAt(k).setSelected(k == position);
                        }
                        if ((changed || mBuilder.alwaysCallSingleChoiceCallback)
                                && mBuilder.singleChoiceCallback.onSelection(this, item, position, mBuilder.items.get(position))
                                && mBuilder.autoDismiss && mBuilder.positiveText == null) {
                            dismiss();
                        }
                    } else if (mBuilder.autoDismiss) {
                        dismiss();
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mBuilder.inputCallback != null) {
            inputView = new EditText(context);
            inputView.setHint(mBuilder.inputHint);
            if (mBuilder.inputPrefill != null) {
                inputView.setText(mBuilder.inputPrefill);
            }
            if (mBuilder.inputType != -1) {
                inputView.setInputType(mBuilder.inputType);
            }
            if (mBuilder.inputMaxLength > 0) {
                inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBuilder.inputMaxLength)});
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad, 0, pad, 0);
            root.addView(inputView, lp);
        }
        if (mBuilder.customView != null) {
            ViewParent parent = mBuilder.customView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mBuilder.customView);
            }
            View custom = mBuilder.customView;
            if (mBuilder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        CharSequence[] texts = {mBuilder.positiveText, mBuilder.neutralText, mBuilder.negativeText};
        LinearLayout buttonBar = null;
        for (int i = 2; i >= 0; i--) {
            int index = i == 2 ? 1 : i == 1 ? 2 : 0;
            if (TextUtils.isEmpty(texts[index])) {
                continue;
            }
            if (buttonBar == null) {
                buttonBar = new LinearLayout(context);
                buttonBar.setGravity(Gravity.END);
                buttonBar.setPadding(pad / 3, pad / 3, pad / 3, pad / 3);
            }
            TextView button = new TextView(context);
            button.setText(texts[index]);
            button.setTextSize(14);
            button.setAllCaps(true);
            Integer color = index == 0 ? mBuilder.positiveColor : index == 2 ? mBuilder.negativeColor : null;
            button.setTextColor(color != null ? color : 0xFF009688);
            button.setPadding(pad / 2, pad / 3, pad / 2, pad / 3);
            button.setTag(DialogAction.values()[index]);
            button.setOnClickListener(this);
            buttons[index] = button;
            buttonBar.addView(button);
        }
        if (buttonBar != null) {
            root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout frame = new FrameLayout(context);
        frame.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    @Override
    public void onClick(View v) {
        DialogAction action = (DialogAction) v.getTag();
        SingleButtonCallback callback = action == DialogAction.POSITIVE ? mBuilder.onPositive
                : action == DialogAction.NEGATIVE ? mBuilder.onNegative : mBuilder.onNeutral;
        if (action == DialogAction.POSITIVE && mBuilder.inputCallback != null) {
            CharSequence input = inputView.getText();
            int length = input.length();
            if (length < mBuilder.inputMinLength || (mBuilder.inputMaxLength > 0 && length > mBuilder.inputMaxLength)) {
                return;
            }
            mBuilder.inputCallback.onInput(this, input);
        }
        if (action == DialogAction.POSITIVE && mBuilder.singleChoiceCallback != null && mBuilder.items != null
                && selectedIndex >= 0 && selectedIndex < mBuilder.items.size()) {
            mBuilder.singleChoiceCallback.onSelection(this, null, selectedIndex, mBuilder.items.get(selectedIndex));
        }
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (mBuilder.onAny != null) {
            mBuilder.onAny.onClick(this, action);
        }
        if (mBuilder.autoDismiss) {
            dismiss();
        }
    }

    public final Builder getBuilder() {
        return mBuilder;
    }

    public final View getCustomView() {
        return mBuilder.customView;
    }

    public final EditText getInputEditText() {
        return inputView;
    }

    /** True once the dialog is no longer showing. */
    public final boolean isCancelled() {
        return !isShowing();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final TextView getContentView() {
        return contentView;
    }

    public final TextView getActionButton(DialogAction which) {
        return buttons[which.ordinal()];
    }

    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    public final void setContent(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final int getCurrentProgress() {
        return progressBar == null ? -1 : progressBar.getProgress();
    }

    public final int getMaxProgress() {
        return progressBar == null ? -1 : progressBar.getMax();
    }

    public final void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public final void incrementProgress(int by) {
        setProgress(getCurrentProgress() + by);
    }

    public final void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected GravityEnum titleGravity = GravityEnum.START;
        protected CharSequence content;
        protected GravityEnum contentGravity = GravityEnum.START;
        protected GravityEnum itemsGravity = GravityEnum.START;
        protected List<CharSequence> items;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        protected int selectedIndex = -1;
        protected boolean alwaysCallSingleChoiceCallback;
        protected InputCallback inputCallback;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected int inputType = -1;
        protected int inputMinLength;
        protected int inputMaxLength = -1;
        protected Integer negativeColor;
        protected Integer contentColor;
        protected boolean progressHorizontalIndeterminate;
        protected CharSequence positiveText;
        protected CharSequence neutralText;
        protected CharSequence negativeText;
        protected Integer positiveColor;
        protected Integer backgroundColor;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected SingleButtonCallback onNeutral;
        protected SingleButtonCallback onAny;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        protected Theme theme = Theme.LIGHT;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected boolean autoDismiss = true;
        protected Integer progressMax;
        protected boolean progressIndeterminate;
        protected DialogInterface.OnCancelListener cancelListener;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder titleGravity(GravityEnum gravity) {
            titleGravity = gravity;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            contentGravity = gravity;
            return this;
        }

        public Builder itemsGravity(GravityEnum gravity) {
            itemsGravity = gravity;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        public Builder items(List<? extends CharSequence> items) {
            this.items = new ArrayList<>(items);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCallSingleChoiceCallback = true;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength) {
            inputMinLength = minLength;
            inputMaxLength = maxLength;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            progressHorizontalIndeterminate = horizontal;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            onAny = callback;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            return customView(LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false), wrapInScrollView);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            progressIndeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
