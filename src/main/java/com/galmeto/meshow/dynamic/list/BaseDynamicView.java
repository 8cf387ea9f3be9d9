/*
 * Base for the feed list views. It holds the inflated root view and context and looks up child
 * views in that root. It also keeps an active flag and empty lifecycle hooks that subclasses such
 * as ScrollableListView override.
 */
package com.galmeto.meshow.dynamic.list;

import android.content.Context;
import android.view.View;

public abstract class BaseDynamicView
{
    protected View rootView;
    protected Context context;
    boolean active = false;

    protected View findViewById(int resId)
    {
        return rootView.findViewById(resId);
    }

    public BaseDynamicView(Context context, View rootView)
    {
        this.rootView = rootView;
        this.context = context;
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    protected void onStart() {

    }

    protected void onPageUnselected()
    {

    }

    protected void onPageSelected()
    {

    }
}
