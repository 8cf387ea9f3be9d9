/*
 * Base fragment for a push room that ties a PushRoomController presenter to the room view and
 * supplies shared share-popup, socket and lifecycle behavior. The constructor creates the
 * presenter through createPresenter, and notifyViewCreated forwards to the presenter's
 * onViewCreated once a subclass reports its view ready. Room lookups go through getRoomView, which
 * returns null here, so id, info and type fall back to defaults until a subclass supplies a room.
 * The subclass builds the root view once with createView and it is reused across view recreations,
 * while NBS session markers bracket the lifecycle callbacks.
 */
package com.galmeto.kkpush.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.SharePopup;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkpush.room.control.PushRoomPresenter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 推流间Fragment基类
 */
@NBSInstrumented
public abstract class BaseKKPushFragment extends BaseRoomFragment<PushRoomController, BaseKKPushRoom> implements PushRoomView {
    private static final String TAG = BaseKKPushFragment.class.getSimpleName();
    /**
     * Reset in onActivityCreated and set only by notifyViewCreated.
     */
    private boolean viewCreated = false;
    /**
     * Cached across onCreateView calls, so createView runs once per fragment instance.
     */
    protected View rootView;

    protected boolean roomInfoInited;
    /**
     * Created in the constructor; getPresenter returns this same object.
     */
    public PushRoomController pushController;
    /**
     * Never assigned in this class; while it is null, showSharePopup and onCustomMessage do
     * nothing.
     */
    public PopupHelper popWindow;

    /**
     * createPresenter runs before any subclass field initializers, so an override must not depend
     * on subclass fields.
     */
    public BaseKKPushFragment() {
        pushController = createPresenter();
    }
    @Override
    protected void onShareClicked() {
    }

    @Override
    public void onLogout() {
        ObjectUtils.ifNotEmpty(getRoomView(), (r) -> {
            getRoomView().finish();
            AppUtils.openLogin(getRoomView());
        });
    }

    @Override
    public void onRoomInfoInited() {
        // Only logs when setRoomInited(true) came first; otherwise the call has no effect here.
        if(roomInfoInited){
            DebugLog.i(TAG, TAG + "on room info inted get gift data");
        }
    }

