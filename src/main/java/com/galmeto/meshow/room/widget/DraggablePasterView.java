/*
 * Lets the user drag a paster view inside its parent and reports the result to a PasterListener.
 * onMeasure records the view's own size and its parent's size. onTouchEvent uses those sizes to
 * clamp every move so the view stays within the parent. On release, a drag whose top ends inside
 * the top band of topRemoveAreaHeight asks for removal, and any other drag reports a position
 * relative to the area below that band. A release without a drag selects a type-0 paster, and a
 * cancel reports onClear.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.util.Log;

public class DraggablePasterView extends PasterBaseLayout {

    private static final String TAG = DraggablePasterView.class.getSimpleName();
    private PasterListener listener;

    public interface PasterListener {
        void onClear();

        void onRemove(int pasterId);

        void onDragEnd(int pasterId, float x, float y);

        void onPasterSelected(int pasterId, String pasterContent);

        void onDragStart();
    }

    private int measuredWidth;
    private int measuredHeight;
    private float downX;
    private float downY;
    private int endLeft;
    private int endTop;
    private int parentWidth;
    private int parentHeight;
    /**
     * The field is set to 66 converted by dpToPxApp, but the constructor always overwrites it with
     * its argument.
     */
    private int topRemoveAreaHeight = AppUtils.dpToPxApp(66.0F);
    /**
     * isDrag becomes true once a move passes the 5-pixel threshold in the current gesture, and it
     * decides between drag end and tap on ACTION_UP. dragStarted limits onDragStart to once per
     * gesture.
     */
    private boolean isDrag = false;
    private boolean dragStarted = false;

    public DraggablePasterView(Context context, int pasterId, int pasterType, int topRemoveAreaHeight, String content, PasterListener listener) {
        super(context, pasterId, pasterType, content);
        this.listener = listener;
        this.topRemoveAreaHeight = topRemoveAreaHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes feed the clamping in onTouchEvent and the ratios in sendPosition. Until the
        // view is measured inside a ViewGroup parent, parentWidth and parentHeight stay 0.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
            parentHeight = ((ViewGroup) getParent()).getMeasuredHeight();
        }
        Log.d(TAG, "onMeasure width = " + measuredWidth + " height = " + measuredHeight + " parentWidth = " + parentWidth + " parentHeight = " + parentHeight + " mTopRemoveAreaHeight = " + topRemoveAreaHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. While the view is enabled, every action returns true, so
        // the view keeps the whole gesture; a disabled view returns false.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                dragStarted = false;
                // downX and downY are view-local and are not updated on move. Each layout call
                // shifts the view under the finger, so each MOVE delta is the movement since the
                // last placement rather than since the touch began.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Moves of 5 pixels or less on both axes are ignored, so small jitter during a tap
                // does not count as a drag.
                if (Math.abs(moveX) > 5 || Math.abs(moveY) > 5) {
                    int left = (int) (getLeft() + moveX);
                    int right = left + measuredWidth;
                    int top = (int) (getTop() + moveY);
                    int bottom = top + measuredHeight;
                    // keep the view inside its parent
                    if (left < 0) {
                        left = 0;
                        right = left + measuredWidth;
                    }
                    // The left and top clamps run before the right and bottom ones. Example:
                    // parentWidth 300, measuredWidth 100 and a computed left of 250 give right
                    // 350, which is clamped to 300, so left becomes 200.
                    if (right > parentWidth) {
                        right = parentWidth;
                        left = right - measuredWidth;
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + measuredHeight;
                    }
                    if (bottom > parentHeight) {
                        bottom = parentHeight;
                        top = bottom - measuredHeight;
                    }
                    // layout places the view directly without changing its LayoutParams. endLeft
                    // and endTop keep the last placement for ACTION_UP.
                    layout(left, top, right, bottom);
                    endLeft = left;
                    endTop = top;
                    isDrag = true;
                    if (!dragStarted) {
                        dragStarted = true;
                        ObjectUtils.ifNotEmpty(listener, listener -> listener.onDragStart());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragStarted = false;
                Log.d(TAG, "onTouchEvent ACTION_UP endLeft = " + endLeft + " endTop = " + endTop + " mTopRemoveAreaHeight = " + topRemoveAreaHeight + " isDrag = " + isDrag + " mPasterId = " + pasterId);
                if (isDrag) {
                    // Example: with a 198 px band, a drag ending at endTop 150 asks for removal,
                    // and one ending at 250 reports its position.
                    if (endTop < topRemoveAreaHeight) {
                        sendDragRemove();
                    } else {
                        sendPosition();
                    }
                } else {
                    // A release without a drag reports a selection, with the paster's content,
                    // only for pasterType 0.
                    if (pasterType == 0) {
                        ObjectUtils.ifNotEmpty(listener, listener -> listener.onPasterSelected(pasterId, content));
                    }
                }
                isDrag = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDrag = false;
                dragStarted = false;
                ObjectUtils.ifNotEmpty(listener, listener -> listener.onClear());
                break;
        }
        return true;
    }

    private void sendPosition() {
        // position relative to the area below the remove zone
        float pos_x = endLeft * 1.0f / (parentWidth);
        // pos_x divides by the full parent width, while pos_y subtracts the band from both the top
        // and the height. Example: parent 1080 by 1920, band 198, endLeft 540 and endTop 1059 give
        // pos_x 0.5 and pos_y 861/1722 = 0.5. This is reached only when endTop is at least the
        // band height, so pos_y is not negative.
        float pos_y = (endTop - topRemoveAreaHeight) * 1.0f / (parentHeight - topRemoveAreaHeight);
        Log.d(TAG, "calculateAndSendPos posX ACTION_UP posX = " + pos_x + " posY = " + pos_y + " endLeft = " + endLeft + " endTop = " + endTop + " parentHeight = " + parentHeight + " mTopRemoveAreaHeight = " + topRemoveAreaHeight);
        ObjectUtils.ifNotEmpty(listener, listener -> listener.onDragEnd(pasterId, pos_x, pos_y));
    }

    private void sendDragRemove() {
        Log.d(TAG, "sendDragRemove mPasterId = " + pasterId + " endTop = " + endTop);
        ObjectUtils.ifNotEmpty(listener, listener -> listener.onRemove(pasterId));
    }

    public void clear(){
        // After clear, getPasterId returns 0 and the view keeps no listener reference.
        pasterId = 0;
        listener = null;
    }
}
