/*
 * Fans out room events to a list of listeners kept per integer group, and every dispatch reads
 * only the list of the group currently held in the group field. Callers select a group with
 * enterGroup or setGroup, register listeners with addListener in descending priority, and end with
 * releaseGroup and destroyGroup. Most events are filtered by sub-interface, so a listener hears
 * only the calls of the interfaces it implements, and each call is wrapped so that one failing
 * listener is logged while the rest still run. onRoomLoaded, setActive and onResume wait in a
 * pending queue until markReady flags the current group ready, while onRoomLoaded, onLayoutReady
 * and onRoomSwitched reach listeners through posts to the main looper.
 */
package com.galmeto.meshow.room.date;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser2.PkFansParser;
import com.galmeto.kkcommon.sns.parser2.PkTotalParser;
import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RankResult;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomStats;
import com.galmeto.kkcommon.struct.ScoreRecord;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.struct.PKCryState;
import com.galmeto.meshow.struct.WipeCryResult;
import com.galmeto.meshow.struct.WipeCrySuccessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事件调用链实现,用于方法调用时遍历通知监听者
 */
public class RoomEventDispatcher implements RoomCallbacks, RoomCallbacks.GiftListener,
        RoomCallbacks.PanelVisibilityListener, RoomCallbacks.LifecycleListener, RoomCallbacks.NobleListener,
        RoomCallbacks.RefreshListener, RoomCallbacks.RoomStateListener, RoomCallbacks.PkListener, RoomCallbacks.ViewerListListener,
        RoomCallbacks.MicListener, RoomCallbacks.SeatListener, RoomCallbacks.ChatMessageListener,
        ResultCallback2, RoomCallbacks.TopRankListener {

    /**
     * Log tag for the error entries written when a listener call fails; logState writes under its
     * own tag instead.
     */
    static final String TAG = "o0";
    //按组管理监听器
    protected SparseArray<List<RoomCallbacks>> listeners = new SparseArray<>();//房间监听器
    /**
     * Group id that every dispatch, deferral and logState reads at the moment it runs; it changes
     * only through enterGroup or setGroup, so switching it redirects all later events, including
     * queued tasks that have not run yet.
     */
    protected int group;
    /**
     * Number of times each group has been entered, incremented by enterGroup and decremented by
     * releaseGroup; a group with no entry here has never been entered.
     */
    SparseArray<AtomicInteger> counters = new SparseArray<>();
    /**
     * Ready flag per group; a missing entry and false are both treated as not ready by every
     * deferred dispatch, and destroyGroup sets it back to false.
     */
    private SparseArray<Boolean> readyStates = new SparseArray<>();
    /**
     * One queue shared by all groups; tasks hold no group of their own, read the group field when
     * markReady runs them, and run in the order they were added.
     */
    List<Task2> pendingTasks = new ArrayList<>();//就绪前等待执行的任务

    /**
     * Inserts the listener into the current group's list so the list stays sorted by getPriority
     * from high to low. It goes before the first entry with a strictly lower priority, so equal
     * priorities keep registration order: with priorities [5, 3, 3], adding a 3 lands at the end
     * and adding a 4 lands at index 1. If the group has no list yet, the listener is not added and
     * no error is raised. Registering the same listener twice puts it in the list twice.
     */
    public void addListener(RoomCallbacks listener) {

        if (listeners == null || listeners.get(group) == null) {//未初始化
            return;
        }

        //插入排序
        for (int i = 0; i < listeners.get(group).size(); i++) {
            RoomCallbacks current = listeners.get(group).get(i);
            if (listener.getPriority() > current.getPriority()) {//权重大的先执行
                listeners.get(group).add(i, listener);
                return;
            }
        }

        // Reached when no entry has a lower priority, including when the list is empty, so the
        // first listener of a group and every lowest-priority listener go to the tail.
        listeners.get(group).add(listener); //添加到列表
    }

    /**
     * Writes a debug line under the "hsw" tag with the caller's label, the current group and its
     * listener count, and writes nothing when the group has no list. The label is free text chosen
     * by each caller and need not match the calling method, so search the log by the label string.
     */
    protected void logState(String call) {
        if (listeners != null && listeners.get(group) != null)
            ImLogger.debug("hsw", "fatherClass " + call + " group=" + group + ",mgrSize=" + listeners.get(group).size());

    }

    /**
     * Builds a task that posts one onRoomLoaded call per listener onto the main looper, then runs
     * it at once if the current group is ready, or queues it for markReady if not. The final
     * roomInfo is captured by the task, so each queued task later delivers the info it was created
     * with, and several queued loads are delivered one after another.
     */
    @Override
    public void onRoomLoaded(final RoomInfo3 roomInfo) {
        logState("onNewRoom");
        Task2 task = new Task2() {
            @Override
            public void execute() {
                // Rechecked when the task runs because a queued task may execute after the group
                // field has moved to a group that has no list; the task then does nothing.
                if (listeners == null || listeners.get(group) == null) {
                    return;
                }
                for (int i = 0; i < listeners.get(group).size(); i++) {
                    // Copied into a final local so the anonymous Runnable can capture this
                    // listener; the Runnable runs later, after the loop has finished.
                    final RoomCallbacks mManager = listeners.get(group).get(i);
                    try {
                        // Posts to one looper are handled in order, so listeners still receive
                        // onRoomLoaded in priority order, but only after the current main-thread
                        // work returns. The surrounding try covers only creating the Handler and
                        // posting; the listener call itself runs later, outside this try.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mManager.onRoomLoaded(roomInfo);
                            }
                        });
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        };
        // The flag may be null for a group that was never entered; the null check comes first so
        // the Boolean is never unboxed when it is null.
        Boolean isDone = readyStates.get(group);
        if (isDone == null || !isDone) {//未就绪时先缓存
            pendingTasks.add(task);
        } else {
            task.execute();
        }
    }

    //标记当前组已就绪，并执行等待中的任务
    public void markReady() {
        // Marks only the current group ready, then drains the whole shared queue, including tasks
        // that were queued while another group was current; each of them dispatches to the group
        // field as it is now.
        readyStates.put(group, true);
        if (pendingTasks.size() > 0) {
            // Each pass runs the task at index 0 and removes it, and the decrement returns i to 0,
            // so the queue empties from the front: with A, B and C queued it runs A, leaves [B,
            // C], runs B, then C. Because the flag is already set, a deferrable call reached from
            // inside a task for this group runs at once instead of being queued again.
            for (int i = 0; i < pendingTasks.size(); i++) {
                Task2 task2 = pendingTasks.get(i);
                task2.execute();
                pendingTasks.remove(task2);
                i--;
            }
        }
    }

    /**
     * Sends onLayoutReady to every listener of the current group, each through its own post to the
     * main looper. Unlike onRoomLoaded it is never queued, so it is delivered whether or not
     * markReady has run, and a listener registered after this call does not receive it.
     */
    @Override
    public void onLayoutReady() {
        logState("onNetWorkDisconnect");
        if (listeners != null && listeners.get(group) != null) {
            for (int i = 0; i < listeners.get(group).size(); i++) {
                final RoomCallbacks mManager = listeners.get(group).get(i);
                try {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mManager.onLayoutReady();
                        }
                    }); //在主线程执行
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Uses the same main-looper posting as onLayoutReady, handing each listener the oldInfo passed
     * in; it is not held back by the ready flag.
     */
    @Override
    public void onRoomSwitched(final RoomInfo3 oldInfo) {
        logState("beforeNewRoom");
        if (listeners != null && listeners.get(group) != null) {
            for (int i = 0; i < listeners.get(group).size(); i++) {
                final RoomCallbacks mManager = listeners.get(group).get(i);
                try {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mManager.onRoomSwitched(oldInfo);
                        }
                    });
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Counts one release of the given group and returns true only when no entries remain: after
     * two entries, the first release leaves 1 and returns false, and the second leaves 0 and
     * returns true. When no group has ever been entered, it returns true without counting. When
     * other groups have counters, the given group is expected to have one too, because its counter
     * is read without a null check. Listener lists and ready flags are not touched here.
     */
    public boolean releaseGroup(int group) {
        if (counters.size() > 0) {
            int count = counters.get(group).decrementAndGet();
            logState("vert destroy + count=" + count);
            // A positive remainder means the group was entered more often than it has been
            // released, so the caller gets false.
            if (count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the group's ready flag, then calls destroy on each of its listeners. The listeners
     * stay in the list and the entry counter keeps its value; a later enterGroup on the same group
     * empties the list. When the group has no list, nothing happens, not even the flag change.
     */
    protected void destroyGroup(int group) {
        if (listeners.get(group) != null) {
            // Cleared before the listeners are destroyed, so any deferrable call made from inside
            // a destroy callback is queued instead of running against listeners that are being
            // destroyed.
            readyStates.put(group, false);
            for (int i = 0; i < listeners.get(group).size(); i++) {
                try {
                    // Exceptions from destroy are dropped without a log entry, so the remaining
                    // listeners are still destroyed.
                    listeners.get(group).get(i).destroy();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Makes the group current and counts one more entry. The first entry creates the counter at 1;
     * each later entry increments it and empties the group's list so listeners are registered
     * afresh, which requires the list for that group to be present. The ready flag is set to false
     * only when it is absent, so a group already marked ready stays ready across re-entry until
     * destroyGroup clears it.
     */
    protected void enterGroup(int group) {
        this.group = group;
        if (counters.get(group) == null) {
            counters.put(group, new AtomicInteger(1));
        } else {
            counters.get(group).incrementAndGet();
            listeners.get(group).clear();//清空监听器列表，重新建立
        }
        if (readyStates.get(this.group) == null) {
            readyStates.put(group, false);
        }

    }

    /**
     * Switches the current group without touching counters, lists or ready flags, so later
     * dispatches and any queued tasks go to that group; enterGroup is the path that counts an
     * entry.
     */
    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Unlike the posted events, this task calls setActive directly on whatever thread runs it: the
     * caller's thread when the group is ready, or the thread that calls markReady otherwise. Every
     * listener of the group receives it, whatever sub-interfaces it implements.
     */
    @Override
    public void setActive(final boolean active) {
        Task2 task = new Task2() {
            @Override
            public void execute() {
                if (listeners == null || listeners.get(group) == null) {
                    return;
                }

                RoomCallbacks mManager;
                for (int i = 0; i < listeners.get(group).size(); i++) {
                    mManager = listeners.get(group).get(i);
                    try {
                        mManager.setActive(active);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }

            }
        };
        Boolean isDone = readyStates.get(group);
        if (isDone == null || !isDone) {//未就绪时先缓存
            pendingTasks.add(task);
        } else {
            task.execute();
        }
    }

    /**
     * Only listeners that also implement PanelVisibilityListener are told, in priority order and
     * on the caller's thread; a listener that throws is logged under TAG and the loop goes on to
     * the next one.
     */
    @Override
    public void onPanelShown() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PanelVisibilityListener) {
                    try {
                        ((PanelVisibilityListener) mManager).onPanelShown();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Counterpart of onPanelShown for hiding, with the same PanelVisibilityListener filter and the
     * same error handling.
     */
    @Override
    public void onPanelHidden() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PanelVisibilityListener) {
                    try {
                        ((PanelVisibilityListener) mManager).onPanelHidden();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Passed to every listener of the group, with the height forwarded as given. The index loop
     * reads the list size on every pass, so a listener inserted at a later index during this
     * dispatch is also called in the same pass.
     */
    @Override
    public void onKeyboardShow(int height) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                try {
                    mManager.onKeyboardShow(height);
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Goes to every listener, like onKeyboardShow, on the caller's thread and without any ready
     * check.
     */
    @Override
    public void onKeyboardHide() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                try {
                    mManager.onKeyboardHide();
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Delivered only when the current group is flagged ready. Unlike onResume it is not queued, so
     * a pause that arrives before markReady is dropped, and Boolean.TRUE.equals treats a missing
     * flag as not ready without unboxing null. Only LifecycleListener implementers receive it.
     */
    @Override
    public void onPause() {
        if (listeners != null && listeners.get(group) != null && readyStates.size() > 0 && Boolean.TRUE.equals(readyStates.get(group))) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof LifecycleListener) {
                    try {
                        ((LifecycleListener) mManager).onPause();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Queued like onRoomLoaded while the group is not ready, but only if the group has a list at
     * call time; otherwise the call is dropped. When the task runs, it calls onResume directly on
     * LifecycleListener implementers, so a resume that arrived before readiness is still delivered
     * after markReady, while a pause that arrived before readiness is not.
     */
    @Override
    public void onResume() {
        if (listeners != null && listeners.get(group) != null && listeners.get(group) != null) {
            Task2 task = new Task2() {
                @Override
                public void execute() {
                    if (listeners == null || listeners.get(group) == null) {
                        return;
                    }
                    RoomCallbacks mManager;
                    for (int i = 0; i < listeners.get(group).size(); i++) {
                        mManager = listeners.get(group).get(i);
                        if (mManager instanceof LifecycleListener) {
                            try {
                                ((LifecycleListener) mManager).onResume();
                            } catch (Exception e) {
                                ImLogger.error(TAG, e.toString());
                            }
                        }
                    }
                }
            };
            // Same readiness rule as onRoomLoaded: a missing or false flag queues the task, and
            // true runs it now on the caller's thread.
            Boolean isDone = readyStates.get(group);
            if (isDone == null || !isDone) {//未就绪时先缓存
                pendingTasks.add(task);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Routed to GiftListener implementers rather than LifecycleListener implementers; a listener
     * must implement GiftListener to receive onRoomResume, onStop and onTimer.
     */
    @Override
    public void onRoomResume() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof GiftListener) {
                    try {
                        ((GiftListener) mManager).onRoomResume();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Sent only to GiftListener implementers, like onRoomResume, and does not depend on the ready
     * flag.
     */
    @Override
    public void onStop() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof GiftListener) {
                    try {
                        ((GiftListener) mManager).onStop();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Forwarded to RefreshListener implementers; onRefreshed, further down, is the separate call
     * that reaches RoomStateListener implementers.
     */
    @Override
    public void onRefresh() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RefreshListener) {
                    try {
                        ((RefreshListener) mManager).onRefresh();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Both values go to every listener unchanged, with no filtering by sub-interface.
     */
    @Override
    public void onScrollProgress(int progress, int state) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                try {
                    mManager.onScrollProgress(progress, state);
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Broadcast to all listeners of the current group only; listeners registered under other
     * groups are not called.
     */
    @Override
    public void clearRoomId() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                try {
                    mManager.clearRoomId();
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Destroys only the group held in the field at call time; the entry count is not consulted
     * here, and releaseGroup is the method that reports whether it has reached zero.
     */
    @Override
    public void destroy() {
        destroyGroup(group);//销毁当前组的监听器
    }

    /**
     * Asks listeners in priority order and stops at the first one that returns true, so
     * higher-priority listeners get the first claim and later ones are not asked. A listener that
     * throws is logged and skipped. The method returns false only when no listener accepted, and
     * isDispatch is passed through unchanged.
     */
    @Override
    public boolean handleBackPressed(boolean isDispatch) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                try {
                    // Returning here skips both the remaining listeners and the false log line for
                    // this listener.
                    if (mManager.handleBackPressed(isDispatch)) {
                        ImLogger.debug(TAG, "onBackPressed ==== true" + mManager.getClass().getSimpleName());
                        return true;
                    }
                    ImLogger.debug(TAG, "onBackPressed ==== false" + mManager.getClass().getSimpleName());
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
        return false;
    }

    /**
     * Goes only to RoomStateListener implementers; the if has no braces, so the try statement
     * alone is its body.
     */
    @Override
    public void onRecover() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onRecover();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Delivered to GiftListener implementers, with run and time forwarded as given.
     */
    @Override
    public void onTimer(boolean run, long time) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof GiftListener)
                    try {
                        ((GiftListener) mManager).onTimer(run, time);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Only PkListener implementers receive this room message; ChatMessageListener implementers get
     * onChatMessage instead, and SeatListener implementers get onSeatMessage.
     */
    @Override
    public void onRoomMsg(final long roomId, final long userId, final String name, final String message) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onRoomMsg(roomId, userId, name, message);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Text goes to RoomStateListener implementers; onNotify, below, reaches no listener.
     */
    @Override
    public void onMessage(String text) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onMessage(text);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Accepts the text and forwards nothing, so no listener receives onNotify through this
     * dispatcher.
     */
    @Override
    public void onNotify(String text) {

    }

    /**
     * If this dispatcher is itself added to a list through addListener, it sorts as priority 0.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Only a parser that is also a ParseResultHolder is passed on, to the group's listeners that
     * take results; any other parser is ignored. Exceptions from a listener propagate to the caller.
     */
    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (parser instanceof ParseResultHolder && listeners != null && listeners.get(group) != null) {
            // Iterates over a copy of the list, so a listener may add or remove listeners from
            // inside onResult without disturbing this pass; such changes take effect on the next
            // dispatch. Listeners after one that throws are not called.
            for (RoomCallbacks mManager : new ArrayList<>(listeners.get(group))) {
                if (mManager instanceof ResultCallback2) {
                    ((ResultCallback2) mManager).onResult(parser);
                }
            }
        }
    }

    /**
     * The visibility flag goes only to RoomStateListener implementers.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onVisibilityChanged(visible);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Same filtering as onVisibilityChanged, written with an early return instead of a wrapping
     * if; a missing list has the same effect, with no listener called.
     */
    @Override
    public void onStatusChanged(int status) {
        if (listeners == null || listeners.get(group) == null) {
            return;
        }
        RoomCallbacks mManager;
        for (int i = 0; i < listeners.get(group).size(); i++) {
            mManager = listeners.get(group).get(i);
            if (mManager instanceof RoomStateListener)
                try {
                    ((RoomStateListener) mManager).onStatusChanged(status);
                } catch (Exception e) {

                    ImLogger.error(TAG, e.toString());
                }
        }
    }

    /**
     * Type changes go to ViewerListListener implementers, not to RoomStateListener implementers.
     */
    @Override
    public void onTypeChanged(int type) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ViewerListListener)
                    try {
                        ((ViewerListListener) mManager).onTypeChanged(type);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The same list object is handed to each PkListener in turn, so a listener that modifies it
     * changes what the next listener sees.
     */
    @Override
    public void showPunishmentDialog(ArrayList<Integer> addIds) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                // The punishment ids of 10010433 go to PkListener.
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).showPunishmentDialog(addIds);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * roomId and both lists go to RoomStateListener implementers, and the two lists are shared by
     * reference among them, as with showPunishmentDialog.
     */
    @Override
    public void onMembersChanged(long roomId, ArrayList<Long> adds, ArrayList<Long> removes) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onMembersChanged(roomId, adds, removes);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The category id goes only to PkListener implementers.
     */
    @Override
    public void onCategoryChanged(final int categoryId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onCategoryChanged(categoryId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The per-user volume goes to PkListener implementers, with userId and vol forwarded as given.
     */
    @Override
    public void onVolumeChanged(long userId, int vol) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onVolumeChanged(userId, vol);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The paid value goes to PkListener implementers in priority order.
     */
    @Override
    public void onPaidChanged(long userId, int paid) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPaidChanged(userId, paid);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Unlike onUserEnter, onUserExit and onUserUpdate, this per-user update goes to
     * RoomStateListener implementers, not to PkListener implementers.
     */
    @Override
    public void onRankChanged(long userId, int levelRank) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onRankChanged(userId, levelRank);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The RoomStateListener counterpart of onRefresh, which reaches RefreshListener implementers;
     * a listener implementing both interfaces receives each call separately.
     */
    @Override
    public void onRefreshed() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onRefreshed();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Announcements reach ChatMessageListener implementers, with roomId, title and text forwarded
     * as given.
     */
    @Override
    public void onAnnounce(long roomId, String title, String announce) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ChatMessageListener)
                    try {
                        ((ChatMessageListener) mManager).onAnnounce(roomId, title, announce);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The same userInfo instance is passed to each qualifying listener in priority order.
     */
    @Override
    public void onNewActor(UserInfo userInfo) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                // Only NobleListener implementers receive the new actor here.
                if (mManager instanceof NobleListener)
                    try {
                        ((NobleListener) mManager).onNewActor(userInfo);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Seat moves reach SeatListener implementers, with timeDiff and userId forwarded in that
     * order.
     */
    @Override
    public void onUserMoved(long timeDiff, long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof SeatListener)
                    try {
                        ((SeatListener) mManager).onUserMoved(timeDiff, userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Entry, exit and update of a user, here and in the next two methods, all go to PkListener
     * implementers.
     */
    @Override
    public void onUserEnter(long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onUserEnter(userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Exit events follow the same PkListener route as onUserEnter.
     */
    @Override
    public void onUserExit(long uId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onUserExit(uId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * User updates also follow the PkListener route.
     */
    @Override
    public void onUserUpdate(long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onUserUpdate(userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Mode changes go to RoomStateListener implementers, while onPkModeChanged is a separate call
     * that reaches PkListener implementers.
     */
    @Override
    public void onModeChanged(int mode) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onModeChanged(mode);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Every listener sees every result, whatever the request code, and all of them receive the
     * same Intent reference.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                try {
                    mManager.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    ImLogger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Seat changes go to PkListener implementers, not to SeatListener implementers.
     */
    @Override
    public void onSeatChanged(long seat, int requestSeat) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onSeatChanged(seat, requestSeat);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Mic-on goes to PkListener implementers; compare onMicOff, which goes to SeatListener
     * implementers, and onMicDown, which goes to PkListener implementers.
     */
    @Override
    public void onMicOn(long seat) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onMicOn(seat);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Mic-off reaches only SeatListener implementers, so a listener that tracks both onMicOn and
     * onMicOff must implement both PkListener and SeatListener.
     */
    @Override
    public void onMicOff(long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof SeatListener)
                    try {
                        ((SeatListener) mManager).onMicOff(userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * onPrepare goes only to MicListener implementers.
     */
    @Override
    public void onPrepare() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof MicListener)
                    try {
                        ((MicListener) mManager).onPrepare();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * onMicDown reaches PkListener implementers, alongside onMicOn.
     */
    @Override
    public void onMicDown(long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onMicDown(userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Invites go to SeatListener implementers, with type, conversionType and targetId forwarded
     * unchanged.
     */
    @Override
    public void onInvite(long type, String conversionType, String targetId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof SeatListener)
                    try {
                        ((SeatListener) mManager).onInvite(type, conversionType, targetId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Seat leave goes to PkListener implementers, with uId and seat0 as given.
     */
    @Override
    public void onSeatLeave(long uId, int seat0) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onSeatLeave(uId, seat0);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Per-user audio changes go to PkListener implementers.
     */
    @Override
    public void onAudioChanged(long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onAudioChanged(userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Seat updates go to RoomStateListener implementers, unlike onSeatChanged and onSeatLeave,
     * which go to PkListener implementers.
     */
    @Override
    public void onSeatUpdate(long userId, int requestSeat) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomStateListener)
                    try {
                        ((RoomStateListener) mManager).onSeatUpdate(userId, requestSeat);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The seat-change countdown goes to PkListener implementers with all three values unchanged.
     */
    @Override
    public void onSeatChangeCountdown(long timeDiff, long userId, int totalNum) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onSeatChangeCountdown(timeDiff, userId, totalNum);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * onTop1 reaches TopRankListener implementers, as onPraise does.
     */
    @Override
    public void onTop1(TopOneInfo topOneInfo) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof TopRankListener)
                    try {
                        ((TopRankListener) mManager).onTop1(topOneInfo);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * ViewerListListener implementers receive onContinued; no other sub-interface is told.
     */
    @Override
    public void onContinued() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ViewerListListener)
                    try {
                        ((ViewerListListener) mManager).onContinued();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Relay details go to ChatMessageListener implementers, with userId and serverUrl passed as
     * given.
     */
    @Override
    public void onRelay(long userId, String serverUrl) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ChatMessageListener)
                    try {
                        ((ChatMessageListener) mManager).onRelay(userId, serverUrl);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * PK mode changes go to PkListener implementers.
     */
    @Override
    public void onPkModeChanged(int mode) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkModeChanged(mode);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The same PkInfo instance goes to each PkListener in priority order.
     */
    @Override
    public void onPkInfo(PkInfo info) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkInfo(info);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The parser object itself is forwarded, not values taken from it, to PkListener implementers.
     */
    @Override
    public void onPkTotal(PkTotalParser parser) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkTotal(parser);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Like onPkTotal, the fans parser goes to PkListener implementers as it is.
     */
    @Override
    public void onPkFans(PkFansParser parser) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkFans(parser);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Rank results go to PkListener implementers.
     */
    @Override
    public void onRankResult(RankResult result) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onRankResult(result);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Score records go to PkListener implementers, with the same instance shared among them.
     */
    @Override
    public void onScoreRecord(ScoreRecord record) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onScoreRecord(record);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The cry state goes to PkListener implementers.
     */
    @Override
    public void onPkCryState(PKCryState state) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkCryState(state);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Wipe cry results go to PkListener implementers.
     */
    @Override
    public void onWipeCryResult(WipeCryResult result) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onWipeCryResult(result);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Wipe cry success info goes to PkListener implementers.
     */
    @Override
    public void onWipeCrySuccess(WipeCrySuccessInfo info) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onWipeCrySuccess(info);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Praise goes to TopRankListener implementers, together with onTop1.
     */
    @Override
    public void onPraise(PraiseInfo info) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof TopRankListener)
                    try {
                        ((TopRankListener) mManager).onPraise(info);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Clearing of the viewer list goes to ViewerListListener implementers; the dispatcher keeps no
     * viewer data of its own.
     */
    @Override
    public void onViewerListClear() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ViewerListListener)
                    try {
                        ((ViewerListListener) mManager).onViewerListClear();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Game rounds go to ViewerListListener implementers.
     */
    @Override
    public void onGameRound(GameRound round) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ViewerListListener)
                    try {
                        ((ViewerListListener) mManager).onGameRound(round);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The three counts go to ViewerListListener implementers unchanged; no totals are computed
     * here.
     */
    @Override
    public void onViewerStats(int type, int count, int total) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ViewerListListener)
                    try {
                        ((ViewerListListener) mManager).onViewerStats(type, count, total);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The single count goes to ViewerListListener implementers.
     */
    @Override
    public void onViewerCountChanged(int count) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ViewerListListener)
                    try {
                        ((ViewerListListener) mManager).onViewerCountChanged(count);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Added users go to MicListener implementers, all sharing the same list reference.
     */
    @Override
    public void onUsersAdded(ArrayList<RankUser> users) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof MicListener)
                    try {
                        ((MicListener) mManager).onUsersAdded(users);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Updated users go to MicListener implementers the same way as added users.
     */
    @Override
    public void onUsersUpdated(ArrayList<RankUser> users) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof MicListener)
                    try {
                        ((MicListener) mManager).onUsersUpdated(users);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Mic applications go to MicListener implementers, with start and end times passed on without
     * any range check.
     */
    @Override
    public void onMicApply(long userId, String name, long startTime, long endTime) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof MicListener)
                    try {
                        ((MicListener) mManager).onMicApply(userId, name, startTime, endTime);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Old and new stats are both passed to MicListener implementers, so each one can compare them
     * itself.
     */
    @Override
    public void onStatsChanged(RoomStats oldStats, RoomStats newStats) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof MicListener)
                    try {
                        ((MicListener) mManager).onStatsChanged(oldStats, newStats);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Seat messages go to SeatListener implementers, chat messages through onChatMessage go to
     * ChatMessageListener implementers, and onRoomMsg goes to PkListener implementers.
     */
    @Override
    public void onSeatMessage(long roomId, long userId, String name, String message) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof SeatListener)
                    try {
                        ((SeatListener) mManager).onSeatMessage(roomId, userId, name, message);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The exchange of two users' seats reaches SeatListener implementers, with the ids in
     * from-then-to order.
     */
    @Override
    public void onSeatExchanged(long fromUserId, long toUserId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof SeatListener)
                    try {
                        ((SeatListener) mManager).onSeatExchanged(fromUserId, toUserId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Chat messages reach ChatMessageListener implementers.
     */
    @Override
    public void onChatMessage(long userId, String name, String message) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof ChatMessageListener)
                    try {
                        ((ChatMessageListener) mManager).onChatMessage(userId, name, message);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Tells the current group's RoomListeners that the user followed (true) or unfollowed userId.
     */
    public void onFollowChanged(boolean followed, long userId) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                // RoomListener does not appear in this class's implements list; only listeners
                // that implement it are told.
                if (mManager instanceof RoomCallbacks.RoomListener)
                    try {
                        ((RoomCallbacks.RoomListener) mManager).onFollowChanged(followed, userId);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Tells the current group's RoomListeners that the room's live started (onLiveStart) or
     * ended (onLiveEnd).
     */
    public void onLiveChanged(boolean live) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof RoomCallbacks.RoomListener)
                    try {
                        // One try covers both branches, so an exception from either onLiveStart or
                        // onLiveEnd is logged and the next listener still gets its call.
                        if (live) {
                            ((RoomCallbacks.RoomListener) mManager).onLiveStart();
                        } else {
                            ((RoomCallbacks.RoomListener) mManager).onLiveEnd();
                        }
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }
    /**
     * resetPkUi goes only to PkListener implementers.
     */
    @Override
    public void resetPkUi() {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).resetPkUi();
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * The initial punishment for a PK id goes to PkListener implementers, with title and text as
     * given.
     */
    @Override
    public void onPkPunishmentInit(long pkId, String title, String punishment) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkPunishmentInit(pkId, title, punishment);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }

    /**
     * Punishment changes follow the same PkListener route as onPkPunishmentInit.
     */
    @Override
    public void onPkPunishmentChange(long pkId, String title, String punishment) {
        if (listeners != null && listeners.get(group) != null) {
            RoomCallbacks mManager;
            for (int i = 0; i < listeners.get(group).size(); i++) {
                mManager = listeners.get(group).get(i);
                if (mManager instanceof PkListener)
                    try {
                        ((PkListener) mManager).onPkPunishmentChange(pkId, title, punishment);
                    } catch (Exception e) {
                        ImLogger.error(TAG, e.toString());
                    }
            }
        }
    }
}