    @Override
    public void showSharePopup() {
        // Once popWindow is set, getRoomView() is dereferenced, so a subclass must return a
        // non-null room.
        if (popWindow != null && this.getRoomView().getRoomInfo() != null) {
            PopupHelper popup = popWindow;
            // Skips when a SharePopup is already on screen, so repeated calls don't stack popups.
            if (popup == null || !popup.isShowing() || !(popup.getContent() instanceof SharePopup)) {
                SharePopup sharePopup = new SharePopup(this.getRoomView(), "Weekly Star " +
                        "Rankings", "",
                        "http://www.live-app.example/weeklyStar2",
                        "http://img.live-app.example/activity/466/20180709112806_682" +
                                ".png", this.getRoomId());
                sharePopup.setStatPage("401");
                // A click dismisses the popup. Hiding calls onShareClicked, which is empty here,
                // and showing records a page statistic and calls onReportClicked.
                sharePopup.setClickCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        popWindow.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                sharePopup.setOnHideListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        BaseKKPushFragment.this.onShareClicked();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                sharePopup.setOnShowListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        StatisticsReporter.insertNormalPage(getRoomView(), "21", "2116");
                        BaseKKPushFragment.this.onReportClicked();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                popWindow.show(sharePopup);
                popWindow.showAtGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void showPreparing() {

    }

    @Override
    public long getRoomId() {
        // Falls back to 0 when there is no room view, which is always the case unless getRoomView
        // is overridden.
        return getRoomView() != null ? getRoomView().getRoomId() : 0L;
    }

    @Override
    public RoomInfo3 getRoomInfo() {
        return getRoomView() != null ? getRoomView().getRoomInfo() : null;
    }

    @Override
    public int getRoomType() {
        // Defaults to 9 when there is no room view.
        return getRoomView() != null ? getRoomView().getRoomSource() : 9;
    }

    /**
     * Returns null here; subclasses override this to supply the room that the id, info, type,
     * logout and popup code read.
     */
    @Override
    public BaseKKPushRoom getRoomView() {
        return null;
    }

    public void onMicChanged(boolean mic) {

    }
    @Override
    public void onCameraStop() {

    }

    @Override
    public void onNewIntent(Intent data, boolean mic) {

    }

    public void onMicOptionUpdated(boolean micOptionUpdate) {

    }

    @Override
    public void setRoomInited(boolean inited) {
        roomInfoInited = inited;
    }

    @Override
    public String getResourceString(int resId) {
        return ResUtil.getString(resId);
    }

    @Override
    public boolean isRoomInited() {
        return roomInfoInited;
    }

    @Override
    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Call this after onActivityCreated, which resets the flag to false.
     */
    @Override
    public void notifyViewCreated() {
        DebugLog.logV("roomlife", this.getClass().getSimpleName() + " tellParentViewCreated");
        viewCreated = true;
        getPresenter().onViewCreated();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A notifyViewCreated issued before this point is lost, and isViewCreated reads false
        // until it is called again.
        viewCreated = false;
    }

    @Override
    public PushRoomController getPresenter() {
        return pushController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.galmeto.kkpush.room.BaseKKPushFragment",
                container);
        DebugLog.logV("roomlife", "BaseMeshow onCreateView");
        // On re-creation the cached root is first detached from its old parent, because a view can
        // have only one parent and the new container could not add it otherwise.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.galmeto.kkpush.room.BaseKKPushFragment");
            return rootView;
        }
        rootView = createView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.galmeto.kkpush.room.BaseKKPushFragment");
        return rootView;
    }

    @Override
    public void onConnectSocket() {
        DebugLog.i(TAG, "onConnectSocket");
        getPresenter().sendMessage(SnsMessageBuilder.buildVersionCheckRequest());
        getPresenter().sendMessage(SnsMessageBuilder.buildIconRequest());
    }

    @Override
    public PushRoomController createPresenter() {
        // The default presenter is an empty anonymous PushRoomPresenter bound to this fragment;
        // subclasses may override this to supply their own.
        return new PushRoomPresenter(this) {

        }
                ;
    }

    @Override
    public void onCustomMessage(int tag, String alartHint) {
        // Same guards as showSharePopup. getRoomView() must be non-null.
        if (popWindow != null && this.getRoomView().getRoomInfo() != null) {
            PopupHelper popup = popWindow;
            if (popup == null || !popup.isShowing() || !(popup.getContent() instanceof SharePopup)) {
                RoomInfo3 roomInfo3 = this.getRoomView()
                        .getRoomInfo();
                // Sets level 1 on the room info before it is handed to the popup.
                roomInfo3.level = 1;
                SharePopup sharePopup;
                if (tag == 2) {
                    sharePopup = new SharePopup(this.getRoomView(), roomInfo3, 1);
                } else {
                    sharePopup = new SharePopup(this.getRoomView(), roomInfo3, 1);
                }
                sharePopup.setStatPage("401");
                // Unlike showSharePopup, this popup allows dismissal and has no show listener;
                // popWindow carries the stat info instead.
                sharePopup.setDismissEnabled(true);
                sharePopup.setClickCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        popWindow.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                sharePopup.setOnHideListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        BaseKKPushFragment.this.onShareClicked();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                popWindow.show(sharePopup);
                popWindow.setStatInfo(StatisticsReporter.resolvePageId("300"), "21", getRoomView());
                // showPop is the subclass hook. It runs after content and stat info are set but
                // before the popup is placed at the bottom.
                showPop();
                popWindow.showAtGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Called only on the first onCreateView; the returned view is cached in rootView.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void showPop();

    /** Full screen only: whether the system status bar is showing now. */
    public abstract void setStatusBarShown(boolean shown);

    /** Full screen only: lays the fragment out for a status bar that came or went. */
    public abstract void adjustForStatusBar(boolean shown);

    /** The preview surface got this layout size (-1, -1 when it fills the room). */
    public abstract void onSurfaceSizeChanged(int width, int height);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NBS markers bracket the super call here and in the other lifecycle overrides, so the
        // instrumentation times the framework work between them.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.galmeto.kkpush.room.BaseKKPushFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.galmeto.kkpush.room.BaseKKPushFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.galmeto.kkpush.room.BaseKKPushFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.galmeto.kkpush.room.BaseKKPushFragment");
    }
}
