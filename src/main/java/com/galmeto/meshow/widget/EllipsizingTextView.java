/*
 * Truncates its own text to a maximum line count, ending it with "...All", where the word All is a
 * clickable span that notifies listeners. onTextChanged records the trimmed full text and marks it
 * dirty, and onDraw rebuilds the displayed text with applyEllipsize before drawing; the
 * updatingText flag keeps that rebuild from overwriting the recorded text. setEllipsizedText shows
 * a prefix before the body and gives the prefix a caller's link span, and listeners learn when the
 * truncated state flips.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {

    /**
     * Notified both when truncation turns on or off and when the All link is clicked.
     */
    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    private boolean ellipsized;
    private boolean textChanged;
    private boolean updatingText;

    private String fullText;
    private String prefixText;
    private String suffixText;
    private LinkSpan linkSpan;

    /**
     * Cached copies of the settings that createWorkingLayout and applyEllipsize read; -1 means no
     * line limit and skips truncation.
     */
    private int maxLinesValue = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);

        void onAllClick(View view);
    }

    public EllipsizingTextView(final Context context) {
        super(context);
        readLayoutAttributes();
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readLayoutAttributes();
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
        readLayoutAttributes();
    }

    private void readLayoutAttributes() {
        // Field initializers run after the super constructor, so values it set are read back here.
        maxLinesValue = super.getMaxLines();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignoring this keeps the built-in ellipsis from shortening text that applyEllipsize measures
     * and cuts itself.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize is handled manually.
    }

    @Override
    public int getMaxLines() {
        // Returns the value cached by the constructors and setMaxLines.
        return maxLinesValue;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (textChanged) {
            // The built-in ellipsize is cleared through super, because this class's override
            // ignores the call, before the text is measured and cut.
            super.setEllipsize(null);
            applyEllipsize();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        // Text set by applyEllipsize itself is skipped, so fullText keeps the untruncated text and
        // no new pass is queued.
        if (!updatingText) {
            this.fullText = text.toString().trim();
            textChanged = true;
        }
    }

    /**
     * Sets the text as the prefix followed by the given text; the prefix gets the given link span.
     */
    public void setEllipsizedText(CharSequence fullText, CharSequence prefixText, LinkSpan linkSpan) {
        // A null prefix or body becomes an empty string; the combined text goes through super and
        // is recorded by onTextChanged, so it is cut on the next draw.
        if(prefixText != null){
            this.prefixText = prefixText.toString();
        }else{
            this.prefixText = "";
        }
        if(fullText != null){
            this.suffixText = fullText.toString();
        }else{
            this.suffixText = "";
        }
        this.linkSpan =linkSpan;
        super.setText(this.prefixText + this.suffixText);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Cached so createWorkingLayout measures with the same spacing as the displayed text.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        maxLinesValue = maxLines;
        // A new limit makes the next draw redo the truncation.
        textChanged = true;
    }



    private void applyEllipsize() {
        // Handle maxLines for fullText (without ellipsis button)
        final int maxLines = getMaxLines();
        String text = fullText;
        boolean changed = false;

        if (maxLines != -1) {
            Layout layout = createWorkingLayout(text);
            if (layout.getLineCount() > maxLines) {
                text = fullText.substring(0, layout.getLineEnd(maxLines - 1));
                while (createWorkingLayout(text + "...All").getLineCount() > maxLines && text.length() > 0) {
                    try{
                        text = text.substring(0, text.length() - 1);
                    }catch (Exception e){
                        text = text.substring(0,0);
                    }
                }
                text = text  + "...All";
                changed = true;
            }
        }

        // Now set the text if it changed
        if (!text.equals(getText()) || (!TextUtils.isEmpty(prefixText) && linkSpan != null)) {
            updatingText = true;
            try {

                SpannableString allSpan = new SpannableString(text.toString());
                if (!TextUtils.isEmpty(prefixText) && linkSpan != null) {
                    // The prefix span end is clamped to the text length because truncation may cut
                    // into the prefix.
                    allSpan.setSpan(linkSpan, 0, prefixText.length()<allSpan.length()?prefixText.length():allSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(changed){
                    LinkSpan mLinkSpan = new LinkSpan(){
                        @Override
                        public void onClick(View widget) {
                            for (EllipsizeListener listener : listeners) {
                                listener.onAllClick(widget);
                            }
                        }
                    };
                    mLinkSpan.setColor(getResources().getColor(R.color.kk_447fc2));
                    // lastIndexOf finds the appended All rather than an earlier occurrence in the
                    // body.
                    allSpan.setSpan(mLinkSpan,text.lastIndexOf("All"),text.lastIndexOf("All")+3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(allSpan);
            } finally {
                updatingText = false;
            }
        }

        textChanged = false;

        // Now update the state and notify listeners if necessary
        if (changed != ellipsized) {
            ellipsized = changed;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(changed);
            }
        }
    }

    private Layout createWorkingLayout(String workingText) {
        // Measures with the view's current width minus horizontal padding and the cached spacing,
        // so results depend on layout having given the view a width.
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }

}
