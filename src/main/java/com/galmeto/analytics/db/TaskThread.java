/*
 * Runs queued AbstractTask objects one at a time in FIFO order on a thread that starts itself when
 * constructed, at background priority unless a priority is passed. addTask enqueues under lock and
 * wakes the worker. run takes the head through getTask, calls doInBackGround unless the task was
 * cancelled, then removes the task. onDestroy empties the queue and ends the loop once any running
 * task returns.
 */
package com.galmeto.analytics.db;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskThread extends Thread {

    private String TAG = TaskThread.class.getSimpleName();
    protected Queue<AbstractTask> taskQueue = new LinkedBlockingQueue<AbstractTask>();
    protected Object lock = new Object();
    private boolean stop = false;
    private int mThreadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    public TaskThread(int threadPriority) {
        super();
        mThreadPriority = threadPriority;
        try {
            start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public TaskThread() {
        super();
        try {
            start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * peek leaves the task queued while it runs, so hasTask still finds it until run removes it.
     * An interrupt returns null, and run simply loops again.
     */
    private AbstractTask getTask() {
        synchronized (lock) {
            while (taskQueue.size() == 0 && !stop) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return taskQueue.peek();
        }
    }

    /**
     * Returns the task, or null if adding threw; notifyAll wakes a getTask blocked on an empty
     * queue.
     */
    public AbstractTask addTask(AbstractTask task) {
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

    public boolean hasTask(AbstractTask task) {
        synchronized (lock) {
            return taskQueue.contains(task);
        }
    }

    /**
     * After stop is set, a waiting getTask wakes, leaves its loop, and peeks an empty queue. run
     * then gets null and exits its loop.
     */
    public void onDestroy() {
        synchronized (lock) {
            try {
                lock.notifyAll();
                taskQueue.clear();
                stop = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(mThreadPriority);
        while (!stop) {
            AbstractTask task = getTask();
            if (task != null) {
                try {
                    // Exceptions from a task are printed so one failing task does not end the
                    // thread; the task is removed afterwards either way.
                    if (!task.isCanceled()) {
                        task.doInBackGround();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized (lock) {
                    taskQueue.remove(task);
                }

            }
        }

    }

    public static abstract class AbstractTask {

        public abstract void doInBackGround();

        /**
         * Checked once, just before the task would run, so cancelling a task that is already
         * running has no effect.
         */
        private boolean cancel = false;

        public void cancel() {
            cancel = true;
        }

        public boolean isCanceled() {
            return cancel;
        }
    }
}
