/*
 * Base class for one ranking page. The constructor calls createView and keeps the result, and
 * findViewById searches only that view. It holds the shared paging, loading and refresh state,
 * plus the selection listener that subclasses call.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.view.View;

/**
 * 榜单内容页基类
 */

public abstract class RankPage {

    protected Context context;
    protected View view;

    protected OnRankSelectListener listener;
    protected int     pageIndex = 1;
    protected boolean loading   = false;

    protected RefreshState state = RefreshState.none;

    enum RefreshState {
        none, refreshing
    }

    public RankPage(Context context) {
        this.context = context;
        // Runs before any subclass field initializers, so createView must not rely on subclass
        // fields.
        view = createView();
    }

    public void setListener(OnRankSelectListener listener) {
        this.listener = listener;
    }

    protected abstract View createView();

    public abstract void onPause();

    protected abstract void loadData();

    protected View findViewById(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        // Returns null when createView returned null.
        return null;
    }

    public View getView() {
        return view;
    }

    public interface OnRankSelectListener {

        void onRankSelected(long userId, String nickname);
    }
}
