/*
 * Identity is the id alone: equals and hashCode ignore kind, flags, status, score and label, so
 * two keys with equal ids collide in sets and map keys.
 */
package com.galmeto.meshow.struct;

public class RecordKey {
    public int id;
    public int kind;
    public int flags;
    public int status;
    public int score;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RecordKey other = (RecordKey) obj;

        return id == other.id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals.
        return id;
    }


}
