/*
 * Callback with no arguments and no result, run through perform.
 */
package com.galmeto.kkcommon.util;

public interface Action
{
    void perform();
}
