/*
 * Processes queued items head first, stopping once the list is empty.
 */
package com.galmeto.kkcommon.util;

public abstract class DrainingQueueThread<T> extends QueueThread<T> {
    @Override
    public void run() {
        while (running) {
            if (items.size() == 0) break;
            T item = items.get(0);

            try {
                process(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            items.remove(0);
            // Each further item waits for a wakeUp, which may already have been made, or for quit.
            waitForItems();
        }
    }
}
