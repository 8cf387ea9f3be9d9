package com.galmeto.meshow.dynamic;

/**
 * One row of a dynamic list: the item and the tag that tells the adapters its view type.
 */
public class TaggedValue<T> {

    public T value;
    public int tag;

    public TaggedValue(T value, int tag) {
        this.value = value;
        this.tag = tag;
    }
}
