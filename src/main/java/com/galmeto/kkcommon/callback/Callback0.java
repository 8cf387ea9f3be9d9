package com.galmeto.kkcommon.callback;

/**
 * Callback with no arguments, called with invoke.
 */
public interface Callback0 {
    void invoke();
}
