/*
 * Places stickers as child views of the paster_show_area RelativeLayout found under the given
 * root. The area's size is known only after layout, so a one-shot pre-draw listener records it and
 * runs the latest showPasters request that arrived before measurement. showPasters replaces the
 * children with new pasters: type 0 builds a word paster with an image and text, type 1 a picture
 * paster. Each paster is placed by fractional posX/posY and then pushed back inside the area.
 * Subclasses can reserve a band at the top through getTopOffset and supply their own views through
 * the create methods.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.Task2;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.DraggablePasterView;
import com.galmeto.meshow.room.widget.PasterBaseLayout;
import android.util.Log;

import java.util.ArrayList;

public class PasterOverlay {
    private final static String TAG = "tb";
    protected Context context;
    protected RelativeLayout showArea;
    protected ViewTreeObserver treeObserver;
    /**
     * Measured size in pixels; both stay zero until the first pre-draw, and showPasters uses that
     * to decide whether to defer.
     */
    protected int showAreaWidth, showAreaHeight;
    /**
     * Holds only the most recent deferred showPasters: a later call before measurement replaces
     * it, and reset discards it.
     */
    private Task2 pendingTask;

    public PasterOverlay(Context context, View root) {
        this.context = context;
        showArea = (RelativeLayout) root.findViewById(R.id.paster_show_area);
        treeObserver = showArea.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the size is captured once; later resizes do
                // not update these fields.
                showArea.getViewTreeObserver().removeOnPreDrawListener(this);
                showAreaWidth = showArea.getWidth();
                showAreaHeight = showArea.getHeight();
                Log.d(TAG, "onPreDraw mShowAeraWidth =" + showAreaWidth + " mShowAreaHeight=" + showAreaHeight);
                if (pendingTask != null) {
                    pendingTask.execute();
                    pendingTask = null;
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    public void showPasters(final ArrayList<PasterInfo> pasters) {
        if (showArea == null) return;
        // The deferred task captures the pasters list by reference, so changes made to that list
        // before the pre-draw are seen when the task runs.
        if (showAreaWidth == 0 || showAreaHeight == 0) {
            // The area is not measured yet; run once it has been laid out
            pendingTask = () -> {
                removeAllPasters();
                if (pasters != null && pasters.size() > 0) {
                    for (PasterInfo pasterInfo : pasters) {
                        addPaster(pasterInfo);
                    }
                }
            };
            return;
        }
        // Replaces rather than merges: every current child is removed first, including those
        // absent from the new list.
        removeAllPasters();
        if (pasters != null && pasters.size() > 0) {
            for (PasterInfo pasterInfo : pasters) {
                addPaster(pasterInfo);
            }
        }
    }

    private void addPaster(PasterInfo pasterInfo) {
        if (pasterInfo == null) {
            return;
        }
        // Types other than 0 and 1 are ignored.
        if (pasterInfo.type == 0) {
            addWordPaster(pasterInfo);
        } else if (pasterInfo.type == 1) {
            addPicturePaster(pasterInfo);
        }
    }

    public void removeAllPasters() {
        Log.d(TAG, "removeAllPasters ");
        if (showArea == null) return;
        if(showArea.getChildCount() == 0) return;
        showArea.removeAllViews();
        showArea.invalidate();
        Log.d(TAG, "removeAllPasters end");
    }

    protected void addPicturePaster(PasterInfo pasterInfo) {
        Log.d(TAG, "addPicturePaster pasterInfo = " + pasterInfo);
        if (showArea == null) return;
        if (context == null) return;
        if (pasterInfo == null) return;
        // Pasters without a positive size or without an image URL are not shown.
        if (pasterInfo.pictureWidth <= 0 || pasterInfo.pictureHeight <= 0) return;
        if (TextUtils.isEmpty(pasterInfo.url)) return;
        View pasterLayout = createPasterLayout(context, pasterInfo.id, pasterInfo.type, null);
        // The paster's size in pixels drives both the layout params and the Glide override.
        int layoutWidth = AppUtils.dpToPxApp(pasterInfo.pictureWidth);
        int layoutHeight = AppUtils.dpToPxApp(pasterInfo.pictureHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        int showWidth = showAreaWidth;
        // The usable height excludes the top band, e.g. showAreaHeight 1100 with a top offset of
        // 100 gives 1000; posY 0.5 with layoutHeight 300 then gives 500, which is stored as 600
        // once the offset is added.
        int showHeight = showAreaHeight - getTopOffset();
        // Positions outside [0, 1] fall back to centering the paster
        int leftMargin = (int) (pasterInfo.posX < 0 || pasterInfo.posX > 1 ? (showWidth - layoutWidth) * 1.f / 2 : pasterInfo.posX * showWidth);
        int topMargin = (int) (pasterInfo.posY < 0 || pasterInfo.posY > 1 ? (showHeight - layoutHeight) * 1.f / 2 : pasterInfo.posY * showHeight);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = getTopOffset() + topMargin;
        // Keep the paster inside the show area
        int rightOffset = layoutParams.leftMargin + layoutWidth - showWidth;
        if (rightOffset > 0) {
            layoutParams.leftMargin = layoutParams.leftMargin - rightOffset;
        }
        // The same check vertically, measured below the top band, so the bottom edge stays within
        // showAreaHeight.
        int bottomOffset = layoutParams.topMargin + layoutHeight - showHeight - getTopOffset();
        if (bottomOffset > 0) {
            layoutParams.topMargin = layoutParams.topMargin - bottomOffset;
        }
        // These clamps run last, so a paster larger than the area keeps its left or top edge and
        // overflows on the other side: width 1200 in 1000 centers at -100, shifts to -200, and is
        // clamped to 0.
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }
        if (layoutParams.topMargin < getTopOffset()) {
            layoutParams.topMargin = getTopOffset();
        }
        pasterLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        ((RelativeLayout) pasterLayout).addView(imageView);
        // The view is added before Glide's asynchronous load, so the paster holds its place while
        // the image arrives.
        showArea.addView(pasterLayout);
        // The load uses the application context and decodes at the paster's own pixel size.
        GlideHelper.getGlideRequests(context.getApplicationContext()).load(pasterInfo.url).override(layoutWidth, layoutHeight).into(imageView);
        showArea.invalidate();
        Log.d(TAG, "addPicturePaster end leftMargin = " + leftMargin + " topmargin = " + topMargin + " layoutParams.leftMargin = " + layoutParams.leftMargin + " layoutParams.topMargin = " + layoutParams.topMargin
                + " rightLeft = " + rightOffset + " bottomLeft = " + bottomOffset);
    }


    /**
     * Uses the same placement rules as the picture paster, but also requires defaultText and a
     * positive text box, and lays a TextView over the image.
     */
    protected void addWordPaster(PasterInfo pasterInfo) {
        Log.d(TAG, "addWordPaster pasterInfo = " + pasterInfo);
        if (showArea == null) return;
        if (context == null) return;
        if (pasterInfo == null) return;
        if (pasterInfo.pictureWidth <= 0 || pasterInfo.pictureHeight <= 0) return;
        if (TextUtils.isEmpty(pasterInfo.url)) return;
        if (TextUtils.isEmpty(pasterInfo.defaultText)) return;
        if (pasterInfo.textWidth <= 0 || pasterInfo.textHeight <= 0) return;
        View pasterLayout = createPasterLayout(context, pasterInfo.id, pasterInfo.type, pasterInfo.defaultText);

        int layoutWidth = AppUtils.dpToPxApp(pasterInfo.pictureWidth);
        int layoutHeight = AppUtils.dpToPxApp(pasterInfo.pictureHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        int showWidth = showAreaWidth;
        int showHeight = showAreaHeight - getTopOffset();
        int leftMargin = (int) (pasterInfo.posX < 0 || pasterInfo.posX > 1 ? (showWidth - layoutWidth) * 1.f / 2 : pasterInfo.posX * showWidth);
        int topMargin = (int) (pasterInfo.posY < 0 || pasterInfo.posY > 1 ? (showHeight - layoutHeight) * 1.f / 2 : pasterInfo.posY * showHeight);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = getTopOffset() + topMargin;
        int rightOffset = layoutParams.leftMargin + layoutWidth - showWidth;
        if (rightOffset > 0) {
            layoutParams.leftMargin = layoutParams.leftMargin - rightOffset;
        }
        int bottomOffset = layoutParams.topMargin + layoutHeight - showHeight - getTopOffset();
        if (bottomOffset > 0) {
            layoutParams.topMargin = layoutParams.topMargin - bottomOffset;
        }
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }
        if (layoutParams.topMargin < getTopOffset()) {
            layoutParams.topMargin = getTopOffset();
        }
        pasterLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        ((RelativeLayout) pasterLayout).addView(imageView);
        // The text is centered, 10 sp, at most two lines, with an ellipsis at the end.
        TextView textView = createTextView(context, pasterInfo.id);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(AppUtils.getColorRes(R.color.kk_text_white));
        textView.setTextSize(10);
        textView.setMaxLines(2);
        textView.setMaxEms(50);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The text box is offset from the paster's own top-left corner, because the TextView is a
        // child of pasterLayout.
        int textWidth = AppUtils.dpToPxApp(pasterInfo.textWidth);
        int textHeight = AppUtils.dpToPxApp(pasterInfo.textHeight);
        int textLeft = AppUtils.dpToPxApp(pasterInfo.textLeft);
        int textTop = AppUtils.dpToPxApp(pasterInfo.textTop);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(textWidth, textHeight);
        textViewLayoutParams.leftMargin = textLeft;
        textViewLayoutParams.topMargin = textTop;
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(pasterInfo.defaultText);
        ((RelativeLayout) pasterLayout).addView(textView);
        showArea.addView(pasterLayout);
        GlideHelper.getGlideRequests(context.getApplicationContext()).load(pasterInfo.url).override(layoutWidth, layoutHeight).into(imageView);
        showArea.invalidate();
        Log.d(TAG, "addWordPaster end leftMargin = " + leftMargin + " topmargin = " + topMargin + " layoutParams.leftMargin = " + layoutParams.leftMargin + " layoutParams.topMargin = " + layoutParams.topMargin
                + " rightLeft = " + rightOffset + " bottomLeft = " + bottomOffset);
    }

    /**
     * Factory hook: the add methods cast its result to RelativeLayout to add children, and
     * removePaster finds it again through getPasterId.
     */
    protected PasterBaseLayout createPasterLayout(Context context, int id, int type, String defaultText) {
        return new PasterBaseLayout(this.context, id, type, defaultText);
    }

    protected TextView createTextView(Context context, int id) {
        return new TextView(context);
    }

    /**
     * Height in pixels reserved at the top of the area; it is zero here, and a subclass can return
     * more to push pasters down.
     */
    protected int getTopOffset() {
        return 0;
    }

    /**
     * Removes only the first PasterBaseLayout child whose id matches; a DraggablePasterView child
     * gets clear() before it is detached, and an unknown id changes nothing.
     */
    public void removePaster(int pasterId) {
        Log.d(TAG, "removePaster pasterId = " + pasterId);
        if (showArea == null) return;
        if(showArea.getChildCount() == 0) return;
        int removeIndex = -1;
        for (int i = 0; i < showArea.getChildCount(); i++) {
            View child = showArea.getChildAt(i);
            if (child != null && child instanceof PasterBaseLayout) {
                PasterBaseLayout pasterBaseLayout = (PasterBaseLayout) child;
                if (pasterBaseLayout.getPasterId() == pasterId) {
                    removeIndex = i;
                    break;
                }
            }
        }
        if (removeIndex >= 0) {
            View child = showArea.getChildAt(removeIndex);
            if (child != null && child instanceof DraggablePasterView) {
                ((DraggablePasterView) child).clear();
            }
            showArea.removeViewAt(removeIndex);
            showArea.invalidate();
        }
        Log.d(TAG, "removePaster end pasterId = " + pasterId);
    }

    /**
     * Drops any deferred showPasters so it cannot run after measurement, then removes the
     * children.
     */
    public void reset() {
        pendingTask = null;
        removeAllPasters();
    }
}
