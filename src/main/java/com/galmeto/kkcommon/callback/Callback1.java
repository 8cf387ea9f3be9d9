package com.galmeto.kkcommon.callback;

/**
 * Callback that takes one value, called with invoke.
 */
public interface Callback1<T> {
    void invoke(T t);
}
