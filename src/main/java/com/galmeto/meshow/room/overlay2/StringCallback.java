/*
 * Receives a single String value through one callback method.
 */
package com.galmeto.meshow.room.overlay2;

public interface StringCallback {
    void onValue(String value);
}
