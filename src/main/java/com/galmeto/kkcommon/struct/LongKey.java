/*
 * Wraps a long so it can serve as a map key compared by value. Equal values give equal hashes, and
 * the hash XORs the value's two 32-bit halves.
 */
package com.galmeto.kkcommon.struct;

public class LongKey {
    public long value;

    public LongKey(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || LongKey.class != obj.getClass()) {
            return false;
        }

        LongKey other = (LongKey) obj;
        if (value != other.value)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }
}
