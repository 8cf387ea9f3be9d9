/*
 * A single worker thread that takes tasks from a FIFO queue and runs processTask on itself at
 * background priority. It then hands each finished task to onTaskResult on the thread whose Looper
 * the Handler was created with. Producers call addTask, which rejects any task equal to one
 * already queued and wakes the worker through the shared lock. A task stays in the queue while it
 * is processed and is removed only after its result message is sent, so adding an equal task
 * during processing is ignored.
 */
package com.galmeto.meshow.room.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class TaskQueueThread<AsyTask> extends Thread {

    private Queue<AsyTask> queue = null;

    private Handler handler;

    private Object lock = new Object();

    private boolean stopped = false;
    private int priority = Process.THREAD_PRIORITY_BACKGROUND;

    public TaskQueueThread(){
        queue = new LinkedBlockingQueue<AsyTask>();
        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // built on a thread that has one; that thread then runs onTaskResult.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Object task = msg.obj;
                if (task != null) {
                    try {
                        onTaskResult((AsyTask)task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The thread starts itself here, so callers must not call start again; Thread rejects a
        // second start with IllegalThreadStateException.
        this.start();
    }

    public abstract void processTask(AsyTask task);

    public abstract void onTaskResult(AsyTask task);
    
    public void addTask(AsyTask task) {
        if (task == null) {
            throw new NullPointerException("task can't be null");
        }
        synchronized (lock) {
            // Duplicates are found with equals through contains, which scans the whole queue.
            if (queue.contains(task)) {
                DebugLog.d("AsyTaskQueue", "this task has added in queue->"+task);
                return;
            }
            DebugLog.i("AsyTaskQueue", "addTask->"+task);
            queue.add(task);
        }
        notifyParser();
    }
    
    @Override
    public void run() {
        boolean isEmpty = false;
        while (!stopped) {
            synchronized (lock) {
                isEmpty = queue.isEmpty();
            }
            if (isEmpty) {
                synchronized (lock) {
                    try {
                        DebugLog.i("AsyTaskQueue", "======parser wait======");
                        // The queue is checked again under the lock so that a task added between
                        // the earlier check and this wait is not missed. wait releases the lock
                        // until notifyParser calls notify.
                        if (queue.isEmpty()) lock.wait();
                        DebugLog.i("AsyTaskQueue", "======parser noyify======");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
            Process.setThreadPriority(priority);
            AsyTask task = null;
            synchronized (lock) {
                // peek leaves the task at the head of the queue; the worker removes it only after
                // processing.
                task = queue.peek();
            }
            if (stopped) {
                break;
            }

            processTask(task);
            
            if (stopped) {
                break;
            }
            synchronized (lock) {
                //in case some other thread deleted it already.
                if (queue.contains(task)) {
                    AsyTask task_r = task;
                    Message msg = new Message();
                    msg.obj = task_r;
                    handler.sendMessage(msg);
                    queue.remove(task);
                }
            }
        }
    }

    private void notifyParser() {
        try {
            synchronized (lock) {if (Thread.holdsLock(lock)) {
                DebugLog.i("AsyTaskQueue", "notifyParser");
                lock.notify();
            }}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
