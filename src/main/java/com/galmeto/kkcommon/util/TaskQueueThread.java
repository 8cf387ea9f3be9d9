/*
 * A single worker thread, started by its constructor, that runs queued tasks one at a time in
 * arrival order. enqueue adds a task and wakes the worker. takeNextTask waits on lock while the
 * queue is empty and returns the head without removing it, and run removes that task only after
 * execute returns. cancelAll clears the queue and stops the loop for good.
 */
package com.galmeto.kkcommon.util;

import android.os.Process;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueueThread extends Thread {

    public abstract static class Task2 implements com.galmeto.kkcommon.util.Task2 {
        private boolean cancelled = false;

        public abstract void execute();

        public boolean isCancelled() {
            return cancelled;
        }
    }

    protected Queue<Task2> taskQueue = new LinkedBlockingQueue<Task2>();
    protected Object lock = new Object();
    private boolean stopped = false;
    private int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    public TaskQueueThread() {
        try {
            start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public TaskQueueThread(int priority) {
        // Set before start so that run applies the requested priority rather than the background
        // default.
        this.threadPriority = priority;
        try {
            start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private Task2 takeNextTask() {
        synchronized (lock) {
            // stop waiting once cancelAll() has been called so the thread can finish
            while (!stopped && taskQueue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt yields null; run then rechecks stopped and waits again.
                    return null;
                }
            }
            return taskQueue.peek();
        }
    }

    public void cancelAll() {
        synchronized (lock) {
            try {
                // The worker cannot continue until this block releases lock, and by then stopped
                // is true and the queue is empty. A task that is already executing still runs to
                // completion.
                lock.notifyAll();
                taskQueue.clear();
                stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(threadPriority);
        while (!stopped) {
            Task2 task = takeNextTask();
            if (task != null && !task.isCancelled()) {
                try {
                    task.execute();
                } catch (Exception e) {
                    // Exceptions from one task are caught so the worker keeps running; Errors are
                    // not caught.
                    e.printStackTrace();
                }
                synchronized (lock) {
                    taskQueue.remove(task);
                }
            }
        }
    }

    public Task2 enqueue(Task2 task) {
        synchronized (lock) {
            try {
                taskQueue.add(task);
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return task;
    }

}
