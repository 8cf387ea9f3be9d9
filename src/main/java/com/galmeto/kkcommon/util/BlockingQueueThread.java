/*
 * Worker thread that sleeps until add wakes it, then removes and processes queued items in order.
 */
package com.galmeto.kkcommon.util;

public abstract class BlockingQueueThread<T> extends QueueThread<T> {
    @Override
    public void add(T thing) {
        super.add(thing);
        wakeUp();
    }

    @Override
    public void run() {
        while (running) {
            if (items.size() == 0) {
                waitForItems();
            }
            // Re-checked because a wake from quit can arrive with nothing queued.
            if (items.size() == 0) continue;

            T item = items.remove(0);
            try {
                process(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
