/*
 * Callback with no arguments and no result, run through execute.
 */
package com.galmeto.kkcommon.util;

public interface Callback2 {
    void execute();
}
