/*
 * Builds a custom Dialog with a title and three buttons (follow, exit and cancel) from a fixed
 * layout and theme. The setters only store resolved strings and click listeners on the builder,
 * and each returns this so calls can be chained. create() then inflates the layout, applies the
 * stored values and keeps the new Dialog in a field. isShowing() and setCancelableOnTouchOutside()
 * act on that field, so they have no effect until create() has run.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TipDialogBuilder {
    private CharSequence title;

    /**
     * Color fields hold color resource ids, not color values; create() resolves them through
     * getResources().getColor().
     */
    private int titleColor = R.color.kk_background_black;

    private String exitText;
    private int exitColor = R.color.kk_666666;

    private String followText;
    private int followColor = R.color.kk_D9298B;

    private String cancelText;

    /**
     * Initialized from exitColor's resource id, so the cancel and exit buttons get the same text
     * color.
     */
    private int cancelColor = exitColor;

    /**
     * Passed to Dialog.setCancelable in create().
     */
    private boolean cancelable = true;

    private DialogInterface.OnClickListener followListener;

    private DialogInterface.OnClickListener exitListener;

    private DialogInterface.OnClickListener cancelListener;

    private Context context;

    /**
     * Assigned only by create(), and each call replaces it with a new Dialog; the button lambdas
     * read this field when clicked, so listeners receive the most recently created dialog.
     */
    private Dialog dialog;

    public TipDialogBuilder(Context context) {
        this.context = context;
    }


    /**
     * Resolves the string at once rather than in create(); with a null context the previous title
     * is kept.
     */
    public TipDialogBuilder setTitle(int titleTextId) {
        if (context != null)
            this.title = context.getString(titleTextId);
        return this;
    }

    public TipDialogBuilder setCancelButton(int cancelTextId, DialogInterface.OnClickListener listener) {
        // With an id of 0 or below, or a null context, the previous text is kept, but the listener
        // is replaced in every case, even by null.
        if (context != null && cancelTextId > 0)
            this.cancelText = context.getString(cancelTextId);
        this.cancelListener = listener;
        return this;
    }

    public TipDialogBuilder setFollowButton(int followTextId, DialogInterface.OnClickListener listener) {
        if (context != null && followTextId > 0)
            this.followText = context.getString(followTextId);
        this.followListener = listener;
        return this;
    }

    public TipDialogBuilder setExitButton(int exitTextId, DialogInterface.OnClickListener listener) {
        if (context != null && exitTextId > 0)
            this.exitText = context.getString(exitTextId);
        this.exitListener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Works only on a dialog that already exists; called before create() it does nothing, and
     * create() does not apply it later.
     */
    public void setCancelableOnTouchOutside(boolean cancelable) {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Each call builds a new Dialog and view tree from the values stored so far, so setters must
     * be called before this.
     */
    public Dialog create() {
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.kk_show_tip, null);
        TextView titleTxv = layout.findViewById(R.id.title);
        Button exitButton = layout.findViewById(R.id.exit);
        Button followButton = layout.findViewById(R.id.follow);
        Button cancelButton = layout.findViewById(R.id.cancel);

        titleTxv.setText(title);
        titleTxv.setTextColor(context.getResources().getColor(titleColor));

        followButton.setText(followText);
        followButton.setTextColor(context.getResources().getColor(followColor));
        // The follow listener gets BUTTON_POSITIVE, exit gets BUTTON_NEGATIVE and cancel gets
        // BUTTON_NEUTRAL; nothing here dismisses the dialog, so a listener must do that itself if
        // needed.
        followButton.setOnClickListener(v -> {
            if (followListener != null) {
                followListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        exitButton.setText(exitText);
        exitButton.setTextColor(context.getResources().getColor(exitColor));
        exitButton.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        cancelButton.setText(cancelText);
        cancelButton.setTextColor(context.getResources().getColor(cancelColor));
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
        });

        // Controls whether back-press cancellation is allowed; touch-outside behaviour is set
        // separately through setCancelableOnTouchOutside().
        dialog.setCancelable(cancelable);
        dialog.setContentView(layout);
        return dialog;
    }

}
