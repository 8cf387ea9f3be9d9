/*
 * One-argument callback with one abstract method, so a lambda can implement it.
 */
package com.galmeto.kkcommon.callback;

public interface ValueCallback<T> {
    void accept(T t);
}
