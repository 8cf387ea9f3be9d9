/*
 * Single-method callback that decides whether a string key is accepted.
 */
package com.galmeto.kkcommon.util.imageloader;

public interface KeyChecker {
    public boolean check(String key);
}
