/*
 * Base fragment that inflates its layout once per instance and hands the same root back on every
 * later view creation, tracks the visibility hint to drive lazy loading, and gives subclasses a
 * main-thread handler. Subclasses supply getLayoutId and initView. onCreateView calls both on
 * first creation and creates uiHandler at the same moment, so findView and postToMain reach a view
 * or handler only after that first call. Each lifecycle override brackets its super call with
 * begin and end calls to the performance instrumentation, keyed by the concrete subclass name from
 * getClass().
 */
package com.galmeto.kkcommon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the last value seen by setUserVisibleHint and starts false until the first hint
     * arrives.
     */
    protected boolean userVisible = false;
    protected boolean loaded = false;
    protected boolean autoLoad = true;

    /**
     * Called on every hint of true, so lazyLoad runs each time the fragment becomes visible, not
     * just once; a subclass that wants a single load must guard it itself.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }

    protected View rootView;
    /**
     * Returns null before the first onCreateView; the caller's assignment picks T, so a mismatched
     * view type fails at the caller.
     */
    protected <T extends View> T findView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }
    protected Handler uiHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.galmeto.kkcommon.fragment.BaseFragment",container);
        // 复用已创建的根布局，先从旧的父布局中移除
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.galmeto.kkcommon.fragment.BaseFragment");
            return rootView;
        }

        // A kept rootView with no parent falls through to the return below, so neither initView
        // nor a new handler runs again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            uiHandler = new Handler(Looper.getMainLooper());
            initView();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.galmeto.kkcommon.fragment.BaseFragment");
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on uiHandler, so work posted
        // through postToMain does not run after destruction.
        ObjectUtils.ifNotEmpty(uiHandler, h -> uiHandler.removeCallbacksAndMessages(null));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * Runs inline on the main thread; from other threads it posts to uiHandler, which exists only
     * after the first onCreateView.
     */
    protected void postToMain(Runnable runnable) {
        if (AppUtils.isMainThread()) {
            runnable.run();
            return;
        }
        ObjectUtils.ifNotEmpty(uiHandler, h -> uiHandler.post(runnable));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.galmeto.kkcommon.fragment.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.galmeto.kkcommon.fragment.BaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.galmeto.kkcommon.fragment.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.galmeto.kkcommon.fragment.BaseFragment");
    }
}
