/*
 * Base for a feed page that builds its view and presenter lazily and forwards play-state and
 * activity lifecycle calls to the presenter. The component is created in the constructor, but the
 * view and presenter are created only on the first getView call. Until then every forwarding
 * method finds presenter null and does nothing. The shown flag is kept separately, so a play state
 * set before the view exists is applied once the presenter is created.
 */
package com.galmeto.meshow.dynamic.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.dynamic.DynamicPlayerView;
import com.galmeto.meshow.dynamic.presenter.BaseEventPresenter;

public abstract class BaseDynamicView2<T extends BaseEventPresenter, K extends BaseDynamicView> implements DynamicPlayerView {

    protected Context context;
    protected View view;
    protected LayoutInflater inflater;

    /**
     * Last play state. isShown reads it, and getView pushes it to a newly created presenter.
     */
    private boolean shown;
    public K presenter;
    protected T component;

    public BaseDynamicView2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // createComponent is an abstract call made inside the base constructor, so the subclass
        // version runs before the subclass's own field initializers.
        component = createComponent();
    }

    @Override
    public void setPlayState(boolean show, boolean callSuper) {
        this.shown = show;
        if (presenter != null) {
            presenter.setActive(shown);
        }
    }

    @Override
    public void onActivityPause() {
        if (presenter != null) {
            presenter.onPageUnselected();
        }
    }

    @Override
    public void onActivityResume() {
        if (presenter != null) {
            presenter.onPageSelected();
        }
    }

    /**
     * Creates the view once, then the presenter from that view, and at once syncs the presenter
     * with the stored play state; later calls return the cached view.
     */
    @Override
    public View getView() {
        if (view == null) {
            view = createView(inflater);
            presenter = createPresenter(view);
            presenter.setActive(shown);
        }
        return view;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void onActivityDestroy() {
        if (component != null) {
            component.release();
        }
        if (presenter != null) {
            presenter.onStart();
        }
    }

    protected abstract View createView(LayoutInflater inflater);

    protected abstract K createPresenter(View rootView);

    protected abstract T createComponent();
}
