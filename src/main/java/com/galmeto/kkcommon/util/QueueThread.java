/*
 * Base for worker threads that keep items in a synchronized list and sleep on a shared lock;
 * wakeUp raises a flag under that lock so a wake is remembered even when no thread is waiting yet,
 * and quit clears running and wakes the thread.
 */
package com.galmeto.kkcommon.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class QueueThread<T> extends Thread {

    Object lock = new Object();

    protected List<T> items = Collections.synchronizedList(new ArrayList<T>());
    protected Boolean running = true;
    private boolean woken = false;

    public void add(T item) {
        items.add(item);
    }

    public void waitForItems() {
        synchronized (lock) {
            try {
                while (running && !woken) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The flag is reset so each wake is used up by one waitForItems call; an interrupt
            // also ends the wait.
            woken = false;
        }
    }


    public void clear() {
        items.clear();
    }

    public void quit() {
        running = false;
        wakeUp();
    }

    public abstract void process(T item)
            throws Exception;

    public List<T> getItems() {
        return this.items;
    }

    public void wakeUp() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

}
