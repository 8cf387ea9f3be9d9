/*
 * Manages one popup at a time for an anchor view. show(content) only builds a focusable
 * KKPopupWindow from a PopContent; a showAt* method, or one of its aliases, must follow to display
 * it at a gravity, at the content's offsets, on the anchor's root view or as a drop-down. When the
 * window is dismissed, the caller's dismiss listener runs first, then reset releases the content
 * and clears the listener and touch callback. Each listener therefore belongs to one popup.
 * Statistics set through setStatInfo are reported on show and on release. A CommonSetting flag is
 * cleared on show and set again on dismiss.
 */
package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;

public class PopupHelper {

    /**
     * Receives the window's DOWN, UP, MOVE, CANCEL and OUTSIDE actions (codes 0 to 4), with y
     * moved into the content's offset frame.
     */
    public interface TouchInterceptor {
        /**
         * 返回true代表不继续执行ｈａｎｄｌｅ，也就不会触发Ｐｏｐｕｗｉｎｄｏｗ的dissmiss
         */
        boolean onTouch(int ac, float x, float y);

    }

    protected View anchorView;
    /**
     * Set by show(content) and cleared by reset; the null check in reset keeps the same content
     * from being released twice.
     */
    protected PopContent content;
    /**
     * Rebuilt on every show(content); null before the first show and after destroy.
     */
    protected KKPopupWindow popupWindow;
    protected PopupWindow.OnDismissListener dismissListener;
    public String tag;

    /**
     * Cleared by reset; while null, the window's touch interceptor returns false and touches
     * follow PopupWindow's default handling.
     */
    protected TouchInterceptor touchCallback;


    public PopupHelper(View anchor) {
        anchorView = anchor;
    }

