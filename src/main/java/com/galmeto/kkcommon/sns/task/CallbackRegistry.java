/*
 * Routes finished HttpTask results to callbacks: a task built with its own callback gets its
 * result directly, and any other task is broadcast to every registered callback. Registrations are
 * weak references under generated keys, optionally tied to a tag, and every read and write of the
 * two maps shown here runs in FIFO order on one TaskThread. Silent tasks have their callbacks
 * posted to the main looper. init must run before getInstance, which starts the thread lazily.
 */
package com.galmeto.kkcommon.sns.task;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.exception.MustCallException;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.RandomUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallbackRegistry {

    private static CallbackRegistry instance;

    /**
     * Values are weak, so a callback with no other strong reference can be collected and is then
     * removed during the next broadcast.
     */
    private HashMap<String, WeakReference<ResultCallback2<JsonParser>>> callbacks = new HashMap<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    TaskThread taskThread;

    /**
     * Maps a tag to the key of its latest registration; a second registerWithTag with the same tag
     * replaces the older key.
     */
    HashMap<String, String> tagToKey = new HashMap<>();

    private void dispatchTask(HttpTask task) {
        try {
            // Mode is single only for tasks built with a callback constructor; otherwise it is
            // null and the result is broadcast.
            if ("single".equals(task.getMode())) {
                ResultCallback2<JsonParser> callback = task.getCallback();
                if (callback != null) {
                    // getResult creates the parser if no response was parsed, so this is null only
                    // when createResult returns null.
                    Object result = task.getResult();
                    if (result != null) {
                        // Runs on the caller's thread, not on taskThread, unless the task is
                        // silent.
                        deliver(callback, task);
                    }
                }
            } else {
                // A shallow copy, so the broadcast works on a separate task object that still
                // shares the original's result parser.
                HttpTask broadcastTask = task.clone();

                taskThread.enqueue(() -> {
                    try {
                        //deliver task result back to each callback;
                        final Iterator<Map.Entry<String, WeakReference<ResultCallback2<JsonParser>>>> iterator = callbacks.entrySet().iterator();
                        while (iterator.hasNext()) {
                            final Map.Entry<String, WeakReference<ResultCallback2<JsonParser>>> entry = iterator.next();
                            WeakReference<ResultCallback2<JsonParser>> value = entry.getValue();
                            if (value != null && value.get() != null) {
                                deliver(value.get(), broadcastTask);
                            } else {
                                DebugLog.verbose("hsw", "broadcast dump " + entry.getKey() + ",but callback recycle by gc(no strong reference)");
                                //recycled by gc
                                iterator.remove();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws MustCallException until init has run. After destroy, the next call starts a fresh
     * task thread.
     */
    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            throw new MustCallException("init()", CallbackRegistry.class.getSimpleName());
        } else {
            if (instance.taskThread == null) {
                instance.startThread();
            }
        }
        return instance;
    }

    public static void init() {
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }
    }

    private CallbackRegistry() {
    }

    private void startThread() {
        taskThread = new TaskThread();
        taskThread.start();
    }

    public void destroy() {
        // The field is cleared first so the next getInstance starts a new thread, while the old
        // one is kept in t for the final task.
        TaskThread t = taskThread;
        taskThread = null;
        handler.removeCallbacksAndMessages(null);
        // Clearing and shutdown are queued behind any pending work, so registrations and
        // broadcasts queued earlier still run.
        t.enqueue(() -> {
            if (callbacks != null) {
                callbacks.clear();
            }
            t.shutdown();
        });

    }

    public String register(ResultCallback2<JsonParser> c) {
        // The key is returned before the entry is stored; because the queue is FIFO, any operation
        // queued after this one sees it.
        final String key = generateKey();
        DebugLog.verbose("hsw", "register dump " + key + "," + "===============" + c);
        taskThread.enqueue(() -> {
            DebugLog.verbose("hsw", "register dump " + key + "," + c);

            callbacks.put(key, new WeakReference<>(c));
        });
        return key;
    }

    public void unregister(String key) {
        taskThread.enqueue(() -> {
            // An empty map ends the task early, so no tag mapping is removed in that case.
            if (callbacks != null && callbacks.size() > 0) {
                callbacks.remove(key);
            } else {
                return;
            }

            if (tagToKey.containsValue(key)) {
                Iterator<String> iterator = tagToKey.keySet().iterator();

                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (tagToKey.get(next).equals(key)) {
                        tagToKey.remove(next);
                        return;
                    }
                }
            }
        });
    }

    private String generateKey() {
        // Builds 32 random hex digits: 0 to 9 map to '0' to '9' via +48 and 10 to 15 to 'a' to
        // 'f', so 11 gives 11 - 10 + 97 = 98, 'b'. A dash follows digits 8, 12, 16 and 20, giving
        // a 36-character 8-4-4-4-12 string.
        String uuid = "";
        for (int i = 0; i < 32; i++) {
            int next = (char) (RandomUtil.nextInt() % 16);
            uuid += next < 10 ? (char) (next + 48) : (char) (next - 10 + 97);
            // 插入"-"字符
            if (i == 7 || i == 11 || i == 15 || i == 19) {
                uuid += "-";
            }
        }
        return uuid;
    }


    public String registerWithTag(ResultCallback2<JsonParser> c, String tag) {
        final String key = generateKey();
        DebugLog.verbose("hsw", "register dump " + key + "," + "===============" + c);
        taskThread.enqueue(() -> {
            DebugLog.verbose("hsw", "register dump " + key + "," + c);

            callbacks.put(key, new WeakReference<>(c));

            tagToKey.put(tag, key);
        });
        return key;

    }

    public void cancelByTag(String tag) {
        taskThread.enqueue(() -> {
            // The tag mapping is left in place, so a later sendRequest with this tag finds the key
            // but no callback.
            String key = tagToKey.get(tag);
            if (key != null) {
                callbacks.remove(key);
            }
        });
    }

    /**
     * A single worker that runs queued VoidCallbacks one at a time in FIFO order until shutdown.
     */
    public static class TaskThread extends Thread {

        /**
         * Guards the queue with wait and notify, so a task queued between the check and the wait
         * still wakes the thread.
         */
        Object lock = new Object();
        protected List<VoidCallback> queue = new ArrayList<>();
        protected volatile Boolean running = true;

        public void enqueue(VoidCallback t) {
            synchronized (lock) {
                queue.add(t);
                lock.notifyAll();
            }
        }

        public void shutdown() {
            // Clearing running stops the loop after the current task, and the interrupt ends a
            // pending wait; when called from a queued task, as destroy does, the loop exits once
            // that task returns.
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            try {
                while (running) {
                    // handle task from the queue
                    if (queue.size() == 0) {
                        // This size check is outside the lock; waitForTask repeats it under the
                        // lock, and the second check below skips an empty wake-up.
                        waitForTask();
                    }

                    final VoidCallback remove;
                    synchronized (lock) {
                        if (queue.size() == 0) {
                            continue;
                        }
                        remove = queue.remove(0);
                    }
                    // Runs outside the lock, so a task may enqueue more tasks without blocking.
                    ObjectUtils.ifNotEmpty(remove, target -> target.run());
                }
            } catch (InterruptedException e) {
                // interrupted by shutdown()
            } finally {
                synchronized (lock) {
                    // Tasks still queued at exit are discarded, including any enqueued after
                    // shutdown.
                    queue.clear();
                }
            }
        }

        public void waitForTask() throws InterruptedException {
            synchronized (lock) {
                if (queue.size() == 0) {
                    lock.wait();
                }
            }
        }

        /**
         * Wakes the thread without adding work; the loop then finds an empty queue and waits
         * again.
         */
        public void signalTask() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public int submitTask(HttpTask task) {
        // deliver the task result to its callback, or to all callbacks
        dispatchTask(task);
        return 0;
    }

    private void deliver(ResultCallback2<JsonParser> callback, HttpTask t) {
        DebugLog.verbose("hsw", "message invoke " + callback);
        // Exceptions from the callback are caught and only logged, so one failing callback does
        // not stop a broadcast to the rest.
        ValueCallback<JsonParser> wrapped = msg -> {
            try {
                callback.onResult(msg);
            } catch (Exception e) {
                DebugLog.verbose("hsw", " parent destroy before callback is called " + e);
            }
        };
        JsonParser msg = t.getResult();
        // Silent tasks are posted to the main looper; others run on the current thread, which is
        // taskThread for broadcasts and tagged requests.
        if (t.isSilent()) {
            handler.post(() -> wrapped.accept(msg));
        } else wrapped.accept(msg);
    }

    private void deliverTo (String tag, BaseRequest t) {
        final Runnable doit = () -> {
            // An unknown tag gives a null key; HashMap accepts it and returns null, so nothing is
            // delivered.
            String key = tagToKey.get(tag);
            WeakReference<ResultCallback2<JsonParser>> ref = callbacks.get(key);
            if (ref != null) {
                ResultCallback2<JsonParser> callback = ref.get();
                if (callback != null) {
                    deliver(callback, t);
                }
            }
        };

        // The lookup runs on taskThread, and deliver posts silent requests to the main thread.
        taskThread.enqueue(doit::run);
    }


    public void submitRequest(BaseRequest t) {
        submitTask((HttpTask) t);
    }

    /**
     * Builds a one-off request whose parser is a ParseResultHolder carrying the args in order:
     * each Integer sets count, Long sets timestamp, String sets label, Boolean sets enabled, and
     * anything else, null included, becomes the payload.
     */
    @NonNull
    private <T> BaseRequest buildRequest(int rid, T[] args) {
        return new BaseRequest() {

            @Override
            public int getRequestId() {
                return rid;
            }

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder holder = new ParseResultHolder();
                if (args == null) return holder;

                for (int i = 0; i < args.length; i++) {
                    //hold args for callback
                    final Object arg = args[i];
                    if (arg instanceof Integer) {
                        holder.setCount((Integer) arg);
                    } else if (arg instanceof Long) {
                        holder.setTimestamp((Long) arg);
                    } else if (arg instanceof String) {
                        holder.setLabel((String) arg);
                    } else if (arg instanceof Boolean) {
                        holder.setEnabled((Boolean) arg);
                    }
                    // else treated as payload
                    else {
                        holder.setPayload(arg);
                    }
                }
                return holder;
            }
        };
    }

    public <T> void sendRequest(final String tag, int requestID, T... args) {

        // For sendRequest(tag, 7, 3, "x", true) the holder gets count 3, label "x" and enabled
        // true, and goes only to the callback registered under tag.
        final BaseRequest baseRequest = buildRequest(requestID,args);

        deliverTo(tag, baseRequest);
    }
}
