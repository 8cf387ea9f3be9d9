/*
 * Three-argument callback with one abstract method, so a lambda can implement it.
 */
package com.galmeto.kkcommon.callback;

public interface TriCallback<T, K, L> {
    void accept(T t, K k, L l);
}
