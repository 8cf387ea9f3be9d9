/*
 * Holds a root view and context for subclasses; findView returns null when there is no root, and
 * the four hooks do nothing by default.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public abstract class GoldTaskViewBase {

    protected View rootView;
    protected Context context;

    public GoldTaskViewBase(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
    }

    /**
     * T is inferred at the call site, so assigning to the wrong view type throws
     * ClassCastException there.
     */
    protected <T extends View> T findView(int resId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(resId);
    }


    protected void onInit() {

    }

    protected void onSelected(boolean visibleToUser) {

    }

    protected void onPause(){

    }

    protected void onResume() {

    }

}
