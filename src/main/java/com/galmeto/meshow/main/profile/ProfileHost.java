package com.galmeto.meshow.main.profile;

/**
 * Declares no methods, so any class can implement it as a profile host.
 */
public interface ProfileHost {
}
