/*
 * Builds a confirm dialog: setters store texts, listeners and flags in fields, and create()
 * inflates the layout, shows or hides each part from that state, and wires the buttons. A part
 * whose text is empty is hidden, so an unconfigured builder yields a dialog with neither a title
 * nor buttons. create() keeps the new dialog in a field that isShowing() and dismiss() act on, so
 * call create() before them, and again after changing settings. A checkbox choice made in the
 * dialog is written back into the builder.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.imageloader.ImageLoader;
import com.galmeto.kkcommon.widget.KkDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ConfirmDialogBuilder {

    private Context context;
    private DialogInterface.OnClickListener positiveListener;
    private String positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private String negativeText;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Applied through dialog.setCancelable in create(); true lets the dialog be cancelled, which
     * runs the cancel handling wired there.
     */
    private boolean cancelable = true;
    private CharSequence title;
    /**
     * Initial checkbox state; the checkbox listener in create() updates it, so a later create()
     * starts from the user's last choice.
     */
    private boolean checked = false;
    private boolean checkBoxVisible = false;
    private String checkBoxText;
    /**
     * These are color resource ids, not color values; create() resolves them with getColor.
     */
    private int positiveColor = R.color.kk_standard_pink;
    private int negativeColor = R.color.kk_room_text_gray;
    /**
     * The latest dialog made by create(). It is null until then, which makes isShowing() false and
     * dismiss() do nothing to a dialog.
     */
    private KkDialog dialog;
    /**
     * When non-empty it wins over message in create().
     */
    private SpannableStringBuilder styledMessage;
    private CharSequence message;
    private String imageUrl;
    private ImageLoader imageLoader;
    /**
     * Drawable resource id; only values above zero add the icon to the left of the appending text.
     */
    private int appendingIconRes;
    private SpannableStringBuilder appendingText;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * A msgId of zero or less, or a null context, keeps the previous text, so with no earlier text
     * the positive button stays hidden. The listener is replaced either way and may be null, in
     * which case a click only dismisses.
     */
    public ConfirmDialogBuilder setPositiveButton(int msgId, DialogInterface.OnClickListener listener) {
        if (context != null && msgId > 0) {
            this.positiveText = context.getString(msgId);
        }
        this.positiveListener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Unlike the button setters, any stringId is looked up, so an id with no string resource
     * throws from getString instead of being skipped.
     */
    public ConfirmDialogBuilder setTitle(int stringId) {
        if (context != null) {
            this.title = context.getString(stringId);
        }
        return this;
    }

    /**
     * Used only when styledMessage is empty.
     */
    public ConfirmDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Dismisses the dialog from the most recent create() and drops the image loader reference that
     * create() made.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
    }

    public ConfirmDialogBuilder setNegativeButton(int msgId, DialogInterface.OnClickListener listener) {
        if (context != null && msgId > 0) {
            this.negativeText = context.getString(msgId);
        }
        this.negativeListener = listener;
        return this;
    }

    /**
     * The Boolean is unboxed into the field, so passing null throws a NullPointerException.
     */
    public ConfirmDialogBuilder setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @SuppressLint("InflateParams")
    public KkDialog create() {
        // Each call replaces the field, so an earlier dialog is no longer reached by isShowing()
        // or dismiss().
        dialog = new KkDialog(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.kk_room_buy_vip_dialog, null);
        TextView titleTv = (TextView) layout.findViewById(R.id.title);
        TextView textTv = (TextView) layout.findViewById(R.id.text);
        Button posiButton = (Button) layout.findViewById(R.id.positive_button);
        Button negaButton = (Button) layout.findViewById(R.id.negative_button);
        // Final so the posted layout runnable can read its visibility.
        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
        ImageView appendingImage = (ImageView) layout.findViewById(R.id.appending_image);
        TextView appendingTv = (TextView) layout.findViewById(R.id.appending_text);
        LinearLayout lineButtonLayout = (LinearLayout) layout.findViewById(R.id.line_button_layout);
        if (checkBoxVisible) {
            checkBox.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(checkBoxText)) {
                checkBox.setText(checkBoxText);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Set before the listener is attached, so restoring the stored state does not trigger a
        // write-back.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checked = b;
            }
        });
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        // styledMessage is preferred over message. With both empty, the text view keeps what the
        // layout gives it, and no margin or gravity change is posted.
        if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(styledMessage)) {
            if (!TextUtils.isEmpty(styledMessage)) {
                textTv.setText(styledMessage);
            } else {
                textTv.setText(message);
            }

            // Posted so it runs after the text view is laid out; getLineCount() returns 0 before
            // layout, so the single-line checks would never match.
            textTv.post(new Runnable() {
                @Override
                public void run() {
                    // Without a title the text gets 15dp side margins and a 25dp top margin. The
                    // bottom margin is 13dp when the checkbox shows, or 25dp when it is hidden,
                    // and in that case a single line is centred. Example: no title, a hidden
                    // checkbox and one line give margins 15/25/15/25 with centre gravity.
                    if (TextUtils.isEmpty(title)) {
                        int verc = AppUtils.dpToPx(context, 25);
                        int mvc = AppUtils.dpToPx(context, 13);
                        int mvl = AppUtils.dpToPx(context, 15);
                        // Fresh WRAP_CONTENT params replace those from the inflated layout.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(mvl, verc, mvl, mvc);
                        textTv.setLayoutParams(params);
                        if (checkBox.getVisibility() == View.GONE) {
                            params.setMargins(mvl, verc, mvl, verc);
                            if (textTv.getLineCount() == 1) {
                                params.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                            textTv.setLayoutParams(params);
                        }
                    } else {
                        // With a title only the text's own gravity changes, and only for a single
                        // line with the checkbox hidden.
                        if (textTv.getLineCount() == 1 && checkBox.getVisibility() == View.GONE) {
                            textTv.setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                    }
                }
            });

        }
        // Each button branch sets the divider row in turn, so the negative branch decides its
        // final state. With only a positive text set, the positive button shows but the row is
        // hidden.
        if (TextUtils.isEmpty(positiveText)) {
            posiButton.setVisibility(View.GONE);
            lineButtonLayout.setVisibility(View.GONE);
        } else {
            posiButton.setVisibility(View.VISIBLE);
            posiButton.setText(positiveText);
            lineButtonLayout.setVisibility(View.VISIBLE);
        }
        posiButton.setTextColor(context.getResources().getColor(positiveColor));
        if (TextUtils.isEmpty(negativeText)) {
            negaButton.setVisibility(View.GONE);
            lineButtonLayout.setVisibility(View.GONE);
        } else {
            negaButton.setVisibility(View.VISIBLE);
            negaButton.setText(negativeText);
            lineButtonLayout.setVisibility(View.VISIBLE);
        }

        // The loader is kept in a field so dismiss() can drop it.
        if (TextUtils.isEmpty(imageUrl)) {
            appendingImage.setVisibility(View.GONE);
        } else {
            appendingImage.setVisibility(View.VISIBLE);
            imageLoader = new ImageLoader(context, 60);
            imageLoader.loadImage(imageUrl, appendingImage);
        }

        // The icon is only added when there is appending text to attach it to.
        if (TextUtils.isEmpty(appendingText)) {
            appendingTv.setVisibility(View.GONE);
        } else {
            appendingTv.setVisibility(View.VISIBLE);
            appendingTv.setText(appendingText);
            if (appendingIconRes > 0) {
                @SuppressLint("NewApi")
                Drawable icon = context.getResources().getDrawable(appendingIconRes);
                appendingTv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }
        negaButton.setTextColor(context.getResources().getColor(negativeColor));
        // Both buttons pass this builder's dialog and the matching Dialog button constant to their
        // listener, if one is set, and then always dismiss.
        posiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit instrumentation calls bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        negaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A cancel first reaches cancelListener, if one is set, and then dismisses explicitly.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
                dialog.dismiss();
            }
        });
        // Forwards every dismissal, whether from a button, a cancel or dismiss(), to
        // dismissListener when one is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        // The content view is set last, after every child has been configured and wired.
        dialog.setCancelable(cancelable);
        dialog.setContentView(layout);
        return dialog;
    }
}
