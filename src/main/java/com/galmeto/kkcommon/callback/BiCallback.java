/*
 * Two-argument callback; its single abstract method makes it usable as a lambda target.
 */
package com.galmeto.kkcommon.callback;

public interface BiCallback<T, K> {
    void accept(T t, K k);
}
