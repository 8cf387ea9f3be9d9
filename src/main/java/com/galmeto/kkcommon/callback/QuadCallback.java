/*
 * Four-argument callback with one abstract method, so a lambda can implement it.
 */
package com.galmeto.kkcommon.callback;

public interface QuadCallback<T, K, L, O> {
    void accept(T t, K k, L l, O o);
}
