/*
 * No-argument callback with one abstract method, so a lambda or method reference fits it.
 */
package com.galmeto.kkcommon.callback;

public interface VoidCallback {
    void run();
}
