package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.struct.NewsComment;

/**
 * Lays its children out left to right, wrapping onto new lines, and shows at most lineNum lines;
 * children that would start a further line are not shown. Subclasses fill it with labels and may
 * add a right margin after a label (getRightMargin, told whether the label ends its line).
 * emptyView and contentView are the entries a subclass adds for an empty list and after the labels;
 * animationContainer, when a subclass has one, hosts label animations; clickListener hears label
 * clicks.
 */
public class FlowLineLayout extends ViewGroup {
    protected Context context;
    protected LayoutInflater inflater;
    protected int lineNum = Integer.MAX_VALUE;
    protected View emptyView;
    protected View contentView;
    protected ViewGroup animationContainer;
    protected CommentClickListener clickListener;
    private final int spacing;

    public FlowLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        emptyView = new View(context);
        contentView = new View(context);
        spacing = AppUtils.dpToPxApp(8.0F);
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
        requestLayout();
    }

    public void setOnFlowClickListener(CommentClickListener listener) {
        clickListener = listener;
    }

    /**
     * Extra space after a child; isLine tells whether the child ends its line.
     */
    protected int getRightMargin(View view, boolean isLine) {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, lines = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (lines == 0 || (!unbounded && x > 0 && x + w + getRightMargin(child, true) > maxWidth)) {
                if (lines == lineNum) {
                    break;
                }
                height += lines == 0 ? 0 : lineHeight + spacing;
                lines++;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing + getRightMargin(child, false);
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), lineHeight = 0, lines = 0;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (!hidden && (lines == 0 || (x > 0 && x + w + getRightMargin(child, true) > maxWidth))) {
                if (lines == lineNum) {
                    hidden = true;
                } else {
                    y += lines == 0 ? 0 : lineHeight + spacing;
                    lines++;
                    x = 0;
                    lineHeight = 0;
                }
            }
            if (hidden) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + child.getMeasuredHeight());
            x += w + spacing + getRightMargin(child, false);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface CommentClickListener {
        void onCommentClick(NewsComment comment);
    }
}
