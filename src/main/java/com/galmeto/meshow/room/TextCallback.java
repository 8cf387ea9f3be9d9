/*
 * Callback that delivers a single string to its implementer.
 */
package com.galmeto.meshow.room;

public interface TextCallback {
    public void onText(String text);
}
