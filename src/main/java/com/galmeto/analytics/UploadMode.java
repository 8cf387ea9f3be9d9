package com.galmeto.analytics;

/**
 * How stored events reach the server: immediately (only events sent in time, no timer) or
 * constantly (a timer uploads the stored batch every few minutes).
 */
public enum UploadMode {
    immediately, constantly
}
