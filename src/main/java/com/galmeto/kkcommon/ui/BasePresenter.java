/*
 * Base presenter that holds the attached view and a context. attachView stores the view,
 * detachView clears it, and isViewAttached tells whether one is held. onCreate2 and onDestroy2 are
 * empty hooks that subclasses may override.
 */
package com.galmeto.kkcommon.ui;

import android.content.Context;

public class BasePresenter <T extends  MvpView> implements MvpPresenter<T> {

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }
    protected T view;
    protected Context context;

    public void onCreate2() {

    }

    public void onDestroy2() {
    }

    public void attachView(T mvpView) {
        view = mvpView;
    }
    
    public Context getContext() {
    	return context;
    }

    /**
     * Returns null before attachView and after detachView, so check isViewAttached first.
     */
    public T getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView() {
        view = null;
    }
    
    public <V extends MvpView, P extends BasePresenter<V>> void attachContext(Context context) {
        this.context = context;
    }

}
