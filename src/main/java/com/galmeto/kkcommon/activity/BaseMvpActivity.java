/*
 * Adds presenter handling to BaseActivity for subclasses that carry @PresenterBinding. After the
 * base onCreate, the presenter class is read from the second generic argument of the subclass's
 * direct superclass and instantiated by reflection. The presenter then gets the context, then
 * onCreate2, and then the activity as its view. On destroy the order is reversed: detachView, then
 * onDestroy2, both after the base teardown.
 */
package com.galmeto.kkcommon.activity;

import android.os.Bundle;

import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.kkcommon.ui.PresenterBinding;

import java.lang.reflect.ParameterizedType;

public class BaseMvpActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity {

    private static final String TYPE_NAME_PREFIX = "class ";
    public P mPresenter;

    @Override
    protected DefaultActivityListener initCallback() {
        return super.initCallback();
    }

    boolean isMvp(){
        // Only the annotation decides whether a presenter is created; without it, mPresenter stays
        // null.
        PresenterBinding presenterBinding = getClass().getAnnotation(PresenterBinding.class);
        return presenterBinding != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isMvp()) {
            try {
                // Needs a direct subclass with a concrete presenter class. For example, Foo
                // extends BaseMvpActivity<FooView, FooPresenter> gives the string "class
                // ...FooPresenter", and stripping the prefix leaves the class name passed to
                // Class.forName. The presenter needs a no-argument constructor, and reflection
                // failures are rethrown unchecked.
                mPresenter = (P) Class.forName(((ParameterizedType) getClass().getGenericSuperclass())
                        .getActualTypeArguments()[1]
                        .toString().substring(TYPE_NAME_PREFIX.length())).newInstance();
                mPresenter.attachContext(this);
                mPresenter.onCreate2();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            // The view is attached after the context and onCreate2, so onCreate2 runs while the
            // presenter has no view yet.
            mPresenter.attachView((V) this);
        }

    }

    @Override
    protected void onDestroy() {
        // The base teardown, including the callback's onDestroy, runs before the presenter is
        // detached.
        super.onDestroy();
        if (isMvp()) {
            mPresenter.detachView();
            mPresenter.onDestroy2();
        }
    }
}
