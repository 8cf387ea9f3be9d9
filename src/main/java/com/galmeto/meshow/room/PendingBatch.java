/*
 * Holds at most one waiting batch of gift-win records. The first batch added is kept, later ones
 * only add their unit count to its tally, and take() hands out a copy and clears the slot.
 * BatchFactory builds batches from GiftWinMessage records.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.sns.socket.GiftWinMessage;

import java.util.HashMap;

/**
 * 保存等待的批次
 */
public class PendingBatch {

    Batch batch;

    public void add(Batch batch) {
        // Locks on the class, so all instances share one lock.
        synchronized (PendingBatch.class) {
            if (this.batch == null) {
                this.batch = batch;
            } else {
                // Only the newcomer's unitCount is merged; its key, amount and total are dropped.
                this.batch.count(batch.unitCount);
            }
        }
    }

    public boolean hasBatch() {
        return batch != null;
    }

    /**
     * Expects a batch to be present, so check hasBatch() first; with an empty slot the clone call
     * throws.
     */
    public Batch take() {
        synchronized (PendingBatch.class) {
            // The copy is shallow, so it shares the counts map with the batch just removed from
            // the slot.
            Batch result = batch.clone();
            batch = null;
            return result;
        }
    }

    public static class Batch implements Cloneable {

        public String key;
        public int amount;
        public int unitCount;
        public long total;
        public HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();

        public Batch(String key, int amount, long total, int unitCount) {
            this.key = key;
            this.amount = amount;
            this.unitCount = unitCount;
            // Stored per unit: a total of 300 with unitCount 3 gives 100. unitCount must not be
            // zero, because integer division by zero throws.
            this.total = total / unitCount;

            this.counts = new HashMap<Integer, Integer>();
            count(unitCount);
        }

        /**
         * Tallies how often each unit count was seen. A batch built with 3 holds {3=1}; count(3)
         * makes it {3=2}, and count(5) then adds 5=1.
         */
        public void count(int unitCount) {
            int realCount = 1;
            if (counts.containsKey(unitCount)) {
                realCount += counts.get(unitCount);
            }
            counts.put(unitCount, realCount);
        }

        @Override
        public Batch clone() {
            Batch batch = null;
            try {
                batch = (Batch) super.clone();
                return batch;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return batch;
        }
    }

    public static class BatchFactory {

        public static Batch fromRecord(GiftWinMessage record) {
            // giftId becomes amount, and the win type becomes unitCount, which also divides the
            // total money.
            return new Batch(record.getGiftName(), record.giftId, record.getTotalMoney(), record.getWinType());
        }
    }
}