    public void show(PopContent content) {
        // A popup already showing is closed before the new window is built, so one helper never
        // has two windows on screen.
        if (isShowing()) {
            dismiss();
        }
        this.content = content;
        // Width and height come from the content and focusable is true; the window is only built
        // here, and a showAt* call must display it.
        popupWindow = new KKPopupWindow(content.getView(), content.getWidth(), content.getHeight(), true);
        // 设置popwindow消失ｔｏｕｃｈ监听
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.warn("RoomPoper", "mPopupWindow onTouch x=" + event.getX() + ",y=" + event.getY() + "  " + event.getAction());
                if (PopupHelper.this.content == null || touchCallback == null) {
                    return false;
                }
                // Actions above ACTION_OUTSIDE (4), such as pointer events, skip the callback and
                // fall through to PopupWindow's default handling.
                if(event.getAction() <= MotionEvent.ACTION_OUTSIDE){
                    // Worked case: an event at y=10 in content with a Y offset of 200 reaches the
                    // callback as y=210.
                    float y = PopupHelper.this.content.getYOffset() + event.getY();
                    boolean res =  touchCallback.onTouch(event.getAction(), event.getX(),y);
                    DebugLog.info("RoomPoper","res = " + res+",y=="+PopupHelper.this.content.getYOffset());
                    return res;
                }
                return false;
            }

        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }

                // reset runs after the caller's listener, so that listener can still read
                // getContent() before it is cleared.
                reset();
            }
        });
        popupWindow.setAnimationStyle(content.getAnimationStyle());
        popupWindow.setBackgroundDrawable(content.getBackground());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

    }


    public void showAtGravity(int gravity) {
        // Returns silently when show(content) has not built a window or reset has cleared the
        // content, so calling a showAt* first does nothing.
        if (null == anchorView || null == content || popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        // Of the showAt* methods, only this one forces adjust-resize, so this popup moves up with
        // the soft keyboard; the others keep the mode from setSoftInputMode or the default.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Y is forced to 0, so a gravity such as Gravity.BOTTOM places the popup flush with the
        // edge; showAtGravityWithOffset uses the content's Y offset instead.
        popupWindow.showAtLocation(anchorView, gravity, content.getXOffset(), 0);
        onShown();
    }

    public void showAtOffset() {
        if (null == anchorView || null == content || popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        // Gravity 0 is Gravity.NO_GRAVITY, which PopupWindow treats as top-start, so the content's
        // offsets count from the top-left corner.
        popupWindow.showAtLocation(anchorView, 0, content.getXOffset(), content.getYOffset());
        onShown();
    }


    public void showAtRootView() {
        if (null == content || popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        // The root view only supplies the window token; the position still comes from the
        // content's offsets with no gravity, as in showAtOffset.
        popupWindow.showAtLocation(anchorView.getRootView(), 0, content.getXOffset(), content.getYOffset());
        onShown();
    }

    public void showAtGravityWithOffset(int gravity) {
        if (null == anchorView || null == content || popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        popupWindow.showAtLocation(anchorView, gravity, content.getXOffset(), content.getYOffset());
        onShown();
    }

    /** Builds the window for this content (the names the room screens use); a showAt* shows it. */
    public void setPop(PopContent content) {
        show(content);
    }

    public void setPopView(PopContent content) {
        show(content);
    }

    public void setPopup(PopContent content) {
        show(content);
    }

    public void setContent(PopContent content) {
        show(content);
    }

    public void setContentLayout(PopContent content) {
        show(content);
    }

    public void attach(PopContent content) {
        show(content);
    }

    /** Shows the content built before at this gravity (80 is the bottom of the screen). */
    public void show(int gravity) {
        showAtGravity(gravity);
    }

    /** Shows the content built before at this gravity, at the content's own offsets. */
    public void setOffset(int gravity) {
        showAtGravityWithOffset(gravity);
    }

    /** Shows the content built before just below the anchor view, moved by its offsets. */
    public void showAtAnchor() {
        if (null == anchorView || null == content || popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        popupWindow.showAsDropDown(anchorView, content.getXOffset(), content.getYOffset());
        onShown();
    }

    public PopContent getCurrentPop() {
        return getContent();
    }

    public void setFocusable(boolean focusable) {
        setWindowFocusable(focusable);
    }

    public void resetState() {
        reset();
    }

    /** Closes the popup and forgets it (the room is going away). */
    public void destroy() {
        dismiss();
        // reset is called directly as well, because dismiss only reaches the dismiss listener, and
        // its reset, when the window was showing.
        reset();
        // From here on isShowing() is false and every showAt* returns early until show(content)
        // builds a new window.
        popupWindow = null;
    }

    public PopContent getContent() {
        return content;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return (popupWindow != null) ? popupWindow.isShowing() : false;
    }

    /**
     * Called only from reset at the point content is released, so it reports at most once per
     * content; an empty target reports nothing.
     */
    protected void reportRelease() {
        if (!TextUtils.isEmpty(statTarget)) {
            StatisticsReporter.report(context, StatisticsReporter.mapTarget(statTarget), statSource, false, false);
        }
    }

    /**
     * Runs after each showAt* call; it reports the show under statTarget and clears the
     * CommonSetting flag that dismiss sets again.
     */
    protected void onShown() {
        if (!TextUtils.isEmpty(statTarget)) {
            StatisticsReporter.report(context,statTarget, "99");
        }
        CommonSetting.getInstance().setDFlag(false);
    }

    /**
     * Releases the content only while a window exists, and a second call finds content null and
     * releases nothing; the listener and touch callback are cleared every time.
     */
    public void reset() {
        if (null != popupWindow && null != content) {
            content.release();
            reportRelease();
            content = null;
        }
        dismissListener = null;
        touchCallback = null;
    }

    public void dismiss() {
        // Exceptions from PopupWindow.dismiss are printed and swallowed, so the statistics and
        // flag cleanup below still run.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // statTarget is cleared on every dismiss, so setStatInfo must be called again before the
        // next show for it to be reported; statSource and context are kept.
        statTarget = null;
        CommonSetting.getInstance().setDFlag(true);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setSoftInputMode(int mode) {
        if (popupWindow != null) {
            popupWindow.setSoftInputMode(mode);
        }
    }

    public void setWindowFocusable(boolean focusable) {
        if (popupWindow != null) {
            popupWindow.setFocusable(focusable);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    private String statSource;
    private String statTarget;
    private Context context;

    public void setStatInfo(String source, String target, Context context) {
        // An empty source keeps the previous one, while target is always replaced, even by null or
        // empty, which turns off both show and release reports.
        if (!TextUtils.isEmpty(source)) {
            statSource = source;
        }
        statTarget = target;
        this.context = context;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public String getTag() {
        return tag;
    }
}
