/*
 * Lets an activity declare its status bar color and whether light mode applies;
 * DefaultActivityListener clears the bar color when the color is 0.
 */
package com.galmeto.kkcommon.activity;

public interface StatusBarConfig {
    int getStatusBarColor();

    boolean isLightMode();
}
